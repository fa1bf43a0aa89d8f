/*
 * Reports the result of an image-message query: either the image messages wrapped as image models,
 * or a failure with no detail.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMImageMessage;

import java.util.List;

public interface ImageMessageCallBack {

    void getImageMessage(List<NIMImageMessage> imageMessageList);

    void getImageMessageFail();

}
