/*
 * Lets the user pick colleagues or business units to share an item with, and then either posts the
 * share to the server or hands the picks back to the calling page. onCreate runs initParam, which
 * loads any earlier picks from the Intent and shows the colleague picker. It then runs listener,
 * which wires up search, the two tabs and save. The picker fragments call the public get...Data
 * methods, which edit four lists that the save path also reads. On save, a shareType of
 * "EventShare" or "ApprovalShare" posts to the server; any other value returns the lists in a
 * result Intent.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SelectAddressBookContactFragment;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SelectBusinessunitFragment;
import cn.talvotor.shell.unicomcenter.model.crm.account.BusinessBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 活动分享和审批分享的类
 */
public class EventShareActivity extends BaseFragmentActivity {
    private CustomTopView mTopView;
    private ClearEditText searchEidtText;
    /**
     * Relative endpoint path passed to OkHttpUtil.post in saveShareEventData.
     */
    private String eventRequestURl = "mobileApp/share";
    private GradientDrawable companyBG;
    private GradientDrawable departmentBG;
    private TextView companyTV;
    private TextView departmentTV;
    /**
     * False while the colleague tab is active and true while the department tab is active. It
     * starts false to match the colleague page that initParam shows. Each tab handler acts only
     * when the flag holds the opposite value, so tapping the tab that is already active does
     * nothing.
     */
    private boolean companyORdepartment;
    private FlowLayout containerLayout;
    /**
     * Ids and names are added as a pair in getUserSelectData, and removed as a pair by value in
     * getUserRemoveData.
     */
    private ArrayList<String> userIdsList; //已经选择过的用户ID
    private ArrayList<String> displayNameList; //已经选择过的用户姓名
    private ArrayList<String> bizUnitNameList; //已经选择过的部门名称
    /**
     * Kept in step with bizUnitNameList in the same way by getBusSelectData and getBusRemoveData.
     */
    private ArrayList<String> bizUnitIdsList; //已经选择过的部门ID
    private ArrayList<String> userCheckList;
    private ArrayList<String> displayCheckList;
    private String activityId;
    /**
     * A String.format template: every %s gets the keyword and %% gives a literal %, so "wang"
     * yields "userName like '%wang%'". Disabled users are filtered out.
     */
    private String SEARCH_CRITERIA_USER = " ( (userName like '%%%s%%') or (mobilePhone like '%%%s%%') ) AND isDisabled<>1 order by userName ";
    /**
     * Takes one keyword, for example "sales" gives "(name like '%sales%')".
     */
    private String SEARCH_CRITERIA_BIZUNIT = " (name like '%%%s%%')  order by name ";
    /**
     * Either "user" or "bizUnit". It decides which picker the search box drives, and it is also
     * returned to the caller in the result Intent.
     */
    private String shareParam; //分享参数标识Key
    /**
     * "全公司" when whole-company sharing is chosen, otherwise empty. Empty together with both id
     * lists empty means nothing is selected.
     */
    private String shareAllUser = ""; //是否全公司分享
    /**
     * Read from the Intent in initParam. It picks between posting to the server and returning a
     * result.
     */
    private String shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_share_activity);
        // Must run before listener, because the listeners use the views and shareParam that
        // initParam assigns.
        initParam();
        listener();
    }

    /**
     * 控件监听
     */
    private void listener() {
        searchEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //单引号转义，避免输入内容破坏查询条件
                String keyword = s.toString().trim().replace("'", "''");
                //根据输入内容进行查询
                if (shareParam.equals("user")) {
                    // Every keystroke builds a new fragment that replaces the current one. The
                    // selected ids are passed along so checked rows stay checked.
                    SelectAddressBookContactFragment eventFragment = new SelectAddressBookContactFragment();
                    // The keyword is passed twice to fill both the name and the phone
                    // placeholders.
                    showFragmentPage(eventFragment, String.format(SEARCH_CRITERIA_USER, keyword, keyword), userIdsList);
                } else if (shareParam.equals("bizUnit")) {
                    SelectBusinessunitFragment businessFragment = new SelectBusinessunitFragment();
                    showFragmentPage(businessFragment, String.format(SEARCH_CRITERIA_BIZUNIT, keyword), bizUnitIdsList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //点击返回
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EventShareActivity.this);
            }
        });
        //点击用户分享
        companyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是同一个分享方式
                if (companyORdepartment) {
                    // Sets the flag back to false, marking the colleague tab as active.
                    companyORdepartment = !companyORdepartment;
                    searchEidtText.setHint("选择同事(按姓名或电话号码)");
                    shareParam = "user";
                    setCompanySelected();
                    SelectAddressBookContactFragment eventFragment = new SelectAddressBookContactFragment();
                    // The criteria "(1=1)" lists every enabled user. Text already typed in the
                    // search box is not applied to this list.
                    showFragmentPage(eventFragment, " (1=1) AND isDisabled<>1 order by userName ", userIdsList);
                }
            }
        });
        //点击部门分享
        departmentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是同一个分享方式
                if (!companyORdepartment) {
                    // Sets the flag to true, marking the department tab as active.
                    companyORdepartment = !companyORdepartment;
                    searchEidtText.setHint("选择部门(按部门名)");
                    shareParam = "bizUnit";
                    setDepartMentSelected();
                    SelectBusinessunitFragment businessFragment = new SelectBusinessunitFragment();
                    // Lists all business units in name order, again ignoring any text already in
                    // the search box.
                    showFragmentPage(businessFragment, " (1=1) order by name ", bizUnitIdsList);
                }
            }
        });
        //点击保存
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "EventShare" posts with entityName "Activity", and "ApprovalShare" posts with
                // "Approval".
                if (shareType.equals("EventShare")) {
                    saveShareEventData("Activity");
                } else if (shareType.equals("ApprovalShare")) {
                    saveShareEventData("Approval");
                } else {
                    //将选中的数据传递回去
                    Intent saveIntent = new Intent();
                    // Returns the same list objects that the picker callbacks have been editing,
                    // along with shareAllUser and the active tab.
                    saveIntent.putStringArrayListExtra("userIdsList", userIdsList);
                    saveIntent.putStringArrayListExtra("displayNameList", displayNameList);
                    saveIntent.putStringArrayListExtra("bizUnitIdsList", bizUnitIdsList);
                    saveIntent.putStringArrayListExtra("bizUnitNameList", bizUnitNameList);
                    saveIntent.putExtra("shareAllUser", shareAllUser);
                    saveIntent.putExtra("shareParam", shareParam);
                    // The caller tells this result apart by EVENT_SELECT_SHARE_RESULT_CODE.
                    setResult(RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE, saveIntent);
                }

                // The page stays open after the empty-selection toast so a selection can be made.
                if ((shareType.equals("EventShare") || shareType.equals("ApprovalShare"))
                        && userIdsList.size() == 0 && bizUnitIdsList.size() == 0 && shareAllUser.equals("")) {
                    return;
                }
                // The page closes right after the request is sent, without waiting for its result.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EventShareActivity.this);

            }
        });
    }

    private void initParam() {
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        companyTV = (TextView) findViewById(R.id.event_share_company);
        searchEidtText = (ClearEditText) findViewById(R.id.event_share_activity_search);
        departmentTV = (TextView) findViewById(R.id.event_share_department);
        // Cast to GradientDrawable so that setColor can recolor the tab backgrounds in
        // setCompanySelected and setDepartMentSelected.
        companyBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_email_bg_shape);
        departmentBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_msg_bg_shape);
        // Needs both TextViews and both drawables, which are assigned above, so it cannot move
        // before them.
        setCompanySelected();
        shareType = getIntent().getStringExtra("shareType"); //分享类型
        //获取传递过来的参数
        activityId = getIntent().getStringExtra("activityId");
        // Earlier picks are passed back in so the picker can preselect them. A missing extra
        // leaves the empty list created below.
        ArrayList<String> userIds = getIntent().getStringArrayListExtra("userIdsList");
        ArrayList<String> bizUnitIds = getIntent().getStringArrayListExtra("bizUnitIdsList");
        ArrayList<String> displayNames = getIntent().getStringArrayListExtra("displayNameList");
        ArrayList<String> bizUnitNames = getIntent().getStringArrayListExtra("bizUnitNameList");
        String titleValue = getIntent().getStringExtra("fromPageTitle");
        if (!TextUtils.isEmpty(titleValue)) {
            mTopView.showCenterWithoutImage(titleValue);
        } else {
            mTopView.showCenterWithoutImage(getString(R.string.share_show_title));
        }
        // The right-hand top-bar item is the save button wired in listener.
        mTopView.setRightText(getString(R.string.common_save));

        //初始化数据集合
        userIdsList = new ArrayList<>(); //分享人员ID
        displayNameList = new ArrayList<>(); //分享人员姓名
        bizUnitNameList = new ArrayList<>(); //分享部门名称
        bizUnitIdsList = new ArrayList<>(); //分享部门ID
        if (userIds != null) {
            userIdsList = userIds;
        }
        if (bizUnitIds != null) {
            bizUnitIdsList = bizUnitIds;
        }
        if (displayNames != null) {
            displayNameList = displayNames;
        }
        if (bizUnitNames != null) {
            bizUnitNameList = bizUnitNames;
        }

        // Sets up the same state as the colleague tab, which agrees with companyORdepartment
        // starting false.
        searchEidtText.setHint("选择同事(按姓名或电话号码)");
        shareParam = "user";
        SelectAddressBookContactFragment eventFragment = new SelectAddressBookContactFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("criteria", " (1=1) AND isDisabled<>1 order by userName ");
        bundle.putStringArrayList("alreadySelected", userIdsList);
        eventFragment.setArguments(bundle);
        // Uses add rather than replace because the container is empty the first time. Later
        // switches go through showFragmentPage.
        ft.add(R.id.event_content_frag, eventFragment);
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of that change possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示Fragmnet页面
     *
     * @param fragment
     */
    private void showFragmentPage(Fragment fragment, String criteria, ArrayList<String> ids) {
        // Replaces whatever fragment is in event_content_frag. The fragment reads "criteria" and
        // "alreadySelected" from its arguments.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("criteria", criteria);
        // Passes the list object itself, the same one the selection callbacks edit.
        bundle.putStringArrayList("alreadySelected", ids);
        fragment.setArguments(bundle);
        ft.replace(R.id.event_content_frag, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 分享给同事tv selected
     */
    private void setCompanySelected() {
        // Highlights the colleague tab with dark gray and white text, and resets the department
        // tab to white with dark text.
        companyBG.setColor(getResources().getColor(R.color.second_dark_gray));
        companyTV.setTextColor(Color.WHITE);
        companyTV.setBackgroundDrawable(companyBG);
        departmentBG.setColor(Color.WHITE);
        departmentTV.setTextColor(getResources().getColor(R.color.dark_gray));
        departmentTV.setBackgroundDrawable(departmentBG);
    }

    /**
     * 分享给部门tv selected
     */
    private void setDepartMentSelected() {
        // The mirror of setCompanySelected: highlights the department tab and resets the colleague
        // tab.
        departmentBG.setColor(getResources().getColor(R.color.second_dark_gray));
        departmentTV.setTextColor(Color.WHITE);
        departmentTV.setBackgroundDrawable(departmentBG);
        companyBG.setColor(Color.WHITE);
        companyTV.setTextColor(getResources().getColor(R.color.dark_gray));
        companyTV.setBackgroundDrawable(companyBG);
    }

    /**
     * 保存分享活动信息或审批信息
     */
    private void saveShareEventData(String entityName) {
        // The same empty-selection test that the save listener repeats, so the page stays open
        // after this toast.
        if (userIdsList.size() == 0 && bizUnitIdsList.size() == 0 && shareAllUser.equals("")) {
            DialogUtil.showToast(EventShareActivity.this, R.string.share_to_circle_activity_share_not_null);
        } else {
            // entityName tells the server which kind of item activityId refers to.
            HashMap<String, String> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("entityId", activityId);
            // Ids are sent as JSON arrays, for example two users give ["id1","id2"].
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            // Sends "全公司" for whole-company sharing, or an empty string otherwise.
            params.put("shareAll", shareAllUser);
            // The page is closed right after this call, so the callbacks below may run after the
            // activity has started finishing.
            OkHttpUtil.post(EventShareActivity.this, eventRequestURl, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // The success toast shows only when the response has no error node. A response
                    // that carries an error node shows nothing.
                    if (!JsonHelper.checkErrorNodeExists(result)) {
                        DialogUtil.showToast(EventShareActivity.this, "分享成功");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.showToast(EventShareActivity.this, errorMsg);
                }
            });
        }


    }

    /**
     * 接受Fragment传递过来的数据
     */
    public void getUserSelectData(String data) {
        // data is a JSON array of ContactBean objects sent by the colleague fragment.
        Gson gson = new Gson();
        Type type = new TypeToken<List<ContactBean>>() {
        }.getType();
        List<ContactBean> contactList = gson.fromJson(data, type);
        for (ContactBean contactBean : contactList) {
            String shareUserId = contactBean.getUserId();
            // Ids already present are skipped, so picking an already-selected user changes neither
            // list.
            if (!userIdsList.contains(shareUserId)) {
                userIdsList.add(shareUserId);
                displayNameList.add(contactBean.getDisplayName());
            }
        }
    }

    /**
     * 去除用户数据
     *
     * @param contactBean
     */
    public void getUserRemoveData(ContactBean contactBean) {
        // Removes the first entry that matches the id, and separately the first entry that matches
        // the display name.
        String shareUserId = contactBean.getUserId();
        userIdsList.remove(shareUserId);
        displayNameList.remove(contactBean.getDisplayName());
    }

    /**
     * 去除部门数据
     *
     * @param businessBean
     */
    public void getBusRemoveData(BusinessBean businessBean) {
        // The local name says user, but it holds a business unit id. Removal is by value, as in
        // getUserRemoveData.
        String shareUserId = businessBean.getBusinessUnitId();
        bizUnitIdsList.remove(shareUserId);
        bizUnitNameList.remove(businessBean.getName());
    }

    /**
     * 接收部门传过来的数据
     */
    public void getBusSelectData(String data) {
        // data is a JSON array of BusinessBean objects. Duplicates are skipped by business unit
        // id.
        Gson gson = new Gson();
        Type type = new TypeToken<List<BusinessBean>>() {
        }.getType();
        List<BusinessBean> businessBeanList = gson.fromJson(data, type);
        for (BusinessBean businessBean : businessBeanList) {
            String shareUserId = businessBean.getBusinessUnitId();
            // The unit id is the key, so a unit that is already listed keeps its original name
            // entry.
            if (!bizUnitIdsList.contains(shareUserId)) {
                bizUnitIdsList.add(shareUserId);
                bizUnitNameList.add(businessBean.getName());
            }
        }
    }

    /**
     * 全公司选中
     */
    public void getUserSelectedAllData(boolean isSelectedAllUser) {
        // Turns the fragment's checkbox state into the marker string that the empty-selection test
        // and the "shareAll" parameter read.
        if (isSelectedAllUser) {
            shareAllUser = "全公司";
        } else {
            shareAllUser = "";
        }
    }
}
