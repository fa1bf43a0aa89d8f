/*
 * Screen contract that supplies a user id and shows that user's trends.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.views;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.MediaTypeBean;

import java.util.List;

public interface MyHomeDetailView {
    String getUserId_2();
    void showTrend(List<MediaTypeBean> trends);
}
