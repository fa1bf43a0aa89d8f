package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.home.AppFragment;
import cn.talvotor.shell.unicomcenter.activity.home.NewHomeFragment;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeData;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ShareImgToAppActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.MineFragment;
import cn.talvotor.shell.unicomcenter.api.common.ContactLoader;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签切换首页、消息、应用、常用功能菜单和“我的”。
 * 接收 MESSAGE_TAG_UPDATE 刷新标签角标；每次回到前台时取待办数量，交给应用页；
 * 由本界面发起的请求结果转给当前显示的标签页。
 */
@ContentView(R.layout.activity_main_group_new)
public class MainGroupNewActivity extends SktActivity {

    public static final String ACTION_MESSAGE_TAG_UPDATE = "MESSAGE_TAG_UPDATE";

    /**
     * 待办数量变化时刷新应用页上审批、汇报、公告的角标
     */
    public interface AppUnHandlerInterface {
        void refreshUnHandlerApplyPop();

        void refreshUnHandlerReportPop();

        void refreshUnHandlerAnnouncementPop();
    }

    @ViewInject(R.id.main_group_tabs)
    private LinearLayout mTabsLayout;

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<View> mTabViews = new ArrayList<>();
    private int mCurrentIndex = -1;
    private int mMessageIndex = -1;
    private int mAppIndex = -1;
    private int mMineIndex = -1;

    private AppUnHandlerInterface mAppUnHandlerInter;
    private MessageTagReceiver mMessageTagReceiver;

    public void setAppUnHandlerInter(AppUnHandlerInterface appUnHandlerInter) {
        mAppUnHandlerInter = appUnHandlerInter;
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        // 进入主界面即为已登录，分享图片时 LoadingActivity 据此直接转到分享页
        WiseApplication.isLogin = true;

        addTab(new NewHomeFragment(), R.string.main_tab_home, R.drawable.home_more);
        mMessageIndex = addTab(new ConversationListFragment(), R.string.main_tab_message, R.drawable.common_icon_message);
        mAppIndex = addTab(AppFragment.newInstance(sktApp.getUseCrm()), R.string.main_tab_app, R.drawable.common_icon_application);
        List<MobileNavMenu> genericMenuList = WiseApplication.getGenericMenuList();
        if (genericMenuList != null) {
            for (MobileNavMenu navMenu : genericMenuList) {
                // 有子菜单的一级菜单作为一个功能菜单标签
                if (navMenu != null && navMenu.getChildren() != null && !navMenu.getChildren().isEmpty()) {
                    GenericMenuFragment genericFragment = new GenericMenuFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("genericData", navMenu);
                    genericFragment.setArguments(args);
                    addTab(genericFragment, navMenu.getMenuLabel(), R.drawable.common_icon_default_setting);
                }
            }
        }
        mMineIndex = addTab(new MineFragment(), R.string.main_tab_mine, R.drawable.common_icon_personal_message);

        selectTab(0);

        mMessageTagReceiver = new MessageTagReceiver();
        registerReceiver(mMessageTagReceiver, new IntentFilter(ACTION_MESSAGE_TAG_UPDATE));
        refreshMessageTag();

        // 同事缓存供首页待办、消息列表显示姓名；部门缓存供选人界面按部门id取部门
        ContactLoader.getInstance(this).loadContact();
        ContactLoader.getInstance(this).loadDepart(null);

        handleIntent(getIntent());
    }

    private int addTab(Fragment fragment, int labelRes, int iconRes) {
        return addTab(fragment, getString(labelRes), iconRes);
    }

    private int addTab(Fragment fragment, String label, int iconRes) {
        final int index = mFragments.size();
        mFragments.add(fragment);
        View tabView = LayoutInflater.from(this).inflate(R.layout.main_group_tab_item, mTabsLayout, false);
        ((ImageView) tabView.findViewById(R.id.main_tab_icon)).setImageResource(iconRes);
        ((TextView) tabView.findViewById(R.id.main_tab_text)).setText(label == null ? "" : label.trim());
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        mTabsLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTabViews.add(tabView);
        return index;
    }

    /**
     * 显示第 index 个标签页；页面首次显示时加入，之后只切换显示和隐藏
     */
    public void selectTab(int index) {
        if (index < 0 || index >= mFragments.size() || index == mCurrentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentIndex >= 0) {
            transaction.hide(mFragments.get(mCurrentIndex));
            mTabViews.get(mCurrentIndex).setSelected(false);
        }
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_group_content, fragment, "main_tab_" + index);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        mTabViews.get(index).setSelected(true);
        mCurrentIndex = index;
    }

    public int getCurrentTabIndex() {
        return mCurrentIndex;
    }

    public Fragment getCurrentFragment() {
        return mCurrentIndex >= 0 ? mFragments.get(mCurrentIndex) : null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 登录前分享进来的图片（shareImageList）转到分享页；从未接来电通知进入时显示消息页
     */
    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Object shareImages = intent.getExtras().getSerializable("shareImageList");
        if (shareImages instanceof ArrayList && !((ArrayList<String>) shareImages).isEmpty()) {
            Intent shareIntent = new Intent(this, ShareImgToAppActivity.class);
            shareIntent.putStringArrayListExtra("shareImages", (ArrayList<String>) shareImages);
            startActivity(shareIntent);
            intent.removeExtra("shareImageList");
        }
        if ("from_notification".equals(intent.getStringExtra("from"))) {
            selectTab(mMessageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mFragments.isEmpty()) {
            loadToDoNum();
        }
    }

    /**
     * 取待办数量：提交给我的未处理审批、未读工作报告、未读公告
     */
    private void loadToDoNum() {
        OkHttpUtil.post("mobileApp/getToDoList", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                HomeData homeData = GsonUtil.gsonToBean(result, HomeData.class);
                if (homeData == null || homeData.getStatus() != 0) {
                    return;
                }
                WiseApplication app = WiseApplication.getInstance();
                app.setApplyUnHandlerNum(homeData.getNoApplyNumOfApprovalForMe());
                app.setReportUnHandlerNum(homeData.getNoReadNumOfReportForMe());
                app.setAnnouncementUnHandlerNum(homeData.getNoReadNumOfAnnouncement());
                if (mAppUnHandlerInter != null) {
                    mAppUnHandlerInter.refreshUnHandlerApplyPop();
                    mAppUnHandlerInter.refreshUnHandlerReportPop();
                    mAppUnHandlerInter.refreshUnHandlerAnnouncementPop();
                }
                setTabUnread(mAppIndex, app.getApplyUnHandlerNum() + app.getReportUnHandlerNum() + app.getAnnouncementUnHandlerNum());
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * 消息页未读总数
     */
    public void setMessageUnread(int count) {
        setTabUnread(mMessageIndex, count);
    }

    private void setTabUnread(int index, int count) {
        if (index < 0 || index >= mTabViews.size()) {
            return;
        }
        TextView unreadView = (TextView) mTabViews.get(index).findViewById(R.id.main_tab_unread);
        if (count > 0) {
            unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    private void setTabDot(int index, boolean show) {
        if (index < 0 || index >= mTabViews.size()) {
            return;
        }
        mTabViews.get(index).findViewById(R.id.main_tab_dot).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 消息标识显示在消息页，圈子未读或有新动态显示在“我的”
     */
    private void refreshMessageTag() {
        setTabDot(mMessageIndex, WiseApplication.getIsHasMessage() > 0);
        setTabDot(mMineIndex, WiseApplication.getCircleMessage() > 0 || WiseApplication.isHasNewCircle());
    }

    private class MessageTagReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MESSAGE_TAG_UPDATE.equals(intent.getAction())) {
                refreshMessageTag();
            }
        }
    }

    /**
     * 标签页用 getActivity() 发起的请求，结果回到这里，再转给当前显示的标签页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 主界面按返回键时退到后台，不结束
     */
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (mMessageTagReceiver != null) {
            unregisterReceiver(mMessageTagReceiver);
            mMessageTagReceiver = null;
        }
        super.onDestroy();
    }
}
