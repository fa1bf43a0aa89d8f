package cn.talvotor.shell.unicomcenter.activity.crm.solution.view;

import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionListBean;

import java.util.List;

public interface ISolutionListView {
    void showEmptyView() ;

    void hideLoadingOrEmptyView();

    void stopLoadMore();

    void stopRefresh();

    void showToast(String msg);

    /**
     * loadType is echoed back: 0 is the first load, 1 is refresh and 2 is load-more.
     */
    void requestDatasucceed(int loadType, int solutionType, boolean isSearch, List<SolutionListBean> ls);

    void requestDataFailed(int loadType, int solutionType, boolean isSearch, String msg);

    void showLoadingView();
    void hideLoadMoreFooter();
}
