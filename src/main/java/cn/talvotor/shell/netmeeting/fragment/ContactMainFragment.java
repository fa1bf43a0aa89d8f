/*
 * Base fragment for a contact picker that chooses people for a phone meeting, with a group-tab
 * list beside an alphabetical contact list. Contacts are read from the local SQL store for the
 * checked group and sorted by pinyin before each display. A selection lives in two lists held by
 * ContactAdapter, the click list and the part list, and in each contact's check status: 0 is free,
 * 1 is picked, and 2 is already a participant. A network refresh rewrites the database on a worker
 * thread and then posts message 7 to mHandler, which redraws the views. Helper screens return
 * through one-shot EventBus handlers, and openMeeting posts the click list to the server.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.adapter.BottomHeaderAdapter;
import cn.talvotor.shell.netmeeting.adapter.ContactAdapter;
import cn.talvotor.shell.netmeeting.adapter.GroupAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.ContactEvent;
import cn.talvotor.shell.netmeeting.event.ContactMobilePhoneEvent;
import cn.talvotor.shell.netmeeting.event.SearchEvent;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactMainInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactTabInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.popupwindow.ContactImportPopupWindow;
import cn.talvotor.shell.netmeeting.views.popupwindow.CustomContactWindow;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.sortview.PinyinComparator;
import cn.talvotor.shell.netmeeting.views.sortview.SideBar;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.StayViewListener;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录父类.
 */
public abstract class ContactMainFragment extends MeetingBaseFragment implements View.OnClickListener, BottomHeaderAdapter.OnItemClickListener, XListView.IXListViewListener {

    /**
     * 通讯录数据列表:右边动态改变的列表
     */
    protected List<ContactListInfo> mContactList = new ArrayList<ContactListInfo>();
    /**
     * Group tabs shown by mGroupAdapter. SaveContacts replaces this list wholesale from the
     * database, and handler message 7 pushes it into the adapter.
     */
    protected List<ContactTabInfo> mGroupList = new ArrayList<ContactTabInfo>();
    protected CharacterParser mCharacterParser;
    protected ContactAdapter mContactAdapter;
    protected GroupAdapter mGroupAdapter;
    protected LinearLayout mLayout;
    /**
     * mCharacterParser and mPinyinComparator are used only by comparaContact, and both are
     * assigned in bindData.
     */
    protected PinyinComparator mPinyinComparator;
    /**
     * 透明滑块
     */
    protected View mHiddenView;
    /**
     * Floating copy of the select-all icon shown by mHiddenView. Every icon change in this class
     * sets both this view and mSelectView, so the two stay alike.
     */
    protected ImageView mHiddenSelectView;
    protected RelativeLayout mHiddenLayout;
    protected RelativeLayout mJoinLayout;
    /**
     * Horizontal row of selected contacts inside mJoinLayout. It is fed by mHeadAdapter2 and laid
     * out by lManager.
     */
    protected RecyclerView mHorizontalListView;
    /**
     * mHeadAdapter is placed in the login activity's head list and notifyHeadData replaces it.
     * mHeadAdapter2 feeds this fragment's own row.
     */
    protected BottomHeaderAdapter mHeadAdapter;
    protected BottomHeaderAdapter mHeadAdapter2;

    protected StayViewListener mScrollListener;

    /**
     * Static and public, so every instance of every subclass shares one list, and it outlives any
     * single fragment. It holds the contacts added through the temporary-contact screen, and
     * refreshClear and a successful openMeeting empty it.
     */
    public static List<ContactListInfo> mTempList = new ArrayList<>();
    /**
     * Static twin of mTempList that only contactEvent fills, when the position is not 0 or 1. It
     * is cleared in the same places as mTempList.
     */
    protected static List<ContactListInfo> mTempListT = new ArrayList<>();
    /**
     * contactEvent sets this to true only in positions 0 and 1, and nothing in this class reads
     * it.
     */
    protected boolean hadAddTempPerson;

    protected CommonLoadingView mLoadingView;
    protected ListView mGroupListView;
    protected XListView mContactListView;
    protected SideBar mSideBar;
    protected RelativeLayout mMainLayout;

    protected ImageButton mSetBtn;
    /**
     * 全选按钮
     */
    protected RelativeLayout mSelectLayout;
    protected CustomContactWindow mCustomContactWindow;
    /**
     * 搜索按钮
     */
    protected RelativeLayout mSearchLayout;
    /**
     * 全选ICON
     */
    protected ImageView mSelectView;
    protected Button mJonBtn;
    /**
     * Numbers of people already in the meeting. In positions other than 2, contacts whose phone
     * matches one of these get check status 2 and cannot be picked again.
     */
    protected List<PartStatusInfo> mPartList = new ArrayList<>();

    protected TextView noContactTv;
    /**
     * 当前所处页面标识: 0, 1, 2
     */
    private int mPosition = 2;
    /**
     * Prefix of the join button label, applied by setJoinButton.
     */
    private String mFromStr = "";

    @Override
    protected void initBundle(Bundle bundle) {

    }

    /**
     * Finds the views and sets up the lists. Contact and group lists get 1-pixel dividers, and the
     * contact list never loads more on pull-up.
     */
    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact, null);
        mGroupListView = (ListView) view.findViewById(R.id.constact_tab_listview);
        mGroupListView.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        mGroupListView.setDividerHeight(1);
        mContactListView = (XListView) view.findViewById(R.id.phone_contact_list);
        mContactListView.setPullLoadEnable(false);
        // bindView reads the position here, so a subclass must call pushPosition before this runs
        // if it wants something other than the default 2. In mode 2 pull-to-refresh is on and ends
        // in onRefresh.
        if (getPosition() == 2) {
            mContactListView.setPullRefreshEnable(true);
        } else {
            mContactListView.setPullRefreshEnable(false);
        }
        mContactListView.setXListViewListener(this);
        mContactListView.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        mContactListView.setDividerHeight(1);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mSetBtn = (ImageButton) view.findViewById(R.id.constact_tab);
        mLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
        mHiddenView = view.findViewById(R.id.hiddenLayout);
        mHiddenLayout = (RelativeLayout) mHiddenView.findViewById(R.id.hidden_contact_all_select_layout);
        mHiddenLayout.setOnClickListener(this);
        mHiddenSelectView = (ImageView) mHiddenView.findViewById(R.id.hidden_contact_all_select);
        mJoinLayout = (RelativeLayout) view.findViewById(R.id.contact_join_layout);
        mJonBtn = (Button) view.findViewById(R.id.join_button);
        mHorizontalListView = (RecyclerView) view.findViewById(R.id.horizontal_listview);
        mMainLayout = (RelativeLayout) view.findViewById(R.id.contact_main_layout);
        mLoadingView = (CommonLoadingView) view.findViewById(R.id.common_loadingview);
        // Lays out the selected-contacts row horizontally.
        lManager = new LinearLayoutManager(getActivity());
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalListView.setLayoutManager(lManager);
        initLeftImage(false);
        return view;
    }

    private LinearLayoutManager lManager;

    @Override
    protected void bindData() {
        // Wires adapters and listeners after bindView. The order matters because later steps use
        // views and adapters built earlier in this method.
        super.setTitle(getString(R.string.tab_contact));
        super.setRightImage(getResources().getDrawable(R.drawable.common_mobile_phone_selector));
        mTopView.getRightLayout().setOnClickListener(this);
        mSetBtn.setOnClickListener(this);
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        // The adapter gets the current mContactList, the handler and the shared mTempList. Later
        // code reassigns mContactList and hands new rows to the adapter through notifyListView,
        // and reads mContactAdapter.getContactList() when it needs the rows on screen.
        mContactAdapter = new ContactAdapter(getActivity(), mContactList, mHandler, mTempList);
        mContactListView.setAdapter(mContactAdapter, getClass());
        mContactAdapter.setParentListView(mContactListView);
        // Both head adapters are built over the adapter's click list, so the login activity's head
        // row and this fragment's row start from the same selections.
        mHeadAdapter = new BottomHeaderAdapter(getActivity(), mContactAdapter.getClickPartList());
        if (MeetingLoginActivity.getInstance() != null && MeetingLoginActivity.getInstance().getHeadListView() != null)
            MeetingLoginActivity.getInstance().getHeadListView().setAdapter(mHeadAdapter);
        mHeadAdapter2 = new BottomHeaderAdapter(getActivity(), mContactAdapter.getClickPartList());
        mHorizontalListView.setAdapter(mHeadAdapter2);

        mGroupAdapter = new GroupAdapter(mGroupList, getActivity(), mHandler);
        mGroupListView.setAdapter(mGroupAdapter);

        // bindHeadView must run before StayViewListener is built, because it assigns
        // mSelectLayout, which the listener receives.
        mContactListView.addHeaderView(bindHeadView());
        mScrollListener = new StayViewListener(mHiddenView, mSelectLayout, mHandler);
        mContactListView.setListViewOnScrollListener(mScrollListener);
        mScrollListener.setViewShow(true);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no row for that letter, so the list does not move.
                // Otherwise the header-view count is added so the jump lands on the contact row
                // and not on the header.
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mContactListView.setSelection(position + mContactListView.getHeaderViewsCount());
                    mScrollListener.computTask(mContactListView.getSelectedItemPosition());
                }

            }
        });
        bindSunView();
        // Initial left button: mode 1 and mode 0 show back text with a back icon, and mode 2 shows
        // the create icon. controlLeftButton restores these same choices when the selection
        // becomes empty.
        if (mPosition == 1) {
            mTopView.setLeftText("会控", R.drawable.common_back_selector);
        } else if (mPosition == 0) {
            mTopView.setLeftText(getString(R.string.go_back), R.drawable.common_back_selector);
        } else
            super.setLeftImage(getResources().getDrawable(R.drawable.common_create_part_selector));

        // Shows the empty-list text or the select-all row for the adapter's initial rows.
        setAllSelectAndNoContact();
    }

    /**
     * Subclass hook, called from bindData after the adapters, header and scroll listener are wired
     * and before the left button is set.
     */
    protected abstract void bindSunView();

    /**
     * 绑定联系人列表头部视图
     */
    protected View bindHeadView() {
        // Inflates the header added above the contact rows, with the select-all row, the search
        // row and the empty-list text. It assigns the fields that setAllSelectAndNoContact and
        // StayViewListener need.
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_contact_head_views, null);
        mSelectLayout = (RelativeLayout) view.findViewById(R.id.contact_all_select_layout);
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.contact_search_layout);
        mSelectView = (ImageView) view.findViewById(R.id.contact_all_select);
        noContactTv = (TextView) view.findViewById(R.id.no_contact);
        mSelectLayout.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mSelectView.setBackgroundResource(R.drawable.common_icon_select);
        mHiddenSelectView.setBackgroundResource(R.drawable.common_icon_select);
        return view;
    }

    /**
     * Called on handler message 2. While any contact is in the click list, the left button becomes
     * a cancel-all text, passed with icon 0 in modes 0 and 1. Otherwise it returns to that mode's
     * default.
     */
    private void controlLeftButton() {
        if (mContactAdapter.getClickPartList().size() > 0) {
            if (mPosition == 1 || mPosition == 0) {
                mTopView.setLeftText("全部取消", 0);
            } else
                mTopView.setLeftText("全部取消");
        } else {
            if (mPosition == 1) {
                mTopView.setLeftText("会控", R.drawable.common_back_selector);
            } else if (mPosition == 0) {
                mTopView.setLeftText(getString(R.string.go_back), R.drawable.common_back_selector);
            } else
                mTopView.setLeftImage(getResources().getDrawable(R.drawable.common_create_part_selector));
        }
    }

    /**
     * 临时群 添加联系人完成事件
     *
     * @param event
     */
    public void contactEvent(ContactEvent event) {
        // Registered by onClick on right_layout to receive contacts made on the temporary-contact
        // screen. It unregisters this fragment at the end even when the event list is null or
        // empty. The new contacts go into the shared mTempList, the shown list, the click list and
        // the part list, so they appear picked.
        if (event.getContactList() != null && event.getContactList().size() > 0) {
            mContactList = mContactAdapter.getContactList();
            mTempList.addAll(event.getContactList());
            mContactList.addAll(event.getContactList());
            mContactAdapter.addClickPartList(event.getContactList());
            mContactAdapter.addPartList(event.getContactList());
            // The sorted copy goes to the adapter, and bindSelectView then updates the select-all
            // state from mContactList.
            mContactAdapter.notifyListView(comparaContact(mContactList));
            setAllSelectAndNoContact();
            mContactAdapter.bindSelectView(mContactList);
            if (mPosition != 0 && mPosition != 1) {
                mTempListT.addAll(event.getContactList());
                // After the new temporary contacts are appended to mTempListT, every contact in
                // the shared mTempList has its check status reset to 0.
                for (ContactListInfo info : mTempList) {
                    info.setCheckStatus(0);
                }
                notifyHeadData(mContactAdapter.getClickPartList());
                if (MeetingLoginActivity.getInstance() != null)
                    MeetingLoginActivity.getInstance().showLayout();
                // Uses the click-list size minus one as the list position, so with 3 picked
                // contacts the list scrolls to position 2.
                mContactListView.setSelection(mContactAdapter.getClickPartList().size() - 1);
            } else {
                // In modes 0 and 1, message 1 refreshes either the in-fragment head row or the
                // login activity's row, depending on whether mJoinLayout is visible.
                mHandler.sendEmptyMessage(1);
                mContactListView.setSelection(mContactAdapter.getClickPartList().size() - 1);
                hadAddTempPerson = true;
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 搜索页面添加联系人完成事件
     *
     * @param event 自定义事件
     */
    public void searchEvent(SearchEvent event) {
        // Registered by the search click to handle the result of the search screen. After
        // setGroupId it reloads the rows for the adapter's group id and redraws them. It then
        // checks only the tabs whose id is "" or "0", and finally picks the searched phone if one
        // came back.
        mGroupAdapter.setGroupId();
        mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), mGroupAdapter.getGroupId(),
                mContactAdapter.getPartList());
        if ("".equals(mGroupAdapter.getGroupId())) { // 查询所有联系人,需要添加临时群中联系人
            mContactList.addAll(mTempList);
        }
        // Marks current participants with status 2 in modes 0 and 1, using the same rule as
        // handler message 0.
        if (mPosition != 2) {
            for (int i = 0; i < mContactList.size(); i++) {
                for (int j = 0; j < mPartList.size(); j++) {
                    if (mContactList.get(i).getPhone().equals(mPartList.get(j).getNumber())) {
                        mContactList.get(i).setCheckStatus(2);
                    }
                }
            }
        }
        mContactAdapter.notifyListView(comparaContact(mContactList));
        setAllSelectAndNoContact();
        mHiddenView.setVisibility(View.GONE);
        mContactAdapter.bindSelectView(mContactList);
        for (ContactTabInfo cti : mGroupList) {
            if ("".equals(cti.getGroupId()) || "0".equals(cti.getGroupId())) {
                cti.setCheck(true);
            } else {
                cti.setCheck(false);
            }
        }
        mGroupAdapter.notifyGroup(mGroupList); // 更新 TAB listview
        // Picks the first row with the searched phone whose status is 0. If the phone is on two
        // rows, first with status 2 and then with status 0, the second row is chosen. If no row
        // has status 0, contactListInfo stays null and nothing is added, but the views are still
        // refreshed.
        if (event.getPhone() != null && event.getPhone().length() > 0) {
            int selectedIndex = 0;
            // Reads the adapter's rows after notifyListView, so selectedIndex is an index into the
            // sorted rows shown on screen.
            mContactList = mContactAdapter.getContactList();
            ContactListInfo contactListInfo = null;
            for (int i = 0; i < mContactList.size(); i++) {
                if (mContactList.get(i).getPhone().equals(event.getPhone()) && mContactList.get(i).getCheckStatus() == 0) {
                    contactListInfo = mContactList.get(i);
                    mContactList.get(i).setCheckStatus(1);
                    selectedIndex = i;
                    break;
                }
            }
            boolean isInClickPartList = false; // 已被选中的列表,重复点击并不影响结果
            boolean isInPartList = false; // 待拨打列表
            // Duplicates are found by phone, not by object, so a number already picked through
            // another row is not added twice.
            for (int i = 0; i < mContactAdapter.getClickPartList().size(); i++) {
                if (mContactAdapter.getClickPartList().get(i).getPhone().equals(event.getPhone())) {
                    isInClickPartList = true;
                    break;
                }
            }

            if (!isInClickPartList && contactListInfo != null) {
                mContactAdapter.getClickPartList().add(contactListInfo);
            }

            for (int i = 0; i < mContactAdapter.getPartList().size(); i++) {
                if (mContactAdapter.getPartList().get(i).getPhone().equals(event.getPhone())) {
                    isInPartList = true;
                    break;
                }
            }
            if (!isInPartList && contactListInfo != null) {
                mContactAdapter.getPartList().add(contactListInfo);
            }
            mContactAdapter.notifyListView(comparaContact(mContactList));
            setAllSelectAndNoContact();
            if (mContactAdapter.getClickPartList().size() > 0) {
                if (MeetingLoginActivity.getInstance() != null)
                    MeetingLoginActivity.getInstance().showLayout(); // 底部按钮显示
            }
            // Modes 0 and 1 update the join button count, and mode 2 rebuilds the login activity's
            // head row.
            if (mPosition != 2) {
                setJoinButton(mContactAdapter.getClickPartList().size());
            } else
                notifyHeadData(mContactAdapter.getClickPartList()); // 底部头像区域刷新
            mContactAdapter.bindSelectView(mContactList); // listview 刷新
            mContactListView.setSelection(selectedIndex);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 导入本地手机通讯录联系人成功,刷新数据
     *
     * @param cmpe 自定义事件类型
     */
    public void leadSuccess(ContactMobilePhoneEvent cmpe) {
        // Registered from the import choice of the create popup. When adapters exist, it checks
        // only tab "0", clears every selection and the temporary lists through refreshClear, and
        // reloads contacts from the server. It unregisters only this event type.
        if (mGroupAdapter != null && mGroupList != null) {
            for (int i = 0; i < mGroupList.size(); i++) {
                ContactTabInfo cti = mGroupList.get(i);
                cti.setCheck("0".equals(cti.getGroupId()));
            }
            refreshClear();
            Tips.showProgressDialog(getActivity(), getString(R.string.common_progress_dialog));
            getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
        }

        EventBus.getDefault().unregister(this, ContactMobilePhoneEvent.class);
    }

    /**
     * Busy flag for the contact request. While it is true, further calls to getNetContactData
     * return at once. It is cleared on a non-zero status, an exception, a network failure, or by
     * handler message 7 after the database save.
     */
    private boolean isGetNetContactData; // 标志通讯录网络请求是否为空闲状态,请求成功或失败:就置为空闲状态
    /**
     * When true, request errors only stop the pull indicator and do not replace the screen with
     * mLoadingView's error view and retry button.
     */
    private boolean isPullRefresh = false; //【XListView】是否为下拉刷新事件引起的网络数据请求
    /**
     * 从网络获取最新通讯录数据
     */
    protected void getNetContactData(String url) {
        // Only one request can run at a time, and the flag is set before the asynchronous post so
        // a second call made meanwhile is ignored.
        if (!isGetNetContactData) {
            isGetNetContactData = true;
            // Posts with no parameters, and the reply arrives in the callbacks below.
            OkHttpUtil.postEncodeByGbk2312(url, null, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                        ContactMainInfo contactMainInfo = jsonObjectParse.parseContactResponse();
                        // If the fragment has been detached, the callback returns after parsing
                        // and before touching any view.
                        if (!isAdded()) return;  // 本界面不可见了,这里不处理
                        // Status 0 hands the data to SaveContacts. The busy flag then stays set
                        // until the thread posts message 7.
                        if (contactMainInfo.getStatus() == 0) {
                            // 更新界面
                            mSelectLayout.setVisibility(View.VISIBLE);
                            new SaveContacts(contactMainInfo).start();
                        } else {
                            isGetNetContactData = false;
                            if (!isPullRefresh) {
                                mLoadingView.showErrorLoadingView("暂无联系人");
                                // The error view's retry button calls this method again with the
                                // same contact-list URL.
                                mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
                                    @Override
                                    public void onCommonLoadClick(int viewId) {
                                        getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
                                    }
                                });
                            }
                            mContactListView.stopRefresh();
                        }
                        mSelectLayout.setVisibility(View.GONE);
                        Tips.cancelProgressDialog();
                    } catch (Exception e) {
                        // Any exception in this callback, including JSON parsing, clears the busy
                        // flag, stops the refresh and closes the progress dialog.
                        isGetNetContactData = false;
                        mContactListView.stopRefresh();
                        Tips.cancelProgressDialog();
                        if (!isPullRefresh) {
                            mLoadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
                            mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
                                @Override
                                public void onCommonLoadClick(int viewId) {
                                    getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    // The busy flag is cleared even when detached, while the view work runs only
                    // when the fragment is still added.
                    isGetNetContactData = false;
                    if (isAdded()) {
                        mSelectLayout.setVisibility(View.GONE);
                        Tips.cancelProgressDialog();
                        if (!isPullRefresh) {
                            mLoadingView.showErrorLoadingView(getString(R.string.text_get_newest_contact_data_failed));
                            mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
                                @Override
                                public void onCommonLoadClick(int viewId) {
                                    getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
                                }
                            });
                        }
                        mContactListView.stopRefresh();
                    }
                }

            });

        }
    }

    /**
     * 对传递过来的联系人列表进行升序排序返回，这里是将汉字转换成拼音之后比较。
     *
     * @param list 待填充的联系人列表
     * @return 下标排序后的联系人列表
     */
    protected List<ContactListInfo> comparaContact(List<ContactListInfo> list) {
        // SqlPhoneUtil.fillData prepares the rows with mCharacterParser, and its result is sorted
        // with mPinyinComparator. Callers must use the returned list, not the argument.
        List<ContactListInfo> mSortContactList = SqlPhoneUtil.fillData(list, mCharacterParser);
        Collections.sort(mSortContactList, mPinyinComparator); //升序排序
        return mSortContactList;
    }

    /**
     * Rebuilds the local contact store from a server response. It clears the tab, contact and
     * common-contact tables before saving, so the stored data always matches the latest response.
     * It then reloads the all-contacts list and flags numbers already in mPartList with status 2
     * (unless in mode 2), and posts message 7. It reads the app's context and strings, not the
     * fragment's, because the screen may be gone before the thread ends.
     */
    class SaveContacts extends Thread {
        private final ContactMainInfo contactMainInfo;

        public SaveContacts(ContactMainInfo info) {
            contactMainInfo = info;
        }

        @Override
        public void run() {
            SqlFactory.getInstance(getActivity()).clearContactTab();
            SqlFactory.getInstance(getActivity()).clearContact();
            SqlFactory.getInstance(getActivity()).clearCommonContact();
            saveData(contactMainInfo);
            // The group list and contact list are reassigned on this worker thread. Message 7 then
            // pushes them into the adapters on the handler's thread.
            mGroupList = SqlFactory.getInstance(getActivity()).queryContactTab();
            mContactList.clear();
            mContactList = SqlPhoneUtil.getContactByGroup(AppMainForMelderia.getApp(), "", mContactAdapter.getPartList());
            if (mPartList != null && mPosition != 2) {
                for (ContactListInfo cli : mContactList) {
                    for (PartStatusInfo psi : mPartList) {
                        if (cli.getPhone().equals(psi.getNumber())) {
                            cli.setCheckStatus(2);
                        }
                    }
                }
            }
            // Message 7 redraws the lists, hides the loading view, clears the busy flag and stops
            // the pull refresh.
            mHandler.sendEmptyMessage(7);
        }
    }

    /**
     * 保存通讯录数据
     *
     * @param contactMainInfo
     */
    protected void saveData(ContactMainInfo contactMainInfo) {
        // Writes the server response into the local store, timing the write in the debug log.
        DebugUtil.print_e("开始时间： " + System.currentTimeMillis());
        // Adds the "0" all-contacts tab, whose count is the number of group entries in the
        // response.
        SqlFactory.getInstance(getActivity()).addContactTab("0", AppMainForMelderia.getApp().getString(R.string.text_contact_all),
                contactMainInfo.getList().size() + "");
        ShareUtils.saveSingleData(AppMainForMelderia.getApp(), "CONTACT_LAST_UPDATE_TIME", contactMainInfo.getModiTime());
        // Both maps key each group id to its contacts. Contacts with linkManStatus 1 go into map
        // and are written to both the contact table and the common-contact table. All others go
        // into map2 and are written to the contact table only.
        Map<String, List<ContactListInfo>> map = new HashMap<>();
        Map<String, List<ContactListInfo>> map2 = new HashMap<>();
        for (int i = 0; i < contactMainInfo.getList().size(); i++) {
            //存储未分组在 ShareUtils中
            if (contactMainInfo.getList().get(i).getName().equals("未分组")) {
                // Stores the id of the group with this name under NO_GROUP, and if several groups
                // share the name, the last one wins.
                ShareUtils.saveSingleData(AppMainForMelderia.getApp(), "NO_GROUP", contactMainInfo.getList().get(i).getId());
            }
            // A group with no contacts gets no map key, but addContactTabList below still saves
            // every group as a tab.
            if (contactMainInfo.getList().get(i).getContactList().size() > 0) {
                map.put(contactMainInfo.getList().get(i).getId(), new ArrayList<ContactListInfo>());
                map2.put(contactMainInfo.getList().get(i).getId(), new ArrayList<ContactListInfo>());
                for (int j = 0; j < contactMainInfo.getList().get(i).getContactList().size(); j++) {
                    ContactListInfo infoObj = contactMainInfo.getList().get(i).getContactList().get(j);
                    if (infoObj.getLinkManStatus() == 1) {
                        map.get(contactMainInfo.getList().get(i).getId()).add(infoObj);
                    } else {
                        map2.get(contactMainInfo.getList().get(i).getId()).add(infoObj);
                    }
                }
            }
        }
        SqlFactory.getInstance(getActivity()).addContactTabList(contactMainInfo.getList());
        // The database calls are skipped when a map is empty.
        if (!map.isEmpty()) {
            SqlFactory.getInstance(getActivity()).addContactList(map);
            SqlFactory.getInstance(getActivity()).addCommonContactList(map);
        }
        if (!map2.isEmpty()) {
            SqlFactory.getInstance(getActivity()).addContactList(map2);
        }

        DebugUtil.print_e("结束时间： " + System.currentTimeMillis());
    }

    /**
     * 设置全选按钮状态
     *
     * @param isSelect
     * @param list
     */
    private void setAllSelectIcon(boolean isSelect, List<ContactListInfo> list) {
        // Sets the focused icon on both select-all views when isSelect is true, and the plain icon
        // otherwise.
        if (isSelect) {
            mSelectView.setBackgroundResource(R.drawable.common_icon_select_focus);
            mHiddenSelectView.setBackgroundResource(R.drawable.common_icon_select_focus);
        } else {
            mSelectView.setBackgroundResource(R.drawable.common_icon_select);
            mHiddenSelectView.setBackgroundResource(R.drawable.common_icon_select);
        }
    }

    /**
     * 全选或全部取消
     *
     * @param list      联系人列表
     * @param isAllCheck 是否全部取消
     */
    protected void saveTempData(List<ContactListInfo> list, boolean isAllCheck) {
        // Selects or clears every row of list and keeps the click and part lists in step. With
        // isAllCheck true, status 1 becomes 0 and the picked entry is removed. Status 2 rows stay
        // as they are. For example, rows with status 0, 1 and 2: clearing leaves 0, 0 and 2, while
        // selecting makes them 1, 1 and 2.
        for (int i = 0; i < list.size(); i++) {
            if (isAllCheck) {
                if (list.get(i).getCheckStatus() == 1) {
                    list.get(i).setCheckStatus(0);
                }
                // Matches by phone and removes the click-list entry, plus the entry equal to it in
                // the part list, then stops at the first match. A status-2 row fails the status
                // test, so its entry stays.
                for (int j = 0; j < mContactAdapter.getClickPartList().size(); j++) {
                    if (mContactAdapter.getClickPartList().get(j).getPhone()
                            .equals(list.get(i).getPhone()) && list.get(i).getCheckStatus() == 0) {
                        mContactAdapter.getPartList().remove(mContactAdapter.getClickPartList().get(j));
                        mContactAdapter.getClickPartList().remove(j);
                        break;
                    }
                }
            } else {
                // Only free rows are picked, so a row already at 1 is not appended twice and
                // participants with status 2 are never added.
                if (list.get(i).getCheckStatus() == 0) {
                    list.get(i).setCheckStatus(1);
                    mContactAdapter.getClickPartList().add(list.get(i));
                    mContactAdapter.getPartList().add(list.get(i));
                }
            }
        }
        // Selecting shows the login activity's bottom bar if it is hidden. Clearing hides it only
        // once the click list is empty.
        if (!isAllCheck) {
            if (MeetingLoginActivity.getInstance() != null &&
                    MeetingLoginActivity.getInstance().getLayout().getVisibility() == View.GONE)
                MeetingLoginActivity.getInstance().showLayout(); // 底部按钮显示
        } else {
            if (MeetingLoginActivity.getInstance() != null && mContactAdapter.getClickPartList().size() == 0) {
                MeetingLoginActivity.getInstance().hiddenLayout();
            }
        }
        mContactAdapter.notifyListView(comparaContact(list));
        setAllSelectAndNoContact();
        mContactAdapter.bindSelectView(list);
        // Message 1 rebuilds the head rows from the updated click list.
        mHandler.sendEmptyMessage(1); //更新头像
    }

    /**
     * handler
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reloads the rows for the checked group. The "" group also gets the temporary
                // contacts, and participants are marked with status 2 outside mode 2.
                case 0:
                    mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), mGroupAdapter.getGroupId(),
                            mContactAdapter.getPartList());
                    if ("".equals(mGroupAdapter.getGroupId())) { // 查询所有联系人,需要添加临时群中联系人
                        mContactList.addAll(mTempList);
                    }
                    if (mPosition != 2) { // 已是参会人的号码标记为已邀请
                        for (int i = 0; i < mContactList.size(); i++) {
                            for (int j = 0; j < mPartList.size(); j++) {
                                if (mContactList.get(i).getPhone().equals(mPartList.get(j).getNumber())) {
                                    mContactList.get(i).setCheckStatus(2);
                                }
                            }
                        }
                    }
                    mContactAdapter.notifyListView(comparaContact(mContactList));
                    setAllSelectAndNoContact();
                    mHiddenView.setVisibility(View.GONE);
                    mContactAdapter.bindSelectView(mContactList);
                    break;
                case 1:
                    // If the in-fragment join bar is showing, it refreshes that row, scrolls to
                    // the newest head and updates the join count. Otherwise it rebuilds the login
                    // activity's head list.
                    if (mJoinLayout.getVisibility() == View.VISIBLE) {
                        mHeadAdapter2.notifyHeadList(mContactAdapter.getClickPartList());
                        if (mHeadAdapter2.getItemCount() > 0)
                            mHorizontalListView.scrollToPosition(mContactAdapter.getClickPartList().size() - 1);
                        setJoinButton(mContactAdapter.getClickPartList().size());
                    } else {
                        notifyHeadData(mContactAdapter.getClickPartList());
                    }
                    // Temporary contacts no longer in the click list, compared with equals, drop
                    // back to status 0.
                    for (ContactListInfo cli : mTempList) {
                        if (!mContactAdapter.getClickPartList().contains(cli)) {
                            cli.setCheckStatus(0);
                        }
                    }
                    break;
                case 2:
                    // Refreshes the select-all icon from the rows on screen and updates the left
                    // button to match the current selection.
                    setAllSelectIcon(checkAllOrNot(mContactAdapter.getContactList()), mContactAdapter.getContactList());
                    controlLeftButton();
                    break;
                case 4:
                    // Messages 4 and 5 show or hide the floating select-all row.
                    mHiddenView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mHiddenView.setVisibility(View.GONE);
                    break;
                case 6:
                    // Shows the no-operation icon on both select-all views.
                    mSelectView.setBackgroundResource(R.drawable.common_icon_focus_no_opeartion);
                    mHiddenSelectView.setBackgroundResource(R.drawable.common_icon_focus_no_opeartion);
                    break;
                case 7:
                    // Finishes a network reload. It pushes the new rows and tabs into the
                    // adapters, tells the login activity, reveals the main layout, clears the busy
                    // flag and stops the pull refresh.
                    mContactAdapter.notifyListView(comparaContact(mContactList));
                    setAllSelectAndNoContact();
                    mGroupAdapter.notifyGroup(mGroupList);
                    mContactAdapter.bindSelectView(mContactList);
                    if (MeetingLoginActivity.getInstance() != null)
                        MeetingLoginActivity.getInstance().isContactUpdate();
                    mLoadingView.hiddenLoadingView();
                    mMainLayout.setVisibility(View.VISIBLE);
                    isGetNetContactData = false;
                    mContactListView.stopRefresh();
                    break;

            }
        }
    };

    /**
     * 左边全选按钮:即通讯录左边查询到的所有数据
     */
    private void cancelSelectOrNot() {
        // Toggles the whole shown list, unless SqlPhoneUtil.isNoClickAble reports no pickable
        // rows. If every row is already checked it clears them, and otherwise it selects all free
        // rows.
        if (!SqlPhoneUtil.isNoClickAble(mContactAdapter.getContactList())) {
            saveTempData(mContactAdapter.getContactList(), checkAllOrNot(mContactAdapter.getContactList()));
        }
    }

    /**
     * 判断当前列表联系人中是不是全部已被选择:如果全部选择,全部选择按钮显示变色,否则原色
     *
     * @param list
     * @return
     */
    private boolean checkAllOrNot(List<ContactListInfo> list) {
        // Returns false as soon as any row has status 0. Status 1 and 2 both count as checked, and
        // an empty list returns true.
        boolean isAllCheck = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCheckStatus() == 0) { // 只要有一个没被选择,允许再点击进行全选操作
                isAllCheck = false;
                break;
            }
        }
        return isAllCheck;
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the top bar, header rows and tab button. Screens opened here report
        // back through EventBus, so each handler is registered before its screen opens.
        switch (v.getId()) {
            case R.id.right_layout: // 添加临时联系人

                // Registers contactEvent, then opens screen 11 with request 11, passing the shared
                // temporary list, the checked group id and the mode. The three branches differ
                // only in the mode value sent.
                EventBus.getDefault().register(this, "contactEvent", ContactEvent.class);
                if (getPosition() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mTempList);
                    bundle.putString("id", mGroupAdapter.getGroupId());
                    bundle.putInt("mPosition", 2);
                    MeetingActivity.showMeetingNoLogin(getActivity(), bundle, 11);
                } else if (getPosition() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mTempList);
                    bundle.putString("id", mGroupAdapter.getGroupId());
                    bundle.putInt("mPosition", 1);
                    MeetingActivity.showMeetingNoLogin(getActivity(), bundle, 11);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mTempList);
                    bundle.putString("id", mGroupAdapter.getGroupId());
                    bundle.putInt("mPosition", 0);
                    MeetingActivity.showMeetingNoLogin(getActivity(), bundle, 11);
                }
                break;

            case R.id.contact_search_layout: // 搜索
                // Registers searchEvent, then opens the search screen, 14.
                EventBus.getDefault().register(this, "searchEvent", SearchEvent.class);
                MeetingActivity.showMeetingNoLogin(getActivity(), 14);
                break;

            // The header row and its floating copy both run the same toggle.
            case R.id.contact_all_select_layout: // 全选
                cancelSelectOrNot();
                break;
            case R.id.hidden_contact_all_select_layout:
                cancelSelectOrNot();
                break;
            case R.id.left_layout:
                // With a selection, it reloads every contact (group "") plus the temporary ones,
                // so clearing also reaches picks outside the current tab. Without a selection, it
                // shows the create or import popup in mode 2 only.
                if (mContactAdapter.getClickPartList().size() > 0) { // 已有选中联系人则全部取消
                    mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", mContactAdapter.getPartList());
                    if (!SqlPhoneUtil.isNoClickAble(mContactList)) {
                        mContactList.addAll(mTempList);
                        saveTempData(mContactList, true);
                    }
                } else {
                    if (mPosition == 2) {
                        mCustomContactWindow = new CustomContactWindow(getActivity(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.create_contact_link_man: // 新建联系人

                                        // Registers the method named onRefreshEvent for
                                        // ContactEvent, then opens screen 15 with an empty
                                        // argument.
                                        EventBus.getDefault().register(ContactMainFragment.this,
                                                "onRefreshEvent", ContactEvent.class);
                                        MeetingActivity.showMeetingNoLogin(getActivity(), 15,
                                                "");
                                        mCustomContactWindow.dismiss();
                                        break;
                                    case R.id.import_contact_link_man: // 导入手机通讯录

                                        // Registers leadSuccess only for ContactMobilePhoneEvent,
                                        // then opens the import screen, 19.
                                        EventBus.getDefault().register(ContactMainFragment.this,
                                                "leadSuccess", ContactMobilePhoneEvent.class);
                                        MeetingActivity.showMeetingNoLogin(getActivity(), 19);
                                        mCustomContactWindow.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mCustomContactWindow.showAsDropDown(mTopView);
                    }
                }
                break;

            case R.id.constact_tab: //创建临时群

                // 如果不是在通讯录联系人页面做以下跳转,则进行拦截处理
                String curNameStr = getClass().getSimpleName();
                String interceptStr = ContactNoMeetingFragment.class.getSimpleName();
                if (!curNameStr.contains(interceptStr)) {
                    Tips.showToastDailog(getActivity(), getString(R.string.meeting_intercept));
                    break;
                }
                // Existing picks require a confirmation. refreshClear(1) then drops all selections
                // and temporary contacts but keeps the shown rows.
                if (mContactAdapter.getClickPartList() != null && mContactAdapter.getClickPartList().size() > 0) {
                    Tips.showComfirmDialog(getActivity(), "已选择的参会人将被清空，确定继续？",
                            new CustomDialogView.OnBtnClickLister() {
                        @Override
                        public void onSubmitClickLister(Dialog dialog) {
                            dialog.dismiss();
                            EventBus.getDefault().register(ContactMainFragment.this, "onRefreshEvent",
                                    ContactEvent.class);
                            refreshClear(1);
                            MeetingActivity.showMeetingNoLogin(getActivity(), 16);
                            getActivity().overridePendingTransition(R.anim.dialog_enter_anim, R.anim.disappear);
                        }

                        @Override
                        public void onCancelClickLister(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    EventBus.getDefault().register(this, "onRefreshEvent", ContactEvent.class);
                    MeetingActivity.showMeetingNoLogin(getActivity(), 16);
                    getActivity().overridePendingTransition(R.anim.dialog_enter_anim, R.anim.disappear);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始会议
     */
    protected void openMeeting(String url) {
        // Starts a meeting for the click list, sending a request body built by getParams. The
        // progress dialog is closed in both callbacks.
        Tips.showProgressDialog(getActivity(), "正在发起会议");
        StringBuffer partiPhones = new StringBuffer();
        for (int i = 0; i < mContactAdapter.getClickPartList().size(); i++) { // 添加组建会议成员
            if (!mContactAdapter.getClickPartList().get(i).getPhone()
                    .equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE")))
                partiPhones.append(mContactAdapter.getClickPartList().get(i).getPhone() + ",");
        }

        HashMap<String, String> hashMap = getParams();

        VolleyLoader.doPostNoProgress(getActivity(), url, hashMap, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                Tips.cancelProgressDialog();
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        // On status 0 it records an analytics event, shows the call notice and
                        // clears every selection and both temporary lists.
                        MobclickAgent.onEvent(getActivity(), "bainaohui_start_meeting"); // 友盟统计开始会议动作
                        Tips.showToastDailog(getActivity(), "请注意接听02100000000来电，接通进入会议后请等待其他人进入会议");
                        saveTempData(mContactList, true); // 清空数据
                        mTempList.clear();
                        mTempListT.clear();
                        // Removes every status-1 entry from the part list, and i-- rechecks the
                        // slot that the next entry slides into.
                        for (int i = 0; i < mContactAdapter.getPartList().size(); i++) {
                            if (mContactAdapter.getPartList().get(i).getCheckStatus() == 1) {
                                mContactAdapter.getPartList().remove(i);
                                i--;
                            }
                        }
                        mContactAdapter.getClickPartList().clear();
                        // Message 0 reloads the current group from the database, and the code then
                        // opens screen 23.
                        mHandler.sendEmptyMessage(0);
                        MeetingActivity.showMeetingNoLogin(getActivity(), 23);
                    } else if (baseResponse.getStatus() == 1801) {
                        // Status 1801 shows the over-the-limit toast, and any other non-zero
                        // status shows the server's description.
                        Tips.showToastDailog(getActivity(), "超过最大人数限制");
                    } else
                        Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                } catch (JSONException e) {
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onErrorResponse() {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(), getString(R.string.text_launch_meeting_failed));
            }
        });
    }

    /**
     * 底部头像点击事件
     *
     * @param parent
     * @param position
     */
    @Override
    public void onItemClick(View parent, int position) {
        // 点击头像删除该头像对应的联系人:联系人状态改变,头像列表删除
        for (int i = 0; i < mContactAdapter.getContactList().size(); i++) {
            // position indexes the click list. A row with that phone is freed only when its status
            // is 1, so participants marked 2 keep their mark.
            if (mContactAdapter.getContactList().get(i).getPhone()
                    .equals(mContactAdapter.getClickPartList().get(position).getPhone()) && mContactAdapter.getContactList().get(i).getCheckStatus() == 1) {
                mContactAdapter.getContactList().get(i).setCheckStatus(0);
            }
            // 从临时群中查找,查到找到并更新
            for (int j = 0; j < mTempList.size(); j++) {
                // This scan sits inside the row loop and resets the shared temporary contacts that
                // have the same phone.
                if (mContactAdapter.getClickPartList().get(position).getPhone().equals(mTempList.get(j).getPhone())) {
                    mTempList.get(j).setCheckStatus(0);
                }
            }
        }
        // Only the first part-list entry with that phone is removed.
        for (int j = 0; j < mContactAdapter.getPartList().size(); j++) { // 从选择数据中删除
            if (mContactAdapter.getClickPartList().get(position).getPhone().equals(mContactAdapter.getPartList().get(j).getPhone())) {
                mContactAdapter.getPartList().remove(j);
                break;
            }
        }
        // The click entry is removed last, because the lookups above read it through position.
        mContactAdapter.getClickPartList().remove(position); // 从列表中删除
        notifyHeadData(mContactAdapter.getClickPartList()); // 更新头像列表
        mContactList = mContactAdapter.getContactList(); // 更新联系人列表
        mContactAdapter.notifyListView(comparaContact(mContactList)); // UI 更新完毕
        setAllSelectAndNoContact();
        // Hides the login activity's bottom bar once no contact is picked.
        if (MeetingLoginActivity.getInstance() != null && mContactAdapter.getClickPartList().size() == 0)
            MeetingLoginActivity.getInstance().hiddenLayout();
        mContactAdapter.bindSelectView(mContactList);
    }

    protected void notifyHeadData(List<ContactListInfo> headList) {
        // Builds a new head adapter on each call and attaches it to the login activity's head
        // list, with this fragment as the click listener. It scrolls to the last head and puts the
        // count on the start button, so 3 heads give "(3)" after the label. When the activity is
        // absent, only mHeadAdapter is replaced.
        mHeadAdapter = new BottomHeaderAdapter(getActivity(), headList);
        if (MeetingLoginActivity.getInstance() != null) {
            MeetingLoginActivity.getInstance().getHeadListView().setAdapter(mHeadAdapter);
            ((BottomHeaderAdapter) MeetingLoginActivity.getInstance().getHeadListView().getAdapter()).setOnItemClickListener(this);
            MeetingLoginActivity.getInstance().getHeadListView().scrollToPosition(headList.size() - 1);
            MeetingLoginActivity.getInstance().getStartBtn().setText("开始会议(" + headList.size() + ")");
        }
    }

    /**
     * 【XListView】下拉刷新事件监听
     */
    @Override
    public void onRefresh() {
        // Marks the request as a pull refresh so errors leave the screen alone. refreshClear(1)
        // drops selections but keeps the shown rows until message 7 replaces them.
        isPullRefresh = true;
        refreshClear(1);
        getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
    }

    /**
     * Pull-to-load is turned off in bindView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 通讯录下拉刷新后事件处理
     */
    protected void refreshClear() {
        // Flag 0 also empties mContactList.
        refreshClear(0);
    }

    /**
     * 通讯录下拉刷新后事件处理
     */
    protected void refreshClear(int flag) {
        // Clears the picks in the shown rows first, while mContactList still holds them, and then
        // empties the temporary lists.
        saveTempData(mContactList, true);
        if (flag != 1)
            mContactList.clear();
        mTempListT.clear();
        mTempList.clear();
        // The i-- rechecks a slot after removal. With part list [1, 1, 2] by status, both status-1
        // entries are removed and the participant stays.
        for (int i = 0; i < mContactAdapter.getPartList().size(); i++) {
            if (mContactAdapter.getPartList().get(i).getCheckStatus() == 1) {
                mContactAdapter.getPartList().remove(i);
                i--;
            }

        }
        mContactAdapter.clearClickPart();
    }

    protected void pushPosition(int position) {
        // Must be called before bindView and bindData read the mode.
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getFromStr() {
        return mFromStr;
    }

    public void setFromStr(String mFromStr) {
        this.mFromStr = mFromStr;
    }

    public void setJoinButton(int size) {
        // With prefix "Add" and size 3, the label reads "Add(3)".
        mJonBtn.setText(getFromStr() + "(" + size + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops every EventBus subscription of this fragment whenever it resumes.
        EventBus.getDefault().unregister(this);
        String hasLeaded = ShareUtils.getSingleData(getActivity(), "hasLeaded");
        // The import popup is shown only until the "hasLeaded" flag is stored as "1".
        if (!"1".equals(hasLeaded)) {
            new ContactImportPopupWindow(getActivity()).showAtLocation(mTopView, Gravity.BOTTOM, 0, 0);
            ShareUtils.saveSingleData(getActivity(), "hasLeaded", "1");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 判断是否要显示"没有通讯录信息"
     */
    private void setAllSelectAndNoContact() {
        // Does nothing until bindHeadView has run. An empty or missing row list hides select-all
        // and shows the empty text, whose wording depends on whether a specific group is checked.
        if (mSearchLayout != null && noContactTv != null)
            if (mContactAdapter == null || mContactAdapter.getContactList() == null
                    || mContactAdapter.getContactList().size() == 0) {
                mSelectLayout.setVisibility(View.GONE);
                noContactTv.setVisibility(View.VISIBLE);
                if (mGroupAdapter == null || mGroupAdapter.getGroupId() == null || "".equals(mGroupAdapter.getGroupId())) {
                    noContactTv.setText(R.string.now_no_contact);
                } else
                    noContactTv.setText(R.string.no_contact);
            } else {
                mSelectLayout.setVisibility(View.VISIBLE);
                noContactTv.setVisibility(View.GONE);
            }
    }

    /**
     * 组装发起会议请求 服务器需要的数据
     *
     * @return 数据
     */
    public HashMap<String, String> getParams() {
        // Reads the bound phone and looks it up in mContactList, so the host uses the contact's
        // name when the phone is found.
        String hostPhone = ShareUtils.getSingleData(AppMainForMelderia.getApp().getActivityManager().currentActivity(), "BIND_PHONE");
        ContactListInfo hostContact = null; //根据本机号码从本地通讯录列表中查询,以该本地通讯录备注名为备注
        for (ContactListInfo cli : mContactList) {
            if (cli.getPhone().equals(hostPhone)) {
                hostContact = cli;
                break;
            }
        }

        String hostStr;
        String partersStr = "[";
        // When the host phone is not found in the rows, the phone number itself is sent as the
        // host name.
        if (hostContact == null) {
            hostStr = "{\"status\":0,\"number\":" + JSONObject.quote(hostPhone) + ","
                    + "\"isHost\":true,\"syncWithContact\":true,\"name\":" + JSONObject.quote(hostPhone) + "}";
        } else
            hostStr = "{\"status\":0,\"number\":" + JSONObject.quote(hostContact.getPhone()) + ","
                    + "\"isHost\":true,\"syncWithContact\":true,\"name\":" + JSONObject.quote(hostContact.getName()) + "}";
        if (mContactAdapter != null && mContactAdapter.getClickPartList() != null)
            for (ContactListInfo parter : mContactAdapter.getClickPartList()) {
                // Contacts whose family name is the temporary marker are sent with their phone
                // number as the name.
                if ("临时".equals(parter.getFamilyName())) {
                    partersStr += "{\"name\":" + JSONObject.quote(parter.getPhone()) + "," +
                            "\"number\":" + JSONObject.quote(parter.getPhone()) + ",\"syncWithContact\":true},";
                } else
                    partersStr += "{\"name\":" + JSONObject.quote(parter.getName()) + "," +
                            "\"number\":" + JSONObject.quote(parter.getPhone()) + ",\"syncWithContact\":true},";
            }
        // Every participant entry ends with a comma, so the text is cut at the last comma before
        // "]" is added. Two picks give "[{…},{…}]", and no picks give "[]".
        if (partersStr.contains(","))
            partersStr = partersStr.substring(0, partersStr.lastIndexOf(","));
        partersStr += "]";
        HashMap<String, String> params = new HashMap<>();
        params.put("hostJsonStr", hostStr);
        params.put("partisJsonStr", partersStr);
        return params;
    }

}
