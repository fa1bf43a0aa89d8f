/*
 * Manages the filter conditions of one chart: the fields a filter may use, held in allConditions,
 * and the chosen conditions, held in selectedContions. getFilterData posts the chart id to
 * dashboard/getFilter and keeps the returned fields. It takes the selection from the caller's list
 * if that is non-empty, else from the server's list, else an empty list. A server selection first
 * goes through completeData, which asks dashboard/findData for the labels of coded values and
 * refreshes the view only when the last reply is in, counted by mCount. addCondition and
 * getDataAfterSelected then edit the selection and fetch option data.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterConditionSet;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardFilterView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dashboard.DashBoardHelper;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * .业务逻辑类
 *
 * @Description: .业务逻辑类
 */

public class DashBoardFilterPrsenter {

    /**
     * 上下文
     **/
    private Context ctx;

    /**
     * 数据集合初始化
     **/
    private List<FilterListBean> allConditions = new ArrayList<>();
    /***
     * 添加的数据集合初始化
     * ***/
    private List<ConditionBean> selectedContions = new ArrayList<>();

    /**
     * 接口
     */
    private IDashBoardFilterView mDashBoardView;

    /**
     * 记录过滤器图形id *
     */
    private String pId;

    /**
     * 记录剩余请求的数据条数
     **/
    private int mCount = 0;

    /**
     * The caller's list is kept, not copied, so addCondition and the label lookup change that list
     * too. It may be null, which getFilterData treats like an empty selection.
     */
    public DashBoardFilterPrsenter(Context context, IDashBoardFilterView view, String beanId,
                                   List<ConditionBean> mSelectedList) {
        super();
        this.ctx = context;
        this.pId = beanId;
        this.mDashBoardView = view;
        this.selectedContions = mSelectedList;
    }

    /**
     * 获取数据
     */
    public void getFilterData() {
        // The progress shown here is cancelled on every path of the reply. When labels are
        // fetched, completeData cancels it.
        mDashBoardView.showProgress("");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("id", pId);

        String url = "dashboard/getFilter";
        OkHttpUtil.post((Activity) ctx, url, prams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 解析返回结果
                    FilterConditionSet filterdata = GsonUtil.gsonToBean(result, FilterConditionSet.class);

                    // A null parse throws here and lands in the catch, which only hides the
                    // progress.
                    if (filterdata.getStatus() == 0) {
                        allConditions = filterdata.getFilterList();
                        // A selection passed in by the caller takes priority over the server's
                        // saved one and is shown without fetching labels.
                        if (selectedContions != null && !selectedContions.isEmpty()) {
                            mDashBoardView.updateConditionList(selectedContions, allConditions);
                            mDashBoardView.cancleProgress();
                        } else if (filterdata.getSelectList() != null
                                && !filterdata.getSelectList().isEmpty()) {
                            // The server's selection may hold raw values with no label, so the
                            // view refresh waits for completeData.
                            selectedContions = filterdata.getSelectList();
                            completeData();
                        } else if (selectedContions == null || selectedContions.isEmpty()) {
                            // Reached only when the caller's selection is null or empty. The new
                            // empty list lets addCondition append later.
                            selectedContions = new ArrayList<ConditionBean>();// 不显示添加页面的过滤器，
                            mDashBoardView.updateConditionList(selectedContions, allConditions);
                            mDashBoardView.cancleProgress();
                        }
                    } else {
                        // A non-zero status shows the server's description and keeps the earlier
                        // allConditions.
                        mDashBoardView.showToastMessage(filterdata.getDesc());
                        mDashBoardView.cancleProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDashBoardView.cancleProgress();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mDashBoardView.cancleProgress();
                mDashBoardView.showToastMessage(errorMsg);
            }
        });
    }

    /**
     * 遍历集合，请求特定数据
     **/
    private void completeData() {
        // A condition needs a lookup only when all of these hold: it has a value but no label; the
        // value is neither the &NULL& nor the &NOT_NULL& marker; and its field is systemTypeCode
        // or finished, or its type is picklist, or its type is text with a field containing tags.
        // Because && binds tighter than ||, the last two tests pair up.
        for (final ConditionBean bean : selectedContions) {
            if (TextUtils.isEmpty(bean.getValueName()) && !TextUtils.isEmpty(bean.getValue()) &&
                    !bean.getValue().equals("&NULL&") && !bean.getValue().equals("&NOT_NULL&")
                    && (bean.getFieldName().equals("systemTypeCode") || bean.getFieldName().equals("finished")
                    || bean.getType().equals("picklist") || bean.getType().equals("text") && bean.getFieldName().contains("tags"))) {
                // A negative count is raised to 0 before this request is counted.
                if (mCount < 0) {
                    mCount = 0;
                }
                mCount++;
                // Copies the entity name from the matching field before it is sent as entityName.
                this.setEntityNameFromItem(bean);
                // 参数包装类
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("type", bean.getType());
                param.put("field", bean.getFieldName());
                param.put("entityName", bean.getEntityName());
                if (bean.getFieldName().contains("Tags")) {
                    param.put("text", bean.getFieldLable());
                }

                String url = "dashboard/findData";
                OkHttpUtil.post((Activity) ctx, url, param, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Decremented on success and on failure alike, so each sent request lowers
                        // the count once. For example, two qualifying conditions raise mCount to
                        // 2, and whichever reply arrives second brings it to 0 and refreshes the
                        // view.
                        mCount--;
                        // 解析返回结果
                        AppointedDataListBean data = GsonUtil.gsonToBean(result,
                                AppointedDataListBean.class);
                        if (data.getStatus() == 0) {
                            List<AppointedDataBean> mDataList = data.getDataResult();
                            if (mDataList != null && !mDataList.isEmpty()) {
                                mDashBoardView.addDataToMapList(bean.getFieldName(), mDataList);
                                // The label is the one whose value matches. With no match it
                                // becomes an empty string.
                                bean.setValueName(getValueFromList(bean.getValue(), mDataList));
                            }
                        }
                        if (mCount == 0) {
                            mDashBoardView.updateConditionList(selectedContions, allConditions);
                            mDashBoardView.cancleProgress();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mCount--;
                        if (mCount == 0) {
                            mDashBoardView.updateConditionList(selectedContions, allConditions);
                            mDashBoardView.cancleProgress();
                        }
                    }
                });
            }
        }
        // Covers the case where no condition needed a lookup, so the view is refreshed at once. If
        // requests are pending the count is above 0, and their replies do the refresh.
        if (mCount == 0) {
            mDashBoardView.updateConditionList(selectedContions, allConditions);
            mDashBoardView.cancleProgress();
        }
    }

    /**
     * Takes the entity name of the first field whose field name and type both equal the
     * condition's. With no match or no fields, the entity name stays as it was.
     */
    private void setEntityNameFromItem(ConditionBean item) {
        if (allConditions != null && !allConditions.isEmpty()) {
            for (FilterListBean bean : allConditions) {
                if (!TextUtils.isEmpty(item.getFieldName()) && bean.getField()
                        .equals(item.getFieldName()) && bean.getType()
                        .equals(item.getType())) {
                    item.setEntityName(bean.getEntityName());
                    break;
                }
            }
        }
    }

    /**
     * 根据数值返回指定的描述文字
     **/
    private String getValueFromList(String value, List<AppointedDataBean> mDataList) {
        // Returns the label of the first entry whose value equals the given one, or an empty
        // string when none does. The value must not be null.
        String result = "";
        for (AppointedDataBean bean : mDataList) {
            if (value.equals(bean.getValue())) {
                result = bean.getLabel();
                break;
            }
        }
        return result;
    }

    /**
     * getter方法
     */
    public List<FilterListBean> getAllConditions() {
        return allConditions;
    }

    /**
     * getter方法
     */
    public List<ConditionBean> getSelectedConditions() {
        return selectedContions;
    }

    /**
     * 添加一个过滤条件 *
     */
    public void addCondition() {
        // The new condition defaults to the first available field and the first operator listed
        // for that field's type. Its operator value is then looked up from that type and name.
        // Therefore allConditions must be non-empty and the selection non-null.
        FilterListBean mCondition = allConditions.get(0);
        ConditionBean bean = new ConditionBean();
        bean.setAdded(true);
        bean.setFieldName(mCondition.getField());
        bean.setFieldLable(mCondition.getName());
        bean.setEntityName(mCondition.getEntityName());
        bean.setType(mCondition.getType());
        bean.setOpName(DashBoardHelper.getInstance().getOpListByType(mCondition.getType()).get(0));
        // 映射关系
        bean.setOperator(DashBoardHelper.getInstance().getValueByKey(mCondition.getType(),
                bean.getOpName()));

        selectedContions.add(bean);
        // 数据更新
        mDashBoardView.updateConditionList(selectedContions, allConditions);
    }

    /**
     * 返回指定字段所在的本地集合索引
     **/
    public int getIndexOfCurrentItem(String fieldName) {
        // Returns the position of the first field with this name, or 0 when none matches, which is
        // the same answer as a match at the first position. For fields [a, b], b gives 1 and an
        // unknown c gives 0.
        int index = 0;
        for (int i = 0; i < allConditions.size(); i++) {
            FilterListBean bean = allConditions.get(i);
            if (bean.getField().equals(fieldName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 选中条件后请求该字段的可选数据
     **/
    public void getDataAfterSelected(final ConditionBean item) {
        // Uses the same field test as completeData but without the value checks. Other fields need
        // no option data, and nothing is sent for them.
        if (item.getFieldName().equals("systemTypeCode") || item.getFieldName().equals("finished")
                || item.getType().equals("picklist") || item.getType().equals("text") && item.getFieldName().contains("tags")) {
            // 参数包装类
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("type", item.getType());
            param.put("field", item.getFieldName());
            param.put("entityName", item.getEntityName());
            if (item.getFieldName().contains("Tags")) {
                param.put("text", item.getFieldLable());
            }
            mDashBoardView.showProgress("");

            String url = "dashboard/findData";
            OkHttpUtil.post((Activity) ctx, url, param, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // 解析返回结果
                    AppointedDataListBean data = GsonUtil.gsonToBean(result,
                            AppointedDataListBean.class);
                    if (data.getStatus() == 0) {
                        List<AppointedDataBean> mDataList = data.getDataResult();
                        if (mDataList != null && !mDataList.isEmpty()) {
                            // The options are only handed to the view; unlike completeData, no
                            // label is set on the condition.
                            mDashBoardView.addDataToMapList(item.getFieldName(), mDataList);
                        }
                    }
                    mDashBoardView.cancleProgress();
                }

                @Override
                public void onFail(String errorMsg) {
                    // A failure only hides the progress, with no toast.
                    mDashBoardView.cancleProgress();
                }
            });
        }

    }
}
