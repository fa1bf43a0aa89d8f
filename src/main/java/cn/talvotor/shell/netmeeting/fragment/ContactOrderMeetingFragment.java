/*
 * Shows the address book so people can be added to a scheduled meeting. The join label here is
 * "加入预约". newInstance packs a list of OrderListInfo and a position into the arguments. initBundle
 * turns each entry's phone into a PartStatusInfo in mPartList and keeps the position. bindSunView
 * loads contact groups from the local database, appends the temporary people, and marks contacts
 * whose phone matches a participant. It then seeds the selection from temporary people with status
 * 1. The join button posts the chosen list as a Bundle on EventBus and goes back. When no local
 * groups exist, contacts are loaded from the server instead.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.BottomHeaderAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录处理类，加入预约。
 */
public class ContactOrderMeetingFragment extends ContactMainFragment {
    /**
     * Position read from the arguments in initBundle and handed to pushPosition in bindSunView;
     * stays 0 until initBundle runs.
     */
    private  int mPosition=0;

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static ContactOrderMeetingFragment newInstance(List<OrderListInfo> part, int position) {
        ContactOrderMeetingFragment cmf = new ContactOrderMeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("partInfoList", (Serializable) part);
        bundle.putInt("position", position);
        cmf.setArguments(bundle);
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        List<OrderListInfo> partList = (List<OrderListInfo>) bundle.getSerializable("partInfoList");
        // A missing or empty list leaves mPartList as it is. Otherwise the list is cleared or
        // created and rebuilt, so a repeated call does not pile up entries. Only the phone number
        // is copied.
        if (partList != null && partList.size() > 0) {
            if (mPartList != null) {
                mPartList.clear();
            } else {
                mPartList = new ArrayList<PartStatusInfo>();
            }
            PartStatusInfo psi;
            for (OrderListInfo oli : partList) {
                psi = new PartStatusInfo();
                psi.setNumber(oli.getPhone());
                mPartList.add(psi);
            }
        }
        // getInt yields 0 when the key is absent.
        mPosition=bundle.getInt("position");
    }

    @Override
    protected void bindSunView() {
        mSetBtn.setVisibility(View.GONE);
        pushPosition(mPosition);
        super.setTitle(getString(R.string.address_book));
        initRoomStatus(true);
        mTopView.getLeftLayout().setOnClickListener(this);
        setFromStr("加入预约");
        ((BottomHeaderAdapter) mHorizontalListView.getAdapter()).setOnItemClickListener(this);
        // Groups come from the local contact table; an empty or null result falls through to the
        // network load in the else branch.
        mGroupList = SqlFactory.getInstance(getActivity()).queryContactTab();
        if (mGroupList != null && mGroupList.size() > 0) {
            mGroupAdapter.notifyGroup(mGroupList);
            mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", "");

            // 首先赋通讯录，再匹配已选择人员

            mContactList.addAll(mTempList);

            // Each contact is compared by phone with every participant number, and the first match
            // sets check status 2 and stops the inner loop. For example, 3 contacts and 2
            // participants take at most 6 comparisons. The appended temporary entries are matched
            // too.
            for (int i = 0; i < mContactList.size(); i++) {
                for (int j = 0; j < mPartList.size(); j++) {
                    if (mContactList.get(i).getPhone().equals(mPartList.get(j).getNumber())) {
                        mContactList.get(i).setCheckStatus(2);
                        break;
                    }
                }
            }

            // Temporary entries whose status is 1 are added to the adapter's clicked list before
            // setJoinButton runs, so the button count includes them.
            for (int n = 0; n < mTempList.size(); n++) {
                if (mTempList.get(n).getCheckStatus() == 1) {
                    mContactAdapter.getClickPartList().add(mTempList.get(n));
                }
            }
            mContactAdapter.addPartList(mTempList);
            if (mHeadAdapter2 != null) {
                mHeadAdapter2.notifyDataSetChanged();
            }
            mContactAdapter.notifyListView(comparaContact(mContactList));
            mContactAdapter.bindSelectView(mContactList);
            mJoinLayout.setVisibility(View.VISIBLE);
            setJoinButton(mContactAdapter.getClickPartList().size());
            mJonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked against getPartList, not the clicked list. A size of
                    // 399 proceeds, while 400 or more only shows the alert and posts nothing.
                    if (mContactAdapter.getPartList().size() > 399) {
                        Tips.showAlertDialog(getActivity(), getString(R.string.out_most_people), new CustomDialogView.OnAlertClickLister() {
                            @Override
                            public void onAlertLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        Bundle bundle = new Bundle();
                        // If the clicked list is null, the bundle carries only the CONTACT_BACK
                        // flag.
                        if (mContactAdapter != null && mContactAdapter.getClickPartList() != null) {
                            bundle.putSerializable("contact_list", (Serializable) mContactAdapter.getClickPartList());
                        }
                        bundle.putBoolean("CONTACT_BACK", true);
                        // The Bundle goes to EventBus subscribers for Bundle events, and back()
                        // then leaves this screen.
                        EventBus.getDefault().post(bundle);
                        back();
                    }
                }
            });
            mLoadingView.hiddenLoadingView();
            mMainLayout.setVisibility(View.VISIBLE);
        } else {
            // Runs only when no local contact groups were found.
            getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
        }
    }

    @Override
    public void onStart() {
        // After a temporary person was added, the list scrolls to the top once, and the flag is
        // reset so later starts keep the scroll position.
        if (hadAddTempPerson) {
            mContactListView.setSelection(0);
            hadAddTempPerson = false;
        }
        super.onStart();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // After the base click handling, an empty message with what=1 goes to mHandler.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each part of the chain is null-checked, and the login activity's layout is hidden only
        // while it is visible.
        if (MeetingLoginActivity.getInstance() != null && MeetingLoginActivity.getInstance().getLayout() != null
                && MeetingLoginActivity.getInstance().getLayout().getVisibility() == View.VISIBLE) {
            MeetingLoginActivity.getInstance().hiddenLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // Back with at least one clicked entry goes to the base handling; with none it
                // leaves at once.
                if(mContactAdapter.getClickPartList().size()>0){
                    super.onClick(v);
                }else {
                    back();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
