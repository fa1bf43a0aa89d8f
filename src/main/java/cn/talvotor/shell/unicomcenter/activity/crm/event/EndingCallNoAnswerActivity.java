/*
 * Shows a menu of follow-up actions after an outgoing call went unanswered. init takes the dialled
 * number, alternate numbers and names from the extras, or fixed sample values when there are none.
 * It shows who was called on the top button and hides the other-number and SMS buttons when they
 * cannot apply. onClick dispatches on the button id: redial, dial an alternate number or open an
 * SMS screen once permission is granted, schedule a reminder, or leave. Reminders go through
 * setReminder, which sets a one-shot AlarmManager broadcast to MyRemindReceiver carrying the
 * number and names.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.MyRemindReceiver;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述:未接通回执--主界面布局
 */
public class EndingCallNoAnswerActivity extends BaseActivity implements View.OnClickListener {

    private Button phoneContentBtn;
    private Button replayBtn;
    private Button outgoingOtherBtn;
    private Button sendSMSBtn;
    private Button remindBtn;
    private Button cancelBtn;
    /**
     * Number of the unanswered call; redial, SMS and the reminder all use it.
     */
    private String phoneNumber;
    /**
     * Alternate numbers for the other-number button.
     */
    private String phone;
    private String homePhone;
    private String contactName;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ending_call_no_answer_activity);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            phone = bundle.getString("phone");
            homePhone = bundle.getString("homePhone");
            contactName = bundle.getString("contactName");
            accountName = bundle.getString("accountName");
        } else {

            // Without extras phone stays null, so only homePhone can enable the other-number
            // button.
            phoneNumber = "13800000000";
            homePhone = "01000000000";
            contactName = "示例联系人";
            accountName = "示例客户";
        }

        phoneContentBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_phone_content);
        replayBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_replay);
        outgoingOtherBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_outgoing_other);
        sendSMSBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_send_SMS);
        remindBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_remind);
        cancelBtn = (Button) findViewById(R.id.ending_call_no_answer_activity_cancel);

        // onClick has no case for this id, so a tap falls to the default branch and does nothing.
        phoneContentBtn.setOnClickListener(this);

        // With both names the text is name(number) with the account name on a second line; with no
        // contact name only the number is shown, even if an account name exists.
        if (contactName != null && accountName != null) {

            phoneContentBtn.setText(contactName + "(" + phoneNumber + ")\n" + accountName);
        } else if (contactName != null) {
            phoneContentBtn.setText(contactName + "(" + phoneNumber + ")");
        } else {
            phoneContentBtn.setText(phoneNumber);
        }

        replayBtn.setOnClickListener(this);
        // The button gets a listener only if phone or homePhone is non-null and non-empty;
        // otherwise it is hidden.
        if ((!"".equals(phone) && phone != null) || (!"".equals(homePhone) && homePhone != null)) {

            outgoingOtherBtn.setOnClickListener(this);

        } else {

            outgoingOtherBtn.setVisibility(View.GONE);
        }

        // Requires exactly 11 characters: a leading 1, a second character from the bracket class,
        // then nine digits; 13812345678 matches, while 01012345678 or a 12-digit number does not.
        String reg = "^[1][3|4|5|8]\\d{9}$";
        if (phoneNumber != null && phoneNumber.matches(reg)) {
            sendSMSBtn.setOnClickListener(this);
        } else {
            sendSMSBtn.setVisibility(View.GONE);
        }

        remindBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every dial or SMS action waits for the permission callback, and goBackToFrontActivity
        // runs inside it after the target screen is started.
        switch (v.getId()) {

            case R.id.ending_call_no_answer_activity_replay:
                PermissionUtil.checkOrRequestPermission(EndingCallNoAnswerActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        false,
                        new PermissionUtil.RequestPermissionListener() {
                            @Override
                            public void getPermission() {
                                // ACTION_CALL places the call directly without a dialer
                                // confirmation step, which is why CALL_PHONE is requested first.
                                Uri uri = Uri.parse("tel:" + phoneNumber);
                                Intent it = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(it);
                                goBackToFrontActivity();
                            }
                        });
                break;

            case R.id.ending_call_no_answer_activity_outgoing_other:

                // phone wins whenever it is non-empty; homePhone is dialled only when phone is
                // null or empty.
                if (phone != null && !"".equals(phone)) {
                    PermissionUtil.checkOrRequestPermission(EndingCallNoAnswerActivity.this, new String[]{Manifest.permission.CALL_PHONE}, false,
                            new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    Uri phoneUri = Uri.parse("tel:" + phone);
                                    Intent in = new Intent(Intent.ACTION_CALL, phoneUri);
                                    startActivity(in);
                                    goBackToFrontActivity();
                                }
                            });

                }else if(homePhone != null) {
                    PermissionUtil.checkOrRequestPermission(EndingCallNoAnswerActivity.this, new String[]{Manifest.permission.CALL_PHONE}, false,
                            new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    Uri homePhoneUri = Uri.parse("tel:" + homePhone);
                                    Intent intent = new Intent(Intent.ACTION_CALL, homePhoneUri);
                                    startActivity(intent);
                                    goBackToFrontActivity();
                                }
                            });

                }else {

                    outgoingOtherBtn.setVisibility(View.GONE);
                    goBackToFrontActivity();
                }

                break;
            case R.id.ending_call_no_answer_activity_send_SMS:

                String reg = "^[1][3|4|5|8]\\d{9}$";
                // The listener exists only when init's identical check passed, so phoneNumber is
                // non-null here.
                if (phoneNumber.matches(reg)) {
                    PermissionUtil.checkOrRequestPermission(EndingCallNoAnswerActivity.this, new String[]{Manifest.permission.SEND_SMS}, false,
                            new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    // smsto with ACTION_SENDTO opens a compose screen addressed to
                                    // the number rather than sending a message.
                                    Uri smsUri = Uri.parse("smsto:" + phoneNumber);
                                    Intent smsit = new Intent(Intent.ACTION_SENDTO, smsUri);
                                    startActivity(smsit);
                                    goBackToFrontActivity();
                                }
                            });

                } else {
                    sendSMSBtn.setVisibility(View.GONE);
                    goBackToFrontActivity();
                }
                break;
            case R.id.ending_call_no_answer_activity_remind:

                // The list order defines the whichField indices handled in the switch below.
                List<String> selectRemindTime = new ArrayList<String>();

                selectRemindTime.add("10分钟后");
                selectRemindTime.add("30分钟后");
                selectRemindTime.add("1小时后");
                selectRemindTime.add("5小时后");
                selectRemindTime.add("8小时后");

                new AlertDialog.Builder(this)
                        .setTitle("选择提醒时间")
                        .setItems(selectRemindTime.toArray(new String[0]), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int whichField) {
                                // whichField is the index of the tapped entry, so index 2 (1小时后)
                                // sets 60*60*1000 = 3,600,000 ms.
                                switch (whichField) {

                                    case 0:
                                        setReminder(true, 10 * 60 * 1000);//10分钟
                                        remindBtn.setText("10分钟后提醒我");
                                        break;
                                    case 1:
                                        setReminder(true, 30 * 60 * 1000);//30分钟
                                        remindBtn.setText("30分钟后提醒我");
                                        break;
                                    case 2:
                                        setReminder(true, 60 * 60 * 1000);//1小时
                                        remindBtn.setText("1小时后提醒我");
                                        break;
                                    case 3:
                                        // 5*60*60*1000 = 18,000,000 ms and 8 hours = 28,800,000
                                        // ms, both well within int range before widening to long.
                                        setReminder(true, 5 * 60 * 60 * 1000);//5小时
                                        remindBtn.setText("5小时后提醒我");
                                        break;
                                    case 4:
                                        setReminder(true, 8 * 60 * 60 * 1000);//8小时
                                        remindBtn.setText("8小时后提醒我");
                                        break;
                                    default:
                                        break;
                                }
                            }

                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Cancelling sets no reminder and leaves the button text
                                // unchanged.
                                dialogInterface.dismiss();
                            }
                        })
                        .show();

                break;

            case R.id.ending_call_no_answer_activity_cancel:
                goBackToFrontActivity();
                break;

            default:
                break;

        }
    }

    /**
     * Schedules or cancels the reminder broadcast. The PendingIntent always uses request code 0
     * and the same receiver, and extras do not count toward PendingIntent identity, so every call
     * yields the same pending intent. A new alarm therefore replaces any earlier one, and
     * FLAG_UPDATE_CURRENT swaps in the latest extras. Only enable=true is passed in this class.
     */
    private void setReminder(boolean enable, long triggerMillis) {
        AlarmManager am;
        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, MyRemindReceiver.class);
        //传递手机号码，姓名，公司名称
        intent.putExtra("accountName", accountName);
        intent.putExtra("contactName", contactName);
        intent.putExtra("phoneNumber", phoneNumber);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (enable) {
            Calendar calendar = Calendar.getInstance();
            // Wall-clock alarm that wakes the device; for example, the 10-minute choice fires at
            // now + 600,000 ms. On newer Android versions set is inexact and may be delivered
            // somewhat later.
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + triggerMillis, pi);
        } else {
            am.cancel(pi);
        }
    }

}
