/*
 * Builds a home screen of cards for the host activity. The cards are a weather and clock header,
 * an app grid, event-list cards for notices, approvals, reports and missed calls, and a dashboard,
 * and the fragment acts as the view for NewHomePresenter. A per-user module list saved in shared
 * preferences decides which cards exist: buildModule asks the presenter for each module that is
 * both shown and enabled, and the presenter calls back into the display methods. Those methods
 * create a card on the first call for a module and update it on later calls. A location fix feeds
 * an asynchronous live-weather search whose result fills the header, and onResume and onPause add
 * and remove the event observer and the clock refresh as a pair.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.skt.SktHomeActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.AccountCenterActivity;
import cn.talvotor.shell.unicomcenter.activity.addressbook.ColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.common.FragmentsStorageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MainAdActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MainWorkActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MyMessageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OriginalNoBean;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.QrCodeScanActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SktCrmAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.CallCenterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.SktCrmContactActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.SktCrmCustomActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.CRMDashBoardActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.CalendarEventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.HighSeaPoolActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.SolutionListActivity;
import cn.talvotor.shell.unicomcenter.activity.home.Presenter.NewHomePresenter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeFunctionAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeModuleEnum;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeEventListBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;
import cn.talvotor.shell.unicomcenter.activity.home.data.ReportEventListBean;
import cn.talvotor.shell.unicomcenter.activity.home.views.INewHomeView;
import cn.talvotor.shell.unicomcenter.activity.home.widgets.HomeAppCardView;
import cn.talvotor.shell.unicomcenter.activity.home.widgets.HomeDashBoardCardView;
import cn.talvotor.shell.unicomcenter.activity.home.widgets.HomeEventCardView;
import cn.talvotor.shell.unicomcenter.activity.home.widgets.HomeWeatherView;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalTypeActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.SktOaFollowUpActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaCreateReportActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositoryListActivity;
import cn.talvotor.shell.unicomcenter.common.SktFragment;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.ContactWriteUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaoDeLocationUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomBottomListPop;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * @description 移动端新的首页界面
 */
public class NewHomeFragment extends SktFragment implements INewHomeView, WeatherSearch.OnWeatherSearchListener, GaoDeLocationUtil.GDLocationListener, Observer, View.OnClickListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mCustomTopView;
    @ViewInject(R.id.content)
    private LinearLayout contentView;
    @ViewInject(R.id.home_weather_view)
    private HomeWeatherView mHomeWeatherView;
    @ViewInject(R.id.service_time)
    private TextView mServiceTimeView;
    /**
     * Created in bindData with this fragment as its listener, so every query started by
     * startWeatherSearch reports back to onWeatherLiveSearched.
     */
    private WeatherSearch mWeatherSearch;

    private NewHomePresenter mNewHomePresenter;
    /**
     * Event cards keyed by module id; displayModuleData creates an entry on the first call for an
     * id and reuses it afterwards, and a 6006 result clears the map so the cards are rebuilt.
     */
    private Map<Integer, HomeEventCardView> viewMap = new HashMap<>();
    /**
     * Wrappers around the cached event cards, keyed by module id; visibility is switched on the
     * wrapper, so its padding disappears together with the card.
     */
    private Map<Integer, LinearLayout> layoutMap = new HashMap<>();
    /**
     * Holds only the app grid card, under the APP module id, so displayAppModeData can refresh it
     * in place.
     */
    private Map<Integer, HomeAppCardView> appViewMap = new HashMap<>();
    /**
     * Place name for the last weather query; locationSucceed or the address picker sets it, and
     * the header shows it when a result arrives.
     */
    private String locationString;
    /**
     * Set once in bindData before initData runs; it decides whether the missed-call module is
     * enabled.
     */
    private boolean isHasMissedCall = false;
    /**
     * Per-user preference read in initData and again on every resume; while it is empty, event
     * cards with no items are hidden.
     */
    private String moduleShow = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Contact-writing permission is requested as soon as the fragment attaches, and
        // inputOriginalNo, which may add a phone contact, runs only from the grant callback.
        PermissionUtil.checkAndRequestPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionUtil.RequestPermissionListener() {

            @Override
            public void getPermission() {
                inputOriginalNo();
            }
        });
    }

    @Override
    protected void initBundle(Bundle mSavedInstanceState) {

    }

    @Override
    protected View bindView(LayoutInflater mLayoutInflater, ViewGroup mViewGroup, Bundle mSavedInstanceState) {
        DebugUtil.print_v("================bindView===========");
        View view = mLayoutInflater.inflate(R.layout.fragment_new_home, null);
        return view;
    }

    @Override
    protected void bindData() {
        DebugUtil.print_v("================bindData===========");
        mCustomTopView.showCenterWithoutImage("客户信息管理");
        mCustomTopView.setLeftImage2(0);
        mCustomTopView.setRightImage1(R.drawable.im_scan_qr_small);
        // The scan icon asks for camera permission on each tap and opens the QR scanner only from
        // the grant callback.
        mCustomTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.checkOrRequestPermission(getActivity(),new String[]{Manifest.permission.CAMERA},false, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        QrCodeScanActivity.navToScanActivity(getActivity(), 0);
                    }
                });
            }
        });
        // The presenter and the weather search must exist before the location request and initData
        // below, because locationSucceed calls startWeatherSearch, which uses mWeatherSearch, and
        // buildModule calls into the presenter.
        mNewHomePresenter = new NewHomePresenter(getActivity(), this);
        mWeatherSearch = new WeatherSearch(getActivity());
        mWeatherSearch.setOnWeatherSearchListener(this);

        GaoDeLocationUtil.getInstanse().requestLocation(getActivity(), true, false, this);

        mHomeWeatherView.setOnClickListener(this);
        // Evaluated before initData because both initData and buildJson read isHasMissedCall to
        // set the missed-call module's version flag.
        isHasMissedCall = hasMissedCall();
        initData();
    }

    /**
     * The missed-call module is enabled only when the local database reports a menu named "Call",
     * taken as the boolean that queryMenuByName returns.
     */
    private boolean hasMissedCall() {
        boolean isHasPhoneActivity = GTHDBManager.getInstance().queryMenuByName("Call");
        return isHasPhoneActivity;
    }

    private void initData() {
        moduleShow = ShareUtils.getSingleData(getActivity(), WiseApplication.getUserId_2() + "-module-show_no_data");
        String moduleJson = ShareUtils.getSingleData(getActivity(), WiseApplication.getUserId_2() + ".home.module.v1");
        // On a user's first run there is no saved list, so the default from buildJson is stored.
        // Otherwise the saved list keeps the user's choices and only the MISSED_CALL and DASHBOARD
        // version flags are recomputed. For example, if getUseCrm() changes from 1 to 0, the
        // dashboard entry stays in the list but buildModule no longer builds it.
        if (TextUtils.isEmpty(moduleJson)) {
            ShareUtils.saveSingleData(getActivity(), WiseApplication.getUserId_2() + ".home.module.v1", buildJson());
        } else {
            List<HomeModule> moduleList = GsonUtil.jsonToList(moduleJson, HomeModule.class);
            for (HomeModule homeModule : moduleList) {
                if (homeModule.getModuleId() == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                    homeModule.setModuleVersion(isHasMissedCall);
                } else if (homeModule.getModuleId() == HomeModuleEnum.DASHBOARD.getModuleId()) {
                    homeModule.setModuleVersion(WiseApplication.getInstance().getUseCrm() == 1);
                }
            }
            String homeModuleJson = GsonUtil.gsonString(moduleList);
            ShareUtils.saveSingleData(getActivity(), WiseApplication.getUserId_2() + ".home.module.v1", homeModuleJson);
        }

        // buildModule reads the list back from preferences, so the save in either branch above has
        // to happen first.
        buildModule();
    }

    @Override
    public void onResume() {
        // Read again on every resume, so a change to this setting made on another screen applies
        // without recreating the fragment.
        moduleShow = ShareUtils.getSingleData(getActivity(), WiseApplication.getUserId_2() + "-module-show_no_data");
        // Added here and removed in onPause, so update only runs while the fragment is resumed.
        CustomEvent.getInstance().addObserver(this);
        mNewHomePresenter.addModuleContent();
        // The clock refresh started here is stopped in onPause; the time and date are also set
        // directly so the header shows current values at once.
        mHomeWeatherView.startTimeRefresh(getActivity());
        mHomeWeatherView.setCurrentTime(DateUtils.getSystemTimeByMinuteAndSecond());
        mHomeWeatherView.setCurrentDateTv(DateUtils.getTodayDate());
        super.onResume();
    }

    /**
     * Default module list, in the order buildModule later asks the presenter for modules. The
     * third argument is true for every entry. The fourth, which initData refreshes through
     * setModuleVersion, is true for all but two: missed call follows the "Call" menu check and
     * dashboard follows getUseCrm() == 1.
     */
    private String buildJson() {
        List<HomeModule> homeModuleList = new ArrayList<>();
        homeModuleList.add(new HomeModule(HomeModuleEnum.APP.getModuleId(), HomeModuleEnum.APP.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.NOTICE.getModuleId(), HomeModuleEnum.NOTICE.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.MY_APPROVAL.getModuleId(), HomeModuleEnum.MY_APPROVAL.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.APPROVAL_FOR_ME.getModuleId(), HomeModuleEnum.APPROVAL_FOR_ME.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.MY_REPORT.getModuleId(), HomeModuleEnum.MY_REPORT.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.REPORT_FOR_ME.getModuleId(), HomeModuleEnum.REPORT_FOR_ME.getModuleName(), true, true));
        homeModuleList.add(new HomeModule(HomeModuleEnum.MISSED_CALL.getModuleId(), HomeModuleEnum.MISSED_CALL.getModuleName(), true, isHasMissedCall));
        homeModuleList.add(new HomeModule(HomeModuleEnum.DASHBOARD.getModuleId(), HomeModuleEnum.DASHBOARD.getModuleName(), true, WiseApplication.getInstance().getUseCrm() == 1));
        String moduleJson = GsonUtil.gsonString(homeModuleList);
        return moduleJson;
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult mLocalWeatherLiveResult, int mI) {
        // The header is updated only for a success code with a non-null live result; on any other
        // outcome it keeps its previous values.
        if (mI == AMapException.CODE_AMAP_SUCCESS) {
            if (mLocalWeatherLiveResult != null && mLocalWeatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = mLocalWeatherLiveResult.getLiveResult();

                mHomeWeatherView.setDegree(weatherlive.getTemperature());
                mHomeWeatherView.setWeatherState(weatherlive.getWeather());
                // Shows whatever place name locationSucceed or the address picker stored last, not
                // a name taken from the weather result.
                mHomeWeatherView.setLoaction(locationString);
                mHomeWeatherView.setWeatherImg(weatherlive.getWeather());
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult mLocalWeatherForecastResult, int mI) {

    }

    @Override
    public void locationSucceed(AMapLocation mAMapLocation) {
        // Uses the most specific name available, in the order district, city, province. For
        // example, a fix with a null district but a city uses the city for both the query and the
        // label. If all three are null, or the location is null, no search starts.
        if (mAMapLocation != null) {
            if (mAMapLocation.getDistrict() != null) {
                locationString = mAMapLocation.getDistrict();
                startWeatherSearch(locationString);
            } else if (mAMapLocation.getCity() != null) {
                locationString = mAMapLocation.getCity();
                startWeatherSearch(locationString);
            } else if (mAMapLocation.getProvince() != null) {
                locationString = mAMapLocation.getProvince();
                startWeatherSearch(locationString);
                //显示为省
            }
        }
    }

    /**
     * Asks for live weather, not a forecast, and runs the search asynchronously; the result
     * arrives in onWeatherLiveSearched.
     */
    private void startWeatherSearch(String locationString) {
        WeatherSearchQuery mWeatherSearchQuery = new WeatherSearchQuery(locationString, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        mWeatherSearch.setQuery(mWeatherSearchQuery);
        mWeatherSearch.searchWeatherAsyn();
    }

    @Override
    public void onPause() {
        // Undoes the observer registration and the clock refresh from onResume, in the same
        // pairing.
        CustomEvent.getInstance().deleteObserver(this);
        mHomeWeatherView.stopTimeRefresh(getActivity());
        super.onPause();
    }


    @OnClick({R.id.edit_tv})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                HomeEditPluginActivity.startHomeEditPluginActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * This and the following add*Model callbacks only forward to the matching presenter methods;
     * the event-card ones always pass a null list and 0.
     */
    @Override
    public void addAppModel() {
        mNewHomePresenter.addAppModelView();
    }

    @Override
    public void addDashBoardModel() {
        mNewHomePresenter.addDashBoardModelView();
    }

    @Override
    public void addMissedCallModel() {
        mNewHomePresenter.addMissedCallModelView(null);
    }

    @Override
    public void addSubmitApprovalModel() {
        mNewHomePresenter.addSubmitApprovalModelView(null, 0);
    }

    @Override
    public void addToMyApprovalModel() {
        mNewHomePresenter.addToMyApprovalModelView(null, 0);
    }

    @Override
    public void addSubmitReportModel() {
        mNewHomePresenter.addSubmitReportModelView(null, 0);
    }

    @Override
    public void addToMyReportModel() {
        mNewHomePresenter.addToMyReportModelView(null, 0);
    }

    @Override
    public void addNoticeModel() {
        mNewHomePresenter.addNoticeModelView(null, 0);
    }

    /**
     * Container that every card wrapper is appended to; onActivityResult empties it when all
     * modules are rebuilt.
     */
    @Override
    public LinearLayout getContentView() {
        return contentView;
    }

    /**
     * The first call for a module id creates a card in a padded wrapper, styles it and caches
     * both; later calls only update the count and the list. Counts above 99 show as "99+", so 150
     * shows "99+" and 42 shows "42", and MY_REPORT always shows "0" whatever count it receives.
     */
    @Override
    public void displayModuleData(final List<? extends HomeEventListBean> l, int unreadNum, final int moduleId) {
        if (viewMap.get(moduleId) != null) {
            if (moduleId != HomeModuleEnum.MY_REPORT.getModuleId()) {
                if (unreadNum > 99) {
                    viewMap.get(moduleId).setUnreadNum("99+");
                } else {
                    viewMap.get(moduleId).setUnreadNum("" + unreadNum);
                }
            } else {
                viewMap.get(moduleId).setUnreadNum("0");
            }
            viewMap.get(moduleId).setData(l);
        } else {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            // Padding is given in dp and scaled by screen density: on a density-2 screen, 10 dp
            // left and right becomes 20 px, 5 dp on top becomes 10 px and 10 dp at the bottom
            // becomes 20 px.
            linearLayout.setPadding((int) (10 * DeviceUtil.getScreenDensity()), (int) (5 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()));
            HomeEventCardView homeEventCardView = new HomeEventCardView(getActivity());
            homeEventCardView.setData(l);
            if (moduleId != HomeModuleEnum.MY_REPORT.getModuleId()) {
                if (unreadNum > 99) {
                    homeEventCardView.setUnreadNum("99+");
                } else {
                    homeEventCardView.setUnreadNum("" + unreadNum);
                }
            } else {
                homeEventCardView.setUnreadNum("0");
            }
            // Title, icon and empty text are chosen per module. Only MY_APPROVAL and MY_REPORT get
            // the right-side text and icon, and the more listener below turns that tap into a
            // create action for them.
            if (moduleId == HomeModuleEnum.MY_APPROVAL.getModuleId()) {
                homeEventCardView.setTitleTv("我提交的审批");
                homeEventCardView.setRightTv("新建");
                homeEventCardView.setRightIvshow(true);
                homeEventCardView.setTitleIcon(R.drawable.home_icon_approve);
                homeEventCardView.setEmptyText("暂无审批");

            } else if (moduleId == HomeModuleEnum.NOTICE.getModuleId()) {
                homeEventCardView.setTitleTv("公告");
                homeEventCardView.setTitleIcon(R.drawable.home_icon_notice);
                homeEventCardView.setEmptyText("暂无未读公告");

            } else if (moduleId == HomeModuleEnum.MY_REPORT.getModuleId()) {
                homeEventCardView.setTitleTv("我的工作报告");
                homeEventCardView.setRightTv("新建");
                homeEventCardView.setRightIvshow(true);
                homeEventCardView.setTitleIcon(R.drawable.home_icon_report);
                homeEventCardView.setEmptyText("暂无工作报告");

            } else if (moduleId == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
                homeEventCardView.setTitleTv("待批工作报告");
                homeEventCardView.setTitleIcon(R.drawable.home_icon_report_read);
                homeEventCardView.setEmptyText("暂无待我批阅工作报告");

            } else if (moduleId == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
                homeEventCardView.setTitleTv("待我审批");
                homeEventCardView.setTitleIcon(R.drawable.home_icon_approve_read);
                homeEventCardView.setEmptyText("暂无待我审批");

            } else if (moduleId == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                homeEventCardView.setTitleTv("未接来电");
                homeEventCardView.setTitleIcon(R.drawable.home_icon_call);
                homeEventCardView.setEmptyText("暂无未接来电");
            }
            // Both maps are filled so the next call finds this card; the wrapper is what the
            // visibility rule below hides.
            viewMap.put(moduleId, homeEventCardView);
            linearLayout.addView(homeEventCardView);
            layoutMap.put(moduleId, linearLayout);
            contentView.addView(linearLayout);
        }
        // A card stays visible if it has items or if moduleShow is non-empty. For example, an
        // empty notice list with an empty moduleShow hides the whole wrapper, padding included.
        if ((l == null || l.isEmpty()) && TextUtils.isEmpty(moduleShow)) {
            layoutMap.get(moduleId).setVisibility(View.GONE);
        } else {
            layoutMap.get(moduleId).setVisibility(View.VISIBLE);
        }
        // Both listeners are set again on every call, so they capture the newest list l and the
        // item indices refer to it.
        viewMap.get(moduleId).setOnMoreClickListener(new HomeEventCardView.OnMoreClickListener() {
            @Override
            public void moreClick(View v) {
                // Most modules open their full list here. MY_APPROVAL instead opens the approval
                // type picker, and MY_REPORT asks for a report type through createReport.
                if (moduleId == HomeModuleEnum.MY_APPROVAL.getModuleId()) {
                    OaApprovalTypeActivity.showApprovalTypeActivity(getActivity());
                } else if (moduleId == HomeModuleEnum.NOTICE.getModuleId()) {
                    SktAnnouncementListActivity.showSktAnnouncementListActivity(getActivity(), null);
                } else if (moduleId == HomeModuleEnum.MY_REPORT.getModuleId()) {
                    createReport();
                } else if (moduleId == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
                    SktOaReportActivity.showSktOaReportActivity(getActivity(), WiseApplication.getInstance().getReportUnHandlerNum(), 0);
                } else if (moduleId == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
                    OaApprovalActivity.showApprovalActivity(getActivity(), WiseApplication.getInstance().getApplyUnHandlerNum(), 0);
                } else if (moduleId == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                    SktCrmCustomActivity.showSktCrmCustomActivity(getActivity(), "Call", false);
                }


            }
        });
        viewMap.get(moduleId).setOnContentListClickListener(new HomeEventCardView.OnContentListClickListener() {
            @Override
            public void contentClick(int itemId) {
                // A null list makes taps do nothing; otherwise itemId is used directly as an index
                // into l.
                if (l != null) {
                    if (moduleId == HomeModuleEnum.MY_APPROVAL.getModuleId() || moduleId == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
                        ApprovalDetailActivity.showApprovalDetail(getActivity(), l.get(itemId).getId());
                    } else if (moduleId == HomeModuleEnum.NOTICE.getModuleId()) {
                        SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(getActivity(), l.get(itemId).getId(), "0");
                    } else if (moduleId == HomeModuleEnum.MY_REPORT.getModuleId()) {
                        // A draft (draftStatus 0) opens again in the editor with its id, and
                        // reportType 0, 1 or 2 picks the day, week or month type; any other value
                        // keeps the day type set first. Other reports open the detail screen, and
                        // items that are not ReportEventListBean are ignored.
                        if (l.get(itemId) instanceof ReportEventListBean) {
                            if (((ReportEventListBean) l.get(itemId)).getDraftStatus() == 0) {
                                String type = "create_day_report";
                                if (((ReportEventListBean) l.get(itemId)).getReportType() == 0) {
                                    type = "create_day_report";
                                } else if (((ReportEventListBean) l.get(itemId)).getReportType() == 1) {
                                    type = "create_week_report";
                                } else if (((ReportEventListBean) l.get(itemId)).getReportType() == 2) {
                                    type = "create_month_report";
                                }
                                SktOaCreateReportActivity.showSktOaCreateReportActivity(getActivity(), type, l.get(itemId).getId());

                            } else {
                                SktOaReportDetailActivity.showSktOaReportDetailActivity(getActivity(), l.get(itemId).getId());
                            }
                        }

                    } else if (moduleId == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
                        SktOaReportDetailActivity.showSktOaReportDetailActivity(getActivity(), l.get(itemId).getId());
                    } else if (moduleId == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                        CRMCustomDetailActivity.showCustomDetail(getActivity(), l.get(itemId).getId(), "Call");
                    }
                }
            }
        });
    }

    /**
     * Shows a bottom popup anchored to the top bar with day, week and month labels; the tapped
     * label text itself, not its index, is passed to the presenter.
     */
    private void createReport() {
        final List<String> strList = new ArrayList<>();
        strList.add("日报");
        strList.add("周报");
        strList.add("月报");
        CustomBottomListPop listPopWindow = new CustomBottomListPop(getActivity());
        listPopWindow.updateData(strList, -1, new CustomBottomListPop.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                mNewHomePresenter.createReport(strList.get(position));
            }
        });
        listPopWindow.show(mCustomTopView);
    }

    /**
     * The app grid is cached under the APP id, so a repeated call, such as the one after a 6005
     * result, reuses the one card and only refreshes its adapter. Unlike event cards, this wrapper
     * gets its spacing from layout margins rather than padding.
     */
    @Override
    public void displayAppModeData(List<MobileNavMenu> navMenuList) {
        if (appViewMap.get(HomeModuleEnum.APP.getModuleId()) != null) {
            appViewMap.get(HomeModuleEnum.APP.getModuleId()).updateAdapter(navMenuList, listener);
        } else {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (10 * DeviceUtil.getScreenDensity()), (int) (5 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()));
            linearLayout.setLayoutParams(params);
            HomeAppCardView appCardView = new HomeAppCardView(getActivity());
            appCardView.updateAdapter(navMenuList, listener);
            linearLayout.addView(appCardView);
            appViewMap.put(HomeModuleEnum.APP.getModuleId(), appCardView);
            contentView.addView(linearLayout);
        }
    }

    @Override
    public void displayDashBoard() {
        // Each call builds a new wrapper and dashboard card and appends it; addFragment gives the
        // card the host activity and the top bar.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (10 * DeviceUtil.getScreenDensity()), (int) (5 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()), (int) (10 * DeviceUtil.getScreenDensity()));
        linearLayout.setLayoutParams(params);
        HomeDashBoardCardView mHomeDashBoardCardView = new HomeDashBoardCardView(getActivity());
        mHomeDashBoardCardView.addFragment(getActivity(), mCustomTopView);
        linearLayout.addView(mHomeDashBoardCardView);
        contentView.addView(linearLayout);
    }

    @Override
    public void displayServiceOfSkt(int day) {
        // The int day fills %s as its decimal string, which is why the span length below uses
        // String.valueOf(day).
        String serviceTime = String.format("客户信息管理已为您服务%s天", day);
        SpannableStringBuilder span = new SpannableStringBuilder(serviceTime);
        // The coloured span starts at character 11 and is exactly as long as the decimal form of
        // day, so 365 days gives the range 11 to 14.
        span.setSpan(new ForegroundColorSpan(OldToNewUtil.getColor(getActivity(), R.color.home_blue)), 11, String.valueOf(day).length() + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mServiceTimeView.setText(span);
    }

    /**
     * 新建报告
     */
    @Override
    public void createReport(String type) {
        // An empty id opens the editor for a new report; contentClick passes a draft's id to the
        // same screen to reopen it.
        SktOaCreateReportActivity.showSktOaCreateReportActivity(getActivity(), type, "");
    }

    /**
     * Routes app-grid taps by their relate key. An empty key shows a toast, the listed keys open
     * fixed screens, and any other key is treated as a custom object whose list screen opens with
     * relate and isCustom.
     */
    private HomeFunctionAdapter.OnClickListener listener = new HomeFunctionAdapter.OnClickListener() {
        @Override
        public void OnClick(String relate, boolean isCustom) {
            if (TextUtils.isEmpty(relate)) {
                DialogUtil.showToast(getActivity(), R.string.menu_is_not_set_related_modules);
            } else if ("number400".equals(relate)) {
                // The saved companyName decides the path. When it is present, the stored
                // companyName, userName and password go to the common login task, and
                // SktHomeActivity starts right after execute() in the same tap. When it is empty,
                // MainAdActivity opens instead.
                String phoneNo = ShareUtils.getSingleData(getActivity(), "connect_center_account_info", "companyName");
                if (!TextUtils.isEmpty(phoneNo)) {
                    Map<String, String> map = ShareUtils.getMapData("connect_center_account_info", getActivity(), "companyName", "userName", "password");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("companyName", map.get("companyName"));
                    params.put("userName", map.get("userName"));
                    params.put("password", map.get("password"));
                    SktCommonConnectTask task = new SktCommonConnectTask(getActivity(), SktUrlConstant.COMMON_LOGIN, params, false, false, null);
                    task.execute();
                    Intent mIntent = new Intent(getActivity(), SktHomeActivity.class);
                    getActivity().startActivity(mIntent);
                } else {
                    MainAdActivity.showMainAd(getActivity());
                }

            } else if ("Activity".equals(relate)) {
                SktOaFollowUpActivity.showSktOaFollowUpActivity(getActivity(), "");
            } else if ("Approval".equals(relate)) {
                OaApprovalActivity.showApprovalActivity(getActivity(), WiseApplication.getInstance().getApplyUnHandlerNum(), 0);
            } else if ("Task".equals(relate)) {
                Intent mIntent = new Intent(getActivity(), MainWorkActivity.class);
                mIntent.putExtra("fragment", "Task");
                getActivity().startActivity(mIntent);
            } else if ("Notification".equals(relate)) {
                getActivity().startActivity(new Intent(getActivity(), MyMessageActivity.class));
            } else if ("report".equals(relate)) {
                SktOaReportActivity.showSktOaReportActivity(getActivity(), WiseApplication.getInstance().getReportUnHandlerNum(), 0);
            } else if ("notice".equals(relate)) {
                SktAnnouncementListActivity.showSktAnnouncementListActivity(getActivity(), null);
            } else if ("Account".equals(relate)) {
                SktCrmAccountActivity.showCrmAccountActivity(getActivity());
            } else if ("AccountPool".equals(relate)) {
                HighSeaPoolActivity.showHighSeaPool(getActivity());
            } else if ("Contact".equals(relate)) {
                SktCrmContactActivity.showSktCrmContactActivity(getActivity());
            } else if ("Document".equals(relate)) {
                RepositoryListActivity.showRepository(getActivity(), "009-000000000000000000000000000000000000", "");
            } else if ("Attendance".equals(relate)) {
                Intent mIntent = new Intent(getActivity(), FragmentsStorageActivity.class);
                mIntent.putExtra("flag", "2");
                getActivity().startActivity(mIntent);
            } else if ("User".equals(relate)) {
                ColleagueActivity.showColleague(getActivity());
            } else if ("Analysis".equals(relate)) {
                CRMDashBoardActivity.showCRMDashBoardActivity(getActivity());
            } else if ("Solution".equals(relate)) {
                SolutionListActivity.NavSolutionListActivity(getActivity());
            } else if ("Edit".equals(relate)) {
                HomeAppEditActivity.starHomeEditAppActivity(NewHomeFragment.this);
            } else if ("NetMeeting".equals(relate)) {
                MeetingActivity.showMeetingNoLogin(getActivity(), 0);
            } else if ("Calendar".equals(relate)) {
                Intent mIntent = new Intent(getActivity(), CalendarEventActivity.class);
                getActivity().startActivity(mIntent);
            } else if ("platformAccountCenter".equals(relate)) {
                AccountCenterActivity.showAccountCenter(getActivity());
            } else if ("callCenter".equals(relate)) {
                CallCenterActivity.navCallCenterActivity(getActivity());
            } else {
                SktCrmCustomActivity.showSktCrmCustomActivity(getActivity(), relate, isCustom);
            }
        }
    };

    /**
     * Only RESULT_OK is handled. 6006 removes every card and clears both caches, so the display
     * methods create new cards instead of updating removed ones, then rebuilds from the saved
     * module list. 6005 reloads only the app grid, and 33 is the address picker started by
     * onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6006) {
                viewMap.clear();
                appViewMap.clear();
                contentView.removeAllViews();
                buildModule();
            } else if (requestCode == 6005) {
                mNewHomePresenter.addAppModel();
            } else  if (requestCode == 33){
                // The picked city replaces the located place for both the label and a new weather
                // search; a later location fix or pick overwrites it.
                locationString = data.getExtras().getString("city_name");
                mHomeWeatherView.setLoaction(locationString);
                startWeatherSearch(locationString);
            }
        }

    }

    /**
     * Reads the list that initData saved and goes through it in order, asking the presenter for
     * each module whose show and version flags are both true; entries with any other id are
     * skipped.
     */
    private void buildModule() {
        String moduleJson = ShareUtils.getSingleData(getActivity(), WiseApplication.getUserId_2() + ".home.module.v1");
        List<HomeModule> moduleList = GsonUtil.jsonToList(moduleJson, HomeModule.class);
        for (HomeModule homeModule : moduleList) {
            if (homeModule.isModuleShow() && homeModule.isModuleVersion()) {
                if (homeModule.getModuleId() == HomeModuleEnum.APP.getModuleId()) {
                    mNewHomePresenter.addAppModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.NOTICE.getModuleId()) {
                    mNewHomePresenter.addNoticeModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.MY_REPORT.getModuleId()) {
                    mNewHomePresenter.addSubmitReportModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
                    mNewHomePresenter.addToMyReportModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.MY_APPROVAL.getModuleId()) {
                    mNewHomePresenter.addSubmitApprovalModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
                    mNewHomePresenter.addToMyApprovalModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.MISSED_CALL.getModuleId()) {
                    mNewHomePresenter.addMissedCallModel();
                } else if (homeModule.getModuleId() == HomeModuleEnum.DASHBOARD.getModuleId()) {
                    mNewHomePresenter.addDashBoardModel();
                }
            }
        }
    }

    /**
     * 原始号码添加为本地联系人
     */
    private void inputOriginalNo() {
        // The companyName value saved under "connect_center_account_info" serves as the userId for
        // the settings request and as the prefix of the contact name. When it is empty, no request
        // is made.
        String phoneNo = ShareUtils.getSingleData(getActivity(), "connect_center_account_info", "companyName");
        if (!TextUtils.isEmpty(phoneNo)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", phoneNo);
            OkHttpUtil.post(getActivity(), "mobileApp/getSettingInfo", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        OriginalNoBean originalNo = GsonUtil.gsonToBean(result, OriginalNoBean.class);
                        // A contact is written only when a number came back and the contacts do
                        // not already hold it, so repeated attaches add no duplicates. Any
                        // exception while parsing or writing is caught and ignored, and so is a
                        // failed request.
                        if (originalNo != null && !TextUtils.isEmpty(originalNo.getOriginalNo()) && !ContactWriteUtil.hasNumber(getActivity(), originalNo.getOriginalNo())) {
                            ContactWriteUtil.write(getActivity(), phoneNo + "转接号", "", originalNo.getOriginalNo());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });


        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        // The cast expects every CustomEvent notification to carry NotifyData; only CONTACT events
        // make the presenter refresh.
        CustomEvent.NotifyData mNotifyData = (CustomEvent.NotifyData) obj;
        if (mNotifyData.type == CustomEvent.optionType.CONTACT) {
            mNewHomePresenter.refreshData();
        }
    }


    /**
     * bindData attaches this handler only to the weather header; it opens the address picker under
     * request code 33, whose result onActivityResult applies.
     */
    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(getActivity(), AddressActivity.class);
        startActivityForResult(in, 33);
    }
}
