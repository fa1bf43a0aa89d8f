/*
 * Builds an editable contact list for the phone number stored under "BIND_PHONE". Contacts are
 * read from the local store, and each one whose phone also appears in the common-contact query
 * gets status 1. bindData does all of this synchronously: it copies the contacts into new records
 * that carry a first-letter key, sorts them with PinyinComparator, and gives the sorted copy to
 * the adapter. A side bar jumps to a letter's first row. A head row opens the group screen, the
 * title's right button opens a blank link-man screen, and tapping a row opens that contact by id.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.ContactEditAdapter;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.sortview.PinyinComparator;
import cn.talvotor.shell.netmeeting.views.sortview.SideBar;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录编辑
 */
public class ContactEditFragment extends MeetingBaseFragment implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    private SideBar mSideBar;
    private XListView mContactView;

    private CharacterParser mCharacterParser;
    private List<ContactListInfo> mContactList = new ArrayList<ContactListInfo>();
    private ContactEditAdapter mContactAdapter;

    /**
     * Holds the sorted copies the adapter is showing; onItemClick indexes into this list, not into
     * mContactList.
     */
    private List<ContactListInfo> mSortContactList;
    private PinyinComparator mPinyinComparator;

    private CommonLoadingView mLoading;
    private FrameLayout mFrameLayout;
    private RelativeLayout mGroupLayout;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_edit_contact, null);
        mContactView = (XListView) view.findViewById(R.id.contact_list);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        // Pull-to-refresh and load-more are both turned off, so the list is loaded once in
        // bindData and never paged.
        mContactView.setPullLoadEnable(false);
        mContactView.setPullRefreshEnable(false);

        mLoading = (CommonLoadingView) view.findViewById(R.id.common_loadingview);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_edit_contact));
        super.setRightText(getString(R.string.text_create_contact));
        initRoomStatus(true);

        mContactView.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        mContactView.setDividerHeight(1);

        mTopView.getRightLayout().setOnClickListener(this);
        mTopView.getLeftLayout().setOnClickListener(this);

        mContactView.setOnItemClickListener(this);

        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();

        // The adapter starts on the empty initial list; it only shows contacts once comparaContact
        // hands it the sorted copy.
        mContactAdapter = new ContactEditAdapter(getActivity(), mContactList);
        mContactView.setAdapter(mContactAdapter);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The section is looked up by the first character of the touched letter. -1 means
                // no contact falls under it, and then the scroll position is left as it was.
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mContactView.setSelection(position);
                }
            }
        });

        mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", ShareUtils.getSingleData(
                AppMainForMelderia.getApp(), "BIND_PHONE"));

        List<ContactListInfo> commonList = SqlFactory.getInstance(AppMainForMelderia.getApp()).queryCommonContactByPhone(
                ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));

        // For each contact, the common list is scanned until the first equal phone is found and
        // the contact is marked with status 1. Contacts with no match keep the status they were
        // loaded with.
        for (int i = 0; i < mContactList.size(); i++) {
            for (int j = 0; j < commonList.size(); j++) {
                if (mContactList.get(i).getPhone().equals(commonList.get(j).getPhone())) {
                    mContactList.get(i).setLinkManStatus(1);
                    break;
                }
            }
        }

        // Loading is synchronous within bindData, so the spinner is hidden and the content shown
        // before the sort, and nothing is displayed until this method returns.
        mLoading.hiddenLoadingView();
        mFrameLayout.setVisibility(View.VISIBLE);

        comparaContact(mContactList);

        // The head row is added after the adapter is set, and it shifts every row's position that
        // the list reports.
        mContactView.addHeaderView(bindHeadView());
    }

    private View bindHeadView() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.common_group_head_views, null);
        mGroupLayout = (RelativeLayout) view.findViewById(R.id.contact_edit_layout);
        mGroupLayout.setOnClickListener(this);
        return view;
    }

    /**
     * 排序联系人
     */
    private void comparaContact(List<ContactListInfo> list) {
        // 调用汉字工具类将数据源转化为一个List<ContactListInfo>
        mSortContactList = filledData(list);

        // 调用数组工具类 根据 a-z进行排序源数据
        Collections.sort(mSortContactList, mPinyinComparator);

        mContactAdapter.notifyListView(mSortContactList);
    }

    /**
     * 填充数据
     */
    private List<ContactListInfo> filledData(List<ContactListInfo> list) {
        List<ContactListInfo> mSortList = new ArrayList<ContactListInfo>();
        // Each contact is copied into a new record, so the sort letters are set on the copies and
        // the list from the store is left unchanged.
        for (int i = 0; i < list.size(); i++) {
            ContactListInfo contactListInfo = new ContactListInfo();
            contactListInfo.setName(list.get(i).getName());
            contactListInfo.setPhone(list.get(i).getPhone());
            contactListInfo.setFamilyName(list.get(i).getFamilyName());
            contactListInfo.setId(list.get(i).getId());
            contactListInfo.setCheckStatus(list.get(i).getCheckStatus());
            contactListInfo.setLinkManStatus(list.get(i).getLinkManStatus());
            contactListInfo.setIndex(list.get(i).getIndex());

            // 汉字转换成拼音
            String pinyin = mCharacterParser.getSelling(list.get(i)
                    .getName());
            // Only the first letter of the pinyin is kept and upper-cased. A name whose pinyin
            // starts with "z" gets "Z", and one starting with a digit or a symbol fails the A–Z
            // test and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                contactListInfo.setSortLetters(sortString.toUpperCase());
                contactListInfo.setSortShowLetters(sortString.toUpperCase());
            } else {
                contactListInfo.setSortLetters("#");
                contactListInfo.setSortShowLetters("#");
            }
            mSortList.add(contactListInfo);
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout:
                // Unlike the row click, this case passes empty strings and a third argument of 0
                // instead of a contact id.
                replace(R.id.activity_no_login, ContactLinkManFragment.newInstace("", "", 0));
                break;
            case R.id.contact_edit_layout:
                replace(R.id.activity_no_login, new ContactGroupFragment());
                break;
            case R.id.left_layout:
                finishActivity(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Two is subtracted because the list view counts rows that sit ahead of the contacts,
        // among them the head row added in bindData, so position 2 maps to the first sorted
        // contact.
        replace(R.id.activity_no_login, ContactLinkManFragment.newInstace(mSortContactList.get(position - 2).getId(), ""));
    }
}
