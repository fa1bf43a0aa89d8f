/*
 * Shows a receipt form after a call to a matched contact and posts it to the backend as a new
 * Activity entity. init reads the call details and the matched contact and account from the intent
 * extras, writes a call summary into the editable content field, and wires up the tag spinner, the
 * back icon and the submit icon. On submit, gatherData packs the current content text, contactId,
 * accountId and chosen tag into a JSON string, which is posted to mobileApp/create as entityData.
 * The screen hands off to goBackToFrontActivity only after the server answers with a non-empty
 * entityId.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:通话回执--界面布局
 */
public class EndingCallByMatchPhoneActivity extends BaseActivity {

    /**
     * Prefilled with a call summary but left editable; its text at submit time becomes the content
     * field.
     */
    private EditText callContent;
    /**
     * Call details from the extras; they only build the summary and the start-time label and are
     * never sent on their own.
     */
    private String callnumber;
    private String callstarttime;
    private String callendtime;
    private String callairtime;

    private TextView _companyName;
    private TextView _contactPerson;
    private TextView _statusValue;
    private TextView _startTime;
    /**
     * Names only fill the labels; the ids are what gatherData sends to tie the record to the
     * contact and account.
     */
    private String contactName;
    private String accountName;
    private String contactId;
    private String accountId;

    private Spinner _eventTagsSpinner;
    protected ArrayAdapter<String> _eventTagsSpinnerAdapter;

    private ImageView submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ending_call_bymatchphone_activity);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras every field stays null, so the summary shows "null" for each value and
        // gatherData omits contactId and accountId, since JSONObject.put with a null value drops
        // the key.
        if (bundle != null) {
            callnumber = bundle.getString("phoneNumber");
            callstarttime = bundle.getString("starttime");
            callendtime = bundle.getString("endtime");
            callairtime = bundle.getString("airtime");

            contactName = bundle.getString("contactName");
            contactId = bundle.getString("contactId");
            accountId = bundle.getString("accountId");
            accountName = bundle.getString("accountName");
        }

        callContent = (EditText)findViewById(R.id.ending_call_bymatchphone_activity_call_content);
        _companyName = (TextView)findViewById(R.id.ending_call_bymatchphone_activity_company_name);
        _contactPerson = (TextView)findViewById(R.id.ending_call_bymatchphone_activity_contact_person);
        _statusValue = (TextView)findViewById(R.id.ending_call_bymatchphone_activity_status_value);
        _startTime = (TextView)findViewById(R.id.ending_call_bymatchphone_activity_start_time);

        // For example, with number 13812345678 and airtime 30 the text reads 本次通话号码：13812345678 …
        // 通话时长：30; the user may rewrite it before submitting.
        callContent.setText("本次通话号码：" + callnumber + "  开始时间：" + callstarttime + "  结束时间：" + callendtime + "  通话时长：" + callairtime);
        _companyName.setText(accountName);
        _contactPerson.setText(contactName);
        // The status label is fixed and not read from the extras.
        _statusValue.setText("已完成");
        _startTime.setText(callstarttime);

        // Tag choices come from the tagsspinnername array; index 0 is preselected, so gatherData
        // sends the first tag unless the user picks another.
        String[] tagvalue = getResources().getStringArray(R.array.tagsspinnername);

        _eventTagsSpinner = (Spinner) findViewById(R.id.ending_call_bymatchphone_activity_call_event_tag);
        _eventTagsSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tagvalue);
        _eventTagsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _eventTagsSpinner.setAdapter(_eventTagsSpinnerAdapter);
        _eventTagsSpinner.setSelection(0);

        _eventTagsSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            // Restyles the closed spinner's view for the picked item (16sp, blue, left aligned);
            // the choice itself is read from the spinner at submit time, not stored here.
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                TextView tView  = (TextView) view;

                String str = parent.getItemAtPosition(position).toString();

                tView.setText(str);
                tView.setTextSize(16);

                tView.setTextColor(EndingCallByMatchPhoneActivity.this.getResources().getColor(R.color.blue));
                tView.setGravity(Gravity.LEFT);

                parent.setVisibility(View.VISIBLE);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        ImageView backBtn = (ImageView) findViewById(R.id.ending_call_bymatch_phone_activity_btn_menu);
        submitBtn = (ImageView)findViewById(R.id.ending_call_bymatchphone_activity_btn_submit);

        IconDrawable iconDrawable = new IconDrawable(this, Iconify.IconValue.fa_long_arrow_left);

        iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(222);
        backBtn.setImageDrawable(iconDrawable);

        IconDrawable iconDrawable1 = new IconDrawable(this, Iconify.IconValue.fa_check);

        iconDrawable1.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(222);
        submitBtn.setImageDrawable(iconDrawable1);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the fields at click time, so edits and the current tag are included;
                // gatherData gives null if building the JSON throws.
                String entityData = gatherData();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("entityName", "Activity");//实体名称
                params.put("entityData", entityData);//实体数据

                // The post runs asynchronously; the callbacks below run when the reply arrives and
                // use this activity for toasts and navigation.
                OkHttpUtil.post(EndingCallByMatchPhoneActivity.this, "mobileApp/create", params, new OkHttpResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        // A reply that carries an error node counts as failure even though the
                        // request itself succeeded.
                        if (JsonHelper.checkErrorNodeExists(result)) {
                            DialogUtil.showToast(EndingCallByMatchPhoneActivity.this, R.string.backend_data_request_fail);
                        } else {
                            try {
                                JSONObject contactObj = new JSONObject(result);
                                // This local contactId holds the id of the newly created record
                                // and shadows the field; it is not the matched contact.
                                String contactId = contactObj.getString("entityId");
                                // Only a non-empty entityId shows the created toast and leaves the
                                // screen; otherwise the form stays open.
                                if(contactId != null && !contactId.equals("")) {
                                    DialogUtil.showToast(EndingCallByMatchPhoneActivity.this, R.string.backend_data_request_create);
                                    goBackToFrontActivity();
                                }
                            }catch(JSONException ex) {
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A transport failure shows its message as-is and keeps the form, so the
                        // user can submit again.
                        DialogUtil.showToast(EndingCallByMatchPhoneActivity.this, errorMsg);
                    }
                });

            }
        });
    }


    /**
     * Returns a JSON object holding the content text, the matched contact and account and the
     * chosen tag, or null if building it throws.
     */
    private String gatherData() {

        JSONObject jsonObject = new JSONObject();
        String data = null;
        try {

            jsonObject.put("content", callContent.getText());
            jsonObject.put("contactId", contactId);
            jsonObject.put("accountId", accountId);
            // Sends the text of the selected array entry, not its position.
            jsonObject.put("tags", _eventTagsSpinner.getSelectedItem());
            data = jsonObject.toString();
        } catch (JSONException e) {
        }
        return data;
    }
}
