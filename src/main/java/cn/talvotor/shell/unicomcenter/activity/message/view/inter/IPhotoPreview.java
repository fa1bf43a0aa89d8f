/*
 * Callbacks for loading a preview image, keyed by its url: success with the local path, percent
 * progress, failure with a description, plus a toast.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

public interface IPhotoPreview {
    /**
     * 图片加载成功，待展示图片的地址
     */
    void loadImageSucceed(String url, String path);

    /**
     * 图片加载进度更新
     */
    void loadImageProgress(String url, int percent);

    /**
     * 图片加载失败
     */
    void loadImageFailed(String url, String err_des);

    void showToast(String message);
}
