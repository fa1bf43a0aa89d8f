/*
 * Shows a floating caller board during calls and opens follow-up screens when they end. At each
 * call start the receiver clears that direction's stored match and, if online, posts the number to
 * the server. The reply's first contact or account row is kept in static fields and, when the
 * saved popup settings allow, an overlay is built and filled with names, owner and recent events.
 * At call end the board is removed. Then either a follow-up form opens with the stored match, or,
 * for an unmatched incoming number not ignored, a second overlay offers to create a customer.
 * Static flags tell hideAppWindow whether to send the task back and re-add the board.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EndingCallByMismatchPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.FlipScreenSettingActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks from the parent receiver drive everything, and all state lives in static fields so
 * that the results of one callback, including the server reply, are visible to later callbacks and
 * to the static helpers called from screens.
 */
public class WiseCloudCRMCallReceiver extends NewPhoneCallReceiver {
    /**
     * Board shown while a call rings or runs; hiding detaches it but keeps this reference, so
     * reshowCallFloatWindow can add the same view back.
     */
    private static RelativeLayout incomingCallStartedFloatLayout = null;
    /**
     * Post-call prompt for unmatched incoming numbers; it has its own hide method and is never
     * re-shown.
     */
    private static RelativeLayout incomingCallEndedFloatLayout = null;
    /**
     * Shared by both overlays; each create method replaces it with the manager for its own
     * context.
     */
    private static WindowManager mWindowManager = null;
    /**
     * Layout of the call board, kept so reshowCallFloatWindow re-adds the view with it; the
     * post-call prompt uses its own local params.
     */
    private static WindowManager.LayoutParams wmParams = null;
    /**
     * True while the events scroll area is visible; reset to true every time a new board is built.
     */
    private static boolean expandFlag = true;
    /**
     * Starting a call of one direction sets its own flag false and the other true, so at most one
     * is false at a time; hideAppWindow reshows the board while either is false.
     */
    private static boolean incomingCallEndedFlag = false;
    private static boolean outgoingCallEndedFlag = false;
    /**
     * Set when the app had a recent task at popup time, telling hideAppWindow to leave the task in
     * front once; hideAppWindow clears it.
     */
    private static boolean bringGthAppToFrontFlag = false;
    private static ViewPager eventsPV;
    private static ScrollView eventsSV;
    private static ImageView expandImg;
    /**
     * Match for the current incoming call, cleared at call start and filled from the server reply;
     * read when the call ends and by the board's detail button.
     */
    private static String incomingCallAccountId = null;
    private static String incomingCallAccountName = null;
    private static String incomingCallContactId = null;
    private static String incomingCallContactName = null;
    /**
     * Match for the current outgoing call, with the same lifecycle as the incoming fields above.
     */
    private static String outgoingCallAccountId = null;
    private static String outgoingCallAccountName = null;
    private static String outgoingCallContactId = null;
    private static String outgoingCallContactName = null;
    /**
     * Keys in the popupOnCallSetting preferences; each feature stays on unless its stored value is
     * the text false, in any letter case.
     */
    private final static String Popup_On_New_Number = "popupOnNewNumber";
    private final static String Popup_On_Old_Account = "popupOnOldAccount";
    private final static String Create_New_Account_And_Event = "createNewAccountAndEvent";
    private final static String Create_Old_Account_Call_Event = "createOldAccountCallEvent";

    @Override
    protected void onOutgoingCallStarted(final Context ctx, String number, Date start) {
        // Marking incoming as ended leaves outgoing as the only running call, which also steers
        // the board's detail button to the outgoing match.
        outgoingCallEndedFlag = false;
        incomingCallEndedFlag = true;
        // Clearing the old match keeps a previous call's customer from being used if this call's
        // lookup fails or never runs.
        outgoingCallAccountId = null;
        outgoingCallAccountName = null;
        outgoingCallContactId = null;
        outgoingCallContactName = null;
        // A null number skips the lookup, so no board appears and the match stays empty.
        if (number != null) {
            showCallFloatWindow(ctx, number, false);
        }
    }

    @Override
    protected void onIncomingCallStarted(final Context ctx, String number, Date start) {
        // Mirror of the outgoing start: incoming becomes the only running call and its old match
        // is cleared.
        incomingCallEndedFlag = false;
        outgoingCallEndedFlag = true;
        incomingCallAccountId = null;
        incomingCallAccountName = null;
        incomingCallContactId = null;
        incomingCallContactName = null;
        if (number != null) {
            showCallFloatWindow(ctx, number, true);
        }
    }

    //显示来电浮窗
    private void showCallFloatWindow(final Context ctx, String number, boolean isIncomingCall) {
        // Offline, only a toast is shown and no lookup runs, so the number counts as unmatched
        // when the call ends.
        if (!networkConnected(ctx)) {
            DialogUtil.showToast(ctx, "客户信息管理提醒您：手机网络未连通，无法显示来电详情");
        } else {
            queryContactAndAccountByCallNumber(ctx, number, isIncomingCall);
        }
    }

    //根据来电号码查询匹配到的联系人和客户对象
    private void queryContactAndAccountByCallNumber(final Context ctx, final String callNumber, final boolean isIncomingCall) {
        // Field lists are joined with @@@ and name the columns requested for contacts, accounts
        // and activities.
        Map<String, String> params = new HashMap<String, String>();
        params.put("incomingNumber", callNumber);
        params.put("contactFieldNames", "contactId@@@contactName@@@accountId@@@jobTitle@@@owningUser");
        params.put("accountFieldNames", "accountId@@@accountName@@@owningUser");
        params.put("activityFieldNames", "activityId@@@accountId@@@content@@@createdOn@@@modifiedOn@@@beginTime@@@endTime@@@finished@@@systemTypeCode@@@owningUser");
        // Results arrive through the listener; failures are ignored, leaving no board and an empty
        // match.
        OkHttpUtil.post(null, "mobileApp/queryIncomingNumber", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Empty replies and replies carrying an error node are dropped the same way as
                // failures.
                if (!TextUtils.isEmpty(result) && !JsonHelper.checkErrorNodeExists(result)) {
                    DebugUtil.print_e(result);
                    // The reply is a JSON object whose entries contactDlvjEntity,
                    // accountDlvjEntity and activityDlvjEntity each hold a list of rows.
                    Map<String, DynamicListViewJsonEntity> resutMap = JsonHelper.jsonToType(result, new TypeToken<Map<String, DynamicListViewJsonEntity>>() {
                    });
                    DynamicListViewJsonEntity contactDlvjEntity = resutMap.get("contactDlvjEntity");
                    DynamicListViewJsonEntity accountDlvjEntity = resutMap.get("accountDlvjEntity");
                    String foundContactId = null;
                    String foundAccountId = null;
                    // Only the first row is used, and a contact row wins over an account row. In a
                    // contact row accountId-value carries the account id while accountId carries
                    // the text stored as the account name.
                    if (contactDlvjEntity != null) {
                        Map<String, String> contactMap = contactDlvjEntity.getData().get(0);
                        foundContactId = contactMap.get("contactId");
                        foundAccountId = contactMap.get("accountId-value");
                        if (isIncomingCall) {
                            incomingCallContactId = contactMap.get("contactId");
                            incomingCallContactName = contactMap.get("contactName");
                            incomingCallAccountId = contactMap.get("accountId-value");
                            incomingCallAccountName = contactMap.get("accountId");
                        } else {
                            outgoingCallContactId = contactMap.get("contactId");
                            outgoingCallContactName = contactMap.get("contactName");
                            outgoingCallAccountId = contactMap.get("accountId-value");
                            outgoingCallAccountName = contactMap.get("accountId");
                        }
                    } else if (accountDlvjEntity != null) {
                        Map<String, String> accountMap = accountDlvjEntity.getData().get(0);
                        foundAccountId = accountMap.get("accountId");
                        if (isIncomingCall) {
                            incomingCallAccountId = accountMap.get("accountId");
                            incomingCallAccountName = accountMap.get("accountName");
                        } else {
                            outgoingCallAccountId = accountMap.get("accountId");
                            outgoingCallAccountName = accountMap.get("accountName");
                        }
                    }
                    // Unknown numbers pop up only for incoming calls, only when popupOnNewNumber
                    // is not false, and only if the number with its first +86 removed is not
                    // ignored; e.g. +8613800000000 is checked as 13800000000.
                    if (foundContactId == null && foundAccountId == null) { //没有查询到联系人和客户信息
                        if (!"false".equalsIgnoreCase(getPopupOnCallSettingValue(ctx, Popup_On_New_Number)) && isIncomingCall) {
                            String newNumber = callNumber.replaceFirst("\\+86", "");
                            if (!GTHDBManager.getInstance().checkIgnoredNumber(newNumber)) {
                                // When the app already has a recent task, this flag keeps
                                // hideAppWindow from sending that task to the back later.
                                if (isLatestRunningApp(ctx)) {
                                    bringGthAppToFrontFlag = true;
                                }
                                createCallFloatWindow(ctx);
                                bindContactAndEventDataToView(ctx, incomingCallStartedFloatLayout, callNumber, resutMap);
                            }
                        }
                    } else {
                        // Known numbers pop up for both directions, but only incoming calls can
                        // set the bring-to-front flag.
                        if (!"false".equalsIgnoreCase(getPopupOnCallSettingValue(ctx, Popup_On_Old_Account))) {
                            if (isLatestRunningApp(ctx) && isIncomingCall) {
                                bringGthAppToFrontFlag = true;
                            }
                            // The board must be created before binding, because binding reads the
                            // pager from incomingCallStartedFloatLayout.
                            createCallFloatWindow(ctx);
                            bindContactAndEventDataToView(ctx, incomingCallStartedFloatLayout, callNumber, resutMap);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    //显示全局来电看板
    private void bindContactAndEventDataToView(final Context ctx, View floatWindow, final String incomingNumber, final Map<String,DynamicListViewJsonEntity> dataMap) {
        // Fills the board from the same reply map used for the match: contact name from the first
        // contact row, company and owner only from the first account row, with fixed placeholder
        // texts wherever a value is missing.
        DynamicListViewJsonEntity contactDlvjEntity = dataMap.get("contactDlvjEntity");
        DynamicListViewJsonEntity accountDlvjEntity = dataMap.get("accountDlvjEntity");
        DynamicListViewJsonEntity activityDlvjEntity = dataMap.get("activityDlvjEntity");
        // When no board was ever built, e.g. the floating permission check failed before the first
        // board, nothing is bound.
        if (floatWindow == null) {
            return;
        }

        TextView contactNameTV = (TextView) floatWindow.findViewById(R.id.fcw_contact_name_tv);
        TextView accountNameTV = (TextView) floatWindow.findViewById(R.id.fcw_account_name_tv);
        TextView incomingNumberTV = (TextView) floatWindow.findViewById(R.id.fcw_phone_number_tv);
        TextView accountManagerTV  = (TextView) floatWindow.findViewById(R.id.fcw_manager_name_tv);
        incomingNumberTV.setText(incomingNumber);

        // Company and owner come only from an account row; with a contact row alone they show
        // placeholders, even though that row carries an account name.
        if (accountDlvjEntity != null) {
            Map<String, String> accountMap = accountDlvjEntity.getData().get(0);
            if (contactDlvjEntity != null) {
                Map<String, String> contactMap = contactDlvjEntity.getData().get(0);
                contactNameTV.setText(contactMap.get("contactName") == null ? "未知联系人" : contactMap.get("contactName"));
            } else {
                contactNameTV.setText("未知联系人");
            }
            if (accountMap.get("accountName") != null && !"".equals(accountMap.get("accountName"))) {
                accountNameTV.setText(accountMap.get("accountName"));
            } else {
                accountNameTV.setText("未知公司名称");
            }
            if (TextUtils.isEmpty(accountMap.get("owningUser"))) {
                accountManagerTV.setText("未知负责人");
            } else {
                accountManagerTV.setText(accountMap.get("owningUser"));
            }
        } else {
            // A missing contact entity and a missing contactName both show the unknown-contact
            // text.
            Map<String, String> contactMap = contactDlvjEntity == null ? null : contactDlvjEntity.getData().get(0);
            contactNameTV.setText(contactMap == null || contactMap.get("contactName") == null ? "未知联系人" : contactMap.get("contactName"));
            accountNameTV.setText("未知公司名称");
            accountManagerTV.setText("未知负责人");
        }

        List<Map<String, String>> eventsList = new ArrayList<>();
        //设置跟进记录
        if (activityDlvjEntity != null) {
            eventsList = activityDlvjEntity.getData();
        }
        // An empty or absent event list becomes one placeholder row with finished 0 and null type
        // and date, so the pager always has a page.
        if (eventsList.size() <= 0) {
            eventsList = new ArrayList<Map<String, String>>();
            Map<String, String> fakeDataMap = new HashMap<>();
            fakeDataMap.put("systemTypeCode", null);
            fakeDataMap.put("finished", "0");
            fakeDataMap.put("createdOn", null);
            fakeDataMap.put("content", "没有相关跟进记录...");
            eventsList.add(fakeDataMap);
        }

        eventsPV = (ViewPager)incomingCallStartedFloatLayout.findViewById(R.id.fcw_events_viewPager);
        LatestEventsPagerAdapter eventsAdapter = new LatestEventsPagerAdapter(ctx, eventsList, eventsPV);
        eventsPV.setAdapter(eventsAdapter);
    }

    //指定来电浮窗位置、尺寸、触屏事件处理
    private void createCallFloatWindow(final Context ctx) {
        // Without the floating-window permission no board is created.
        if (PermissionUtil.checkFloatingPermission(ctx)) {
            // Removing the old board first keeps two boards from being attached; its reference
            // stays set, so getSavedFloatWindowYPos below still sees its measured height.
            hideCallFloatWindow();
            //初始化mWindowMameger
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = OldToNewUtil.getWindowManager(ctx);
            wmParams.type = 2010;
            wmParams.format = PixelFormat.RGBA_8888;
            // The board takes no key focus, so key input stays with the screen below it.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            //指定来电浮窗要显示的位置
            wmParams.x = DisplayMetricsHelper.dip2px(ctx, 12);
            // The saved or default position is in dp and is converted to pixels here.
            wmParams.y = DisplayMetricsHelper.dip2px(ctx, getSavedFloatWindowYPos(ctx));
            wmParams.width = DisplayMetricsHelper.getScreenWidth(ctx) - DisplayMetricsHelper.dip2px(ctx, 24);
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //获取浮窗view
            incomingCallStartedFloatLayout = (RelativeLayout) LayoutInflater.from(ctx)
                    .inflate(R.layout.float_call_window_layout, null);
            mWindowManager.addView(incomingCallStartedFloatLayout, wmParams);
            setFloatWindowOnTouchListener(ctx, incomingCallStartedFloatLayout);
            //关闭按钮
            ImageView closeImg = (ImageView) incomingCallStartedFloatLayout.findViewById(R.id.fcw_close_img);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCallFloatWindow();
                }
            });

            // Every new board starts expanded, matching expandFlag.
            eventsSV = (ScrollView)incomingCallStartedFloatLayout.findViewById(R.id.fcw_events_scrollview);
            eventsSV.setVisibility(View.VISIBLE);
            expandFlag = true;
            expandImg = (ImageView) incomingCallStartedFloatLayout.findViewById(R.id.fcw_expand_img);
            expandImg.setImageResource(R.drawable.ic_expand_less_white_24dp);
            expandImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandFlag) { //收缩浮窗
                        eventsSV.setVisibility(View.GONE);
                        expandImg.setImageResource(R.drawable.ic_expand_more_white_24dp);
                        expandFlag = false;
                    } else { //展开浮窗
                        eventsSV.setVisibility(View.VISIBLE);
                        expandImg.setImageResource(R.drawable.ic_expand_less_white_24dp);
                        expandFlag = true;
                    }
                }
            });
            RelativeLayout openAccountDetailBtn = (RelativeLayout) incomingCallStartedFloatLayout.findViewById(R.id.fcw_openAccountDetail_btn);
            RelativeLayout openIncomingCallSettingBtn = (RelativeLayout) incomingCallStartedFloatLayout.findViewById(R.id.fcw_openIncomingCallSetting_btn);
            //打开客户详情
            openAccountDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // outgoingCallEndedFlag is true during an incoming call, so the incoming match
                    // is used then and the outgoing match during an outgoing call.
                    String accountId = outgoingCallEndedFlag ? incomingCallAccountId : outgoingCallAccountId;
                    String accountName = outgoingCallEndedFlag ? incomingCallAccountName : outgoingCallAccountName;
                    // A null account id means no account was matched, even if a contact was; only
                    // the toast is shown and the board stays.
                    if (accountId == null) {
                        DialogUtil.showToast(ctx, "根据号码未查找到匹配客户");
                    } else {
                        hideCallFloatWindow();
                        Intent intent = new Intent(ctx, CRMAccountDetailActivity.class);
                        intent.putExtra("account_id", accountId);
                        intent.putExtra("account_name", accountName);
                        intent.putExtra("onBackKeyDownFlag", "hideAppWindow");
                        // NEW_TASK is required because the screen is started from a non-activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }

                }
            });
            //打开来电弹窗规则设置
            openIncomingCallSettingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCallFloatWindow();
                    Intent intent = new Intent(ctx, FlipScreenSettingActivity.class);
                    intent.putExtra("onBackKeyDownFlag", "hideAppWindow");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
        }
    }

    //指定快捷弹窗触屏事件
    private void setFloatWindowOnTouchListener(final Context context, final View floatWindow) {
        // Every touch action moves the board, and only its vertical position changes.
        floatWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A detached board, e.g. after close, only logs and consumes the event without
                // moving.
                if (floatWindow == null || floatWindow.getParent() == null || mWindowManager == null) {
                    Log.i("TAG", "---setFloatWindowOnTouchListener-------");
                } else {
                    if (mWindowManager != null) {
                        // Keeps the window centred on the finger, lifted by a further 25dp. For
                        // example, rawY 800px, height 200px and density 2 give 800 - 100 - 50 =
                        // 650px, saved as 325dp for the board.
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatWindow.getLayoutParams();
                        lp.y = (int) event.getRawY() - floatWindow.getMeasuredHeight() / 2 - DisplayMetricsHelper.dip2px(context, 25);
                        mWindowManager.updateViewLayout(floatWindow, lp);
                        //保存浮窗位置到shared preference
                        if (floatWindow == incomingCallStartedFloatLayout) {
                            saveFloatWindowYPos(context, DisplayMetricsHelper.px2dip(context, lp.y));
                        }
                        // Returning false after a move leaves the event for the view's own
                        // handling.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    //检测手机网络连接
    private static boolean networkConnected(Context context) {
        // Any failure while looking up the network, including a missing service, counts as
        // offline.
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manger.getActiveNetworkInfo();
            // Online means an active network that reports isConnected; no active network at all
            // gives false.
            return ni != null && ni.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    //创建外呼事件
    @Override
    protected void onOutgoingCallEnded(final Context ctx, final String number, Date start, Date end) {
        // The flag is set before hiding, so hideAppWindow will not reshow the board for this call.
        outgoingCallEndedFlag = true;
        hideCallFloatWindow();
        if (number != null) {
            // No lookup is made here; the network test only gates reuse of the match stored at
            // call start.
            if (!networkConnected(ctx)) {
                DialogUtil.showToast(ctx, "客户信息管理提醒您：手机网络未连通，无法显示来电详情");
            } else {
                // Needs both createOldAccountCallEvent not false and a stored match; unmatched
                // outgoing numbers get nothing.
                if (!"false".equalsIgnoreCase(getPopupOnCallSettingValue(ctx, Create_Old_Account_Call_Event))) {
                    if (outgoingCallAccountId != null || outgoingCallContactId != null) {
                        createOutgoingCallEvent(ctx, number, start, end);
                    }
                }
            }
        }
    }

    //自动创建来电跟进
    private void createIncomingCallEvent(final Context ctx, final String number,  Date start, Date end) {
        // Opens the follow-up form prefilled with the incoming match and the call times; names and
        // ids can be null when only an account or only a contact was matched.
        Intent intent = new Intent(ctx, OaCreateFollowActivity.class);
        intent.putExtra("beginTime", start);
        intent.putExtra("endTime", end);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("contactName", incomingCallContactName);
        intent.putExtra("accountName", incomingCallAccountName);
        intent.putExtra("contactId", incomingCallContactId);
        intent.putExtra("accountId", incomingCallAccountId);
        intent.putExtra("finished", 1);
        intent.putExtra("systemTypeCode", 1);
        intent.putExtra("pageTransParam", "phoneDroupPage");
        intent.putExtra("onBackKeyDownFlag", "hideAppWindow");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    //自动创建去电跟进
    private  void createOutgoingCallEvent(final Context ctx, final String number, Date start, Date end) {
        Intent intent = new Intent(ctx, OaCreateFollowActivity.class);
        // Call times go as Date extras under starttime and endtime, not under the beginTime and
        // endTime keys of the incoming form.
        intent.putExtra("starttime", start);
        intent.putExtra("endtime", end);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("contactName", outgoingCallContactName);
        intent.putExtra("accountName", outgoingCallAccountName);
        intent.putExtra("contactId", outgoingCallContactId);
        intent.putExtra("accountId", outgoingCallAccountId);
        intent.putExtra("finished", 1);
        intent.putExtra("systemTypeCode", 1);
        intent.putExtra("pageTransParam", "phoneDroupPage");
        intent.putExtra("onBackKeyDownFlag", "hideAppWindow");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onIncomingCallEnded(final Context ctx, final String number, Date start, Date end) {
        //创建来电事件
        incomingCallEndedFlag = true;
        // No network test here: the stored match alone decides, and an unmatched number may get
        // the new-customer prompt even offline.
        hideCallFloatWindow();
        if (number != null) {
            //有匹配的联系人或客户
            if (incomingCallAccountId != null || incomingCallContactId != null) {
                // A matched caller gets the follow-up form unless createOldAccountCallEvent is
                // false.
                if (!"false".equalsIgnoreCase(getPopupOnCallSettingValue(ctx, Create_Old_Account_Call_Event))) {
                    createIncomingCallEvent(ctx, number, start, end);
                }
            } else { //无匹配的联系人或客户
                // Unmatched callers get the new-customer prompt unless createNewAccountAndEvent is
                // false or the number, after removing its first +86, is on the ignore list.
                if (!"false".equalsIgnoreCase(getPopupOnCallSettingValue(ctx, Create_New_Account_And_Event))) {
                    String newNumber = number.replaceFirst("\\+86", "");
                    if (!GTHDBManager.getInstance().checkIgnoredNumber(newNumber)) { //且号码不在忽略列表中
                        showIncomingCallEndedFloatWindow(ctx, number, start, end); //创建新的客户和来电跟进
                    }
                }
            }
        }
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        // 关闭浮窗
        hideCallFloatWindow();
    }

    //隐藏来电看板
    public static void hideCallFloatWindow() {
        // Nothing to do before the first board exists.
        if (mWindowManager == null || incomingCallStartedFloatLayout == null) {
            return;
        }
        try {
            // Only an attached board is removed; references are kept so reshowCallFloatWindow can
            // add it back, and any removal error is printed and ignored.
            if (incomingCallStartedFloatLayout.getParent() != null) {
                mWindowManager.removeView(incomingCallStartedFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重显来电看板
    public static void reshowCallFloatWindow() {
        if (mWindowManager == null || incomingCallStartedFloatLayout == null) {
            return;
        }
        try {
            // Re-adding only a detached board avoids attaching the same view twice; it comes back
            // with the layout params from its creation.
            if (incomingCallStartedFloatLayout.getParent() == null) {
                mWindowManager.addView(incomingCallStartedFloatLayout, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void hideIncomingCallEndedFloatWindow() {
        // Same guard and removal as hideCallFloatWindow, applied to the post-call prompt.
        if (mWindowManager == null || incomingCallEndedFloatLayout == null) {
            return;
        }
        try {
            if (incomingCallEndedFloatLayout.getParent() != null) {
                mWindowManager.removeView(incomingCallEndedFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建疑似新客户看板
    private void showIncomingCallEndedFloatWindow(final Context ctx, final String number, Date start, Date end) {
        // The prompt is always rebuilt from scratch rather than re-shown.
        createIncomingCallEndedFloatWindow(ctx, number, start, end);
    }

    private void createIncomingCallEndedFloatWindow(final Context ctx, final String number,  final Date start, final Date end) {
        if (PermissionUtil.checkFloatingPermission(ctx)) {
            // An earlier prompt still on screen is removed before a new one is added.
            hideIncomingCallEndedFloatWindow();

            //初始化mWindowMameger
            WindowManager.LayoutParams lyParams = new WindowManager.LayoutParams();
            // Replacing the shared manager also changes the one hideCallFloatWindow uses.
            mWindowManager = OldToNewUtil.getWindowManager(ctx);
            lyParams.type = 2010;
            lyParams.format = PixelFormat.RGBA_8888;
            lyParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            lyParams.gravity = Gravity.LEFT | Gravity.TOP;
            //指定来电浮窗要显示的位置
            lyParams.x = DisplayMetricsHelper.dip2px(ctx, 12);
            // Centres a 140dp-tall area vertically after subtracting 25dp; e.g. a 1920px screen at
            // density 3 gives (1920 - 75 - 420) / 2 = 712px. This position is never saved or
            // restored.
            int yPos = (DisplayMetricsHelper.getScreenHeight(ctx) - DisplayMetricsHelper.dip2px(ctx, 25) - DisplayMetricsHelper.dip2px(ctx, 140)) / 2;
            lyParams.y = yPos;
            lyParams.width = DisplayMetricsHelper.getScreenWidth(ctx) - DisplayMetricsHelper.dip2px(ctx, 24);
            lyParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //获取浮窗view
            incomingCallEndedFloatLayout = (RelativeLayout) LayoutInflater.from(ctx)
                    .inflate(R.layout.float_end_call_window_layout, null);
            mWindowManager.addView(incomingCallEndedFloatLayout, lyParams);
            // Drags move the prompt, but its position is not saved.
            setFloatWindowOnTouchListener(ctx, incomingCallEndedFloatLayout);
            TextView incomingNumberTV = (TextView) incomingCallEndedFloatLayout.findViewById(R.id.fecw_incomingNumber_tv);
            TextView createNewAccountTV = (TextView) incomingCallEndedFloatLayout.findViewById(R.id.fecw_createNewAccount_tv);
            TextView skipCreateNewAccountTV = (TextView) incomingCallEndedFloatLayout.findViewById(R.id.fecw_skipCreateNewAccount_tv);
            incomingNumberTV.setText(number);
            // Creating a customer first removes the prompt, then opens the new-customer screen
            // with the number and call times.
            createNewAccountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideIncomingCallEndedFloatWindow();
                    Intent intent = new Intent(ctx, EndingCallByMismatchPhoneActivity.class);
                    // The screen reads beginTime as a "yyyy-MM-dd HH:mm:ss" text.
                    intent.putExtra("beginTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start));
                    // endTime goes as a Date while beginTime is sent as text.
                    intent.putExtra("endTime", end);
                    intent.putExtra("phonenumber", number);
                    intent.putExtra("onBackKeyDownFlag", "hideAppWindow");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
            // Skip and close both only remove the prompt; nothing is recorded.
            skipCreateNewAccountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideIncomingCallEndedFloatWindow();
                }
            });
            //去确认客户关闭按钮
            ImageView closeImg = (ImageView) incomingCallEndedFloatLayout.findViewById(R.id.fecw_close_img);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideIncomingCallEndedFloatWindow();
                }
            });
        }
    }

    //未将本App带到前台时退回后台；通话未结束时重显来电看板
    public static void hideAppWindow(Activity relatedAct) {
        // Unless the popup found the app among recent tasks, the given screen's task is sent to
        // the back so the phone screen returns.
        if (!bringGthAppToFrontFlag) {
            relatedAct.moveTaskToBack(true);
        }
        // The flag is cleared on every call, so it affects only the first return after a popup.
        bringGthAppToFrontFlag = false;
        // While either direction's end has not been reported, the board is put back over the call
        // screen.
        if (!incomingCallEndedFlag || !outgoingCallEndedFlag) {
            reshowCallFloatWindow();
        }
    }

    //检测本App是否在最近运行的任务中
    private static boolean isLatestRunningApp(Context context)
    {
        // Compares the top activity of at most five running tasks with the app's package name; an
        // empty list gives false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(5);
        if (!tasks.isEmpty()) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                ComponentName topActivity = task.topActivity;
                if (topActivity.getPackageName().equals("cn.talvotor.shell.unicomcenter")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Values count only once the saved marker is set; before that every setting returns empty
     * text, which callers treat as enabled.
     */
    private String getPopupOnCallSettingValue(Context context, String settingName) {
        SharedPreferences sp = context.getSharedPreferences("popupOnCallSetting", Activity.MODE_PRIVATE);
        if (sp.getBoolean("saved", false)) {
            return sp.getString(settingName, "");
        } else {
            return "";
        }
    }

    //保存浮窗位置到shared preference
    private void saveFloatWindowYPos(final Context context, final int yPos) {
        // Stored in dp under yPos and committed synchronously on each touch event that moves the
        // board.
        SharedPreferences preferences = context.getSharedPreferences("floatCallWindow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("yPos", yPos);
        editor.commit();
    }

    //获取默认或保存过的浮窗位置
    private Integer getSavedFloatWindowYPos(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("floatCallWindow", Context.MODE_PRIVATE);
        // The board's measured height in px, or 100 before any board exists, is subtracted
        // directly from the dp screen height; e.g. a 1920px screen at density 3 with no board
        // gives 640 - 100 - 80 = 460dp.
        int height = (incomingCallStartedFloatLayout == null) ? 100 : incomingCallStartedFloatLayout.getMeasuredHeight();
        int defaultYPos = DisplayMetricsHelper.px2dip(context, DisplayMetricsHelper.getScreenHeight(context)) - height - 80;
        // A stored position always wins over this default.
        return preferences.getInt("yPos", defaultYPos);
    }
}
