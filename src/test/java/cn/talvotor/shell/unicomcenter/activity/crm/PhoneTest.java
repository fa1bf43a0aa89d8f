package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone: the caller's customer pops up while it rings, and after the call the app offers to log it (WiseCloudCRMCallReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Each test is a new start of the app: the call detector the receiver keeps for the process starts anew. */
    @org.junit.Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field f = Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.phone.PhonecallReceiver").getDeclaredField("listener");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The phone's call state changes: the system tells its listeners and broadcasts PHONE_STATE. */
    static void callState(int state, String extraState, String number) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(i);
        Crm.settle(300);
        Shadows.shadowOf(tm).setCallState(state, number);
        // a call's states are seconds apart (the app ignores changes within a second)
        Crm.settle(1100);
    }

    /** The windows shown over other apps (the caller boards). */
    static List<android.view.View> windows() {
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    /** The texts of the windows shown over other apps (the caller board). */
    static List<String> board() {
        List<String> out = new ArrayList<>();
        for (android.view.View v : windows()) {
            Crm.layout(v);
            out.addAll(Crm.texts(v));
        }
        return out;
    }

    /** The text of this view on the caller board. */
    static String boardText(int id) {
        for (android.view.View v : windows()) {
            if (v.findViewById(id) != null) return ((android.widget.TextView) v.findViewById(id)).getText().toString();
        }
        throw new AssertionError("no caller board: " + board());
    }

    static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) out.add(i);
        return out;
    }

    @Test
    public void anAnsweredCallOfAContactIsLoggedAfterItEnds() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "来电客户");
        Map<String, Object> contact = Crm.record("Contact", "contactName", "来电联系人", "mobilePhone", "13912345678", "accountId", acc.get("accountId"));
        Crm.login();
        // the person has let the app show its caller board over other apps
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
        assertEquals("来电联系人", boardText(R.id.fcw_contact_name_tv));
        assertEquals("来电客户", boardText(R.id.fcw_account_name_tv));
        assertEquals(Crm.admin().get("userName"), boardText(R.id.fcw_manager_name_tv));
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13912345678");
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13912345678");
        Crm.settle(1500);
        // the caller board's receiver (the one the call settings and the end-of-call screen work with) opens the new call follow-up
        List<Intent> screens = started();
        Intent log = null;
        for (Intent i : screens) if (i.getComponent() != null && i.getComponent().getClassName().equals(OaCreateFollowActivity.class.getName())) log = i;
        assertTrue(screens.toString(), log != null);
        Activity follow = TestApp.launch(log);
        Crm.settle(800);
        Crm.type(follow, R.id.content_edit, "电话沟通了交期");
        Crm.click(follow, R.id.follow_type);
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Crm.click(follow, R.id.common_right_layout);
        TestApp.until(() -> Crm.stored("Activity", "content", "电话沟通了交期") != null);
        Map<String, Object> logged = Crm.stored("Activity", "content", "电话沟通了交期");
        assertEquals(contact.get("contactId"), logged.get("contactId"));
        assertEquals(acc.get("accountId"), logged.get("accountId"));
        assertEquals("1", String.valueOf(logged.get("systemTypeCode")));
    }

    /** An answered call from a number the CRM doesn't know: the end-of-call screen makes the customer, its contact and the call's record. */
    @Test
    public void aCallFromAnUnknownNumberMakesACustomer() throws Exception {
        Crm.login();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13698765432");
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13698765432");
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13698765432");
        Crm.settle(1000);
        started();
        // the board after the call: "create a customer" for the unknown number
        android.view.View create = null;
        for (android.view.View v : windows()) if (v.findViewById(R.id.fecw_createNewAccount_tv) != null) create = v.findViewById(R.id.fecw_createNewAccount_tv);
        assertTrue(board().toString(), create != null);
        Crm.click(create);
        Intent mismatch = null;
        for (Intent i : started()) if (i.getComponent() != null && i.getComponent().getClassName().endsWith("EndingCallByMismatchPhoneActivity")) mismatch = i;
        assertTrue(mismatch != null);
        Activity end = TestApp.launch(mismatch);
        Crm.type(end, R.id.ending_call_bymismatch_phone_activity_company_name, "陌生来电公司");
        Crm.type(end, R.id.ending_call_bymismatch_phone_activity_contact_name, "陌生来电人");
        Crm.type(end, R.id.ending_call_bymismatch_phone_activity_phone_content, "询价");
        Crm.click(end, R.id.common_right_image_layout1);
        TestApp.until(() -> Crm.stored("Contact", "contactName", "陌生来电人") != null);
        Map<String, Object> acc = Crm.stored("Account", "accountName", "陌生来电公司");
        Map<String, Object> contact = Crm.stored("Contact", "contactName", "陌生来电人");
        assertEquals(acc.get("accountId"), contact.get("accountId"));
        assertEquals("13698765432", contact.get("mobilePhone"));
    }

    /** A known caller rings while the app may not show its board over other apps, and no board was made before: the call goes on without one. */
    @Test
    public void aKnownCallerRingsWithoutTheOverlayPermission() throws Exception {
        java.lang.reflect.Field board = Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.phone.WiseCloudCRMCallReceiver").getDeclaredField("incomingCallStartedFloatLayout");
        board.setAccessible(true);
        board.set(null, null); // a new start of the app: no board yet
        Crm.record("Contact", "contactName", "无权限来电人", "mobilePhone", "13911112222");
        Crm.login();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13911112222");
        Crm.settle(1000);
        for (android.view.View v : windows()) assertTrue(v.findViewById(R.id.fcw_contact_name_tv) == null);
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13911112222");
    }

    /** The end-of-call screen of a matched contact: the call record it makes is the contact's, under its customer, with the tag it shows picked. */
    @Test
    public void aMatchedCallReceiptKeepsItsContactAccountAndTag() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "回执客户");
        Map<String, Object> contact = Crm.record("Contact", "contactName", "回执联系人", "mobilePhone", "13955556666", "accountId", acc.get("accountId"));
        Crm.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.event.EndingCallByMatchPhoneActivity"))
                .putExtra("phoneNumber", "13955556666").putExtra("contactName", "回执联系人").putExtra("accountName", "回执客户")
                .putExtra("contactId", String.valueOf(contact.get("contactId"))).putExtra("accountId", String.valueOf(acc.get("accountId")));
        Activity end = TestApp.launch(i);
        android.widget.Spinner tags = (android.widget.Spinner) end.findViewById(R.id.ending_call_bymatchphone_activity_call_event_tag);
        Crm.type(end, R.id.ending_call_bymatchphone_activity_call_content, "回执通话");
        TestApp.touch(end.findViewById(R.id.ending_call_bymatchphone_activity_btn_submit));
        TestApp.until(() -> Crm.stored("Activity", "content", "回执通话") != null);
        Map<String, Object> logged = Crm.stored("Activity", "content", "回执通话");
        assertEquals(contact.get("contactId"), logged.get("contactId"));
        assertEquals(acc.get("accountId"), logged.get("accountId"));
        assertEquals(tags.getSelectedItem(), logged.get("tags"));
    }
}
