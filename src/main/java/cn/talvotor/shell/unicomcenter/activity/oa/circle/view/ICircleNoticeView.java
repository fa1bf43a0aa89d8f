/*
 * Callback contract for loading notices: a list on success, a no-argument failure, and a message
 * count with a sender image.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;

import java.util.List;

/**
 * 朋友圈提醒
 */
public interface ICircleNoticeView {

    void onLoadSuccess(List<CircleNoticeBean> topPraiseInfo);

    void onLoadFail();

    void noticeNum(int msgCount, String sndUserImg);

}
