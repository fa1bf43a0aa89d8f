package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

/**
 * Shared picture upload and preview calls. Every view extending this must also provide the
 * ICommonInteractionView methods it inherits.
 */
public interface IBasePaperPicView extends ICommonInteractionView {

    /**
     * 启动图片预览界面
     *
     * @param photoInfos
     * @param index
     */
    void startPreviewPhotoPage(List<PhotoInfo> photoInfos, int index);

    /**
     * 添加图片上传布局
     */
    void addPicLayoutView(List<UploadPicBean> picBeanList, boolean showTitle);

    /**
     * 删除上传的图片
     *
     * @param key
     * @param index
     */
    void removeImgFromList(int key, int index);

    /**
     * 添加图片
     *
     * @param key
     * @param pathsSize
     */
    void addImgToList(int key, int pathsSize);
}
