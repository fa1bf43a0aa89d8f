/*
 * Backs a configurable CRM list screen for one entity type. It pages rows from the backend by
 * entity name and criteria, and on the first page it builds the filter titles. It also checks
 * whether records may be created and derives sort options from a per-entity sort setting kept in
 * the local DB cache. mDataList collects rows across pages while the inherited mFirstIndex tracks
 * the next offset. switchOrderType relies on mOrderList and mOrderByItemsList that
 * formatOrderTypeList fills. resetOrderTypeData writes the cache string that
 * getOrderByItemsListMap later parses.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ISktCrmCustomView;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义模块业务类
 */

public class SktCrmCustomPresenter extends SktCrmFilterPresenter {

    /**
     * Holds the same view that is passed to super, typed as the custom view so calls such as
     * initModuleAdapter and setCreateAble are available.
     */
    private ISktCrmCustomView mView;
    /**
     * mEntryName is sent as the entity parameter and is also the relate key of the sort cache;
     * mIdFieldName is overwritten on every successful page response.
     */
    private String mEntryName, mIdFieldName;
    /**
     * Filled only by a successful first-page response, so getFilters returns null before that.
     */
    private List<MobileListFilter> mCustomFilters;
    /**
     * Only its row count is checked here: a first page whose section has no rows is treated as a
     * failure.
     */
    private CustomizableLayoutSection mCustomSection;
    /**
     * Fields currently chosen for sorting, each label ending in an up or down arrow that encodes
     * the direction.
     */
    private ArrayList<CustomizableLayoutField> mOrderByItemsList;
    /**
     * Non-PickList fields offered on the sort setup page alongside the chosen ones.
     */
    private ArrayList<CustomizableLayoutField> mNoOrderByItemsList;
    /**
     * Rows from all pages loaded so far; cleared only when a request at offset 0 succeeds, so
     * failed refreshes keep the old rows.
     */
    private List<Map<String, String>> mDataList = new ArrayList<>();

    public SktCrmCustomPresenter(Context ctx, ISktCrmCustomView view, int moduleType, String entryName) {
        super(ctx, view, moduleType);
        mView = view;
        mEntryName = entryName;
    }

    @Override
    public void requestPageData(final int firstIndex) {

        // firstResult is the row offset and maxResults the page size; criteria comes from the
        // inherited filter or sort condition.
        HashMap<String,String> params=new HashMap<>();
        params.put("firstResult",String.valueOf(firstIndex));
        params.put("maxResults",String.valueOf(mMaxIndex));
        params.put("entityName",mEntryName);
        params.put("criteria",getCriteriaCondition());

        // The context must be an Activity, otherwise the cast throws ClassCastException before any
        // request is sent.
        OkHttpUtil.post((Activity)mCtx, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Both indicators are stopped before validation, so each early return below still
                // leaves no spinner running.
                mView.stopLoadMore();
                mView.stopRefresh();
                // Each of these three checks shows the failure view and returns without touching
                // mDataList or the paging offset.
                if(!JsonHelper.isGoodJson(result)){
                    mView.showEmptyView(mCtx.getString(R.string.backend_data_request_fail));
                    return ;
                }
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showEmptyView(mCtx.getString(R.string.backend_data_request_fail));
                    return;
                }
                if (JsonHelper.checkNodeExists(result,"layoutError")) {
                    mView.showEmptyView(mCtx.getString(R.string.backend_data_request_fail));
                    return;
                }
                CustomizableListViewJsonEntity clvjEntity = JsonHelper.jsonToCustomizableListView(result);
                // Offset 0 means a fresh query: old rows are dropped and layout, filters and
                // entity label are read again.
                if (firstIndex == 0) {
                    mDataList.clear();
                    mCustomSection = clvjEntity.getSection();
                    if (mCustomSection.getRows().size() == 0) {
                        mView.showEmptyView(mCtx.getString(R.string.backend_data_request_fail));
                        return;
                    }
                    mCustomFilters = clvjEntity.getFilters();
                    mEntryLabel = clvjEntity.getEntityLabel();
                    if (mCustomFilters != null && !mCustomFilters.isEmpty()) {
                        MobileListFilter allFilter = new MobileListFilter();
                        allFilter.setName(mCtx.getString(R.string.text_all)+mEntryLabel);
                        allFilter.setDefaultFilter(true);
                        allFilter.setSystemFilter(false);
                        // The title list is built only while it is null, so later refreshes keep
                        // the list and the user's selected filter; the synthetic all-records entry
                        // sits at index 0.
                        if (mTitleList == null) {
                            mTitleList = new ArrayList<>();
                            mSelectedIndex = 0;
                            mTitleList.add(0, allFilter); // 添加 默认筛选条件
                            mTitleList.addAll(mCustomFilters); // 添加 自定义筛选条件
                            mView.setPageTitle(allFilter.getName()); // 当前筛选标题默认为全部筛选
                            mView.setOpenTitleAble(true); // 设置可点标题进入筛选页
                        }
                    } else { // 没有自定义筛选条件
                        // Without custom filters the title is fixed and not clickable, and
                        // mTitleList is left as it was.
                        mView.setPageTitle(mCtx.getString(R.string.text_all)+""+mEntryLabel); // 模块默认筛选标题
                        mView.setOpenTitleAble(false); // 设置不可点击标题进入筛选页
                    }
                }
                mIdFieldName = clvjEntity.getIdFieldName();
                if (clvjEntity.getDataList() != null) {
                    mDataList.addAll(clvjEntity.getDataList()); // 设置分页数据集合
                    // 设置加载更多可用
                    if (clvjEntity.getDataList().size() >= mMaxIndex) {
                        mView.setLoadMoreAble(true);
                    } else {
                        mView.setLoadMoreAble(false);
                    }
                } else {
                    mView.setLoadMoreAble(false);
                }
                if (firstIndex == 0) { // 第一次加载才会初始化Adapter,防止重复刷新或者加载更多时清空adapter
                    if (clvjEntity.getDataList() != null) {
                        clvjEntity.getDataList().clear(); // 这里的adapter已经有数据了，清理原datalist的数据避免重复
                    }
                    // The entity handed over carries no rows at this point; the accumulated rows
                    // reach the view through showModuleData below.
                    mView.initModuleAdapter(clvjEntity);// 初始化Adapter
                }
                // The next offset is the number of rows held, e.g. after two pages of 20 the next
                // request asks from 40.
                mFirstIndex = mDataList.size(); // 更新下一页的数据起始位置
                // 数据源为空,显示空数据占位页，否则显示数据信息
                if (mDataList.isEmpty()) {
                    mView.showEmptyView(mCtx.getString(R.string.common_null_data));
                } else {
                    mView.showModuleData(mDataList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.stopLoadMore();
                mView.stopRefresh();
                // On failure the previously loaded rows stay visible; only when none exist is the
                // no-data view shown.
                if(mDataList.isEmpty()){
                    mView.showEmptyView(mCtx.getString(R.string.common_null_data));
                }else {
                    mView.showModuleData(mDataList);
                }
            }
        });
    }

    @Override
    public void requestPrivileges() {
        HashMap<String,String> params=new HashMap<>();
        params.put("entity",mEntryName);
        OkHttpUtil.post((Activity)mCtx, "mobileApp/checkEntityPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(JsonHelper.checkErrorNodeExists(result)){
                    mView.showToastMsg(JsonHelper.getErrorMsg(result));
                }else {
                    // The response is parsed as a name-to-Boolean map and only the create flag is
                    // read; a false value leaves the create state unchanged.
                    Map<String,Boolean> map= JsonHelper.jsonToType(result,new TypeToken<Map<String,Boolean>>(){});
                    if (map.get("create")) {
                        mView.setCreateAble(true);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    @Override
    protected List<Integer> getCurModulePrivilegeCodes() {
        return null;
    }

    @Override
    protected void getPrivilegCodesResult(Map<Integer, Boolean> codesMap) {

    }

    @Override
    protected String getEntryName() {
        return mEntryName;
    }

    public List<MobileListFilter> getFilters(){
        return mCustomFilters;
    }


    @Override
    public void switchOrderType(int position) {
        // position超出排序列表范围时回退到第一项
        if (position < 0 || position >= mOrderList.size()) {
            position = 0;
        }
        // Requires formatOrderTypeList to have filled mOrderList; the clamp above only guards the
        // index, not a null list.
        MobileListFilter orderBean = mOrderList.get(position);
        // 点击设置更多排序字段Item
        if (mCtx.getString(R.string.setting_activity_setting).equals(orderBean.getName())) {
            mView.startSelectOrderTypePage(mOrderByItemsList,mNoOrderByItemsList);
        } else {
            resetFilterData(); // 排序切换前先重置筛选数据
            if(mOrderByItemsList != null){
                // The bean's criteria holds the full arrow label, matched against each chosen
                // field; e.g. modifiedOn labelled with a down arrow yields "(1=1) order by
                // modifiedOn desc". A matching label with neither arrow updates the order title
                // but sends no request.
                for (CustomizableLayoutField custom : mOrderByItemsList) {
                    if(orderBean.getCriteria().equals(custom.getDisplayLabel())){
                        String tempCriteria = "(1=1) order by ";
                        tempCriteria += custom.getFieldName();
                        mView.setOrderType(custom.getDisplayLabel());
                        if(custom.getDisplayLabel().endsWith("↑")){
                            tempCriteria += " asc";
                            mParamsCriteria = tempCriteria; // 筛选当前条件赋值
                            mOrderIndex = position; // 保存当前位置
                            // Resetting the offset to 0 makes the response clear mDataList and
                            // rebuild the adapter for the new order.
                            mFirstIndex = 0;
                            requestPageData(mFirstIndex); // 数据刷新
                        }else if(custom.getDisplayLabel().endsWith("↓")){
                            tempCriteria += " desc";
                            mParamsCriteria = tempCriteria;
                            mOrderIndex = position;
                            mFirstIndex = 0;
                            requestPageData(mFirstIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据已保存的排序字段构建排序类型列表，末尾附加“设置更多排序字段”项
     */
    @Override
    public List<MobileListFilter> formatOrderTypeList() {
        Map<String,ArrayList<CustomizableLayoutField>> orderMap = getOrderByItemsListMap();
        mOrderByItemsList = orderMap.get("isOrderShowBy");
        mNoOrderByItemsList = orderMap.get("noOrderShowBy");

        if (mOrderList == null) {
            mOrderList = new ArrayList<>();
        }
        // The same list object is reused and refilled on every call.
        mOrderList.clear();
        String currItemVal = "";
        for (CustomizableLayoutField cusField : mOrderByItemsList) {
            // The name drops the arrows for display while the criteria keeps them, so
            // switchOrderType can both match the field and read the direction.
            currItemVal = cusField.getDisplayLabel().replace("↑", "").replace("↓", "");
            MobileListFilter orderBean = new MobileListFilter();
            orderBean.setName(currItemVal);
            orderBean.setCriteria(cusField.getDisplayLabel());
            mOrderList.add(orderBean);
        }
        // Appended last, so the settings entry always sits at index size - 1.
        MobileListFilter orderBean = new MobileListFilter();
        orderBean.setName(mCtx.getString(R.string.setting_activity_setting));
        orderBean.setCriteria("设置更多排序字段");
        mOrderList.add(orderBean);
        // A saved index left over from a longer list falls back to the first entry.
        if (mOrderIndex < 0 || mOrderIndex >= mOrderList.size()) {
            mOrderIndex = 0;
        }
        return mOrderList;
    }

    private Map<String,ArrayList<CustomizableLayoutField>> getOrderByItemsListMap() {
        Map<String,ArrayList<CustomizableLayoutField>> orderByItemsListMap = new HashMap<>();
        String saveOrderByFields = "";
        try {
            // On DbException the string stays empty and the default branch below is used.
            saveOrderByFields = GTHDBManager.getInstance().queryDBCacheByIdAndRelateId("CRM_CUSTOM_ORDER_CACHE", mEntryName);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ArrayList<CustomizableLayoutField> currOrderByFieldListShow = new ArrayList<>();
        ArrayList<CustomizableLayoutField> currNoOrderByFieldListShow = new ArrayList<>();

        // With no filter fields both returned lists are empty, and only the settings entry reaches
        // mOrderList.
        if (mFilterList != null && !mFilterList.isEmpty()) {
            if (saveOrderByFields != null && saveOrderByFields.length() > 0) {
                // Stored format is entries joined by "$$$", each "fieldName,direction"; e.g.
                // "createdOn,asc$$$name,desc" gives two entries, and the outer loop keeps that
                // saved order in the result.
                String[] fieldsL = saveOrderByFields.split("\\$\\$\\$");
                for (int j = 0; j < fieldsL.length; j++) {
                    for (int i = 0; i < mFilterList.size(); i++) {
                        CustomizableLayoutField clf = mFilterList.get(i);
                        String fieldName = clf.getFieldName();
                        String fieldType = clf.getFieldType();
                        String displayLabel = clf.getDisplayLabel();
                        // PickList fields are never sortable; a field matches on the part before
                        // the comma, and any direction other than "asc" is shown as descending.
                        if(!"PickList".equals(fieldType) && fieldsL[j].split(",")[0].equals(fieldName)){
                            try {
                                CustomizableLayoutField showClf = new CustomizableLayoutField();
                                // The clone takes the arrow label so the field in mFilterList
                                // keeps its plain label; if cloning fails that entry is dropped.
                                showClf = (CustomizableLayoutField) clf.clone();
                                if(fieldsL[j].split(",")[1].equals("asc")){
                                    showClf.setDisplayLabel(displayLabel + "↑");
                                }else {
                                    showClf.setDisplayLabel(displayLabel + "↓");
                                }
                                currOrderByFieldListShow.add(showClf);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // With a saved setting, every non-PickList field goes into the unselected list as
                // the original object, including the fields already chosen.
                for (int i = 0; i < mFilterList.size(); i++) {
                    CustomizableLayoutField clf = mFilterList.get(i);
                    if (!"PickList".equals(clf.getFieldType())) {
                        currNoOrderByFieldListShow.add(clf);
                    }
                }
            }else{
                // 没有已保存的排序字段
                for (int i = 0; i < mFilterList.size(); i++) {
                    // Without a saved setting each non-PickList field is cloned into the
                    // unselected list, and modifiedOn, if present, becomes the single default sort
                    // in descending order.
                    CustomizableLayoutField clf = mFilterList.get(i);
                    if (!"PickList".equals(mFilterList.get(i).getFieldType())) {
                        try {
                            String fieldName = clf.getDisplayLabel();
                            CustomizableLayoutField showClf = new CustomizableLayoutField();
                            showClf = (CustomizableLayoutField) clf.clone();
                            showClf.setDisplayLabel(fieldName);
                            currNoOrderByFieldListShow.add(showClf);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // 默认按照【修改时间】降序排列
                        if ("modifiedOn".equals(mFilterList.get(i).getFieldName())) {
                            try {
                                String displayLabel = clf.getDisplayLabel();
                                CustomizableLayoutField showClf = new CustomizableLayoutField();
                                showClf = (CustomizableLayoutField) clf.clone();
                                showClf.setDisplayLabel(displayLabel + "↓");
                                currOrderByFieldListShow.add(showClf);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // These two keys are the ones formatOrderTypeList reads back.
        orderByItemsListMap.put("isOrderShowBy",currOrderByFieldListShow);
        orderByItemsListMap.put("noOrderShowBy",currNoOrderByFieldListShow);
        return orderByItemsListMap;
    }

    public void resetOrderTypeData(Intent data){
        if(data != null){
            // The setup page returns the chosen fields under "backFieldsList"; no result or a
            // missing list leaves the cache untouched.
            ArrayList<CustomizableLayoutField> backFieldList = (ArrayList<CustomizableLayoutField>) data.getSerializableExtra("backFieldsList");
            if(backFieldList != null){
                StringBuilder sBuffer = new StringBuilder();
                for (CustomizableLayoutField clf : backFieldList) {
                    if(clf.getDisplayLabel().endsWith("↑")){
                        // Each field is written in the cached format, direction taken from its
                        // arrow, e.g. name with an up arrow gives "name,asc$$$".
                        sBuffer.append(clf.getFieldName() + ",asc").append("$$$");
                    }else{
                        sBuffer.append(clf.getFieldName() + ",desc").append("$$$");
                    }

                }
                // The trailing "$$$" is cut, e.g. "name,asc$$$" becomes "name,asc"; any non-empty
                // list yields more than three characters, so the other branch means no fields were
                // chosen.
                if(sBuffer.length() > 3){
                    sBuffer.delete(sBuffer.length() - 3,sBuffer.length());
                }else{
                    sBuffer.append("");
                    mView.showToastMsg("当前设置的排序字段为空");
                }

                try {
                    // An empty string removes the cache so the next build falls back to modifiedOn
                    // descending; the new setting only takes effect once formatOrderTypeList runs
                    // again.
                    if(TextUtils.isEmpty(sBuffer.toString())){
                        GTHDBManager.getInstance().deleteDBCacheByIdAndRelateId("CRM_CUSTOM_ORDER_CACHE",mEntryName);
                    }else{
                        GTHDBManager.getInstance().saveCache("CRM_CUSTOM_ORDER_CACHE", mEntryName, sBuffer.toString());
                    }
                } catch (DbException e) {
                }

            }
        }
    }
}
