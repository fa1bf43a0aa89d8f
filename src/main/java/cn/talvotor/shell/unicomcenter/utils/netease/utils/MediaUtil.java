/*
 * Wraps a single MediaPlayer and the system AudioManager in a process-wide singleton for playing
 * audio. Both play methods first fire the stored EventListener's onStop, then reset the player and
 * load the new source. The stream-based play prepares the player synchronously and starts it,
 * picking speaker or earpiece from the "PlayMode" preference. The URI-based play prepares
 * asynchronously and leaves starting to the prepared callback. Listener setters pass their
 * callbacks straight to whichever player is current, and getDuration can swap that player out.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 多媒体播放工具类
 */

public class MediaUtil {
    private static final String TAG = "MediaUtil";
    private MediaPlayer player;
    private AudioManager audioManager;
    private EventListener eventListener;
    /**
     * The instance is created eagerly when the class loads, so WiseApplication.getContext() must
     * already return a context by then.
     */
    private static MediaUtil instance = new MediaUtil();

    public interface EventListener { // 停止播放音乐的回调函数
        void onStop();
    }

    private MediaUtil() {
        // Context.AUDIO_SERVICE得到的是AudioManager,常量
        player = new MediaPlayer();// 初始化媒体播放器

        audioManager = (AudioManager) WiseApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public static MediaUtil getInstance() { // 单例模式
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }



    /**
     * This uses the same completion slot as setOnCompletionListener, so whichever of the two is
     * called last decides what runs on completion. The stored listener is also fired by play and
     * stop.
     */
    public void setEventListener(final EventListener eventListener) { // 设置音乐播放事件的监听器
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    eventListener.onStop(); // 调用EventListener的onStop(),停止播放音乐
                }
            });
        }
        this.eventListener = eventListener;
    }

    public void setBufferListener(final BufferListener bufferListener){
        if (player != null){
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferListener.onBuffer(percent);//缓冲声音文件
                }
            });
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player != null) {
            player.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (player != null) {
            player.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (player != null) {
            player.setOnErrorListener(onErrorListener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (player != null) {
            player.setOnPreparedListener(onPreparedListener);
        }
    }

    public void play(FileInputStream inputStream) { // 播放音乐
        try {
            // onStop fires before reset even when nothing was playing. Only IOException is caught
            // and logged; any other exception from the player reaches the caller.
            if (eventListener != null){
                eventListener.onStop(); // 播放新的音乐，停止正在播放的音乐
            }
            player.reset();// 播放音乐之前重置播放器
            player.setDataSource(inputStream.getFD());// 把传递过来的文件输入流传递给媒体播放器
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // PlayMode defaults to true, which means speaker on and normal mode. False routes
            // sound to the earpiece and switches to in-communication mode, which resetAudio sets
            // back to normal.
            boolean mode = ShareUtils.getSingleData(WiseApplication.getContext(), "PlayMode", true);
            if (mode) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL,
                        AudioManager.ROUTE_EARPIECE,
                        AudioManager.ROUTE_ALL);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            // Preparation blocks until the stream is ready, which is why start can follow at once.
            player.prepare();// 开始预备音乐资源
            player.start();// 开始播放
        } catch (IOException e) {
            DebugUtil.print_e(TAG, "play error:" + e);
        }
    }

    // 重置audio
    public void resetAudio(){

        audioManager.setSpeakerphoneOn(true);
        audioManager.setRouting(AudioManager.MODE_NORMAL,
                AudioManager.ROUTE_EARPIECE,
                AudioManager.ROUTE_ALL);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void play(String uri) { // 播放音乐
        DebugUtil.print_e(TAG,"uri: " + uri);
        try {
            if (eventListener != null){
                eventListener.onStop(); // 播放新的音乐，停止正在播放的音乐
            }
            player.reset();// 播放音乐之前重置播放器
            player.setDataSource(uri);// 把传递过来的地址传递给媒体播放器
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs asynchronously and this method never calls start, so playback
            // begins only if the listener set through setOnPreparedListener starts it.
            player.prepareAsync();
            audioManager.setSpeakerphoneOn(true);
        } catch (IOException e) {
            DebugUtil.print_e(TAG, "play error:" + e);
        }
    }

    public void stop() { // 停止播放音乐
        // onStop fires only when something was actually playing; stopping an idle player notifies
        // no one.
        if (player != null && player.isPlaying()) {
            player.stop();
            if (eventListener != null){
                eventListener.onStop();
            }
        }
    }

    public void pause(){
        if (player != null && player.isPlaying()){
            player.pause();
        }
    }

    public long getDuration(String path){
        // A separate player is built just to read the duration, and -1 is returned if it cannot be
        // created. On success the current player is stopped, released and replaced by the new one.
        // Callbacks set on the old player do not carry over, so they must be registered again
        // before the next play.
        MediaPlayer created = MediaPlayer.create(WiseApplication.getContext(), Uri.parse(path));
        if (created == null) {
            return -1;
        }
        stop();
        player.release();
        player = created;
        return player.getDuration();
    }

    public interface BufferListener{
        void onBuffer(int progress);
    }
}
