/*
 * Shows uploaded certificate pictures as a list and reports a successful save. Picture upload
 * handling comes from IBasePaperPicView.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.UploadPicBean;

import java.util.List;

public interface IRealNameCertificationDetailView extends IBasePaperPicView {
    /**
     * 展示所有的可编辑数据
     */
    void bindDataForListView(List<UploadPicBean> imageUploadBeans);

    /**
     * 展示保存成功
     */
    void saveSuccess();
}
