package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * View contract for the add-member page, with toast and progress calls from the two parent
 * interfaces. The bottom-bar methods take rightBeginPosition, where the second half of the
 * selected bar starts. addNewMembersListView and refreshUiAfterBackPage both receive
 * beforeMemberNum, the member count before the add, next to the list of new members. The
 * select-all buttons are driven by separate display and hide calls. getMaxSelectCount gives the
 * selection limit.
 */
public interface IAddMemberView extends ICommonDisplayProgress,ICommonToast {

    /**
     * 向当前页面所在类型的会话中添加成员成功
     */
    void addNewMembersListView(String account, List<Serializable> newMembers,
                               int beforeMemberNum, boolean isBeAddAll);


    /**
     * 按照群的成员人数刷新顶部title数据
     *
     * @param memberNum 群成员人数
     */
    void setTopTitle(String memberNum);

    /**
     * 刷新底部已选人数数据
     *
     * @param count 新增群成员人数
     */
    void setSelectedMemberNum(int count);

    /**
     * 显示全体选择部门底部栏按钮
     */
    void displaySelectGroup();

    /**
     * 隐藏全选按钮
     */
    void hiddenAllSelectButton();

    /**
     * 展示全选按钮
     */
    void displayAllSelectButton();

    /**
     * 展示取消全选按钮
     */
    void displayCancelAllSelectButton();

    /**
     * 返回最多可选人数
     *
     * @return 最多可选人数
     */
    int getMaxSelectCount();

    /**
     * 移除底部已选栏最后一项
     *
     * @param rightBeginPosition 底部已选栏后半部分起始位置
     */
    void removeBottomHeader(int rightBeginPosition);

    /**
     * 向底层添加已选item
     *
     * @param rightBeginPosition 底部已选栏后半部分起始位置
     */
    void addBottomHeader(int rightBeginPosition);

    /**
     * 按位置更新成员显示
     *
     * @param currentOperState 当前处理状态
     */
    void updateMemberByPosition(String currentOperState,int rightBeginPosition);

    /**
     * 展示单聊界面
     *
     * @param sessionId 会话账号
     */
    void displayP2PChat(String sessionId);

    /**
     * 移除左侧好友或者聊天成员ListView
     *
     * @param type 操作类型
     */
    void removeCurMembersListView(String type);

    /**
     * 向列表设置新数据
     *
     * @param oaDepartments 需要展示的列表数据
     */
    void showCompanyMemberAndDepartment(List<Serializable> oaDepartments);

    /**
     * 搜索数据刷新方法
     */
    void updateSearchData();

    /**
     * 根据当前潜入数据进入群聊页面
     * @param sessionId 会话账号
     * @param sessionType 会话类型
     * @param contName 会话名称
     */
    void startGroupChatActivity(String sessionId, SessionTypeEnum sessionType, String contName);

    /**
     * 终止搜索数据展示
     */
    void hideSearchResultView();

    /**
     * 返回搜索框字符串
     * @return 搜索框字符串
     */
    String getSearchContent();

    /**
     * 设置搜索框字符串
     * @param string 新搜索字符串
     */
    void setSearchEtText(String string);

    /**
     * 设置底部按钮响应事件，使之功能启用状态
     */
    void setBottomClickAble();

    /**
     * 设置底部按钮响应事件，使之功能关闭状态
     */
    void setBottomClickDisable();

    /**
     * 添加人成功之后，需要刷新界面显示
     *
      * @param newMembers 刚刚增加的成员列表
     * @param beforeMemberNum 之前的成员个数
     */
    void refreshUiAfterBackPage(List<Serializable> newMembers,
                             int beforeMemberNum);

    /**
     * 将结果返回前置页面
     */
    void sendResultToFront(Intent userIntent);

    /**
     * 返回前置页面
     */
    void backToFrontPage();
}
