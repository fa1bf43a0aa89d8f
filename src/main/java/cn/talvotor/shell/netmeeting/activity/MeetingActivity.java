/*
 * Hosts one of many full-screen pages in a single activity, chosen by an integer "position" extra
 * that the static showMeetingNoLogin launchers put into the intent. onCreate reads that position,
 * keeps it in mPosition, and adds the matching fragment to the activity_no_login container. The
 * same mPosition later decides how the back key behaves. A back press either goes straight to
 * goBack, or first offers the top fragment a chance to handle it, then pops the fragment back
 * stack. showLoginFragment can swap the current page for a login page at any time and keeps the
 * old one on the back stack.
 */
package cn.talvotor.shell.netmeeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.fragment.AgendaFragment;
import cn.talvotor.shell.netmeeting.fragment.AgendaInfoFragment;
import cn.talvotor.shell.netmeeting.fragment.AssemblyRoomFragment;
import cn.talvotor.shell.netmeeting.fragment.BindCodeFragment;
import cn.talvotor.shell.netmeeting.fragment.CashFragment;
import cn.talvotor.shell.netmeeting.fragment.ContactEditFragment;
import cn.talvotor.shell.netmeeting.fragment.ContactLinkManFragment;
import cn.talvotor.shell.netmeeting.fragment.ContactMobilePhoneFragment;
import cn.talvotor.shell.netmeeting.fragment.ContactSearchFragment;
import cn.talvotor.shell.netmeeting.fragment.FindPasswordFragment;
import cn.talvotor.shell.netmeeting.fragment.HelpAndFeedBackFragment;
import cn.talvotor.shell.netmeeting.fragment.JoinMeetingFragment;
import cn.talvotor.shell.netmeeting.fragment.LoginFragment;
import cn.talvotor.shell.netmeeting.fragment.MeetingManageInfoFragment;
import cn.talvotor.shell.netmeeting.fragment.MeetingPwdFragment;
import cn.talvotor.shell.netmeeting.fragment.MeetingRoomFragment;
import cn.talvotor.shell.netmeeting.fragment.MessageFragment;
import cn.talvotor.shell.netmeeting.fragment.MessageSystemFragment;
import cn.talvotor.shell.netmeeting.fragment.MobileDialFragment;
import cn.talvotor.shell.netmeeting.fragment.MoreAboutFragment;
import cn.talvotor.shell.netmeeting.fragment.MoreFeedBackFragment;
import cn.talvotor.shell.netmeeting.fragment.MoreHelpFragment;
import cn.talvotor.shell.netmeeting.fragment.MoreMeetingNoFragment;
import cn.talvotor.shell.netmeeting.fragment.OrderedMeetingsFragment;
import cn.talvotor.shell.netmeeting.fragment.PhoneFragment;
import cn.talvotor.shell.netmeeting.fragment.RechargeFragment;
import cn.talvotor.shell.netmeeting.fragment.SettingFragment;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MeetingActivity extends MeetFragmentActivity {

    /**
     * Copies the caller's bundle first and then writes "position", so the argument always
     * overrides any "position" already in b. The effective flags are CLEAR_TOP and NEW_TASK,
     * because the second setFlags call replaces the first. NEW_TASK lets a non-activity Context
     * such as a service or the application start this page.
     */
    public static void showMeetingNoLogin(Context con, Bundle b, int position) {
        Intent intent = new Intent();
        intent.setClass(con, MeetingActivity.class);
        Bundle bd = new Bundle();
        if (b != null) {
            bd.putAll(b);
        }
        bd.putInt("position", position);
        intent.putExtras(bd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    /**
     * Passes an empty id, which the four-argument overload skips, so no "id" extra is sent.
     */
    public static void showMeetingNoLogin(Activity act, int position) {
        showMeetingNoLogin(act, position, "");
    }

    /**
     * Unlike the Activity overloads, this plays no custom slide transition, and it does not add
     * NEW_TASK.
     */
    public static void showMeetingNoLogin(Context con, int position) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("position", position);
        intent.setClass(con, MeetingActivity.class);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        con.startActivity(intent);
    }

    public static void showMeetingNoLogin(Activity act, int position, String id) {
        showMeetingNoLogin(act, null, position, id);
    }

    public static void showMeetingNoLogin(Activity act, Bundle bundle, int position) {
        showMeetingNoLogin(act, bundle, position, "");
    }

    /**
     * The caller's bundle is merged last, so its keys win over the arguments. For example, if
     * bundle holds position=5 and the call passes 24, the page opened is 5. An id that is null or
     * "" is left out rather than stored empty.
     */
    public static void showMeetingNoLogin(Activity act, Bundle bundle, int position, String id) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("position", position);
        if (!TextUtils.isEmpty(id)) {
            b.putString("id", id);
        }
        if (bundle != null) {
            b.putAll(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(act, MeetingActivity.class);
        intent.putExtras(b);
        act.startActivity(intent);
        // Must follow startActivity so the slide-in-left and slide-out-left animations apply to
        // this transition.
        act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_no_login);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt returns 0 when "position" is missing, so a bundle without it opens the login
            // page (case 0). If there are no extras at all, mPosition stays 0 and no fragment is
            // added. mPosition is set before the restore check so back-key handling still works
            // after a restore.
            mPosition = getIntent().getExtras().getInt("position");
            if (savedInstanceState != null) {
                // The fragment manager has already restored the page that was shown.
                return;
            }

            // A position not listed below adds no fragment and leaves the container empty.
            switch (mPosition) {
                case 30: //修改呼叫密码
                    MeetingPwdFragment meetingPwdFragment = new MeetingPwdFragment();
                    fragmentTransaction.add(R.id.activity_no_login, meetingPwdFragment).commit();
                    break;
                case 29: //信息未读数查询
                    fragmentTransaction.add(R.id.activity_no_login, MessageSystemFragment.newInstance()).commit();
                    break;
                case 28: //帮助与反馈
                    fragmentTransaction.add(R.id.activity_no_login, HelpAndFeedBackFragment.newInstance()).commit();
                    break;
                case 27: //充值界面
                    fragmentTransaction.add(R.id.activity_no_login, RechargeFragment.newInstance()).commit();
                    break;
                case 26: //进入会场界面
                    fragmentTransaction.add(R.id.activity_no_login, AssemblyRoomFragment.newInstace(getIntent().getExtras().getString("id"))).commit();
                    break;
                case 25: //电话拨号界面
                    PhoneFragment phoneFragment = new PhoneFragment();
                    fragmentTransaction.add(R.id.activity_no_login, phoneFragment).commit();
                    break;
                case 24: //信息
                    Bundle msgBundle = getIntent().getExtras();
                    // The message page receives its own position (24) plus the optional "type" and
                    // "count" extras; each is 0 when absent.
                    fragmentTransaction.add(R.id.activity_no_login, MessageFragment.newInstance(getIntent().getExtras().getInt("position"), msgBundle.getInt("type"), msgBundle.getInt("count"))).commit();
                    break;
                case 23: //会议房间
                    MeetingRoomFragment meetingRoomFragment = new MeetingRoomFragment();
                    fragmentTransaction.add(R.id.activity_no_login, meetingRoomFragment).commit();
                    break;
                case 10: //更多
                    fragmentTransaction.add(R.id.activity_no_login, MoreMeetingNoFragment.newInstace(getIntent().getExtras().getInt("position"))).commit();
                    break;
                case 12: //更多关于
                    fragmentTransaction.add(R.id.activity_no_login, MoreAboutFragment.newInstance(getIntent().getExtras().getInt("position"))).commit();
                    break;
                case 11: //通讯录
                    // Reads a separate "mPosition" extra, not "position", plus a serializable
                    // "list". The list is cast to a raw List, so the caller must put a List or
                    // null under that key.
                    fragmentTransaction.add(R.id.activity_no_login, MobileDialFragment.newInstace(getIntent().getExtras().getString("id"), getIntent().getExtras().getInt("mPosition"), (List) getIntent().getExtras().getSerializable("list"))).commit();
                    break;
                case 8: //加入会场
                    fragmentTransaction.add(R.id.activity_no_login, JoinMeetingFragment.newInstace(getIntent().getExtras().getInt("position"))).commit();
                    break;
                case 14: //通讯录搜索
                    fragmentTransaction.add(R.id.activity_no_login, new ContactSearchFragment()).commit();
                    break;
                case 15: //通讯录联系人
                    fragmentTransaction.add(R.id.activity_no_login, ContactLinkManFragment.newInstace(getIntent().getExtras().getString("id"), "")).commit();
                    break;
                case 16: //通讯录编辑
                    fragmentTransaction.add(R.id.activity_no_login, new ContactEditFragment()).commit();
                    break;
                case 19: //联系手机
                    ContactMobilePhoneFragment contactMobilePhoneFragment = new ContactMobilePhoneFragment();
                    fragmentTransaction.add(R.id.activity_no_login, contactMobilePhoneFragment).commit();
                    break;
                case 17: //安排会议
                    fragmentTransaction.add(R.id.activity_no_login, OrderedMeetingsFragment.newInstance(getIntent().getExtras().getInt("position"))).commit();
                    break;
                case 6: //提现
                    fragmentTransaction.add(R.id.activity_no_login, new CashFragment()).commit();
                    break;
                case 1: //绑定设备
                    fragmentTransaction.add(R.id.activity_no_login, new BindCodeFragment()).commit();
                    break;
                case 0: //登录
                    fragmentTransaction.add(R.id.activity_no_login, new LoginFragment()).commit();
                    break;
                case 2: //意见反馈
                    fragmentTransaction.add(R.id.activity_no_login, MoreFeedBackFragment.newInstance()).commit();
                    break;
                case 3: //移动端帮助
                    fragmentTransaction.add(R.id.activity_no_login, MoreHelpFragment.newInstace(true)).commit();
                    break;
                case 4://安排会议info
                    fragmentTransaction.add(R.id.activity_no_login, AgendaInfoFragment.newInstace(getIntent().getExtras().getString("id"))).commit();
                    break;
                case 5://管理会议info
                    fragmentTransaction.add(R.id.activity_no_login, MeetingManageInfoFragment.newInstace(getIntent().getExtras().getString("id"))).commit();
                    break;
                case 7://安排会议列表
                    fragmentTransaction.add(R.id.activity_no_login, AgendaFragment.newInstace(getIntent().getExtras().getInt("position"))).commit();
                    break;
                case 9: //设置
                    fragmentTransaction.add(R.id.activity_no_login, new SettingFragment()).commit();
                    break;
                case 13://忘记密码
                    fragmentTransaction.add(R.id.activity_no_login, FindPasswordFragment.newInstance(getIntent().getExtras().getInt("position"))).commit();
                    break;
            }

        }
    }

    /**
     * 未登录，跳转到登录界面
     */
    public void showLoginFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        Bundle loginTypeB = new Bundle();
        loginTypeB.putInt("loginType", 2);
        LoginFragment lf = new LoginFragment();
        lf.setArguments(loginTypeB);
        ft.replace(R.id.activity_no_login, lf);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Page selector taken from the launch intent. 0 means the login page, whose back press leaves
     * the activity without asking any fragment.
     */
    private int mPosition = 0;

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the login page (0), back skips the fragment and back-stack handling and calls
            // goBack directly.
            if (mPosition == 0) {
                this.goBack();
            } else {
                List<Fragment> fList = getSupportFragmentManager().getFragments();
                if (fList != null && fList.size() > 0) {
                    int lastFragmentIndex = -1;
                    // Walks from the end of the list to find the last non-null fragment, since the
                    // list can hold null slots. If every entry is null, the index ends at 0, and
                    // the null check below skips the makeBack call.
                    for (int m = fList.size() - 1; m >= 0; m--) {
                        lastFragmentIndex = m;
                        if (fList.get(m) != null) {
                            break;
                        }
                    }
                    // Every fragment in this container must extend MeetingBaseFragment, otherwise
                    // this cast throws ClassCastException.
                    MeetingBaseFragment baseFragment = (MeetingBaseFragment) fList.get(lastFragmentIndex);
                    if (baseFragment != null) {
                        // When makeBack returns true, the fragment has consumed the back press
                        // itself, for example by closing an inner view, and nothing is popped.
                        if (baseFragment.makeBack()) {
                            return true;
                        }
                    }
                }
                DebugUtil.print_e("count:" + getSupportFragmentManager().getBackStackEntryCount());
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // Pops one page pushed with addToBackStack, such as the one from
                // showLoginFragment. Only when the stack is empty does the activity itself go
                // back.
                if (count > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    goBack();
                }
            }
            // Back is always reported as handled here, so the default finish behaviour of super
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen; it pairs with MobclickAgent.onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
