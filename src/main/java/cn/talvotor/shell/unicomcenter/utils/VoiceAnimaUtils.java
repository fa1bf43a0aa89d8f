/*
 * Plays a voice clip while driving an icon animation through handler messages, and separately
 * shows recording levels on sound-wave views. playMusic toggles playback per path. Once the player
 * is prepared, a timer sends frame indices 0 to 2 every 500 ms to the AudoAnimationHandler;
 * stopping or completion cancels the timer and sends message 3. start asks for RECORD_AUDIO, then
 * starts SoundMete and polls its amplitude every 300 ms on mHandler until stop is called.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.SoundWavesView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音动画
 */
public class VoiceAnimaUtils {
    public VoiceAnimaUtils(ImageView volume) {
        this.volume = volume;
    }

    public boolean isPlaying() {
        // False when no player exists, such as before the first play or after completion released
        // it.
        return mediaPlay == null ? false : mediaPlay.isPlaying();
    }

    private AudoAnimationHandler animationHandler;
  //播放
    private MediaPlayer mediaPlay;
    private String voicePath;
    private ImageView volume;
    private int index = 1;
    private Timer timer;
    private TimerTask timerTask;

    public void stopMusic() {
        // Acts only while playing; otherwise nothing is released and the timer is not cancelled.
        if (mediaPlay != null && mediaPlay.isPlaying()) {
            mediaPlay.stop();
            mediaPlay.release();
            mediaPlay = null;

            if (timerTask != null)
                timerTask.cancel();
            if (timer != null)
                timer.cancel();
        }
    }

    private void stopMusic(ImageView img) {
        stopMusic();
        // Message 3 is the same code that completion sends, telling the handler that playback
        // stopped.
        if (animationHandler != null)
            animationHandler.sendEmptyMessage(3);
    }

    public void playMusic(String filepath, final AudoAnimationHandler autoHandler) {
        // playOrStop returns false when the same clip was playing and has just been stopped, so a
        // second tap on it turns playback off.
        if (playOrStop(filepath, autoHandler.getImageView())) {
            voicePath = filepath;
            animationHandler = autoHandler;
            if (mediaPlay == null) {
                mediaPlay = new MediaPlayer();
            }
            try {
                // reset returns a reused player to the idle state, which setDataSource requires.
                mediaPlay.reset();
                mediaPlay.setDataSource(filepath);
                mediaPlay.prepareAsync();
                mediaPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlay.start();

                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Pre-increment and then modulo cycles the frame. Starting from 1,
                                // the values sent are 2, 0, 1, 2 and so on, never 3, which is kept
                                // for stop.
                                index = ++index % 3;
                                Message msg = new Message();
                                msg.what= index;
                                // The timer thread hands the frame to autoHandler, which handles
                                // it on its own thread.
                                autoHandler.sendMessage(msg);
                            }
                        };
                        timer.schedule(timerTask, 0, 500);
                    }
                });
                mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Release and timer cancel mirror stopMusic but run even when the player
                        // is no longer playing, so completion always frees the player.
                        if (mediaPlay != null && mediaPlay.isPlaying())
                            mediaPlay.stop();
                        if (mediaPlay != null)
                            mediaPlay.release();
                        mediaPlay = null;

                        if (timerTask != null)
                            timerTask.cancel();
                        if (timer != null)
                            timer.cancel();

                        Message msg = new Message();
                        msg.what = 3;
                        autoHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean playOrStop(String filepath, ImageView img) {
        boolean isPlay = true;

        // Same path: stop if playing, play if not. Different or null path: stop whatever is
        // playing, then play the new one.
        if (filepath != null && filepath.equals(voicePath)) {
            //如果点击的为同一个音频播放源，播放时停止，其余时间播放
            if (isPlaying()) {
                stopMusic(img);
                isPlay = false;
            }
        } else {
            if (isPlaying()) {
                stopMusic(img);
            }
        }

        return isPlay;
    }


    private SoundMete souncMete = new SoundMete();
    private Handler mHandler = new Handler();

    public void start( Activity activity, final String fileName) {
        PermissionUtil.checkOrRequestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                souncMete.start(fileName);
                // Polling begins 300 ms after the meter starts. mPollTask reposts itself, so it
                // runs until stop removes it.
                mHandler.postDelayed(mPollTask, 300);
            }
        });
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = souncMete.getAmpliude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    public void stop() {
        // Callbacks are removed before the meter stops, so no queued poll reads it afterwards.
        mHandler.removeCallbacks(mPollTask);
        mHandler.removeCallbacks(mSleepTask);
        souncMete.stop();
    }

    private SoundWavesView leftSound, rightSound;

    private void updateDisplay(double singleEam) {
        if (leftSound != null) {
            // The amplitude is truncated to an int, so 7.9 becomes 7, and the same level goes to
            // each view that has been set.
            leftSound.addLevel((int) singleEam);
        }
        if (rightSound != null)
            rightSound.addLevel((int) singleEam);
    }



    public void setLeftSound(SoundWavesView leftSound) {
        this.leftSound = leftSound;
    }

    public void setRightSound(SoundWavesView rightSound) {
        this.rightSound = rightSound;
    }

    public ImageView getVolume() {
        return volume;
    }
}
