/*
 * Drives a member-picker screen over the company's organisation tree. Department-structure JSON
 * comes from the local common cache or from mobileApp/deptStructure, and handleData parses it into
 * maps keyed by department id. Each opened level's rows (direct contacts, then sub-departments)
 * are built from those maps and stored in mCompanyForm, while mOpenList tracks the stack of open
 * levels. Rows, search results and the bottom selection strip share one state code on each
 * Contact: 0 unchecked, 1 checked, and 2 for the current user, who cannot be selected.
 * mSelectedMemberList keeps the same order as the view's bottom headers, so every add or remove
 * passes the matching index to the view. requestInfo should run before the tap, back and search
 * methods, since those read levels it stores.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.CommonCache;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.OriginationDetail;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.ISelectUserView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectUserPresenter {

    /**
     * Must be an Activity, because loadOrigination casts it for the HTTP call.
     */
    private Context mCtx;
    private ISelectUserView mSelectView;
    // 公司组织架构map,key为departId或者companyId, value是某个部门或公司下的成员列表
    private Map<String, List<Serializable>> mCompanyForm = new LinkedHashMap<>();
    // 已选中的人员
    private List<Contact> mSelectedMemberList = new ArrayList<>();
    // 过滤搜索出来的人员
    private List<Serializable> mSearchList = new ArrayList<>();
    // 公司组织架构openlist
    private List<CompanyDepart> mOpenList = new ArrayList<>();
    // 已添加人员的id,以逗号分隔
    private String mHadAddedMembers;

    /**
     * Maps a department id to its own contacts plus, after fillContactData, the contacts of
     * departments below it; rows are built from showContactMap instead, which holds only direct
     * members.
     */
    private Map<String, Set<Contact>> contactMap = new HashMap<String, Set<Contact>>();
    private Map<String, Set<Contact>> showContactMap = new HashMap<String, Set<Contact>>();
    /**
     * Maps a department id to the ids of its direct sub-departments; an empty set marks a leaf,
     * which fillContactData relies on.
     */
    private Map<String, Set<String>> departMap = new HashMap<String, Set<String>>();
    /**
     * Holds the same children as departMap but as CompanyDepart rows, and only those found in the
     * local depart cache.
     */
    private Map<String, Set<CompanyDepart>> showDepartMap = new HashMap<String, Set<CompanyDepart>>();

    /**
     * Id of the entry whose parent is "#"; it stays empty until handleData sees one, and while it
     * is empty the root level is not opened.
     */
    private String companyId = "";
    /**
     * The level whose rows are on screen; the entry with id "origination" stands for the root,
     * whose rows are built from companyId.
     */
    private CompanyDepart homeDepartment;

    /**
     * hadAddedMembers is a comma-separated user-id list such as "12,34", and may be null or empty.
     */
    public SelectUserPresenter(Context ctx, ISelectUserView view, String hadAddedMembers) {
        mCtx = ctx;
        mSelectView = view;
        mHadAddedMembers = hadAddedMembers;

        homeDepartment = createOriginalDepart();
    }

    /**
     * 设置已经添加了的人员
     */
    public void initSelectUser() {
        // Each id is looked up in the local contact cache; ids with no cached contact give null
        // and are dropped in the second loop, as is the current user.
        if (!TextUtils.isEmpty(mHadAddedMembers)) {
            String[] ids = mHadAddedMembers.split(",");
            List<Contact> tempList = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                Contact selectUser = GTHDBManager.getInstance().queryContactCacheById(ids[i]);
                tempList.add(selectUser);
            }
            //比对
            for (Contact c : tempList) {
                if (c != null && !c.getUserId().equals(WiseApplication.getUserId_2())) { // 过滤本人
                    mSelectedMemberList.add(c);
                    // The view is told after every single add, so header index size - 1 is always
                    // the slot just appended.
                    mSelectView.setBottomClickAble();
                    mSelectView.addBottomHeader(mSelectedMemberList.size() - 1);
                    mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
                }
            }
        }
    }

    /**
     * The root entry carries only the id "origination" and no name; backSuperior uses that empty
     * name to recognise the root.
     */
    private CompanyDepart createOriginalDepart() {
        CompanyDepart tempOriginal = new CompanyDepart();
        tempOriginal.setBusinessUnitId("origination");
        return tempOriginal;
    }

    /**
     * 选择人员时请求组织结构
     */
    public void requestInfo() {
        // Starts from homeDepartment, which is the root entry until a department is opened.
        requestInfo(homeDepartment);
    }

    private void requestInfo(CompanyDepart company) {
        // The root goes through loading the whole structure; any other department is already in
        // the maps and is opened directly.
        if (company.getBusinessUnitId().equals("origination")) {
            loadOrigination();
        } else {
            getOriginationByDepartId(company);
        }
    }

    /**
     * 根据部门id获取人员或者部门
     */
    private void getOriginationByDepartId(CompanyDepart company) {
        List<Serializable> companyDepartments = null;
        if (company.getBusinessUnitId().equals("origination")) {
            // Root rows are built from companyId; if parsing found no root entry, nothing is
            // opened and the page stays empty.
            if (TextUtils.isEmpty(companyId)) {
                return;
            }
            mSelectView.setTopTitle("选择人员");
            companyDepartments = buildAddData(companyId);
        } else {
            mSelectView.setTopTitle("选择人员");
            // Opening a real department makes it the current level, which backSuperior and
            // selectFilterItem later read.
            homeDepartment = company;
            companyDepartments = buildAddData(company.getBusinessUnitId());
        }

        refreshAddUi(company, companyDepartments);
    }

    private void refreshAddUi(CompanyDepart company, List<Serializable> companyDepartments) {
        // Root rows are stored under "origination", not companyId, so later lookups use that key.
        // Opening the same department again replaces its rows but appends another mOpenList entry.
        mCompanyForm.put(company.getBusinessUnitId(), companyDepartments);
        mOpenList.add(company);
        mSelectView.addNewMembersListView(company.getBusinessUnitId(), companyDepartments);
    }

    private void loadOrigination() {
        mSelectView.showProgressDialog();

        // A cached copy is shown at once and a silent request then refreshes only the cache, so
        // server changes reach the page on a later load; with no cache the page waits for the
        // request.
        CommonCache ccc = GTHDBManager.getInstance().queryCommonCache("origination");

        if (ccc != null) {
            handleData(ccc.getValue());
            mSelectView.cancelProgressDialog();

            DebugUtil.print_e("==========loadOrigination======false====");
            // Passing false makes onSuccess store the response without reparsing, since the page
            // has just been built from the cache.
            loadOrigination(false);
            getOriginationByDepartId(homeDepartment);
        } else {
            loadOrigination(true);
        }
    }

    private void loadOrigination(final boolean isShowPage) {
        OkHttpUtil.post((Activity) mCtx, "mobileApp/deptStructure",
                null, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {

                        // The response is cached before the isShowPage check, so even a silent
                        // refresh updates it; a DbException is caught and the page is still built.
                        try {
                            GTHDBManager.getInstance()
                                    .addCommonCache("origination", result);
                        } catch (DbException e) {
                        }
                        if (isShowPage) {
                            handleData(result);
                            mSelectView.cancelProgressDialog();
                            getOriginationByDepartId(homeDepartment);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On failure only the dialog closes, so with no cached copy nothing is
                        // shown.
                        mSelectView.cancelProgressDialog();
                    }
                });

    }

    /**
     * Direct contacts come first, then sub-departments, each in LinkedHashSet insertion order.
     * departmentId must be a type "1" id registered by handleData, because both maps are read
     * without a null check.
     */
    private List<Serializable> buildAddData(String departmentId) {
        List<Serializable> companyDepartments = new ArrayList<Serializable>();
        companyDepartments.addAll(showContactMap.get(departmentId));
        companyDepartments.addAll(showDepartMap.get(departmentId));
        return formatSelectedMember(companyDepartments);
    }

    /**
     * 判断成员是否在已添加的人员中
     *
     * @param member 每一个成员元素，可能是部门，也可能是成员
     */
    private boolean checkMemberHadAdded(Serializable member) {
        // Matches the id as a whole comma-separated element: with mHadAddedMembers "12,34,56", id
        // "34" passes the middle test and "56" the end test, while "3" passes none.
        if (member != null && (member) instanceof Contact && mHadAddedMembers != null
                && (mHadAddedMembers.startsWith(((Contact) member).getUserId() + ",")
                || mHadAddedMembers.contains("," + ((Contact) member).getUserId() + ",")
                || mHadAddedMembers.endsWith("," + ((Contact) member).getUserId())
                || mHadAddedMembers.equals(((Contact) member).getUserId()))) {
            return true;
        }
        return false;
    }

    /**
     * 格式化已选中的成员列表
     */
    private List<Serializable> formatSelectedMember(List<Serializable> currList) {
        // Marks each Contact row in place and returns the same list: 2 for the current user, 1 if
        // its userId is in mSelectedMemberList, otherwise 0; CompanyDepart rows are left as they
        // are.
        if (currList != null && !currList.isEmpty()) {
            if (!mSelectedMemberList.isEmpty()) {
                for (int i = 0; i < currList.size(); i++) {
                    Serializable cs = currList.get(i);
                    if (cs instanceof Contact) {
                        if (!((Contact) cs).getUserId().equals(WiseApplication.getUserId_2())) {
                            // 非自己
                            boolean isSelect = false;
                            for (int j = 0; j < mSelectedMemberList.size(); j++) {
                                Contact selectContact = mSelectedMemberList.get(j);
                                if (((Contact) cs).getUserId().equals(selectContact.getUserId())) {
                                    isSelect = true;
                                    ((Contact) cs).setIsCheck(1);
                                    // The matched entry is swapped for this row's object at the
                                    // same index j. Order and bottom header positions stay the
                                    // same, while the selection now holds the very object this row
                                    // displays.
                                    mSelectedMemberList.remove(selectContact);
                                    mSelectedMemberList.add(j, (Contact) cs);
                                    break;
                                }
                            }
                            if (!isSelect) {
                                ((Contact) cs).setIsCheck(0);
                            }
                        } else {
                            ((Contact) cs).setIsCheck(2);
                        }
                    }
                }
            } else {
                // With nothing selected, every row is reset to 0, except the current user's row,
                // which is marked 2.
                for (int i = 0; i < currList.size(); i++) {
                    Serializable cs = currList.get(i);
                    if (cs instanceof Contact) {
                        ((Contact) cs).setIsCheck(((Contact) cs).getUserId()
                                .equals(WiseApplication.getUserId_2()) ? 2 : 0);
                    }
                }
            }
        }
        return currList;
    }

    /**
     * 处理列表某个元素被操作事件
     *
     * @param departId 部门ID
     * @param pos      操作元素的位置
     * @param type     操作的元素的类型,可以是点击部门，也可以是选定用户(checkBox)
     */
    public void handleMemberByPosition(String departId, int pos, String type) {
        // departId must be a level stored in mCompanyForm and pos an index into its rows; an
        // out-of-range pos is ignored, as are types other than the two cases.
        List<Serializable> currList = mCompanyForm.get(departId);
        if (pos >= 0 && pos < currList.size()) {
            Serializable cs = currList.get(pos);
            switch (type) {
                case "depart_choose":
                    if (cs instanceof CompanyDepart) {
                        requestInfo((CompanyDepart) cs);
                    }
                    break;
                case "member":
                    // Rows marked 2, the current user, cannot be toggled.
                    if (cs instanceof Contact && 2 != ((Contact) cs).getIsCheck()) {
                        if (((Contact) cs).getIsCheck() == 0) {
                            // The limit is checked only when checking a row: with a limit of 3 and
                            // 3 already selected, checking a fourth shows the toast and changes
                            // nothing, while unchecking is always allowed.
                            if (mSelectView.getMaxSelectCount() > 0 && mSelectedMemberList.size() >= mSelectView.getMaxSelectCount()) { // 0为默认，没有限制
                                mSelectView.showToast("对不起，您最多能选择" + mSelectView.getMaxSelectCount() + " 人");
                                return;
                            }
                        }

                        // 修改成员的状态
                        ((Contact) cs).setIsCheck(Math.abs(((Contact) cs).getIsCheck() - 1)); // 0变1,1变0;
                        mSelectView.updateMemberByPosition(departId, pos);
                        // 添加TopView
                        if (((Contact) cs).getIsCheck() == 0) {
                            // The selection index is also the header index, so the same value
                            // removes the matching bottom item; indexOf compares with equals, and
                            // an entry that is not found leaves selection and headers untouched.
                            int tempIndex = mSelectedMemberList.indexOf(cs);
                            if (tempIndex != -1) {
                                mSelectedMemberList.remove(tempIndex);
                                // 动态删除底部头像item
                                mSelectView.removeBottomHeader(tempIndex);
                                mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
                            }
                            if (mSelectedMemberList.isEmpty()) {
                                mSelectView.setBottomClickDisable();
                            }
                        } else {
                            mSelectedMemberList.add((Contact) cs);
                            mSelectView.setBottomClickAble();
                            //动态添加底部头像item
                            mSelectView.addBottomHeader(mSelectedMemberList.size() - 1);
                            mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Two passes are needed: the first registers every department (type "1") as a key in all four
     * maps, so buildData can add to any parent whatever the entry order. A null bean or an empty
     * list leaves the maps and companyId as they were.
     */
    private void handleData(String result) {
        OriginationBean data = GsonUtil.gsonToBean(result, OriginationBean.class);
        if (data != null && data.getData() != null && data.getData().size() > 0) {
            for (OriginationDetail od : data.getData()) {
                // A department whose parent is "#" is the company root; if several have it, the
                // last one read wins.
                if (od.getType().equals("1")) {
                    putContactMapKey(od.getId());
                    putDepartMapKey(od.getId());

                    if (od.getParent().equals("#")) {
                        companyId = od.getId();
                    }
                }
            }
            buildData(data.getData());
            fillContactData();
        }
    }

    /**
     * Replaces any existing sets, so registering a key again clears its contacts.
     */
    private void putContactMapKey(String key) {
        contactMap.put(key, new LinkedHashSet<Contact>());
        showContactMap.put(key, new LinkedHashSet<Contact>());
    }

    /**
     * key must already be registered; contacts missing from the local contact cache are skipped.
     */
    private void putContactMapValue(String key, String id) {
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(id);
        if (contact != null) {
            contactMap.get(key).add(contact);
            showContactMap.get(key).add(contact);
        }
    }

    private void putDepartMapKey(String key) {
        departMap.put(key, new LinkedHashSet<String>());
        showDepartMap.put(key, new LinkedHashSet<CompanyDepart>());
    }

    /**
     * The child id is recorded even when the depart cache lacks it, so the tree shape stays
     * complete while only cached departments get a row.
     */
    private void putDepartMapValue(String key, String id) {
        departMap.get(key).add(id);
        Depart depart = GTHDBManager.getInstance().queryDepartCacheById(id);
        if (depart != null) {
            CompanyDepart company = new CompanyDepart();
            company.setBusinessUnitId(depart.getBusinessUnitId());
            company.setName(depart.getName());
            company.setAllCount(depart.getAllCount());
            showDepartMap.get(key).add(company);
        }
    }

    /**
     * Type "2" entries are contacts and type "1" entries departments; the root is never added as
     * anyone's child, and entries of other types are ignored.
     */
    private void buildData(List<OriginationDetail> list) {
        for (OriginationDetail od : list) {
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
     * Rolls contacts up the tree in contactMap: for each department with a leaf child, the leaf's
     * contacts are merged in and then pushed to every ancestor. Example: with A over B over leaf C
     * holding c1, visiting B adds c1 to B, and the recursion then adds B's contacts to A.
     */
    private void fillContactData() {
        Set<Map.Entry<String, Set<String>>> entries = departMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : entries) {
            Set<String> value = entry.getValue();
            for (String str : value) {
                // Every child id was registered as a key in the first pass of handleData, so get
                // does not return null here.
                if (departMap.get(str).isEmpty()) {
                    contactMap.get(entry.getKey()).addAll(contactMap.get(str));
                    buildContactHasSubDepart(entry.getKey());
                }
            }
        }
    }

    /**
     * Finds each department listing keyValue as a direct child, merges keyValue's contacts into it
     * and recurses with that parent, stopping at a department no one lists, such as the root.
     */
    private void buildContactHasSubDepart(String keyValue) {
        Set<Map.Entry<String, Set<String>>> entries = departMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : entries) {
            Set<String> value = entry.getValue();
            for (String str : value) {
                if (str.equals(keyValue)) {
                    contactMap.get(entry.getKey()).addAll(contactMap.get(keyValue));
                    buildContactHasSubDepart(entry.getKey());
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made by callers alter the presenter's selection.
     */
    public List<Contact> getSelectedMemberList() {
        return mSelectedMemberList;
    }

    // 返回上一级
    public void backSuperior(String tempKey) {
        mSelectView.setSearchEtText("");
        mCompanyForm.remove(tempKey);
        if (!mOpenList.isEmpty() && mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals(tempKey)) {
            mOpenList.remove(mOpenList.size() - 1);
        }
        mSelectView.removeCurMembersListView(tempKey);

        // The level underneath is rebuilt rather than reused, so its check marks pick up
        // selections changed on the closed level. A nameless top entry is refreshed only when its
        // id is "origination".
        if (mOpenList.isEmpty()) {
            mSelectView.setTopTitle("选择人员");
        } else if (TextUtils.isEmpty(mOpenList.get(mOpenList.size() - 1).getName())) {
            if (mOpenList.get(mOpenList.size() - 1).getBusinessUnitId().equals("origination")) {
                mSelectView.setTopTitle("选择人员");

                // A fresh root entry replaces homeDepartment, and root rows are rebuilt from
                // companyId but stored under "origination".
                homeDepartment = createOriginalDepart();
                refreshUi(companyId, "origination");
            }
        } else {
            mSelectView.setTopTitle("选择人员");
            homeDepartment = mOpenList.get(mOpenList.size() - 1);
            refreshUi(homeDepartment.getBusinessUnitId(), homeDepartment.getBusinessUnitId());
        }
    }

    /**
     * Builds rows from key's maps but stores them under keyValue; the two differ only for the
     * root, companyId versus "origination".
     */
    private void refreshUi(String key, String keyValue) {
        List<Serializable> companyDepartments = buildAddData(key);
        mCompanyForm.put(keyValue, companyDepartments);
        mSelectView.refreshUiAfterBackPage(companyDepartments);
    }


    /**
     * Returns the live list, which searchMemberByStr refills in place and selectFilterItem clears.
     */
    public List<Serializable> getSearchList() {
        return mSearchList;
    }

    /**
     * 选择搜索条目
     */
    public void selectFilterItem(String departId, int pos) {
        // pos indexes mSearchList, which searchMemberByStr fills only with Contacts, so the cast
        // holds; departId must be the open level's key.
        if (pos >= 0 && pos < mSearchList.size()) {
            Contact cs = (Contact) mSearchList.get(pos);
            // 2表示本人，不可操作
            if (2 != cs.getIsCheck()) {
                if (cs.getIsCheck() == 0) { // 勾选
                    if (mSelectView.getMaxSelectCount() > 0 && mSelectedMemberList.size() >= mSelectView.getMaxSelectCount()) { // 0为默认，没有限制
                        mSelectView.showToast("对不起，您最多能选择"
                                + mSelectView.getMaxSelectCount() + " 人");
                        return;
                    }
                }

                cs.setIsCheck(Math.abs(cs.getIsCheck() - 1)); // 0变1,1变0;
                // 刷新MemberList中此成员的UI
                List<Serializable> currList = mCompanyForm.get(departId);
                // The row is found with indexOf, which uses equals; if the level has no matching
                // row, only the selection changes.
                int currListPos = currList.indexOf(cs);
                if (currListPos >= 0) {
                    mSelectView.updateMemberByPosition(departId, currListPos);
                }

                // 取消勾选则从TopView移除，否则添加到TopView
                if (cs.getIsCheck() == 0) {
                    // The selection is searched by userId rather than by object, so an entry added
                    // from a list row and one added from the search both match.
                    int of = -1;
                    for (int i = 0; i < mSelectedMemberList.size(); i++) {
                        if (cs.getUserId().equals(mSelectedMemberList.get(i).getUserId())) {
                            of = i;
                            break;
                        }
                    }
                    if (of != -1) {
                        mSelectedMemberList.remove(of);
                        // 动态删除底部头像item
                        mSelectView.removeBottomHeader(of);
                        mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
                    }
                    if (mSelectedMemberList.isEmpty()) {
                        mSelectView.setBottomClickDisable();
                    }
                } else {
                    mSelectedMemberList.add(cs);
                    mSelectView.setBottomClickAble();
                    //动态添加底部头像item
                    mSelectView.addBottomHeader(mSelectedMemberList.size() - 1);
                    mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
                }
            }
            // Even when nothing was toggled, as on the current user's row, the search is closed
            // and the current level rebuilt so its check marks follow the selection.
            mSearchList.clear();
            mSelectView.updateSearchData();
            mSelectView.setSearchEtText(null);

            if (departId.equals("origination")) {
                refreshUi(companyId, "origination");
            } else {
                // For a non-root level the rows come from departId but are stored under
                // homeDepartment's id; the two agree while departId is the level on top.
                refreshUi(departId, homeDepartment.getBusinessUnitId());
            }
        }
    }

    /**
     * 根据字符串搜索
     *
     * @param departId 当前部门ID
     */
    public void searchMemberByStr(String departId) {
        // Search runs only while the current level has rows, yet it matches every contact in the
        // local cache by name, not just this level's members. mSearchList is cleared first, so a
        // missing level leaves no old results.
        List<Serializable> currentList = mCompanyForm.get(departId);
        mSearchList.clear();
        if (currentList != null && currentList.size() > 0) {
            String filter = mSelectView.getSearchContent();
            // An empty filter hides the result view instead of listing everything.
            if (TextUtils.isEmpty(filter)) {
                mSelectView.hideSearchResultView();
            } else {
                List<Contact> dates = GTHDBManager.getInstance().queryContactCache();
                List<Contact> results = new ArrayList<Contact>();
                TextQuery query = new TextQuery(filter);
                for (Contact c : dates) {
                    if (TextSearcher.contains(query.t9, c.getUserName(), query.text)) {
                        results.add(c);
                    }
                }


                // 将新添加的人员id标记成已选中状态
                if (!results.isEmpty()) {
                    // The current user is marked 2, a result matching a current selection 1, and
                    // every other result 0.
                    for (int j = 0; j < results.size(); j++) {
                        Contact currentSearch = results.get(j);
                        if (!TextUtils.isEmpty(currentSearch.getUserId())
                                && currentSearch.getUserId().equals(WiseApplication.getUserId_2())) {
                            currentSearch.setIsCheck(2);
                            continue;
                        }
                        currentSearch.setIsCheck(0);
                        for (int i = 0; i < mSelectedMemberList.size(); i++) {
                            Contact selectedMember = mSelectedMemberList.get(i);
                            if (selectedMember != null && !TextUtils.isEmpty(currentSearch.getUserId())
                                    && currentSearch.getUserId().equals(selectedMember.getUserId())) {
                                currentSearch.setIsCheck(1);
                                break;
                            }
                        }
                    }
                    mSearchList.addAll(results);
                }
                // The view is updated even with no matches, so it can show an empty result.
                mSelectView.updateSearchData();
            }
        }
    }

    /**
     * 通过位置删除topview选中
     *
     * @param pos
     */
    public void removeSelectedMemberByPosition(int pos) {
        // pos is both the selection index and the bottom header index; out-of-range values are
        // ignored.
        if (pos >= 0 && pos < mSelectedMemberList.size()) {
            Contact target = mSelectedMemberList.get(pos);
            // 另一个Adapter取消勾选
            Set<String> tempKeys = mCompanyForm.keySet();
            // Each open level is searched by userId, and its first matching row is unchecked and
            // redrawn; the break limits this to one row per level.
            for (String key : tempKeys) {
                List<Serializable> tempList = mCompanyForm.get(key);
                // 对比找到内容
                for (Serializable temp : tempList) {
                    if ((temp instanceof Contact)
                            && ((Contact) (temp)).getUserId().equals(target.getUserId())) { // 对比
                        target.setIsCheck(0);
                        ((Contact) temp).setIsCheck(0);
                        // The matched row's own instance is used, since another level may hold a
                        // different object for the same person.
                        mSelectView.updateMemberByPosition(key, tempList.indexOf(temp));
                        break;
                    }
                }
            }
            mSelectedMemberList.remove(pos);
            // 动态删除底部头像item
            mSelectView.removeBottomHeader(pos);
            mSelectView.setSelectedMemberNum(mSelectedMemberList.size());
            if (mSelectedMemberList.isEmpty()) {
                mSelectView.setBottomClickDisable();
            }
        }
    }
}
