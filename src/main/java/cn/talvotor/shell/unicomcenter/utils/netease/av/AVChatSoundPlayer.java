package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import java.io.IOException;

/**
 * 音视频通话的提示音：呼出与来电时循环播放系统铃声，接通、拒绝或挂断时停止
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        /** 呼叫中的铃声，循环播放 */
        RING
    }

    private static AVChatSoundPlayer instance;

    private MediaPlayer mPlayer;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            player.setDataSource(WiseApplication.getInstance(), uri);
            player.setLooping(type == RingerTypeEnum.RING);
            player.prepare();
            player.start();
            mPlayer = player;
        } catch (IOException | RuntimeException e) {
            // 没有可播放的铃声时静默呼叫
            player.release();
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 未开始播放
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
