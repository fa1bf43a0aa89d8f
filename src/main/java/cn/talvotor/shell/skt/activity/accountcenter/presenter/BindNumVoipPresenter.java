/*
 * Presenter for a paged list of bound numbers: it builds request parameters from the view's date
 * range and filter selections, posts them, merges each returned page into mBindList and tells the
 * view whether more pages exist. A separate request fetches the filter groups, and setOrderData
 * hands them to the view together with the sort options. The row actions (open detail, delete)
 * take a position that indexes into mBindList, so they rely on the list having been loaded first.
 * mPageNo is shared by refresh and load-more: a successful response moves it forward, and refresh
 * resets it to 1.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumFilterBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumVoipBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumVoipListBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindNumVoipView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.data.ConditionBean;
import cn.talvotor.shell.skt.data.FilterBean;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindNumVoipPresenter {
    private Context mCtx;
    private IBindNumVoipView mView;
    /**
     * Rows from every page loaded so far. It is cleared only when page 1 succeeds, and the
     * positions passed to requestBindNumInfo and deleteBindNum index into it.
     */
    private List<BindNumVoipBean> mBindList = new ArrayList<>();
    /**
     * Filter groups built from the filter response. They are appended to and never cleared here,
     * and are passed to the view by setOrderData.
     */
    private List<FilterBean> mFilterList = new ArrayList<>();
    /**
     * Next page to request. A successful response sets it to the answered page plus one, so
     * load-more continues from there.
     */
    private int mPageNo = 1;
    /**
     * Rows per page. A page that returns fewer rows than this turns load-more off.
     */
    private int mPageSize = 20;

    public BindNumVoipPresenter(Context ctx, IBindNumVoipView iView){
        this.mCtx = ctx;
        this.mView = iView;
    }


    /**
     * Restarts paging from page 1, the same as refreshBindNum.
     */
    public void requestBindNumVoidList(){
        mPageNo = 1;
        requestBindNumVoidList(mPageNo);
    }

    /**
     * Collects the date range, the filter keys and the paging values into form parameters, then
     * posts them; the response is merged into mBindList according to pageNo.
     */
    private void requestBindNumVoidList(final int pageNo){
        HashMap<String, String> params = new HashMap<>();
        String startTime = mView.getStartTime();
        String endTime = mView.getEndTime();
        // The date range is sent only when at least one bound is set; a missing bound is filled
        // with today's date, so a start alone becomes "start to today".
        if(!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)){
            if(TextUtils.isEmpty(startTime)){
                startTime = DateUtils.longToDateNoTime(System.currentTimeMillis());
            }
            if(TextUtils.isEmpty(endTime)){
                endTime = DateUtils.longToDateNoTime(System.currentTimeMillis());
            }
            StringBuilder sBuilder = new StringBuilder();
            // Builds the orderType value by hand as
            // {"type":"create","startTime":"…","endTime":"…"}.
            sBuilder.append("{\"type\":\"create\",\"startTime\":\"").append(startTime);
            sBuilder.append("\"").append(",\"endTime\":\"").append(endTime).append("\"}");
            // The two dates are compared as strings. If the start sorts after the end, the
            // presenter shows a toast, stops both loading indicators and sends no request.
            if(startTime.compareTo(endTime) > 0){
                Toast.makeText(mCtx,mCtx.getString(R.string.start_time_can_not_greater_end_time),Toast.LENGTH_SHORT).show();
                mView.stopLoadMore();
                mView.stopRefresh();
                return ;
            }
            params.put("orderType", sBuilder.toString());
        }
        List<FilterBean> linkList = mView.getFilterList();
        String numState = "";
        String numType = "";

         // For the groups with id numState and numType, the keys of selected conditions (state 1)
         // are joined with commas: with keys "1" and "3" selected the value is "1,3". A selected
         // condition with an empty key resets the value to "" and ends the loop, so the group is
         // sent empty.
         if(linkList != null){
             for(FilterBean fBean : linkList){
                 if(fBean.getConditions() != null && !fBean.getConditions().isEmpty()) {
                     if ("numState".equals(fBean.getId())) {
                         for(ConditionBean cStateBean : fBean.getConditions()){
                             if(TextUtils.isEmpty(cStateBean.getKey()) && cStateBean.getState() == 1){
                                 numState = "";
                                 break;
                             }else if(cStateBean.getState() == 1){
                                 numState += cStateBean.getKey()+",";
                             }
                         }
                         // Drops the trailing comma left by the join, so "1,3," becomes "1,3".
                         if(numState.endsWith(",")){
                             numState = numState.substring(0,numState.length() -1);
                         }
                     }

                 }

                 if(fBean.getConditions() != null && !fBean.getConditions().isEmpty()) {
                     if ("numType".equals(fBean.getId())) {
                         for(ConditionBean cStateBean : fBean.getConditions()){
                             if(TextUtils.isEmpty(cStateBean.getKey()) && cStateBean.getState() == 1){
                                 numType = "";
                                 break;
                             }else if(cStateBean.getState() == 1){
                                 numType += cStateBean.getKey()+",";
                             }
                         }
                         if(numType.endsWith(",")){
                             numType = numType.substring(0,numType.length() -1);
                         }
                     }
                 }

             }
         }
        // Both filter keys are always sent, as empty strings when nothing applies.
        params.put("numState", numState);
        params.put("numType", numType);
        params.put("currentPage", String.valueOf(pageNo));
        params.put("numPerPage", String.valueOf(mPageSize));
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_BIND_NUMS, params,new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try{
                    BindNumVoipListBean bindResult = GsonUtil.gsonToBean(response,BindNumVoipListBean.class);
                    // Status 1 marks success; any other status shows the server's description, or
                    // a generic retry message.
                    if(1 == bindResult.getStatus().intValue()){
                        // Page 1 replaces the list and later pages append to it; mPageNo then
                        // points at the page after the one answered.
                        if(1 == pageNo){ mBindList.clear();}
                        mPageNo = pageNo + 1;
                        if(bindResult.getResultMap() != null && bindResult.getResultMap().getBindList() != null){
                            List<BindNumVoipBean> resultList = bindResult.getResultMap().getBindList();
                            mBindList.addAll(resultList);
                            // A page of 20 rows keeps load-more on, and a page of 7 turns it off.
                            // A page of exactly 20 that happens to be the last leaves load-more on
                            // until the next request returns fewer rows or none.
                            if(resultList.size() < mPageSize){
                                mView.setLoadMoreAble(false);
                            }else{
                                mView.setLoadMoreAble(true);
                            }
                            if(mBindList.isEmpty()){
                                mView.showEmptyView();
                            }else{
                                mView.showBindNumVoipList(mBindList);
                            }
                        }else {
                            // A missing list also ends paging. Only page 1 switches to the empty
                            // view; rows already shown stay on screen.
                            mView.setLoadMoreAble(false);
                            if(pageNo == 1){
                                mView.showEmptyView();
                            }
                        }
                    }else{
                        if(TextUtils.isEmpty(bindResult.getDesc())){
                            mView.showToastMsg(mCtx.getString(R.string.please_try_again));
                        }else{
                            mView.showToastMsg(bindResult.getDesc());
                        }
                        // A non-success status shows the empty view only for page 1, so rows
                        // already loaded stay visible.
                        if(pageNo == 1){
                            mView.showEmptyView();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                    if(pageNo == 1){
                    mView.showEmptyView();
                    }
                }finally {
                    mView.stopLoadMore();
                    mView.stopRefresh();
                }
            }

            @Override
            public void onErrorResponse() {
                mView.stopLoadMore();
                mView.stopRefresh();
                if(pageNo == 1) {
                    mView.showEmptyView();
                }
            }
        });
    }

    /**
     * Fetches the filter options and turns the numState and numType lists into filter groups,
     * pre-selecting any condition whose key is "0". setOrderData runs on success, on a parse
     * failure and on a network error, so the view always receives the sort options.
     */
    public void requestBindNumVoidFilter(){
        HashMap<String, String> params = new HashMap<>();
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_BIND_NUM_FILTER, params,false,new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try{
                    BindNumFilterBean filterBean = GsonUtil.gsonToBean(response,BindNumFilterBean.class);
                    if(1 == filterBean.getStatus().intValue() && filterBean.getResultMap()!= null){

                        // The numState group is added only when its list is non-empty; the numType
                        // group needs only a non-null list.
                        if(filterBean.getResultMap().getNumState() != null && !filterBean.getResultMap().getNumState().isEmpty()) {
                            FilterBean numState = new FilterBean();
                            numState.setState(0);
                            numState.setType(0);
                            numState.setId("numState");
                            numState.setValue(mCtx.getString(R.string.text_num_state));
                            // Marks the condition with key "0" as selected before the group
                            // reaches the view.
                            for(ConditionBean condition : filterBean.getResultMap().getNumState()) {
                                if("0".equals(condition.getKey())){
                                    condition.setState(1);
                                }
                            }
                            numState.setConditions(filterBean.getResultMap().getNumState());
                            mFilterList.add(numState);
                        }

                        if(filterBean.getResultMap().getNumType() != null){
                            FilterBean numType = new FilterBean();
                            numType.setState(0);
                            numType.setType(0);
                            numType.setId("numType");
                            numType.setValue(mCtx.getString(R.string.text_num_type));
                            for(ConditionBean condition : filterBean.getResultMap().getNumType()) {
                                if("0".equals(condition.getKey())){
                                    condition.setState(1);
                                }
                            }
                            numType.setConditions(filterBean.getResultMap().getNumType());
                            mFilterList.add(numType);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    setOrderData();
                }
            }

            @Override
            public void onErrorResponse() {
                setOrderData();
            }
        });
    }

    /**
     * Supplies the one sort option. The filter list passed with it is empty if the filter request
     * failed before adding any group.
     */
    private void setOrderData(){
        List<String> orderList = new ArrayList<>();
        orderList.add(mCtx.getString(R.string.account_list_inform_recent_create_short));
        mView.setFilterData(orderList, mFilterList);
    }

    /**
     * Rows with status 1 only get an alert. Other rows have their detail fetched by id: status 6
     * opens the draft editor, and any other status opens the detail page.
     */
    public void requestBindNumInfo(final int position){
        // Positions outside the loaded rows are ignored.
        if(position < 0 || position >= mBindList.size()){return;}
        // The status is read before the request, so the page chosen after the response matches the
        // row as it was when tapped.
        final int status = mBindList.get(position).getStatus();
        if(1 == status){// 审核中
            mView.showAlertDialog(null,mCtx.getString(R.string.text_can_not_look_of_is_audit),mCtx.getString(R.string.common_confirm),null);
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("bindInfoId", mBindList.get(position).getId());
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.GET_BIND_NUM_DETAIL, params, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    mView.hideProgressView();
                    try {
                        RealPhoneResultBean result = GsonUtil.gsonToBean(response, RealPhoneResultBean.class);
                        if (1 == result.getStatus().intValue()) {
                            if(status == 6) {
                                mView.startEditDraftPage(mBindList.get(position).getId(), result.getResultMap());
                            }else {
                                mView.startBindNumInfoPage(mBindList.get(position).getId(), result.getResultMap());
                            }
                        } else {
                            if (TextUtils.isEmpty(result.getDesc())) {
                                mView.showToastMsg(mCtx.getString(R.string.please_try_again));
                            } else {
                                mView.showToastMsg(result.getDesc());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                    }
                }

                @Override
                public void onErrorResponse() {
                    // A network failure only hides the progress view and shows no message.
                    mView.hideProgressView();
                }
            });
        }
    }

    /**
     * Rows with status 1 only get an alert. Otherwise a confirm dialog is shown, with a different
     * message when getAgentInIvr is 1, and confirming calls requestDeleteBind with the same
     * position.
     */
    public void deleteBindNum(final int position){
        // Positions outside the loaded rows are ignored.
        if(position < 0 || position >= mBindList.size()){return;}
        int status = mBindList.get(position).getStatus();
        if(1 == status){// 审核中
            mView.showAlertDialog(null,mCtx.getString(R.string.text_can_not_delete_of_is_audit),mCtx.getString(R.string.common_confirm),null);
        }else {
            String msg;
            if(1 == mBindList.get(position).getAgentInIvr()){
                msg = mCtx.getString(R.string.text_ensure_delete_in_navigation);
            }else{
                msg = mCtx.getString(R.string.text_ensure_delete_num);
            }
            mView.showConfirmDialog(mCtx.getString(R.string.common_tip_str), msg,new DialogUtil.OnConfirmLister() {

                @Override
                public void onConfirmClick(int which) {
                    requestDeleteBind(position);
                }

                @Override
                public void onCancelClick(int which) {
                }
            });
        }
    }

    private void requestDeleteBind(final int position){
        mView.showProgressView(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("bindInfoId",mBindList.get(position).getId());
        params.put("delNum",mBindList.get(position).getPhone());
        params.put("noId",mBindList.get(position).getNoId());
        // A row with status 6 is sent with isDraft "1"; every other status is sent with "0".
        params.put("isDraft", 6 == mBindList.get(position).getStatus()  ? "1": "0");
        VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.DELETE_BIND_NUM, params,new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try{
                    BaseBean bean = GsonUtil.gsonToBean(response,BaseBean.class);
                    if(1 == bean.getStatus().intValue()){
                        mView.showToastMsg(mCtx.getString(R.string.delete_data_success));
                        // After a successful delete the list reloads from page 1, so positions
                        // match the server's list again.
                        requestBindNumVoidList();
                    }else{
                        if(TextUtils.isEmpty(bean.getDesc())){
                            mView.showToastMsg(mCtx.getString(R.string.delete_data_fail));
                        }else{
                            mView.showToastMsg(bean.getDesc());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                }finally {
                    mView.hideProgressView();
                }
            }

            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
            }
        });
    }


    /**
     * Resets to page 1 and reloads; page 1 clears mBindList only once its response succeeds.
     */
    public void refreshBindNum(){
        mPageNo = 1;
        requestBindNumVoidList(mPageNo);
    }

    /**
     * Requests the page stored by the last successful response, without resetting it.
     */
    public void loadMoreBindNum(){
        requestBindNumVoidList(mPageNo);
    }
}
