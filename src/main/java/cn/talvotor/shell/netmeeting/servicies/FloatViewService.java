/*
 * Keeps a draggable floating button in a system overlay window that leads back into a meeting,
 * with its state held in shared-preference flags. onStartCommand rebuilds the button when
 * "show_float_view" is "2" (createFloatView then sets "1") and hides or shows it from
 * "inMeetingRoom". A click checks the network, then hasMeeting asks the server for the meeting
 * status. Status 0 opens the meeting screen and hides the button; any other status shows a notice,
 * resets both flags to "0" and removes the overlay. onDestroy removes the overlay if it is still
 * attached.
 */
package cn.talvotor.shell.netmeeting.servicies;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.device.NetworkManger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatViewService extends Service {

    private WindowManager mWindowManager;
    private LinearLayout mFloatLayout;
    private Button mFloatView;

    /**
     * Shared by creation and the touch listener, which moves the window by changing x and y and
     * calling updateViewLayout.
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Raw screen position of the last ACTION_DOWN, compared on ACTION_UP to tell a drag from a
     * tap.
     */
    private float locationX;
    private float locationY;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Removing a previous overlay first keeps repeated starts from stacking windows;
        // removeView throws IllegalArgumentException for a detached view, which is ignored.
        if ("2".equals(ShareUtils.getSingleData(FloatViewService.this, "show_float_view"))) {
            if (mFloatLayout != null) {
                try {
                    mWindowManager.removeView(mFloatLayout);
                } catch (IllegalArgumentException e) {
                }
            }
            createFloatView();
        }
        // Values other than "1" and "0" leave visibility unchanged.
        if (ShareUtils.getSingleData(FloatViewService.this, "inMeetingRoom").equals("1")) {
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.GONE);
            }
        } else if (ShareUtils.getSingleData(FloatViewService.this, "inMeetingRoom").equals("0")) {
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.VISIBLE);
            }
        }

        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建FloatView
     */
    private void createFloatView() {
        // Marks the button as shown, so later starts rebuild it only if the flag is set back to
        // "2".
        ShareUtils.saveSingleData(FloatViewService.this, "show_float_view", "1");
        mParams = new WindowManager.LayoutParams();

        // 获取WindowManager服务
        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
        mParams.format = PixelFormat.RGBA_8888; // 图片格式，背景透明
        // 设置Window flag
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  // 不获取按键焦点

        /*
         * 以屏幕左上角为原点，设置x、y初始值，相对于gravity 
         */
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity x and y are offsets from the top-left corner, so this puts the
        // button at the right edge, three quarters down the screen.
        mParams.x = DeviceUtil.getScreenPixelsWidth();
        
        mParams.y = DeviceUtil.getScreenPixelsHeight() * 3 / 4;

        // 设置悬浮窗口长宽数据
        mParams.width = (int) (50 * DeviceUtil.getScreenDensity());
        // A 50 dp square; at density 3 that is 150 by 150 pixels.
        mParams.height = mParams.width;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.popupwindow_meeting_float, null);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, mParams);

        // The layout is measured right after this so getMeasuredWidth and getMeasuredHeight have
        // values for the drag math.
        mFloatView = (Button) mFloatLayout.findViewById(R.id.popupwindow_open_meeting);
        // 测量悬浮按钮大小
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 设置浮动窗口监听事件
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时的位置为基准点
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning false below lets the Button still receive ACTION_DOWN, which it
                    // needs to produce a click.
                    locationX = event.getRawX();
                    locationY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动过程中不断计算x，y轴位置，并进行更新
                    // Centres the button under the finger: raw point (500, 800) with a 150 px
                    // button gives x 425 and y 800 - 75 - 25 = 700.
                    mParams.x = ((int) event.getRawX()) - mFloatView.getMeasuredWidth() / 2;
                    // 25是系统状态栏的高度
                    mParams.y = ((int) event.getRawY()) - mFloatView.getMeasuredHeight() / 2 - 25;
                    // 更新视图
                    mWindowManager.updateViewLayout(mFloatLayout, mParams);
                } else if (event.getAction() == MotionEvent.ACTION_UP) { // 在x或y轴有改变且大于某阈值才响应拖动事件，屏蔽误操作和点击事件
                    // A move over 10 px on either axis consumes ACTION_UP, so the Button never
                    // sees it and onClick does not fire; a smaller move counts as a click.
                    if ((Math.abs(FloatViewService.this.locationX - event.getRawX()) > 10 ||
                            Math.abs(FloatViewService.this.locationY - event.getRawY()) > 10)) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the overlay is removed but the preference flags stay as they were.
                if (!NetworkManger.isNetworkConnected(AppMainForMelderia.getApp())) {
                    if (mFloatLayout != null) {
                        mWindowManager.removeView(mFloatLayout);
                    }
                    return;
                }
                hasMeeting();
            }
        });
    }

    private void hasMeeting() {
        // Posts to the server's conf/status.do with no parameters; the callback decides whether
        // the meeting still exists.
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "conf/status.do", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //判断未登录会议是否存在
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    MeetingStatusInfo mStatusInfo = jsonObjectParse.parseStatusResponse();
                    // Status 0 means the meeting is still open.
                    if (mStatusInfo.getStatus() == 0) {
                        gotoMeetingRoom();
                    } else { // 会议已经被关闭
                        if (mFloatLayout != null) {
                            Tips.showAlertDialog(WiseApplication.getApp().getActivityManager().currentActivity(),
                                    getString(R.string.text_meeting_had_close), new CustomDialogView.OnAlertClickLister() {
                                        @Override
                                        public void onAlertLister(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // With no overlay there is nothing to clean up, so the flags are left
                            // unchanged.
                            return;
                        }
                        // Both flags go to "0" so later starts neither rebuild nor show the
                        // button.
                        ShareUtils.saveSingleData(FloatViewService.this, "show_float_view", "0");
                        ShareUtils.saveSingleData(FloatViewService.this, "inMeetingRoom", "0");
                        try {
                            mWindowManager.removeView(mFloatLayout);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request only cancels a progress dialog; the button stays as it is.
                Tips.cancelProgressDialog();
            }
        });
    }

    private void gotoMeetingRoom() {
        MeetingActivity.showMeetingNoLogin(getApplicationContext(), null, 23);

        // The button is hidden, not removed, so onStartCommand can show it again once
        // inMeetingRoom is "0".
        if (mFloatLayout != null && mFloatLayout.getVisibility() == View.VISIBLE) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The catch covers a view that a click has already removed.
        if (mFloatLayout != null) {
            try{
                mWindowManager.removeView(mFloatLayout); // 移除悬浮窗口
            }catch(IllegalArgumentException e){}
        }
        super.onDestroy();
    }
}
