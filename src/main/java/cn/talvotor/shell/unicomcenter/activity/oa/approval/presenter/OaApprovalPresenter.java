/*
 * Runs the approval list screen. It holds the loaded rows, the chosen category out of three
 * entries, the chosen order out of two entries and the filter selections, and pushes each change
 * to the IOaApprovalView it was built with. initBaseView must run first, because it builds the
 * category and order lists and loads the filter types. After that, changing category reloads the
 * filters, and a filter reload, order change or filter submit restarts paging at page 1 through
 * requestApprovalList. Request parameters come from the selected lists inside mDisplayTypes, while
 * mSelectedItems feeds the selected-filter bar; submitter and department picker results come back
 * through formatCommonSubmitter and formatDepts.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalOrderBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FilterTypeFactory;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalView;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.ApprovalSortBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterChildBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.BelowActionbarPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Context given to the constructor is cast to Activity for the network call and for the search
 * screen, so it must be an Activity or those calls throw ClassCastException.
 */
public class OaApprovalPresenter {

    private IOaApprovalView mOaApprovalView;
    private Context mCtx;
    /**
     * Users currently held by the submitter filter. addCommonSubmitter rebuilds this list from the
     * item's values, and formatCommonSubmitter compares it with the picker result to find users
     * that were dropped.
     */
    protected List<Contact> mCommonSubUsers = new ArrayList<Contact>();
    /**
     * Id of the filter item whose submitter picker is open. formatCommonSubmitter sets it to null
     * once it finds the matching item, so one picker result is applied at most once.
     */
    private String mAddSubmitterItemId;
    /**
     * Same role as mAddSubmitterItemId, for the department picker handled by formatDepts.
     */
    private String mAddDeptItemId;

    public OaApprovalPresenter(Context ctx, IOaApprovalView oaApprovalView) {
        this.mCtx = ctx;
        this.mOaApprovalView = oaApprovalView;
    }

    /**
     * Next page to request. It is reset to 1 by recoverDataList, raised only after a successful
     * page, and compared with each response's page to drop stale replies.
     */
    private int mPageNo = 1;
    /**
     * Index into mSortList (0 to 2). It also selects the filter types and the "type" request
     * parameter.
     */
    private int mSelectedTitleIndex = 0;
    /**
     * Index into mOrderList, sent as the "orderType" request parameter.
     */
    private int mSelectedOrderIndex = 0;

    /**
     * Rows gathered across pages: a page 1 reply replaces them and later pages append to them.
     */
    private List<ApprovalItemBean> mApprovalList = new ArrayList<ApprovalItemBean>();

    private List<ApprovalSortBean> mSortList = new ArrayList<ApprovalSortBean>();

    private List<ApprovalOrderBean> mOrderList = new ArrayList<ApprovalOrderBean>();
    
    /**
     * Builds the three category entries, each with an id equal to its position, and shows the
     * current one as the title. mSelectedTitleIndex must already be 0 to 2, or the lookup at the
     * end throws.
     */
    private void initApprovalSort() {
        mSortList.clear();
        ApprovalSortBean mMySubSort = new ApprovalSortBean();
        mMySubSort.setId(0);
        mMySubSort.setName(mCtx.getString(R.string.work_apply_my_submit));//我提交的
        mMySubSort.setSelect(false);
        mSortList.add(mMySubSort);

        ApprovalSortBean mMeApprovalSort = new ApprovalSortBean();
        mMeApprovalSort.setId(1);
        mMeApprovalSort.setName(mCtx.getString(R.string.work_apply_to_me));
        mMeApprovalSort.setSelect(true);
        mSortList.add(mMeApprovalSort);

        ApprovalSortBean mMeReleteSort = new ApprovalSortBean();
        mMeReleteSort.setId(2);
        mMeReleteSort.setName(mCtx.getString(R.string.work_apply_for_me));
        mMeReleteSort.setSelect(false);
        mSortList.add(mMeReleteSort);

        mOaApprovalView.setTopTitleArrowDow(mSortList.get(mSelectedTitleIndex).getName());
    }

    /**
     * Only stores the index; the title, filters and list are not refreshed here.
     */
    public void setSelectedTitleIndex(int selectedSortIndex) {
        this.mSelectedTitleIndex = selectedSortIndex;
    }

    public int getSelectedTitleIndex() { return mSelectedTitleIndex; }

    /**
     * Returns a new map built from the current filter selections; it does not include the paging,
     * type or order parameters.
     */
    public HashMap<String, String> getFilterConditionParam() {
        return getFilterCondition();
    }

    /**
     * Builds the two order entries and resets the chosen order to the first one, so calling this
     * again drops an earlier order choice.
     */
    private void initOrderList() {
        mOrderList.clear();
        ApprovalOrderBean timeOrder = new ApprovalOrderBean();
        timeOrder.setId(0);
        timeOrder.setName(mCtx.getString(R.string.message_search));
        mOrderList.add(timeOrder);

        ApprovalOrderBean updateOrder = new ApprovalOrderBean();
        updateOrder.setId(1);
        updateOrder.setName(mCtx.getString(R.string.common_update));
        mOrderList.add(updateOrder);

        mSelectedOrderIndex = 0;
        mOaApprovalView.setOrderText(mOrderList.get(0).getName());
    }
    
    /**
     * Shows the title with an upward arrow while the category popup is open; the click handler
     * turns it back to a downward arrow.
     */
    public void selectSortType() {
        mOaApprovalView.setTopTitleArrowUp(mSortList.get(mSelectedTitleIndex).getName());
        mOaApprovalView.showSelectIndexWindow(mSortList, mSelectedTitleIndex, new BelowActionbarPopupWindow.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Picking the same category again does nothing; a new one reloads the filter
                // types, which clears all selections and loads page 1.
                if(mSelectedTitleIndex != position) {
                    mSelectedTitleIndex = position;
                    mOaApprovalView.setTopTitleArrowDow(mSortList.get(position).getName());
                    getFilterTypes();
                }
            }
        });
    }

    public void selectOrderType() {
        // Closes the filter popup first so the order popup is not stacked on top of it.
        mOaApprovalView.hideFilterWindow();
        mOaApprovalView.showOrderSelectWindow(mOrderList, mSelectedOrderIndex, new BelowActionbarPopupWindow.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Only a real change of order is applied, and it reloads the list from page 1.
                if(position >= 0 && position <= mOrderList.size() && mSelectedOrderIndex != position) {
                    mSelectedOrderIndex = position;
                    mOaApprovalView.setOrderText(mOrderList.get(position).getName());
                    recoverDataList();
                }
            }
        });
    }

    /**
     * Resetting to page 1 makes the success handler clear the old rows before adding the new ones.
     */
    public void recoverDataList() {
        mPageNo = 1;
        requestApprovalList(mPageNo);
    }

    /**
     * Loads the next page: after a success mPageNo already points one past the last page loaded.
     */
    public void requestApprovalList() {
        requestApprovalList(mPageNo);
    }

    public void requestApprovalList(final int pageNo) {

        //如果为空,则显示查询中...
        if(mApprovalList == null || mApprovalList.isEmpty()) {
            mOaApprovalView.showLoadingView();
        }

        HashMap<String, String> paramMap = getFilterCondition();
        paramMap.put("currentPage", String.valueOf(pageNo));
        // Category index maps to the server type: 0 gives "1", 1 gives "2", and 2 gives "4" rather
        // than "3".
        if(mSelectedTitleIndex == 2) {
            paramMap.put("type","4");
        } else {
            paramMap.put("type", String.valueOf(mSelectedTitleIndex + 1));
        }
        paramMap.put("orderType", String.valueOf(mSelectedOrderIndex));

        OkHttpUtil.post((Activity) mCtx, "sungoinoa/approval/approvalDataGrid",paramMap, new OkHttpResponseListener() {
            @Override
            public void onSuccess(final String result) {
                try {
                    // Stale guard: a reply is used only if its page still equals mPageNo. Example:
                    // page 2 is loading (mPageNo 2) when the user changes order, so mPageNo
                    // becomes 1 and page 1 is requested; the page 2 reply then fails 2 == 1 and is
                    // ignored.
                    if (pageNo == mPageNo) {
                        ApprovalListBean approvalBean = GsonUtil.gsonToBean(result, ApprovalListBean.class);
                        if (approvalBean.getStatus() == 0) {
                            if (pageNo == 1) {
                                mApprovalList.clear();
                            }
                            if (approvalBean.getLs() != null) {
                                mApprovalList.addAll(approvalBean.getLs());
                            }
                            // A page with fewer than 20 rows, or none, is treated as the last one
                            // and load-more is turned off.
                            if(approvalBean.getLs() != null && approvalBean.getLs().size() >= 20){
                                mOaApprovalView.setLoadMoreAble(true);
                            }else{
                                //没有更多,将上拉加载隐藏
                                mOaApprovalView.setLoadMoreAble(false);
                            }
                            // Raised only on success, so a failed page is requested again with the
                            // same number.
                            mPageNo++;
                            switchShowView();
                        }else{
                            // On a non-zero status the error text is shown, falling back to desc
                            // when the error is empty.
                            if(TextUtils.isEmpty(approvalBean.getError())){
                                mOaApprovalView.showToastMessage(approvalBean.getDesc());
                            }else{
                                mOaApprovalView.showToastMessage(approvalBean.getError());
                            }
                            switchShowView();
                        }
                    }
                } catch (Exception e){
                    // A parse failure or any other exception while handling the reply shows the
                    // network error and keeps whatever rows are already held.
                    mOaApprovalView.showToastMessage(mCtx.getString(R.string.net_error_tip));
                    switchShowView();
                } finally {
                    // Because this is in finally, the indicators also stop for stale replies that
                    // were otherwise ignored.
                    mOaApprovalView.stopRefresh();  //当获取数据完成的时候停止刷新
                    mOaApprovalView.stopLoadMore(); //停止加载更多
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mOaApprovalView.showToastMessage(mCtx.getString(R.string.net_error_tip));
                // mPageNo is unchanged on failure, so the indicators stop only if this request is
                // still the current page.
                if (pageNo == mPageNo) {
                    mOaApprovalView.stopRefresh();  //当获取数据完成的时候停止刷新
                    mOaApprovalView.stopLoadMore(); //停止加载更多
                }
            }
        });

    }

    /**
     * After a new approval is created, switches to the first category and reloads its filters; if
     * that category is already selected, nothing is reloaded here.
     */
    public void onApprovalCreateFinished() {
        if (mSelectedTitleIndex != 0) {
            mSelectedTitleIndex = 0;
            mOaApprovalView.setTopTitleArrowDow(mSortList.get(0).getName());
            getFilterTypes();
        }
    }

    public void addCommonSubmitter(FilterParentBean item) {
        // Remembers which filter item the picker is for, so formatCommonSubmitter can find it when
        // the result returns.
        this.mAddSubmitterItemId = item.getId();
        if(item.getValues() == null || item.getValues().size() == 0){
            mOaApprovalView.startMultiSubmitter();
        }else{
            // Rebuilt from the item's current values, so the diff in formatCommonSubmitter
            // compares against what the filter actually holds.
            mCommonSubUsers = new ArrayList<>();
            mCommonSubUsers.clear();
            for (int i = 0; i < item.getValues().size(); i++){
                Contact user = new Contact();
                user.setUserId(item.getValues().get(i).getId());
                user.setUserName(item.getValues().get(i).getName());
                user.setMyAvatar(item.getValues().get(i).getIcon());
                mCommonSubUsers.add(user);
            }

            mOaApprovalView.startEditOwnerActivity(mCommonSubUsers);
        }

    }

    public void addCommonDepartments(FilterParentBean item) {
        // Only the pending item id is recorded; the result is applied in formatDepts.
        this.mAddDeptItemId = item.getId();
        mOaApprovalView.startMultiDepartment();
    }

    private void switchShowView() {

        // Shows the rows if any are loaded, otherwise the empty view.
        if (mApprovalList != null && mApprovalList.size() > 0) {
            mOaApprovalView.showApprovalList(mApprovalList, mSelectedTitleIndex);
        } else {
            mOaApprovalView.showEmptyView();
        }
    }

    public void selectApprovalByPosition(int position) {
        // Positions outside the loaded rows are ignored.
        if (position < 0 || position >= mApprovalList.size()) {
            return;
        }
        ApprovalItemBean approval = mApprovalList.get(position);

        mOaApprovalView.startApprovalDetailActivity(approval.getApprovalId());
    }

    public String getCurTitle() {
        return mSortList.get(mSelectedTitleIndex).getName();
    }

    /**
     * Selections shown in the filter bar. Each is a FilterParentBean with its chosen children in
     * getSelectedList.
     */
    private List<FilterParentBean> mSelectedItems = new ArrayList<FilterParentBean>();//选中的筛选条件

    /**
     * Filter types returned by FilterTypeFactory for the current category.
     */
    private List<FilterParentBean> mCurTitleTypes = new ArrayList<FilterParentBean>();
    /**
     * Filter types given to the filter popup; their selected lists are what getFilterCondition
     * sends.
     */
    private List<FilterParentBean> mDisplayTypes = new ArrayList<FilterParentBean>();

    /**
     * Copies the types into mDisplayTypes and hands them to the view. An empty or null list leaves
     * mDisplayTypes unchanged, but the list reload at the end runs in every case.
     */
    private void fillFilterView(List<FilterParentBean> list) {
        if (list != null && list.size() > 0) {
            mDisplayTypes.clear();

            for(int i = 0; i < list.size(); i++) {
                FilterParentBean item = list.get(i);
                // Search type 3 items get an "add" label. Each "选择" is stripped from the name and
                // a single one is placed after "+", so a name "选择A" becomes "+选择A" rather than
                // "+选择选择A".
                if(item.getSearchType() == 3) {
                    if(item.getItemName().contains("选择")) {
                        item.setEditChildCondition("+选择" + item.getItemName().replace("选择", ""));
                    } else {
                        item.setEditChildCondition("+选择" + item.getItemName());
                    }
                }
                mDisplayTypes.add(item);
            }

            mOaApprovalView.fillFilterData(mDisplayTypes);
        }

        recoverDataList();
    }

    /**
     * Removes one child chosen from the filter bar, identified by its parent and child ids, then
     * syncs the matching display type. The list is not reloaded here.
     */
    public void deleteFilterItemFromBar(String parentId, String childId) {
        boolean outCircle = false;
        if(mSelectedItems != null) {
            FilterParentBean editBean = null;
            for(int i = 0; i < mSelectedItems.size(); i++) {
                if(mSelectedItems.get(i).getId().equals(parentId) && mSelectedItems.get(i).getSelectedList() != null) { //如果父ID相等

                    for(int j = 0; j < mSelectedItems.get(i).getSelectedList().size(); j++) {
                        FilterChildBean fcBean = mSelectedItems.get(i).getSelectedList().get(j);
                        if(fcBean.getId().equals(childId)) {  //如果子ID也相等
                            mSelectedItems.get(i).getSelectedList().remove(fcBean);
                            editBean = mSelectedItems.get(i);
                            // The parent is dropped from the bar when no child is left, or when
                            // the first remaining child has an empty id; getFilterCondition skips
                            // empty ids in the same way.
                            if(editBean.getSelectedList().size() < 1 || TextUtils.isEmpty(editBean.getSelectedList().get(0).getId())) {
                                mSelectedItems.remove(i);
                            }
                            outCircle = true;
                            break;
                        }
                    }
                }
                // Stops the outer loop once a child is removed, so no scan continues over a list
                // that may just have shrunk.
                if(outCircle) {
                    break;
                }
            }

            mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
            if(editBean != null) {
                // Copies the edited selection into the display type with the same id, because
                // getFilterCondition reads mDisplayTypes and not mSelectedItems.
                for(FilterParentBean fpBean : mDisplayTypes) {
                    if(fpBean.getId().equals(editBean.getId())) {
                        fpBean.setSelectedList(editBean.getSelectedList());
                        mOaApprovalView.updateFilterData(mDisplayTypes);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Single-choice selection. It replaces the stored children of each entry with the same id, or
     * removes those entries when the click cleared the choice; the i-- keeps the scan from
     * skipping the entry after a removal.
     */
    public void selectRadioItem(FilterParentBean clickBean) {
        if(clickBean != null) {
            boolean hasObj = false;
            for(int i = 0; i < mSelectedItems.size(); i++) {
                FilterParentBean bean = mSelectedItems.get(i);
                if(bean.getId().equals(clickBean.getId())) {
                    hasObj = true;
                    if(clickBean.getSelectedList() != null && clickBean.getSelectedList().size() != 0) {
                        bean.setSelectedList(clickBean.getSelectedList());
                    } else {
                        mSelectedItems.remove(i);
                        i--;
                    }
                }
            }
            if(!hasObj) {
                mSelectedItems.add(clickBean);
            }
            mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
        }
    }

    public void selectMultiItem(FilterParentBean selectBean) {
        if(selectBean != null) {
            // Unlike selectRadioItem, this stops at the first entry with a matching id. A
            // non-empty selection replaces that entry's children and an empty one removes the
            // entry.
            if(mSelectedItems.size() >= 1) {
                boolean hasObj = false;
                for(int i = 0; i < mSelectedItems.size(); i++) {
                    FilterParentBean item = mSelectedItems.get(i);
                    if(item.getId().equals(selectBean.getId())) {
                        hasObj = true;
                        if(selectBean.getSelectedList() != null && selectBean.getSelectedList().size() != 0) {
                            item.setSelectedList(selectBean.getSelectedList());
                        } else {
                            mSelectedItems.remove(i);
                        }
                        break;
                    }
                }
                if(!hasObj) {
                    mSelectedItems.add(selectBean);
                }
            } else {
                mSelectedItems.add(selectBean);
            }
            mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
        }
    }

    /**
     * Same merge as selectMultiItem: replace the first matching entry's children, remove the entry
     * when the selection is empty, or append the new selection.
     */
    public void selectCustomItem(FilterParentBean selectBean) {
        if(selectBean != null) {
            boolean hasObj = false;
            for(int i = 0; i < mSelectedItems.size(); i++) {
                FilterParentBean bean = mSelectedItems.get(i);
                if(bean.getId().equals(selectBean.getId())) {
                    hasObj = true;
                    if(selectBean.getSelectedList() != null && selectBean.getSelectedList().size() != 0) {
                        bean.setSelectedList(selectBean.getSelectedList());
                    } else {
                        mSelectedItems.remove(i);
                    }
                    break;
                }
            }
            if(!hasObj) {
                mSelectedItems.add(selectBean);
            }

            mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
        }
    }

    /**
     * A range of start 0 and end 5 is the untouched default and counts as no filter. Example:
     * start 0, end 5 removes any stored entry; start 1, end 5 stores or updates it.
     */
    public void selectRangeItem(FilterParentBean filterBean) {
        if(filterBean != null) {

            boolean hasExist = false;

            for(int i = 0; i < mSelectedItems.size(); i++) {
                FilterParentBean bean = mSelectedItems.get(i);
                if(bean.getId().equals(filterBean.getId())) {
                    hasExist = true;
                    if(filterBean.getSelectedList() != null && filterBean.getSelectedList().size() != 0
                            && (filterBean.getStartIndex() != 0 || filterBean.getEndIndex() != 5)) {
                        bean.setSelectedList(filterBean.getSelectedList());
                        bean.setStartIndex(filterBean.getStartIndex());
                        bean.setEndIndex(filterBean.getEndIndex());
                    } else {
                        mSelectedItems.remove(i);
                        i--;
                    }
                }
            }

            if(!hasExist && (filterBean.getStartIndex() != 0 || filterBean.getEndIndex() != 5)) {
                mSelectedItems.add(filterBean);
            }

            mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
        }
    }

    /**
     * Clears all selections and puts ranges back to the 0 to 5 default that selectRangeItem
     * ignores. The list is not reloaded until submitSelectedFilter.
     */
    public void resetSelectedItem() {
        mSelectedItems.clear();
        if(mDisplayTypes != null) {
            for(FilterParentBean fpBean : mDisplayTypes) {
                if(fpBean.getSelectedList() != null) {
                    fpBean.getSelectedList().clear();
                }
                fpBean.setStartIndex(0);
                fpBean.setEndIndex(5);
            }
            mOaApprovalView.updateFilterData(mDisplayTypes);
        }
        mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
    }

    /**
     * Leaves delete mode, closes the popup, and reloads from page 1 with the current selections.
     */
    public void submitSelectedFilter() {
        mOaApprovalView.changeFilterBarDeleteMode(false);
        mOaApprovalView.hideFilterWindow();
        recoverDataList();
    }

    /**
     * Builds one parameter per display type that has a selection, with the key from
     * FilterTypeFactory.getKey. For example, child ids "3", "" and "7" give "3,7", because empty
     * ids are skipped and the trailing comma is cut off. A value that ends up empty adds no key.
     */
    public HashMap<String, String> getFilterCondition() {
        HashMap<String, String> params = new HashMap<String, String>();
        if(mDisplayTypes != null) {
            for(FilterParentBean parent : mDisplayTypes) {

                if(parent.getSelectedList() != null && parent.getSelectedList().size() > 0) {
                    String key = FilterTypeFactory.getKey(parent.getItemName());
                    String value = "";
                    for(FilterChildBean child : parent.getSelectedList()) {
                        // Search type 99 sends the first child's name as is, instead of ids.
                        if(parent.getSearchType() == 99) {
                            value = child.getName();
                            break;
                        } else {
                            if(!TextUtils.isEmpty(child.getId())) {//用户选项不为空时才上传数据
                                value += child.getId() + ",";
                            }
                        }
                    }
                    if(value.endsWith(",")) {
                        value = value.substring(0, value.length() - 1);
                    }

                    if(!TextUtils.isEmpty(value)) { //如果用户选项不为空才上传
                        params.put(key, value);
                    }
                }
            }
        }
        return params;
    }

    private void getFilterTypes() {
        // Clears the display types, the selections and the submitter users, and shows the emptied
        // state before the new types are loaded.
        mDisplayTypes.clear();

        mSelectedItems.clear();
        mCommonSubUsers.clear();
        mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
        mOaApprovalView.fillFilterData(mDisplayTypes);

        mCurTitleTypes.clear();
        // Filter types are looked up by the category index written as a string; fillFilterView
        // then reloads page 1.
        mCurTitleTypes.addAll(FilterTypeFactory.getTypes(String.valueOf(mSelectedTitleIndex)));
        fillFilterView(mCurTitleTypes);
    }

    /**
     * Order matters: the title index must be set before initApprovalSort reads it, and
     * getFilterTypes runs last because it triggers the first list request.
     */
    public void initBaseView(int titleIndex) {
        setSelectedTitleIndex(titleIndex);
        mOaApprovalView.setFilterItemEditAble(false);
        initApprovalSort();
        initOrderList();
        //填充顶部筛选条件
        getFilterTypes();
    }

    /**
     * Applies the submitter picker result to the pending type-3 filter item. It drops users the
     * picker left out (only for requestCode 4) and adds newly picked ones to both the item's
     * values and its selection, then merges the item into mSelectedItems.
     */
    public void formatCommonSubmitter(Intent data, int requestCode) {
        if (data != null) {
            List<Contact> backSubUsers = (List<Contact>) data.getSerializableExtra("contact_result");
            List<FilterChildBean> childValues = null;
            FilterParentBean subBean = null;
            for (FilterParentBean fBean : mDisplayTypes){
                if (fBean.getSearchType() == 3 && fBean.getId().equals(mAddSubmitterItemId)){
                    subBean = fBean;
                    childValues = fBean.getValues();
                    mAddSubmitterItemId = null;
                    break;
                }
            }

            // Continues only if the pending item was found; finding it also cleared
            // mAddSubmitterItemId.
            if (mAddSubmitterItemId == null && subBean != null) {

                if (backSubUsers != null && backSubUsers.size() > 0) { //回调不为空

                    String deleteIds = "";
                    int j = 0;
                    int count = 0;
                    // Diff between the previous users and the picker result. A matched user is
                    // removed from backSubUsers; the count check is true only when no match was
                    // found. Example: previous A and B, returned B and C: for A, count reaches 2,
                    // which equals size 2, so A is deleted; for B, B is matched and removed,
                    // leaving C.
                    for (j = 0; j < mCommonSubUsers.size(); j++){
                        count = 0;
                        for (int i = 0; i < backSubUsers.size(); i++){
                            if (mCommonSubUsers.get(j).getUserId().equals(backSubUsers.get(i).getUserId())){
                                backSubUsers.remove(i);
                                count --;
                                break;
                            }else {
                                count ++;
                            }
                        }

                        // Deletion happens only for requestCode 4; other codes only add the new
                        // users.
                        if (count == backSubUsers.size() && requestCode == 4) {
                            deleteIds += mCommonSubUsers.get(j).getUserId() + ",";
                            mCommonSubUsers.remove(j);
                            j --;
                        }
                    }

                    if (childValues == null) {
                        childValues = new ArrayList<FilterChildBean>();
                    }else {

                        for (int i = 0; i < childValues.size(); i++) {
                            // deleteIds is a comma-ended list like "5,11,". Checking the prefix or
                            // ",id," makes id "1" not match inside "11,".
                            if (deleteIds.startsWith(childValues.get(i).getId() + ",") || deleteIds.contains("," + childValues.get(i).getId() + ",")) {
                                childValues.remove(i);
                                i --;
                            }
                        }
                    }
                    
                    if (subBean.getSelectedList() != null) {
                        for (int i = 0; i < subBean.getSelectedList().size(); i ++) {
                            if (deleteIds.startsWith(subBean.getSelectedList().get(i).getId() + ",") || deleteIds.contains("," + subBean.getSelectedList().get(i).getId() + ",")) {
                                subBean.getSelectedList().remove(i);
                                i --;
                            }
                        }
                    }

                    // backSubUsers now holds only users that were not there before; each becomes a
                    // child in both the values and the selection.
                    for (int i = 0; i < backSubUsers.size(); i++) {
                        FilterChildBean childBean = new FilterChildBean();
                        childBean.setId(backSubUsers.get(i).getUserId());
                        childBean.setName(backSubUsers.get(i).getUserName());
                        childBean.setIcon(backSubUsers.get(i).getMyAvatar());
                        childValues.add(childBean);

                        subBean.getSelectedList().add(childBean);

                    }
                    subBean.setValues(childValues);

                    // Stores or replaces the item in the filter bar selections, or removes it if
                    // its selection is now empty.
                    if (mSelectedItems.size() >= 1) {
                        boolean hasObj = false;
                        for (int i = 0; i < mSelectedItems.size(); i++) {
                            if (mSelectedItems.get(i).getId().equals(subBean.getId())) {
                                hasObj = true;
                                if (subBean.getSelectedList() != null && subBean.getSelectedList().size() != 0) {
                                    mSelectedItems.get(i).setSelectedList(subBean.getSelectedList());
                                } else {
                                    mSelectedItems.remove(i);
                                }
                                break;
                            }
                        }
                        if (!hasObj) {
                            mSelectedItems.add(subBean);
                        }
                    } else {
                        mSelectedItems.add(subBean);
                    }

                    mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
                    mOaApprovalView.updateFilterData(mDisplayTypes);

                }else {//回调为空

                    // An empty picker result clears the item's users, values and selection, while
                    // its entry stays in mSelectedItems with empty lists.
                    mCommonSubUsers.clear();
                    if (childValues == null) {
                        childValues = new ArrayList<FilterChildBean>();
                    }
                    childValues.clear();
                    subBean.getSelectedList().clear();
                    subBean.setValues(childValues);
                    if (mSelectedItems != null && mSelectedItems.size() > 0){
                        for (int i = 0; i < mSelectedItems.size(); i++){
                            if (mSelectedItems.get(i).getId().equals(subBean.getId())){
                                mSelectedItems.get(i).getSelectedList().clear();
                                mSelectedItems.get(i).getValues().clear();
                            }
                        }
                    }
                    mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
                    mOaApprovalView.updateFilterData(mDisplayTypes);
                }
            }
        }
    }

    /**
     * Adds the department chosen in the picker to the pending type-3 filter item and its
     * selection, then merges the item into mSelectedItems. requestCode is not read here.
     */
    public void formatDepts(Intent data, int requestCode) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            CompanyDepart selectDept = (CompanyDepart) bundle.getSerializable("select_depart");

            if (selectDept != null) {
                List<FilterChildBean> childValues = null;
                FilterParentBean subBean = null;
                for (FilterParentBean fBean : mDisplayTypes){
                    if (fBean.getSearchType() == 3 && fBean.getId().equals(mAddDeptItemId)){
                        subBean = fBean;
                        childValues = fBean.getValues();
                        mAddDeptItemId = null;
                        break;
                    }
                }

                if (mAddDeptItemId == null && subBean != null) {

                    // A department already in the item's values ends handling early; the pending
                    // id was already cleared, so the result is dropped.
                    if (childValues != null && childValues.isEmpty() == false) {
                        for (int i = 0; i < childValues.size(); i ++) {
                            if (childValues.get(i).getId().equals(selectDept.getBusinessUnitId())) {
                                return;
                            }
                        }
                    }
                    if (childValues == null) {
                        childValues = new ArrayList<FilterChildBean>();
                    }

                    FilterChildBean childBean = new FilterChildBean();
                    childBean.setId(selectDept.getBusinessUnitId());
                    childBean.setName(selectDept.getName());
                    childValues.add(childBean);

                    subBean.getSelectedList().add(childBean);
                    subBean.setValues(childValues);

                    if (mSelectedItems.size() >= 1) {
                        boolean hasObj = false;
                        for (int i = 0; i < mSelectedItems.size(); i++) {
                            if (mSelectedItems.get(i).getId().equals(subBean.getId())) {
                                hasObj = true;
                                if (subBean.getSelectedList() != null && subBean.getSelectedList().size() != 0) {
                                    mSelectedItems.get(i).setSelectedList(subBean.getSelectedList());
                                } else {
                                    mSelectedItems.remove(i);
                                }
                                break;
                            }
                        }
                        if (!hasObj) {
                            mSelectedItems.add(subBean);
                        }
                    } else {
                        mSelectedItems.add(subBean);
                    }

                    mOaApprovalView.updateSelectedFilterBar(mSelectedItems);
                    mOaApprovalView.updateFilterData(mDisplayTypes);
                }
            }
        }
    }


    public void startSearchActivity() {
        // Opens search for the current category; mCtx must be an Activity for the cast.
        OaApprovalSearchActivity.showSearchApproval((Activity) mCtx, mSelectedTitleIndex);
    }
}
