/*
 * Callbacks a camera capture screen receives for camera init failure, hiding camera switching, and
 * photo or recording results.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

public interface IVideoRecordView {

    void initCameraFailed(String msg);

    void setSwitchCameraInvisble();

    void takePictureFailed(String path);

    void takePictureSucceed(String path);

    void recordSucceed(String path);

    void recordFaild(String msg);
}
