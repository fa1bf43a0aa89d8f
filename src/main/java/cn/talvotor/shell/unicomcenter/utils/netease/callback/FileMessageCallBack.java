/*
 * Reports the result of a file-message query: either the file messages wrapped as file models, or
 * a failure with no detail.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMFileMessage;

import java.util.List;

public interface FileMessageCallBack {

    void getFileMessage(List<NIMFileMessage> fileMessageList);

    void getFileMessageFail();

}
