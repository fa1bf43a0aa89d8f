/*
 * Shows a single-choice, letter-sectioned list of colleagues and reports the chosen person back to
 * the screen that opened it. The static launchers pack the lists and options into a Bundle.
 * initBundle reads them back, and for group transfer it replaces the colleague list with a
 * database lookup of the member ids. bindData gives the presenter either the user list or the
 * colleague list, has it build the sections, and wires the adapter, sidebar and search box. A tap
 * either makes the presenter select the row, which calls back radioSelectColleague to post the
 * Contact on EventBus and close, or, after a confirm dialog, makes it transfer the group, reported
 * through transferSuccess or transferFail.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.presenter.RadioColleaguePresenter;
import cn.talvotor.shell.unicomcenter.activity.common.views.adapter.RadioColleagueAdapter;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IRadioColleagueView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.UserBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.search.SearchView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单选员工列表页
 */
@ContentView(R.layout.activity_colleague)
public class RadioColleagueActivity extends SktActivity implements IRadioColleagueView, SideBar.OnTouchingLetterChangedListener,  SearchView.SearchListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.contact_list)
    private PinnedHeaderListView mContactListView;

    @ViewInject(R.id.sidrbar)
    private SideBar mSidebar;

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;

    @ViewInject(R.id.search_view)
    private SearchView mSearchView;

    /**
     * 0:选择抄送人，1:指定相关人，2:转让群组
     */
    private int mType = 0;

    /**
     * 页面来源
     */
    private String mSourceStr;

    /**
     * 员工列表
     */
    private List<Contact> mColleagueList;

    /**
     * 用户列表
     */
    private List<UserBean> mUserList;

    private RadioColleagueAdapter mColleagueAdapter;

    /**
     * 是否是指定相关人
     */
    private boolean mIsAppoint = false;

    private String mGroupId;

    private RadioColleaguePresenter mColleaguePresenter;

    public RadioColleagueActivity() {
        // Built in the constructor, so the presenter already exists when initBundle and bindData
        // run.
        this.mColleaguePresenter  = new RadioColleaguePresenter(this, this);
    }

    /**
     * 打开单选通讯录
     *
     * @param activity
     * @param memberIds  群成员id，逗号分隔
     * @param userList     目标用户列表
     * @param colleagueList  同事列表
     * @param type   0:选择抄送人，1:指定相关人，2:转让群组
     * @param isAppoint  是否是指定相关人
     */
    public static void showRadioContactActivity(Activity activity,
         String memberIds, List<UserBean> userList, List<Contact> colleagueList, int type, boolean isAppoint, String groupId) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // Both lists are cast to Serializable, so callers must pass Serializable list types such
        // as ArrayList or pass null; the three-argument overload passes null for both.
        bundle.putSerializable("colleague_result", (Serializable) colleagueList);
        bundle.putSerializable("result", (Serializable) userList);
        bundle.putString("from_activity_name", activity.getClass().getName());
        bundle.putInt("type", type);
        bundle.putBoolean("is_point", isAppoint);
        bundle.putString("group_id", groupId);
        bundle.putString("member_ids", memberIds);

        intent.setClass(activity, RadioColleagueActivity.class);
        intent.putExtras(bundle);

        // Only group transfer waits for a result (request code 200), which transferSuccess sets to
        // RESULT_OK; the other modes return their pick through EventBus instead.
        if (type == 2) { //群组转让
            activity.startActivityForResult(intent, 200);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.disappear);
    }

    /**
     * 打开单选通讯录
     */
    public static void showRadioContactActivity(Activity activity, String colleagueIds, String groupId) {
        // Always opens in transfer mode (type 2) with no user or colleague list, so the candidate
        // list comes only from the member ids looked up in initBundle.
        showRadioContactActivity(activity, colleagueIds, null, null, 2, false, groupId);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        this.mType = bundle.getInt("type");
        this.mColleagueList = (List<Contact>) bundle.getSerializable("colleague_result");
        this.mUserList = (List<UserBean>) bundle.getSerializable("result");
        this.mSourceStr = bundle.getString("from_activity_name");
        this.mIsAppoint = bundle.getBoolean("is_point");
        this.mGroupId = bundle.getString("group_id");

        String ids = bundle.getString("member_ids");
        // For transfer with ids such as "12,34", the split gives two ids and the database result
        // replaces any list that was passed in. With empty ids the bundle value stays, which is
        // null from the three-argument launcher. A DbException leaves an empty list instead.
        if (this.mType == 2 && !TextUtils.isEmpty(ids)) { //群转让，查询可以转让的人员
            try {
                 List<Contact>  oldConta = GTHDBManager.getInstance().queryContactsExceptInvalid(ids.split(","));
                this.mColleagueList = oldConta;
            } catch (DbException e) {
                 this.mColleagueList = new ArrayList<Contact>();
            }
        }

    }

    @Override
    protected void bindData() {

        mTopView.showCenterImage(false);
        mTopView.setLeftText(getString(R.string.common_cancel));
        if (mType == 0) {
            mTopView.showCenterView(getString(R.string.work_contact), false);
            // Modes 0 and 1 work from UserBean data, while mode 2 works from the Contact list
            // prepared in initBundle.
            mColleaguePresenter.setUserList(mUserList);
        } else if (mType == 1) {
            mTopView.showCenterView(getString(R.string.crm_choose_responsible_person), false);
            mTopView.setRightImage1(R.drawable.header_set);
            mColleaguePresenter.setUserList(mUserList);
        } else if (mType == 2) {
            mTopView.showCenterView(getString(R.string.transfer_group), false);
            mColleaguePresenter.setColleagueList(mColleagueList);
        }
        //填充页面列表数据
        mColleaguePresenter.fillListData2Page();
        mContactListView.setDividerHeight(0);
        mColleagueAdapter = new RadioColleagueAdapter(this, mColleaguePresenter.getRadioColleagueList());
        mColleagueAdapter.setListener(new RadioColleagueAdapter.OnInfoLister() {
            @Override
            public void onClick(final int section, final int position) {

                if (mType == 0 || mType == 1) { //mType为1时为指定相关人页面，0为选择抄送人页面
                    mColleaguePresenter.radioSelectColleague(section, position);
                } else if (mType == 2){
                    DialogUtil.showConfirm(RadioColleagueActivity.this, "提示", "确定选择 "+ mColleaguePresenter.getRadioColleagueList().get(section).getColleagueList().get(position).getUserName()
                            + " 为新群主，你将自动放弃群主身份", new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            // The entry is looked up again when confirmed, so it names whoever
                            // sits at these indices in the list as it is then.
                            mColleaguePresenter.transferGroup(mColleaguePresenter.getRadioColleagueList().get(section).getColleagueList().get(position).getUserImId());
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });

                }
            }
        });
        mContactListView.setAdapter(mColleagueAdapter);
        mSidebar.setOnTouchingLetterChangedListener(this);
        // The list is built synchronously above, so the spinner is hidden as soon as the adapter
        // is attached.
        mLoadingView.setVisibility(View.GONE);

        mSearchView.setOnSearchListener(this);

    }

    @OnClick({R.id.common_right_layout,R.id.common_left_text, R.id.common_left_layout})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_text:
            case R.id.common_left_layout:
                goBackToFrontActivity();
                break;

            case R.id.common_right_layout:
                // The right header button has an action only in mode 1, the only mode that sets a
                // right image in bindData.
                if (mType == 1) {
                    OutputPhoneActivity.showOutputPhone(this, 5);
                }
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used. A result of -1 means no section
        // starts with that letter, and the list stays where it is.
        int position = mColleagueAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mContactListView.setSelection(position);
        }
    }

    @Override
    public void transferSuccess() {
        DialogUtil.showToast(this, "转让群主成功");
        Intent data2 = new Intent();
        // The result is set before the activity manager pops two activities, so the caller started
        // with request 200 receives RESULT_OK.
        setResult(Activity.RESULT_OK, data2);
        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
    }

    @Override
    public void transferFail(String tipsInfo) {
        DialogUtil.showToast(this, tipsInfo);
    }

    @Override
    public String getSource() {
        return mSourceStr;
    }

    @Override
    public void radioSelectColleague(Contact colleagueData) {
        // Delivered to every registered EventBus subscriber for Contact events, and then the
        // picker closes.
        EventBus.getDefault().post(colleagueData);
        goBackToFrontActivity();
    }

    @Override
    public String getSearchInfo() {
        return mSearchView.getSearchInfo();
    }

    @Override
    public boolean getIsAppoint() {
        return mIsAppoint;
    }

    @Override
    public String getGroupId() {
        return this.mGroupId;
    }

    @Override
    public int getType() {
        return this.mType;
    }


    @Override
    public void searchByFilter(String keyWord) {
        // The presenter's list is emptied and rebuilt in place: an empty keyword restores the full
        // list. filterColleague takes no keyword, and the search text is available through
        // getSearchInfo. The adapter is then handed the rebuilt list.
        mColleaguePresenter.getRadioColleagueList().clear();

        if (TextUtils.isEmpty(keyWord)) {
            mColleaguePresenter.fillListData2Page();
        } else {
            mColleaguePresenter.filterColleague();
        }

        mColleagueAdapter.notifyColleague(mColleaguePresenter.getRadioColleagueList());
    }

    @Override
    public void cancel() {

    }

    @Override
    public void searchFromNetUseKeyboard(String searchStr) {

    }

    @Override
    public void clickSearch() {

    }

}
