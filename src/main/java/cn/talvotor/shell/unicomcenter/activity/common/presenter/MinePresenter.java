/*
 * Drives the personal page view: it posts a request for the current user's profile record, asks
 * the server for the newest circle post since a locally stored time, and listens for
 * recent-contact updates to show the circle unread count. It passes the same view to
 * CircleNoticePresenter and keeps its own IMineView reference for these calls. start registers
 * this presenter as the recent-contact observer and stop removes it, so the two should be paired
 * with the page's lifecycle. Both request methods cast the context to Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.CircleNewestBean;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IMineView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.CircleNoticePresenter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 我的页面logic
 */
public class MinePresenter extends CircleNoticePresenter implements RecentContactEvent.RecentContactInterface {
    private Context mContext;
    private IMineView mMineView;

    public MinePresenter(Context context, IMineView noticeView) {
        super(noticeView);
        mContext = context;
        mMineView = noticeView;
    }

    public void start() {
        NIMEvent.registerRecentContact(this);
    }

    public void stop() {
        NIMEvent.unRegisterRecentContact(this);
    }

    /**
     * 初始化 个人信息
     */
    public void initPersonInformation() {
        // Asks for one record (offset 0, at most 1) of the User entity. The wanted field names are
        // joined by @@@, and the criteria string puts the current user id inside single quotes.
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "User");
        params.put("fieldNames", "userName@@@businessUnitId@@@myAvatar@@@goldValue");
        params.put("criteria", String.format("userId = '%s' order by userName", WiseApplication.getUserId_2()));
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // The view is updated only when the response has no error node; otherwise nothing
                // is shown.
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> userData = entity.getData();
                    mMineView.displayMineInfo(userData);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 获取最新动态信息
     */
    public void getNewestCircle() {
        //从本地取最新动态刷新时间,如果没有则传空
        String time = ShareUtils.getSingleData(mContext, WiseApplication.getUserId_2() + "-TrendRefreshTime");
        // The key is the user id plus -TrendRefreshTime, so user u1 reads u1-TrendRefreshTime. A
        // null result becomes an empty string, so the server receives an empty lastTime.
        if (TextUtils.isEmpty(time)) {
            time = "";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("lastTime", time);
        OkHttpUtil.post((Activity) mContext, "mobileCircle/getNewDynamic", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {

                CircleNewestBean circle = GsonUtil.gsonToBean(result, CircleNewestBean.class);
                // Only status 0 changes the view or the new-circle flag; any other status leaves
                // both untouched.
                if (circle.getStatus() == 0) {
                    if (circle.getDynamic() == null) {
                        // An empty string tells the view there is no new post, and the flag is
                        // cleared.
                        mMineView.displayNewestCircle("");
                        WiseApplication.setHasNewCircle(mContext, false);

                    } else {
                        // The post's creator id is looked up in the local contact cache to find an
                        // avatar to show.
                        Contact contact = GTHDBManager.getInstance().queryContactCacheById(
                                circle.getDynamic().getCreatedBy());
                        // An author not (yet) in the contact cache shows as one without an avatar.
                        if (contact == null || TextUtils.isEmpty(contact.getMyAvatar())) {
                            mMineView.displayNewestCircle("-1");
                        } else {
                            mMineView.displayNewestCircle(contact.getMyAvatar());
                        }
                        // Whichever avatar branch ran, a post exists, so the flag is set.
                        WiseApplication.setHasNewCircle(mContext, true);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    @Override
    public void recentContact(List<RecentContact> recentContacts) {
        for (RecentContact recentContact : recentContacts) {
            // Only the first non-null contact whose sender account is circle counts, and the loop
            // stops there; if none matches, the view is not called.
            if (recentContact != null && "circle".equals(recentContact.getFromAccount())) {
                int unReadNum = recentContact.getUnreadCount();
                mMineView.noticeNum(unReadNum, "");
                break;
            }
        }
    }

}
