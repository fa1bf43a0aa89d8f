package cn.talvotor.shell.unicomcenter.widget.vedio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The platform VideoView with what the chat video screens need on top: the video's size, looping,
 * a paused state that continuePlay resumes from, release, and a listener told when playback starts
 * (true) and stops (false: pause, completion or release). The video's size and looping are read
 * from and applied to the player once it is prepared.
 */
public class VideoView extends android.widget.VideoView {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlayStateListener mOnPlayStateListener;
    private boolean mLooping = false;
    private boolean isPaused = false;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                mp.setLooping(mLooping);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPaused = false;
                notifyState(false);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mOnPlayStateListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // A new source drops the player of the old one; the next onPrepared brings the new one.
        mMediaPlayer = null;
        isPaused = false;
        super.setVideoPath(path);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void start() {
        super.start();
        isPaused = false;
        notifyState(true);
    }

    @Override
    public void pause() {
        super.pause();
        isPaused = true;
        notifyState(false);
    }

    /**
     * Resumes a paused video where it stopped.
     */
    public void continuePlay() {
        start();
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Stops playback and frees the player.
     */
    public void release() {
        stopPlayback();
        mMediaPlayer = null;
        isPaused = false;
        notifyState(false);
    }

    /** Width of the video in pixels, 0 before it is prepared. */
    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    /** Height of the video in pixels, 0 before it is prepared. */
    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    private void notifyState(boolean isPlaying) {
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onStateChanged(isPlaying);
        }
    }
}
