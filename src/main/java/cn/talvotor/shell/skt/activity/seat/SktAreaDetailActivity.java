/*
 * Lets the user pick districts, grouped under provinces, from a pinned-header list, and returns
 * the picked district codes with a user-typed name to the caller. showAreaDetail passes the codes
 * already chosen as a comma-joined string. bindData sets up the list, then loadCache fills
 * mProvinceList from the local database cache or, failing that, from the server, and
 * initSelectProvince marks the preselected districts. Province and district check flags live on
 * the shared mProvinceList objects, and each change is pushed to the adapter through notifyAreas.
 * The finish button collects the checked codes, asks for a name and sets the result.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktAreaAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktCity;
import cn.talvotor.shell.skt.data.SktCityBean;
import cn.talvotor.shell.skt.data.SktProvince;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.SktNavigationAreaUtils;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound by annotation from the skt_seat_status layout rather than looked up by hand, and
 * the finish button is wired through the OnClick annotation further down.
 */
@ContentView(R.layout.skt_seat_status)
public class SktAreaDetailActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;//头布局
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(android.R.id.list)
    private PinnedHeaderListView mAreaListView;//区域列表

    private SktAreaAdapter mAreaAdapter;

    /**
     * Holds the provinces, each with its own district list. loadCache and initAreaCode replace the
     * whole field once data arrives, so code must read it through the field rather than keep an
     * earlier reference to it.
     */
    private List<SktProvince> mProvinceList = new ArrayList<SktProvince>();
    /**
     * Holds comma-separated district codes. It starts as the caller's preselection and is
     * overwritten on finish with the checked codes plus a trailing comma.
     */
    private String mBackAreaCode;


    /**
     * 转至区域详情界面
     */
    public static void showAreaDetail(Activity activity, String areaCode) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("area_code", areaCode);
        in.setClass(activity, SktAreaDetailActivity.class);
        in.putExtras(bundle);
        // Request code 301 is the value SktNavigationAreaActivity.onActivityResult matches to
        // accept this screen's result.
        activity.startActivityForResult(in, 301);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mBackAreaCode = bundle.getString("area_code");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));
        mAreaListView.setDividerHeight(0);
        // The adapter is built around the empty initial list. Because loading later assigns a new
        // list to mProvinceList, the adapter only sees loaded data through the notifyAreas calls
        // that pass the current list.
        mAreaAdapter = new SktAreaAdapter(this, mProvinceList);
        mAreaListView.setAdapter(mAreaAdapter);
        mAreaListView.setPinHeaders(true);

        mAreaListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                //下级
                mProvinceList.get(section).getAreaList().get(position).setCheck(!mProvinceList.get(section).getAreaList().get(position).isCheck());
                // After the tapped district is toggled, the province is checked only when every
                // district in its section is checked. For example, with three districts and one
                // unchecked, the loop breaks at that district and the province is cleared.
                boolean isAllCheck = true;// 判断下级是否全选
                for (int i = 0; i < mProvinceList.get(section).getAreaList().size(); i++) {
                    if (!mProvinceList.get(section).getAreaList().get(i).isCheck()) {
                        isAllCheck = false;
                        break;
                    }
                }
                mProvinceList.get(section).setCheck(isAllCheck);

                mAreaAdapter.notifyAreas(mProvinceList);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                //上级
                mProvinceList.get(section).setCheck(!mProvinceList.get(section).isCheck());
                // The province flag is flipped first and then copied to every district, so a
                // section tap selects or clears the whole group in one step.
                for (int i = 0; i < mProvinceList.get(section).getAreaList().size(); i++) {// 全选或不全选子项
                    mProvinceList.get(section).getAreaList().get(i).setCheck(mProvinceList.get(section).isCheck());
                }
                // 刷新列表
                mAreaAdapter.notifyAreas(mProvinceList);
            }
        });
        // Loading runs last, so the adapter and the click listener exist before any data is shown.
        loadCache();
    }

    /**
     * 加载缓存数据
     */
    private void loadCache() {
        try {
            // The cache key is the same one initAreaCode writes after a successful server load.
            String result = DBManage.getInstance().queryDBCacheById("skt_area_code");
            SktCityBean sktCityBean = GsonUtil.gsonToBean(result, SktCityBean.class);
            // An empty cache, or any exception while parsing, building or marking the cached data,
            // falls through to a server request instead of leaving the list empty.
            if (!TextUtils.isEmpty(result)) {//如果缓存数据不为空
                mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());
                initSelectProvince();
            } else {//如果缓存数据为空
                initAreaCode();
            }
        } catch (Exception e) {
            initAreaCode();
        }
    }

    /**
     * Marks each district whose district number appears in mBackAreaCode, then recomputes every
     * province flag from its districts and refreshes the adapter. For example, "A1,B2" splits into
     * two codes, and each code is compared against every district of every province. Districts are
     * only ever set to checked here, never cleared. A province with no districts keeps isAllSelect
     * true and is therefore shown as checked.
     */
    private void initSelectProvince() {
        //把已经选择的区域加上选中样式
        String[] areaCode = mBackAreaCode.split(",");
        for (int i = 0; i < areaCode.length; i++) {
            for (int j = 0; j < mProvinceList.size(); j++) {
                for (int k = 0; k < mProvinceList.get(j).getAreaList().size(); k++) {
                    if (areaCode[i].equals(mProvinceList.get(j).getAreaList().get(k).getDistrictNo())) {
                        mProvinceList.get(j).getAreaList().get(k).setCheck(true);
                    }
                }
            }
        }
        for (int i = 0; i < mProvinceList.size(); i++) {
            boolean isAllSelect = true;
            for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                if (!mProvinceList.get(i).getAreaList().get(j).isCheck()) {
                    isAllSelect = false;
                    break;
                }
            }
            if (isAllSelect) {
                mProvinceList.get(i).setCheck(true);
            } else {
                mProvinceList.get(i).setCheck(false);
            }
        }
        mAreaAdapter.notifyAreas(mProvinceList);
    }

    /**
     * 初始化地区code
     */
    private void initAreaCode() {
        // Requests the area data with no parameters. onErrorResponse does nothing, so a network
        // error leaves the list as it was.
        new SktCommonConnectTask(SktAreaDetailActivity.this, SktUrlConstant.INIT_AREA, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try {
                    SktCityBean sktCityBean = GsonUtil.gsonToBean(response, SktCityBean.class);
                    // Only status 1 is used. The response is cached only after the list was built
                    // and marked, so a response that throws here is never cached and shows a
                    // message. Other statuses leave the list unchanged and show no message.
                    if (sktCityBean.getStatus() == 1) {
                        mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());
                        initSelectProvince();
                        DBManage.getInstance().saveCache("skt_area_code", response);
                    }
                } catch (Exception e) {
                    DialogUtil.showToast(SktAreaDetailActivity.this, "\u52a0\u8f7d\u5931\u8d25");
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Collects the code of every checked district into a comma-joined string with a trailing
     * comma, walking provinces first and their districts in order. It then asks for a name before
     * returning.
     */
    @OnClick(value = R.id.common_right_layout)
    public void OnClick(View v) {
        List<String> tempList = new ArrayList<>();
        List<String> tempAreaList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mProvinceList.size(); i++) {
            for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                if (mProvinceList.get(i).getAreaList().get(j).isCheck()) {
                    sb.append(mProvinceList.get(i).getAreaList().get(j).getDistrictNo()).append(",");
                    tempList.add(mProvinceList.get(i).getAreaList().get(j).getDistrictNo());
                    tempAreaList.add(mProvinceList.get(i).getAreaList().get(j).getAreaName());
                }
            }
        }

        // An empty string here means nothing was checked. That case shows a toast and keeps the
        // screen open.
        mBackAreaCode = sb.toString().trim();

        if (TextUtils.isEmpty(mBackAreaCode)) {
            DialogUtil.showToast(SktAreaDetailActivity.this, "\u8bf7\u9009\u62e9\u5730\u533a");
        } else {
            DialogUtil.showInputConfirmDialog(SktAreaDetailActivity.this, "",
                    "\u5730\u533a\u540d\u79f0",
                    "\u8bf7\u8f93\u5165\u5730\u533a\u540d\u79f0",
                    new DialogUtil.OnInputConfirmListener() {
                        @Override
                        public void OnCancelClick() {

                        }

                        @Override
                        public void OnConfirmClick(String content) {
                            // An empty name shows a toast and sets no result.
                            if (!TextUtils.isEmpty(content)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Cuts off the last character, which is the trailing comma. For
                                // example, checked codes A1 and B2 build "A1,B2," and are returned
                                // as "A1,B2".
                                bundle.putString("area_code", mBackAreaCode.substring(0, mBackAreaCode.length() - 1).trim());
                                bundle.putString("area_title", content);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                SoftInputUtil.hiddenSoftKeyBoard(SktAreaDetailActivity.this);
                                // The result is set before leaving, so the caller's
                                // onActivityResult receives it under request code 301.
                                goBackToFrontActivity();
                            } else {
                                DialogUtil.showToast(SktAreaDetailActivity.this, "\u8bf7\u586b\u5199\u5730\u533a\u540d\u79f0");
                            }
                        }
                    });
        }
    }
}
