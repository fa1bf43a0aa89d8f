/*
 * Hands out an AccountApi service built by RetrofitUtil on the shared client and server base URL.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import cn.talvotor.shell.unicomcenter.api.netapi.AccountApi;

public class AsyncHttpUtil {

    /**
     * 获取AccountApi
     */
    public static AccountApi getAccountInstance() {
        return RetrofitUtil.createRetrofit(AccountApi.class);
    }
}
