/*
 * Presenter for a paged list of Activity records: it fetches filter fields, event types and
 * privileges from the server and posts queryListView requests. Each request's criteria string is
 * built from the selected event type, the filter values the user entered, the finished/unfinished
 * title and the sort order. Rows pile up in mFollowUpData across pages and go to IOaFollowUpView.
 * The same row maps are changed in place by the like, unlike and reminder callbacks. The
 * constructor builds the sort lists first. initFollowUpType must finish before the first page
 * loads, because its callback issues that request. initFilterCondition must succeed before
 * selectFilter or resetFilterList can do anything.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaFollowUpView;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SktOaFollowUpPresenter {
    private IOaFollowUpView mView;
    private Activity mAct;
    private List<CustomizableLayoutField> mFilterList;

    //查询的字段
    private String fieldNames = "contactId@@@accountId@@@location@@@content@@@finished@@@createdOn@@@modifiedOn" +
            "@@@systemTypeCode@@@principalId@@@voiceFileUrl@@@photoFileUrl@@@attachmentFileUrl@@@reminderTime@@@owningUser" +
            "@@@endTime@@@beginTime@@@commentCount@@@sharingCount@@@todoCount@@@taskCount@@@likeCount@@@attachmentCount@@@locationData" +
            "@@@principalId@@@tags@@@createdBy@@@reminderMinutes@@@accountId.shortName@@@relatedActivityId.content@@@relatedActivityId.createdBy" +
            "@@@relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@relatedActivityId.systemTypeCode" +
            "@@@systemTypeCode@@@relatedActivityId.owningUser@@@owningUser@@@goldRewardCount";

    //条件中活动类型的替换标识
    private String followPerCh="##@@##";

    /**
     * Offset of the next page to request. Each successful page advances it by the number of rows
     * received, and a refresh resets it to 0.
     */
    private int mStartIndex = 0;
    /**
     * Page size. A page shorter than this turns load-more off, for example 20 rows then 7 gives
     * offsets 20 and 27 and disables further loading.
     */
    private int mMaxIndex = 20;

    private List<MobileListFilter> mFinishOrderTypeList = new ArrayList<MobileListFilter>();
    private List<MobileListFilter> mMemoOrderTypeList = new ArrayList<MobileListFilter>();
    private List<MobileListFilter> mFollowUpTypeList = new ArrayList<MobileListFilter>();
    //未选活动类型时默认的条件
    private String defaultCriteria = "(systemTypeCode {not in (3,4,5,6)})";
    private String finishCriteria = " (finished = 1) order by modifiedOn desc ";
    private String memoCriteria = " (finished = 0) order by modifiedOn desc ";
    /**
     * Accumulated rows, one map per activity keyed by column name. The view and the like/reminder
     * callbacks share these same map objects.
     */
    private List<Map<String, String>> mFollowUpData = new ArrayList<Map<String, String>>();
    //筛选界面展示的筛选项
    private List<CustomizableLayoutField> mDisplayList = new ArrayList<CustomizableLayoutField>();
    /**
     * Key under which the chosen filter field ids are cached in the local database.
     */
    private String mModuleType = "FollowUp";
    /**
     * Event types with an "All" entry at index 0. mFollowUpTypeIndex indexes into this list.
     */
    private List<CreateEventItemInfo> mEventItem;
    /**
     * Event types exactly as received, without the inserted "All" entry.
     */
    private List<CreateEventItemInfo> mCreateItem = new ArrayList<CreateEventItemInfo>();
    private List<MobileListFilter> mTitleList = new ArrayList<MobileListFilter>();
    /**
     * Index into mEventItem; 0 means the "All" entry.
     */
    private int mFollowUpTypeIndex;
    /**
     * 0 selects the unfinished title and 1 the finished title, matching the order getTitleList
     * builds.
     */
    private int mTitleIndex;
    /**
     * Index 0 to 2 into whichever sort list the title selects. Both lists hold three entries, so
     * the value stays valid when the title changes.
     */
    private int mOrderIndex;

    private boolean mCreateFlag;
    private boolean mWriteFlag;
    private boolean mAllowCommentFlag;
    private String likeEntityName = "MyLike";


    /**
     * Builds the sort lists right away because getRequestCriteria and getSearchByTime index them
     * before any user action. At this point mEventItem is still null, so they are built without a
     * type clause.
     */
    public SktOaFollowUpPresenter(Activity act, IOaFollowUpView view) {
        this.mAct = act;
        this.mView = view;

        formatOrderTypeList();
    }

    /**
     * Loads the searchable Activity fields and picks which to show. It uses the comma-separated
     * field names cached by resetFilterList, or the first five fields when nothing is cached.
     */
    public void initFilterCondition() {
        //获取筛选条件
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entity", "Activity");

        OkHttpUtil.post(mAct, "mobileApp/getSearchFieldsInMobile", params, new OkHttpResponseListener
                () {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mAct.getString(R.string.request_data_wrong));
                    return;
                }
                // Replaces the whole field list, which drops any selections the user made on the
                // previous objects.
                mFilterList = (new Gson()).fromJson(result, new TypeToken<List<CustomizableLayoutField>>() {
                }.getType());
                String displayId = null;
                try {
                    // A DbException is swallowed, which leaves displayId null and falls through to
                    // the default first-five selection.
                    displayId = DBManage.getInstance().queryDBCacheByIdAndRelateId("crm_filter_condition", String.valueOf
                            (mModuleType));
                } catch (DbException e) {
                }
                if (mFilterList != null && mFilterList.size() > 0) {
                    mDisplayList.clear();
                    if (TextUtils.isEmpty(displayId)) {
                        if (mFilterList.size() > 5) {
                            mDisplayList.addAll(mFilterList.subList(0, 5));
                        } else {
                            mDisplayList.addAll(mFilterList);
                        }
                    } else {
                        // Keeps the server's field order, not the cached order. For example, cache
                        // "location,content" against server order content, location shows content
                        // first.
                        for (CustomizableLayoutField bean : mFilterList) {
                            if (containsFieldName(displayId, bean.getFieldName())) {
                                mDisplayList.add(bean);
                            }
                        }
                    }
                    mView.showFilterConditionView(mDisplayList);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }

    /**
     * Loads the event types and then always requests the first page, on both success and failure,
     * so the list appears only after the type menu is known.
     */
    public void initFollowUpType() {
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(mAct, "mobileApp/getEventNavMenu", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mAct.getString(R.string.request_data_wrong));
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<CreateEventItemInfo>>() {
                }.getType();
                mEventItem = gson.fromJson(result, type);
                if (mEventItem != null) {
                    // Copies the server list before the "All" entry is inserted, so getFollowTypes
                    // never offers "All".
                    mCreateItem.addAll(mEventItem);
                    CreateEventItemInfo info = new CreateEventItemInfo();
                    info.setMenuLabel(mAct.getString(R.string.event_list_inform_all_title));
                    // menuURL 0 marks the "All" entry. formatOrderTypeList treats code 0 as no
                    // type restriction.
                    info.setMenuURL(0);
                    mEventItem.add(0, info);
                }
                requesetFollowUpData(mStartIndex);
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
                // Guarantees at least the "All" entry on failure, so getRequestCriteria falls back
                // to defaultCriteria and switchFollowType has a list to index.
                if (null == mEventItem || mEventItem.isEmpty()) {
                    mEventItem = new ArrayList<CreateEventItemInfo>();
                    mEventItem.clear();
                    CreateEventItemInfo info = new CreateEventItemInfo();
                    info.setMenuLabel(mAct.getString(R.string.event_list_inform_all_title));
                    info.setMenuURL(0);
                    mEventItem.add(0, info);
                }
                requesetFollowUpData(mStartIndex);
            }
        });

    }


    //筛选条件
    public String formatRequestCondition() {
        // Turns each selected filter into a parenthesized clause followed by "and ". The result is
        // either empty or ends in "and ", so getRequestCriteria can append the finished/order
        // clause straight after it.
        String condition = "";
        StringBuilder filterCondition = new StringBuilder(condition);
        if (mDisplayList != null) {
            for (CustomizableLayoutField bean : mDisplayList) {

                if (bean.isHasSelected()) {
                    if ("text".equalsIgnoreCase(bean.getFieldType()) || "phone".equalsIgnoreCase(bean.getFieldType())
                            || "email".equalsIgnoreCase(bean.getFieldType()) || "url".equalsIgnoreCase(bean.getFieldType())
                            || "weibo".equalsIgnoreCase(bean.getFieldType()) || "qq".equalsIgnoreCase(bean.getFieldType())) {
                        // Text-like fields become a substring match. For example, content = ab'c
                        // gives "(content like '%ab''c%') and ".
                        filterCondition.append("(").append(bean.getFieldName()).append(" like '%").append(quoteLiteral(bean.getValue())).append("%') ").append("and ");
                    } else if ("PickList".equalsIgnoreCase(bean.getFieldType())) {
                        // Selected pick values are ORed inside one extra pair of parentheses. For
                        // example, status 1 and 2 give "((status=1) or (status=2)) and ". Values
                        // are appended unquoted.
                        if (bean.getListEntries() != null && !bean.getListEntries().isEmpty()) {
                            List<PickListEntry> pickList = bean.getListEntries();
                            for (PickListEntry pick : pickList) {
                                if (pick.isHasSelected()) {
                                    //第一个选中项开启一组括号
                                    if (filterCondition.length() == 0 || filterCondition.toString().endsWith("and ")) {
                                        filterCondition.append("((").append(bean.getFieldName()).append("=").append(pick.getValue
                                                ()).append(")");
                                    } else {
                                        filterCondition.append(" or (").append(bean.getFieldName()).append("=").append(pick.getValue()).append(")");
                                    }
                                }
                            }
                            // With no entry selected, the builder still ends in "and " or is
                            // empty, so the group is closed only when an entry was actually
                            // appended.
                            if (filterCondition.toString().endsWith(")")) {
                                filterCondition.append(") and ");
                            }
                        }
                    } else if ("LookUp".equalsIgnoreCase(bean.getFieldType())) {
                        // Lookup fields match on the stored id, not the displayed text.
                        filterCondition.append("(").append(bean.getFieldName()).append("='").append(quoteLiteral(bean.getValueId())).append("') ").append("and ");

                    } else if ("int".equalsIgnoreCase(bean.getFieldType()) || "money".equalsIgnoreCase(bean.getFieldType())) {
                        // valueId is used as an exclusive lower bound and value as an exclusive
                        // upper bound. For example, 100 and 500 give "(amount>100) and
                        // (amount<500) and ". Either bound may be left empty.
                        if (!TextUtils.isEmpty(bean.getValueId())) {
                            filterCondition.append("(").append(bean.getFieldName()).append(">").append(bean.getValueId()).append(") ").append("and ");
                        }
                        if (!TextUtils.isEmpty(bean.getValue())) {
                            filterCondition.append("(").append(bean.getFieldName()).append("<").append(bean.getValue()).append(") ").append("and ");
                        }

                    } else if ("DateTime".equalsIgnoreCase(bean.getFieldType()) || "Date".equalsIgnoreCase(bean.getFieldType())) {
                        // Same bounds as the numeric case, but each bound is quoted as a literal.
                        if (!TextUtils.isEmpty(bean.getValueId())) {
                            filterCondition.append("(").append(bean.getFieldName()).append(">'").append(quoteLiteral(bean.getValueId())).append("') ").append("and ");
                        }
                        if (!TextUtils.isEmpty(bean.getValue())) {
                            filterCondition.append("(").append(bean.getFieldName()).append("<'").append(quoteLiteral(bean.getValue())).append("') ").append("and ");
                        }
                    }

                }
            }

            String tempString = filterCondition.toString();
            condition = tempString;

        }
        return condition;
    }

    /**
     * Doubles each single quote so the value stays inside its quoted literal, for example O'Neil
     * becomes O''Neil. A null passes through and StringBuilder.append writes it as "null".
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Exact match against each comma-separated token. "name" does not match "shortName", and
     * tokens are not trimmed, so " name" does not match either.
     */
    private static boolean containsFieldName(String ids, String fieldName) {
        for (String id : ids.split(",")) {
            if (id.equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server for five activity privileges in one call. Only the answers keyed 201 and 203
     * are kept.
     */
    public void checkUserPerimission() {
        //1.创建权限,读取权限,写入权限,删除权限,分享权限
        List<Integer> pCodeList = new ArrayList<Integer>();
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.READ_ACTIVITY.getCode());
        pCodeList.add(Privileges.WRITE_ACTIVITY.getCode());
        pCodeList.add(Privileges.DELETE_ACTIVITY.getCode());
        pCodeList.add(Privileges.SHARE_ACTIVITY.getCode());

        HashMap<String, String> params = new HashMap<String, String>();
        // The codes are sent as a JSON array, and the reply is a JSON object from code to boolean.
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        OkHttpUtil.post(mAct, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mAct.getString(R.string.request_data_wrong));
                    return;
                }
                Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                });
                mCreateFlag = mapData.get(201);
                mWriteFlag = mapData.get(203);

                // The create button is only ever shown, never hidden, so a later false answer
                // leaves an earlier shown button in place.
                if (mCreateFlag) {
                    //显示创建活动入口
                    mView.showCreateFollowBtn();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }


    /**
     * Restarts at offset 0. The existing rows are cleared only when the response arrives, so they
     * stay on screen while loading.
     */
    public void refreshFollowUpData() {
        mStartIndex = 0;
        requesetFollowUpData(mStartIndex);
    }

    /**
     * Continues from the offset left by the last successful page. A failed page leaves the offset
     * unchanged, so calling again retries the same page.
     */
    public void loadMoreFollowUpData() {
        requesetFollowUpData(mStartIndex);
    }

    /**
     * Posts one page query with the current criteria. startIndex is captured so the callback knows
     * whether this was a first page, even if mStartIndex changes meanwhile.
     */
    private void requesetFollowUpData(final int startIndex) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(startIndex));
        params.put("maxResults", String.valueOf(mMaxIndex));
        params.put("entityName", "Activity");
        params.put("fieldNames", fieldNames);
        params.put("criteria", getRequestCriteria());
        OkHttpUtil.post(mAct, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {

                // On a server error the rows already held are still rendered, or the empty view
                // when there are none, and both spinners are stopped.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mAct.getString(R.string.backend_data_request_fail));
                    showPageView(null);
                    mView.stopRefresh();
                    mView.stopLoadMore();
                    return;
                }

                DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                // Only a first-page response replaces the list; later pages append to it.
                if (startIndex == 0) {
                    mFollowUpData.clear();
                }
                if (dlvjEntity.getData() != null) {
                    mStartIndex = startIndex + dlvjEntity.getData().size();
                    mFollowUpData.addAll(dlvjEntity.getData());
                    // A full page suggests more rows may exist, so load-more stays enabled. An
                    // exactly full last page causes one extra request that returns fewer rows.
                    if (dlvjEntity.getData().size() >= mMaxIndex) {
                        mView.setLoadMoreAble(true);
                    } else {
                        mView.setLoadMoreAble(false);
                    }
                } else {
                    mView.setLoadMoreAble(false);
                }
                showPageView(dlvjEntity);
                mView.stopRefresh();
                mView.stopLoadMore();
            }

            @Override
            public void onFail(String errorMsg) {
                showPageView(null);
                mView.stopLoadMore();
                mView.stopRefresh();
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
            }

        });

    }

    /**
     * Chooses the empty view or the list from the accumulated rows, not from this page alone.
     * dlvjEntity is null on error paths.
     */
    private void showPageView(DynamicListViewJsonEntity dlvjEntity) {
        if (mFollowUpData.isEmpty()) {
            mView.showEmptyView();
        } else {
            mView.showFollowUpData(mFollowUpData, dlvjEntity);
        }
    }

    /**
     * Concatenates the type clause, the filter clauses and the finished/order clause. For example,
     * "All" with no filters and default order gives "(systemTypeCode {not in (3,4,5,6)}) and
     * (finished= 0 or finished= 1) order by modifiedOn desc".
     */
    private String getRequestCriteria() {
        //1.按活动类型
        //2.筛选条件
        //3.选中标题的状态（已完成、未完成），排序方式
        StringBuilder criteria = new StringBuilder();
        CreateEventItemInfo type;
        // A size of 1 means only the inserted "All" entry exists. For example, index 2 with
        // menuURL 7 gives "(systemTypeCode= 7) and ".
        if (null != mEventItem && !mEventItem.isEmpty() && 1 != mEventItem.size() && 0 != mFollowUpTypeIndex) {
            type = mEventItem.get(mFollowUpTypeIndex);
            criteria.append("(systemTypeCode= ").append(type.getMenuURL()).append(") and ");
        } else {
            criteria.append(defaultCriteria).append(" and ");
        }
        criteria.append(formatRequestCondition());
        // mOrderIndex picks the entry in the list for the current title. Both lists come from
        // formatOrderTypeList in the same 0 to 2 order.
        if (1 == mTitleIndex) {
            criteria.append(mFinishOrderTypeList.get(mOrderIndex).getCriteria());
        } else {
            criteria.append(mMemoOrderTypeList.get(mOrderIndex).getCriteria());
        }

        String requestCriteria = criteria.toString();
        // The placeholder is replaced using the selected entry, including "All", whose code is 0.
        if (null != mEventItem && mEventItem.size() > mFollowUpTypeIndex) {
            requestCriteria = requestCriteria.replace(followPerCh, String.valueOf(mEventItem.get(mFollowUpTypeIndex).getMenuURL()));
        }
        return requestCriteria;
    }

    //格式化order查询条件
    public List<MobileListFilter> formatOrderTypeList() {
        int followUpTypeCode = 0;
        CreateEventItemInfo eventItem;
        if (null != mEventItem && mEventItem.size() > mFollowUpTypeIndex) {
            eventItem = mEventItem.get(mFollowUpTypeIndex);
            followUpTypeCode = eventItem.getMenuURL();
        }
        // Both headers accept either finished value, so the title affects only which sort list and
        // labels are used.
        String finishHeader = " (finished= 1 or finished= 0) order by ";
        // A type clause with the placeholder is added only when the selected code is non-zero at
        // build time.
        String memoHeader = " (finished= 0 or finished= 1)" + (followUpTypeCode == 0 ? "" : " and (systemTypeCode= " + followPerCh + " ) ") + " order by ";
        // Entry order 0 modified, 1 created, 2 end time matches the positions switchOrderType
        // accepts.
        if (mFinishOrderTypeList.isEmpty()) {
            MobileListFilter modifiedOn = new MobileListFilter();
            modifiedOn.setName(mAct.getString(R.string.event_list_inform_recent_update_short));
            modifiedOn.setCriteria(finishHeader + "modifiedOn desc");
            modifiedOn.setDataTag("modifiedOn");
            mFinishOrderTypeList.add(modifiedOn);
            MobileListFilter createdOn = new MobileListFilter();
            createdOn.setName(mAct.getString(R.string.event_list_inform_recent_create_short));
            createdOn.setCriteria(finishHeader + "createdOn desc");
            createdOn.setDataTag("createdOn");
            mFinishOrderTypeList.add(createdOn);
            MobileListFilter finishOn = new MobileListFilter();
            finishOn.setName(mAct.getString(R.string.event_list_inform_recent_complete_short));
            finishOn.setCriteria(finishHeader + "endTime desc");
            finishOn.setDataTag("endTime");
            mFinishOrderTypeList.add(finishOn);
        }
        // Same order as the finished list, except that entry 2 sorts by beginTime.
        if (mMemoOrderTypeList.isEmpty()) {
            MobileListFilter modifiedOn = new MobileListFilter();
            modifiedOn.setName(mAct.getString(R.string.event_list_inform_recent_update_short));
            modifiedOn.setCriteria(memoHeader + "modifiedOn desc");
            modifiedOn.setDataTag("modifiedOn");
            mMemoOrderTypeList.add(modifiedOn);
            MobileListFilter createdOn = new MobileListFilter();
            createdOn.setName(mAct.getString(R.string.event_list_inform_recent_create_short));
            createdOn.setCriteria(memoHeader + "createdOn desc");
            createdOn.setDataTag("createdOn");
            mMemoOrderTypeList.add(createdOn);

            MobileListFilter memoOn = new MobileListFilter();
            memoOn.setName(mAct.getString(R.string.event_list_inform_recent_backlog_short));
            memoOn.setCriteria(memoHeader + "beginTime desc");
            memoOn.setDataTag("beginTime");
            mMemoOrderTypeList.add(memoOn);
        }

        return 1 == mTitleIndex ? mFinishOrderTypeList : mMemoOrderTypeList;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    /**
     * Built lazily with unfinished at index 0 and finished at index 1. switchTitle checks
     * positions against this list, so it must be called first.
     */
    public List<MobileListFilter> getTitleList() {
        if (mTitleList.isEmpty()) {
            MobileListFilter memoType = new MobileListFilter();
            memoType.setName(mAct.getString(R.string.event_activity_unfinish));
            MobileListFilter finishType = new MobileListFilter();
            finishType.setName(mAct.getString(R.string.event_activity_had_finish));
            mTitleList.add(memoType);
            mTitleList.add(finishType);
        }
        return mTitleList;
    }

    /**
     * Mirrors mEventItem labels once it is loaded. It returns an empty list while the types are
     * still unknown, and once filled it is not rebuilt.
     */
    public List<MobileListFilter> getFollowTypeList() {
        if (mFollowUpTypeList.isEmpty() && null != mEventItem && !mEventItem.isEmpty()) {
            for (CreateEventItemInfo info : mEventItem) {
                MobileListFilter mobile = new MobileListFilter();
                mobile.setName(info.getMenuLabel());
                mFollowUpTypeList.add(mobile);
            }
        }
        return mFollowUpTypeList;
    }

    public int getFollowTypeIndex() {
        return mFollowUpTypeIndex;
    }

    public int getSelectedTitleIndex() {
        return mTitleIndex;
    }

    /**
     * Rejects positions outside mTitleList. Until getTitleList has run the list is empty and every
     * position is ignored. The sort index is kept across the switch.
     */
    public void switchTitle(int position) {
        //标题切换
        if (position < 0 || position >= mTitleList.size()) {
            return;
        }
        mView.showLoadingView();
        mTitleIndex = position;
        MobileListFilter titleBean = mTitleList.get(position);
        mView.setPageTitle(titleBean.getName());
        refreshFollowUpData();
    }

    /**
     * The upper bound 3 equals the size of each sort list.
     */
    public void switchOrderType(int position) {
        //排序切换
        //0，修改时间
        //1，创建时间
        //2，完成时间（未完成为开始时间）
        if (position < 0 || position >= 3) {
            return;
        }
        mView.showLoadingView();
        mOrderIndex = position;

        MobileListFilter orderBean;
        if (1 == mTitleIndex) {
            //已完成 finished=1
            orderBean = mFinishOrderTypeList.get(position);
        } else {
            //未完成 finished=0
            orderBean = mMemoOrderTypeList.get(position);
        }

        mView.setOrderType(orderBean.getName());
        mStartIndex = 0;
        refreshFollowUpData();
    }

    /**
     * Tags each field of mFilterList with section 2 if a field of the same name is displayed,
     * otherwise 3, then opens the selection page with the full list. It needs mFilterList to be
     * loaded.
     */
    public void selectFilter() {
        //处理筛选项选中
        for (int i = 0; i < mFilterList.size(); i++) {
            CustomizableLayoutField filterBean = mFilterList.get(i);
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
     * Opens the value search page with the lookup metadata of the displayed field at that
     * position. Positions outside mDisplayList are ignored.
     */
    public void searchDataByType(int position) {
        if (position < 0 || position >= mDisplayList.size()) {
            return;
        }
        CustomizableLayoutField filterType = mDisplayList.get(position);
        mView.startSearchDataPage(filterType.getFieldName(), filterType.getLookupEntity(), filterType.getLookupShowFields(), filterType.getFieldMapping());
    }

    /**
     * Returns the column the current sort uses: modifiedOn, createdOn, or endTime for the finished
     * title and beginTime for the unfinished one.
     */
    public String getSearchByTime() {
        return mTitleIndex == 1 ? mFinishOrderTypeList.get(mOrderIndex).getDataTag() : mMemoOrderTypeList.get(mOrderIndex).getDataTag();
    }

    /**
     * Reselecting the current type is ignored, so it causes no reload. It needs mEventItem to be
     * loaded, because its size bounds the position.
     */
    public void switchFollowType(int position) {
        //按活动类型切换
        if (position == mFollowUpTypeIndex) {
            return;
        }
        if (position < 0 || position >= mEventItem.size()) {
            return;
        }
        mView.showLoadingView();
        CreateEventItemInfo followUpType = mEventItem.get(position);
        mView.setFollowType(followUpType.getMenuLabel());
        mStartIndex = 0;
        mFollowUpTypeIndex = position;
        refreshFollowUpData();
    }

    /**
     * Removes the first row whose activityId matches, then redraws with a null entity. activityId
     * must be non-null because equals is called on it.
     */
    public void deleleActivityFromAdapterById(String activityId) {
        // The size is cached, but the loop breaks right after the one removal, so the shorter list
        // is never indexed past its end.
        for (int i = 0, size = mFollowUpData.size(); i < size; i++) {
            Map<String, String> map = mFollowUpData.get(i);
            if (activityId.equals((map.get("activityId")))) {
                mFollowUpData.remove(i);
                break;
            }
        }
        if (mFollowUpData.isEmpty()) {
            mView.showEmptyView();
        } else {
            mView.showFollowUpData(mFollowUpData, null);
        }
    }

    /**
     * Returns the live row map, so callers that change it also change what the view shows. Returns
     * null when the row is no longer loaded, for example after a refresh.
     */
    public Map<String, String> findClickedActivityDatatMapObjec(String activityId) {
        Map<String, String> dataMapObj = null;
        //1.先找到匹配的map
        for (Map<String, String> map : mFollowUpData) {
            if (activityId.equals((map.get("activityId")))) {
                dataMapObj = map;
                break;
            }
        }
        return dataMapObj;
    }

    public boolean getWriteActivityFlag() {
        return mWriteFlag;
    }

    /**
     * Checks the comment privilege against this one activity. When the answer keyed 307 is true it
     * jumps to the comment page with the id under "eventMsgParam"; otherwise it shows a
     * no-privilege toast.
     */
    public void setCommentPrivileges(final String activityId, int systemType, int commentCount) {
        List<Integer> pCodeList = new ArrayList<Integer>();
        pCodeList.add(Privileges.ALLOW_COMMENT.getCode());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId", activityId);
        OkHttpUtil.post(mAct, "mobileApp/checkPrivilegesOn", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mAct.getString(R.string.request_data_wrong));
                    return;
                }
                Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                });
                mAllowCommentFlag = mapData.get(307);
                if (mAllowCommentFlag) {
                    mView.showPageJump("eventMsgParam", activityId);
                } else {
                    mView.showToastMsg(mAct.getString(R.string.no_privileges));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });

    }

    /**
     * Creates a like record. The row is updated locally only when likeFlag is "1": it stores the
     * new record's entityId as myLikeId, which deleteLikeData later sends.
     */
    public void addLikeData(final String activityId, final String likeFlag) {
        //点赞
        Map<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("objectId", activityId);
        // The flag sent to the server is always 1, whatever likeFlag the caller passed.
        entityMap.put("flag", String.valueOf(1));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", likeEntityName);
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        OkHttpUtil.post(mAct, "mobileApp/createRelatedActivity", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> response = GsonUtil.gsonToMaps(result);
                Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
                if (likeFlag.equals("1")) {
                    if (curDmo != null) {
                        curDmo.put("myLikeFlag", "1");
                        curDmo.put("myLikeId", response.get("entityId"));
                        // likeCount is kept as a string, so it is parsed and rewritten, for
                        // example "4" becomes "5".
                        curDmo.put("likeCount", String.valueOf(Integer.valueOf(curDmo.get("likeCount")) + 1));
                        mView.updateFollowData();
                    }

                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });

    }

    /**
     * Deletes the like record given by myLikeId. The row is updated locally only when likeFlag is
     * "0".
     */
    public void deleteLikeData(final String activityId, final String likeFlag, final String myLikeId) {
        //取消点赞
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", likeEntityName);
        params.put("entityId", myLikeId);

        OkHttpUtil.post(mAct, "mobileApp/deleteRelatedActivity", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
                if (likeFlag.equals("0")) {
                    if (curDmo != null) {
                        // The decrement stops at zero: "3" becomes "2", but "0" stays "0".
                        if (Integer.valueOf(curDmo.get("likeCount")) >= 1) {
                            curDmo.put("likeCount", String.valueOf(Integer.valueOf(curDmo.get("likeCount")) - 1));
                        }
                        curDmo.put("myLikeFlag", "0");
                        mView.updateFollowData();
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });

    }

    /**
     * Shows a reminder menu and maps the picked label to minutes before the activity: 0, 5, 10,
     * 30, 60, 120, 360, 1440 or 2880.
     */
    public void setWarnTimeShow(String activityId, String createdBy, Map<String, String> dataMapObj, View view) {
        // LinkedHashMap keeps insertion order, so the menu lists the options in this order. Each
        // key and value is the same label, and the clicked view's tag is compared against the
        // labels.
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {   put(mAct.getString(R.string.event_activity_not_warn), mAct.getString(R.string.event_activity_not_warn));
                put(mAct.getString(R.string.event_activity_not_on_time), mAct.getString(R.string.event_activity_not_on_time));
                put(mAct.getString(R.string.event_activity_before_five_mini), mAct.getString(R.string.event_activity_before_five_mini));
                put(mAct.getString(R.string.event_activity_before_ten_mini), mAct.getString(R.string.event_activity_before_ten_mini));
                put(mAct.getString(R.string.event_activity_before_half_mini), mAct.getString(R.string.event_activity_before_half_mini));
                put(mAct.getString(R.string.event_activity_before_1hour), mAct.getString(R.string.event_activity_before_1hour));
                put(mAct.getString(R.string.event_activity_before_2hour), mAct.getString(R.string.event_activity_before_2hour));
                put(mAct.getString(R.string.event_activity_before_6hour), mAct.getString(R.string.event_activity_before_6hour));
                put(mAct.getString(R.string.event_activity_before_one_day), mAct.getString(R.string.event_activity_before_one_day));
                put(mAct.getString(R.string.event_activity_before_two_day), mAct.getString(R.string.event_activity_before_two_day));
            }
        };
        QuickActionMenuBuilder.showMenu(mAct, view, menuItemsMap, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The "not warn" item does nothing. The on-time item (0 minutes) skips the creator
                // check that every other option applies.
                if (!v.getTag().equals(mAct.getString(R.string.event_activity_not_warn))) {
                    if (v.getTag().equals(mAct.getString(R.string.event_activity_not_on_time))) {
                        setWarnTime(activityId, 0, dataMapObj);
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_five_mini))) {
                        // Only the activity's creator may set a reminder with a lead time. Other
                        // users get a toast and no request is sent.
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 5, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_ten_mini))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 10, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_half_mini))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 30, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_1hour))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 60, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_2hour))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 120, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_6hour))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 360, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_one_day))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 1440, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    } else if (v.getTag().equals(mAct.getString(R.string.event_activity_before_two_day))) {
                        if (createdBy.equals(WiseApplication.getUserId_2())) {
                            setWarnTime(activityId, 2880, dataMapObj);
                        } else {
                            DialogUtil.showToast(mAct, R.string.event_list_inform_status_change_warn);
                        }
                    }
                }
            }
        });
    }


    /**
     * Checks that the reminder still lies in the future before sending it. The reference time is
     * beginTime for unfinished rows and endTime for finished ones, and it is always beginTime when
     * systemTypeCode is 6.
     */
    private void setWarnTime(String activityId, int reminderMinutes, Map<String, String> dataMapObj) {
        // 提醒时间,分钟为单位
        String showTime = null;
        String currentTime = TimeUtil.mCurrentTime();
        final String reminderMinuContent = String.valueOf(reminderMinutes);
        int systemCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
        String finished = dataMapObj.get("finished");
        if (finished.equals("0")) {//未完成
            showTime = dataMapObj.get("beginTime");
        } else if (finished.equals("1")) {//已完成
            showTime = dataMapObj.get("endTime");
        }
        if (systemCode == 6) {
            String s = dataMapObj.get("endTime");
            showTime = dataMapObj.get("beginTime");
        }
        final long planTimeContent = TimeUtil.parseWarnTime(showTime).getTime();
        long currentTimeContent = TimeUtil.parseWarnTime(currentTime).getTime();
        // For example, beginTime 10:00 and now 9:50: 5 minutes gives 9:55, which is after now, so
        // the request is sent; 30 minutes gives 9:30 and shows event_warn_time instead.
        if (planTimeContent > currentTimeContent) {
            // Computed in long milliseconds: minutes times 60 times 1000.
            long reminderMinuTime = planTimeContent - ((long) reminderMinutes * 60 * 1000);
            if (reminderMinuTime > currentTimeContent) {
                setWarnTimeRequest(activityId, reminderMinuContent);
            } else {
                DialogUtil.showToast(mAct, R.string.event_warn_time);
            }
        } else {
            // The reference time is already at or before now, so no reminder can fire.
            DialogUtil.showToast(mAct, R.string.event_activity_finishTime_warn);
        }
    }

    /**
     * Sends an update of reminderMinutes for the activity. Only a response without an error node
     * changes the local row; error responses are otherwise ignored.
     */
    private void setWarnTimeRequest(final String activityId, final String reminderMinuContent) {

        Map<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("activityId", activityId);
        entityMap.put("reminderMinutes", reminderMinuContent);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        OkHttpUtil.post(mAct, "mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
                    if (curDmo != null) {
                        curDmo.put("reminderMinutes", reminderMinuContent);
                        mView.updateFollowData();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mAct, errorMsg);
            }
        });
    }

    /**
     * Server event types without the "All" entry. The list is empty until initFollowUpType
     * succeeds.
     */
    public List<CreateEventItemInfo> getFollowTypes() {
        return mCreateItem;
    }


    /**
     * Applies the field ids chosen on the selection page. A non-empty id list is cached under the
     * same key initFilterCondition reads, so the choice survives restarts. An empty list restores
     * the first five fields and leaves the cache unchanged.
     */
    public void resetFilterList(Intent data) {
        //重置筛选项数据
        if (data == null) {
            return;
        }
        if (data.getExtras() != null) {
            String ids = data.getExtras().getString("select_ids");
            if (mFilterList != null && mFilterList.size() > 0) {
                // The display list is rebuilt from mFilterList objects, so fields chosen again
                // keep whatever selections they already held.
                mDisplayList.clear();
                if (TextUtils.isEmpty(ids)) {
                    if (mFilterList.size() > 5) {
                        mDisplayList.addAll(mFilterList.subList(0, 5));
                    } else {
                        mDisplayList.addAll(mFilterList);
                    }
                } else {
                    //保存id
                    try {
                        DBManage.getInstance().saveCache("crm_filter_condition", String.valueOf(mModuleType), ids);
                    } catch (DbException e) {
                    }
                    for (int i = 0; i < mFilterList.size(); i++) {
                        CustomizableLayoutField bean = mFilterList.get(i);
                        DebugUtil.print_e(i + "---------" + bean.getFieldName());
                        if (containsFieldName(ids, bean.getFieldName())) {
                            mDisplayList.add(bean);
                        }
                    }
                }

                mView.showFilterConditionView(mDisplayList);
            }
        }
    }

    /**
     * Applies a value picked on the search page to the displayed field of the same name. It marks
     * the field selected so that the next formatRequestCondition includes it. It does not reload
     * the list itself.
     */
    public void operationResultData(Intent data) {
        //筛选结果解析

        if (data != null) {
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            HashMap serializableExtra = (HashMap) data.getSerializableExtra("backfillData");

            for (CustomizableLayoutField filterType : mDisplayList) {
                if (filterType.getFieldName().equals(field)) {
                    // An empty idValue leaves the field untouched, so a blank return does not wipe
                    // an earlier selection.
                    if (idValue == null || "".equals(idValue)) {
                        continue;
                    }
                    filterType.setValue(fieldValue);
                    filterType.setValueId(idValue);
                    filterType.setHasSelected(true);
                }
            }
            mView.showFilterConditionView(mDisplayList);
        }
    }
}
