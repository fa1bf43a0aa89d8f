/*
 * Lists the phone numbers of one account and its contacts, which arrive as intent extras, and lets
 * the user call, text or log a visit for each number. onCreate reads the extras and then calls
 * buildPhoneNumberItems, which adds a block of rows to the container for the account and for each
 * contact that has a number. Each row and its two buttons get a PhoneLayoutOnClickListener whose
 * type string picks the action: a permission-gated call, a permission-gated SMS composer, or
 * EventActivity. When EventActivity returns the homepage result code, onActivityResult passes that
 * result back to the caller and closes this screen.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class SelectPhoneNumberToCallActivity extends BaseActivity {

    private LinearLayout layoutContainer;
    private CustomTopView mTopView;

    /**
     * Replaced in onCreate by the "accountData" extra, so it is null whenever the caller did not
     * supply that extra.
     */
    private HashMap<String, String> accountData = new HashMap<>();
    /**
     * Also replaced by an extra and can be null; in the "accountHome" state its maps are changed
     * in place by buildPhoneNumberItems.
     */
    private ArrayList<Map<String, String>> contactData = new ArrayList<>();
    /**
     * currAccountName and currAccountId are only read from the intent in the "accountHome" state,
     * and are otherwise left null.
     */
    private String currAccountName;
    private String currAccountId;
    private String currAccountState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_phone_number_to_call_activity_layout_view);
        layoutContainer = (LinearLayout) findViewById(R.id.select_phone_number_to_call_activity_layout_container);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        Intent intent = getIntent();
        // The state is read first because it decides whether the account id and name extras are
        // read at all.
        currAccountState = intent.getStringExtra("accountState");
        // Unchecked casts: getSerializableExtra returns null when the extra is absent, and
        // buildPhoneNumberItems checks both fields for null.
        accountData = (HashMap<String, String>) intent.getSerializableExtra("accountData");
        contactData = (ArrayList<Map<String, String>>) intent.getSerializableExtra("contactData");
        if ("accountHome".equals(currAccountState)) {
            currAccountId = intent.getStringExtra("accountId");
            currAccountName = intent.getStringExtra("accountName");
        }
        // Must run after all extras are read, since it uses every field set above to build the
        // rows.
        buildPhoneNumberItems();
        mTopView.showCenterWithoutImage("选择呼出的号码");
        // The top bar's left area closes the screen and then plays the page-back animation.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(SelectPhoneNumberToCallActivity.this);
            }
        });
    }

    /**
     * 构造需要显示的所有号码
     */
    private void buildPhoneNumberItems() {
        // Set to true only when accountData exists but has no number. It is cleared again as soon
        // as any contact has a number, so an account without numbers is not reported as empty if a
        // contact can still be called.
        boolean displayNoDataPageTip = false;
        // Matches an 11-character string: "1", one of the characters in the bracket, then nine
        // digits. For example "13812345678" matches, but "010-12345678" and "+8613812345678" do
        // not.
        String reg = new String("^[1][3|4|5|6|7|8|9]\\d{9}$");// 判断是否为手机号码正则表达式
        //客户
        if (accountData != null) {
            String accountName = accountData.get("accountName");
            String phone = accountData.get("phone");
            String phone2 = accountData.get("phone2");
            // The account block is built only when at least one of phone and phone2 is non-empty.
            // Null and "" are both treated as missing.
            if ((phone != null && !phone.equals("")) || (phone2 != null && !phone2.equals(""))) {

                LinearLayout accountItemlayout = new LinearLayout(this);
                LinearLayout.LayoutParams accountILayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                accountItemlayout.setLayoutParams(accountILayoutParams);
                accountItemlayout.setOrientation(LinearLayout.VERTICAL);

                // Inflating with a null root means the label row gets no layout params from a
                // parent and relies on the LinearLayout defaults when added.
                View accountLabel = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_label_view, null);
                TextView entityLabel = (TextView) accountLabel.findViewById(R.id.select_phone_number_to_call_activity_entity_label);
                TextView entityName = (TextView) accountLabel.findViewById(R.id.select_phone_number_to_call_activity_entity_name);
                entityLabel.setText(R.string.account);
                entityName.setText(accountName);
                accountItemlayout.addView(accountLabel);

                addFieldSplitter(accountItemlayout);

                LinearLayout accountPhoneContainer = new LinearLayout(this);
                LinearLayout.LayoutParams accountPhoneInfoLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                accountPhoneContainer.setLayoutParams(accountPhoneInfoLayoutParams);
                accountPhoneContainer.setOrientation(LinearLayout.VERTICAL);

                if (phone != null && !phone.equals("")) {
                    View phoneLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view, null);
                    // Tapping the row itself, rather than its buttons, opens EventActivity. It
                    // passes accountData as the map, so the event extras are read from
                    // accountData's "accountId", "accountName", "contactId" and "contactName"
                    // keys.
                    phoneLayout.setOnClickListener(new PhoneLayoutOnClickListener(phone, accountData, "EVENTPHONE"));
                    TextView phoneLabel = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
                    TextView phoneValue = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
                    Button sendSMSBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms);
                    Button sendPhoneBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone);
                    sendSMSBtn.setVisibility(View.VISIBLE);
                    // Only a number that matches the pattern gets an SMS listener. Otherwise the
                    // SMS button is greyed and has no listener. The call button is wired in both
                    // branches.
                    if (phone.matches(reg)) {
                        sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone, "CALL"));
                        sendSMSBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone, "SMS"));
                    } else {
                        sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone, "CALL"));
                        sendSMSBtn.setTextColor(OldToNewUtil.getColor(this, R.color.gainsboro));
                    }
                    phoneLabel.setText(R.string.phone);
                    phoneValue.setText(phone);
                    accountPhoneContainer.addView(phoneLayout);
                    // A one-pixel separator follows every number row inside the phone container.
                    addFieldSplitter(accountPhoneContainer);
                }
                // phone2 gets the same row as phone, with the same label text, so the two rows
                // differ only in the number shown.
                if (phone2 != null && !phone2.equals("")) {
                    View phoneLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view, null);
                    phoneLayout.setOnClickListener(new PhoneLayoutOnClickListener(phone2, accountData, "EVENTPHONE"));
                    TextView phoneLabel = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
                    TextView phoneValue = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
                    Button sendSMSBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms);
                    Button sendPhoneBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone);
                    sendSMSBtn.setVisibility(View.VISIBLE);
                    if (phone2.matches(reg)) {
                        sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone2, "CALL"));
                        sendSMSBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone2, "SMS"));
                    } else {
                        sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(phone2, "CALL"));
                        sendSMSBtn.setTextColor(OldToNewUtil.getColor(this, R.color.gainsboro));
                    }
                    phoneLabel.setText(R.string.phone);
                    phoneValue.setText(phone2);
                    accountPhoneContainer.addView(phoneLayout);
                    addFieldSplitter(accountPhoneContainer);
                }
                accountItemlayout.addView(accountPhoneContainer);
                layoutContainer.addView(accountItemlayout);
                // This separator goes on the outer container, between the account block and the
                // first contact block.
                addFieldSplitter(layoutContainer);
            } else {
                // Marks the page as possibly empty, but a later contact with a number can still
                // clear the flag.
                displayNoDataPageTip = true;
            }
        }
        //联系人
        if (contactData != null) {
            // Contacts are shown in list order. A contact with neither mobilePhone nor phone set
            // gets no block.
            for (Map<String, String> contact : contactData) {

                String contactName = contact.get("contactName");
                String mobilePhone = contact.get("mobilePhone");
                String contactPhone = contact.get("phone");
                // In the "accountHome" state, every contact map is given the account id and name
                // from the intent before its rows are built. That is where the EVENTPHONE listener
                // later reads them from.
                if ("accountHome".equals(currAccountState)) {
                    contact.put("accountId", currAccountId);
                    contact.put("accountName", currAccountName);
                }
                // Any contact with a number means the page has something to show, so the no-data
                // flag is cleared here.
                if ((mobilePhone != null && !mobilePhone.equals("")) || (contactPhone != null && !contactPhone.equals(""))) {
                    displayNoDataPageTip = false;
                    LinearLayout contactItemlayout = new LinearLayout(this);
                    LinearLayout.LayoutParams contactItemLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contactItemlayout.setLayoutParams(contactItemLayoutParams);
                    contactItemlayout.setOrientation(LinearLayout.VERTICAL);

                    View contactLabelLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_label_view, null);
                    TextView contactLabel = (TextView) contactLabelLayout.findViewById(R.id.select_phone_number_to_call_activity_entity_label);
                    TextView contactNameTV = (TextView) contactLabelLayout.findViewById(R.id.select_phone_number_to_call_activity_entity_name);
                    contactLabel.setText(R.string.contact);
                    contactNameTV.setText(contactName);
                    contactItemlayout.addView(contactLabelLayout);

                    addFieldSplitter(contactItemlayout);

                    LinearLayout contactPhoneContainer = new LinearLayout(this);
                    LinearLayout.LayoutParams contactPhoneInfoLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contactPhoneContainer.setLayoutParams(contactPhoneInfoLayoutParams);
                    contactPhoneContainer.setOrientation(LinearLayout.VERTICAL);

                    // The mobile number row is labelled R.string.mobilePhone, unlike the account
                    // rows and the contact's landline, which use R.string.phone.
                    if (mobilePhone != null && !mobilePhone.equals("")) {
                        View phoneLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view, null);

                        // The contact's own map is given to the row listener, so a visit opened
                        // here carries that contact's id and name.
                        phoneLayout.setOnClickListener(new PhoneLayoutOnClickListener(mobilePhone, contact, "EVENTPHONE"));
                        TextView phoneLabel = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
                        TextView phoneValue = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
                        Button sendSMSBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms);
                        Button sendPhoneBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone);
                        sendSMSBtn.setVisibility(View.VISIBLE);
                        if (mobilePhone.matches(reg)) {
                            sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(mobilePhone, "CALL"));
                            sendSMSBtn.setOnClickListener(new PhoneLayoutOnClickListener(mobilePhone, "SMS"));
                        } else {
                            sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(mobilePhone, "CALL"));
                            sendSMSBtn.setTextColor(OldToNewUtil.getColor(this, R.color.gainsboro));
                        }
                        phoneLabel.setText(R.string.mobilePhone);
                        phoneValue.setText(mobilePhone);
                        contactPhoneContainer.addView(phoneLayout);
                        addFieldSplitter(contactPhoneContainer);

                    }
                    // The visibility of this row's SMS button is not set here, so it keeps
                    // whatever the number view layout declares.
                    if (contactPhone != null && !contactPhone.equals("")) {
                        View phoneLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view, null);
                        phoneLayout.setOnClickListener(new PhoneLayoutOnClickListener(contactPhone, contact, "EVENTPHONE"));
                        TextView phoneLabel = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
                        TextView phoneValue = (TextView) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
                        Button sendSMSBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms);
                        Button sendPhoneBtn = (Button) phoneLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone);
                        if (contactPhone.matches(reg)) {
                            sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(contactPhone, "CALL"));
                            sendSMSBtn.setOnClickListener(new PhoneLayoutOnClickListener(contactPhone, "SMS"));
                        } else {
                            sendPhoneBtn.setOnClickListener(new PhoneLayoutOnClickListener(contactPhone, "CALL"));
                            sendSMSBtn.setTextColor(OldToNewUtil.getColor(this, R.color.gainsboro));
                        }
                        phoneLabel.setText(R.string.phone);
                        phoneValue.setText(contactPhone);
                        contactPhoneContainer.addView(phoneLayout);
                        addFieldSplitter(contactPhoneContainer);
                    }

                    contactItemlayout.addView(contactPhoneContainer);

                    // Unlike the account block, contact blocks are added with no separator on the
                    // outer container after them.
                    layoutContainer.addView(contactItemlayout);

                } else {
                    if (displayNoDataPageTip) {
                        displayNoDataPageTip = true;
                    } else {
                        displayNoDataPageTip = false;
                    }

                }
            }
        }
        // The tip is shown when neither list was passed, or when the account had no number and no
        // contact had one. Example: accountData with empty phone and phone2 plus an empty contact
        // list sets the flag to true and stays true, so the tip appears. With accountData null and
        // only contacts that have no numbers, the flag stays false and no tip is added.
        if ((accountData == null && contactData == null) || displayNoDataPageTip) {
            View pageNoDataTip = getLayoutInflater().inflate(R.layout.page_no_data_tips, null);
            layoutContainer.addView(pageNoDataTip);
        }
    }

    /**
     * Adds a full-width, one-pixel-high TextView as a horizontal divider at the end of the given
     * layout.
     */
    private void addFieldSplitter(LinearLayout layout) {
        TextView splitter = new TextView(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitter.setLayoutParams(slp);
        // Fixed ARGB colour given as a signed int, not a colour resource.
        splitter.setBackgroundColor(-16764058);
        layout.addView(splitter);
    }

    /**
     * Leaves the screen the same way as the top bar's left area, but without the page-back
     * animation.
     */
    public void back(View v) {
        goBackToFrontActivity();
    }

    /**
     * One listener class handles every tap on this screen. The type string chooses the action and
     * is compared by exact, case-sensitive equality with "CALL", "SMS" or "EVENTPHONE".
     */
    class PhoneLayoutOnClickListener implements View.OnClickListener {
        String phoneNumber;
        String type;
        Map<String, String> contact;

        /**
         * Used for whole-row taps, where the map supplies the ids and names sent to EventActivity.
         */
        public PhoneLayoutOnClickListener(String phoneNumber, Map<String, String> contact, String type) {
            this.phoneNumber = phoneNumber;
            this.type = type;
            this.contact = contact;
        }

        /**
         * Leaves contact null, so this form is only used with "CALL" or "SMS", neither of which
         * reads the map.
         */
        public PhoneLayoutOnClickListener(String phoneNumber, String type) {
            this.phoneNumber = phoneNumber;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A null or empty number shows the "cannot call" toast.
            if (phoneNumber == null || phoneNumber.equals("")) {
                DialogUtil.showToast(v.getContext(), R.string.no_number_can_not_call);
            }
            // A null type is handled like "CALL".
            if (type == null || (type != null && type.equals("CALL"))) {
                // The call intent is built inside the getPermission callback, so the call starts
                // only when PermissionUtil invokes that callback for CALL_PHONE.
                PermissionUtil.checkOrRequestPermission(SelectPhoneNumberToCallActivity.this, new String[]{Manifest.permission.CALL_PHONE}, false, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        // ACTION_CALL places the call straight away with a "tel:" URI instead of
                        // opening the dialer, which is why CALL_PHONE is requested first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                });
            } else if (type != null && type.equals("SMS")) {
                // Same pattern as the call branch, but it checks SEND_SMS before opening the
                // composer.
                PermissionUtil.checkOrRequestPermission(SelectPhoneNumberToCallActivity.this, new String[]{Manifest.permission.SEND_SMS}, false, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        // ACTION_SENDTO with an "smsto:" URI opens a messaging app with the number
                        // filled in. It does not send a message by itself.
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                        startActivity(smsIntent);
                    }
                });
            } else if (type != null && type.equals("EVENTPHONE")) {
                // Opens EventActivity with system type code 1 and page parameter "homePage", plus
                // the account and contact ids and names. Any key missing from the map is sent as a
                // null extra.
                Intent visitIntent = new Intent(SelectPhoneNumberToCallActivity.this, EventActivity.class);
                visitIntent.putExtra("systemTypeCode", 1);
                visitIntent.putExtra("pageTransParam", "homePage");
                visitIntent.putExtra("accountId", contact.get("accountId"));
                visitIntent.putExtra("accountName", contact.get("accountName"));
                visitIntent.putExtra("contactId", contact.get("contactId"));
                visitIntent.putExtra("contactName", contact.get("contactName"));
                // Request code 1 is what onActivityResult checks to pick out the result from this
                // launch.
                startActivityForResult(visitIntent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the EventActivity launch with request code 1 are handled.
        if (requestCode == 1) {
            // The result is passed on only when data is present and the code is the homepage
            // result code. Any other result leaves this screen open.
            if (null != data && resultCode == RequestResultCodes.EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE) {
                // The intent from EventActivity is handed unchanged to this activity's caller
                // before the screen closes.
                setResult(RequestResultCodes.EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE, data);
                goBackToFrontActivity();

            }
        }
    }
}
