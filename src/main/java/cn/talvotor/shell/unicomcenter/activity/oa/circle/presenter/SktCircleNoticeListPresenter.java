/*
 * Adds row actions to the notice presenter, each looking up a notice by its position in the
 * inherited mNoticeList. operationDetail posts the notice's dynamicId to mobileCircle/getDynamic,
 * then opens the detail page if the post exists or shows an alert if it was deleted.
 * operationHeaderEvent opens the creator's user page using the local contact cache.
 * registerAccount sets "circle" as the SDK's current chatting account and unRegisterAccount clears
 * it; start and stop add and remove this presenter as a revoke-message listener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleNoticeListView;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RevokeMessageEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

public class SktCircleNoticeListPresenter extends CircleNoticePresenter
        implements RevokeMessageEvent.RevokeMessageInterface {

    /**
     * This is the same view that was passed to super, kept under its narrower type for the
     * list-specific calls.
     */
    private ISktCircleNoticeListView mNoticeView;

    public SktCircleNoticeListPresenter(ISktCircleNoticeListView noticeView) {
        super(noticeView);
        mNoticeView = noticeView;
    }

    public void operationDetail(final int position) {
        HashMap<String, String> params = new HashMap<>();
        // The position must be a valid index into mNoticeList. The id is final so the async
        // callback can use it.
        final String dynamicId = mNoticeList.get(position).getTrends().getDynamicId();
        params.put("dynamicId", dynamicId);
        OkHttpUtil.post("mobileCircle/getDynamic", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                CircleDetailBean detailBean = GsonUtil.gsonToBean(result, CircleDetailBean.class);
                // Only status 0 leads to a view call. A null dynamic in that response means the
                // post was deleted, and the alert says it can no longer be viewed.
                if (detailBean.getStatus() == 0){
                    if (detailBean.getDynamic() == null) {
                        mNoticeView.showAlert("该条同事圈已经删除，无法查看");
                    } else {
                        mNoticeView.startCircleDetailPage(dynamicId);
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    public void operationHeaderEvent(int position) {
        // If the creator is not in the cache, a placeholder contact named "unknown user" is built
        // with the creator's id, so the user page still opens.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(mNoticeList.get(position).getCreator());
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(mNoticeList.get(position).getCreator());
        }
        mNoticeView.startUserInfoPage(contact.getUserId(),contact.getUserName());
    }

    @Override
    public void revokeMessage(IMMessage message) {

    }

    public void registerAccount() {
        // Tells the SDK that the P2P session "circle" is the one currently being viewed.
        // unRegisterAccount resets this to MSG_CHATTING_ACCOUNT_NONE with SessionTypeEnum.None.
        NIMClient.getService(MsgService.class).setChattingAccount("circle", SessionTypeEnum.P2P);
    }

    public void unRegisterAccount() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void start() {
        // revokeMessage receives events only between start and stop, so the two calls need to be
        // paired.
        NIMEvent.registerRevokeMessage(this);
    }

    public void stop() {
        NIMEvent.unRegisterRevokeMessage(this);
    }
}
