package cn.talvotor.shell.unicomcenter.activity.crm.solution.view;

import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionDetailResponse;

/**
 * A bad or failed response reaches showToast, while a network failure reaches
 * loadSoluDetailFailed.
 */
public interface ISolutionDetailView {
    void displayLoadingView();

    void hideLoadingView();

    void showToast(String msg);

    void loadSoluDetailSucceed(SolutionDetailResponse detailResponse);

    void loadSoluDetailFailed(String errorMsg);
}
