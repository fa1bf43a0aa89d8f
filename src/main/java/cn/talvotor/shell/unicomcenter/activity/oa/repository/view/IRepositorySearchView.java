/*
 * Callbacks that RepositorySearchPresenter drives: result rows, load-more toggling, stopping
 * refresh and load-more, empty state, tips, progress, and row removal by position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.view;

import java.util.List;
import java.util.Map;

public interface IRepositorySearchView {
    void fillRepositoryData(List<Map<String, String>> data);

    void setLoadMore(boolean flag);

    void stopRefresh();

    void stopLoadMore();

    void displayEmpty();

    void displayTips(String tips);

    void displayProgress();

    void cancelProgress();

    void displayDeleteView(int position);
}
