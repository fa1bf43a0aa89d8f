/*
 * Callbacks for a location search screen with pull-to-refresh: read the search text, show results,
 * an empty view or loading, and return the chosen location to the previous page in an Intent.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IPullToRefreshView;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;

import java.util.List;

public interface ISearchLocationView extends ICommonToast,IPullToRefreshView{
    /**
     * 返回搜素框文字信息
     */
    String getSearchEtData();

    /**
     * 展示搜索结果列表
     */
    void showSearchResultLocation(List<LocationBean> locations);

    void sendResultToPre(Intent intent);

    void showEmptyView();

    void showLoadingView();
}
