package cn.talvotor.shell.unicomcenter.activity.addressbook.views;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：子部门同事视图接口
 */

public interface ISubColleagueView {
    /**
     * 加载成功
     *
     * @param serializableList 界面列表数据
     */
    void loadSuccess(List<Serializable> serializableList);

    /**
     * 加载失败
     *
     * @param errorMsg 错误信息
     */
    void loadFail(String errorMsg);

    /**
     * 恢复数据
     *
     * @param mColleagueList 恢复的界面列表数据
     */
    void restoreData(List<Serializable> mColleagueList);

    /**
     * 显示查询数据
     *
     * @param mFilterList 界面列表数据
     */
    void displaySearchData(List<Serializable> mFilterList);

    /**
     * 获取ID
     *
     * @return 部门ID
     */
    String getDepartId();
}
