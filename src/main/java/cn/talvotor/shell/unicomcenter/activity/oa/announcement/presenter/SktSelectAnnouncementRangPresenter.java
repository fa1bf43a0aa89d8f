/*
 * Drives a page for choosing who an announcement reaches: it loads a department's child contacts
 * and sub-departments from the server, shows each level as a new list, and keeps a selection of
 * contacts and whole departments that is sent back to the previous page. Opened departments form a
 * stack in mOpenList whose top is the level on screen, and mCompanyForm holds each shown level's
 * items by department id. requestInfos pushes onto both and backSuperior pops them, so the two
 * stay in step. Each user action updates item check flags, the shared selection list, the bottom
 * header and the select-all icon through the view interface.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.AddMemberResponseBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktSelectAnnouncementRangView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SktSelectAnnouncementRangPresenter {
    private Map<String, List<Serializable>> mCompanyForm = new LinkedHashMap<String, List<Serializable>>();//维护当前页面展示的所有条目的集合
    private Activity mAct;
    private ISktSelectAnnouncementRangView mAddMemberView;
    private List<Serializable> mSelectedMemberList = new ArrayList<Serializable>();//传递给前一页面的集合(包括联系人和部门)
    private List<CompanyDepart> mOpenList = new ArrayList<CompanyDepart>();//当前页面所有内容的父节点的集合
    private List<Serializable> mSearchList = new ArrayList<Serializable>();
    /**
     * Root of the hierarchy, with id "main" and no name; requests for it send an empty
     * businessUnitId, and a failed load of it closes the page.
     */
    private CompanyDepart homeDepartment;
    /**
     * Comma-separated ids of contacts and departments already chosen elsewhere; each id is cut out
     * once it matches a loaded item, so it marks only its first match.
     */
    private String mHadAddedMembers;
    /**
     * The caller's earlier selection as passed in; its items are copied into mSelectedMemberList
     * and the list itself is not changed here.
     */
    private List<Serializable> mPassList;


    /**
     * The passed range is copied before the first request so that formatSelectedMember can later
     * swap its entries for the loaded item objects, and so the bottom header shows them at once;
     * rangeList may be null.
     */
    public SktSelectAnnouncementRangPresenter(Activity act, String hadAddedMembers, ISktSelectAnnouncementRangView addMemberView, List<Serializable> rangeList) {
        this.mAct = act;
        this.mAddMemberView = addMemberView;
        this.mHadAddedMembers = hadAddedMembers;
        mPassList = rangeList;
        if (mPassList != null) {
            mSelectedMemberList.addAll(mPassList);
            if (!mSelectedMemberList.isEmpty()) {
                mAddMemberView.showBottomHeaderView();
                mAddMemberView.setSelectRange(mSelectedMemberList);
                // The count comes from countMemberNum, so a selected department adds its whole
                // member count rather than one.
                addMemberView.setSelectedMemberNum(countMemberNum());
            }
        }
        homeDepartment = createHomeDepart();
        //请求
        requestInfos(homeDepartment);

    }

    //请求网络数据
    public void requestInfos(final CompanyDepart department) {
        // The progress dialog is closed in both callbacks, at the start of the success path and in
        // onFail.
        mAddMemberView.showProgressDialog();
        // Only businessUnitId is sent: empty for the home level, the department's own id for any
        // other level.
        final HashMap<String, String> depParams = new HashMap<String, String>();

        //首页返回全部信息
        depParams.put("businessUnitId", homeDepartment.getBusinessUnitId().equals(department.getBusinessUnitId()) ? "" : department.getBusinessUnitId());

        // The callback captures department, so each response is applied to the level that was
        // requested.
        OkHttpUtil.post(mAct, "sungoinapi/dept/childDeptAndUserForNotice", depParams, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    mAddMemberView.cancelProgressDialog();
                    // Any exception while parsing or applying the response lands in the catch
                    // below.
                    final AddMemberResponseBean addBean = GsonUtil.gsonToBean(result, AddMemberResponseBean.class);
                    // Status 0 means success; any other value shows the server's desc or, if that
                    // is empty, a fallback message.
                    if (addBean.getStatus() == 0) {

                        mAddMemberView.showSelectAllLayout();

                        // The home level gets the default range title; deeper levels show their
                        // department name.
                        if (homeDepartment.getBusinessUnitId().equals(department.getBusinessUnitId())) {
                            mAddMemberView.setTopTitle(mAct.getString(R.string.notice_range));
                        } else {
                            mAddMemberView.setTopTitle(department.getName());
                        }

                        // Contacts come before sub-departments, so positions later passed to
                        // handleMemberByPosition index this combined order.
                        final List<Serializable> childDepartmentList = new ArrayList<Serializable>();
                        if (addBean.getContacts() != null) {
                            childDepartmentList.addAll(addBean.getContacts());
                        }
                        if (addBean.getDepartments() != null) {
                            childDepartmentList.addAll(addBean.getDepartments());
                        }
                        // Runs before the loop below so items already in the selection are marked
                        // and replace their older copies in the selection first.
                        formatSelectedMember(childDepartmentList);

                        // The department is pushed only on success, making it the top of the stack
                        // that the select-all and removal code update.
                        mOpenList.add(department);


                        if (childDepartmentList != null) {
                            if (!childDepartmentList.isEmpty()) {
                                boolean selectAll = true;//用来判断当前列表信息是否全选
                                // oldTree is the comma-terminated path of open ids, e.g. opening A
                                // under home gives "main,A,"; each item stores it so selecting a
                                // department later can find items beneath it.
                                String oldTree = "";
                                for (CompanyDepart treDep : mOpenList) {
                                    oldTree += treDep.getBusinessUnitId() + ",";
                                }
                                for (int i = 0; i < childDepartmentList.size(); i++) {
                                    // A match with mHadAddedMembers marks the item;
                                    // checkMemberHadAdded only succeeds for a Contact and
                                    // checkDepartmentHadAdded only for a CompanyDepart, so each
                                    // cast matches the type.
                                    if (checkMemberHadAdded(childDepartmentList.get(i))) {
                                        ((Contact) childDepartmentList.get(i)).setIsCheck(1);
                                    } else if (checkDepartmentHadAdded(childDepartmentList.get(i))) {
                                        ((CompanyDepart) childDepartmentList.get(i)).setSelected(true);
                                    }
                                    if (childDepartmentList.get(i) instanceof Contact) {
                                        ((Contact) childDepartmentList.get(i)).setBusinessUnitTree(oldTree);
                                    } else if (childDepartmentList.get(i) instanceof CompanyDepart) {
                                        ((CompanyDepart) childDepartmentList.get(i)).setBusinessUnitTree(oldTree);
                                    }
                                    // One contact not at state 1 or one unselected department
                                    // clears the flag; an empty list never reaches this loop and
                                    // shows select-all off.
                                    if (childDepartmentList.get(i) instanceof Contact && 1 != ((Contact) childDepartmentList.get(i)).getIsCheck()) {
                                        selectAll = false;
                                    } else if (childDepartmentList.get(i) instanceof CompanyDepart && !((CompanyDepart) childDepartmentList.get(i)).isSelected()) {
                                        selectAll = false;
                                    }
                                }
                                // Stored on the department so selectAllMember knows whether its
                                // next press selects or clears.
                                department.setMemberSelectAll(selectAll);
                                mAddMemberView.setAllSelectIvStatus(selectAll);
                            } else {
                                mAddMemberView.setAllSelectIvStatus(false);
                            }
                        } else {
                            mAddMemberView.setAllSelectIvStatus(false);
                        }


                        // Stored under the department id so handleMemberByPosition,
                        // selectAllMember and backSuperior can look this level up.
                        mCompanyForm.put(department.getBusinessUnitId(), childDepartmentList);
                        mAddMemberView.addNewMembersListView(department.getBusinessUnitId(), childDepartmentList, addBean.getTotalCount());
                    } else {
                        if (!TextUtils.isEmpty(addBean.getDesc())) {
                            Toast.makeText(mAct, addBean.getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mAct, mAct.getString(R.string.get_department_info_failed), Toast.LENGTH_SHORT).show();
                        }
                        // Only a failure at the home level closes the page, since there is no
                        // earlier list to stay on; a failed sub-level leaves the current list
                        // showing.
                        if ("main".equals(department.getBusinessUnitId())) {
                            mAddMemberView.backToFrontPage();
                        }
                    }
                } catch (Exception e) {
                    // Parse or handling errors show a generic message and follow the same
                    // home-level rule as the status failure above.
                    Toast.makeText(mAct, mAct.getString(R.string.common_data_resolve_err_str), Toast.LENGTH_SHORT).show();
                    if ("main".equals(department.getBusinessUnitId())) {
                        mAddMemberView.backToFrontPage();
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mAddMemberView.cancelProgressDialog();
                DialogUtil.showToast(mAct, errorMsg);
                // Network failures also close the page only when the home level could not be
                // loaded.
                if ("main".equals(department.getBusinessUnitId())) {
                    mAddMemberView.backToFrontPage();
                }
            }
        });
    }

    /**
     * Home has only its id set; its empty name makes backSuperior fall back to the default title.
     */
    private CompanyDepart createHomeDepart() {
        CompanyDepart home = new CompanyDepart();
        home.setBusinessUnitId("main");
        return home;
    }

    //移除已选列表中的某位成员
    public void removeSelectedMemberByPosition(int position) {
        //首先取出想要改变的成员(final)
        if (position < 0 || position >= mSelectedMemberList.size()) {
            return;
        }
        // position indexes mSelectedMemberList, which has the same order as the bottom header
        // entries.
        final Serializable member = mSelectedMemberList.get(position);
        //找出这个成员属于哪个集合
        Set<String> set = mCompanyForm.keySet();
        // Each shown level whose list contains the member has it unchecked and that row redrawn; a
        // member not in any shown list keeps its flag.
        for (String key : set) {
            List<Serializable> memberList = mCompanyForm.get(key);
            if (memberList.contains(member)) {
                if (member instanceof Contact) {
                    ((Contact) member).setIsCheck(0);
                } else if (member instanceof CompanyDepart) {
                    ((CompanyDepart) member).setSelected(false);
                }
                mAddMemberView.updateMemberByPosition(key, memberList.indexOf(member));
            }
        }
        // Removing anything means the top level can no longer be fully selected, so its flag and
        // the icon are cleared.
        mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(false);
        mSelectedMemberList.remove(position);
        mAddMemberView.removeBottomHeader(position);
        mAddMemberView.setSelectedMemberNum(countMemberNum());
        mAddMemberView.setAllSelectIvStatus(false);
        if (mSelectedMemberList.isEmpty()) {
            mAddMemberView.hideBottomHeaderView();
        }
    }


    /**
     * 消息列表变动操作
     *
     * @param departmentId 当前正在操作的列表id
     * @param position     当前被点击条目所在索引
     */

    public void handleMemberByPosition(String departmentId, int position, int type) {
        //根据传入的组别参数拿到相应列表
        final List<Serializable> departmentList = mCompanyForm.get(departmentId);
        // Out-of-range positions are ignored; departmentId must already be a key in mCompanyForm.
        if (position >= 0 && position < departmentList.size()) {
            //获得被点击的联系人
            final Serializable member = departmentList.get(position);
            //若点击的是联系人
            if (member instanceof Contact) {
                //选中状态为2时不可切换
                if (2 != ((Contact) member).getIsCheck()) {
                    ((Contact) member).setIsCheck(Math.abs(((Contact) member).getIsCheck() - 1));
                    // The flip above uses Math.abs(state - 1), turning 0 into 1 and 1 into 0,
                    // while state 2 stays locked by the check before it.
                    mAddMemberView.updateMemberByPosition(departmentId, position);
                    //若当前的联系人被勾选,将它加入选择列表;否则从选择列表中去掉
                    if (((Contact) member).getIsCheck() != 0) {
                        mSelectedMemberList.add(member);
                        mAddMemberView.showBottomHeaderView();
                        // The new header entry is the last one, matching its index in the
                        // selection.
                        mAddMemberView.addBottomHeader(mSelectedMemberList.size() - 1);
                        mAddMemberView.setSelectedMemberNum(countMemberNum());
                        // The level counts as all selected only if every item in it is in the
                        // selection, e.g. checking the last unchecked of three contacts turns the
                        // icon on.
                        boolean allMark = true;
                        for (Serializable sMember : departmentList) {
                            if (!mSelectedMemberList.contains(sMember)) {
                                allMark = false;
                                break;
                            }
                        }
                        mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(allMark);
                        mAddMemberView.setAllSelectIvStatus(allMark);
                        return;
                    }
                    // The selection and the header share indexes, so both lose the entry at the
                    // same position.
                    int removeIndex = mSelectedMemberList.indexOf(member);
                    if (removeIndex != -1) {
                        mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(false);
                        mSelectedMemberList.remove(removeIndex);
                        mAddMemberView.removeBottomHeader(removeIndex);
                        mAddMemberView.setSelectedMemberNum(countMemberNum());
                        mAddMemberView.setAllSelectIvStatus(false);
                    }
                    if (mSelectedMemberList.isEmpty()) {
                        mAddMemberView.hideBottomHeaderView();
                    }
                }
            }
            //若点击的是部门
            else if (member instanceof CompanyDepart) {
                // type 0 toggles the department's own selection, type 1 opens it by loading its
                // children, and other values do nothing.
                if (type == 0) {
                    ((CompanyDepart) member).setSelected(!((CompanyDepart) member).isSelected());
                    ((CompanyDepart) member).setMemberSelectAll(false);
                    mAddMemberView.updateMemberByPosition(departmentId, position);
                    //若这个部门被选中了,将这个部门的所有成员从选中列表中去掉
                    if (((CompanyDepart) member).isSelected()) {
                        // Selecting a department replaces anything chosen beneath it: each entry
                        // whose stored path holds this id between commas is dropped. The leading
                        // comma lets the first segment match, e.g. path "main,A," becomes
                        // ",main,A," and contains ",A,". Stepping i back after a removal keeps the
                        // shifted next entry from being skipped.
                        for (int i = 0; i < mSelectedMemberList.size(); i++) {
                            Serializable ser = mSelectedMemberList.get(i);
                            if (ser instanceof Contact) {
                                if (("," + ((Contact) ser).getBusinessUnitTree()).contains("," + ((CompanyDepart) member).getBusinessUnitId() + ",")) {
                                    ((Contact) ser).setIsCheck(1);
                                    mSelectedMemberList.remove(i);
                                    i--;
                                }
                            } else if (ser instanceof CompanyDepart) {
                                if (("," + ((CompanyDepart) ser).getBusinessUnitTree()).contains("," + ((CompanyDepart) member).getBusinessUnitId() + ",")) {
                                    ((CompanyDepart) ser).setSelected(false);
                                    mSelectedMemberList.remove(i);
                                    i--;
                                }
                            }
                        }
                        mSelectedMemberList.add(member);
                        mAddMemberView.showBottomHeaderView();
                        // Entries may have gone at scattered indexes, so the whole header is
                        // redrawn instead of one entry being added.
                        mAddMemberView.updateBottomHeaderView();
                        mAddMemberView.setSelectedMemberNum(countMemberNum());
                        boolean allMark = true;
                        for (Serializable sMember : departmentList) {
                            if (!mSelectedMemberList.contains(sMember)) {
                                allMark = false;
                                break;
                            }
                        }
                        mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(allMark);
                        mAddMemberView.setAllSelectIvStatus(allMark);

                        return;
                    }
                    // On deselection the department leaves the selection and header at its index,
                    // if it was present.
                    int removeIndex = mSelectedMemberList.indexOf(member);
                    if (removeIndex != -1) {
                        mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(false);
                        mSelectedMemberList.remove(removeIndex);
                        mAddMemberView.removeBottomHeader(removeIndex);
                        mAddMemberView.setSelectedMemberNum(countMemberNum());
                        mAddMemberView.setAllSelectIvStatus(false);
                    }
                    if (mSelectedMemberList.isEmpty()) {
                        mAddMemberView.hideBottomHeaderView();
                    }
                } else if (1 == type) {
                    // Opening a department pushes a new level only once its request succeeds.
                    requestInfos((CompanyDepart) member);
                }
            }
        }
    }

    //判断该用户是否在已添加的列表中
    private boolean checkMemberHadAdded(Serializable member) {
        boolean result = false;
        if (member != null) {
            // The four tests match the id as the whole string or as the first, a middle or the
            // last comma-separated entry, e.g. "u2" in "u1,u2,u3" matches via ",u2,", while "u"
            // does not match "u1".
            if (member instanceof Contact && mHadAddedMembers != null && (mHadAddedMembers.equals(((Contact) member).getUserId()) || mHadAddedMembers.startsWith(((Contact) member).getUserId() + ",") || mHadAddedMembers.contains("," + ((Contact) member).getUserId() + ",") || mHadAddedMembers.endsWith("," + ((Contact) member).getUserId()))) {
                result = true;
                // The matched id is cut from a comma-wrapped copy, e.g. "u1,u2,u3" minus u2
                // becomes ",u1,u3,", which the middle test still matches for the remaining ids.
                mHadAddedMembers = ("," + mHadAddedMembers + ",").replace("," + ((Contact) member).getUserId() + ",", ",");
            }
        }
        return result;
    }


    //判断该部门是否在已添加的列表中
    private boolean checkDepartmentHadAdded(Serializable department) {
        // Same matching and consumption as checkMemberHadAdded, keyed on businessUnitId and only
        // for CompanyDepart items.
        boolean result = false;
        if (department != null) {
            if (department instanceof CompanyDepart && mHadAddedMembers != null && (mHadAddedMembers.equals(((CompanyDepart) department).getBusinessUnitId()) || mHadAddedMembers.startsWith(((CompanyDepart) department).getBusinessUnitId() + ",") || mHadAddedMembers.contains("," + ((CompanyDepart) department).getBusinessUnitId() + ",") || mHadAddedMembers.endsWith("," + ((CompanyDepart) department).getBusinessUnitId()))) {
                result = true;
                mHadAddedMembers = ("," + mHadAddedMembers + ",").replace("," + ((CompanyDepart) department).getBusinessUnitId() + ",", ",");
            }
        }
        return result;
    }


    //确保已选列表中的成员在展示时也被选中
    private List<Serializable> formatSelectedMember(List<Serializable> childDepartmentList) {
        // Nothing is done when the new list or the selection is empty.
        if (childDepartmentList != null && !childDepartmentList.isEmpty() && !mSelectedMemberList.isEmpty()) {
            for (int i = 0; i < childDepartmentList.size(); i++) {
                Serializable childMember = childDepartmentList.get(i);
                for (int j = 0; j < mSelectedMemberList.size(); j++) {
                    Serializable selectMember = mSelectedMemberList.get(j);
                    if (childMember != null && selectMember != null) {
                        // Contacts match by userId and departments by businessUnitId rather than
                        // by object, so a fresh copy from the server is recognised.
                        if (childMember instanceof Contact && selectMember instanceof Contact && ((Contact) childMember).getUserId().equals(((Contact) selectMember).getUserId())) {
                            ((Contact) childMember).setIsCheck(1);
                            // The selection's entry at j is swapped for the shown object, so later
                            // flag changes on the row also show on the selected entry and lookups
                            // with the row's object find it.
                            mSelectedMemberList.remove(selectMember);
                            mSelectedMemberList.add(j, childMember);
                        } else if (childMember instanceof CompanyDepart && selectMember instanceof CompanyDepart && ((CompanyDepart) childMember).getBusinessUnitId().equals(((CompanyDepart) selectMember).getBusinessUnitId())) {
                            ((CompanyDepart) childMember).setSelected(true);
                            mSelectedMemberList.remove(selectMember);
                            mSelectedMemberList.add(j, childMember);
                        }

                    }
                }

            }
        }
        return childDepartmentList;
    }


    //把已选的成员发回给上个界面
    public void addSelectedMemberToChat() {

        // The selection list itself goes under "selected_members"; the view delivers the Intent
        // and then the page closes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_members", (Serializable) mSelectedMemberList);
        intent.putExtras(bundle);
        mAddMemberView.sendResultToFront(intent);
        mAddMemberView.backToFrontPage();


    }

    /**
     * Returns the live list rather than a copy, so changes by callers affect this presenter's
     * selection.
     */
    public List<Serializable> getSelectedMemberList() {
        return mSelectedMemberList;
    }


    public List<Serializable> getSearchList() {
        return mSearchList;
    }

    //返回上一级列表
    public void backSuperior(String departmentId) {
        // Going up clears the search text and forgets the closed level's items.
        mAddMemberView.setSearchEtText("");
        mCompanyForm.remove(departmentId);
        // Only pops when the closed level is the top, keeping mOpenList and the shown lists
        // aligned.
        if (!mOpenList.isEmpty() && mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals(departmentId)) {
            mOpenList.remove(mOpenList.size() - 1);
        }
        mAddMemberView.removeCurMembersListView(departmentId);
        if (mOpenList.isEmpty()) {
            mAddMemberView.setTopTitle(mAct.getString(R.string.notice_range));
        } else {
            // The home level has no name, so it gets the default title.
            if (TextUtils.isEmpty(mOpenList.get(mOpenList.size() - 1).getName())) {
                mAddMemberView.setTopTitle(mAct.getString(R.string.notice_range));
            } else {
                mAddMemberView.setTopTitle(mOpenList.get(mOpenList.size() - 1).getName());
            }
        }
        if (mOpenList.size() > 0) {
            // The select-all flag of the level now on top is recomputed, since selections made
            // deeper may have added or removed its items.
            List<Serializable> departmentList = mCompanyForm.get(mOpenList.get(mOpenList.size() - 1).getBusinessUnitId());
            boolean allMark = true;
            for (Serializable sMember : departmentList) {
                if (!mSelectedMemberList.contains(sMember)) {
                    allMark = false;
                    break;
                }
            }
            mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(allMark);
            mAddMemberView.setAllSelectIvStatus(allMark);
        }

    }


    public void searchMemberByStr(String departId) {
    }

    //选择列表中全选
    public void selectAllMember(String departmentId) {
        // Works as a toggle driven by the top level's flag, so departmentId is expected to be the
        // top of mOpenList.
        List<Serializable> curMemberList = mCompanyForm.get(departmentId);
        if (curMemberList != null && !curMemberList.isEmpty()) {
            // If the level is currently all selected, every item is unchecked and removed;
            // otherwise every item is checked and added once, skipping ones already selected.
            boolean selectAll = mOpenList.get(mOpenList.size() - 1).isMemberSelectAll();
            for (int i = 0; i < curMemberList.size(); i++) {
                Serializable member = curMemberList.get(i);
                if (member instanceof Contact) {
                    ((Contact) member).setIsCheck(selectAll ? 0 : 1);
                } else if (member instanceof CompanyDepart) {
                    ((CompanyDepart) member).setSelected(!selectAll);
                }
                if (selectAll && mSelectedMemberList.contains(member)) {
                    mSelectedMemberList.remove(member);
                } else if (!selectAll && !mSelectedMemberList.contains(member)) {
                    mSelectedMemberList.add(member);
                }
            }
            // Flipped after the loop so the flag records the new state.
            selectAll = selectAll ? false : true;
            mOpenList.get(mOpenList.size() - 1).setMemberSelectAll(selectAll);
            if (mSelectedMemberList.isEmpty()) {
                mAddMemberView.hideBottomHeaderView();
            } else {
                mAddMemberView.showBottomHeaderView();
                // The whole selection is handed to the view rather than single header changes,
                // since many entries may have changed.
                mAddMemberView.setSelectRange(mSelectedMemberList);
            }
            // -1 is passed in place of a single row index, as every row of the level may have
            // changed.
            mAddMemberView.updateMemberByPosition(departmentId, -1);
            mAddMemberView.setSelectedMemberNum(countMemberNum());
            mAddMemberView.setAllSelectIvStatus(selectAll);
        }
    }


    /**
     * Each contact counts one and each department counts its getAllCount, e.g. two contacts plus a
     * department of 15 gives 17.
     */
    private int countMemberNum() {
        int count = 0;
        for (Serializable bean : mSelectedMemberList) {
            if (bean instanceof Contact) {
                count += 1;
            } else if (bean instanceof CompanyDepart) {
                count += ((CompanyDepart) bean).getAllCount();
            }
        }
        return count;
    }


    /**
     * Resets every selected item's flag and every open level's select-all flag before the lists
     * are redrawn, so no shown row stays checked; does nothing when the selection is already
     * empty.
     */
    public void clearAllMember() {
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            for (Serializable ser : mSelectedMemberList) {
                if (ser instanceof Contact) {
                    ((Contact) ser).setIsCheck(0);
                } else if (ser instanceof CompanyDepart) {
                    ((CompanyDepart) ser).setSelected(false);
                }
            }
            mSelectedMemberList.clear();
            for (CompanyDepart openDep : mOpenList) {
                openDep.setMemberSelectAll(false);
            }
            mAddMemberView.updateBottomHeaderView();
            mAddMemberView.hideBottomHeaderView();
            mAddMemberView.setAllSelectIvStatus(false);
            mAddMemberView.updateAllLv();
        }
    }
}
