/*
 * Drives a contact picker. It builds an organization tree from a department-structure JSON, which
 * comes from a local cache and is then refreshed over HTTP, and it can also list recent one-to-one
 * IM sessions under a root level with id "main". The presenter keeps one ordered selection list in
 * step with the lists the view renders for each opened level (mCompanyForm) and with a stack of
 * opened levels (mOpenList). When the user confirms, it invites the selection into a group,
 * creates a group, forwards messages, or returns the selection, depending on mType. handleData
 * must fill contactMap, showContactMap, departMap and showDepartMap before buildAddData reads
 * them, so tree levels stay empty until the structure has been applied.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.CommonCache;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationDetail;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.Origination;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IAddMemberView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupCreateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ForwardMessageHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.view.CustomForwardDialog;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddMemberPresenter {
    private IAddMemberView mAddMemberView;
    private Context mCtx;
    /**
     * Comma-separated user ids. Rows whose id matches one of them are set to state 2 and skipped
     * by every selection path; checkMemberCannotAdded compares whole ids only.
     */
    private String mCannotSelectMembers;
    /**
     * Comma-separated user ids that start out selected. When contacts are loaded or rebound,
     * matching rows get state 1 and are appended to mSelectedMemberList.
     */
    private String mHadSelectMembers;
    /**
     * Ordered selection. Index i matches the i-th bottom header in the view, so each add or remove
     * here is paired with addBottomHeader or removeBottomHeader at the same index.
     */
    private List<Contact> mSelectedMemberList = new ArrayList<>();
    /**
     * Scratch buffer filled by pushSelectHandle with one state per contact of a department (0 not
     * selected, 1 selected, 2 not addable). Callers assign a fresh list first and read it straight
     * after.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Stack of opened levels. The last element is the level on screen; refreshAddUi pushes and
     * backSuperior pops.
     */
    private List<CompanyDepart> mOpenList = new ArrayList<>();
    /**
     * Results of the last search, indexed by the positions that selectFilterItem receives.
     */
    private List<Serializable> mSearchList = new ArrayList<>();
    /**
     * Maps each opened level's key to the row list the view renders for it. Positions passed in by
     * the view index these lists, so the map and the view must be updated together.
     */
    private Map<String, List<Serializable>> mCompanyForm = new LinkedHashMap<>();
    /**
     * Selects what requestInfo shows at the root and what addSelectedMemberToChat does on confirm;
     * the code tests the values 0, 1, 3, 4 and 11.
     */
    private int mType;
    private String mGroupId;
    /**
     * Maps a department id to its own contacts and, after fillContactData, to the contacts of
     * every department below it. Whole-department selection works on this.
     */
    private Map<String, Set<Contact>> contactMap = new HashMap<>();
    /**
     * Maps a department id to its direct contacts only; these become the contact rows of that
     * level.
     */
    private Map<String, Set<Contact>> showContactMap = new HashMap<>();
    /**
     * Maps a department id to the ids of its direct child departments; fillContactData walks this
     * tree.
     */
    private Map<String, Set<String>> departMap = new HashMap<>();
    /**
     * Maps a department id to the display rows of its direct child departments, built only for
     * departments found in the local cache.
     */
    private Map<String, Set<CompanyDepart>> showDepartMap = new HashMap<>();
    /**
     * Id of the department whose parent is "#". It stays empty until handleData runs, and until
     * then the "origination" level shows nothing.
     */
    private String companyId = "";
    /**
     * The current level. requestInfo compares against it, and selectAllMember and
     * cancelSelectAllMember work on its list in mCompanyForm.
     */
    private CompanyDepart homeDepartment;
    /**
     * Number of contacts found in the cache while the tree was built; isAllSelected compares it
     * with the selection size.
     */
    private int mAllContactCount = 0;

    /**
     * Messages handed to the forward dialog and sender; set through setForwardMsg before a
     * forwarding confirm.
     */
    private List<IMMessage> mForwardMsg;
    /**
     * Passed to the forward dialog; notifyLoacal also checks it for the value 3.
     */
    private int mForwardType;

    /**
     * For mType 3 or 11 the root is the organization tree, otherwise the "main" recent-session
     * list. The tree case loads a cached structure first, so companyId and the maps exist before
     * requestInfo builds the list. Without a cache, requestInfo shows nothing, and
     * loadOrigination(true) redraws once the network reply arrives.
     */
    public AddMemberPresenter(Context ctx, int type, String groupId, String cannotSelectMembersIds, String selectedMembersIds, IAddMemberView addMemberView) {
        mCtx = ctx;
        mAddMemberView = addMemberView;
        mCannotSelectMembers = cannotSelectMembersIds;
        mHadSelectMembers = selectedMembersIds;
        mGroupId = groupId;
        mType = type;
        if (mType != 3 && mType != 11) {
            homeDepartment = createHomeDepart();
        } else {
            homeDepartment = createOriginalDepart();
            loadOrigination();
        }
        requestInfo(homeDepartment);
    }

    /**
     * 根据部门的数据信息请求相应的成员
     *
     * @param department 部门
     */
    private void requestInfo(CompanyDepart department) {
        // isFirst is true when department is the current root level. Any other department is a
        // child opened from a list row.
        boolean isFirst = homeDepartment.getBusinessUnitId().equals(department.getBusinessUnitId());
        if (isFirst) {
            if (department.getBusinessUnitId().equals("main")) {
                mAddMemberView.setTopTitle(mCtx.getString(R.string.skt_customer_contact));
                // Fills the tree maps while the recent list is shown, so that department selection
                // and search have data later; the recent list itself does not depend on them.
                loadOrigination();
                mAddMemberView.hiddenAllSelectButton();
                // Asynchronous: the "main" level is pushed only when the session callback fires.
                getRecentP2PSession(department);
            } else if (department.getBusinessUnitId().equals("origination")) {
                getOriginationByDepartId(department);
            }
        } else {
            // Child departments are listed straight from the maps already filled by handleData.
            getOriginationByDepartId(department);
        }
    }

    /**
     * 获取最近会话
     *
     * @param department
     */
    private void getRecentP2PSession(CompanyDepart department) {
        // If fetching the sessions fails, no level is pushed and the view gets nothing.
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                List<Serializable> childDepartmentList = bindAddSession(recent);
                refreshAddUi(department, childDepartmentList, false);
            }

            @Override
            public void getConversationFail() {

            }
        });
    }

    /**
     * 绑定最近会话数据
     */
    private List<Serializable> bindAddSession(List<RecentContact> recent) {
        List<Contact> contactList = new ArrayList<>();
        if (recent != null && recent.size() > 0) {
            for (RecentContact recentContact : recent) {
                // Only one-to-one sessions can become contact rows.
                if (recentContact.getSessionType() != SessionTypeEnum.P2P) continue;
                // Sessions with these fixed ids are skipped before any contact lookup.
                if (recentContact.getContactId().equals("approval") ||
                        recentContact.getContactId().equals("report") ||
                        recentContact.getContactId().equals("notice") ||
                        recentContact.getContactId().equals("system") ||
                        recentContact.getContactId().equals("circle") ||
                        recentContact.getContactId().equals("crm") ||
                        recentContact.getContactId().equals("melderia")) {
                    continue;
                }
                // A session whose IM id has no cached contact is dropped from the list.
                Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(recentContact.getContactId());
                if (contact != null) {
                    //先重置为未选中
                    contact.setIsCheck(0);
                    contactList.add(contact);
                }
            }
        }
        List<Serializable> childDepartmentList = new ArrayList<>();
        // The first row is a header object, not a contact. Its flags record whether mType is 4 and
        // whether any contact rows follow it.
        Origination origination = new Origination();
        if (mType == 4) {
            origination.setShowSelectGroup(true);
        } else {
            origination.setShowSelectGroup(false);
        }
        if (contactList.size() > 0) {
            origination.setShowRecent(true);
        } else {
            origination.setShowRecent(false);
        }
        childDepartmentList.add(origination);
        childDepartmentList.addAll(contactList);
        // formatSelectedMember marks rows from the current selection and swaps the matching
        // selection entries for these new objects, so later flag changes reach both lists.
        childDepartmentList = formatSelectedMember(childDepartmentList);
        //处理已选中的成员信息
        if (childDepartmentList != null && !childDepartmentList.isEmpty()) {
            for (int i = 0; i < childDepartmentList.size(); i++) {
                // The id lists are applied after that: a not-addable id overrides a preselected
                // one. A preselected contact is appended only when its user id is not yet
                // selected, so refetching the sessions adds no duplicates. The header row fails
                // both checks because it is not a Contact.
                if (checkMemberCannotAdded(childDepartmentList.get(i))) {
                    ((Contact) childDepartmentList.get(i)).setIsCheck(2);
                } else if (checkMemberHadSelected(childDepartmentList.get(i))) {
                    //初始化已经选中的状态信息
                    ((Contact) childDepartmentList.get(i)).setIsCheck(1);
                    if (!isContactSelected((Contact) childDepartmentList.get(i))) {
                        mSelectedMemberList.add((Contact) childDepartmentList.get(i));
                    }
                }
            }
        }
        return childDepartmentList;
    }

    /**
     * 根基当前的部门id获取对应的组织架构
     *
     * @param department
     */
    private void getOriginationByDepartId(CompanyDepart department) {
        String title;
        List<Serializable> childDepartmentList;
        if (department.getBusinessUnitId().equals("origination")) {
            // Before the tree has been applied there is no root id, so the level is not built or
            // pushed yet.
            if (TextUtils.isEmpty(companyId)) return;
            // Organization names longer than 8 characters are cut to 8 characters plus "...". A
            // 10-character name shows its first 8 characters and then "...".
            if (WiseApplication.getOrganizationName().length() > 8) {
                title = WiseApplication.getOrganizationName().substring(0, 8) + "...";
            } else {
                title = WiseApplication.getOrganizationName();
            }
            mAddMemberView.setTopTitle(title);
            childDepartmentList = buildAddData(companyId);
            // The contacts of the tree root are stored under companyId, not under "origination",
            // so the button state is computed from companyId.
            judgeSelectAll(companyId);
        } else {
            mAddMemberView.setTopTitle(department.getName());
            // The opened child becomes the current level for select-all, cancel-all and back
            // navigation.
            homeDepartment = department;
            childDepartmentList = buildAddData(department.getBusinessUnitId());
            judgeSelectAll(department.getBusinessUnitId());
        }
        refreshAddUi(department, childDepartmentList, false);

    }

    /**
     * 构建部门和联系人数据
     *
     * @param unitId 部门id
     */
    private List<Serializable> buildAddData(String unitId) {
        // Contact rows come first, then child department rows, each in the insertion order of its
        // linked set. unitId must already have keys, which handleData creates.
        List<Serializable> childDepartmentList = new ArrayList<>();
        childDepartmentList.addAll(showContactMap.get(unitId));
        childDepartmentList.addAll(showDepartMap.get(unitId));

        // formatSelectedMember sets state 0 or 1 from the selection and can overwrite state 2, so
        // the not-addable ids are applied again below.
        childDepartmentList = formatSelectedMember(childDepartmentList);
        //处理已选中的成员信息
        if (childDepartmentList != null && !childDepartmentList.isEmpty()) {
            for (int i = 0; i < childDepartmentList.size(); i++) {
                // Only the not-addable marking is applied here; the preselected ids were already
                // applied when putContactMapValue built the tree.
                if (checkMemberCannotAdded(childDepartmentList.get(i))) {
                    ((Contact) childDepartmentList.get(i)).setIsCheck(2);
                }
            }
        }
        return childDepartmentList;
    }

    /**
     * 刷新界面UI
     *
     * @param department
     */
    private void refreshAddUi(CompanyDepart department, List<Serializable> childDepartmentList, boolean isShow) {
        //更新数据
        mCompanyForm.put(department.getBusinessUnitId(), childDepartmentList);
        //加入头部导航
        mOpenList.add(department);
        // The new level starts scrolled to item 0. isShow is passed through as given, and both
        // callers in this class pass false.
        mAddMemberView.addNewMembersListView(department.getBusinessUnitId(), childDepartmentList, 0, isShow);
    }


    /**
     * "main" is the key of the recent-session root in mCompanyForm and mOpenList.
     */
    private CompanyDepart createHomeDepart() {
        CompanyDepart home = new CompanyDepart();
        home.setBusinessUnitId("main");
        return home;
    }

    /**
     * "origination" is the key of the tree root. Its rows are built from companyId but are stored
     * under this key.
     */
    private CompanyDepart createOriginalDepart() {
        CompanyDepart home = new CompanyDepart();
        home.setBusinessUnitId("origination");
        return home;
    }

    /**
     * 根据位置将已选中的联系人移除
     *
     * @param position
     */
    public void removeSelectedMemberByPosition(int position) {
        // position indexes the selection, matching a bottom header, not a level list.
        if (position < 0 || position >= mSelectedMemberList.size()) return;
        //拿到移除的成员
        Contact member = mSelectedMemberList.get(position);
        //获取组织架构中的所有部门数据
        Set<String> set = mCompanyForm.keySet();
        // Every opened level is scanned because the same contact can be listed on more than one.
        // Each row with the removed user id is set to 0 and redrawn.
        for (String key : set) {
            //获取每一个部门中的成员
            List<Serializable> list = mCompanyForm.get(key);
            //若list不为空
            if (list != null && list.size() > 0) {
                //遍历
                for (Serializable serializable : list) {
                    //如果发现当前部门下的成员list中有选中的联系人
                    if (serializable instanceof Contact) {
                        Contact serContact = (Contact) serializable;
                        if (serContact.getUserId().equals(member.getUserId())) {
                            //将其状态设置为未选中
                            serContact.setIsCheck(0);
                            //刷新
                            mAddMemberView.updateMemberByPosition(key, list.indexOf(serContact));
                        }
                    } else if (serializable instanceof CompanyDepart) {
                        CompanyDepart serCompanyDepart = (CompanyDepart) serializable;
                        // A department row goes back to 0 when contactMap shows that the member
                        // belongs to it or to a department below it.
                        Set<Contact> contacts = contactMap.get(serCompanyDepart.getBusinessUnitId());
                        if (contacts != null && contacts.contains(member)) {
                            serCompanyDepart.setCheck(0);
                            mAddMemberView.updateMemberByPosition(key, list.indexOf(serCompanyDepart));
                        }
                    }
                }
            }
        }
        //将选中列表中的该成员移除
        mSelectedMemberList.remove(position);
        //移除选中成员头像
        mAddMemberView.removeBottomHeader(position);
        //设置提示数量为真实移除后的长度
        mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
        //如果移除后，成员数为空，则将确定按钮设为不可点击
        if (mSelectedMemberList.isEmpty()) {
            mAddMemberView.setBottomClickDisable();
        }
    }

    /**
     * 根据不同的点击类型，执行不同的操作
     *
     * @param departmentId 列表对应的部门ID
     * @param position     列表Item的位置
     * @param type         点击类型 (member: 联系人item
     *                     depart_choose:部门choose item
     *                     depart_select：部门内容的已经全部选择的按钮
     *                     select_group：构建加入群组目录的按钮
     *                     origination：返回组织架构的按钮)
     */
    public void handleMemberByPosition(String departmentId, int position, String type) {
        //拿到这个部门集合
        List<Serializable> departmentList = mCompanyForm.get(departmentId);
        //判断当前位置是否合理
        if (position < 0 || position >= departmentList.size()) return;
        //拿到当前位置的数据
        Serializable member = departmentList.get(position);
        // The view must pass the key of a level present in mCompanyForm; the row at position
        // decides which case applies.
        switch (type) {
            // Goes back to the tree root by pushing a new level through requestInfo; existing
            // stack entries are not popped.
            case "origination":
                //返回组织架构
                homeDepartment = createOriginalDepart();
                requestInfo(homeDepartment);
                break;
            // |isCheck-1| flips 0 to 1 and 1 to 0, and rows in state 2 are excluded first. The cap
            // blocks only additions, so a row can still be deselected at the limit. Afterwards, a
            // tap on the "origination" level computes the button state from companyId.
            case "member":
                //点击的如果是联系人
                // 如果当前点击的不是不可选择的人
                if (member instanceof Contact && 2 != ((Contact) member).getIsCheck()) {
                    //如果其状态不是选中，且设置了最大可选个数，且已选个数已达上限
                    if (((Contact) member).getIsCheck() == 0 && mAddMemberView.getMaxSelectCount() > 0 && mSelectedMemberList.size() >= mAddMemberView.getMaxSelectCount()) {
                        //提示
                        mAddMemberView.showToastMessage("对不起，您最多能选择" + mAddMemberView.getMaxSelectCount() + " 人");
                        // With a maximum of 3 and 3 already selected, tapping an unchecked row
                        // shows the toast and returns with nothing changed.
                        return;
                    }
                    //如果其状态为可选择，取反(点击后由选中状态改为不选中，不选中改为选中)
                    ((Contact) member).setIsCheck(Math.abs(((Contact) member).getIsCheck() - 1));
                    //更新该部门item
                    mAddMemberView.updateMemberByPosition(departmentId, position);
                    //如果将这个人状态改成了不选中
                    if (((Contact) member).getIsCheck() == 0) {
                        //拿到这个人在选中列表中的位置
                        int j = mSelectedMemberList.indexOf(member);
                        // j is both the selection index and the header index, so both are removed
                        // at the same position.
                        if (j != -1) {
                            mSelectedMemberList.remove(j);
                            //移除选中图标
                            mAddMemberView.removeBottomHeader(j);
                            //设置提示数
                            mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                        }
                        //如果当前逻辑执行完后还是空
                        if (mSelectedMemberList.isEmpty()) {
                            //设置确定按钮不可点击
                            mAddMemberView.setBottomClickDisable();
                        }
                        //如果是选中
                    } else {
                        //将该成员加入到选中列表中
                        mSelectedMemberList.add((Contact) member);
                        //底部确定按钮改为可点击状态
                        mAddMemberView.setBottomClickAble();
                        //加上头像
                        mAddMemberView.addBottomHeader(mSelectedMemberList.size() - 1);
                        //设置提示数
                        mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                    }
                    //判断部门是否全选中了
                    judgeSelectAll(departmentId.equals("origination") ? companyId : departmentId);
                }
                break;
            // Opening a department row pushes it as a new level through requestInfo.
            case "depart_choose":
                //点击的如果是部门信息
                if (member instanceof CompanyDepart) {
                    //请求该部门的信息
                    requestInfo((CompanyDepart) member);
                }
                break;
            // State 1 means the whole department is selected: it is cleared and its contacts,
            // including those of departments below it, are removed. State 0 adds every addable
            // contact or nothing at all. State 2 (no addable contacts) only refreshes the buttons
            // and redraws the row.
            case "depart_select":
                //点击的整个部门是否被全选中
                if (member instanceof CompanyDepart) {
                    //如果这个部门是被全选中了
                    if (((CompanyDepart) member).getCheck() == 1) {
                        //将部门中联系人去选中
                        ((CompanyDepart) member).setCheck(0);
                        removeMemberFromDepart(((CompanyDepart) member).getBusinessUnitId());
                    } else if (((CompanyDepart) member).getCheck() == 0) {
                        //没有全选中，执行全选中
                        boolean isAddAll = addMemberFromDepart(((CompanyDepart) member).getBusinessUnitId());
                        if (isAddAll) {
                            //如果已经加完，置为全选状态
                            ((CompanyDepart) member).setCheck(1);
                        } else {
                            // Returning early skips the redraw and the button refresh, because
                            // neither the row nor the selection changed.
                            return;
                        }
                    }
                    // 刷新全选状态
                    judgeSelectAll(departmentId);
                    mAddMemberView.updateMemberByPosition(departmentId, position);
                }
                break;
            case "select_group":
                //说明是点击的选择群聊/转发给一个朋友当中的【选择群聊】
                mAddMemberView.displaySelectGroup();
                break;
        }
    }

    /**
     * 全部添加指定部门
     *
     * @param unitId
     * @return true，已经加入所有成员；false，加入选中失败。
     */
    private boolean addMemberFromDepart(String unitId) {
        // All-or-nothing: candidates are collected first, and the cap counts the current selection
        // plus the candidates. With a maximum of 5, 3 selected and 4 addable contacts, the third
        // candidate sees 3+2=5, so the toast shows, false is returned and nothing is added.
        boolean flag = true;
        // Taken from contactMap, so contacts of departments below this one are included.
        Set<Contact> contactList = contactMap.get(unitId);
        List<Contact> unAddList = new ArrayList<>();
        int maxCount = mAddMemberView.getMaxSelectCount();
        for (Contact item : contactList) {
            //跳过已经添加的联系人
            if (isContactSelected(item)) continue;
            //跳过已经关闭选中的联系人
            if (checkMemberCannotAdded(item)) continue;
            if (maxCount > 0 && maxCount <= mSelectedMemberList.size() + unAddList.size()) {
                //提示
                mAddMemberView.showToastMessage("对不起，您最多能选择" + mAddMemberView.getMaxSelectCount() + " 人");
                flag = false;
                return flag;
            }
            unAddList.add(item);
        }
        // The same Contact objects are also in showContactMap, so rows built from them already
        // carry state 1. Each addition gets its own header at the last selection index.
        for (Contact item : unAddList) {
            item.setIsCheck(1);
            mSelectedMemberList.add(item);
            refreshMemberInDepart();
        }
        return flag;
    }

    /**
     * 判断是否已经选择
     *
     * @param contact
     * @return
     */
    private boolean isContactSelected(Contact contact) {
        // Compares user ids rather than objects and skips selection entries that are null or have
        // no id.
        boolean result = false;
        for (Contact item : mSelectedMemberList) {
            if (item == null || TextUtils.isEmpty(item.getUserId())) continue;
            if (contact.getUserId().equals(item.getUserId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 刷新选择成员区
     */
    private void refreshMemberInDepart() {
        // Expects exactly one contact to have just been appended, since the header is added for
        // the last index.
        mAddMemberView.setBottomClickAble();
        //加上头像
        mAddMemberView.addBottomHeader(mSelectedMemberList.size() - 1);
        //设置提示数
        mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
    }

    /**
     * 移除指定部门内联系人
     *
     * @param unitId
     */
    private void removeMemberFromDepart(String unitId) {
        // For each contact of the department and the departments below it, removes the first
        // selection entry with that user id, together with the header at the same index.
        Set<Contact> contactList = contactMap.get(unitId);
        for (Contact item : contactList) {
            for (int i = 0; i < mSelectedMemberList.size(); i++) {
                if (item.getUserId().equals(mSelectedMemberList.get(i).getUserId())) {
                    mSelectedMemberList.remove(i);
                    mAddMemberView.removeBottomHeader(i);
                    //设置提示数
                    mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                    if (mSelectedMemberList.isEmpty()) {
                        mAddMemberView.setBottomClickDisable();
                    }
                    // Stopping after one match means the loop never reads an index that shifted
                    // because of the removal.
                    break;
                }
            }
        }
    }

    /**
     * 判断成员是否不能添加到群中
     *
     * @param member
     * @return
     */
    private boolean checkMemberCannotAdded(Serializable member) {
        // cannotSelectMembers is a comma-separated list of user ids. An id matches only as the
        // whole string, at the start followed by a comma, between commas, or at the end after a
        // comma. So "12" does not match "123,4".
        return null != member
                && member instanceof Contact
                && null != mCannotSelectMembers
                && (mCannotSelectMembers.equals(((Contact) member).getUserId())
                || mCannotSelectMembers.startsWith(((Contact) member).getUserId() + ",")
                || mCannotSelectMembers.contains("," + ((Contact) member).getUserId() + ",")
                || mCannotSelectMembers.endsWith("," + ((Contact) member).getUserId()));
    }

    /**
     * 已经提前选中的人
     *
     * @param member
     * @return
     */
    private boolean checkMemberHadSelected(Serializable member) {
        // Uses the same whole-id matching as checkMemberCannotAdded. With "7,12", user id "12"
        // matches through endsWith, while "2" matches none of the four tests.
        return null != member
                && member instanceof Contact
                && null != mHadSelectMembers
                && (mHadSelectMembers.equals(((Contact) member).getUserId())
                || mHadSelectMembers.startsWith(((Contact) member).getUserId() + ",")
                || mHadSelectMembers.contains("," + ((Contact) member).getUserId() + ",")
                || mHadSelectMembers.endsWith("," + ((Contact) member).getUserId()));
    }

    /**
     * 角标选择格式处理
     *
     * @param childDepartmentList
     */
    private List<Serializable> formatSelectedMember(List<Serializable> childDepartmentList) {
        // A null or empty list is returned unchanged.
        if (childDepartmentList == null || childDepartmentList.isEmpty()) {
            return childDepartmentList;
        }
        //如果已选中列表不为空 ,这一步是对已选中人员筛选时产生的已选择数据 ，处理角标 即已选中列表
        if (!mSelectedMemberList.isEmpty()) {
            // With a non-empty selection, each contact row gets 1 when its id is selected and 0
            // otherwise, and this overwrites any state 2.
            for (int i = 0; i < childDepartmentList.size(); i++) {
                //遍历
                Serializable childMember = childDepartmentList.get(i);
                if (childMember instanceof Contact) {
                    Contact selectMember;
                    int isSelect = 0;
                    //循环遍历准备加入的 mSelectedMemberList 中的已选择成员列表中的成员数据
                    for (int j = 0; j < mSelectedMemberList.size(); j++) {
                        selectMember = mSelectedMemberList.get(j);
                        //如果准备加入的成员ID与已经选择的某个ID相等，肯定是已经选择了
                        if (((Contact) childMember).getUserId().equals(selectMember.getUserId())) {
                            isSelect = 1;
                            ((Contact) childMember).setIsCheck(1);
                            // The selection entry at j is replaced by this row's object. The
                            // index, and so the header order, stays the same, while later toggles
                            // and indexOf lookups see the same object.
                            mSelectedMemberList.remove(selectMember);
                            mSelectedMemberList.add(j, (Contact) childMember);
                            break;
                        }
                    }
                    if (isSelect == 0) {
                        // set select flag
                        ((Contact) childMember).setIsCheck(0);
                    }
                } else if (childMember instanceof CompanyDepart) {
                    // The department state comes from its contacts, including those of departments
                    // below it. Any 0 gives 0, otherwise any 1 gives 1, otherwise 2 (none, or only
                    // not-addable contacts). For example, [1,2,1] gives 1.
                    selectList = new ArrayList<>();
                    pushSelectHandle(((CompanyDepart) childMember).getBusinessUnitId());
                    if (selectList.contains(0)) {
                        ((CompanyDepart) childMember).setCheck(0);
                    } else if (selectList.contains(1)) {
                        ((CompanyDepart) childMember).setCheck(1);
                    } else {
                        ((CompanyDepart) childMember).setCheck(2);
                    }
                }
            }
        } else {
            // With an empty selection, contact rows drop to 0, except rows already in state 2.
            for (int i = 0; i < childDepartmentList.size(); i++) {
                Serializable childMember = childDepartmentList.get(i);
                if (childMember instanceof Contact) {
                    //成员状态2为禁用。
                    if (((Contact) childMember).getIsCheck() != 2) {
                        ((Contact) childMember).setIsCheck(0);
                    }
                } else if (childMember instanceof CompanyDepart) {
                    // Same department rule as above, here with no contact counted as selected.
                    selectList = new ArrayList<>();
                    pushSelectHandle(((CompanyDepart) childMember).getBusinessUnitId());
                    if (selectList.contains(0)) {
                        ((CompanyDepart) childMember).setCheck(0);
                    } else if (selectList.contains(1)) {
                        ((CompanyDepart) childMember).setCheck(1);
                    } else {
                        ((CompanyDepart) childMember).setCheck(2);
                    }
                }
            }
        }
        return childDepartmentList;
    }

    /**
     * 收集部门内联系人的选中状态
     *
     * @param unitId
     */
    private void pushSelectHandle(String unitId) {
        // Appends to selectList without clearing it, so callers assign a fresh list first. An
        // unknown or empty department adds nothing.
        Set<Contact> contactList = contactMap.get(unitId);
        if (contactList == null || contactList.size() == 0) return;
        for (Contact contact : contactList) {
            int isSelect = 0;
            for (Contact selectContact : mSelectedMemberList) {
                if (contact.getUserId().equals(selectContact.getUserId())) {
                    isSelect = 1;
                    break;
                }
            }
            // A not-addable contact counts as 2 even if its id is in the selection.
            if (checkMemberCannotAdded(contact)) {
                isSelect = 2;
            }
            selectList.add(isSelect);
        }
    }

    /**
     * 将选中的成员添加到群聊
     */
    public void addSelectedMemberToChat() {
        //群聊设置
        if (mType == 0 && mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            // mType 0: every selected user id is converted to an IM id and invited into mGroupId.
            // On success the member-count change is published, the selection is returned under
            // "selected_members" and the page closes.
            List<String> addMemberIds = new ArrayList<>();
            for (int i = 0, size = mSelectedMemberList.size(); i < size; i++) {
                String id = IdConvertImId.getImId(mSelectedMemberList.get(i).getUserId());
                addMemberIds.add(id);
            }
            mAddMemberView.showProgressDialog();
            NIMGroup.inviteToGroup(mGroupId, addMemberIds, new OperateCallBack() {
                @Override
                public void operateSuccess() {
                    // The count published is the number of ids sent in the invitation.
                    CustomEvent.getInstance().memberCountChange(true, addMemberIds.size());
                    mAddMemberView.cancelProgressDialog();
                    //传回参数
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("selected_members", (Serializable) mSelectedMemberList);
                    intent.putExtras(mBundle);
                    mAddMemberView.sendResultToFront(intent);
                    mAddMemberView.backToFrontPage();
                }

                @Override
                public void operateFail(String errorMsg) {
                    // On failure the page stays open and the selection is kept, so the user can
                    // try again.
                    mAddMemberView.cancelProgressDialog();
                    mAddMemberView.showToastMessage(errorMsg);
                }
            });
        } else if (1 == mType && mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            // mType 1: mGroupId is looked up as a contact's IM id, and that contact, the current
            // user and the selection become members of a new group.
            List<String> memberIdList = new ArrayList<>();
            String groupName = "";
            Contact chatUser = GTHDBManager.getInstance().queryContactCacheByImId(mGroupId);
            // The group name starts with that contact's name unless mGroupId is the current user's
            // own IM id.
            if (!mGroupId.equals(WiseApplication.getUserImId())) {
                groupName = chatUser.getUserName();
            }

            //如果是给自己发消息 跳转到P2P
            if (mSelectedMemberList.size() == 1 && chatUser.getUserImId().equalsIgnoreCase(WiseApplication.getUserImId())) {
                // When mGroupId is the current user and exactly one contact is selected, a
                // one-to-one chat opens instead of a group.
                mAddMemberView.displayP2PChat(mSelectedMemberList.get(0).getUserImId());
            } else {
                // That contact comes first. The current user is added only when the contact is
                // someone else, so the same IM id is not listed twice.
                memberIdList.add(chatUser.getUserImId());
                if (!chatUser.getUserImId().equalsIgnoreCase(WiseApplication.getUserImId())) {
                    memberIdList.add(WiseApplication.getUserImId());
                }
                for (Contact user : mSelectedMemberList) {
                    memberIdList.add(IdConvertImId.getImId(user.getUserId()));
                    groupName = groupName + "," + user.getUserName();
                }
                // The current user's name goes last, and the leading comma left by the
                // concatenation is removed. With an empty start and members A and B, ",A,B,Me"
                // becomes "A,B,Me" before formatGroupName is applied with 30.
                groupName = groupName + "," + WiseApplication.getUserName();
                if (groupName.startsWith(",")) {
                    groupName = groupName.replaceFirst(",", "");
                }
                groupName = NIMGroup.formatGroupName(groupName, 30);
                mAddMemberView.showProgressDialog();
                // A final copy lets the callback use the name that was sent.
                final String finalGroupName = groupName;
                NIMGroup.createGroup(groupName, memberIdList, new GroupCreateCallBack() {
                    @Override
                    public void createGroupSuccess(CreateTeamResult team) {
                        mAddMemberView.cancelProgressDialog();
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("selected_members", (Serializable) mSelectedMemberList);
                        // The result carries "oper_result" 1 with the selection before the new
                        // group chat opens.
                        mBundle.putInt("oper_result", 1);
                        intent.putExtras(mBundle);
                        mAddMemberView.sendResultToFront(intent);
                        mAddMemberView.startGroupChatActivity(team.getTeam().getId(), SessionTypeEnum.Team, finalGroupName);
                    }

                    @Override
                    public void createGroupFail(String errorMsg) {
                        mAddMemberView.cancelProgressDialog();
                        mAddMemberView.showToastMessage(errorMsg);
                    }
                });
            }
        } else if (mType == 3) {
            //转发给一个朋友
            List<String> memberIdList = new ArrayList<>();
            // mType 3: exactly one selected contact gets the messages in a one-to-one session,
            // through the confirm dialog.
            if (mSelectedMemberList.size() == 1) {
                Contact contact = mSelectedMemberList.get(0);
                if (contact != null) {
                    forwardMsg(contact.getUserImId(), SessionTypeEnum.P2P, contact.getUserName(), contact.getMyAvatar(), 0);
                }
            } else {
                // Otherwise the current user's own entry is left out. memberIdList starts with the
                // current user, so a size of 2 means exactly one other person.
                String groupName = "";
                memberIdList.add(WiseApplication.getUserImId());
                for (Contact user : mSelectedMemberList) {
                    if (!WiseApplication.getUserId_2().equalsIgnoreCase(user.getUserId())) {
                        memberIdList.add(IdConvertImId.getImId(user.getUserId())); // 将选中成员添加到群成员列表中
                        groupName = groupName + "," + user.getUserName();
                    }
                }
                // That single other person gets a one-to-one forward instead of a new group.
                if (memberIdList.size() == 2) {
                    for (Contact contact : mSelectedMemberList) {
                        if (!WiseApplication.getUserId_2().equalsIgnoreCase(contact.getUserId())) {
                            forwardMsg(contact.getUserImId(), SessionTypeEnum.P2P, contact.getUserName(), contact.getMyAvatar(), 0);
                        }
                    }
                } else {
                    groupName = groupName + "," + WiseApplication.getUserName();
                    if (groupName.startsWith(",")) {
                        groupName = groupName.replaceFirst(",", "");
                    }
                    groupName = NIMGroup.formatGroupName(groupName, 30);
                    mAddMemberView.showProgressDialog();
                    //创建群组
                    NIMGroup.createGroup(groupName, memberIdList, new GroupCreateCallBack() {
                        @Override
                        public void createGroupSuccess(CreateTeamResult createTeamResult) {
                            mAddMemberView.cancelProgressDialog();
                            Team team = createTeamResult.getTeam();
                            // After the group is created, its id, name, icon and member count are
                            // passed to the forward dialog.
                            forwardMsg(team.getId(), SessionTypeEnum.Team, team.getName(), team.getIcon(), team.getMemberCount());
                        }

                        @Override
                        public void createGroupFail(String errorMsg) {
                            mAddMemberView.cancelProgressDialog();
                            mAddMemberView.showToastMessage(errorMsg);
                        }
                    });
                }
            }
        } else if (4 == mType && mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            // mType 4 with more than one selected uses the same self-skipping rule: one other
            // person opens a one-to-one chat, more people create a group that then opens.
            if (mSelectedMemberList.size() > 1) {
                List<String> memberIdList = new ArrayList<>();
                String groupName = "";
                memberIdList.add(WiseApplication.getUserImId());
                for (Contact user : mSelectedMemberList) {
                    if (!WiseApplication.getUserId_2().equalsIgnoreCase(user.getUserId())) {
                        memberIdList.add(IdConvertImId.getImId(user.getUserId())); // 将选中成员添加到群成员列表中
                        groupName = groupName + "," + user.getUserName();
                    }
                }
                if (memberIdList.size() == 2) {
                    // Opens the chat with whichever entry is not the current user's IM id.
                    for (String userImId : memberIdList) {
                        if (WiseApplication.getUserImId().equalsIgnoreCase(userImId)) {
                            continue;
                        } else {
                            mAddMemberView.displayP2PChat(userImId);
                        }
                    }
                } else {
                    groupName = groupName + "," + WiseApplication.getUserName();
                    if (groupName.startsWith(",")) {
                        groupName = groupName.replaceFirst(",", "");
                    }
                    groupName = NIMGroup.formatGroupName(groupName, 30);
                    mAddMemberView.showProgressDialog();
                    //创建群组
                    final String finalGroupName = groupName;
                    NIMGroup.createGroup(groupName, memberIdList, new GroupCreateCallBack() {
                        @Override
                        public void createGroupSuccess(CreateTeamResult team) {
                            mAddMemberView.cancelProgressDialog();
                            //传回参数
                            Intent intent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("selected_members", (Serializable) mSelectedMemberList);
                            mBundle.putInt("oper_result", 1);
                            intent.putExtras(mBundle);
                            mAddMemberView.sendResultToFront(intent);
                            mAddMemberView.startGroupChatActivity(team.getTeam().getId(), SessionTypeEnum.Team, finalGroupName);
                        }

                        @Override
                        public void createGroupFail(String errorMsg) {
                            mAddMemberView.cancelProgressDialog();
                            mAddMemberView.showToastMessage(errorMsg);
                        }
                    });
                }
            } else if (mSelectedMemberList.size() == 1) {
                // A single selection opens a one-to-one chat. When the contact has no IM id, one
                // is derived from the user id.
                String id = mSelectedMemberList.get(0).getUserImId();
                if (id == null) {
                    id = IdConvertImId.getImId(mSelectedMemberList.get(0).getUserId());
                }
                mAddMemberView.displayP2PChat(id);
            }
        } else {
            //普通联系人选择设置（返回跳转到上一界面）
            //传回参数
            Intent intent = new Intent();
            // Any other mType, and types 0, 1 and 4 with an empty selection, return the selection
            // under "selected_members" and close the page.
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("selected_members", (Serializable) mSelectedMemberList);
            intent.putExtras(mBundle);
            mAddMemberView.sendResultToFront(intent);
            mAddMemberView.backToFrontPage();
        }
    }

    /**
     * 信息转发
     *
     * @param id
     * @param sessionTypeEnum
     * @param name
     * @param icon
     * @param memberCount
     */
    private void forwardMsg(String id, final SessionTypeEnum sessionTypeEnum, String name, String icon, int memberCount) {
        // Builds the conversation shown in the confirm dialog; nothing is sent until the user taps
        // send. Type and avatar follow the selection size: with two selected, one of them being
        // the current user, it is one-to-one with the other person's avatar. sessionTypeEnum is
        // used only to open the chat after sending.
        NormalConversation conversation;
        if (mSelectedMemberList != null) {
            if (mSelectedMemberList.size() == 1) {
                // Avatar comes from the contact cache by IM id and is empty when the contact is
                // not cached.
                Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(id);
                conversation = new NormalConversation(id, SessionTypeEnum.P2P, name, contact == null ? "" : contact.getMyAvatar(), memberCount);
            } else if (mSelectedMemberList.size() == 2) {
                Contact contact1 = mSelectedMemberList.get(0);
                Contact contact2 = mSelectedMemberList.get(1);
                if (contact1.getUserId().equalsIgnoreCase(WiseApplication.getUserId_2())) {
                    conversation = new NormalConversation(id, SessionTypeEnum.P2P, name, contact2.getMyAvatar(), memberCount);
                } else if (contact2.getUserId().equalsIgnoreCase(WiseApplication.getUserId_2())) {
                    conversation = new NormalConversation(id, SessionTypeEnum.P2P, name, contact1.getMyAvatar(), memberCount);
                } else {
                    conversation = new NormalConversation(id, SessionTypeEnum.Team, name, icon, memberCount);
                }
            } else {
                conversation = new NormalConversation(id, SessionTypeEnum.Team, name, icon, memberCount);
            }
            // Both mForwardMsg and mForwardType must be set before this point, since the dialog
            // receives them here.
            CustomForwardDialog forwardDialog = new CustomForwardDialog(mCtx, conversation, mForwardMsg, mForwardType);
            final NormalConversation conversation1 = conversation;
            forwardDialog.setOnclickForwardListener(new CustomForwardDialog.OnclickForwardListener() {

                @Override
                public void onClickSend() {
                    DialogUtil.showProgress(mCtx, "正在发送...");
                    // Sends to the conversation's id and type. On success it shows a toast, posts
                    // local events, then opens the chat; on failure only the toast shows.
                    ForwardMessageHelper.forwardMessage(mForwardMsg, conversation1.getConversationId(), conversation1.getType(), new ForwardMessageHelper.ForwardCallback() {
                        @Override
                        public void forwardSucceed(List<IMMessage> succeedList) {
                            DialogUtil.cancelProgress();
                            mAddMemberView.showToastMessage("发送成功");
                            notifyLoacal(succeedList);
                            mAddMemberView.startGroupChatActivity(conversation1.getConversationId(), sessionTypeEnum, conversation1.getName());
                        }

                        @Override
                        public void forwardFail(String msg) {
                            DialogUtil.cancelProgress();
                            mAddMemberView.showToastMessage(msg);
                        }
                    });
                }

                @Override
                public void onClickCancel() {

                }
            });

            forwardDialog.show();
        }
    }

    private void notifyLoacal(List<IMMessage> sendList){
        // Only when mForwardType is 3 is each sent message posted as a locally received message
        // event.
        if(mForwardType == 3){
            for(IMMessage imMessage:sendList){
                MessageReceiveEvent.getInstance().localNewMessage(imMessage);
            }
        }
    }

    /**
     * 获取最终选中的成员列表
     *
     * @return
     */
    public List<Contact> getSelectedMemberList() {
        // Returns the live list rather than a copy, so changes by the caller affect this
        // presenter's state and header indexes.
        return mSelectedMemberList;
    }

    /**
     * 本地结果搜索
     *
     * @return
     */
    public List<Serializable> getSearchList() {
        // Live list; it is cleared by the next search and after each pick in selectFilterItem.
        return mSearchList;
    }

    /**
     * 父级Back
     */
    public void backSuperior(String departmentId) {
        //处理搜索框
        mAddMemberView.setSearchEtText("");

        //移除这个部门的数据
        mCompanyForm.remove(departmentId);

        //移除父级目录信息
        if (!mOpenList.isEmpty() && mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals(departmentId)) {
            // Pops only when the top of the stack is the level being left, so a repeated back for
            // the same id does not pop its parent.
            mOpenList.remove(mOpenList.size() - 1);
        }

        //回到上一级页面
        mAddMemberView.removeCurMembersListView(departmentId);
        String title;
        // With the stack empty there is no level left, so the select buttons are hidden and the
        // default title is shown.
        if (mOpenList.isEmpty()) {
            mAddMemberView.hiddenAllSelectButton();
            mAddMemberView.setTopTitle(mCtx.getString(R.string.skt_customer_contact));
        } else if (TextUtils.isEmpty(mOpenList.get(mOpenList.size() - 1).getName())) {
            // Root levels have no name. The tree root is rebuilt from companyId and stored under
            // "origination"; the main root is fetched again asynchronously from recent sessions.
            if (mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals("origination")) {
                if (WiseApplication.getOrganizationName().length() > 8) {
                    title = WiseApplication.getOrganizationName().substring(0, 8) + "...";
                } else {
                    title = WiseApplication.getOrganizationName();
                }
                mAddMemberView.setTopTitle(title);
                homeDepartment = createOriginalDepart();
                judgeSelectAll(companyId);
                refreshUi(companyId, "origination");
            } else if (mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals("main")) {
                mAddMemberView.hiddenAllSelectButton();
                mAddMemberView.setTopTitle(mCtx.getString(R.string.skt_customer_contact));
                homeDepartment = createHomeDepart();
                refreshSession();
            }
        } else {
            //获取父级目录信息的名称，并查询父级成员
            mAddMemberView.setTopTitle(mOpenList.get(mOpenList.size() - 1).getName());
            // A named level becomes current again, and its rows are rebuilt from the maps so that
            // selections made in the child show up.
            homeDepartment = mOpenList.get(mOpenList.size() - 1);
            judgeSelectAll(homeDepartment.getBusinessUnitId());
            refreshUi(homeDepartment.getBusinessUnitId(), homeDepartment.getBusinessUnitId());
        }
    }

    /**
     * 刷新会话UI
     */
    private void refreshSession() {
        // Replaces the "main" entry and redraws in place. Unlike refreshAddUi it pushes nothing
        // onto the stack.
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                List<Serializable> childDepartmentList = bindAddSession(recent);
                //更新相关参数
                mCompanyForm.put("main", childDepartmentList);
                mAddMemberView.refreshUiAfterBackPage(childDepartmentList, 0);
            }

            @Override
            public void getConversationFail() {

            }
        });
    }

    /**
     * formKey differs from unitId only for the tree root, whose contacts are under companyId while
     * the view knows the level as "origination".
     */
    private void refreshUi(String unitId, String formKey) {
        List<Serializable> childDepartmentList = buildAddData(unitId);

        //更新相关参数
        mCompanyForm.put(formKey, childDepartmentList);
        //更新UI
        mAddMemberView.refreshUiAfterBackPage(childDepartmentList, 0);
    }

    /**
     * 搜索后根据位置更新选中数据
     *
     * @param position
     */
    public void selectFilterItem(String departmentId, int position) {
        // position indexes mSearchList, not the level list.
        if (position < 0 || position >= mSearchList.size()) return;
        Serializable element = mSearchList.get(position);
        //点击的如果是联系人
        if (element instanceof Contact) {
            Contact member = (Contact) element;
            // 如果当前点击的不是不可选择的人
            if (2 != member.getIsCheck()) {
                //如果其状态不是选中，且设置了最大可选个数，且已选个数已达上限
                if (member.getIsCheck() == 0 && mAddMemberView.getMaxSelectCount() > 0 && mSelectedMemberList.size() >= mAddMemberView.getMaxSelectCount()) {
                    //提示
                    mAddMemberView.showToastMessage("对不起，您最多能选择" + mAddMemberView.getMaxSelectCount() + " 人");
                    return;
                }

                //如果其状态为可选择，取反(点击后由选中状态改为不选中，不选中改为选中)
                member.setIsCheck(Math.abs(member.getIsCheck() - 1));
                //更新该部门item
                List<Serializable> curList = mCompanyForm.get(departmentId);
                // The result can come from anywhere in the cache, so it may not be a row of this
                // level; then there is no row to redraw.
                int updateIndex = curList.indexOf(member);
                if (updateIndex >= 0) {
                    mAddMemberView.updateMemberByPosition(departmentId, updateIndex);
                }

                //如果将这个人状态改成了不选中
                if (member.getIsCheck() == 0) {
                    //拿到这个人在选中列表中的位置
                    int j = -1;
                    // Found by user id rather than indexOf, so a different object with the same id
                    // still matches.
                    for (int i = 0; i < mSelectedMemberList.size(); i++) {
                        if (member.getUserId().equals(mSelectedMemberList.get(i).getUserId())) {
                            j = i;
                            break;
                        }
                    }
                    if (j != -1) {
                        mSelectedMemberList.remove(j);
                        //移除选中图标
                        mAddMemberView.removeBottomHeader(j);
                        //设置提示数
                        mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                    }
                    //如果当前逻辑执行完后还是空
                    if (mSelectedMemberList.isEmpty()) {
                        //设置确定按钮不可点击
                        mAddMemberView.setBottomClickDisable();
                    }

                    //如果是选中
                } else {
                    //将该成员加入到选中列表中
                    mSelectedMemberList.add(member);
                    //底部确定按钮改为可点击状态
                    mAddMemberView.setBottomClickAble();
                    //加上头像
                    mAddMemberView.addBottomHeader(mSelectedMemberList.size() - 1);
                    //设置提示数
                    mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                }
            }
        } else if (element instanceof CompanyDepart) {
            //点击的整个部门是否被全选中
            //如果这个部门是被全选中了
            if (((CompanyDepart) element).getCheck() == 1) {
                //将部门中联系人去选中
                ((CompanyDepart) element).setCheck(0);
                removeMemberFromDepart(((CompanyDepart) element).getBusinessUnitId());
            } else if (((CompanyDepart) element).getCheck() == 0) {
                //没有全选中，执行全选中
                boolean isAddAll = addMemberFromDepart(((CompanyDepart) element).getBusinessUnitId());
                if (isAddAll) {
                    //如果已经加完，置为全选状态
                    ((CompanyDepart) element).setCheck(1);
                } else {
                    return;
                }
            }
            // 刷新全选状态
            judgeSelectAll(departmentId);
            mAddMemberView.updateMemberByPosition(departmentId, position);
        }

        //点击后将本地搜索列表清空
        mSearchList.clear();
        // After any pick the search is cleared and the level is rebuilt, so its rows show the new
        // selection state.
        mAddMemberView.updateSearchData();
        mAddMemberView.setSearchEtText(null);
        // The rebuild depends on the level: the tree root from companyId, "main" from recent
        // sessions, and any other level from departmentId, stored under the current level's key.
        if (departmentId.equals("origination")) {
            refreshUi(companyId, "origination");
        } else if (departmentId.equals("main")) {
            refreshSession();
        } else {
            refreshUi(departmentId, homeDepartment.getBusinessUnitId());
        }


    }

    /**
     * 根据搜索框的输入执行不同的搜索操作
     */
    public void searchMemberByStr(String departId) {
        // The select-all button is hidden while searching; an empty query brings it back through
        // judgeSelectAll.
        mAddMemberView.hiddenAllSelectButton();
        //将当前文件夹中的内容返回
        List<Serializable> memberList = mCompanyForm.get(departId);
        //移除上一次搜索的内容
        mSearchList.clear();
        // Nothing is searched when the current level has no rows, and the previous results have
        // already been cleared.
        if (memberList != null && memberList.size() > 0) {
            //拿到搜索文本
            String searchKey = mAddMemberView.getSearchContent();
            //如果搜索文本为空
            if (TextUtils.isEmpty(searchKey)) {
                //将选择条还原
                judgeSelectAll(departId);
                mAddMemberView.hideSearchResultView();
            } else {
                //获取原始联系人
                List<Contact> contactList = GTHDBManager.getInstance().queryContactCache();
                //设置返回数据
                List<Serializable> resultList = new ArrayList<>();
                //设置输入查询搜索
                TextQuery query = new TextQuery(searchKey);

                //遍历所有联系人
                for (Contact contact : contactList) {
                    // Contacts come from the whole contact cache, not just this level, and are
                    // matched through TextSearcher with query.t9 and query.text.
                    if (TextSearcher.contains(query.t9, contact.getUserName(), query.text)) {
                        resultList.add(contact);
                    }
                }
                //遍历所有部门
                for (Map.Entry<String, Set<CompanyDepart>> entry : showDepartMap.entrySet()) {
                    if (entry.getValue() != null) {
                        for (CompanyDepart companyDepart : entry.getValue()) {
                            if (TextSearcher.contains(query.t9, companyDepart.getName(), query.text)) {
                                resultList.add(companyDepart);
                            }
                        }
                    }
                }
                if (!resultList.isEmpty()) {
                    //处理已选中的成员信息
                    for (int i = 0; i < resultList.size(); i++) {
                        if (resultList.get(i) instanceof Contact) {
                            Contact resultMember = (Contact) resultList.get(i);
                            // Not-addable ids get 2, and selected ids get 1. Other results keep
                            // whatever state the object already held.
                            if (checkMemberCannotAdded(resultMember)) {
                                resultMember.setIsCheck(2);
                            } else {
                                for (int j = 0; j < mSelectedMemberList.size(); j++) {
                                    Contact selectedMember = mSelectedMemberList.get(j);
                                    if (resultMember != null && selectedMember != null
                                            && !TextUtils.isEmpty(resultMember.getUserId()) && resultMember.getUserId().equals(selectedMember.getUserId())) {
                                        resultMember.setIsCheck(1);
                                    }
                                }
                            }
                        } else if (resultList.get(i) instanceof CompanyDepart) {

                        }
                    }
                    mSearchList.addAll(resultList);
                }
                // The view is updated even when nothing matched, so old results disappear.
                mAddMemberView.updateSearchData();
            }
        }
    }

    /**
     * 全选
     */
    public void selectAllMember() {
        //得到当前联系人集合
        List<Serializable> departmentList = mCompanyForm.get(homeDepartment.getBusinessUnitId());
        //遍历
        for (int i = 0; i < departmentList.size(); i++) {
            // Walks the current level's rows. Unchecked contacts are added one at a time until the
            // cap stops the loop midway, keeping those already added; department rows use the
            // all-or-nothing addMemberFromDepart.
            Serializable department = departmentList.get(i);
            if (department instanceof Contact) {
                if (2 == (((Contact) department)).getIsCheck()) {
                    continue;
                }
                if (((Contact) department).getIsCheck() == 0) {
                    // With a maximum of 4, 2 selected and 3 unchecked rows, two rows are added and
                    // the third shows the toast and returns without judgeSelectAll.
                    if (mAddMemberView.getMaxSelectCount() > 0 && mSelectedMemberList.size() >= mAddMemberView.getMaxSelectCount()) {
                        mAddMemberView.showToastMessage("对不起，您最多能选择" + mAddMemberView.getMaxSelectCount() + " 人");
                        return;
                    }
                    ((Contact) department).setIsCheck(1);
                    mAddMemberView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
                    mSelectedMemberList.add((Contact) department);
                    refreshMemberInDepart();
                } else {
                    continue;
                }
            } else if (department instanceof CompanyDepart) {
                if (((CompanyDepart) department).getCheck() == 0) {
                    boolean isAddAll = addMemberFromDepart(((CompanyDepart) department).getBusinessUnitId());
                    if (isAddAll) {
                        ((CompanyDepart) department).setCheck(1);
                    } else {
                        return;
                    }
                }
                // The department row is redrawn even when its state did not change.
                mAddMemberView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
            }
        }
        // The tree root's rows are keyed "origination", but its contacts are under companyId.
        if (homeDepartment.getBusinessUnitId().equals("origination")) {
            judgeSelectAll(companyId);
        } else {
            judgeSelectAll(homeDepartment.getBusinessUnitId());
        }
    }

    /**
     * 取消全选
     */
    public void cancelSelectAllMember() {
        //得到当前联系人集合
        List<Serializable> departmentList = mCompanyForm.get(homeDepartment.getBusinessUnitId());
        //遍历
        for (int i = 0; i < departmentList.size(); i++) {
            Serializable department = departmentList.get(i);
            // Every contact row except state 2 is flipped with |isCheck-1|. Rows that end at 0
            // lose their selection entry and header at the same index.
            if (department instanceof Contact) {
                if (2 == ((Contact) department).getIsCheck()) {
                    continue;
                }
                ((Contact) department).setIsCheck(Math.abs(((Contact) department).getIsCheck() - 1));
                //更新该部门item
                mAddMemberView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
                //如果将这个人状态改成了不选中
                if (((Contact) department).getIsCheck() == 0) {
                    //拿到这个人在选中列表中的位置
                    int j = mSelectedMemberList.indexOf(department);
                    if (j != -1) {
                        mSelectedMemberList.remove(j);
                        //移除选中图标
                        mAddMemberView.removeBottomHeader(j);
                        //设置提示数
                        mAddMemberView.setSelectedMemberNum(mSelectedMemberList.size());
                    }
                    //如果当前逻辑执行完后还是空
                    if (mSelectedMemberList.isEmpty()) {
                        //设置确定按钮不可点击
                        mAddMemberView.setBottomClickDisable();
                    }
                }
            } else if (department instanceof CompanyDepart) {
                // Fully selected department rows are cleared together with their contacts; other
                // department rows are only redrawn.
                if (((CompanyDepart) department).getCheck() == 1) {
                    ((CompanyDepart) department).setCheck(0);
                    removeMemberFromDepart(((CompanyDepart) department).getBusinessUnitId());
                }
                mAddMemberView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
            }
        }
        judgeSelectAll(homeDepartment.getBusinessUnitId());
    }

    /**
     * 根据部门内的选中状态切换全选按钮
     *
     * @param id
     */
    private void judgeSelectAll(String id) {
        // On "main" the buttons stay hidden. Elsewhere, an empty state list or any 0 shows
        // select-all, otherwise any 1 shows cancel-all, otherwise the buttons are hidden. [1,1,2]
        // shows cancel-all, [2] hides them.
        if (!homeDepartment.getBusinessUnitId().equals("main")) {
            selectList = new ArrayList<>();
            pushSelectHandle(id);
            if (selectList.isEmpty()) {
                mAddMemberView.displayAllSelectButton();
            } else if (selectList.contains(0)) {
                mAddMemberView.displayAllSelectButton();
            } else if (selectList.contains(1)) {
                mAddMemberView.displayCancelAllSelectButton();
            } else {
                mAddMemberView.hiddenAllSelectButton();
            }
        } else {
            mAddMemberView.hiddenAllSelectButton();
        }
    }

    /**
     * Needed before a forwarding confirm, because forwardMsg passes this list to the dialog and to
     * the sender.
     */
    public void setForwardMsg(List<IMMessage> forwardMsg) {
        this.mForwardMsg = forwardMsg;
    }

    public void setmForwardType(int mForwardType) {
        this.mForwardType = mForwardType;
    }

    /**
     * Cache first: a cached structure is applied at once and then fetched again without redrawing.
     * Without a cache, the network reply fills the maps and shows the page.
     */
    private void loadOrigination() {
        mAddMemberView.showProgressDialog();
        // Reads the cache entry with the same key that the network success handler writes.
        CommonCache commonCache = GTHDBManager.getInstance().queryCommonCache("origination");
        if (commonCache != null) {
            handleData(commonCache.getValue());
            mAddMemberView.cancelProgressDialog();
            loadOrigination(false);
        } else {
            loadOrigination(true);
        }

    }

    private void loadOrigination(final boolean isShowPage) {
        // mCtx is cast to Activity, so this presenter needs an Activity context.
        OkHttpUtil.post((Activity) mCtx, "mobileApp/deptStructure", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Each successful reply overwrites the cache. A failed cache write is ignored
                    // and the page still updates.
                    GTHDBManager.getInstance().addCommonCache("origination", result);
                } catch (DbException e) {
                }
                // When the page was already drawn from the cache, the new reply is only stored and
                // takes effect on the next load.
                if (isShowPage) {
                    handleData(result);
                    // Only tree-rooted types redraw here; in the "main" case the maps are filled
                    // for later navigation.
                    if (mType == 3 || mType == 11) {
                        homeDepartment = createOriginalDepart();
                        requestInfo(homeDepartment);
                    }
                    mAddMemberView.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mAddMemberView.cancelProgressDialog();
            }
        });
    }

    /**
     * Entries of type "1" are treated as departments and get empty sets in all four maps, and the
     * one whose parent is "#" becomes companyId (if several match, the last one wins). All keys
     * exist before buildData, so any parent id it meets has sets.
     */
    private void handleData(String result) {
        OriginationBean origination = GsonUtil.gsonToBean(result, OriginationBean.class);
        if (origination != null && origination.getData() != null && origination.getData().size() > 0) {
            for (OriginationDetail od : origination.getData()) {
                if (od.getType().equals("1")) {
                    putContactMapKey(od.getId());
                    putDepartMapKey(od.getId());
                    if (od.getParent().equals("#")) {
                        companyId = od.getId();
                    }
                }
            }
            buildData(origination.getData());
            fillContactData();
        }
    }

    /**
     * contactMap 放置key
     */
    private void putContactMapKey(String departId) {
        // New linked sets replace any earlier ones, so a reload starts empty while keeping
        // insertion order.
        contactMap.put(departId, new LinkedHashSet<>());
        showContactMap.put(departId, new LinkedHashSet<>());
    }

    /**
     * contactMap 放置value
     */
    private void putContactMapValue(String parentId, String contactId) {
        // Contacts missing from the local cache are left out and not counted.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(contactId);
        if (contact != null) {
            mAllContactCount++;
            // A preselected id wins over a not-addable one here, and each preselected contact is
            // appended to the selection.
            if (checkMemberHadSelected(contact)) {
                contact.setIsCheck(1);
                mSelectedMemberList.add(contact);
            } else if (checkMemberCannotAdded(contact)) {
                contact.setIsCheck(2);
            } else {
                contact.setIsCheck(0);
            }
            // The same object goes into both maps, so a state change made through one is seen
            // through the other.
            contactMap.get(parentId).add(contact);
            showContactMap.get(parentId).add(contact);
        }
    }

    /**
     * departMap 放置key
     */
    private void putDepartMapKey(String departId) {
        departMap.put(departId, new LinkedHashSet<>());
        showDepartMap.put(departId, new LinkedHashSet<>());
    }

    /**
     * departMap 放置value
     */
    private void putDepartMapValue(String parentId, String departId) {
        // The child id is recorded even when the department is not cached, so the tree stays
        // complete while that department gets no display row.
        departMap.get(parentId).add(departId);
        Depart depart = GTHDBManager.getInstance().queryDepartCacheById(departId);
        if (depart != null) {
            CompanyDepart company = new CompanyDepart();
            company.setBusinessUnitId(depart.getBusinessUnitId());
            company.setName(depart.getName());
            company.setAllCount(depart.getAllCount());
            showDepartMap.get(parentId).add(company);
        }
    }

    private void buildData(List<OriginationDetail> originationDetailList) {
        for (OriginationDetail od : originationDetailList) {
            if (od.getType().equals("2")) {
                putContactMapValue(od.getParent(), od.getId());
            }
            // The root is skipped because "#" has no sets.
            if (od.getType().equals("1") && !od.getParent().equals("#")) {
                putDepartMapValue(od.getParent(), od.getId());
            }
        }
    }

    /**
     * For each parent, every child that has no child departments adds its contacts, and
     * buildContactHasSubDepart then pushes the parent's grown set up through its ancestors. For
     * A→B→C with C a leaf, C's contacts go into B and then into A.
     */
    private void fillContactData() {
        Set<Map.Entry<String, Set<String>>> entries = departMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : entries) {
            Set<String> value = entry.getValue();
            for (String str : value) {
                if (departMap.get(str).isEmpty()) {
                    contactMap.get(entry.getKey()).addAll(contactMap.get(str));
                    buildContactHasSubDepart(entry.getKey());
                }
            }
        }
    }

    /**
     * Walks upward: key's set is merged into each department that lists key as a child, then the
     * walk repeats from that parent. It ends at departments that no entry lists as a child, and
     * the same object is never added to a set twice.
     */
    private void buildContactHasSubDepart(String key) {
        Set<Map.Entry<String, Set<String>>> entries = departMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : entries) {
            Set<String> value = entry.getValue();
            for (String str : value) {
                if (str.equals(key)) {
                    contactMap.get(entry.getKey()).addAll(contactMap.get(key));
                    buildContactHasSubDepart(entry.getKey());
                }
            }
        }
    }

    /**
     * Compares only the selection size with the number of contacts counted while building the
     * tree, not the ids themselves.
     */
    public boolean isAllSelected() {
        return mAllContactCount == mSelectedMemberList.size();
    }

    /**
     * True when nothing is selected, which is when the view disables the confirm button.
     */
    public boolean isSelectedEmpty() {
        return mSelectedMemberList.size() == 0;
    }
}
