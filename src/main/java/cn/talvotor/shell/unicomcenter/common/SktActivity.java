/*
 * Base activity that the app's screens extend, wiring shared startup, back navigation and
 * login-state handling. onCreate first checks that the application finished loading; if it did
 * not, it redirects to LoadingActivity and finishes. Otherwise it passes intent extras to
 * initBundle, sets the main layout and the common title bar, pushes itself on the activity stack,
 * registers for user-status events and then calls the subclass bindData hooks. Back navigation
 * unwinds the fragment back stack before leaving the activity. Login-status events become a
 * re-login dialog plus a system notification.
 */
package cn.talvotor.shell.unicomcenter.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.utils.ViewUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ReLoginActivity;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.UserStatusEvent;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.umeng.analytics.MobclickAgent;

public abstract class SktActivity extends FragmentActivity implements UserStatusEvent.UserStatusInterface {

    protected WiseApplication sktApp;  //wiseApplication

    protected FragmentManager fragmentManager; //fragment管理器

    protected DBUtils dbUtils;  //数据库对象

    /**
     * Empty until onCreate reads WiseApplication.getUserId_2(). If that call throws, it stays
     * empty.
     */
    protected String mLoginUserId = "";  //登录用户id

    /**
     * This class only ever assigns it the empty string, in onCreate's catch block.
     */
    protected String companyId = "";     //企业id

    /**
     * Root view found by R.id.layout, set in onCreate or lazily in getMainLayout. It stays null if
     * the layout has no view with that id.
     */
    private View mMainLayout = null;  //mainview

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * 转换为公用Sktview，不作代码实现
     *
     * @param id
     * @return
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    protected void initTitle() {

    }


    /**
     * 退出当前Activity（结束Activity，返回前一个Activity）（结束当前的activity）
     */
    public void scrollToFinishActivity() {
        WiseApplication.getApp().getActivityManager().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false only when no fragment transaction is left on the
        // back stack. Only then does the activity itself leave, so fragments added by replace()
        // are unwound one at a time first.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            scrollToFinishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When loading has not finished, checkHadReleas has already started LoadingActivity and
        // finished this activity. super.onCreate must still be called, because Android throws
        // SuperNotCalledException otherwise. None of the fields below get set, so fragmentManager
        // and dbUtils stay null.
        if (!checkHadReleas()) {
            super.onCreate(savedInstanceState);
            return;
        }
        StringUtils.getInstance().destroy();
        // initTitle runs before super.onCreate, so overrides must not rely on views or on state
        // the activity builds in onCreate.
        initTitle();
        super.onCreate(savedInstanceState);
        sktApp = (WiseApplication) getApplication();


        //垃圾回收
        System.gc();
        // initBundle is skipped when the activity starts without extras, so subclass fields need
        // defaults that don't depend on it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundle(getIntent().getExtras());  //初始化Bundle对象
        }
        //保存fragment管理器
        fragmentManager = getSupportFragmentManager();
        ViewUtils.inject(this);  //注解
        if (mMainLayout == null) {
            setMainLayout(R.id.layout);  //设置总体父布局
            if (mMainLayout == null) {
            }
        }

        final TextView middleview = (TextView) findViewById(R.id.common_center_text);
        //设置TextView title
        if (middleview != null && middleview instanceof TextView) {
            // The title is written only when the title text is empty or whitespace, so a title set
            // in the layout XML is kept; otherwise the activity label from getTitle() is shown.
            if (middleview.getText().toString().trim().length() < 1) {
                setTitle();//设置标题
            }
        }

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.common_left_layout);
        ImageView backImageView = (ImageView) findViewById(R.id.common_left_image);
        // The back click is wired only when the back arrow is visible. backLayout is then used
        // without a null check, so layouts that show the arrow must also contain it.
        if (backImageView != null && backImageView.getVisibility() == View.VISIBLE) {
            backLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goBackToFrontActivity();
                }
            });
        }
        // Pushed on the same activity stack that goBackToFrontActivity pops from. Activities that
        // fail the loading check are never pushed.
        AppMainForMelderia.getApp().getActivityManager().pushActivity(this);
        dbUtils = DBUtils.create(this);

        try {
            mLoginUserId = WiseApplication.getUserId_2();
        } catch (Exception e) {
            mLoginUserId = "";
            companyId = "";
        }
        // onDestroy unregisters this observer. Until then, login-status events reach
        // userStatusEvent.
        NIMEvent.registerUserStatusObserver(this);
        // The Bundle overload runs first, then the no-argument one, each once per onCreate that
        // passes the loading check.
        bindData(savedInstanceState);//添加界面初始化
        bindData();
    }

    /**
     * 添加界面初始化方法给子类，方便子类自己设置一些额外的初始化内容
     *
     * @param savedInstanceState
     */
    protected void bindData(Bundle savedInstanceState) {
    }

    ;

    protected abstract void bindData();

    protected abstract void initBundle(Bundle savedInstanceState);

    /**
     * 设置主体布局
     *
     * @param layoutID
     */
    protected void setMainLayout(int layoutID) {
        setMainLayout(findViewById(layoutID));
    }

    /**
     * 从主view中查找控件
     *
     * @param <T>
     * @param resourceId
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findCom(int resourceId) {
        // Because of the unchecked cast, a wrong T fails with ClassCastException where the result
        // is assigned, not here.
        return (T) findViewById(resourceId);
    }

    /**
     * 从view中查找控件
     *
     * @param <T>
     * @param view
     * @param resourceId
     * @return
     */
    protected <T extends View> T findCom(View view, int resourceId) {
        return (T) view.findViewById(resourceId);
    }


    public View getMainLayout() {
        // Lazy lookup for callers that reach this before onCreate has looked up R.id.layout.
        if (mMainLayout == null) {
            setMainLayout(R.id.layout);
        }
        return mMainLayout;
    }

    /**
     * 设置主体布局
     *
     * @param layout
     */
    protected void setMainLayout(View layout) {
        mMainLayout = layout;
    }

    protected void setTitle() {
        setTitle((String) getTitle());
    }

    @Override
    public void setTitle(int resID) {
        setTitle(getString(resID));
    }

    public void setTitle(String title) {

        TextView middleview = (TextView) findViewById(R.id.common_center_text);
        // Does nothing on screens without the common title bar, or when title is null.
        if (middleview != null && title != null) {
            middleview.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session starts only after the loading check passes, while onPause reports
        // the end in every case.
        if (checkHadReleas()) {
            //友盟统计
            MobclickAgent.onResume(this);//计算时长
            MobclickAgent.onPageStart(getLocalClassName());
        }
    }


    protected void updateCurActivity() {
        // Passes type 0 to the overridable hook below, which does nothing in this class.
        updateCurActivity(0);
    }

    /**
     * 初始化
     * 更新当前的ViewPager的位置
     */
    protected void updateCurActivity(int type) {

    }


    /**
     * 检查WiseApplication是否被初始化
     */
    private boolean checkHadReleas() {
        //WiseApplication被杀死
        if (!((WiseApplication) WiseApplication.getApp()).mHadLoading) {
            //进入加载界面
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
            try {
                // Exceptions while clearing the stack are ignored, so the redirect and finish
                // still happen.
                WiseApplication.getApp().getActivityManager().popAllActivityExceptOne(LoadingActivity.class);
            } catch (Exception e) {

            }
            goBackToFrontActivity();
            return false;
        }
        return true;
    }

    public void goBackToFrontActivity() {
        // Pops this activity from the stack first, then calls the overridable
        // backToParentActivity, which finishes by default.
        AppMainForMelderia.getApp().getActivityManager().popActivity(this);
        backToParentActivity();
    }

    protected void backToParentActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key by returning true. Like onBackPressed it unwinds
        // fragments first, but it then leaves through goBackToFrontActivity, which also finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                goBackToFrontActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());

    }


    public void replace(int repId, SktFragment sFragment) {
        replace(repId, sFragment, null);
    }

    /**
     * fragment替换
     *
     * @param repId     fragment容器id
     * @param sFragment 替换的fragment
     * @param tag       返回栈的标识
     */
    public void replace(int repId, SktFragment sFragment, String tag) {
        // Uses the field set in onCreate, so a call before onCreate, or after a failed loading
        // check, throws NullPointerException.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(repId, sFragment);
        // Each replacement goes on the back stack, which lets onBackPressed and onKeyDown return
        // to the previous fragment. tag may be null.
        fragmentTransaction.addToBackStack(tag);
        try {
            // commit throws IllegalStateException once the activity state has been saved. The
            // exception is printed and the replacement is dropped.
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 得到文件路径Uri
     *
     * @param uri
     * @return
     */
    protected String getDataColumn(Uri uri) {
        Cursor cursor = null;
        final String column = "_data";

        try {
            // A null projection returns all columns, but only the first row's _data value is read.
            // The method returns null when the query gives no cursor or no rows.
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no _data
            // column. The finally block closes the cursor on every path.
            cursor = getContentResolver().query(uri, null, null,
                    null, null);//cursor中有记录
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMEvent.unRegisterUserStatusObserver(this);
        StringUtils.getInstance().destroy();
    }


    /**
     * usrLoginStatusEvent 用户登录状态事件
     */
    @Override
    public void userStatusEvent(int loginStatus, String explainString) {
        //登录状态
        if (loginStatus == 100) {
            WiseApplication.isLogin = false;
            reLoginOrCancel(0);
        } else if (loginStatus == 101) {
            WiseApplication.isLogin = false;
            reLoginOrCancel(1);
        } else if (loginStatus == 102) {
            WiseApplication.isLogin = false;
            reLoginOrCancel(2);
        }
    }

    /**
     * 提示重新登录   OK:直接登录,cancel:退出账号
     */
    private void reLoginOrCancel(int loginStatus) {
        String toastString = "";
        if (loginStatus == 0) {
            // Type 0 inserts the current time, formatted by DateUtils.longToDate, into the
            // repeated-login message. Type 1 and every other value use fixed strings.
            toastString = String.format(getString(R.string.repeat_login_tip_str), DateUtils.longToDate(System.currentTimeMillis()));

        } else if (1 == loginStatus) {
            toastString = getString(R.string.account_forbidden);
        } else {
            toastString = getString(R.string.ticket_post_due_relogin);
        }
        ReLoginActivity.showReLoginDialogActivity(SktActivity.this, toastString, loginStatus);//显示重新登录提示框
        //发送重新登录提示
        sendNotify(toastString);
    }

    /**
     * 发通知
     *
     * @param toastString
     */
    @TargetApi(16)
    private void sendNotify(final String toastString) {
        // 点击这个通知时，打开另外一个activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, LoadingActivity.class);
        // NEW_TASK is needed because the notification starts the activity from outside an activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Context pkgContext = WiseApplication.getContext();
        // With request code 0 and flags 0, later calls get back the same PendingIntent while the
        // intent stays equal.
        PendingIntent pendingIntent = PendingIntent.getActivity(pkgContext, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(pkgContext)
                .setContentText(toastString)
                .setContentTitle(pkgContext.getString(R.string.app_name))
                .setSmallIcon(R.drawable.launcher)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(pkgContext.getResources(), R.drawable.launcher));

        NotificationManager notificationManager = (NotificationManager) pkgContext.getSystemService(NOTIFICATION_SERVICE);
        // Notification.Builder.build() exists from API 16 on, matching the @TargetApi(16) mark.
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped. The fixed id 1031 makes
        // each new login warning replace the previous one instead of adding another.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1031, notification);
    }
}
