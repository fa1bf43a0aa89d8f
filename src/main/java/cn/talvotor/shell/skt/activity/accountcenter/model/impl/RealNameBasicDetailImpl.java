/*
 * Loads the basic real-name detail and the area data for its screen. getRealNameBasicDetail sends
 * one request. getAreaInfo first reads the area string cached in the local DB under key
 * skt_area_code, and only requests INIT_AREA when that cache is empty or the read throws
 * DbException. The Area callback's second argument tells the caller where the data came from:
 * false for the cache, true for the network, including the empty string passed on error.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.activity.accountcenter.model.Area;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameBasicDetail;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

public class RealNameBasicDetailImpl implements RealNameBasicDetail {

    /**
     * 修改，编辑用户基本信息
     */
    @Override
    public void getRealNameBasicDetail(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.GET_REAL_NAME_BASIC_DETAIL, null, lister).executeTask();
    }

    @Override
    public void getAreaInfo(Context context, final Area area) {
        try {
            String areaStr = DBManage.getInstance().queryDBCacheById("skt_area_code");

            // TextUtils.isEmpty treats both a null and a zero-length cached value as a miss.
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
