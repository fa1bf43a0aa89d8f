/*
 * Callbacks for a video playback screen: offering long-press operations, asking to download, and
 * reporting download progress, failure, success, or a cached file with its request code.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.data.common.TypeBean;

import java.util.List;

public interface IVideoPlayView {

    void onLongClickOperation(List<TypeBean> operates);

    void showDownloadAlert();

    void downLoadFailed(String reason);

    void downLoadSucceed(String path, int requestCode);

    void videoCached(String path, int requestCode);

    void downloadProgress(String text);

}
