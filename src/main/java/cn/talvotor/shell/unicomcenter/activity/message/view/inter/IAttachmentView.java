package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgFile;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgImage;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

/**
 * Attachment preview view. The int type argument tells image and file previews apart.
 * getSessionType and getSessionId name the conversation whose attachments are queried.
 */
public interface IAttachmentView {
    /**
     * 显示空页面
     */
    void displayEmptyView();

    /**
     * 设置图片界面数据
     * @param type 预览类型
     * @param mediaList 预览资源的
     */
    void displayImageView(int type,List<SKTMsgImage> mediaList);


    /**
     * 设置文件界面数据
     * @param type 预览类型
     * @param mediaList 预览资源的
     */
    void displayFileView(int type,List<SKTMsgFile> mediaList);

    /**
     * Shows the loading state while the attachment query runs.
     */
    void displayLoadingView();

    /**
     * 返回查询的会话类型
     */
    SessionTypeEnum getSessionType();

    /**
     * 返回查询的会话账号
     */
    String getSessionId();

    /**
     * 查询数据失败时调用
     */
    void queryDataFailed(int type,int code,String errorMsg);

    /**
     * 设置文件数据
     * @param mediaList 预览资源
     */
    void setFileMsgData(List<SKTMsgFile> mediaList);
}
