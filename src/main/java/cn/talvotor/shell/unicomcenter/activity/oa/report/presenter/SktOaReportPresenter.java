/*
 * Drives the report list screen. It builds the title tabs and the sort options, and it keeps a
 * filter field list for each title tab in a map, creating each list the first time its tab is
 * shown. Requests read the current tab's selected filter entries and send them as form parameters
 * in the paged report query. Each server reply is added to one list of reports, and that list goes
 * to the view, or the empty view is shown when the list holds nothing. The user and department
 * filters are picked on other pages; addSelectedContacts and selectDepartmentResult write those
 * results into the field position that selectCustomBean stored, so selectCustomBean must run
 * before them. Delete, open-detail and create actions use positions in the same list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.common.presenter.SktOaFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.ReportFilterTask;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaReportView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SktOaReportPresenter extends SktOaFilterPresenter {

    /**
     * Stored as the narrower report view type so report calls such as showReportList and
     * startCreateReportPage can be made; the same object is also passed to the superclass.
     */
    private ISktOaReportView mView;

    /**
     * Filter field lists keyed by title tab index. switchFilterByTitle builds each list the first
     * time its tab is shown and reuses it afterwards, so selections made on a tab are still there
     * after switching away and back. Every getSelected reader looks up the current tab here.
     */
    private Map<Integer, List<CustomizableLayoutField>> mFilterMap = new HashMap<>();

    /**
     * Reports collected across pages: cleared only when page 1 succeeds and appended to for later
     * pages; every position-based action indexes into it.
     */
    private List<SktOaReportListBean> mReportList = new ArrayList<>();

    /**
     * Position, in the current tab's filter list, of the user or department field whose picker was
     * last opened; the picker result handlers write into this field.
     */
    private int mSelectFilterPos;

    /**
     * Created by getTitleList; switchTitle reads it with no null check, so getTitleList has to run
     * first.
     */
    private List<MobileListFilter> mTitleList;

    /**
     * Created by formatOrderTypeList; switchOrderType reads it with no null check, so
     * formatOrderTypeList has to run first.
     */
    private List<MobileListFilter> mOrderList;

    private ReportFilterTask mFilterTask;

    public SktOaReportPresenter(Activity act, ISktOaReportView view) {
        super(act, view, 1527);
        mView = view;
        // Builds the filter field lists for each tab on request from switchFilterByTitle.
        mFilterTask = new ReportFilterTask(act);
    }

    /**
     * Returns the tab index plus one, e.g. index 0 gives "1". Unlike requestPageData, it does not
     * map index 2 to "4".
     */
    public String getType(){
        return String.valueOf(mTitleIndex + 1);
    }

    @Override
    protected void requestPageData(final int startIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(startIndex));
        String reportType = getSelectedReportType();
        if (!TextUtils.isEmpty(reportType)) {
            params.put("state", reportType);
        }
        // Tab index 2 has criterion "4" in getTitleList, so it sends type "4" and skips "3"; tabs
        // 0 and 1 send "1" and "2".
        if(mTitleIndex == 2){
            params.put("type", "4");
        }else{
            params.put("type", String.valueOf(mTitleIndex + 1));
        }
        params.put("timeType", getSelectedReportDate());
        String readStatus = getSelectedReportStatus();
        if (!TextUtils.isEmpty(readStatus)) {
            params.put("read", readStatus);
        }
        // Sends the position in the sort list, not its criterion, so the first entry goes out as
        // "0" although its criterion is "1".
        params.put("orderType", String.valueOf(mOrderIndex));
        params.put("createById", getSelectedSubmitUser());
        params.put("businessUnitId", getSelectedDepartment());
        OkHttpUtil.post(mAct, "sungoinoa/report/reportDataGrid", params,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Both indicators are stopped before parsing, so they end even when
                        // parsing throws.
                        mView.stopLoadMore();
                        mView.stopRefresh();
                        try {
                            SktOaReportResult reportResult = GsonUtil.gsonToBean(result, SktOaReportResult.class);
                            if(reportResult.getStatus() == 0){
                                // A successful page 1 is a new query, so the old rows are dropped
                                // first. Later pages keep earlier rows and append to them.
                                if(startIndex == 1 ){
                                    mReportList.clear();
                                }
                                if(null != reportResult.getLs() && !reportResult.getLs().isEmpty()){
                                    mReportList.addAll(reportResult.getLs());
                                }
                                // Load more stays on only while pages remain, e.g. currentPage 2
                                // of allPage 3 turns it on, and 3 of 3 turns it off.
                                if(reportResult.getCurrentPage() < reportResult.getAllPage()){
                                    mView.setLoadMoreAble(true);
                                }else{
                                    mView.setLoadMoreAble(false);
                                }
                                // Set only after a successful reply, e.g. page 2 sets it to 3;
                                // error replies and network failures leave it unchanged.
                                mFirstIndex = startIndex + 1;
                                updatePageData();
                            }else{
                                // The server rejected the query: show its error text, or a generic
                                // retry message when it sends none, then redraw from the rows
                                // still held.
                                if(TextUtils.isEmpty(reportResult.getError())){
                                    mView.showToastMsg(mAct.getString(R.string.please_try_again));
                                }else{
                                    mView.showToastMsg(reportResult.getError());
                                }
                                updatePageData();
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or updating shows a parse-error message,
                            // and the held rows are redrawn as they were.
                            mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                            updatePageData();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // The held list is not cleared, so a failed refresh still shows the
                        // previous rows.
                        mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                        updatePageData();
                        mView.stopRefresh();
                        mView.stopLoadMore();
                    }
                });
    }

    /**
     * Returns the value of the first selected entry in the report_status field as a string. A
     * selected entry with value -1 returns "" so the read parameter is left out. Entries before it
     * in the list are checked first. When the field is missing or nothing is selected, the result
     * is "".
     */
    private String getSelectedReportStatus(){
        if(mFilterMap.containsKey(mTitleIndex)) {
            List<CustomizableLayoutField> filterList = mFilterMap.get(mTitleIndex);
            if (filterList != null && !filterList.isEmpty()) {
                for (CustomizableLayoutField filter : filterList) {
                    if ("report_status".equals(filter.getEntityName())) {
                        if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                            for (PickListEntry pick : filter.getListEntries()) {
                                if (pick.getValue() == -1 && pick.isHasSelected()) {
                                    return "";
                                }
                                if (pick.isHasSelected()) {
                                    return String.valueOf(pick.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Picks the empty view or the list from the held rows alone, which is why every reply path
     * calls it last.
     */
    private void updatePageData(){
        if(null == mReportList || mReportList.isEmpty()){
            mView.showEmptyView();
        }else{
            mView.showReportList(mReportList);
        }
    }


    @Override
    public List<MobileListFilter> formatOrderTypeList() {
        if(null == mOrderList) {
            mOrderList = new ArrayList<>();
            MobileListFilter newCreate = new MobileListFilter();
            newCreate.setName(mAct.getString(R.string.text_new_create));
            newCreate.setCriteria("1");
            mOrderList.add(newCreate);
            MobileListFilter newUpdate = new MobileListFilter();
            newUpdate.setName(mAct.getString(R.string.text_new_update));
            newUpdate.setCriteria("2");
            mOrderList.add(newUpdate);
        }
        return mOrderList;
    }

    @Override
    public List<MobileListFilter> getTitleList() {
        if(null == mTitleList) {
            mTitleList = new ArrayList<>();
            MobileListFilter iSubmitType = new MobileListFilter();
            iSubmitType.setName(mAct.getString(R.string.i_submit_report));
            iSubmitType.setCriteria("1");
            mTitleList.add(iSubmitType);
            MobileListFilter submitToMeType = new MobileListFilter();
            submitToMeType.setName(mAct.getString(R.string.submit_to_me_report));
            submitToMeType.setCriteria("2");
            mTitleList.add(submitToMeType);
            MobileListFilter toBeReadType = new MobileListFilter();
            toBeReadType.setName(mAct.getString(R.string.to_be_read_report));
            toBeReadType.setCriteria("4");
            mTitleList.add(toBeReadType);
        }
        return mTitleList;
    }

    @Override
    public void switchTitle(int position) {
        if (position < 0 || position >= mTitleList.size()) {
            return;
        }
        mTitleIndex = position;
        switchFilterByTitle();
        MobileListFilter titleBean = mTitleList.get(position);
        mView.setPageTitle(titleBean.getName());
        refreshAllData();
    }

    @Override
    public void switchOrderType(int position) {
        if (position < 0 || position >= mOrderList.size()) {
            return;
        }
        mOrderIndex = position;
        MobileListFilter orderBean = mOrderList.get(position);
        mView.setOrderType(orderBean.getName());
        refreshAllData();
    }

    /**
     * Creates the current tab's filter list only on its first visit, then always passes the stored
     * list to the view. Index 3 uses the same to-be-read builder as index 2. An index with no case
     * stores nothing, so the view receives null.
     */
    public void switchFilterByTitle() {
        if(!mFilterMap.containsKey(mTitleIndex)) {
            switch (mTitleIndex) {
                case 0:
                    mFilterMap.put(mTitleIndex, mFilterTask.buildMySubmitReportFilter());
                    break;
                case 1:
                    mFilterMap.put(mTitleIndex, mFilterTask.buildSubmitToMeFilter());
                    break;
                case 2:
                    mFilterMap.put(mTitleIndex, mFilterTask.buildToBeReadReportFilter());
                    break;
                case 3:
                    mFilterMap.put(mTitleIndex, mFilterTask.buildToBeReadReportFilter());
                    break;

            }
        }
        mView.setFilterCondition(mFilterMap.get(mTitleIndex));
    }

    /**
     * Joins the values of every selected report_type entry with commas, e.g. selected values 0 and
     * 2 build "0,2," and the trailing comma is cut to give "0,2". When a selected -1 entry is
     * reached, "" is returned at once and any values joined before it are dropped, so no state
     * parameter is sent.
     */
    private String getSelectedReportType(){
        if(mFilterMap.containsKey(mTitleIndex)) {
            List<CustomizableLayoutField> filterList = mFilterMap.get(mTitleIndex);
            if (filterList != null && !filterList.isEmpty()) {
                for (CustomizableLayoutField filter : filterList) {
                    if ("report_type".equals(filter.getEntityName())) {
                        if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                            List<PickListEntry> pickList = filter.getListEntries();
                            String s = "";
                            for (PickListEntry pick : pickList) {
                                if (pick.getValue() == -1 && pick.isHasSelected()) {
                                    return "";
                                }
                                if (pick.isHasSelected()) {
                                    s = s + pick.getValue() + ",";
                                }
                            }
                            if (s.endsWith(",")) {
                                s = s.substring(0, s.length() - 1);
                            }
                            return s;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses the same first-selected rule as the status reader, but for report_time. requestPageData
     * always sends timeType, so when nothing is selected an empty value goes out.
     */
    private String getSelectedReportDate(){
        if(mFilterMap.containsKey(mTitleIndex)) {
            List<CustomizableLayoutField> filterList = mFilterMap.get(mTitleIndex);
            if (filterList != null && !filterList.isEmpty()) {
                for (CustomizableLayoutField filter : filterList) {
                    if ("report_time".equals(filter.getEntityName())) {
                        if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                            for (PickListEntry pick : filter.getListEntries()) {
                                if (pick.getValue() == -1 && pick.isHasSelected()) {
                                    return "";
                                }
                                if (pick.isHasSelected()) {
                                    return String.valueOf(pick.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Joins the module ids of all selected users in report_submit_user with commas, e.g. ids u1
     * and u2 give "u1,u2". There is no -1 check here, and no selection gives "".
     */
    private String getSelectedSubmitUser(){
        if(mFilterMap.containsKey(mTitleIndex)) {
            List<CustomizableLayoutField> filterList = mFilterMap.get(mTitleIndex);
            if (filterList != null && !filterList.isEmpty()) {
                for (CustomizableLayoutField filter : filterList) {
                    if ("report_submit_user".equals(filter.getEntityName())) {
                        if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                            String s = "";
                            for (PickListEntry user : filter.getListEntries()) {
                                if (user.isHasSelected()) {
                                    s = s + user.getModuleId() + ",";
                                }
                            }
                            if (s.endsWith(",")) {
                                s = s.substring(0, s.length() - 1);
                            }
                            return s;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the department id that selectDepartmentResult stored on the report_department field;
     * a null or empty id becomes "".
     */
    private String getSelectedDepartment() {
        if(mFilterMap.containsKey(mTitleIndex)) {
            List<CustomizableLayoutField> filterList = mFilterMap.get(mTitleIndex);
            if (filterList != null && !filterList.isEmpty()) {
                for (CustomizableLayoutField filter : filterList) {
                    if ("report_department".equals(filter.getEntityName())) {
                        return TextUtils.isEmpty(filter.getValueId()) ? "" : filter.getValueId();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Offers three create options with daily, weekly and monthly report labels. The tapped
     * position maps back to its id, which sets the create page mode. An empty report id is passed
     * here, whereas displayReportDetail passes an existing report's id.
     */
    public void formatCreateList() {
        final List<TypeBean> createList = new ArrayList<>();
        TypeBean dayReport = new TypeBean();
        dayReport.setId("create_day_report");
        dayReport.setName("写日报");
        TypeBean weekReport = new TypeBean();
        weekReport.setId("create_week_report");
        weekReport.setName("写周报");
        TypeBean monthReport = new TypeBean();
        monthReport.setId("create_month_report");
        monthReport.setName("写月报");
        createList.add(dayReport);
        createList.add(weekReport);
        createList.add(monthReport);
        mView.showCreateReportChoosePop(createList, new ContactOperatePopupWindow.PopOnClickLister() {
            @Override
            public void lister(String id, int position) {
                // Only the position is used to look up the option; the id argument of the callback
                // is not used.
                mView.startCreateReportPage(createList.get(position).getId(), "");
            }
        });
    }

    /**
     * Deletes the report at that list position on the server. On success the whole list is
     * reloaded through refreshAllData instead of removing the row locally. Failures only show a
     * message and leave the list unchanged.
     */
    public void deleteReportByPosition(int position) {
        if(position < 0 || position >= mReportList.size()){
            return;
        }
        SktOaReportListBean reportBean = mReportList.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("reportId", reportBean.getReportId());
        OkHttpUtil.post(mAct, "sungoinoa/report/delete", params,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseBean baseBean = GsonUtil.gsonToBean(result, BaseBean.class);
                            if(baseBean.getStatus() == 0){
                                refreshAllData();
                            }else{
                                if(TextUtils.isEmpty(baseBean.getError())){
                                    mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                                }else{
                                    mView.showToastMsg(baseBean.getError());
                                }
                            }
                        } catch (Exception e) {
                            if(DebugUtil.debugMode()) {
                                e.printStackTrace();
                            }
                            mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                    }
                });
    }

    /**
     * Opens the report at a list position. A report with status 0 reopens the create page with its
     * id, in the mode matching its report type (0 day, 1 week, 2 month, anything else an empty
     * mode). Any other status opens the detail page.
     */
    public void displayReportDetail(int position) {
        if (position < 0 || position >= mReportList.size()) {
            return;
        }
        SktOaReportListBean report = mReportList.get(position);
        // The null check comes first because readStatus is an object, and comparing null with 0
        // would throw when unboxing. Opening an unread report (0) stores a check_update cache
        // value of "1". A database error is only printed and does not stop navigation.
        if(null != report.getReadStatus() && report.getReadStatus() ==0){
            try {
                DBManage.getInstance().saveCache("check_update", "check_update", "1");
            } catch (DbException dbException) {
                dbException.printStackTrace();
            }
        }
        if(report.getStatus() == 0){
            String type = "";
            if("0".equals(report.getReportType())){
                type = "create_day_report";
            }else if("1".equals(report.getReportType())){
                type = "create_week_report";
            }else if("2".equals(report.getReportType())){
                type = "create_month_report";
            }
            mView.startCreateReportPage(type, report.getReportId());
        }else{
            mView.startReportDetailPage(report.getReportId());
        }
    }

    /**
     * Handles a tap on a filter field of the current tab. A user field opens the user picker with
     * the users already in that field. A department field opens the department picker. Other field
     * types do nothing, and the position is stored only for these two types.
     */
    public void selectCustomBean(int pos) {
        List<CustomizableLayoutField> curFilterList = mFilterMap.get(mTitleIndex);
        if (curFilterList == null || curFilterList.isEmpty()) {
            return;
        }
        if (pos < 0 || pos >= curFilterList.size()) {
            return;
        }
        CustomizableLayoutField selectType = curFilterList.get(pos);
        if ("user".equals(selectType.getFieldType())) {//选择用户
            mSelectFilterPos = pos;
            List<Contact> contactList = new ArrayList<>();
            // The field's existing entries are turned into contacts so the picker receives the
            // current user set.
            if(null != curFilterList.get(mSelectFilterPos).getListEntries() && !curFilterList.get(mSelectFilterPos).getListEntries().isEmpty()){
                for (PickListEntry user : curFilterList.get(mSelectFilterPos).getListEntries()) {
                    Contact contact = new Contact();
                    contact.setUserId(user.getModuleId());
                    contact.setUserName(user.getLabel());
                    contact.setMyAvatar(user.getModuleIcon());
                    contactList.add(contact);
                }
            }
            mView.startSelectUserPage(contactList);
        } else if ("department".equals(selectType.getFieldType())) {
            mSelectFilterPos = pos;
            mView.startSelectDepartPage();
        }
    }

    /**
     * Applies the user picker result to the field stored by selectCustomBean. An empty result
     * clears that field's entries. Otherwise the entries are rebuilt from the returned contacts,
     * and each one is selected unless an entry with the same module id already existed; in that
     * case the old selected flag is kept. Users not returned are dropped.
     */
    public void addSelectedContacts(Intent data) {
        if (null == data || null == data.getSerializableExtra("contact_result")) {
            return;
        }
        List<Contact> addContacts = (List<Contact>) data.getSerializableExtra("contact_result");
        List<CustomizableLayoutField> curFilterList = mFilterMap.get(mTitleIndex);
        if (addContacts.isEmpty()) {
            if (null != curFilterList.get(mSelectFilterPos).getListEntries()) {
                curFilterList.get(mSelectFilterPos).getListEntries().clear();
            }
            mView.setFilterCondition(curFilterList);
            return;
        }
        if(null == curFilterList.get(mSelectFilterPos).getListEntries()){
            curFilterList.get(mSelectFilterPos).setListEntries(new ArrayList<PickListEntry>());
        }
        curFilterList.get(mSelectFilterPos).setHasSelected(true);
        List<PickListEntry> hasList = curFilterList.get(mSelectFilterPos).getListEntries();
        List<PickListEntry> tempList = new ArrayList<>();
        for (Contact contact : addContacts) {
            PickListEntry user = new PickListEntry();
            user.setModuleId(contact.getUserId());
            user.setLabel(contact.getUserName());
            user.setModuleIcon(contact.getMyAvatar());
            user.setHasSelected(true);
            // Parent id and value link each entry back to its field's name and display label.
            user.setParentId(curFilterList.get(mSelectFilterPos).getFieldName());
            user.setParentValue(curFilterList.get(mSelectFilterPos).getDisplayLabel());
            if (!hasList.isEmpty()) {
                for (PickListEntry hadPick : hasList) {
                    //如果已经存在则将原来状态保存到新的缓存里
                    if (hadPick.getModuleId().equals(user.getModuleId())) {
                        user.setHasSelected(hadPick.isHasSelected());
                        break;
                    }
                }
            }
            tempList.add(user);
        }
        // Clears and refills the existing list object instead of setting a new one, so code
        // holding that list reference sees the new entries.
        curFilterList.get(mSelectFilterPos).getListEntries().clear();
        curFilterList.get(mSelectFilterPos).getListEntries().addAll(tempList);
        mView.setFilterCondition(curFilterList);
    }

    /**
     * Stores the chosen department's name and id on the field stored by selectCustomBean;
     * getSelectedDepartment later sends this id as businessUnitId. When extras or the department
     * are missing, the filter is left unchanged.
     */
    public void selectDepartmentResult(Intent data) {
        if (null == data || null == data.getExtras()) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (null == bundle.getSerializable("select_depart")) {
            return;
        }
        CompanyDepart departBean = (CompanyDepart) bundle.getSerializable("select_depart");
        if (null == departBean) {
            return;
        }
        List<CustomizableLayoutField> curFilterList = mFilterMap.get(mTitleIndex);
        curFilterList.get(mSelectFilterPos).setHasSelected(true);
        curFilterList.get(mSelectFilterPos).setValue(departBean.getName());
        curFilterList.get(mSelectFilterPos).setValueId(departBean.getBusinessUnitId());
        mView.setFilterCondition(curFilterList);
    }

    /**
     * Returns the comma-joined report_type selection, the same string requestPageData sends as
     * state.
     */
    public String getFilterConditionParam() {
        return getSelectedReportType();
    }
}
