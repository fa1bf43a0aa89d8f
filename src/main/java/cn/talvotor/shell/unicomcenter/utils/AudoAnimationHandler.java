package cn.talvotor.shell.unicomcenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 语音播放动画：消息 0、1、2 为播放中的三帧（图标由淡到深），3 为停止（恢复原样）。
 * 在主线程处理，可以从计时线程发送消息。
 */
public class AudoAnimationHandler extends Handler {

    /** 三帧的不透明度 */
    private static final int[] FRAME_ALPHA = {85, 170, 255};

    private final ImageView imageView;

    public AudoAnimationHandler(ImageView imageView) {
        super(Looper.getMainLooper());
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (imageView == null) {
            return;
        }
        if (msg.what >= 0 && msg.what < FRAME_ALPHA.length) {
            imageView.setImageAlpha(FRAME_ALPHA[msg.what]);
        } else if (msg.what == 3) {
            imageView.setImageAlpha(255);
        }
    }
}
