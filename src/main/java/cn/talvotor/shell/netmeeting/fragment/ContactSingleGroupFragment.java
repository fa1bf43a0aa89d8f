/*
 * Shows the contacts of one group from the local database as a list sorted by pinyin initial, with
 * a letter side bar for jumping. It also has a popup for editing members, renaming the group or
 * deleting it. Group id and name arrive through the arguments that newInstance sets and initBundle
 * reads. bindView finds the views. bindData loads the contacts, marks those that are also common
 * contacts of the bound phone, copies them with sort letters and hands the sorted copies to the
 * adapter. Rename and delete post to the server, and only when the server returns status 0 do they
 * write the change into the local database before updating the title or leaving the screen.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.ContactEditAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomInputDialogView;
import cn.talvotor.shell.netmeeting.views.popupwindow.CustomPopupWindow;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.sortview.PinyinComparator;
import cn.talvotor.shell.netmeeting.views.sortview.SideBar;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 分组详情编辑界面
 */
public class ContactSingleGroupFragment extends MeetingBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Group key used by every database query here and by both server requests; it is read from the
     * arguments in initBundle.
     */
    private String mGroupId;
    /**
     * Current group name: it is shown in the title, prefilled in the rename dialog, and replaced
     * after a successful rename.
     */
    private String mGroupName;
    private CommonLoadingView mLoading;
    private FrameLayout mFrameLayout;
    private XListView mContactView;
    /**
     * Starts empty and is the list given to the adapter when it is built. bindData then reassigns
     * it to the query result, so the adapter only receives contacts through notifyListView in
     * comparaContact.
     */
    private List<ContactListInfo> mContactList = new ArrayList<>();
    private ContactEditAdapter mContactAdapter;
    /**
     * Sorted copies built by filledData. onItemClick indexes into this list, so its order must
     * match what the adapter shows.
     */
    private List<ContactListInfo> mSortContactList;
    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    private SideBar mSideBar;
    private LinearLayout mLayout;
    /**
     * Popup from the most recent "more" click; its item handlers dismiss it through this field.
     */
    private CustomPopupWindow mContactPopupWindow;

    /**
     * Stores both values under the keys groupId and groupName, the same keys that initBundle reads
     * back.
     */
    public static ContactSingleGroupFragment newInstance(String groupId, String groupName) {
        ContactSingleGroupFragment fct = new ContactSingleGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        fct.setArguments(bundle);
        return fct;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mGroupId = bundle.getString("groupId");
        mGroupName = bundle.getString("groupName");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_edit_contact, null);
        mContactView = (XListView) view.findViewById(R.id.contact_list);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        // Both pull gestures are turned off because the list is filled once from local data, not
        // paged from the server.
        mContactView.setPullLoadEnable(false);
        mContactView.setPullRefreshEnable(false);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);
        mLoading = (CommonLoadingView) view.findViewById(R.id.common_loadingview);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        return view;
    }

    @Override
    protected void bindData() {
        // The title shows the name after TextInterceptUtil.intercept with a limit of 5; a rename
        // later sets the full name instead.
        super.setTitle(TextInterceptUtil.intercept(mGroupName, 5));
        super.setRightText(getString(R.string.tab_more));
        initRoomStatus(true);
        // Clicks on the right-hand "more" area go to onClick, which builds and shows the popup.
        mTopView.getRightLayout().setOnClickListener(this);
        mContactView.setOnItemClickListener(this);
        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        // 设置分类线
        mContactView.setDivider(AppMainForMelderia.getApp().getResources().getDrawable(R.color.color_contact_group_line_bg));
        mContactView.setDividerHeight(1);
        // The adapter first wraps the still-empty mContactList; the real rows come later through
        // notifyListView.
        mContactAdapter = new ContactEditAdapter(getActivity(), mContactList);
        mContactView.setAdapter(mContactAdapter);
        //右边拼音查询拖动监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mContactView.setSelection(position);
                }
            }
        });
        // Loads this group's contacts from the database. A null or empty result takes the error
        // branch instead.
        mContactList = SqlFactory.getInstance(getActivity()).queryContact(mGroupId, "");
        if (mContactList != null && mContactList.size() > 0) {
            //查询本地普通联系人
            List<ContactListInfo> commonList = SqlFactory.getInstance(AppMainForMelderia.getApp()).queryCommonContactByPhone(ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
            for (int i = 0; i < mContactList.size(); i++) {
                for (int j = 0; j < commonList.size(); j++) {
                    if (mContactList.get(i).getPhone().equals(commonList.get(j).getPhone())) {
                        mContactList.get(i).setLinkManStatus(1);
                        break;
                    }
                }
            }
            // Hides the loading view and shows the list container before the sorted data is pushed
            // to the adapter.
            mLoading.hiddenLoadingView();
            mFrameLayout.setVisibility(View.VISIBLE);
            comparaContact(mContactList);
        } else {
            //无联系人
            mLoading.showErrorLoadingView("无联系人");
            mLoading.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
                @Override
                public void onCommonLoadClick(int viewId) {
                    mContactList = SqlFactory.getInstance(getActivity()).queryContact(mGroupId, "");
                    if (mContactList != null && mContactList.size() > 0) {
                        //查询本地普通联系人
                        List<ContactListInfo> commonList = SqlFactory.getInstance(AppMainForMelderia.getApp()).queryCommonContactByPhone(ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
                        for (int i = 0; i < mContactList.size(); i++) {
                            for (int j = 0; j < commonList.size(); j++) {
                                if (mContactList.get(i).getPhone().equals(commonList.get(j).getPhone())) {
                                    mContactList.get(i).setLinkManStatus(1);
                                    break;
                                }
                            }
                        }
                        mLoading.hiddenLoadingView();
                        mFrameLayout.setVisibility(View.VISIBLE);
                        comparaContact(mContactList);
                    } else {
                        mLoading.showErrorLoadingView("无联系人");
                    }
                }
            });
        }
    }

    /**
     * 排序联系人并刷新列表
     */
    private void comparaContact(List<ContactListInfo> list) {
        // 填充数据
        mSortContactList = filledData(list);
        // 根据a-z进行排序
        Collections.sort(mSortContactList, mPinyinComparator);
        //根据a-z进行排序完成源数据变化通知adapter数据发生变化
        mContactAdapter.notifyListView(mSortContactList);
    }

    /**
     * 复制联系人并设置排序字母
     */
    private List<ContactListInfo> filledData(List<ContactListInfo> list) {
        // Builds fresh ContactListInfo objects instead of reusing the inputs. It copies name,
        // phone, family name, id, check status, link-man status and index, so the sort letters are
        // set only on the copies.
        List<ContactListInfo> mSortList = new ArrayList<ContactListInfo>();
        for (int i = 0; i < list.size(); i++) {
            ContactListInfo contactListInfo = new ContactListInfo();
            //名字，号码
            contactListInfo.setName(list.get(i).getName());
            contactListInfo.setPhone(list.get(i).getPhone());
            //设置首字母
            contactListInfo.setFamilyName(list.get(i).getFamilyName());
            //设置ID
            contactListInfo.setId(list.get(i).getId());
            //设置是否选中
            contactListInfo.setCheckStatus(list.get(i).getCheckStatus());
            //设置是否是联系人
            contactListInfo.setLinkManStatus(list.get(i).getLinkManStatus());
            //设置顺序
            contactListInfo.setIndex(list.get(i).getIndex());
            //汉字转换成拼音
            String sortString = mCharacterParser.getSelling(list.get(i).getName()).substring(0, 1).toUpperCase();
            // The upper-cased first character of the pinyin from CharacterParser chooses the
            // bucket. For example, a name whose pinyin is "zhang" goes under Z, while a name whose
            // pinyin starts with a digit or symbol goes under #. Both the sort letter and the
            // letter shown in the list get the same value.
            if (sortString.matches("[A-Z]")) {
                //正则表达式，判断首字母是否是英文字母
                contactListInfo.setSortLetters(sortString.toUpperCase());
                contactListInfo.setSortShowLetters(sortString.toUpperCase());
            } else {
                // 首字母不是英文字母时归入#
                contactListInfo.setSortLetters("#");
                contactListInfo.setSortShowLetters("#");
            }
            mSortList.add(contactListInfo);
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        // Only the right-hand layout of the top bar is handled. Each click builds a new popup and
        // stores it in mContactPopupWindow so its item handlers can dismiss it.
        switch (v.getId()) {
            case R.id.right_layout:
                //弹出更多
                mContactPopupWindow = new CustomPopupWindow(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.contact_edit_user:
                                //编辑用户
                                replace(R.id.activity_no_login, ContactMembersFragment.newInstace(mGroupId));
                                mContactPopupWindow.dismiss();
                                break;
                            case R.id.contact_update_group:
                                //修改分组
                                mContactPopupWindow.dismiss();
                                // The dialog is prefilled with the current name and closes first
                                // on submit. Empty input then shows a toast and sends nothing; any
                                // other text goes to the group-edit endpoint under the configured
                                // server URL.
                                Tips.showInputDialog(getActivity(), "修改组名称", mGroupName, new CustomInputDialogView.OnBtnClickLister() {
                                    @Override
                                    public void onSubmitClickLister(Dialog dialog, String inputText) {
                                        dialog.dismiss();
                                        //组名不能为空
                                        if (TextUtils.isEmpty(inputText)) {
                                            Tips.showToastDailog(getActivity(), getString(R.string.tips_group_name_must_not_null));
                                        } else {
                                            //更新组名
                                            updateGroupName(ServerSettting.getServerUrl() + "contact/group-edit.do", mGroupId, inputText);
                                        }
                                    }

                                    @Override
                                    public void onCancelClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                //显示软键盘
                                Tips.showKeyboard(getActivity());
                                break;
                            case R.id.contact_delete_groupr:
                                mContactPopupWindow.dismiss();
                                //删除分组
                                Tips.showComfirmDialog(getActivity(), "确定删除此分组？", new CustomDialogView.OnBtnClickLister() {
                                    @Override
                                    public void onSubmitClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                        deleteGroup(ServerSettting.getServerUrl() + "contact/group-del.do");
                                    }

                                    @Override
                                    public void onCancelClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Anchors the popup at the bottom centre of the root layout.
                mContactPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 修改组名称
     */
    private void updateGroupName(String url, final String groupId, final String groupName) {
        // The progress dialog is cancelled in both onSuccess and onFail, whichever callback
        // arrives.
        Tips.showProgressDialog(getActivity(), getString(R.string.wait_for_submit));
        // Form fields groupId and groupName, posted through OkHttpUtil.postEncodeByGbk2312.
        HashMap<String, String> hasMap = new HashMap<>();
        hasMap.put("groupId", groupId);
        hasMap.put("groupName", groupName);
        OkHttpUtil.postEncodeByGbk2312(url, hasMap, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    // Status 0 means success. The title, mGroupName and the local group row are
                    // all set to the new name so later dialogs and screens agree. Any other status
                    // shows the server's desc text, and a body that cannot be parsed shows a
                    // generic parse-error toast.
                    if (baseResponse.getStatus() == 0) {
                        // Sets the title to the full new name, without the intercept used in
                        // bindData.
                        mTopView.setCenterText(groupName);
                        mGroupName = groupName;
                        //更新分组
                        updateGroupCache(groupId, groupName);
                        Tips.showToastDailog(getActivity(), getString(R.string.text_rename_group_name_success));
                    } else {
                        Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                    }
                } catch (Exception e) {
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(), getString(R.string.text_rename_group_name_failed));
            }
        });
    }

    /**
     * 删除组方法
     */
    private void deleteGroup(String url) {
        Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_delete_group));
        // The only field sent is groupId, taken from mGroupId.
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", mGroupId);
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    // On status 0 the local contacts are moved out of the group before back()
                    // leaves this screen. Other statuses show the server's desc text and keep the
                    // screen open.
                    if (baseResponse.getStatus() == 0) {
                        //更新联系人
                        updateContactCache(mGroupId);
                        back();
                        Tips.showToastDailog(getActivity(), getString(R.string.text_delete_group_success));
                    } else {
                        Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                    }
                } catch (Exception e) {
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(), getString(R.string.text_delete_group_failed));
            }
        });
    }

    /**
     * 查看详情界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new ContactLinkManFragment();
        // The position is reduced by one before indexing mSortContactList, so clicked position 1
        // opens the first sorted contact. The contact's id is passed on with an empty second
        // argument.
        replace(R.id.activity_no_login, ContactLinkManFragment.newInstace(mSortContactList.get(position - 1).getId(), ""));
    }

    /**
     * 修改分组
     */
    private void updateGroupCache(String groupId, String groupName) {
        // Keeps the local group name in step with the server after a successful rename.
        SqlFactory.getInstance(getActivity()).updateGroupByGroupId(groupId, groupName);
    }

    /**
     * 删除分组后把其中联系人移入未分组
     */
    private void updateContactCache(String groupId) {
        //删除联系人标签
        SqlFactory.getInstance(getActivity()).deleteContactTab(groupId);
        //查询分组下联系人
        List<ContactListInfo> list = SqlFactory.getInstance(getActivity()).queryContact(groupId, "");
        //删除分组下联系人
        SqlFactory.getInstance(getActivity()).deleteContactByGroupId(groupId);
        //更新未分组联系人
        for (int i = 0; i < list.size(); i++) {
            // The group's contacts are read before deleteContactByGroupId removes their rows. Each
            // contact for which queryByContactId returns false is then added again under the group
            // id saved as NO_GROUP, keeping its id, name, phone, family name and link-man status.
            if (!SqlFactory.getInstance(getActivity()).queryByContactId(list.get(i).getId())) {
                String groupID = ShareUtils.getSingleData(getActivity(), "NO_GROUP");
                String contactID = list.get(i).getId();
                String name = list.get(i).getName();
                String phone = list.get(i).getPhone();
                String firstAlph = list.get(i).getFamilyName();
                int linkManStatus = list.get(i).getLinkManStatus();
                SqlFactory.getInstance(getActivity()).addContact(groupID, contactID, name, phone, firstAlph, linkManStatus);
            }
        }
    }
}
