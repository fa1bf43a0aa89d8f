/*
 * Builds a member picker over the organization tree. The tree comes from a local cache or from the
 * mobileApp/deptStructure endpoint and is parsed into per-department maps of direct contacts,
 * aggregated contacts and child departments. Each opened department is shown as its contacts
 * followed by its sub-departments. Taps from the view arrive through the public methods, which
 * keep three things in step: the check flags on the shown rows, the ordered selected list and the
 * view's bottom header strip. The selected list and the header strip share indices, so adds append
 * a header at the last index and removals drop the header at the removed index. initData must run
 * first, because every later call reads the maps it fills.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.CommonCache;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationDetail;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleSelectUserView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SktCircleSelectUserPresenter {

    private Context mContext;
    private ISktCircleSelectUserView mSelectUserView;

    /**
     * Maps a department id to every contact under it, including contacts of all descendant
     * departments once fillContactData has run. Select-all and the department check states read
     * this map.
     */
    private Map<String, Set<Contact>> contactMap = new HashMap<>();
    /**
     * Maps a department id to its direct contacts only; these are the contact rows shown when that
     * department is opened.
     */
    private Map<String, Set<Contact>> showContactMap = new HashMap<>();
    /**
     * Maps a department id to the ids of its direct child departments, including children that are
     * missing from the local depart cache.
     */
    private Map<String, Set<String>> departMap = new HashMap<>();
    /**
     * Maps a department id to the direct child departments found in the local cache; these are the
     * department rows shown.
     */
    private Map<String, Set<CompanyDepart>> showDepartMap = new HashMap<>();
    /**
     * Id of the department whose parent is "#". It stays empty until structure data is parsed, and
     * the root page is not built while it is empty.
     */
    private String companyId = "";
    /**
     * Scratch list of 0/1 flags filled by pushSelectHandle. Callers reset it before each use
     * because that method only appends.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Chosen contacts in the order they were picked; index i matches header i in the view's bottom
     * strip.
     */
    private List<Contact> mSelectedMemberList = new ArrayList<>();
    /**
     * Shown row list per opened department id. The root page is stored under "origination", not
     * under companyId.
     */
    private Map<String, List<Serializable>> mCompanyForm = new LinkedHashMap<>();
    /**
     * Departments in the order their pages were opened; entries are only ever appended.
     */
    private List<CompanyDepart> mOpenList = new ArrayList<>();
    /**
     * Department whose page is currently shown; a CompanyDepart with id "origination" stands for
     * the company root.
     */
    private CompanyDepart homeDepartment;

    public SktCircleSelectUserPresenter(Context context, ISktCircleSelectUserView selectUserView) {
        this.mContext = context;
        this.mSelectUserView = selectUserView;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        homeDepartment = createOriginalDepart();
        loadOrigination();
        // With a cached structure this shows the root page at once. Without one, companyId is
        // still empty, so this call returns early and the network callback shows the page instead.
        getOriginationByDepartId(homeDepartment);
    }

    /**
     * Makes the sentinel department that stands for the company root; only its id is set.
     */
    private CompanyDepart createOriginalDepart() {
        CompanyDepart homeDepartment = new CompanyDepart();
        homeDepartment.setBusinessUnitId("origination");
        return homeDepartment;
    }

    private void loadOrigination() {
        mSelectUserView.showProgressDialog();
        // A cached copy is parsed and shown immediately and then refreshed with isShowPage false,
        // which only rewrites the cache, so the new structure is used on the next open. With no
        // cache, the progress dialog stays up until the request ends.
        CommonCache commonCache = GTHDBManager.getInstance().queryCommonCache("origination");
        if (commonCache != null) {
            handleData(commonCache.getValue());
            mSelectUserView.cancelProgressDialog();
            loadOrigination(false);
        } else
            loadOrigination(true);
    }


    /**
     * 根据部门获取显示哪些呢
     *
     * @param department   部门
     */
    private void getOriginationByDepartId(CompanyDepart department) {
        List<Serializable> childDepartmentList;
        // The root sentinel owns no rows itself. Its rows come from companyId but are stored under
        // "origination" by refreshAddUi, and homeDepartment keeps the sentinel.
        if (department.getBusinessUnitId().equals("origination")) {
            if (TextUtils.isEmpty(companyId))
                return;
            String title;
            // Long organization names are cut to their first eight characters followed by "...".
            if (WiseApplication.getOrganizationName().length() > 8) {
                title = WiseApplication.getOrganizationName().substring(0, 8) + "...";
            } else {
                title = WiseApplication.getOrganizationName();
            }
            mSelectUserView.setTopTitle(title);
            childDepartmentList = buildAddData(companyId);
            judgeSelectAll(companyId);
        } else {
            mSelectUserView.setTopTitle(department.getName());
            // Entering a sub-department makes it the current page, which select-all and cancel-all
            // then act on.
            homeDepartment = department;
            childDepartmentList = buildAddData(department.getBusinessUnitId());
            judgeSelectAll(department.getBusinessUnitId());
        }
        refreshAddUi(department, childDepartmentList, false);
    }

    /**
     * 构建转化数据
     */
    private List<Serializable> buildAddData(String businessUnitId) {
        List<Serializable> childDepartmentList = new ArrayList<>();
        // Contacts come first and sub-departments after them, so row positions in the view follow
        // this order. The id must be a key created by handleData.
        childDepartmentList.addAll(showContactMap.get(businessUnitId));
        childDepartmentList.addAll(showDepartMap.get(businessUnitId));

        return formatSelectedMember(childDepartmentList);
    }

    /**
     * 刷新UI，重新设置集合对象中的状态字段
     */
    private List<Serializable> formatSelectedMember(List<Serializable> childDepartmentList) {
        // Recomputes the check flags on the rows in place and returns the same list object.
        if (childDepartmentList != null && !childDepartmentList.isEmpty()) {
            if (!mSelectedMemberList.isEmpty()) {
                for (int i = 0; i < childDepartmentList.size(); i++) {
                    Serializable childMember = childDepartmentList.get(i);
                    if (childMember instanceof Contact) {
                        boolean isSelect = false;
                        for (int j = 0; j < mSelectedMemberList.size(); j++) {
                            Contact selectMember = mSelectedMemberList.get(j);
                            if (((Contact) childMember).getUserId().equals(selectMember.getUserId())) {
                                //是否勾选
                                isSelect = true;
                                ((Contact) childMember).setIsCheck(1);
                                // The selected entry is replaced at the same index by this row's
                                // instance. The header order stays put, and later indexOf calls on
                                // this row find it in the selected list.
                                mSelectedMemberList.remove(selectMember);
                                mSelectedMemberList.add(j, (Contact) childMember);
                                break;
                            }
                        }
                        if (!isSelect) {
                            ((Contact) childMember).setIsCheck(0);
                        }
                    } else if (childMember instanceof CompanyDepart) {
                        // A department's state comes from all its aggregated contacts: any
                        // unchosen contact gives 0, otherwise any chosen one gives 1, and a
                        // department with no contacts gets 2. For example, flags [1,1,0] give 0
                        // and [1,1] give 1.
                        selectList = new ArrayList<>();
                        pushSelectHandle(((CompanyDepart) childMember).getBusinessUnitId());
                        if (selectList.contains(0)) {
                            ((CompanyDepart) childMember).setCheck(0);
                        } else {
                            if (selectList.contains(1)) {
                                ((CompanyDepart) childMember).setCheck(1);
                            } else {
                                ((CompanyDepart) childMember).setCheck(2);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < childDepartmentList.size(); i++) {
                    Serializable childMember = childDepartmentList.get(i);
                    if (childMember instanceof Contact) {
                        // With nothing selected, contacts already flagged 2 keep that flag, and
                        // the select and toggle calls skip them. All other contacts are cleared to
                        // 0.
                        if (((Contact) childMember).getIsCheck() != 2) {
                            ((Contact) childMember).setIsCheck(0);
                        }
                    } else if (childMember instanceof CompanyDepart) {
                        // Same derivation as above; with an empty selection a department ends up 0
                        // when it has contacts and 2 when it has none.
                        selectList = new ArrayList<>();
                        pushSelectHandle(((CompanyDepart) childMember).getBusinessUnitId());
                        if (selectList.contains(0)) {
                            ((CompanyDepart) childMember).setCheck(0);
                        } else {
                            if (selectList.contains(1)) {
                                ((CompanyDepart) childMember).setCheck(1);
                            } else {
                                ((CompanyDepart) childMember).setCheck(2);
                            }
                        }
                    }
                }

            }
        }

        return childDepartmentList;
    }

    /**
     * 收集该部门下每个联系人的选中状态（1 选中，0 未选中）
     *
     * @param businessUnitId 部门ID
     */
    private void pushSelectHandle(String businessUnitId) {
        // Reads the aggregated contactMap, so contacts of nested sub-departments count too. An
        // unknown id or a department without contacts adds nothing. Contacts are matched by user
        // id, not by instance.
        Set<Contact> contactList = contactMap.get(businessUnitId);
        if (contactList != null && contactList.size() != 0) {
            for (Contact contact : contactList) {
                boolean isSelect = false;
                for (Contact selectContact : mSelectedMemberList) {
                    if (contact.getUserId().equals(selectContact.getUserId())) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect)
                    selectList.add(1);
                else
                    selectList.add(0);
            }
        }
    }

    /**
     * 检查全选还是取消全选 这儿的业务逻辑是 当有一个人没有被选中 则需要全选
     * 当所有人都被选中 则显示取消全选按钮
     *
     * @param businessUnitId 部门ID
     */
    private void judgeSelectAll(String businessUnitId) {
        selectList = new ArrayList<>();
        pushSelectHandle(businessUnitId);
        // A department with no contacts at all still shows the select-all button.
        if (selectList.isEmpty()) {
            mSelectUserView.displayAllSelectButton();
            return;
        }
        // The cancel button appears only when every aggregated contact is chosen; one unchosen
        // contact brings back select-all.
        if (!selectList.contains(0)) {
            if (selectList.contains(1)) {
                mSelectUserView.displayCancelAllSelectButton();
            } else {
                mSelectUserView.hiddenAllSelectButton();
            }
        } else
            mSelectUserView.displayAllSelectButton();
    }

    /**
     * 刷新UI
     * 将获取到的数据集合分类（需要区分部门和成员分别显示）
     *
     * @param parentDepartment       父部门
     * @param childDepartmentList    子部门，就是显示在当前页面的
     * @param isRefreshTopFormerData 是否刷新上方的导航
     */
    private void refreshAddUi(final CompanyDepart parentDepartment, final List<Serializable> childDepartmentList, boolean isRefreshTopFormerData) {
        // Storing under the parent's id replaces any earlier list for that department, so later
        // taps index into the latest page. mOpenList grows on every call, including when a
        // department is reopened.
        mCompanyForm.put(parentDepartment.getBusinessUnitId(), childDepartmentList);
        mOpenList.add(parentDepartment);
        mSelectUserView.addNewMembersListView(parentDepartment.getBusinessUnitId(), childDepartmentList, 0, isRefreshTopFormerData);
    }

    /**
     * 请求组织架构
     */
    private void loadOrigination(final boolean isShowPage) {
        // Posts with no parameters.
        OkHttpUtil.post((Activity) mContext, "mobileApp/deptStructure", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String message) {
                // The raw response is cached before parsing so the next initData can use it. A
                // failed cache write is ignored so the page still loads from the response.
                try {
                    GTHDBManager.getInstance().addCommonCache("origination", message);
                } catch (DbException e) {

                }
                // Only the first-load path parses the response, shows the page and closes the
                // dialog; a background refresh stops after caching.
                if (isShowPage) {
                    handleData(message);
                    getOriginationByDepartId(homeDepartment);
                    mSelectUserView.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMessage) {
                mSelectUserView.cancelProgressDialog();
            }
        });
    }


    /**
     * 解析组织架构数据
     *
     * @param message 返回的字符串
     */
    private void handleData(String message) {
        OriginationBean origination = GsonUtil.gsonToBean(message, OriginationBean.class);
        // Returns without touching the maps when the response can't be parsed or holds no entries.
        if (origination == null || origination.getData() == null || origination.getData().size() <= 0)
            return;
        // Type "1" entries are departments. All department keys are created in this first pass so
        // that the second pass can place a child or contact under a parent that appears later in
        // the data.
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


    /**
     * 在联系人集合 以部门ID 作为key
     *
     * @param departId 部门ID
     */
    private void putContactMapKey(String departId) {
        contactMap.put(departId, new LinkedHashSet<Contact>());
        showContactMap.put(departId, new LinkedHashSet<Contact>());
    }


    /**
     * 在联系人集合 以部门ID 作为 key的 value 中加入联系人
     *
     * @param parentId 部门ID
     * @param contactId           联系人ID
     */
    private void putContactMapValue(String parentId, String contactId) {
        // Contacts are resolved from the local contact cache by id, and ids not found there are
        // dropped. The parent id must already be a key.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(contactId);
        if (contact != null) {
            contactMap.get(parentId).add(contact);
            showContactMap.get(parentId).add(contact);
        }
    }

    /**
     * 在部门集合 以部门ID 作为key
     *
     * @param departId 部门ID
     */
    private void putDepartMapKey(String departId) {
        departMap.put(departId, new LinkedHashSet<String>());
        showDepartMap.put(departId, new LinkedHashSet<CompanyDepart>());
    }

    /**
     * 在部门集合 以部门ID 作为 key的 value 中加入部门
     *
     * @param parentId 部门ID
     * @param departmentId          部门ID
     */
    private void putDepartMapValue(String parentId, String departmentId) {
        // The child id is recorded before the cache lookup. A department missing from the cache
        // still passes its contacts up to its parent but gets no row.
        departMap.get(parentId).add(departmentId);
        Depart depart = GTHDBManager.getInstance().queryDepartCacheById(departmentId);
        if (depart != null) {
            CompanyDepart companyDepart = new CompanyDepart();
            companyDepart.setBusinessUnitId(depart.getBusinessUnitId());
            companyDepart.setName(depart.getName());
            companyDepart.setAllCount(depart.getAllCount());
            showDepartMap.get(parentId).add(companyDepart);
        }
    }

    /**
     * 构建数据
     */
    private void buildData(List<OriginationDetail> data) {
        for (OriginationDetail od : data) {
            // Type "2" entries are contacts placed under their parent department. Departments
            // whose parent is "#" have no parent to join.
            if (od.getType().equals("2")) {
                putContactMapValue(od.getParent(), od.getId());
            }
            if (od.getType().equals("1")) {
                if (!od.getParent().equals("#")) {
                    putDepartMapValue(od.getParent(), od.getId());
                }
            }
        }
    }

    /**
     * 当这个部门下面还有下级部门 那么 就把下级部门的人填充到当前部门
     * (递归)
     */
    private void fillContactData() {
        // For each department and each of its leaf children, the leaf's contacts are added to the
        // department and then pushed up through every ancestor. Example: for A > B > C with
        // contact c under C, B's entry finds leaf C and adds c to B. Then
        // buildContactHasSubDepart(B) adds B's whole set to A, and A's own entry skips B because B
        // has children. A ends up holding its own, B's and C's contacts.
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
     * Finds each department that lists key as a child, adds key's whole aggregated set to it and
     * repeats upward. It relies on the parent links forming a tree; the recursion stops at the
     * root because no department lists the root as a child.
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
     * 全选当前中的人员
     */
    public void selectAllMember() {
        // Acts on the current page's rows; at the root, mCompanyForm holds them under
        // "origination". Contacts flagged 2, and departments already at 1 or 2, keep their flags,
        // but department rows are still redrawn.
        List<Serializable> departmentList = mCompanyForm.get(homeDepartment.getBusinessUnitId());
        for (int i = 0; i < departmentList.size(); i++) {
            Serializable department = departmentList.get(i);
            if (department instanceof Contact) {
                if (2 != ((Contact) department).getIsCheck()) {
                    if (((Contact) department).getIsCheck() == 0) {
                        ((Contact) department).setIsCheck(1);
                        mSelectUserView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
                        // Each newly checked contact is appended and gets a header at the last
                        // index through refreshMemberInDepart.
                        mSelectedMemberList.add((Contact) department);
                        refreshMemberInDepart();
                    }

                }
            } else if (department instanceof CompanyDepart) {
                if (((CompanyDepart) department).getCheck() == 0) {
                    ((CompanyDepart) department).setCheck(1);
                    // Adds every aggregated contact of that department not yet chosen, matched by
                    // user id.
                    addMemberFromDepart(((CompanyDepart) department).getBusinessUnitId());
                }
                mSelectUserView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
            }
        }

        // The root page's contacts are counted under companyId, so the sentinel id is swapped for
        // it.
        if (homeDepartment.getBusinessUnitId().equals("origination")) {
            judgeSelectAll(companyId);
        } else {
            judgeSelectAll(homeDepartment.getBusinessUnitId());
        }
    }

    /**
     * 取消全选当前中的人员
     */
    public void cancelSelectAllMember() {
        List<Serializable> departmentList = mCompanyForm.get(homeDepartment.getBusinessUnitId());
        for (int i = 0; i < departmentList.size(); i++) {
            Serializable department = departmentList.get(i);
            if (department instanceof Contact) {
                if (2 != ((Contact) department).getIsCheck()) {
                    ((Contact) department).setIsCheck(Math.abs(((Contact) department).getIsCheck() - 1));
                    mSelectUserView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
                    if (((Contact) department).getIsCheck() == 0) {
                        // The index is looked up by the row instance, which formatSelectedMember
                        // placed in the selected list, and the same index removes the matching
                        // header.
                        int removeIndex = mSelectedMemberList.indexOf(department);
                        if (removeIndex != -1) {
                            mSelectedMemberList.remove(removeIndex);
                            mSelectUserView.removeBottomHeader(removeIndex);
                            mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());
                        }
                        if (mSelectedMemberList.isEmpty()) {
                            mSelectUserView.hideBottomHeaderView();
                        }
                    }

                }
            } else if (department instanceof CompanyDepart) {
                // Only fully chosen departments are cleared; partial (0) and contact-less (2) ones
                // keep their flag.
                if (((CompanyDepart) department).getCheck() == 1) {
                    ((CompanyDepart) department).setCheck(0);
                    removeMemberFromDepart(((CompanyDepart) department).getBusinessUnitId());
                }
                mSelectUserView.updateMemberByPosition(homeDepartment.getBusinessUnitId(), i);
            }
        }
        judgeSelectAll(homeDepartment.getBusinessUnitId());
    }

    /**
     * 当前上面是显示组织单位 当前下面是显示的成员 还有部门
     * 对当前成员或部门进行选择
     *
     * @param departmentId 组织单位 ID
     * @param position     当前点击成员所在的位置
     * @param type         当前选择的成员还是部门类型
     */
    public void handleMemberByPosition(String departmentId, int position, String type) {
        List<Serializable> departmentList = mCompanyForm.get(departmentId);
        // An out-of-range position is ignored for every type, including "origination", which does
        // not use the row.
        if (position >= 0 && position < departmentList.size()) {
            Serializable member = departmentList.get(position);
            switch (type) {
                case "origination"://顶部的组织单位位置
                    // Returning to the root makes a fresh sentinel and rebuilds the root page,
                    // replacing its stored list.
                    homeDepartment = createOriginalDepart();
                    getOriginationByDepartId(homeDepartment);
                    break;
                case "member"://对成员进行选择
                    if (member instanceof Contact) {
                        if (2 != ((Contact) member).getIsCheck()) {
                            ((Contact) member).setIsCheck(Math.abs(((Contact) member).getIsCheck() - 1));
                            mSelectUserView.updateMemberByPosition(departmentId, position);
                            if (((Contact) member).getIsCheck() == 0) {
                                int removeIndex = mSelectedMemberList.indexOf(member);
                                if (removeIndex != -1) {
                                    mSelectedMemberList.remove(removeIndex);
                                    mSelectUserView.removeBottomHeader(removeIndex);
                                    mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());
                                }
                                if (mSelectedMemberList.isEmpty()) {
                                    mSelectUserView.hideBottomHeaderView();
                                }
                            } else {
                                // A newly chosen contact is appended, so its header goes to the
                                // last index.
                                mSelectedMemberList.add((Contact) member);
                                mSelectUserView.showBottomHeaderView();
                                mSelectUserView.addBottomHeader(mSelectedMemberList.size() - 1);
                                mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());
                            }
                            // Tapped rows on the root page are stored under "origination", but
                            // their counts live under companyId.
                            judgeSelectAll(departmentId.equals("origination") ? companyId : departmentId);
                        }
                    }
                    break;
                case "depart_choose"://选择部门进入
                    if (member instanceof CompanyDepart) {
                        // Opening a department builds its page and makes it the current one.
                        getOriginationByDepartId((CompanyDepart) member);
                    }
                    break;
                case "depart_select"://选择部门
                    if (member instanceof CompanyDepart) {
                        // Flag 1 clears the department and removes its contacts from the
                        // selection, and flag 0 selects it and adds them. Flag 2 (no contacts)
                        // changes nothing, but the row is still refreshed.
                        if (((CompanyDepart) member).getCheck() == 1) {
                            ((CompanyDepart) member).setCheck(0);
                            removeMemberFromDepart(((CompanyDepart) member).getBusinessUnitId());

                        } else if (((CompanyDepart) member).getCheck() == 0) {
                            ((CompanyDepart) member).setCheck(1);
                            addMemberFromDepart(((CompanyDepart) member).getBusinessUnitId());
                        }
                        judgeSelectAll(departmentId.equals("origination") ? companyId : departmentId);
                        mSelectUserView.updateMemberByPosition(departmentId, position);
                    }
                    break;
            }

        }
    }

    /**
     * 选择该部门后加入该部门中的所有联系人
     *
     * @param businessUnitId 部门ID
     */
    private void addMemberFromDepart(String businessUnitId) {
        // Contacts are skipped if their user id is already selected, so a contact chosen earlier
        // keeps its place and header. The contacts' own row flags are not changed here; they are
        // recomputed when their page is next built.
        Set<Contact> contactList = contactMap.get(businessUnitId);
        for (Contact contact : contactList) {
            boolean isSelect = false;
            if (!mSelectedMemberList.isEmpty()) {
                for (Contact selectMember : mSelectedMemberList) {
                    if (selectMember.getUserId().equals(contact.getUserId())) {
                        isSelect = true;
                        break;
                    }
                }
            }
            if (!isSelect) {
                mSelectedMemberList.add(contact);
                refreshMemberInDepart();
            }
        }
    }

    /**
     * 取消选择部门，于是就把该部门中的所有联系人取消选择
     *
     * @param businessUnitId 部门ID
     */
    private void removeMemberFromDepart(String businessUnitId) {
        Set<Contact> contactList = contactMap.get(businessUnitId);
        for (Contact contact : contactList) {
            // For each contact, the first selected entry with the same user id is removed along
            // with its header. The break stops the scan right after the removal shifts the later
            // indices.
            for (int i = 0; i < mSelectedMemberList.size(); i++) {
                if (contact.getUserId().equals(mSelectedMemberList.get(i).getUserId())) {
                    mSelectedMemberList.remove(i);
                    mSelectUserView.removeBottomHeader(i);
                    mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());

                    if (mSelectedMemberList.isEmpty()) {
                        mSelectUserView.hideBottomHeaderView();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Assumes the contact just added is the last element, so its header index is size - 1.
     */
    private void refreshMemberInDepart() {
        mSelectUserView.showBottomHeaderView();
        mSelectUserView.addBottomHeader(mSelectedMemberList.size() - 1);
        mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());
    }

    /**
     * 把在底部点击删除的人移除已经选择并且刷新UI
     *
     * @param position 在已选列表中的位置
     */
    public void removeSelectedMemberByPosition(int position) {
        // Every opened page showing this contact gets its row unchecked and redrawn before the
        // entry and its header are removed at the same position.
        if (position >= 0 && position < mSelectedMemberList.size()) {
            Contact member = mSelectedMemberList.get(position);
            Set<String> set = mCompanyForm.keySet();
            for (String key : set) {
                List<Serializable> memberList = mCompanyForm.get(key);
                // contains and indexOf match the shown instances by equals.
                if (memberList.contains(member)) {
                    member.setIsCheck(0);
                    mSelectUserView.updateMemberByPosition(key, memberList.indexOf(member));
                }
            }

            mSelectedMemberList.remove(position);
            mSelectUserView.removeBottomHeader(position);
            mSelectUserView.setSelectedMemberNum(mSelectedMemberList.size());
            if (mSelectedMemberList.isEmpty()) {
                mSelectUserView.hideBottomHeaderView();
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change the presenter's
     * selection and its header alignment.
     */
    public List<Contact> getSelectedMemberList() {
        return mSelectedMemberList;
    }
}
