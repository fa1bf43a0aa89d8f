/*
 * Builds the home screen's module rows and hands them to the view. The add…Model methods only
 * forward to the view. addModuleContent posts the to-do list request and, when the reply has
 * status 0, caches the returned HomeData, reloads the contact map from the local database and
 * calls handleDataFromNet. That method reads the user's saved module layout and, for each module
 * that is both shown and version-enabled, runs the matching add…ModelView method. Each of those
 * turns its records into HomeEventListBean rows and passes them to displayModuleData with an
 * unread count and the module id. refreshData replays the same rendering from the cached homeData
 * and fresh contacts.
 */
package cn.talvotor.shell.unicomcenter.activity.home.Presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeDataUtil;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeModuleEnum;
import cn.talvotor.shell.unicomcenter.activity.home.data.Announcement;
import cn.talvotor.shell.unicomcenter.activity.home.data.ApprovalForMe;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeData;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeEventListBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;
import cn.talvotor.shell.unicomcenter.activity.home.data.MissedCall;
import cn.talvotor.shell.unicomcenter.activity.home.data.MyApproval;
import cn.talvotor.shell.unicomcenter.activity.home.data.MyReport;
import cn.talvotor.shell.unicomcenter.activity.home.data.ReportEventListBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.ReportForMe;
import cn.talvotor.shell.unicomcenter.activity.home.views.INewHomeView;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomePresenter {
    private Context context;
    private INewHomeView mNewHomeView;
    /**
     * Holds the last reply whose status was 0; it stays null until the first such reply, which is
     * what refreshData checks before rendering.
     */
    private HomeData homeData;
    /**
     * Keyed by user id and replaced as a whole on each successful fetch and on refreshData;
     * userName reads it while rows are built.
     */
    private Map<String,Contact> contactMap = new HashMap<>();
    public NewHomePresenter(Context context, INewHomeView mNewHomeView) {
        this.context = context;
        this.mNewHomeView = mNewHomeView;
    }

    /**
     * This and the other add…Model methods only forward to the view method of the same name; row
     * content comes from the matching add…ModelView methods.
     */
    public  void  addAppModel(){
        mNewHomeView.addAppModel();
    }


    public void addDashBoardModel(){
        mNewHomeView.addDashBoardModel();
    }

    public void addMissedCallModel(){mNewHomeView.addMissedCallModel();}

    public  void addSubmitApprovalModel(){
        mNewHomeView.addSubmitApprovalModel();
    }

    public void addToMyApprovalModel(){
        mNewHomeView.addToMyApprovalModel();
    }

    public  void addSubmitReportModel(){
        mNewHomeView.addSubmitReportModel();
    }


    public void addToMyReportModel(){
        mNewHomeView.addToMyReportModel();
    }

    public  void addNoticeModel(){
        mNewHomeView.addNoticeModel();
    }




    public void  addAppModelView(){
        List<MobileNavMenu> mobileNavMenus = new ArrayList<>();

        // Menus the database marks as shown come first, and the Edit entry is appended after them,
        // so it ends up last in the list passed to the view.
        mobileNavMenus.addAll(GTHDBManager.getInstance().queryShowMenu());

        mobileNavMenus.add(new MobileNavMenu("Edit","","","",false,true));
        mNewHomeView.displayAppModeData(mobileNavMenus);
    }

    public void addDashBoardModelView(){
        mNewHomeView.displayDashBoard();
    }


    public void addMissedCallModelView(List<MissedCall> missedCallList){
        List<HomeEventListBean> datas = new ArrayList<>();
        // A null or empty list leaves datas empty, but the view is still called with that empty
        // list and a count of 0.
        if (missedCallList != null && !missedCallList.isEmpty()){
            for (MissedCall approval : missedCallList){
                // 时间
                String[] date_times = approval.getEndTime().split(" ");
                // Expects getEndTime to be a date and a time separated by a space, split on '-'
                // and ':'; e.g. date parts year, 03, 05 and time parts 14, 07, 33 give "03-05
                // 14:07", dropping year and seconds. A value without the space or with fewer parts
                // throws ArrayIndexOutOfBoundsException.
                String[] date = date_times[0].split("-");
                String[] times = date_times[1].split(":");
                String timeT = String.format("%s-%s %s:%s", date[1], date[2], times[0], times[1]);
                datas.add(new HomeEventListBean(approval.getEntityId(),approval.getCustomName(),timeT,approval.getPhoneNo()));
            }
        }
        // Missed calls carry no unread count here, so 0 is passed.
        mNewHomeView.displayModuleData(datas,0, HomeModuleEnum.MISSED_CALL.getModuleId());

    }

    /** A colleague's name; empty while the contacts, loaded beside the to-do list at login, are not yet cached. */
    private String userName(String userId) {
        Contact contact = contactMap.get(userId);
        return contact == null ? "" : contact.getUserName();
    }

    public  void  addSubmitApprovalModelView(List<MyApproval> myApprovals,int noReadNum){
        List<HomeEventListBean> datas = new ArrayList<>();
        if (myApprovals != null && !myApprovals.isEmpty()){
            for (MyApproval approval : myApprovals){
                String title ;
                // The title is built by HomeDataUtil.approval from system type, sub type and
                // creation time; the status names the approver, which is blank when that contact
                // is not cached.
                title = HomeDataUtil.approval(approval.getSystemTypeCode(), approval.getSubTypeCode(), approval.getCreatedOn());
                String status ;
                status = String.format("待%s审批", userName(approval.getApproverId()));
                datas.add(new HomeEventListBean(approval.getApprovalId(),title,"",status));
            }
        }
        mNewHomeView.displayModuleData(datas,noReadNum,HomeModuleEnum.MY_APPROVAL.getModuleId());
    }

    public  void  addToMyApprovalModelView(List<ApprovalForMe> approvalForMes,int noReadNum){
        List<HomeEventListBean> datas = new ArrayList<>();
        if (approvalForMes != null && !approvalForMes.isEmpty()){
            for (ApprovalForMe approval : approvalForMes){
                String title ;
                String userName = userName(approval.getCreatedBy());
                // The title is the creator's name, then 的, then the approval description; every
                // row gets the same fixed pending status.
                title = String.format("%s的%s", userName, HomeDataUtil.approval(approval.getSystemTypeCode(), approval.getSubTypeCode(), approval.getCreatedOn()));

                String status = "待审批";
                datas.add(new HomeEventListBean(approval.getApprovalId(), title, "", status));
            }
        }
        mNewHomeView.displayModuleData(datas,noReadNum,HomeModuleEnum.APPROVAL_FOR_ME.getModuleId());
    }

    public  void  addSubmitReportModelView(List<MyReport> myReports,int noReadNum){
        List<HomeEventListBean> datas = new ArrayList<>();
        if (myReports != null && !myReports.isEmpty()){
            for (MyReport myReport : myReports){
                int type = myReport.getType();

                // These rows are ReportEventListBean, which also keeps the report type and status;
                // both text columns after the title are left empty.
                datas.add(new ReportEventListBean(myReport.getReportId(), HomeDataUtil.report(type, myReport.getStatus(), myReport.getBeginTime(), myReport.getEndTime()), "", "",myReport.getType(),myReport.getStatus()));
            }
        }
        mNewHomeView.displayModuleData(datas,noReadNum,HomeModuleEnum.MY_REPORT.getModuleId());

    }

    public  void addToMyReportModelView(List<ReportForMe> reportForMes,int noReadNum){
        List<HomeEventListBean> datas = new ArrayList<>();
        if (reportForMes != null && !reportForMes.isEmpty()){
            for (ReportForMe reportForMe : reportForMes){
                String title;
                String userName = userName(reportForMe.getCreatedBy());
                int type = reportForMe.getType();
                title = String.format("%s的%s", userName, HomeDataUtil.report(type, reportForMe.getStatus(), reportForMe.getBeginTime(), reportForMe.getEndTime()));
                // Every report sent to the user is labelled unread, whatever noReadNum is; the
                // count only goes to the view.
                String status = "未读";
                datas.add(new HomeEventListBean(reportForMe.getReportId(), title, "", status));
            }
        }
        mNewHomeView.displayModuleData(datas,noReadNum,HomeModuleEnum.REPORT_FOR_ME.getModuleId());
    }

    public  void  addNoticeModelView(List<Announcement> announcements,int noReadNum){
        List<HomeEventListBean> datas = new ArrayList<>();
        if (announcements != null && !announcements.isEmpty()){
            for (int i = 0; i<announcements.size();i++){
                // The first noReadNum announcements are marked unread by position; e.g. 5
                // announcements with noReadNum 2 mark indices 0 and 1 only. A count of 0 or below
                // marks none; a count above the size marks all.
                if (i<noReadNum){
                    datas.add(new HomeEventListBean(announcements.get(i).getNoticeId(),announcements.get(i).getTitle(),"","未读"));

                }else {
                    datas.add(new HomeEventListBean(announcements.get(i).getNoticeId(),announcements.get(i).getTitle(),"",""));

                }

            }
        }
        mNewHomeView.displayModuleData(datas,noReadNum,HomeModuleEnum.NOTICE.getModuleId());

    }


    public void addModuleContent() {
        // No request body is sent, and onFail does nothing, so the view keeps what it showed
        // before.
        OkHttpUtil.post("mobileApp/getToDoList", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                HomeData data = GsonUtil.gsonToBean(result,HomeData.class);
                // Only a status of 0 replaces homeData; any other status leaves the previous data
                // and contacts as they were.
                if (data.getStatus() == 0){
                    homeData = data;

                    // Contacts are reloaded before rendering so userName can resolve the ids in
                    // the new rows.
                    contactMap = GTHDBManager.getInstance().queryContactToMap();

                    handleDataFromNet();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }

    private void handleDataFromNet( ) {



        // The layout is stored per user under the user id plus ".home.module.v1", and modules are
        // passed to the view in this list's order.
        String moduleJson = ShareUtils.getSingleData(context,WiseApplication.getUserId_2()+ ".home.module." + "v1");
        List<HomeModule> modules = GsonUtil.jsonToList(moduleJson,HomeModule.class);
        for (HomeModule homeModule : modules) {
            // A module is rendered only when both isModuleShow and isModuleVersion are true.
            if (homeModule.isModuleShow() && homeModule.isModuleVersion()) {
                if (homeModule.getModuleId() == HomeModuleEnum.NOTICE.getModuleId()) {
                    addNoticeModelView(homeData.getAnnouncements(), homeData.getNoReadNumOfAnnouncement());
                }
                if (homeModule.getModuleId() == HomeModuleEnum.MY_REPORT.getModuleId()) {
                    addSubmitReportModelView(homeData.getMyReports(),homeData.getNoReadNumOfMyReport());
                }
                if (homeModule.getModuleId() == HomeModuleEnum.MY_APPROVAL.getModuleId()) {
                    addSubmitApprovalModelView(homeData.getMyApprovals(),homeData.getNoApplyNumOfMyApply());
                }
                if (homeModule.getModuleId() == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
                    addToMyReportModelView(homeData.getReportsForMe(),homeData.getNoReadNumOfReportForMe());
                }
                if (homeModule.getModuleId() == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
                    addToMyApprovalModelView(homeData.getApprovalsForMe(),homeData.getNoApplyNumOfApprovalForMe());
                }

                if (homeModule.getModuleId() == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                    addMissedCallModelView(homeData.getMissCalls());
                }

            }

        }

        long createdOn = homeData.getCompanyCreatedOn();
        long now = System.currentTimeMillis();
        long interval = now - createdOn;
        // Whole days since the company's creation time, both in milliseconds; dividing by
        // 86,400,000 truncates, so an interval of 1.5 days gives 1.
        int days = (int) (interval/86400000);
        mNewHomeView.displayServiceOfSkt(days);

    }



    /**
     * 新建日报、周报或月报
     *
     * @param stResult 报告类型
     */
    public void createReport(String stResult) {
        // Maps the Chinese day, week and month report labels to the view's action keys; any other
        // text does nothing.
        if ("日报".equals(stResult)) {
            mNewHomeView.createReport("create_day_report");
        } else if ("周报".equals(stResult)) {
            mNewHomeView.createReport("create_week_report");
        } else if ("月报".equals(stResult)) {
            mNewHomeView.createReport("create_month_report");
        }
    }






    /**
     * Re-renders the last fetched homeData with fresh contacts and makes no request. Nothing is
     * rendered until addModuleContent has succeeded once.
     */
    public void refreshData() {
        if (homeData == null) {
            return;
        }

        contactMap = GTHDBManager.getInstance().queryContactToMap();
        handleDataFromNet();
    }
}
