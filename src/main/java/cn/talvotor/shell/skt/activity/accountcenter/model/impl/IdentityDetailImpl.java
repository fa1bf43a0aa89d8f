/*
 * Network operations for the real-identity detail screen: fetch the detail, fetch a sample picture
 * by name, upload and delete pictures, and submit the identity for checking. The detail fetch and
 * the check go through SktCommonConnectTask, the sample and delete requests go through
 * VolleyLoader posts, and uploads go through SktUploadPicTask. Each passes the caller's listener
 * straight through, so results arrive as raw strings.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityDetail;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.api.task.SktUploadPicTask;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

import java.util.HashMap;
import java.util.Map;

//实名信息
public class IdentityDetailImpl implements IdentityDetail {

    @Override
    public void getIdentityDetail(Context context, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.GET_REAL_IDENTITY_DETAIL, null, lister).executeTask();
    }


    @Override
    public void browseExampleIdentity(Context context, String sampleName, ResponseStringLister lister) {
        // Builds a single-entry map; sampleName goes in as given, even if null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sampleName", sampleName);
        VolleyLoader.doPostNoProgress(context, SktUrlConstant.GET_SAMPLE_PIC, params, lister);
    }

    @Override
    public void uploadPic(Context context, String filePath, int fileClass, int businessType, ResponseStringLister lister) {
        // Uses execute rather than executeTask, unlike the other calls here; fileClass and
        // businessType are passed on unchanged.
        new SktUploadPicTask(context, fileClass, businessType, filePath, lister).execute();
    }

    @Override
    public void deletePic(Context context, String id, ResponseStringLister lister) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        VolleyLoader.doPostNoProgress(context, SktUrlConstant.DELETE_PIC, params, lister);
    }

    @Override
    public void checkRealIdentity(Context context, Map<String, String> params, ResponseStringLister lister) {
        new SktCommonConnectTask(context, SktUrlConstant.CHECK_REAL_IDENTITY, params, lister).executeTask();
    }


}
