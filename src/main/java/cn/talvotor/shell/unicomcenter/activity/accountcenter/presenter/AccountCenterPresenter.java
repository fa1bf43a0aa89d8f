/*
 * Fetches account-center data for one number and passes it to the screen. getAccountCenter posts
 * the number to the GET_ACCOUNT_CENTER URL through OkHttpUtil and turns the response text into an
 * AccountCenterBean with GsonUtil. It then hands that bean to
 * IAccountCenterView.displayCenterView. The view is called only from the success path.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.presenter;

import android.content.Context;

import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.AccountCenterBean;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.views.IAccountCenterView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

/**
 * ${account center presenter}
 */
public class AccountCenterPresenter {

    private Context mContext;
    private IAccountCenterView mCenterView;

    public AccountCenterPresenter(Context context, IAccountCenterView view) {
        mContext = context;
        mCenterView = view;
    }

    public void getAccountCenter(String gsm) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The endpoint reads the number from the form key "num". Renaming the key changes the
        // request the server receives.
        params.put("num", gsm);
        OkHttpUtil.postByFullUrl(SktUrlConstant.GET_ACCOUNT_CENTER, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The parsed bean goes to the view as is; the presenter does no checks of its own.
                AccountCenterBean centerBean = GsonUtil.gsonToBean(response, AccountCenterBean.class);
                mCenterView.displayCenterView(centerBean);
            }

            @Override
            public void onFail(String error) {
               
            }
        });
    }
}
