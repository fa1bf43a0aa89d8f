/*
 * Starts the basic real-name step and supplies area data. initRealNameBasic sends one request to
 * INIT_REAL_NAME_BASIC. getAreaInfo has the same cache-then-network logic as
 * RealNameBasicDetailImpl: it returns the skt_area_code entry from DBManage with flag false, and
 * otherwise fetches INIT_AREA and reports flag true. That report carries the response body, or an
 * empty string when the request fails.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.activity.accountcenter.model.Area;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameBasic;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

//实名信息
public class RealNameBasicImpl implements RealNameBasic {

    @Override
    public void initRealNameBasic(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.INIT_REAL_NAME_BASIC, null, lister).executeTask();
    }

    @Override
    public void getAreaInfo(Context context, final Area area) {
        try {
            String areaStr = DBManage.getInstance().queryDBCacheById("skt_area_code");

            // A null or empty cached value counts as missing and triggers the fetch; any non-empty
            // string is used as is, with no freshness check.
            if (TextUtils.isEmpty(areaStr)) {
                new SktCommonConnectTask(context, SktUrlConstant.INIT_AREA, null, new ResponseStringLister() {
                    @Override
                    public void onResponse(String responseBody) {
                        area.getArea(responseBody, true);
                    }

                    @Override
                    public void onErrorResponse() {
                        area.getArea("", true);
                    }
                }).executeTask();
            } else {
                area.getArea(areaStr, false);
            }
        } catch (DbException e) {
            new SktCommonConnectTask(context, SktUrlConstant.INIT_AREA, null, new ResponseStringLister() {
                @Override
                public void onResponse(String responseBody) {

                    area.getArea(responseBody, true);
                }

                @Override
                public void onErrorResponse() {

                    area.getArea("", true);
                }
            }).executeTask();
        }
    }
}
