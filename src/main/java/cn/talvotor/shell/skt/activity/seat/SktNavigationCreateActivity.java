/*
 * Lets the user create a navigation group, either as a key-press entry or as an entry with ring,
 * time rule and area rule, under a given parent. The static launcher puts the mode, key length and
 * parent id into extras that initBundle reads back, and bindData then shows the matching rows and
 * starts loading the ring list. Taps on the ring or strategy rows open single-choice popups, while
 * the time and area rows open other screens whose results return through onActivityResult into the
 * same fields. Saving validates the input, packs every field into one JSON "data" parameter and
 * posts it, and on success offers to go on to batch seat selection for the new group.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktNavigationCreate;
import cn.talvotor.shell.skt.data.SktRingList;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.FileLoader;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktTipsUtil;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function: 新增分组
 */
@ContentView(R.layout.skt_create_navigation)
public class SktNavigationCreateActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.navigation_name)
    private CustomCleanEditView mNavigationName;
    @ViewInject(R.id.key_press)
    private CustomCleanEditView mNavigationKey;
    @ViewInject(R.id.ring_name)
    private TextView mNavigationRing;
    @ViewInject(R.id.strategy_name)
    private TextView mNavigationStrategy;
    @ViewInject(R.id.time_type)
    private TextView mTimeType;
    @ViewInject(R.id.area_type)
    private TextView mAreaType;

    @ViewInject(R.id.key_press_layout)
    private RelativeLayout mKeyLayout;
    @ViewInject(R.id.ring_layout)
    private RelativeLayout mRingLayout;
    @ViewInject(R.id.time_type_layout)
    private RelativeLayout mTimeTypeLayout;
    @ViewInject(R.id.area_type_layout)
    private RelativeLayout mAreaTypeLayout;

    /**
     * Picks the form mode: true shows only the key field, false shows the ring, time and area rows
     * instead.
     */
    private boolean mIsKeyPress;
    private String mKeyLength;
    private String mNavigationId;
    /**
     * Empty means no ring chosen, which matches the id of the "请选择" placeholder that
     * initNavigation puts first in mRingList.
     */
    private String mRingId = "";
    private String mStrategyId = "0";           // 0:顺序接听
    private int mNavigationTimeType = 1;        // 1： 不限时 2 ：上下班时间 3 ：节假日
    private String mStartTime = "";
    private String mEndTime = "";
    private String mAppointTime = "";
    /**
     * Filled asynchronously by initNavigation, so until that response arrives, or if it fails or
     * has a status other than 1, the ring picker gets an empty list.
     */
    private List<SktType> mRingList = new ArrayList<>();

    private String mAreaCode = "";
    private String mAreaTitle = "";
    private int mNavigationAreaType = 1;            // 地域策略 1：全国不限

    /**
     * The extra keys written here, including "ket_length", must match the ones initBundle reads,
     * or the new screen gets default values.
     */
    public static void showCreateNavigation(Activity activity, boolean isKeyPress, String keyLength, String parentId) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_key_press", isKeyPress);
        bundle.putString("ket_length", keyLength);
        bundle.putString("navigation_id", parentId);
        in.setClass(activity, SktNavigationCreateActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIsKeyPress = bundle.getBoolean("is_key_press");
        mKeyLength = bundle.getString("ket_length");
        mNavigationId = bundle.getString("navigation_id");
    }

    /**
     * Each branch sets the visibility of all four optional rows, so the form shows only the fields
     * that addNavigation sends for that mode.
     */
    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        if (mIsKeyPress) {
            mKeyLayout.setVisibility(View.VISIBLE);
            // The key-length value from the launcher is formatted into the hint, so the user sees
            // the expected number of keys before typing.
            mNavigationKey.setHint(String.format(getString(R.string.skt_input_key_length), mKeyLength));
            mRingLayout.setVisibility(View.GONE);
            mTimeTypeLayout.setVisibility(View.GONE);
            mAreaTypeLayout.setVisibility(View.GONE);
        } else {
            mKeyLayout.setVisibility(View.GONE);
            mRingLayout.setVisibility(View.VISIBLE);
            mTimeTypeLayout.setVisibility(View.VISIBLE);
            mAreaTypeLayout.setVisibility(View.VISIBLE);
            mTimeType.setText(getString(R.string.skt_all_time));
            mAreaType.setText(getString(R.string.skt_all_area));
        }
        // The label is set by hand to match the default mStrategyId of "0", because no strategy
        // has been picked yet.
        mNavigationStrategy.setText("顺序接听");
        initNavigation();
    }

    @OnClick({R.id.common_right_layout, R.id.ring_layout, R.id.time_type_layout, R.id.strategy_layout, R.id.area_type_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.common_right_layout:
                addNavigation();
                break;
            case R.id.ring_layout:
                SktTipsUtil.selectSingleWindow(this, "请选择彩铃", buildList(mRingList, mRingId), new SelectItemPopupWindow.OnClickLister() {
                    @Override
                    public void Click(List<SktTypeBean> typeList) {
                        // A single-choice window is opened, so only the first entry of the
                        // returned list is read.
                        mRingId = typeList.get(0).getId();
                        // Long names are cut for display only, and mRingId keeps the full
                        // selection; an 8-character name shows its first 6 characters plus "...",
                        // while a 6-character name shows in full.
                        if (typeList.get(0).getName().length() > 6) {
                            mNavigationRing.setText(typeList.get(0).getName().substring(0, 6) + "...");
                        } else {
                            mNavigationRing.setText(typeList.get(0).getName());
                        }
                    }
                });
                break;
            case R.id.time_type_layout:
                // The current time rule is passed in so the time screen opens with what was chosen
                // before; its answer arrives in onActivityResult under request code 200.
                SktNavigationTimeActivity.showNavigationTime(this, mStartTime, mEndTime, mNavigationTimeType, mAppointTime, "");
                break;
            case R.id.area_type_layout:
                // The area screen opens with the current code, title and type, and its answer
                // arrives under request code 300.
                SktNavigationAreaActivity.showNavigationArea(this, "", mAreaCode, mAreaTitle, mNavigationAreaType);
                break;
            case R.id.strategy_layout:
                // Strategy options come from a bundled list file each time the row is tapped; they
                // are copied into SktType objects so buildList can mark the current mStrategyId as
                // checked.
                List<SktTypeBean> list = FileLoader.parseType(this, "common_plist/skt_customer_plist.info", "strategy_list");
                List<SktType> strategyList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SktType sktType = new SktType();
                    sktType.setId(list.get(i).getId());
                    sktType.setName(list.get(i).getName());
                    strategyList.add(sktType);
                }
                SktTipsUtil.selectSingleWindow(this, "请选择接听策略", buildList(strategyList, mStrategyId), new SelectItemPopupWindow.OnClickLister() {
                    @Override
                    public void Click(List<SktTypeBean> typeList) {
                        mStrategyId = typeList.get(0).getId();
                        mNavigationStrategy.setText(typeList.get(0).getName());
                    }
                });
                break;
        }
    }

    /**
     * 初始化彩铃
     */
    private void initNavigation() {
        // No parameters are sent. The list gets a "请选择" entry with an empty id first, so the user
        // can go back to having no ring selected.
        new SktCommonConnectTask(SktNavigationCreateActivity.this, SktUrlConstant.INIT_NAVIGATION
                , null, new ResponseStringLister() {

            @Override
            public void onResponse(String response) {
                SktRingList sktRing = GsonUtil.gsonToBean(response, SktRingList.class);
                if (sktRing.getStatus() == 1) {
                    SktType sktType = new SktType();
                    sktType.setId("");
                    sktType.setName("请选择");

                    mRingList.add(sktType);
                    mRingList.addAll(sktRing.getResultMap().getData());
                }
            }

            @Override
            public void onErrorResponse() {
                //failure
            }
        }).executeTask();
    }

    /**
     * 新增分组
     */
    private void addNavigation() {
        // Checks run in order, the name first and then, in key-press mode only, the key; the first
        // failure shows a toast and stops before any request is made.
        String navigationName = mNavigationName.getText().toString().trim();
        if (TextUtils.isEmpty(navigationName)) {
            DialogUtil.showToast(this, "请填写分组名称");
            return;
        }

        // Stays empty outside key-press mode, so that mode always sends an empty navigationKey.
        String navigationKey = "";
        if (mIsKeyPress) {
            navigationKey = mNavigationKey.getText().toString().trim();
            if (TextUtils.isEmpty(navigationKey)) {
                DialogUtil.showToast(this, "请填写按键长度");
                return;
            }
        }

        // Every field is sent whatever the mode, so values from hidden rows keep their defaults,
        // such as time type 1 and area type 1.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("parentId", mNavigationId);
        tempMap.put("navigationName", navigationName);
        tempMap.put("ringId", mRingId);
        tempMap.put("navigationKey", navigationKey);
        tempMap.put("navigationTimeType", String.valueOf(mNavigationTimeType));
        tempMap.put("navigationWeek", mAppointTime);
        tempMap.put("navigationPointStartTime", mStartTime);
        tempMap.put("navigationPointEndTime", mEndTime);
        tempMap.put("navigationAreaType", String.valueOf(mNavigationAreaType));
        tempMap.put("navigationAreaCode", mAreaCode);
        // The area title goes under its own key, as the area screen sends it.
        tempMap.put("navigationAreaName", mAreaTitle);
        tempMap.put("answerStrategy", mStrategyId);

        HashMap<String, String> params = new HashMap<>();
        // The whole map is sent as one JSON string under the single form key "data", not as
        // separate parameters.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktNavigationCreateActivity.this, SktUrlConstant.CREATE_FINAL_NAVIGATION
                , params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBaseBean.getStatus() == 1) {
                    // The dialog opens only when the create call reports status 1; any other
                    // status shows the server's desc text as a toast.
                    DialogUtil.showConfirm(SktNavigationCreateActivity.this, "", "新增分组成功,是否批量添加坐席"
                            , getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            // The same response is parsed again as SktNavigationCreate to read the
                            // new group's id, which the seat selection screen needs.
                            SktNavigationCreate sktCreate = GsonUtil.gsonToBean(response, SktNavigationCreate.class);
                            if (sktCreate.getStatus() == 1) {
                                SktSelectSeatActivity.showSelectSeat(SktNavigationCreateActivity.this, sktCreate.getResultMap().getNavigationId());
                                // The seat screen is started first and this screen is left
                                // afterwards, both on confirm and on cancel.
                                goBackToFrontActivity();
                            } else {
                                DialogUtil.showToast(SktNavigationCreateActivity.this, sktCreate.getDesc());
                            }
                        }

                        @Override
                        public void onCancelClick(int which) {
                            goBackToFrontActivity();
                        }
                    });
                }else{
                    DialogUtil.showToast(SktNavigationCreateActivity.this,sktBaseBean.getDesc());
                }

            }

            @Override
            public void onErrorResponse() {
                //failure
            }
        }).executeTask();
    }

    /**
     * 封装PopupWindow数据
     *
     * @param list 待选的集合
     * @param id   选中的Id
     */
    private List<SktTypeBean> buildList(List<SktType> list, String id) {
        List<SktTypeBean> beanList = new ArrayList<>();
        for (SktType sktType : list) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(sktType.getId());
            typeBean.setName(sktType.getName());
            // A null id is treated as empty, so with an unset ring id the "请选择" placeholder, whose
            // id is "", is the one shown as checked.
            if (null == id) {
                id = "";
            }
            typeBean.setCheck(id.equals(sktType.getId()));
            beanList.add(typeBean);
        }
        return beanList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 carries the time rule and 300 carries the area rule; resultCode is not
        // checked, so any returned intent that has extras is applied.
        if (200 == requestCode) {//上下班，节假日 结果返回
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                mNavigationTimeType = bundle.getInt("time_type");
                // Type 1 updates only the label, so start, end and appoint times from an earlier
                // choice stay in the fields that addNavigation sends.
                if (mNavigationTimeType == 1) {
                    mTimeType.setText(getString(R.string.skt_all_time));
                } else if (mNavigationTimeType == 2) {
                    mTimeType.setText(getString(R.string.skt_ring_week));
                    mStartTime = bundle.getString("start_time");
                    mEndTime = bundle.getString("end_time");
                    mAppointTime = bundle.getString("appoint_time");
                } else if (mNavigationTimeType == 3) {
                    mStartTime = bundle.getString("start_time");
                    mEndTime = bundle.getString("end_time");
                    mTimeType.setText(getString(R.string.skt_ring_holiday));
                }
            }
        } else if (300 == requestCode) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                mAreaTitle = bundle.getString("area_title");
                mAreaCode = bundle.getString("area_code");
                mNavigationAreaType = bundle.getInt("area_type");
                // Area type 1 shows the fixed nationwide label; any other type shows the title
                // returned by the area screen.
                if (mNavigationAreaType == 1) {
                    mAreaType.setText(getString(R.string.skt_all_area));
                } else {
                    mAreaType.setText(mAreaTitle);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
