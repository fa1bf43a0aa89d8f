/*
 * Loads the dashboard list for a view and keeps it in a list the caller can read back.
 * getChartList posts to "dashboard/getPriTitle" with no parameters. On a status-0 response it
 * replaces the list and drives the view: showDashBoardList then updateListView when the list is
 * non-empty, showEmptyView otherwise. A request failure shows the empty view and a toast. initData
 * instead appends three fixed entries and drives the view the same way.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashBoardListPrsenter {

    private Context ctx;
    private IDashBoardView mDashBoardView;

    public DashBoardListPrsenter(Context context, IDashBoardView iDashBoardView){
        this.ctx = context;
        mDashBoardView = iDashBoardView;
    }
    /**
     * Shared by both loaders: getChartList swaps in the response list, while initData appends to
     * whichever list the field holds, so calling initData after a load adds the three entries to
     * the server list.
     */
    private List<DashBoardBean> dashBoards = new ArrayList<DashBoardBean>();

    public void getChartList(){
        HashMap<String, String> params = new HashMap<>();
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        OkHttpUtil.post((Activity) ctx, "dashboard/getPriTitle", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    DashBoardListBean listBean = GsonUtil.gsonToBean(res, DashBoardListBean.class);
                    // When the response yields no bean or its status is not 0, no view method is
                    // called; an exception while parsing shows the empty view.
                    if (null != listBean && listBean.getStatus() == 0){
                        dashBoards = listBean.getTitle();
                        // A null or empty title list is treated like no data and shows the empty
                        // view.
                        if (null != dashBoards && dashBoards.size() != 0){
                            mDashBoardView.showDashBoardList();
                            mDashBoardView.updateListView(dashBoards);
                        } else{
                            mDashBoardView.showEmptyView();
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mDashBoardView.showEmptyView();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Empty view first, then the error text from the request layer as a toast.
                mDashBoardView.showEmptyView();
                mDashBoardView.showToastMessage(errMsg);
            }
        });
    }

    public void initData(){
        DashBoardBean dashBoard = new DashBoardBean();
        dashBoard.setName("客户分析");
        dashBoard.setId("10001");
        dashBoards.add(dashBoard);
        dashBoard = new DashBoardBean();
        dashBoard.setName("跟进分析");
        dashBoard.setId("10002");
        dashBoards.add(dashBoard);
        dashBoard = new DashBoardBean();
        dashBoard.setName("机会分析");
        dashBoard.setId("10003");
        dashBoards.add(dashBoard);
        mDashBoardView.showDashBoardList();
        mDashBoardView.updateListView(dashBoards);
    }

    /**
     * Returns the list the field holds now; initData later appends to that same list, while
     * getChartList replaces the field with another list.
     */
    public List<DashBoardBean> getDashBoardList(){
        return dashBoards;
    }
}
