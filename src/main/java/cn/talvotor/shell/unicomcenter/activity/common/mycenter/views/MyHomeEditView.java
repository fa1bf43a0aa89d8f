/*
 * Contract the profile edit screen gives MyHomeEditPresenter: setters for the loaded entity,
 * record and photo path, upload progress and tips, and getters for the profile map to save and the
 * upload size.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.views;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

import java.util.Map;

/**
 * 设置详情数据
 */
public interface MyHomeEditView {
    void setDynamicListViewJsonEntity(DynamicListViewJsonEntity Entity);
    void goToFrontActivity();
    void resetData(Map<String, String> dataMapObj);
    void loadWebImg(String imageUrl);
    void setPhotoFileUrl(String fileUrl);
    void hideProgress();
    void setHeadPortraitBtn(String fileName);
    void setEditStatus(boolean editStatus);
    Map<String, Object> getPersonInformation();
    void updateTransferProgress(int progress, int totalSize);
    /**
     * The presenter casts this to int when it starts an upload.
     */
    long getfileSize();
    String getPhotoFileUrl();
    void displayTip(String tip);
    void setUserInforBeanMap(UserInfoBeanMap map);
}
