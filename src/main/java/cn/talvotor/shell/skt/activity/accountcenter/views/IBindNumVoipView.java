package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumVoipBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.skt.data.FilterBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

/**
 * List screen for outbound call numbers with filtering, refresh and paging. The filters and the
 * start and end times are read back from the view. Refresh and load-more are stopped by separate
 * calls, and setLoadMoreAble toggles whether further pages may be requested. Drafts open
 * startEditDraftPage; other entries open startBindNumInfoPage.
 */
public interface IBindNumVoipView extends ICommonInteractionView {
    /**
     * 获取筛选条件列表
     *
     * @return
     */
    List<FilterBean> getFilterList();

    /**
     * 设置筛选条件列表数据
     *
     * @param tagList
     * @param filterBeanList
     */
    void setFilterData(List<String> tagList, List<FilterBean> filterBeanList);

    /**
     * 获取开始时间
     *
     * @return
     */
    String getStartTime();

    /**
     * 获取结束时间
     *
     * @return
     */
    String getEndTime();

    /**
     * 停止刷新
     */
    void stopRefresh();

    /**
     * 停止加载更多
     */
    void stopLoadMore();

    /**
     * 是否可以加载更多
     *
     * @param isLoadMore
     */
    void setLoadMoreAble(boolean isLoadMore);

    /**
     * 显示加载窗口
     */
    void showLoadingView();

    /**
     * 显示空窗口提示
     */
    void showEmptyView();

    /**
     * 显示电话列表
     *
     * @param phoneInfoBeenList
     */
    void showBindNumVoipList(List<BindNumVoipBean> phoneInfoBeenList);

    /**
     * 显示草稿中的号码业务详情
     *
     * @param phoneInfoId
     * @param detail
     */
    void startEditDraftPage(String phoneInfoId, RealPhoneResult detail);

    /**
     * 启动号码业务详情
     *
     * @param phoneInfoId
     * @param detail
     */
    void startBindNumInfoPage(String phoneInfoId, RealPhoneResult detail);

    /**
     * 显示确认对话框
     *
     * @param cancellationNumber
     */
    void showConfirmDialog(String title, String message, DialogUtil.OnConfirmLister cancellationNumber);
}
