/*
 * Extends the circle notice view with two callbacks: one hands the view the rows of its "mine"
 * section as string maps, the other passes a user id for showing the newest circle.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ICircleNoticeView;

import java.util.List;
import java.util.Map;

public interface IMineView extends ICircleNoticeView {

    /**
     * 获取到"我的"部分的需要显示的数据集合
     */
    public void displayMineInfo(List<Map<String, String>> mineView);
    
    /**
     * 显示最新的Circle
     * 
     * @param userId
     */
    public void displayNewestCircle(String userId);

}
