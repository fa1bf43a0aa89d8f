/*
 * Builds a sectioned grid of app menu entries from the locally stored navigation menu and keeps
 * its unread badges current. When attached, it registers itself with the host MainGroupNewActivity
 * as the target for unhandled-count refreshes. It also asks for the contacts-write permission, and
 * the permission callback looks up a forwarding number for the stored account and adds it to the
 * device contacts if it is missing. onCreate reads the version flag from the arguments.
 * onCreateView then calls bindData, which tags and groups menus through the *Setting helpers and
 * hands them to AppAdapter with the current counts from WiseApplication.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OriginalNoBean;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.AppAdapter;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.ContactWriteUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.sectiongridview.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFragment extends Fragment implements MainGroupNewActivity.AppUnHandlerInterface {

    private StickyGridHeadersGridView mAppGroupView;

    /**
     * Stays null until bindData runs, which is why the refresh callbacks check for null and skip
     * any count pushed before the view exists.
     */
    private AppAdapter mAppAdapter;

    /**
     * Set by a cast in onAttach, so attaching this fragment to any other Activity type throws
     * ClassCastException.
     */
    private MainGroupNewActivity mActivity;

    /**
     * Version flag from the arguments: 0 adds only the AccountPool entry from the CRM section, 1
     * adds every CRM and custom-module entry, and any other value adds neither.
     */
    private int versionCode;

    /**
     * Stores the flag under "version_free", the key onCreate reads back; creating the fragment
     * without this factory leaves getArguments() null, so onCreate would throw
     * NullPointerException.
     */
    public static AppFragment newInstance(int version_free) {
        AppFragment appFragment = new AppFragment();
        Bundle args = new Bundle();
        args.putInt("version_free", version_free);
        appFragment.setArguments(args);
        return appFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainGroupNewActivity) activity;
        // Lets the host activity call the refresh*Pop methods below when unhandled counts change.
        mActivity.setAppUnHandlerInter(this);

        // The permission listener's callback is the only caller of inputOriginalNo, so the
        // forwarding-number lookup runs from this point on each attach.
        PermissionUtil.checkAndRequestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                inputOriginalNo();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance.
        versionCode = getArguments().getInt("version_free");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_main_app, null);
        mAppGroupView = (StickyGridHeadersGridView) view.findViewById(R.id.application_group);
        // Runs on every view creation, so the menu list is re-queried and the adapter rebuilt each
        // time the view is recreated.
        bindData();
        return view;
    }

    /**
     * 转接号
     */
    private void inputOriginalNo() {
        // The account value is used as the userId; a null or empty value skips the network request
        // entirely.
        final String phoneNo = ShareUtils.getSingleData(getActivity(), "connect_center_account_info", "companyName");
        if(!TextUtils.isEmpty(phoneNo)){
            /** 根据用户获取转接号 */
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("userId", phoneNo);
            OkHttpUtil.post(getActivity(), "mobileApp/getSettingInfo", urlParams, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try{
                        // Any exception from parsing or from the contact helpers ends up in the
                        // empty catch, so a bad response leaves the contacts unchanged.
                        OriginalNoBean originalNo = GsonUtil.gsonToBean(result, OriginalNoBean.class);
                        if(originalNo != null && !TextUtils.isEmpty(originalNo.getOriginalNo())){
                            // The existence check means repeated attaches do not add duplicate
                            // contacts; the contact name is the account value followed by "转接号".
                            if(!ContactWriteUtil.hasNumber(getActivity(), originalNo.getOriginalNo())){
                                ContactWriteUtil.write(getActivity(), phoneNo + "转接号", "", originalNo.getOriginalNo());
                            }
                        }
                    }catch(Exception e){

                    }
                }
                // A failed request is ignored, and the next attach tries again.
                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
    }

    /**
     * Builds showMenuList section by section: communication (0), office (1), then CRM (2) and
     * custom modules (3) depending on versionCode. For example, given [Call, Approval, Account,
     * custom X], version 0 yields [Call, Approval] and version 1 yields [Call, Approval, Account,
     * X].
     */
    private void bindData() {
        List<MobileNavMenu> navMenuList = new ArrayList<>();
        // The query result is copied into a fresh list before the passes run over it.
        navMenuList.addAll(GTHDBManager.getInstance().queryMenu());

        List<MobileNavMenu> showMenuList = new ArrayList<>();

        // Each section uses its own pass over the full list, so entries stay grouped by section
        // and keep their database order within each section.
        for (int i = 0; i < navMenuList.size(); i++) {
            MobileNavMenu mobileNavMenu = numberSetting(navMenuList.get(i));
            if (mobileNavMenu != null)
                showMenuList.add(mobileNavMenu);
        }
        for (int i = 0; i < navMenuList.size(); i++) {
            MobileNavMenu mobileNavMenu = oaSetting(navMenuList.get(i));
            if (mobileNavMenu != null)
                showMenuList.add(mobileNavMenu);
        }

        if (versionCode == 0) {
            for (int i = 0; i < navMenuList.size(); i++) {
                // For version 0, only the entry named AccountPool is passed to crmSetting, so it
                // is the only CRM item shown.
                if (navMenuList.get(i).getMenuName().equals("AccountPool")) {
                    MobileNavMenu mobileNavMenu = crmSetting(navMenuList.get(i));
                    if (mobileNavMenu != null) {
                        showMenuList.add(mobileNavMenu);
                    }
                }
            }
        } else if (versionCode == 1) {
            for (int i = 0; i < navMenuList.size(); i++) {
                MobileNavMenu mobileNavMenu = crmSetting(navMenuList.get(i));
                if (mobileNavMenu != null) {
                    showMenuList.add(mobileNavMenu);
                }
            }

            for (int i = 0; i < navMenuList.size(); i++) {
                MobileNavMenu mobileNavMenu = defaultSetting(navMenuList.get(i));
                if (mobileNavMenu != null) {
                    showMenuList.add(mobileNavMenu);
                }
            }
        }

        mAppAdapter = new AppAdapter(getActivity(), showMenuList);
        mAppGroupView.setAdapter(mAppAdapter);
        // Seeds the badges with the counts held in WiseApplication at bind time; later changes
        // arrive through the refresh callbacks.
        mAppAdapter.updateApprovalUnReadNum(WiseApplication.getInstance().getApplyUnHandlerNum());
        mAppAdapter.updateReportUnReadNum(WiseApplication.getInstance().getReportUnHandlerNum());
        mAppAdapter.updateAnnouncementUnReadNum(WiseApplication.getInstance().getAnnouncementUnHandlerNum());
    }

    /**
     * Returns the entry tagged for section 0 when its name matches, otherwise null; a null menu
     * name would throw NullPointerException here and in the other name checks.
     */
    private MobileNavMenu numberSetting(MobileNavMenu mobileNavMenu) {
        if (mobileNavMenu.getMenuName().equals("number400") || mobileNavMenu.getMenuName().equals("platformAccountCenter") || mobileNavMenu.getMenuName().equals("Call")
                || mobileNavMenu.getMenuName().equals("VoipCall")) {
            return setting(mobileNavMenu, 0, "通信中心");
        }
        return null;
    }

    private MobileNavMenu oaSetting(MobileNavMenu mobileNavMenu) {
        if (mobileNavMenu.getMenuName().equals("Approval") || mobileNavMenu.getMenuName().equals("report") || mobileNavMenu.getMenuName().equals("notice")
                || mobileNavMenu.getMenuName().equals("User") || mobileNavMenu.getMenuName().equals("Attendance") || mobileNavMenu.getMenuName().equals("Calendar") || mobileNavMenu.getMenuName().equals("Task")
                || mobileNavMenu.getMenuName().equals("NetMeeting") || mobileNavMenu.getMenuName().equals("Document")) {
            return setting(mobileNavMenu, 1, "移动办公");
        }
        return null;
    }

    private MobileNavMenu crmSetting(MobileNavMenu mobileNavMenu) {
        // Any of these names puts the entry in section 2 ("CRM"); which of them are shown depends
        // on versionCode in bindData.
        if (mobileNavMenu.getMenuName().equals("Activity") || mobileNavMenu.getMenuName().equals("Account") || mobileNavMenu.getMenuName().equals("AccountPool") || mobileNavMenu.getMenuName().equals("Product") ||
                mobileNavMenu.getMenuName().equals("SalesOrder") || mobileNavMenu.getMenuName().equals("ReturnMoneyPlan") || mobileNavMenu.getMenuName().equals("ReturnMoneyRecord")
                || mobileNavMenu.getMenuName().equals("Invoice") || mobileNavMenu.getMenuName().equals("Chance") || mobileNavMenu.getMenuName().equals("Privy")
                || mobileNavMenu.getMenuName().equals("Competitor") || mobileNavMenu.getMenuName().equals("Compact") || mobileNavMenu.getMenuName().equals("Compete") || mobileNavMenu.getMenuName().equals("Quote")
                || mobileNavMenu.getMenuName().equals("Contact") || mobileNavMenu.getMenuName().equals("Contract") || mobileNavMenu.getMenuName().equals("AfterSales")
                || mobileNavMenu.getMenuName().equals("Analysis") || mobileNavMenu.getMenuName().equals("Partner") || mobileNavMenu.getMenuName().equals("Solution"))
            return setting(mobileNavMenu, 2, "CRM");
        return null;
    }

    private MobileNavMenu defaultSetting(MobileNavMenu mobileNavMenu) {
        // Custom modules are chosen by the isCustomEntity flag rather than by name.
        if (mobileNavMenu.isCustomEntity())
            return setting(mobileNavMenu, 3, "自定义模块");
        return null;
    }


    /**
     * Mutates and returns the same object, so the queried menu objects themselves carry the
     * section id and title that the sticky-header grid uses.
     */
    private MobileNavMenu setting(MobileNavMenu mobileNavMenu, long sectionId, String section) {
        mobileNavMenu.setSection(sectionId);
        mobileNavMenu.setSectionTitle(section);
        return mobileNavMenu;
    }

    /**
     * Each refresh re-reads the current count from WiseApplication rather than taking it as a
     * parameter.
     */
    @Override
    public void refreshUnHandlerApplyPop() {
        if (mAppAdapter != null)
            mAppAdapter.updateApprovalUnReadNum(WiseApplication.getInstance().getApplyUnHandlerNum());
    }

    @Override
    public void refreshUnHandlerReportPop() {
        if (mAppAdapter != null)
            mAppAdapter.updateReportUnReadNum(WiseApplication.getInstance().getReportUnHandlerNum());
    }

    @Override
    public void refreshUnHandlerAnnouncementPop() {
        if (mAppAdapter != null)
            mAppAdapter.updateAnnouncementUnReadNum(WiseApplication.getInstance().getAnnouncementUnHandlerNum());
    }
}
