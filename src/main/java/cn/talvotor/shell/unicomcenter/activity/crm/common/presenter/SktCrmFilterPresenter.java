/*
 * Holds the title, sort and field-filter state behind a CRM list screen and turns it into one
 * criteria string that subclasses use to load pages. Network calls load the saved title filters
 * and the searchable fields, and the view is told what titles, sort name and visible filter fields
 * to show. switchTitle, switchOrderType and regroupRequestCondition rewrite the shared
 * mParamsCriteria, reset mFirstIndex to 0 and call the abstract requestPageData. resetFilterList
 * and operationResultData only change which fields are shown or what values they hold. The visible
 * field subset is kept per module type in a local cache under "crm_filter_condition", and
 * subclasses supply page loading and privilege handling.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmFilterView;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：列表页筛选功能控制层
 */
public abstract class SktCrmFilterPresenter {
    //当前界面对象
    protected Context mCtx;
    //视图层接口
    private ICrmFilterView mView;

    //当前所在列表包含的筛选条件标题
    protected List<MobileListFilter> mTitleList;
    //当前所在列表已经选中的筛选条件标题索引值（在mTitleList中的index）
    protected int mSelectedIndex = 0;
    //添加当前所属模块类型为如下类型：客户(1522) 联系人(1523)
    protected int mModuleType;

    //排序标题集合
    protected List<MobileListFilter> mOrderList;
    //按创建时间排序条件
    private String mByCreateCriteria = " owningHighSea { is null } order by createdOn desc";
    //按更新时间排序条件
    private String mByUpdateCriteria = "owningHighSea { is null } order by modifiedOn desc";
    //当前所在列表排序选中的类型索引值（在mOrderList中的index）
    protected int mOrderIndex;

    //筛选条件信息集合
    protected List<CustomizableLayoutField> mFilterList;
    //列表展示的筛选条件集合
    private List<CustomizableLayoutField> mDisplayList = new ArrayList<>();
    //展示条件标题名称
    protected String mEntryLabel = "";

    //保存当前界面参数（页面标题、排序条件、筛选条件等）
    protected String mParamsCriteria;
    //分页开始索引
    protected int mFirstIndex = 0;
    //分页结束索引
    protected int mMaxIndex = 20;

    /**
     * mCtx must be an Activity, because each of the three request methods casts it to Activity
     * before posting.
     */
    public SktCrmFilterPresenter(Context ctx, ICrmFilterView view, int moduleType) {
        mCtx = ctx;
        mView = view;
        mModuleType = moduleType;
        // Only module 1522, which maps to the Account entity, adds the owningHighSea clause. Every
        // other module uses the always-true (1=1), so the same order-by tail works on its own or
        // after field criteria.
        if (mModuleType != 1522) {
            mByCreateCriteria = "(1=1) order by createdOn desc";
            mByUpdateCriteria = "(1=1) order by modifiedOn desc";
        }

        // query request by default
        mParamsCriteria = mByCreateCriteria;
    }

    /**
     * 请求页面标题集合列表
     */
    public void requestPageTitleList() {
        // The module type picks both the entity name sent to the server and the label used in the
        // "all" title. Any module other than 1522 or 1523 makes no title request, and mEntryLabel
        // stays empty unless a subclass sets it.
        String entityName;
        if (mModuleType == 1522) {
            entityName = "Account";
            mEntryLabel = mCtx.getString(R.string.text_common_client_str);
        } else if (mModuleType == 1523) {
            entityName = "Contact";
            mEntryLabel = mCtx.getString(R.string.text_common_linkman_str);
        } else {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("entityNames", entityName);

        // The reply is parsed as a JSON object keyed by entity name, each key holding a list of
        // saved list filters.
        OkHttpUtil.post((Activity) mCtx, "mobileApp/queryMobileListFilter", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A synthetic "all" entry with no criteria is built up front so it can be placed
                // first when titles arrive. Its missing criteria make switchTitle fall back to
                // sort-only criteria.
                MobileListFilter allFilter = new MobileListFilter();
                allFilter.setName(mCtx.getString(R.string.text_all) + mEntryLabel);
                allFilter.setDefaultFilter(true);
                allFilter.setSystemFilter(false);

                try {
                    Gson gs = new Gson();
                    HashMap<String, List<MobileListFilter>> resultMap = gs.fromJson(result, new TypeToken<HashMap<String, List<MobileListFilter>>>() {
                    }.getType());
                    // If the map has no key for this entity, mTitleList becomes null and the
                    // finally block takes the no-title branch.
                    if (resultMap != null) {
                        if (mModuleType == 1522) {
                            mTitleList = resultMap.get("Account");
                        } else if (mModuleType == 1523) {
                            mTitleList = resultMap.get("Contact");
                        }
                    }
                } catch (Exception e) {
                    // 解析失败时按已有标题处理
                } finally {

                    //默认固定第一条“全部*”
                    if (mTitleList == null || mTitleList.isEmpty()) {
                        //不显示标题
                        mView.setOpenTitleAble(false);
                        // With no titles the switcher is disabled and the page shows "all" plus
                        // the entity label.
                        mView.setPageTitle(mCtx.getString(R.string.text_all) + getEntryLabel());
                    } else {
                        //显示标题
                        mSelectedIndex = 0;
                        // Inserting at index 0 keeps mSelectedIndex 0 on the "all" entry and
                        // shifts the server titles to 1..n. For example, two saved filters give a
                        // three-entry list.
                        mTitleList.add(0, allFilter);
                        mView.setPageTitle(allFilter.getName());
                        mView.setOpenTitleAble(true);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed title request leaves the page on the "all" title with switching
                // disabled, the same as an empty reply.
                mView.setPageTitle(mCtx.getString(R.string.text_all) + getEntryLabel());
                mView.setOpenTitleAble(false);
            }
        });
    }

    /**
     * 请求筛选条件
     */
    public void requestFilterCondition() {
        // For other modules the entity comes from getEntryName, which returns an empty string
        // unless a subclass overrides it.
        String entity;
        if (mModuleType == 1522) {
            entity = "Account";
        } else if (mModuleType == 1523) {
            entity = "Contact";
        } else {
            entity = getEntryName();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("entity", entity);

        OkHttpUtil.post((Activity) mCtx, "mobileApp/getSearchFieldsInMobile", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gs = new Gson();
                    mFilterList = gs.fromJson(result, new TypeToken<List<CustomizableLayoutField>>() {
                    }.getType());

                    String displayId = null;
                    try {
                        // The cached value is the id string saved by resetFilterList for this
                        // module type. A database error is ignored and treated as no cache.
                        displayId = DBManage.getInstance().queryDBCacheByIdAndRelateId("crm_filter_condition", String.valueOf(mModuleType));
                    } catch (DbException e) {
                    }
                    if (mFilterList != null && mFilterList.size() > 0) {
                        mDisplayList.clear();
                        // With no saved choice, the first five fields are shown, so eight fields
                        // give indices 0 to 4. With a saved choice, every field whose name occurs
                        // as a substring of the stored string is shown, in server order.
                        if (TextUtils.isEmpty(displayId)) {
                            if (mFilterList.size() > 5) {
                                mDisplayList.addAll(mFilterList.subList(0, 5));
                            } else {
                                mDisplayList.addAll(mFilterList);
                            }
                        } else {
                            for (CustomizableLayoutField bean : mFilterList) {
                                if (displayId.contains(bean.getFieldName())) {
                                    mDisplayList.add(bean);
                                }
                            }
                        }

                        // The view only updates when at least one field came back. An empty or
                        // unparsable reply leaves mDisplayList and the view unchanged.
                        mView.setFilterCondition(mDisplayList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 获取默认排序索引（默认创建时间排序）
     *
     * @return
     */
    public int getOrderIndex() {
        // Stays 0 until switchOrderType changes it, and formatOrderTypeList also sets it to 0 when
        // it first builds the list.
        return mOrderIndex;
    }

    /**
     * 排序列表数据
     *
     * @return
     */
    public List<MobileListFilter> formatOrderTypeList() {
        // The list is built once and reused. Index 0 carries the create-time criteria and index 1
        // the update-time criteria chosen in the constructor, and switchOrderType reads this list.
        if (mOrderList == null) {
            //按创建时间排序
            mOrderList = new ArrayList<>();
            MobileListFilter createBean = new MobileListFilter();
            createBean.setName(mCtx.getString(R.string.account_list_inform_recent_create_short));
            createBean.setCriteria(mByCreateCriteria);
            mOrderList.add(createBean);

            //按更新时间排序
            MobileListFilter updateBean = new MobileListFilter();
            updateBean.setName(mCtx.getString(R.string.account_list_inform_recent_update_short));
            updateBean.setCriteria(mByUpdateCriteria);
            mOrderList.add(updateBean);

            //默认按第一个，按创建时间排序
            mOrderIndex = 0;
        }

        return mOrderList;
    }

    /**
     * 获取标题集合
     *
     * @return
     */
    public List<MobileListFilter> getTitleList() {
        // Null until requestPageTitleList gets a non-empty list for the entity. When set, index 0
        // is the synthetic "all" entry.
        return mTitleList;
    }

    /**
     * 获取已经选中的筛选标题索引值
     *
     * @return
     */

    public int getSelectedTitleIndex() {
        return mSelectedIndex;
    }

    /**
     * 切换页面标题时的回调处理
     */
    public void switchTitle(int position) {
        // Expects mTitleList to have been filled by requestPageTitleList. Positions outside
        // 0..size-1 do nothing.
        if (position >= 0 && position < mTitleList.size()) {
            // Picking a title clears every field choice first, so title criteria are never
            // combined with field filters.
            resetFilterData();
            mSelectedIndex = position;
            MobileListFilter titleBean = mTitleList.get(position);
            mView.setPageTitle(titleBean.getName());

            // A title without criteria, such as the "all" entry, falls back to ordering only. For
            // 1522 and 1523 it follows the current sort index; other modules always sort by newest
            // modified.
            if (TextUtils.isEmpty(titleBean.getCriteria())) {
                if (mModuleType == 1522 || mModuleType == 1523) {
                    if (mOrderIndex == 0) {
                        mParamsCriteria = mByCreateCriteria;
                    } else {
                        mParamsCriteria = mByUpdateCriteria;
                    }
                } else {
                    mParamsCriteria = mByUpdateCriteria;
                }
            } else {
                // Saved title criteria replace the whole string, and no sort clause is added to
                // them here.
                mParamsCriteria = titleBean.getCriteria();
            }

            // The result set changed, so paging restarts at the first page.
            mFirstIndex = 0;
            requestPageData(mFirstIndex);
        }
    }

    /**
     * 排序条件选择回调事件
     */
    public void switchOrderType(int position) {
        // Expects formatOrderTypeList to have built mOrderList. The chosen sort criteria replace
        // mParamsCriteria outright, so title and field criteria are dropped.
        if (position >= 0 && position < mOrderList.size()) {
            resetFilterData();
            mOrderIndex = position;
            MobileListFilter orderBean = mOrderList.get(position);

            mView.setOrderType(orderBean.getName());
            mParamsCriteria = orderBean.getCriteria();

            //无论选择哪一个都是查询全部数据
            mFirstIndex = 0;
            requestPageData(mFirstIndex);
        }
    }

    /**
     * 清空筛选数据
     */
    protected void  resetFilterData(){
        // Clears both the committed and temp copies of each value, id and selection flag, plus
        // every pick-list entry, so the next regroupRequestCondition finds nothing selected. The
        // view is only refreshed when fields exist.
        if (mFilterList != null && mFilterList.size() > 0) {
            for (CustomizableLayoutField filter : mFilterList) {
                filter.setHasSelected(false);
                filter.setTempHasSelected(false);
                filter.setValue("");
                filter.setTempValue("");
                filter.setValueId("");
                filter.setTempValueId("");
                if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                    for (PickListEntry pick : filter.getListEntries()) {
                        pick.setHasSelected(false);
                        pick.setTempHasSelected(false);
                    }
                }
            }
            mView.setFilterCondition(mDisplayList);
        }
    }

    /**
     * 获取请求参数的筛选条件
     *
     * @return
     */
    public String getCriteriaCondition() {
        return mParamsCriteria;
    }

    /**
     * 刷新事件
     */
    public void refreshAllData() {
        // Shared by pull-to-refresh and regroupRequestCondition: the current criteria are kept and
        // paging restarts at 0.
        mFirstIndex = 0;
        requestPageData(mFirstIndex);
    }

    /**
     * 上拉加载更多数据事件
     */
    public void loadMoreData() {
        // Reuses mFirstIndex as it is. This class only ever resets it to 0, so moving to the next
        // page is left to subclasses, which can write the protected field.
        requestPageData(mFirstIndex);
    }

    /**
     * 跳转到筛选条件选择界面
     */
    public void selectFilter() {
        // There is nothing to pick from until requestFilterCondition has loaded the fields.
        if (mFilterList == null) {
            return;
        }
        for (int i = 0; i < mFilterList.size(); i++) {
            CustomizableLayoutField filterBean = mFilterList.get(i);
            // Each field gets section 3 by default and section 2 when it is currently displayed,
            // matched by exact field name. The whole list then goes to the picker page.
            filterBean.setSection(3);
            for (int j = 0; j < mDisplayList.size(); j++) {
                CustomizableLayoutField selectedFilterBean = mDisplayList.get(j);
                if (filterBean.getFieldName().equals(selectedFilterBean.getFieldName())) {
                    filterBean.setSection(2);
                    break;
                }
            }
        }
        mView.startSelectFilterPage(mFilterList);
    }

    /**
     * 处理跳转回来的数据
     *
     * @param data
     */
    public void resetFilterList(Intent data) {
        if (data != null && data.getExtras() != null) {
            // select_ids is matched against field names by substring, the same way as the cached
            // string in requestFilterCondition.
            String ids = data.getExtras().getString("select_ids");

            if (mFilterList != null && mFilterList.size() > 0) {
                mDisplayList.clear();
                // An empty selection falls back to the first five fields and is not saved, so any
                // previously cached choice stays in the database.
                if (TextUtils.isEmpty(ids)) {
                    if (mFilterList.size() > 5) {
                        mDisplayList.addAll(mFilterList.subList(0, 5));
                    } else {
                        mDisplayList.addAll(mFilterList);
                    }
                } else {
                    try {
                        // Saved under the module type, so the next requestFilterCondition for this
                        // module restores the same fields.
                        DBManage.getInstance().saveCache("crm_filter_condition", String.valueOf(mModuleType), ids);
                    } catch (DbException e) {
                    }
                    for (int i = 0; i < mFilterList.size(); i++) {
                        CustomizableLayoutField bean = mFilterList.get(i);
                        DebugUtil.print_e(i + "---------" + bean.getFieldName());
                        if (ids.contains(bean.getFieldName())) {
                            mDisplayList.add(bean);
                        }
                    }
                }

                mView.setFilterCondition(mDisplayList);
            }
        }
    }

    /**
     * 重新拼装筛选条件
     */
    public void regroupRequestCondition() {
        // Builds a where-clause from the displayed fields marked selected, each part ending in "
        // and ". It then trims the last connector and appends the sort criteria. Selections on
        // fields not in mDisplayList are ignored.
        StringBuilder filterCondition = new StringBuilder();
        if (mDisplayList != null) {
            for (CustomizableLayoutField bean : mDisplayList) {
                if (bean.isHasSelected()) {
                    // Text-like types match by substring, and single quotes are doubled inside the
                    // quoted literal. For example, value it's on field name gives (name like
                    // '%it''s%') and .
                    if ("text".equalsIgnoreCase(bean.getFieldType())
                            || "phone".equalsIgnoreCase(bean.getFieldType())
                            || "email".equalsIgnoreCase(bean.getFieldType())
                            || "url".equalsIgnoreCase(bean.getFieldType())
                            || "weibo".equalsIgnoreCase(bean.getFieldType())
                            || "qq".equalsIgnoreCase(bean.getFieldType())) {
                        /**
                         * 文本
                         */
                        filterCondition.append("(").append(bean.getFieldName()).append(" like '%").append(String.valueOf(bean.getValue()).replace("'", "''")).append("%') and ");
                    } else if ("PickList".equalsIgnoreCase(bean.getFieldType())) {
                        /**
                         * 多选
                         */
                        if (bean.getListEntries() != null && !bean.getListEntries().isEmpty()) {
                            List<PickListEntry> pickList = bean.getListEntries();
                            // groupStart marks where this field's alternatives begin, so they can
                            // be wrapped in one pair of parentheses afterwards.
                            int groupStart = filterCondition.length();
                            for (PickListEntry pick : pickList) {
                                if (pick.isHasSelected()) {
                                    // The first selected entry is appended bare, either right
                                    // after a previous " and " or at the very start. Later entries
                                    // are joined with " or ", so values 1 and 2 on field status in
                                    // an empty builder give (status=1) or (status=2). Pick values
                                    // are not quoted.
                                    if (filterCondition.toString().endsWith("and ")) {
                                        filterCondition.append("(").append(bean.getFieldName()).append("=").append(pick.getValue()).append(")");
                                    } else if (filterCondition.length() == 0) {
                                        filterCondition.append("(").append(bean.getFieldName()).append("=").append(pick.getValue()).append(")");
                                    } else {
                                        filterCondition.append(" or (").append(bean.getFieldName()).append("=").append(pick.getValue()).append(")");
                                    }
                                }
                            }
                            // Wraps the alternatives only when at least one entry was selected,
                            // giving ((status=1) or (status=2)) before " and " is added. With none
                            // selected the builder still ends in " and " or is empty, so no extra
                            // connector appears.
                            if (filterCondition.length() > groupStart) {
                                filterCondition.insert(groupStart, "(").append(")");
                            }
                            //一个字段内拼装完成，最后加连接符(and)
                            if (filterCondition.toString().endsWith(")")) {
                                filterCondition.append(" and ");
                            }
                        }
                    } else if ("LookUp".equalsIgnoreCase(bean.getFieldType())) {
                        /**
                         * LookUp
                         */
                        filterCondition.append("(").append(bean.getFieldName()).append("='").append(bean.getValueId()).append("') and ");
                    } else if ("int".equalsIgnoreCase(bean.getFieldType()) || "money".equalsIgnoreCase(bean.getFieldType())) {
                        /**
                         * 数字
                         */
                        if (!TextUtils.isEmpty(bean.getValueId())) {
                            // For int and money, valueId is the lower bound and value the upper
                            // bound, both exclusive and unquoted, and either may be empty. For
                            // example, 10 and 100 on amount give (amount>10) and (amount<100) and
                            // .
                            filterCondition.append("(").append(bean.getFieldName()).append(">").append(bean.getValueId()).append(") and ");
                        }

                        if (!TextUtils.isEmpty(bean.getValue())) {
                            filterCondition.append("(").append(bean.getFieldName()).append("<").append(bean.getValue()).append(") and ");
                        }
                    } else if ("DateTime".equalsIgnoreCase(bean.getFieldType()) || "Date".equalsIgnoreCase(bean.getFieldType())) {
                        /**
                         * 时间
                         */
                        if (!TextUtils.isEmpty(bean.getValueId())) {
                            // Dates split into lower and upper bounds the same way as numbers, but
                            // the bounds are quoted as strings.
                            filterCondition.append("(").append(bean.getFieldName()).append(">'").append(bean.getValueId()).append("') and ");
                        }

                        if (!TextUtils.isEmpty(bean.getValue())) {
                            filterCondition.append("(").append(bean.getFieldName()).append("<'").append(bean.getValue()).append("') and ");
                        }
                    }
                }
            }

            // An empty result only shows a hint. The method still goes on and reloads with the
            // plain sort criteria.
            if (TextUtils.isEmpty(filterCondition)) {
                mView.showToastMsg(mCtx.getString(R.string.no_account_filter_criteria));
            }

            mParamsCriteria = filterCondition.toString().trim();
            // trim turned the trailing " and " into " and". Cutting three characters removes
            // "and", and the second trim drops the leftover space.
            if (mParamsCriteria.endsWith(" and")) {
                mParamsCriteria = mParamsCriteria.substring(0, mParamsCriteria.length() - 3).trim();
            }

            // With no field criteria the query is just the current sort. Otherwise the sort
            // criteria are joined with " and ", trimmed because the 1522 create-time string starts
            // with a space; for example, (amount>10) and owningHighSea { is null } order by
            // createdOn desc.
            if (mParamsCriteria.isEmpty()) {
                if (mOrderIndex == 0) {
                    mParamsCriteria = mByCreateCriteria;
                } else {
                    mParamsCriteria = mByUpdateCriteria;
                }
            } else {
                mParamsCriteria = mParamsCriteria + " and " + (mOrderIndex == 0 ? mByCreateCriteria : mByUpdateCriteria).trim();
            }

            // Always reloads from page 0, even when nothing was selected.
            refreshAllData();
        }
    }

    /**
     * 检测权限
     */
    public void requestPrivileges() {
        // A null code list from the subclass skips the check.
        List<Integer> pCodeList = getCurModulePrivilegeCodes();
        if (pCodeList != null) {
            HashMap<String, String> params = new HashMap<>();
            // The codes go out as one JSON array string. A reply with an error node only shows a
            // toast; otherwise it is read as a map from code to granted flag and passed to
            // getPrivilegCodesResult.
            params.put("pCodeList", JsonHelper.objectToJson(pCodeList));

            OkHttpUtil.post((Activity) mCtx, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                    } else {
                        Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                        });
                        getPrivilegCodesResult(mapData);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.showToast(mCtx, errorMsg);
                }
            });
        }
    }

    /**
     * 跳转到补录数据界面
     */
    public void searchDataByType(int position) {
        // position indexes mDisplayList, the visible fields, not mFilterList. Out-of-range
        // positions are ignored.
        if (position >= 0 && position < mDisplayList.size()) {
            CustomizableLayoutField filterType = mDisplayList.get(position);

            // The lookup entity, show fields and field mapping tell the search page what to query.
            // operationResultData handles a result that carries field, idValue and fieldValue
            // extras.
            mView.startSearchDataPage(filterType.getFieldName(),
                    filterType.getLookupEntity(),
                    filterType.getLookupShowFields(),
                    filterType.getFieldMapping());
        }
    }

    /**
     * 处理补录数据回调结果
     *
     * @param data
     */
    public void operationResultData(Intent data) {
        if (data != null) {
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            HashMap<String, String> serializableExtra = (HashMap) data.getSerializableExtra("backfillData");

            // The returned field name is matched exactly against the displayed fields. A missing
            // or empty idValue leaves the field untouched, but the view is refreshed either way.
            for (CustomizableLayoutField filterType : mDisplayList) {
                if (filterType.getFieldName().equals(field)) {
                    if (idValue != null && !"".equals(idValue)) {
                        filterType.setValue(fieldValue);
                        filterType.setValueId(idValue);
                        filterType.setHasSelected(true);
                    }
                }
            }
            mView.setFilterCondition(mDisplayList);
        }
    }

    /**
     * 展示条件Title名称
     *
     * @return
     */
    public String getEntryLabel() {
        // Set by requestPageTitleList for 1522 and 1523. It is empty before that call, and for
        // other modules, unless a subclass assigns it.
        return mEntryLabel;
    }

    /**
     * 展示的列表entity名称
     *
     * @return
     */
    protected String getEntryName() {
        // Entity name used by requestFilterCondition for modules other than 1522 and 1523.
        // Subclasses override it to request their own entity.
        return "";
    }

    /**
     * 查询数据（Title发生变化，switchTitle；排序规则发生变化switchOrderType）
     */
    public abstract void requestPageData(int firstResult);

    /**
     * 按照当前模块查询权限
     *
     * @return
     */
    protected abstract List<Integer> getCurModulePrivilegeCodes();

    /**
     * 处理权限检测返回回调
     *
     * @param privilegeMap
     */
    protected abstract void getPrivilegCodesResult(Map<Integer, Boolean> privilegeMap);
}
