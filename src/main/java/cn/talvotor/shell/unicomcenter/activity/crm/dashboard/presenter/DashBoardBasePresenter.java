/*
 * Loads the statistics for one analysis id and tells the view to draw charts, show an empty page
 * or show a toast. getChartDetail posts to dashboard/exeAnalysis and keeps the parsed reply in
 * mCharData for getChartData. The isRequested flag separates the first load from later ones. The
 * first request sends only the id, and later requests add the view's time dimension and the
 * filters set through updateChartData. After a failed later request, the previous chart's data is
 * cleared and redrawn instead of showing the empty view.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ChartSourceData;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardBaseView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * .业务逻辑类
 *
 * @Description: .业务逻辑类
 */

public class DashBoardBasePresenter {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 接口
     */
    private IDashBoardBaseView mBaseView;

    /**
     * 模型统计数据集合
     */
    private ChartSourceData mCharData;

    /**
     * 选中的过滤条件集合
     */
    private List<ConditionBean> selectedConditions;

    /**
     * 模型id
     */
    private String id;

    /**
     * 是否已经请求过数据
     */
    private boolean isRequested = false;

    /**
     * Every request casts the context to Activity, so it must be an Activity.
     */
    public DashBoardBasePresenter(Context context, IDashBoardBaseView view, String beanId) {
        super();
        this.mContext = context;
        this.mBaseView = view;
        this.id = beanId;
    }

    /**
     * 获取图形配置数据
     */
    public void getChartDetail() {
        // 参数包装类
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("analysisId", id);
        // Dimension and filter parameters are added only once a first reply has arrived; see
        // packageParam.
        packageParam(param);

        String url = "dashboard/exeAnalysis";
        OkHttpUtil.post((Activity) mContext, url, param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // 解析返回结果
                mCharData = GsonUtil.gsonToBean(result, ChartSourceData.class);

                boolean isSuccess = false;
                // A reply counts as success only with status 0 and a non-null dashboard list. A
                // null parse, a non-zero status or a missing list all take the failure path below.
                if (mCharData != null && mCharData.getStatus() == 0
                        && mCharData.getDashboardList() != null) {
                    isSuccess = true;
                    mBaseView.addChartView();
                }
                if (!isSuccess) {
                    if (!isRequested) {
                        mBaseView.showEmptyView();
                    }
                    // mCharData already holds this reply here. A failed status that still carries
                    // a dashboard list has its data emptied and redrawn, leaving an empty chart
                    // instead of stale values.
                    if (mCharData != null && mCharData.getDashboardList() != null) {
                        mCharData.getDashboardList().getDataAll().clear();
                        mBaseView.addChartView();
                    }
                    // A reply that failed to parse has no desc, so the fixed failure string is
                    // shown instead.
                    mBaseView.showToastMessage(mCharData != null ? mCharData.getDesc() : mContext.getString(R.string.get_data_failed_str));
                }
                // Set whatever the outcome, so the next call sends the dimension and filters.
                isRequested = true;
            }

            @Override
            public void onFail(String errorMsg) {
                if (!isRequested) {
                    mBaseView.showEmptyView();
                }
                // Here mCharData is the previous reply, if any. Emptying its data keeps the chart
                // but drops the old values.
                if (mCharData != null && mCharData.getDashboardList() != null) {
                    mCharData.getDashboardList().getDataAll().clear();
                    mBaseView.addChartView();
                }
                mBaseView.showToastMessage(errorMsg);
                isRequested = true;
            }
        });
    }

    /**
     * 参数包装类
     */
    private void packageParam(HashMap<String, String> param) {
        // Nothing is added before the first reply, so the initial load uses only the analysis id.
        // An empty dimension or a null or empty filter list is also left out.
        if (isRequested) {
            if (!TextUtils.isEmpty(mBaseView.getTimeDismen())) {
                param.put("dimension", mBaseView.getTimeDismen());
            }
            if (selectedConditions != null
                    && !selectedConditions.isEmpty()) {
                // The whole selection is sent as one JSON string under filterJSON.
                String json = GsonUtil.gsonToString(selectedConditions);
                param.put("filterJSON", json);
            }
        }
    }

    /**
     * 页面更新数据
     */
    public void updateChartData(List<ConditionBean> selectData) {
        // Stored before the request because packageParam reads this field. A null or empty list
        // drops filterJSON from the request.
        selectedConditions = selectData;
        getChartDetail();
    }

    /**
     * getter方法
     */
    public ChartSourceData getChartData() {
        return mCharData;
    }

    /**
     * getter方法
     */
    public List<ConditionBean> getSelectedConditions() {
        return selectedConditions;
    }
}
