package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view;

import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;

import java.util.List;
import java.util.Map;

/**
 * 公海搜索结果界面 view 层
 */
public interface IHighSeaPoolSearchView {
    //无数据时显示空页面及提示
    void displayEmptyView(String errorMsg);
    //第一页数据，section 为列表卡片的布局
    void displayListView(List<Map<String, String>> dataList, CustomizableLayoutSection section);
    //可以上拉加载更多
    void displayLoadView();
    //不能上拉加载更多
    void hiddenLoadView();
    //结束下拉刷新、上拉加载
    void stopRefreshView();
    //显示进度框
    void displayProgress();
    //隐藏进度框
    void hiddenProgress();
    //显示提示
    void displayTips(String errorMsg);
    //加载更多后的全部数据
    void displayListViewByList(List<Map<String, String>> dataList);
    //重新加载列表
    void reLoadListView();
}
