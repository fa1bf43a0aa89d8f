/*
 * Sets up the contact picker used to start a meeting, building on ContactMainFragment's lists,
 * adapters and handler. On setup it shows groups and contacts from the local database when any
 * groups are stored; otherwise it fetches them from the server. The start button opens a meeting
 * unless too many participants are chosen. onRefreshEvent reloads the same data plus common
 * contacts, and onResume re-syncs the bottom participant bar with the adapter's chosen list.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.BottomHeaderAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.ContactEvent;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.List;

public class ContactNoMeetingFragment extends ContactMainFragment {

    private View view;

    @Override
    protected void bindSunView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact, null);
        pushPosition(2);
        initRoomStatus(true);
        mTopView.getLeftLayout().setOnClickListener(this);
        // The local database is read first; the server request only runs when it has no groups.
        mGroupList = SqlFactory.getInstance(getActivity()).queryContactTab();//第一次查本地数据库
        if (mGroupList != null && mGroupList.size() > 0) {
            mLoadingView.hiddenLoadingView();
            mMainLayout.setVisibility(View.VISIBLE);
            mGroupAdapter.notifyGroup(mGroupList);
            // Loads the contacts for the bound phone, then appends the entries from mTempListT by
            // way of mTempList. Entries with status 2 are added to the adapter's part list before
            // the list is sorted and shown.
            mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
            mTempList.clear();
            mTempList.addAll(mTempListT);
            mContactList.addAll(mTempList);
            for (int i = 0; i < mContactList.size(); i++) {
                if (mContactList.get(i).getCheckStatus() == 2) {
                    mContactAdapter.getPartList().add(mContactList.get(i));
                }
            }
            mContactAdapter.notifyListView(comparaContact(mContactList));

        } else {
            // With no local groups, contact data is fetched from the server.
            getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
        }
        // Registers this fragment as the listener for the start button and for header item clicks
        // on the hosting activity's shared instance.
        MeetingLoginActivity.getInstance().getStartBtn().setOnClickListener(this);
        ((BottomHeaderAdapter)MeetingLoginActivity.getInstance().getHeadListView().getAdapter()).setOnItemClickListener(this);
    }

    /**
     * Reloads groups and contacts for the bound phone, appends the common contacts and then
     * mTempList, and shows the sorted result.
     */
    public void onRefreshEvent(ContactEvent contactEvent){
        mGroupList = SqlFactory.getInstance(getActivity()).queryContactTab();
        mGroupAdapter.notifyGroup(mGroupList);
        mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
        List<ContactListInfo> commonList = SqlFactory.getInstance(getActivity()).queryCommonContactById("", ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        // The empty-list text is hidden only when common contacts exist.
        if (commonList != null && commonList.size() > 0) {
            mContactList.addAll(commonList);
            noContactTv.setVisibility(View.GONE);
        }
        mContactList.addAll(mTempList);
        mContactAdapter.notifyListView(comparaContact(mContactList));
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_button://发起会议
                // More than 399 picked, for example 400, shows the limit alert; 399 or fewer opens
                // the meeting.
                if(mContactAdapter != null && mContactAdapter.getClickPartList() != null && mContactAdapter.getClickPartList().size() > 399){
                    Tips.showAlertDialog(getActivity(), getString(R.string.out_most_people_for_meeting), new CustomDialogView.OnAlertClickLister() {
                        @Override
                        public void onAlertLister(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    openMeeting(ServerSettting.getServerUrl() + "conf/open2.do");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final MeetingLoginActivity mla = MeetingLoginActivity.getInstance();
        // Acts only when the header list's item count differs from the adapter's picked count. It
        // then shows the bottom bar if anything is picked, hides it otherwise, and sends message 1
        // to mHandler.
        if(mla != null && mla.getHeadListView() != null && mla.getHeadListView().getAdapter() != null
                && mContactAdapter != null && mla.getHeadListView().getAdapter().getItemCount() != mContactAdapter.getClickPartList().size()){
            if(mContactAdapter.getClickPartList().size() > 0){
                MeetingLoginActivity.getInstance().showLayout();
            }else{
                MeetingLoginActivity.getInstance().hiddenLayout();
            }
            mHandler.sendEmptyMessage(1);
        }
    }

}
