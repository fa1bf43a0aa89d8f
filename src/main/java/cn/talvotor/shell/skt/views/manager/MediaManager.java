package cn.talvotor.shell.skt.views.manager;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.melderia.melderia_lib_v1.util.DebugUtil;

/**
 * 播放网络音频（彩铃试听）：同一时间只有一个播放器，再次播放时先停下前一个
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * 准备好后开始播放 url；出错时释放播放器
     */
    public static synchronized void playSound(Activity activity, String url,
                                              MediaPlayer.OnCompletionListener onCompletionListener,
                                              MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                DebugUtil.print_e("MediaManager", "play error: " + what + "," + extra);
                release();
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugUtil.print_e("MediaManager", "play failed: " + e);
            release();
        }
    }

    /**
     * 停止并释放播放器
     */
    public static synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
