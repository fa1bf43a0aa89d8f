/*
 * Drives the edit screen for a real-identity check. initCheckView fills the view from the existing
 * RealIdentityDetail: it binds the matching check type and shows the random code or receipt that
 * goes with it. submitRealIdentity checks the input for the chosen type and then sends it through
 * an IdentityEditImpl. The view is both the data source and the output, and a null third argument
 * is passed to the parent presenter.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityEdit;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.IdentityEditImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityCheckEditView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityCheckEditPresenter extends IdentityCommonEditPresenter {

    private Context mContext;
    private IRealIdentityCheckEditView mRealCheckEditView;

    private IdentityEdit mIdentityEdit;

    public IdentityCheckEditPresenter(Context context,IRealIdentityCheckEditView realCheckEditView) {
        super(context, realCheckEditView,null);
        mContext = context;
        mRealCheckEditView = realCheckEditView;
        mIdentityEdit = new IdentityEditImpl();
    }

    public void initCheckView() {
        RealIdentityDetail realIdentityDetail = mRealCheckEditView.getRealIdentityDetail();
        List<CommonBean> checkList = realIdentityDetail.getCheckTypeList();
        // Binds every list entry whose key equals the detail's check type, so duplicate keys would
        // each be bound.
        for(CommonBean commonBean : checkList) {
            if(realIdentityDetail.getCheckType() == commonBean.getKey()) {
                mRealCheckEditView.bindDataForCheckType(commonBean);
            }
        }
        if(realIdentityDetail.getCheckType() == SktConstants.CHECK_RANDOM) {
            mRealCheckEditView.displayRandomCodeItem(realIdentityDetail.getRandomCode());
        }else if(realIdentityDetail.getCheckType() == SktConstants.CHECK_RECEIPT_LICENCE) {
            mRealCheckEditView.displayReceiptItem(realIdentityDetail.getReceiptLicence());
        }
    }

    public void submitRealIdentity() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mRealCheckEditView.getRealIdentityDetail().getId());
        // The check type comes from what the view has selected now, not from the stored detail.
        params.put("checkType", ""+mRealCheckEditView.getCheckType());
        if(mRealCheckEditView.getCheckType() == SktConstants.CHECK_RANDOM) {
            // Added before validation, but an early return below means no request is sent with a
            // bad value.
            params.put("randomCode", mRealCheckEditView.getRandomCode());
            String randomCode = mRealCheckEditView.getRandomCode();
            if (TextUtils.isEmpty(randomCode)) {
                mRealCheckEditView.showToastMsg("随机码不能为空");
                return;
            } else if (!TextUtils.isEmpty(randomCode)
                    && randomCode.length() != 6) {
                mRealCheckEditView.showToastMsg("输入随机码有误，随机码为6位数字");
                return;
            }
        }else if(mRealCheckEditView.getCheckType() == SktConstants.CHECK_RECEIPT_LICENCE) {
            // For a receipt check, an uploaded picture id is required before anything is sent.
            if(TextUtils.isEmpty(mRealCheckEditView.getPicId())) {
                mRealCheckEditView.showToastMsg("请提交回执单");
                return;
            }else {
                params.put("receiptId", mRealCheckEditView.getPicId());
            }
        }

        mIdentityEdit.checkRealIdentity(mContext, params, new ResponseStringLister() {
            @Override
            public void onResponse(String s) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(s, SktBaseBean.class);
                // Status 1 is success; otherwise the server's desc is shown, or a generic
                // submit-failed text if desc is empty.
                if(sktBase.getStatus() == 1) {
                    mRealCheckEditView.submitSuccess();
                }else {
                    mRealCheckEditView.showToastMsg(TextUtils.isEmpty(sktBase.getDesc())?mContext.getString(R.string.common_submit_failed):sktBase.getDesc());
                }
            }

            // A network error is silently ignored and the view is not told.
            @Override
            public void onErrorResponse() {

            }
        });
    }

}
