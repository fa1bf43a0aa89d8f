/*
 * After a call whose number matched nothing in the CRM, this screen collects call notes, a
 * company, a contact and optional extra contact fields, then saves them through a chain of server
 * requests. The top-right check reads the company and contact names and starts queryAccount or
 * queryContact. Each of those posts a queryListView lookup with an escaped criteria string and,
 * depending on whether a match came back and on the user's answer in a confirm dialog, ends in
 * createData, which posts ids or names plus three JSON strings built by getData. The intent extras
 * read in init (number, start time, back flag) are fields shared by the form prefill, getData and
 * the back handling. Leaving through the top-left arrow or the back key also hides the
 * incoming-call floating window when the screen was opened from it.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.WiseCloudCRMCallReceiver;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束一个通话，在CRM中查询不到该手机号码的相关信息。
 */
public class EndingCallByMismatchPhoneActivity extends BaseActivity
        implements View.OnClickListener
{
    /**
     * Number of the finished call, from the "phonenumber" extra; it picks which number box is
     * prefilled and is sent as phoneNumber in every createData request. It stays null if the
     * activity was started without an intent.
     */
    private String callnumber;
    /**
     * Start time from the "beginTime" extra; it is used only as startTime in the activity JSON
     * built by getData.
     */
    private String callstarttime;
    /**
     * Equals "hideAppWindow" when the screen was opened from the incoming-call floating window;
     * both exit paths then hide that window too.
     */
    private String onBackKeyDownFlag = null;

    private CustomTopView      mTopView;
    private ImageView          returnBtn;
    private ImageView          submitBtn;
    /**
     * Free-text notes about the call; they become the "content" of the activity JSON.
     */
    private EditText           phoneContentET;
    private EditText           mobilePhoneNumberET;
    private EditText           contactNameET;
    private EditText           companyET;
    /**
     * The two icons below each open a picker dialog in onClick that reveals hidden optional rows.
     */
    private ImageView          contactAlchemistIv;
    private ImageView          addOtherTitleIv;
    private EditText           phoneNumberET;
    private EditText           homePhoneNumberET;
    private EditText           QQNumberET;
    private EditText           weiboET;
    private EditText           emailET;
    private EditText           addressName;

    /** CRM查询系统中的某个客户名称是否存在的查询条件 */
    private static String            SEARCH_CRITERIA_BY_ACCOUNTNAME  = " (accountName like '%%%s%%') or  (shortName like '%%%s%%') ";
    /** CRM查询系统中的某个联系人是否存在的查询条件 */
    private static String            SEARCH_CRITERIA_BY_CONTACTNAME  = " (contactName like '%%%s%%') ";
    /** CRM查询系统中某个客户下的某个联系人是否存在的查询条件 */
    private static String            SEARCH_CRITERIA_BY_CONTACTNAME2 = " (contactName like '%%%s%%') and (accountId = '%s') ";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.ending_call_bymismatchphone_activity);
        init();
    }

    /**
     * Reads the extras, binds the views, prefills the call number and wires the two top-bar
     * buttons and the two add-field icons.
     */
    private void init()
    {
        Intent intent = getIntent();
        if (intent != null){
            onBackKeyDownFlag = getIntent().getStringExtra("onBackKeyDownFlag");  // 从呼入悬浮窗跳转过来
            callnumber = intent.getStringExtra("phonenumber");
            callstarttime = intent.getStringExtra("beginTime");
        }

        mTopView = (CustomTopView) findViewById(R.id.common_topview);

        phoneContentET =
                (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_phone_content);
        mobilePhoneNumberET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_mobilephone_number);
        contactNameET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_contact_name);
        companyET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_company_name);
        addressName = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_address_name);
        phoneNumberET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_phone_number);
        homePhoneNumberET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_homephone_number);
        QQNumberET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_QQ_number);
        weiboET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_weibo_name);
        emailET = (EditText) findViewById(R.id.ending_call_bymismatch_phone_activity_email_name);

        /**
         *  注：判断callnumber是手机号码还是座机号码，填入对应的输入框
         */
        if (RegexUtils.isMobilePhone(callnumber)){
            // A number accepted by RegexUtils.isMobilePhone goes into the mobile box; getData uses
            // the same test later, so the two always agree on which box holds the call number.
            mobilePhoneNumberET.setText(callnumber);
        } else {
            // Any number the mobile test rejects, such as a landline, lands in the landline box.
            phoneNumberET.setText(callnumber);
        }

        contactAlchemistIv = (ImageView) findViewById(R.id.ending_call_bymismatch_phone_activity_alchemist_iv);
        contactAlchemistIv.setOnClickListener(this);
        addOtherTitleIv = (ImageView) findViewById(R.id.ending_call_bymismatch_phone_activity_add_other_title_iv);
        addOtherTitleIv.setOnClickListener(this);

        // The right image of the top bar acts as the submit button; its listener is set further
        // down.
        mTopView.showCenterWithoutImage(getString(R.string.ending_call_bymismatchphone_activity_new_customers_or_phone_records));
        mTopView.setRightImage1(R.drawable.ic_check_white_36dp);
        // The top-left arrow goes back first and then, only when opened from the floating window,
        // hides it.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBackToFrontActivity();
                if (onBackKeyDownFlag != null && "hideAppWindow".equals(onBackKeyDownFlag))  // 从呼入悬浮窗跳转过来
                {
                    WiseCloudCRMCallReceiver.hideAppWindow(EndingCallByMismatchPhoneActivity.this);
                }
            }
        });
        // Submit handler: it decides which lookup to start from which of the two name boxes are
        // filled.
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 1.如果用户输入了客户或者联系人名字，先在CRM中查询
                String companyStr = companyET.getText().toString();
                String contactNameStr = contactNameET.getText().toString();
                // The number sent is always the original callnumber, so edits in the number boxes
                // reach the server only through the contact JSON.
                String phoneNumberStr = callnumber;

                // Four cases: both names filled starts queryAccount with the contact, only the
                // contact starts queryContact with no account, only the company starts
                // queryAccount with a null contact, and both empty does nothing, with no message.
                // The test is against "" exactly, so a box holding only spaces counts as filled.
                if (!companyStr.equals("") && !contactNameStr.equals(""))
                {// 公司和联系人都不为空
                    queryAccount(companyStr, contactNameStr, phoneNumberStr);
                } else if (companyStr.equals("") && !contactNameStr.equals(""))
                {// 只有联系人名字不为空
                    queryContact(contactNameStr, null, null, phoneNumberStr);
                } else if (!companyStr.equals("") && contactNameStr.equals(""))
                {// 只有公司名字不为空
                    queryAccount(companyStr, null, phoneNumberStr);
                }
            }
        });
    }

    /**
     * 转义查询条件中的单引号
     * 
     * @param value
     * @return
     */
    private static String escapeCriteriaValue(String value)
    {
        // Doubles each single quote so the value stays inside the quoted literal of the criteria
        // string, e.g. O'Brien becomes O''Brien. A null value passes through, and String.format
        // would then print it as the text "null".
        if (value == null)
        {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * 提交客户、联系人和通话记录数据
     */
    private void createData(String accountId, String accountName, String contactId, String contactName, String phoneNumber, String actityData, String contactData, String acountData)
    {
        // Across every caller in this class, at most one of accountId/accountName and at most one
        // of contactId/contactName is non-null. An id points at an existing record, and a name
        // goes with the new-record paths. The three JSON strings come from getData for the
        // activity, contact and account.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountId", accountId);
        params.put("contactId", contactId);
        params.put("accountName", accountName);
        params.put("contactName", contactName);
        params.put("phoneNumber", phoneNumber);
        params.put("actityData", actityData);
        params.put("contactData", contactData);
        params.put("acountData", acountData);
        OkHttpUtil.post(this, "mobileApp/createActivity", params, new OkHttpResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                String resContent = new String(result);
                // On an error node a generic failure toast shows first; if the body also has a
                // duplicateAccount key, a second toast follows. A body that is not JSON is only
                // logged.
                if (JsonHelper.checkErrorNodeExists(resContent))
                {
                    DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, R.string.backend_data_request_fail);
                    try
                    {
                        JSONObject js = new JSONObject(resContent);
                        if (js.has("duplicateAccount"))
                        {
                            DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, "该客户已经存在！！！");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    try
                    {
                        // getString throws when entityId is absent. The exception is only logged,
                        // so nothing is shown and the screen stays open. Only a non-empty entityId
                        // gives the success toast and closes the screen.
                        String entityId = new JSONObject(resContent).getString("entityId");
                        if (entityId != null && !entityId.equals(""))
                        {
                            DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, R.string.save_successful);
                            goBackToFrontActivity();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg)
            {
                // A request failure shows the message and keeps the form, so the user can press
                // submit again.
                DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, errorMsg);
            }
        });
    }

    /**
     * 查询CRM系统中某个客户是否存在
     * 
     * @param accountName
     * @param contactName
     * @param phoneNumber
     */
    private void queryAccount(final String accountName, final String contactName,
            final String phoneNumber)
    {
        // The escaped name fills both placeholders. For "Acme" the criteria is " (accountName like
        // '%Acme%') or  (shortName like '%Acme%') ", because %% in the format template prints a
        // literal %. createData later receives the raw, unescaped name.
        String escapedAccountName = escapeCriteriaValue(accountName);
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the first match is requested, so when several companies match, the dialog offers
        // just one of them.
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "Account");
        // Requested columns are joined with "@@@"; the branches below read the same names back as
        // map keys.
        params.put("fieldNames", "accountId@@@accountName@@@phone@@@phone2");
        params.put("criteria",
                String.format(SEARCH_CRITERIA_BY_ACCOUNTNAME, escapedAccountName, escapedAccountName));
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                if (JsonHelper.checkErrorNodeExists(result))
                {
                    DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, R.string.backend_data_request_fail);
                } else
                {
                    DynamicListViewJsonEntity dlvjEntity = jsonToEntity(result);
                    List<Map<String, String>> accountDataList = dlvjEntity.getData();
                    // A non-empty list means a company with a similar name exists; an empty list
                    // goes straight to creation without a dialog.
                    if (accountDataList.size() > 0)
                    {
                        // 存在客户
                        Map<String, String> contactMap = accountDataList.get(0);
                        // Because of the like match, the stored name can differ from the typed
                        // one; typing "Acme" can match "Acme Trading". The dialog shows the stored
                        // name, while the Yes paths create a company under the typed name.
                        final String curaccountName = contactMap.get("accountName");
                        final String curaccountId = contactMap.get("accountId");
                        String phone = contactMap.get("phone");
                        String phone2 = contactMap.get("phone2");
                        // With a contact name, Yes creates a new company with the typed names. No
                        // runs queryContact restricted to the matched account id, passing the
                        // typed company name along for that method's dialog text.
                        if (contactName != null)
                        {
                            // 客户存在，询问是否新建该公司，否则在该客户下查询联系人
                            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("提示").setMessage("公司：<" + curaccountName + ">已经存在，是否需要新建该公司信息?").setPositiveButton("是", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    createData(null, accountName, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    queryContact(contactName, curaccountId, accountName, phoneNumber);
                                }
                            }).show();
                        } else
                        {
                            // 客户存在，没有填写联系人，询问是否新建该公司
                            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("提示").setMessage("公司：<" + curaccountName + ">已经存在，是否需要新建该公司信息?").setPositiveButton("是", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // Yes creates a new company under the typed name only.
                                    createData(null, accountName, null, null, phoneNumber, getData("activity"), getData("contact"), getData("account")); // 仅仅传递accountName
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // No attaches the call to the existing company by its id, with
                                    // no contact.
                                    createData(curaccountId, null, null, null, phoneNumber, getData("activity"), getData("contact"), getData("account")); // 传递accountId和phoneNumber
                                }
                            }).show();
                        }
                    } else
                    {
                        // 不存在客户，则直接新建
                        if (contactName != null)
                        {
                            // 如果填写了联系人，则将accountName,contactName作为参数传递
                            createData(null, accountName, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                        } else
                        {
                            // No similar company was found, so it is created without asking;
                            // contactName is null on this branch.
                            createData(null, accountName, null, null, phoneNumber, getData("activity"), getData("contact"), getData("account")); // 仅仅传递accountName
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg)
            {
                DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, errorMsg);
            }
        });
    }

    /**
     * 查询CRM系统中某个联系人是否存在
     * 
     * @param contactName
     * @param accountId
     * @param accountName
     * @param phoneNumber
     */
    private void queryContact(final String contactName, final String accountId,
            final String accountName, final String phoneNumber)
    {
        // With an account id the search is limited to that company. For contact "Li" and id "A1"
        // the criteria is " (contactName like '%Li%') and (accountId = 'A1') ". Without an id it
        // matches the name across all contacts.
        String criteria;
        // accountId is non-null only when the No button of queryAccount's dialog calls this; the
        // submit handler passes null.
        if (accountId != null)
        { // 在指定客户下查询联系人
            criteria = String.format(SEARCH_CRITERIA_BY_CONTACTNAME2, escapeCriteriaValue(contactName), escapeCriteriaValue(accountId));
        } else
        { // 仅按联系人名字查询
            criteria = String.format(SEARCH_CRITERIA_BY_CONTACTNAME, escapeCriteriaValue(contactName));
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "Contact");
        // Only the first matching contact is fetched, with these columns.
        params.put("fieldNames", "contactId@@@contactName@@@accountId@@@mobilePhone");
        params.put("criteria", criteria);
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                if (JsonHelper.checkErrorNodeExists(result))
                {
                    DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, R.string.backend_data_request_fail);
                } else
                {
                    DynamicListViewJsonEntity dlvjEntity = jsonToEntity(result);
                    List<Map<String, String>> contactDataList = dlvjEntity.getData();
                    if (contactDataList.size() > 0)
                    { // 联系人存在
                        Map<String, String> contactMap = contactDataList.get(0);
                        final String curcontactName = contactMap.get("contactName");
                        final String curcontactId = contactMap.get("contactId");
                        // Two account values are read. The "accountId-value" entry, not
                        // "accountId", is what the No path below sends as the account id.
                        final String contactAccountId = contactMap.get("accountId");
                        final String curaccountId = contactMap.get("accountId-value");
                        final String mobilePhone = contactMap.get("mobilePhone");

                        // An account id here means the user already chose the existing company.
                        // The found contact is then linked by both ids without another dialog.
                        if (accountId != null)
                        {
                            // 不询问用户，直接更新
                            createData(accountId, null, curcontactId, null, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                        } else
                        {
                            // 询问用户，是否新建联系人
                            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("提示").setMessage("联系人：<" + curcontactName + "> 已经存在，是否需要新建该联系人?").setPositiveButton("是", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // Yes creates a new contact with the typed name and no
                                    // company.
                                    createData(null, null, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // No logs the call against the existing contact and that
                                    // contact's company.
                                    createData(curaccountId, null, curcontactId, null, phoneNumber, getData("activity"), getData("contact"), getData("account")); // 传递已有联系人的accountId和contactId
                                }
                            }).show();
                        }
                    } else
                    { // 不存在联系人
                        // The chosen company has no such contact. Yes creates both a new company
                        // and a new contact from the typed names; No adds the new contact under
                        // the existing company id.
                        if (accountId != null)
                        { // 询问是否新建公司和联系人
                            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("提示").setMessage("客户：<" + accountName + "> 已经存在，但联系人：<" + contactName + "> 不存在，是否需要新建该公司和联系人信息?").setPositiveButton("是", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    createData(null, accountName, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    createData(accountId, null, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account")); // 传递accountId和contactName
                                }
                            }).show();
                        } else
                        { // 没有查询系统中是否存在客户，仅仅传递了联系人作为参数
                            // There was no company context and no match, so the contact is created
                            // directly.
                            createData(null, null, null, contactName, phoneNumber, getData("activity"), getData("contact"), getData("account"));
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg)
            {
                DialogUtil.showToast(EndingCallByMismatchPhoneActivity.this, errorMsg);
            }
        });

    }

    /**
     * json转化成DynamicListViewJsonEntity实体类
     * 
     * @param jsonText
     * @return
     */
    private DynamicListViewJsonEntity jsonToEntity(String jsonText)
    {
        // The anonymous TypeToken subclass captures the target type for Gson; for this non-generic
        // class it is equivalent to passing the class itself.
        Type jsonEntityType = new TypeToken<DynamicListViewJsonEntity>()
        {
        }.getType();
        return new Gson().fromJson(jsonText, jsonEntityType);
    }

    @Override
    public void onClick(View v)
    {
        // Each icon opens a list dialog, and picking an entry makes a hidden row and its divider
        // visible. Rows are only ever shown here and never hidden again.
        switch (v.getId())
        {
        case R.id.ending_call_bymismatch_phone_activity_alchemist_iv:
        {
            // The list holds a single entry, so index 0 is the only choice the switch below can
            // receive.
            List<String> selectRemindTime = new ArrayList<String>();
            selectRemindTime.add("家庭电话");
            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("添加").setItems(selectRemindTime.toArray(new String[0]), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int whichField)
                {//which表示点击的字段在list中的位置，根据此参数添加不同的字段
                    // The index is the entry's position in the list; case 0 reveals the home-phone
                    // row and its divider.
                    switch (whichField)
                    {
                    case 0:
                        View linView =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_homephone_gone);
                        View linViewLine =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_homephone_gone_line);
                        linView.setVisibility(View.VISIBLE);
                        linViewLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    dialogInterface.dismiss();
                }
            }).show();
            break;
        }
        case R.id.ending_call_bymismatch_phone_activity_add_other_title_iv:
        {
            // The order of these entries must match the switch below: 0 QQ, 1 微博, 2 Email, 3 地址.
            List<String> selectOtherTitle = new ArrayList<String>();
            selectOtherTitle.add("QQ");
            selectOtherTitle.add("微博");
            selectOtherTitle.add("Email");
            selectOtherTitle.add("地址");
            new AlertDialog.Builder(EndingCallByMismatchPhoneActivity.this).setTitle("添加").setItems(selectOtherTitle.toArray(new String[0]), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int whichField)
                {//which表示点击的字段在list中的位置，根据此参数添加不同的字段
                    View qqView;
                    View qqViewLine;
                    View weiboView;
                    View weiboViewLine;
                    View emailView;
                    View emailViewLine;
                    View addressView;
                    View addressViewLine;
                    // Each case looks up its row and divider at click time and sets both visible;
                    // any other index is ignored.
                    switch (whichField)
                    {
                    case 0:
                        qqView =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_QQ_gone);
                        qqViewLine =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_QQ_gone_line);
                        qqView.setVisibility(View.VISIBLE);
                        qqViewLine.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        weiboView =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_weibo_gone);
                        weiboViewLine =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_weibo_gone_line);
                        weiboView.setVisibility(View.VISIBLE);
                        weiboViewLine.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        emailView =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_email_gone);
                        emailViewLine =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_email_gone_line);
                        emailView.setVisibility(View.VISIBLE);
                        emailViewLine.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        addressView =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_address_gone);
                        addressViewLine =
                                EndingCallByMismatchPhoneActivity.this.findViewById(R.id.ending_call_bymismatch_phone_activity_address_gone_line);
                        addressView.setVisibility(View.VISIBLE);
                        addressViewLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    // Cancel only closes the picker and reveals nothing.
                    dialogInterface.dismiss();
                }
            }).show();
            break;
        }
        default:
            break;
        }
    }

    /**
     * 按实体类型生成提交的JSON数据
     * 
     * @param entityName
     */
    private String getData(String entityName)
    {
        // Builds the JSON string for one entity; any other name yields "{}". A JSONException is
        // swallowed, and whatever keys were already added are returned.
        JSONObject jsonObject = new JSONObject();
        try
        {
            if ("activity".equals(entityName))
            {
                // The activity is sent with systemTypeCode "1" and finished "1" as strings. With
                // org.json, putting a null startTime removes the key, so a missing "beginTime"
                // extra omits it.
                int systemTypeCodde = 1;
                jsonObject.put("systemTypeCode", String.valueOf(systemTypeCodde));
                jsonObject.put("finished", "1");
                jsonObject.put("content", phoneContentET.getText().toString());
                jsonObject.put("startTime", callstarttime);
            } else if ("contact".equals(entityName))
            {
                jsonObject.put("QQ", QQNumberET.getText().toString());
                jsonObject.put("weibo", weiboET.getText().toString());
                jsonObject.put("email", emailET.getText().toString());
                // Uses the same mobile test as init. For a mobile call number it sends the
                // landline box as phone; otherwise it sends the mobile box as mobilePhone. The box
                // prefilled with the call number is not included, and that number travels
                // separately as phoneNumber.
                if (RegexUtils.isMobilePhone(callnumber)){
                    jsonObject.put("phone", phoneNumberET.getText().toString());
                    jsonObject.put("homePhone", homePhoneNumberET.getText().toString());
                } else {
                    jsonObject.put("mobilePhone", mobilePhoneNumberET.getText().toString());
                    jsonObject.put("homePhone", homePhoneNumberET.getText().toString());
                }
                
                // The address box feeds both the contact JSON and the account JSON.
                jsonObject.put("address", addressName.getText().toString());
            } else if ("account".equals(entityName))
            {
                // The account JSON carries only the address.
                jsonObject.put("address", addressName.getText().toString());
            }
        } catch (JSONException e)
        {
        }
        return jsonObject.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {  // 监听物理按键
        boolean flag;
        // Back is consumed here only when opened from the floating window: it goes back, plays the
        // back animation and hides the window. Any other key, or back without the flag, goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && onBackKeyDownFlag != null && "hideAppWindow".equals(onBackKeyDownFlag))
        {
            goBackToFrontActivity();
            ActivityJumpUtils.pageBackAnim(this);  // 页面返回的动画
            WiseCloudCRMCallReceiver.hideAppWindow(this);
            flag = true;
        } else
        {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
