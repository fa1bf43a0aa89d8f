/*
 * Fetches notices from the P2P IM session "circle" and hands them to an ICircleNoticeView.
 * getCircleNoticePop scans the recent-contact list and reports that session's unread count and the
 * creator of its latest notice. getNewCircleNoticeList and getOldCircleNoticeList ask
 * MessageLoader for pages. Its loadSucceed and loadFailed callbacks parse each message's JSON into
 * a CircleNoticeBean, append it to the shared list, and pass the list to the view. mMessage holds
 * the last message of the latest page, and older pages are requested starting from it.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ICircleNoticeView;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.attachment.DefaultCustomAttachment;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMCustomMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MessageLoader;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class CircleNoticePresenter implements MessageLoader.MessageLoaderListener {

    /**
     * This is the paging anchor. It is null until the first successful load and is then replaced
     * by the last item of each batch.
     */
    private IMMessage mMessage;
    private MessageLoader mMessageLoader;
    /**
     * The list is protected so subclasses can read notices by row position. It grows across loads,
     * and the view gets this same list instance every time.
     */
    protected List<CircleNoticeBean> mNoticeList = new ArrayList<>();


    private ICircleNoticeView mFatherNoticeView;

    public CircleNoticePresenter(ICircleNoticeView noticeView) {
        mFatherNoticeView = noticeView;
        // Passing this presenter as the listener routes the loader's results to loadSucceed and
        // loadFailed.
        mMessageLoader = new MessageLoader("circle", SessionTypeEnum.P2P, this);
    }

    public void getCircleNoticePop(){
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                CircleNoticeBean noticeBean = null;
                int unreadCount = 0;
                // If the recent list is null or empty, neither noticeNum call is made.
                if (recent != null && !recent.isEmpty()) {
                    for (RecentContact recentContact : recent) {
                        // Only the first recent contact from "circle" is used; the loop breaks
                        // once it is found.
                        if (recentContact.getFromAccount().equals("circle")) {
                            unreadCount = recentContact.getUnreadCount();
                            // The cast assumes the attachment of the circle session is a
                            // DefaultCustomAttachment whose content is JSON for a
                            // CircleNoticeBean.
                            DefaultCustomAttachment attachment = (DefaultCustomAttachment) recentContact.getAttachment();
                            noticeBean = GsonUtil.gsonToBean(attachment.getContent(), CircleNoticeBean.class);
                            break;
                        }
                    }
                    // If no circle contact was found, unreadCount is still 0 and an empty creator
                    // is reported.
                    if (noticeBean != null) {
                        mFatherNoticeView.noticeNum(unreadCount, noticeBean.getCreator());
                    } else {
                        mFatherNoticeView.noticeNum(unreadCount,"");
                    }
                }
            }

            @Override
            public void getConversationFail() {
                // A failed lookup is reported the same way as having no notices: 0 unread and an
                // empty creator.
                mFatherNoticeView.noticeNum(0,"");
            }
        });
    }

    public void getNewCircleNoticeList(int unreadCount) {
        mMessageLoader.loadNewMessage(unreadCount);
    }

    public void getOldCircleNoticeList() {
        mMessageLoader.loadMoreMessage(mMessage);
    }

    @Override
    public void loadSucceed(List<IMMessage> items) {
        // With three items, index 2 becomes mMessage, and all three are parsed and appended in
        // their order.
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() - 1) {
                mMessage = items.get(i);
            }
            NIMCustomMessage iMessage = (NIMCustomMessage) NIMMessageFactory.getMessage(items.get(i), false);
            String content = iMessage.getContentByJson();
            CircleNoticeBean noticeBean = GsonUtil.gsonToBean(content, CircleNoticeBean.class);
            mNoticeList.add(noticeBean);
        }
        mFatherNoticeView.onLoadSuccess(mNoticeList);
    }

    @Override
    public void loadFailed() {
        mFatherNoticeView.onLoadFail();
    }

}
