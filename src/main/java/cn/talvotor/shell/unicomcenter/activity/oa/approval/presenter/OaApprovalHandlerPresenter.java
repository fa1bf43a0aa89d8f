/*
 * Sends an approval decision or a comment for one application to the server and reports the
 * outcome back through the handler view. Both methods build a form map, post it with OkHttpUtil
 * and parse the reply, where a status of 0 means success. Only handleApply shows and hides a
 * progress dialog and broadcasts the parsed result on the EventBus. Both casts of the stored
 * context to Activity mean it must be an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalHandlerView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * apply handler presenter
 */
public class OaApprovalHandlerPresenter {
    private Context mContext;
    private IOaApprovalHandlerView mHandlerView;

    public OaApprovalHandlerPresenter(Context context, IOaApprovalHandlerView ihandleApprovalView) {
        this.mContext = context;
        this.mHandlerView = ihandleApprovalView;
    }

    /**
     * handle apply
     *
     * @param applyId apply id
     * @param type    0 : agree apply ，1: reject apply
     */
    public void handleApply(final String applyId, final int type, String reason) {
        // The dialog opened here is closed on every path below: the success reply, the error
        // reply, a parse exception and onFail.
        mHandlerView.showProgressDialog();
        HashMap<String, String> param = new HashMap<>();
        // Only 0 maps to "1" and every other value maps to "2", so for example type 1 sends
        // approvalType "2" and an unexpected type 5 is also sent as "2".
        param.put("approvalType", type == 0 ? "1" : "2");
        param.put("approvalId", applyId);
        // An empty or null reason is left out of the request instead of being sent as an empty
        // content field.
        if (!TextUtils.isEmpty(reason))
            param.put("content", reason);
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/createApprovalHistory", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseBean sktBase = GsonUtil.gsonToBean(result, BaseBean.class);
                    if (sktBase.getStatus() == 0) {
                        // Broadcasts the parsed reply to any subscriber registered for BaseBean,
                        // so other screens can refresh after a decision.
                        EventBus.getDefault().post(sktBase);
                        mHandlerView.displaySuccess();
                    } else {
                        mHandlerView.displayError(sktBase.getError());
                    }
                    mHandlerView.cancelProgressDialog();
                } catch (Exception e) {
                    mHandlerView.cancelProgressDialog();
                    mHandlerView.displayError(mContext.getString(R.string.net_error_tip));
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mHandlerView.cancelProgressDialog();
                mHandlerView.displayError(mContext.getString(R.string.net_error_tip));
            }
        });

    }

    /**
     * create apply comment
     *
     * @param applyId apply id
     * @param content handler info
     */
    public void commentApply(String applyId, String content) {
        // Unlike handleApply, this shows no progress dialog and posts nothing on the EventBus.
        HashMap<String, String> param = new HashMap<>();
        param.put("objectId", applyId);
        param.put("content", content);
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/createComment", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is parsed as SktBaseBean, and failures report its desc field
                    // rather than an error field.
                    SktBaseBean sktBase = GsonUtil.gsonToBean(result, SktBaseBean.class);
                    if (sktBase.getStatus() == 0) {
                        mHandlerView.displaySuccess();
                    } else {
                        mHandlerView.displayError(sktBase.getDesc());
                    }
                } catch (Exception e) {
                    mHandlerView.displayError(mContext.getString(R.string.net_error_tip));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mHandlerView.displayError(mContext.getString(R.string.net_error_tip));
            }
        });
    }
}
