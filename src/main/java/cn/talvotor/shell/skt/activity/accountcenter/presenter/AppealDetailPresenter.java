/*
 * Backs the appeal detail screen with values handed in from the caller plus one network call. The
 * constructor stores the appeal state, refusal reason, phone type list and owner data, and passes
 * the context, view and number on to BasePaperPicPresenter. fillData copies these into
 * IAppealDetailView and picks the entry of mTypes whose key equals phoneType. initCreateAppeal
 * posts the part of the number after "@" and, on status 1, opens the create page with the returned
 * data.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.InitAppealResultBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.IAppealDetailView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.List;

public class AppealDetailPresenter extends BasePaperPicPresenter {

    private Context mCtx;
    private IAppealDetailView mView;

    /**
     * Stored from the constructor but not read anywhere below; fillData passes null as the appeal
     * state.
     */
    private int mState;
    private String mRefuseReason;
    private List<CommonBean> mTypes;
    /**
     * Matched against CommonBean.getKey() to choose the type label and picture list.
     */
    private int phoneType;
    private String mS400Num;
    private String mSafePhone;
    private String mOwnerName;
    private String mOwnerPaperNum;

    public AppealDetailPresenter(Context ctx, IAppealDetailView view, int appealState,
                                 String refuseReason, List<CommonBean> types, String s400Num,
                                 int phoneType, String safePhone, String ownerName, String ownerNum) {
        super(ctx, view, s400Num);
        mCtx = ctx;
        mView = view;
        mTypes = types;
        this.phoneType = phoneType;
        mS400Num = s400Num;
        mState = appealState;
        mRefuseReason = refuseReason;
        mSafePhone = safePhone;
        mOwnerName = ownerName;
        mOwnerPaperNum = ownerNum;
    }

    /**
     * Only writes to the view; call it after the view can take data.
     */
    public void fillData() {
        mView.set400Num(mS400Num);
        mView.setAppealRefuseReason(mRefuseReason);
        mView.showEditLayout();
        mView.setAppealState(null);
        mView.setOwnerAccountName(mOwnerName);
        mView.setOwnerPapersNum(mOwnerPaperNum);
        mView.setSafePhone(mSafePhone);
        if (mTypes != null && !mTypes.isEmpty()) {
            // The loop does not stop at a match, so each entry with the same key sets the label
            // again and adds another picture layout; with no match, neither call happens.
            for (CommonBean cBean : mTypes) {
                if (phoneType == cBean.getKey()) {
                    mView.setCurPhoneType(cBean.getValue());
                    mView.addPicLayoutView(cBean.getPicList(), false);
                }
            }
        }
    }

    public void initCreateAppeal() {
        String requestUrl = SktUrlConstant.INIT_APPEAL_INFO;
        HashMap<String, String> params = new HashMap<String, String>();
        mView.showProgressView(null);
        // indexOf returns -1 when there is no "@", so the whole string is sent; e.g. "abc@123"
        // sends "123".
        params.put("number", mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length()));

        // Uses the no-progress variant because this method shows and hides its own progress view.
        VolleyLoader.doPostNoProgress(mCtx, requestUrl, params, true, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mView.hideProgressView();
                InitAppealResultBean bean = GsonUtil.gsonToBean(response, InitAppealResultBean.class);
                if (1 == bean.getStatus()) {
                    mView.startCreateAppealPage(bean.getResultMap(), mS400Num);
                } else {
                    if (TextUtils.isEmpty(bean.getDesc())) {
                        mView.showToastMsg(mCtx.getString(R.string.text_init_fail));
                    } else {
                        mView.showToastMsg(bean.getDesc());
                    }
                }

            }

            // A failed request only hides the progress, with no toast.
            @Override
            public void onErrorResponse() {
                mView.hideProgressView();
            }
        });
    }

    /**
     * Hands the base presenter a fixed business type of 6.
     */
    @Override
    public int getBusinessType() {
        return 6;
    }
}
