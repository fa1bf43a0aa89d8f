/*
 * Plays a recorded voice clip while a counter shows the elapsed seconds against the total length.
 * The audio comes from the local download cache, or is downloaded first and played once saved.
 * Separately, a Runnable on the main Handler ticks once a second, updates the text and the
 * percentage bar up to the "voiceDur" extra, and then leaves the screen. The counter runs on its
 * own schedule, not on the audio position, and any touch stops the audio and the counter and goes
 * back.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;

public class PlayVoiceActivity extends BaseActivity{
    private TextView progressTV,maxProTV;
    private ProgressBar progressBar;
    private ImageView voiceImg;
    private VoiceAnimaUtils voiceAnimaUtils;
    private AudoAnimationHandler autoHandler;
    private Handler handler;
    /**
     * progress counts elapsed seconds, and maxProgress is the clip length in seconds taken from
     * the intent.
     */
    private int progress;
    private int maxProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_voice_activity);
        handler=new Handler();
        initParam();
    }

    private void initParam() {
        progressTV=(TextView) findViewById(R.id.voice_play_progress_tv);
        maxProTV=(TextView) findViewById(R.id.voice_play_max_time_tv);
        progressBar=(ProgressBar) findViewById(R.id.voice_play_progressbar);
        voiceImg=(ImageView) findViewById(R.id.play_voice_img);
        voiceAnimaUtils=new VoiceAnimaUtils(voiceImg);
        autoHandler=new AudoAnimationHandler(voiceImg);
        String voicePath=getIntent().getStringExtra("voicePath");
        String voiceDur=getIntent().getStringExtra("voiceDur");
        // "voiceDur" must be an integer string, otherwise parseInt throws here.
        maxProgress=Integer.parseInt(voiceDur);
        // The counter starts at once, independent of when the audio actually begins.
        handler.post(runnable);
        setVoicePlay(voicePath);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removing the pending tick stops the runnable from running again after the screen is
        // left.
        handler.removeCallbacks(runnable);
        voiceAnimaUtils.stopMusic();
        progressBar.setProgress(0);
        goBackToFrontActivity();
        ActivityJumpUtils.pageBackAnim(this);
        return super.onTouchEvent(event);
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
           // Values below 10 get a leading zero, so 7 is shown as "07".
           if(maxProgress<=9){
               maxProTV.setText(getString(R.string.play_voice_activity_total_voiDur)+"0"+maxProgress+getString(R.string.play_voice_activity_seconds));
           }else{
               maxProTV.setText(getString(R.string.play_voice_activity_total_voiDur)+maxProgress+getString(R.string.play_voice_activity_seconds));
           }
            if(progress<maxProgress){
                progress++;
                if(progress<=9){
                    progressTV.setText("0"+progress+""+getString(R.string.play_voice_activity_seconds));
                }else{
                    progressTV.setText(progress+""+getString(R.string.play_voice_activity_seconds));
                }
                // Integer percentage: 3 of 12 seconds gives 300 / 12 = 25. A maxProgress of 0
                // never reaches this division, because the else branch leaves at once.
                int proData=(progress*100)/maxProgress;
                progressBar.setProgress(proData);
                // The runnable reschedules itself each second until progress reaches maxProgress.
                // For a length of 3 it shows 01, 02 and 03, and the following run closes the
                // screen.
                handler.postDelayed(runnable, 1000);
            }else{
                progressBar.setMax(100);
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(PlayVoiceActivity.this);
            }
        }
    };
    private void setVoicePlay(String voicePath) {
        // A null local path means the clip is not cached and must be downloaded first.
        String localVoicePath= FileManager.instance().getDownloadFileAbsolutePath(voicePath);
        if(localVoicePath!=null){
            voiceAnimaUtils.playMusic(localVoicePath,autoHandler);
        }else{
            // Playback starts from the saved path once the download succeeds.
            FileHttpHelper.downloadFileFromUpyun(this, voicePath, new FileListener() {
                @Override
                public void onProgress(String oldPath, int bytesWritten, int totalSize) {

                }

                @Override
                public void onSuccess(String oldPath, String saveFileAbsPath) {
                    voiceAnimaUtils.playMusic(saveFileAbsPath,autoHandler);
                }

                @Override
                public void fileError(String oldPath, String errorMsg) {

                }
            });
        }
    }
}
