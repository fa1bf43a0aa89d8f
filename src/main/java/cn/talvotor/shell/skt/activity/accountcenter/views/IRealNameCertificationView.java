/*
 * Has the same list and save calls as the certification detail view. It adds displayBigPic, which
 * takes PhotoInfo objects for a large preview instead of UploadPicBean items.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

public interface IRealNameCertificationView extends IBasePaperPicView {
    /**
     * 展示所有的可编辑数据
     */
    void bindDataForListView(List<UploadPicBean> imageUploadBeans);

    /**
     * 展示大图
     *
     * @param photoInfos
     */
    void displayBigPic(List<PhotoInfo> photoInfos);

    /**
     * 展示保存成功
     */
    void saveSuccess();
}
