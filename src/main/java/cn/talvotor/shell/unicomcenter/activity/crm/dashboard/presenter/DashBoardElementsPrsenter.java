/*
 * Supplies the chart entries of one catalog, identified by the id passed in, to a list view.
 * getElementList posts the id to dashboard/getSecTitle. On a good reply it replaces dashBoards
 * with the returned list and shows it, or shows the empty view when that list is empty.
 * initElementList instead fills dashBoards from a fixed table chosen by the same id and shows it
 * without any request. getElements returns whichever list was loaded last.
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

/**
 * .业务逻辑类
 *
 * @Description: .业务逻辑类
 */

public class DashBoardElementsPrsenter {

    /**
     * 上下文
     */
    private Context ctx;

    /**
     * 图形详情标识id
     */
    private String identify;
    /**
     * 图形列表集合 *
     */
    private List<DashBoardBean> dashBoards = new ArrayList<>();

    /**
     * 接口
     */
    private IDashBoardView mDashBoardView;

    /**
     * The context must be an Activity, since getElementList casts it for the request.
     */
    public DashBoardElementsPrsenter(Context context, IDashBoardView view, String beanId) {
        super();
        this.ctx = context;
        this.identify = beanId;
        this.mDashBoardView = view;
    }

    /**
     * 获取分组中的数据列表
     */
    public void getElementList() {
        // The only parameter is the catalog id; no paging or filter is sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("catalogId", identify);

        String url = "dashboard/getSecTitle";
        OkHttpUtil.post((Activity) ctx, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 解析返回结果
                    DashBoardListBean listBean = GsonUtil.gsonToBean(result,
                            DashBoardListBean.class);
                    // A null body or a non-zero status leaves the view unchanged; a parse error
                    // shows the empty view.
                    if (listBean != null
                            && listBean.getStatus() == 0) {
                        // Replaces the starting empty list. A null title makes dashBoards null,
                        // which the check below routes to the empty view.
                        dashBoards = listBean.getTitle();
                        if (dashBoards != null && dashBoards.size() != 0) {
                            mDashBoardView.showDashBoardList();
                            mDashBoardView.updateListView(dashBoards);
                        } else {
                            mDashBoardView.showEmptyView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDashBoardView.showEmptyView();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request always shows the empty view, even if a list was shown before,
                // and toasts the error text.
                mDashBoardView.showEmptyView();
                mDashBoardView.showToastMessage(errorMsg);
            }
        });
    }

    /**
     * 模拟请求成功，数据分组列表
     */
    public void initElementList() {

        // Each known catalog id gets five entries, numbered by group in their names and given ids
        // 10001 to 10005, so entry ids repeat across catalogs. An unknown id adds nothing, and the
        // current list is shown as it is.
        if ("10001".equals(identify)) {
            DashBoardBean bean = new DashBoardBean();
            bean.setName("1.1饼图");
            bean.setId("10001");
            // Entries are appended to the existing list, so a second call, or a call after
            // getElementList, adds to what is already there.
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("1.2条形图");
            bean.setId("10002");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("1.3线性图");
            bean.setId("10003");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("1.4柱状图");
            bean.setId("10004");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("1.5排名图");
            bean.setId("10005");
            dashBoards.add(bean);
        } else if ("10002".equals(identify)) {
            DashBoardBean bean = new DashBoardBean();
            bean.setName("2.1客户增量走势");
            bean.setId("10001");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("2.2客户区域");
            bean.setId("10002");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("2.3客户来源");
            bean.setId("10003");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("2.4客户进度统计");
            bean.setId("10004");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("2.5客户行业分布");
            bean.setId("10005");
            dashBoards.add(bean);
        } else if ("10003".equals(identify)) {
            DashBoardBean bean = new DashBoardBean();
            bean.setName("3.1客户增量走势");
            bean.setId("10001");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("3.2客户区域");
            bean.setId("10002");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("3.3客户来源");
            bean.setId("10003");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("3.4客户进度统计");
            bean.setId("10004");
            dashBoards.add(bean);

            bean = new DashBoardBean();
            bean.setName("3.5客户行业分布");
            bean.setId("10005");
            dashBoards.add(bean);
        }

        // Runs whether or not any entry was added, so an unknown id still shows the list view
        // rather than the empty view.
        mDashBoardView.showDashBoardList();
        mDashBoardView.updateListView(dashBoards);
    }

    /**
     * Returns the live field. A reference held by a caller sees later appends from initElementList
     * but not a replacement made by getElementList.
     */
    public List<DashBoardBean> getElements() {
        return dashBoards;
    }
}
