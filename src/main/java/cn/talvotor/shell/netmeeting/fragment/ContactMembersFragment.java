/*
 * Edits which contacts belong to one contact group. It loads the group's current members and every
 * contact through SqlPhoneUtil, checks the contacts whose phone matches a member, and shows two
 * pinyin-sorted lists, all contacts and selected contacts, switched by a tab view. Clicks on
 * either list toggle check status and keep mSelectList, mSortList and mTempList in step, updating
 * the count on the right tab. Tapping the right layout posts the selected ids with the group id.
 * When the server returns status 0, the local contact cache is rewritten through SqlFactory and
 * the fragment goes back.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.ContactMemberAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomTabView;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.sortview.PinyinComparator;
import cn.talvotor.shell.netmeeting.views.sortview.SideBar;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 编辑联系人成员
 */
public class ContactMembersFragment extends MeetingBaseFragment implements View.OnClickListener, CustomTabView.CommonTabClickLister {

    /**
     * Shows mSortList through mAdapter. It is visible while the left tab is active.
     */
    private XListView mAllListView;

    /**
     * Shows mTempList through mSelectAdapter. It is visible while the right tab is active.
     */
    private XListView mSelectListView;

    private SideBar mSideBar;

    private RelativeLayout mLeftLayout;

    private RelativeLayout mRightLayout;

    private CustomTabView mTabView;

    /**
     * Records which tab is showing, so the side bar knows which list to scroll.
     */
    private boolean isLeft = true;

    /**
     * Every contact returned for an empty group id. It is the source that mSortList is sorted
     * from.
     */
    private List<ContactListInfo> mContactList = new ArrayList<ContactListInfo>();

    /**
     * The contacts currently chosen. Their ids are submitted, and its entries with check status 1
     * give the right tab's count.
     */
    private List<ContactListInfo> mSelectList = new ArrayList<ContactListInfo>();

    /**
     * Sorted list behind the all-contacts view. Click positions on that view index into it, offset
     * by one.
     */
    private List<ContactListInfo> mSortList = new ArrayList<ContactListInfo>();

    /**
     * Sorted list behind the selected view. Entries unchecked there stay with status 0 until the
     * right tab rebuilds it from mSelectList.
     */
    private List<ContactListInfo> mTempList = new ArrayList<ContactListInfo>();

    /**
     * Members of the group at load time, used only for the first check marks and the first tab
     * count.
     */
    private List<ContactListInfo> mInGroupList = new ArrayList<ContactListInfo>();

    private ContactMemberAdapter mAdapter;

    private ContactMemberAdapter mSelectAdapter;

    private CharacterParser mCharacterParser;

    private PinyinComparator mPinyinComparator;

    /**
     * Group being edited, read back from the "groupId" argument.
     */
    private String mGroupId = "";

    /**
     * description 设置参数
     * @param groupid
     */
    public static ContactMembersFragment newInstace(String groupid) {
        // Stores the group id under "groupId", the key initBundle reads.
        ContactMembersFragment fct = new ContactMembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupid);
        fct.setArguments(bundle);
        return fct;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mGroupId = bundle.getString("groupId");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact_members, null);
        mAllListView = (XListView) view.findViewById(R.id.contact_all_list);
        mSelectListView = (XListView) view.findViewById(R.id.contact_select_list);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mLeftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        mRightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
        mTabView = (CustomTabView) view.findViewById(R.id.contact_members_tabview);
        // Pull-to-load and pull-to-refresh are switched off on both lists.
        mAllListView.setPullLoadEnable(false);
        mSelectListView.setPullLoadEnable(false);
        mAllListView.setPullRefreshEnable(false);
        mSelectListView.setPullRefreshEnable(false);
        super.setTopViewVisible(false);
        return view;
    }

    @Override
    protected void bindData() {
        initRoomStatus(true);
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
        mAllListView.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        mAllListView.setDividerHeight(1);
        mSelectListView.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        mSelectListView.setDividerHeight(1);

        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        // The group id picks the current members. Passing an empty group id asks for every
        // contact.
        mInGroupList = SqlPhoneUtil.getContactByGroup(getActivity(), mGroupId, "");
        mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", "");

        // The right tab starts with the member count, for example "(3)" when the group has three
        // members.
        mTabView.setButtonTitle(getString(R.string.text_tap_left), getString(R.string.text_tap_right) + "(" + mInGroupList.size() + ")", this);
        mAdapter = new ContactMemberAdapter(mContactList, getActivity());
        mAllListView.setAdapter(mAdapter);
        mSelectAdapter = new ContactMemberAdapter(mSelectList, getActivity());
        mSelectListView.setAdapter(mSelectAdapter);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (isLeft) {
                    // 该字母首次出现的位置
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mAllListView.setSelection(position);
                    }
                } else {
                    // 该字母首次出现的位置
                    int position = mSelectAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mSelectListView.setSelection(position);
                    }
                }
            }
        });

        // Contacts are matched to members by phone number here, while the click handlers below
        // match by id. Each match is set to status 1 and added to mSelectList.
        for (int i = 0; i < mContactList.size(); i++) {
            boolean isInGroup = false;
            for (int j = 0; j < mInGroupList.size(); j++) {
                if (mContactList.get(i).getPhone().equals(mInGroupList.get(j).getPhone())) {
                    isInGroup = true;
                    break;
                }
            }

            if (isInGroup) {
                mContactList.get(i).setCheckStatus(1);
                mSelectList.add(mContactList.get(i));
            }
        }

        // Builds mSortList and mTempList and fills both adapters before any click can read them.
        comparaAllContact(mContactList, mAdapter);
        comparaSelectContact(mSelectList, mSelectAdapter);
        mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the mSortList index, so position 1 is index 0.
                // Status 0 means unchecked.
                if (mSortList.get(position - 1).getCheckStatus() == 0) {
                    mSortList.get(position - 1).setCheckStatus(1);
                    // When checking, the contact is added to mSelectList only if no entry has the
                    // same id. Then an unchecked entry with that id in mTempList is rechecked; if
                    // none is found, the contact is appended to mTempList.
                    boolean isInList = false;
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSortList.get(position - 1).getId().equals(mSelectList.get(i).getId())) {
                            isInList = true;
                            break;
                        }
                    }

                    if (!isInList) {
                        mSelectList.add(mSortList.get(position - 1));
                        boolean isInTemp = false;
                        for (int i = 0; i < mTempList.size(); i++) {
                            if (mSortList.get(position - 1).getId().equals(mTempList.get(i).getId())) {
                                if (mTempList.get(i).getCheckStatus() == 0) {
                                    mTempList.get(i).setCheckStatus(1);
                                    isInTemp = true;
                                }
                            }
                        }

                        if (!isInTemp) {
                            mTempList.add(mSortList.get(position - 1));
                        }
                    }
                } else {
                    // When unchecking, the first entry with the same id is removed from
                    // mSelectList. Matching mTempList entries only get status 0, so the selected
                    // view still lists them unchecked.
                    mSortList.get(position - 1).setCheckStatus(0);
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSelectList.get(i).getId().equals(mSortList.get(position - 1).getId())) {
                            mSelectList.remove(i);
                            break;
                        }
                    }

                    for (int i = 0; i < mTempList.size(); i++) {
                        if (mTempList.get(i).getId().equals(mSortList.get(position - 1).getId())) {
                            mTempList.get(i).setCheckStatus(0);
                        }
                    }
                }
                // The list of Booleans is used only for its size, which is the number of checked
                // entries in mSelectList.
                List<Boolean> list = new ArrayList<Boolean>();
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (mSelectList.get(i).getCheckStatus() == 1) {
                        list.add(true);
                    }
                }
                mTabView.setRightButtonTitle(getString(R.string.text_tap_right) + "(" + list.size() + ")");
                mAdapter.notifyListView(mSortList);
            }

        });

        // Toggles the mTempList entry at position - 1 and mirrors the change on the mSortList
        // entry with the same id. If no mSortList entry has that id, nothing changes.
        mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mSortList.size(); i++) {
                    if (mTempList.get(position - 1).getId().equals(mSortList.get(i).getId())) {

                        // A checked entry is unchecked on both lists and its first id match is
                        // removed from mSelectList. An unchecked entry is checked again and its
                        // mSortList entry is appended to mSelectList.
                        if (mTempList.get(position - 1).getCheckStatus() == 1) {
                            mTempList.get(position - 1).setCheckStatus(0);
                            mSortList.get(i).setCheckStatus(0);
                            for (int j = 0; j < mSelectList.size(); j++) {
                                if (mSelectList.get(j).getId().equals(mSortList.get(i).getId())) {
                                    mSelectList.remove(j);
                                    break;
                                }
                            }
                        } else {
                            mTempList.get(position - 1).setCheckStatus(1);
                            mSortList.get(i).setCheckStatus(1);
                            mSelectList.add(mSortList.get(i));
                        }
                    }
                }

                List<Boolean> list = new ArrayList<Boolean>();
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (mSelectList.get(i).getCheckStatus() == 1) {
                        list.add(true);
                    }
                }
                mTabView.setRightButtonTitle(getString(R.string.text_tap_right) + "(" + list.size() + ")");
                // Only the selected view is refreshed here; the all-contacts view gets mSortList
                // again when the left tab is chosen.
                mSelectAdapter.notifyListView(mTempList);
            }
        });
    }

    /**
     * Fills the list through filledData with the character parser, sorts it with the pinyin
     * comparator and replaces mSortList. The click listener reads the field, so it uses the new
     * list.
     */
    private void comparaAllContact(List<ContactListInfo> list, ContactMemberAdapter adapter) {
        mSortList = SqlPhoneUtil.filledData(list, mCharacterParser);
        Collections.sort(mSortList, mPinyinComparator);
        adapter.notifyListView(mSortList);
    }

    /**
     * Replaces mTempList the same way. When called from the right tab, it rebuilds mTempList from
     * mSelectList, so entries unchecked earlier drop out.
     */
    private void comparaSelectContact(List<ContactListInfo> list, ContactMemberAdapter adapter) {
        mTempList = SqlPhoneUtil.filledData(list, mCharacterParser);
        Collections.sort(mTempList, mPinyinComparator);
        adapter.notifyListView(mTempList);
    }

    @Override
    public void onCommonClickLister(int id) {
        switch (id) {
        case R.id.left_tab_button:
            isLeft = true;
            mAdapter.notifyListView(mSortList);
            mAllListView.setVisibility(View.VISIBLE);
            mSelectListView.setVisibility(View.GONE);
            break;
        case R.id.right_tab_button:
            isLeft = false;
            // Rebuilds the selected list each time the right tab is chosen, so it reflects every
            // change made on the left tab.
            comparaSelectContact(mSelectList, mSelectAdapter);
            mSelectListView.setVisibility(View.VISIBLE);
            mAllListView.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_layout:
            // The right layout submits the edit and the left layout goes back.
            editContactor(ServerSettting.getServerUrl() + "contact/editContactGroup.do");
            break;

        case R.id.left_layout:
            back();
            break;

        default:
            break;
        }
    }

    private void editContactor(String url) {
        // Joins ids with a trailing comma, so ids "a" and "b" give "a,b,". An empty selection
        // sends "".
        String ids = "";
        for (int i = 0; i < mSelectList.size(); i++) {
            ids += mSelectList.get(i).getId() + ",";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ids", ids);
        map.put("groupId", mGroupId);
        Tips.showProgressDialog(getActivity(), getString(R.string.wait_for_submit));
        // The progress dialog opened above is cancelled first in both callbacks.
        VolleyLoader.doPost(getActivity(), url, map, new VolleyLoader.ResponseLister() {

            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                Tips.cancelProgressDialog();
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    // Status 0 updates the cache and goes back. The server's description is shown
                    // as a toast whatever the status.
                    if (baseResponse.getStatus() == 0) {
                        updateContactCache();
                        back();
                    }
                    Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                } catch (JSONException e) {
                    // A body that cannot be parsed shows the generic load-error toast instead of a
                    // description.
                    Tips.showToastDailog(getActivity(), getString(R.string.common_tips_load_error));
                }
            }

            @Override
            public void onErrorResponse() {
                Tips.cancelProgressDialog();
                // A request failure shows the failure toast, and the cache is left unchanged.
                Tips.showToastDailog(getActivity(), getString(R.string.text_delete_group_memeber_failed));
            }
        });
    }

    /**
     * description 编辑更新联系人组的缓存数据
     */
    private void updateContactCache() {
        // The timing prints only log progress and do not affect the cache.
        DebugUtil.print_e("开始时间： " + System.currentTimeMillis());
        // The cached members are read before the group's rows are deleted, so former members are
        // still known afterwards.
        List<ContactListInfo> listInGroup = SqlFactory.getInstance(getActivity()).queryContact(mGroupId, "");
        SqlFactory.getInstance(getActivity()).deleteContactByGroupId(mGroupId);
        // groupId is the group stored in shared data under "NO_GROUP"; list holds the contacts
        // cached under it.
        String groupId = ShareUtils.getSingleData(getActivity(), "NO_GROUP");
        List<ContactListInfo> list = SqlFactory.getInstance(getActivity()).queryContact(groupId, "");
        // All contacts are queried after the delete, so a former member appears here only if it is
        // still cached under another group.
        List<ContactListInfo> contactList = SqlFactory.getInstance(getActivity()).queryContact("", "");
        List<String> contactIdList = new ArrayList<String>();
        for(ContactListInfo contact : contactList) {
            contactIdList.add(contact.getId());
        }
        if (mSelectList != null && mSelectList.size() > 0) {
            List<String> deleteContactId = new ArrayList<String>();
            List<ContactListInfo> tempList = new ArrayList<ContactListInfo>();
            // Collects former members whose id is neither still in the cache nor selected; these
            // are filed under the NO_GROUP group.
            for (int k = 0; k < listInGroup.size(); k++) {
                boolean isInGroup = false;
                if(contactIdList.contains(listInGroup.get(k).getId())) {
                    isInGroup = true;
                }
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (listInGroup.get(k).getId().equals(mSelectList.get(i).getId())) {
                        isInGroup = true;
                        break;
                    }
                }
                if (!isInGroup) {
                    tempList.add(listInGroup.get(k));
                }
            }
            // Collects the ids of selected contacts that sit in the NO_GROUP list, so they can be
            // passed to deleteContactList before the selection is added under mGroupId.
            for (int i = 0; i < mSelectList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId().equals(mSelectList.get(i).getId())) {
                        deleteContactId.add(list.get(j).getId());
                        break;
                    }
                }
            }
            DebugUtil.print_e("数据循环处理，不缓存时间：" + System.currentTimeMillis());
            // Example: members A and B, selection B and C, C under NO_GROUP, and A cached nowhere
            // else. A is added under NO_GROUP, C's id is passed to deleteContactList, and B and C
            // are added under mGroupId.
            SqlFactory.getInstance(getActivity()).addContactList(groupId, tempList);
            SqlFactory.getInstance(getActivity()).deleteContactList(deleteContactId);
            SqlFactory.getInstance(getActivity()).addContactList(mGroupId, mSelectList);
        } else {
            // With an empty selection, each former member that queryByContactId reports as absent
            // is added under NO_GROUP, and no contact is added under mGroupId.
            List<ContactListInfo> tempListInGroup = new ArrayList<ContactListInfo>();
            for (int k = 0; k < listInGroup.size(); k++) {
                boolean isInGroup = SqlFactory.getInstance(getActivity()).queryByContactId(listInGroup.get(k).getId());
                if(!isInGroup) {
                    tempListInGroup.add(listInGroup.get(k));
                }
            }
            SqlFactory.getInstance(getActivity()).addContactList(groupId, tempListInGroup);
        }
        DebugUtil.print_e("结束时间： " + System.currentTimeMillis());
    }
}
