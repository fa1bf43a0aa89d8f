package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;

/**
 * picType is an int in uploadPic but a String in browseExampleIdentity. Callers must pass the
 * matching form.
 */
public interface IdentityDetail extends IdentityCommon {
    /**
     * 展示实名制详情
     * @param ctx
     * @param listener
     */
    void getIdentityDetail(Context ctx, ResponseStringLister listener);

    /**
     * 图片上传
     * @param ctx
     * @param picPath
     * @param businessType
     * @param picType
     * @param listener
     */
    void uploadPic(Context ctx, String picPath, int businessType, int picType, ResponseStringLister listener);

    /**
     * 示例封面
     * @param ctx
     * @param picType
     * @param listener
     */
    void browseExampleIdentity(Context ctx, String picType,ResponseStringLister listener);

    /**
     * 删除图片
     * @param ctx
     * @param picId
     * @param listener
     */
    void deletePic(Context ctx, String picId, ResponseStringLister listener);
}
