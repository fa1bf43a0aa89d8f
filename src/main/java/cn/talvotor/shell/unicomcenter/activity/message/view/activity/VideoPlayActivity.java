/*
 * Plays a video full screen, taken either from an IM video message or from a plain path, with a
 * seek bar, time labels and control bars that toggle on tap. initBundle records the source in
 * mVideoFrom, and bindData asks the presenter to load it. The download and cache callbacks set
 * videoPath, load it into the view and set mNeedResume, so onPrepared starts playback. While
 * playing, a background thread posts the position every half second to handler, which updates the
 * seek bar and hides the bars three seconds after they were shown. Long press offers saving to the
 * gallery or forwarding as a message.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.SystemMediaHelper;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.VideoPlayPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IVideoPlayView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMVideoMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.view.ProgressBarContainer;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.vedio.VideoView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

@ContentView(R.layout.activity_vedio_player)
public class VideoPlayActivity extends SktActivity implements View.OnClickListener, VideoView.OnPlayStateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, IVideoPlayView, MediaPlayer.OnCompletionListener, View.OnLongClickListener {

    /**
     * Passes the message as a serializable extra; initBundle treats any launch without a videoPath
     * key as this case.
     */
    public static void startPlayImVideo(Activity act,NIMVideoMessage videoMessage){
        Intent intent = new Intent(act,VideoPlayActivity.class);
        intent.putExtra("videoMessage",videoMessage);
        act.startActivity(intent);
    }

    public static void startPlayVideo(Activity act,String videoPath){
        Intent intent = new Intent(act,VideoPlayActivity.class);
        intent.putExtra("videoPath",videoPath);
        act.startActivity(intent);
    }

    private String mVideoRemotePath;

    private NIMVideoMessage  videoMessage;

    private VideoPlayPresenter mPresenter;

    @ViewInject(R.id.vv_player)
    private VideoView mVideoView;

    @ViewInject(R.id.root)
    private FrameLayout mRoot;

    @ViewInject(R.id.iv_vedio_play)
    private ImageView playBtn;

    @ViewInject(R.id.progress_bar)
    ProgressBarContainer mProgressView;

    @ViewInject(R.id.thumb)
    ImageView imageView;

    @ViewInject(R.id.vedio_seekbar)
    private SeekBar mSeekBar;

    @ViewInject(R.id.pause_img)
    ImageView controlImg;

    @ViewInject(R.id.pause_btn)
    RelativeLayout pauseBtn;

    @ViewInject(R.id.top_bar)
    RelativeLayout topBar;

    @ViewInject(R.id.bottom_bar)
    LinearLayout bottomBar;

    @ViewInject(R.id.total_progress)
    TextView totalProgress;

    @ViewInject(R.id.current_progress)
    TextView currentProgress;

    @ViewInject(R.id.cancel_btn)
    ImageView cancelBtn;

    private boolean mNeedResume = false;

    private String videoPath;
    @Override
    protected void initBundle(Bundle bundle) {
        // The videoPath key decides the source: if present, mVideoFrom becomes 1 (plain path); if
        // absent, it becomes 0 and the message is read. bindData and the download alert both
        // branch on this value.
        if (bundle.containsKey("videoPath")) {
            mVideoRemotePath = (String) bundle.get("videoPath");
            mVideoFrom = 1;
        } else{
            videoMessage = (NIMVideoMessage)bundle.getSerializable("videoMessage");
            mVideoFrom = 0;
        }
    }

    /**
     * Holds the time the bars were last shown, or -1 while hidden. The handler only auto-hides
     * when this is positive, so bars made visible any other way than setControBarVisibility are
     * never auto-hidden.
     */
    private long controlBarShowTime = -1;

    /**
     * Total length in seconds. A value of 0 means it has not been read yet, and the handler fills
     * it on its first tick during playback.
     */
    private int duration;
    private int mVideoFrom = 0;

    // msg.what carries the current playback position in milliseconds
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mVideoView.isPlaying()) {
                int current;
                // The seek bar max is in milliseconds, while duration is kept in seconds. A 95,000
                // ms video gives max 95000, duration 95, and a total label from secToTime(95).
                if (duration == 0) {
                    mSeekBar.setMax(mVideoView.getDuration());
                    duration = mVideoView.getDuration()/1000;
                    String totalTimeStr = DateUtils.secToTime(duration);
                    totalProgress.setText(totalTimeStr);
                }
                // A position of 12,300 ms sets the seek bar to 12300 and the label from
                // secToTime(12).
                current = msg.what;
                String secondStr = DateUtils.secToTime(current/1000);
                mSeekBar.setProgress(current);
                currentProgress.setText(secondStr);

            }
            // Runs on every tick, playing or not, and hides the bars once they were shown more
            // than 3000 ms ago.
            if(topBar.getVisibility() == View.VISIBLE&&controlBarShowTime>0&&(System.currentTimeMillis()-controlBarShowTime) > 3000){
                setControBarVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void bindData() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playBtn.setVisibility(View.GONE);
        mSeekBar.setClickable(false);
        mPresenter = new VideoPlayPresenter(this,this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnClickListener(this);
        mRoot.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
        mProgressView.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);

        pauseBtn.setOnClickListener(this);
        // Which presenter loader runs depends on the source recorded in initBundle.
        if(mVideoFrom==0) {
            mPresenter.loadImVideo(videoMessage);
        }else{
            mPresenter.loadCommonVideo(mVideoRemotePath);
        }
        mVideoView.setOnLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mVideoView != null) {
            // onPause sets mNeedResume only when the video was playing, so a paused video stays
            // paused with the thumbnail showing.
            if(mNeedResume){
                mVideoView.start();
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            if(mVideoView.isPlaying()) {
                mVideoView.pause();
                mNeedResume = true;
            }else{
                mNeedResume = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // mNeedResume is true once a download or cache hit has set the path, so preparation starts
        // playback at 0; otherwise the thumbnail stays up.
        if (!isFinishing()&&mNeedResume){
            startPlay(0);
        }else{
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn://返回
                goBackToFrontActivity();
                break;
            case R.id.iv_vedio_play://点击播放
                startPlay(0);
                mVideoView.setLooping(false);
                break;
            case R.id.vv_player:
            case R.id.root:
                if(topBar.getVisibility() == View.VISIBLE) {
                    setControBarVisibility(View.GONE);
                }else{
                    setControBarVisibility(View.VISIBLE);
                }
                break;
            case R.id.pause_btn:
                if(mVideoView.isPlaying()){
                    controlImg.setImageResource(R.drawable.video_play_small);
                    mVideoView.pause();
                }else{
                    // Play is ignored until a local path exists. A paused video continues;
                    // otherwise, for example after completion, playback restarts at 0.
                    if(!TextUtils.isEmpty(videoPath)) {
                        controlImg.setImageResource(R.drawable.video_pause);
                        if (mVideoView.isPaused()) {
                            mVideoView.continuePlay();
                        } else {
                            startPlay(0);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStateChanged(boolean isPlaying) {

    }

    private void setControBarVisibility(int visibility){
        // Both bars change together. Showing them records the time for the handler's three-second
        // auto-hide, and hiding them resets it to -1.
        if(visibility == View.VISIBLE){
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlBarShowTime = System.currentTimeMillis();
        }else{
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlBarShowTime = -1;
        }
    }

    private void startPlay(int msec) {
        mVideoView.start();
        imageView.setVisibility(View.GONE);
        mVideoView.seekTo(msec);
        controlImg.setImageResource(R.drawable.video_pause);
        currentProgress.setText("00:00");
        playBtn.setVisibility(View.GONE);
        // Polls the position every 500 ms and posts it as msg.what, so the views are updated
        // through the handler rather than from this thread. The loop runs until the activity is
        // finishing, and an interrupt is only logged, so the loop keeps going.
        new Thread(){
            @Override
            public void run() {
                while (!isFinishing()) {
                    int current;
                    try {
                        current = mVideoView.getCurrentPosition();
                        handler.sendEmptyMessage(current);
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Shows the spinner while buffering. When buffering ends, it hides the spinner only if
        // playback is running. Returning true marks the info as handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mProgressView.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mp.isPlaying()) {
                mProgressView.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the controls after playback ends, so the pause button or the play button starts
        // again from 0.
        playBtn.setVisibility(View.VISIBLE);
        controlImg.setImageResource(R.drawable.video_play_small);
        currentProgress.setText("00:00");
        mSeekBar.setProgress(0);
    }

    @Override
    public void downloadProgress(String percent) {
        mProgressView.setProgress("已下载 " + percent);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void downLoadSucceed(String path,int duration) {
        // Skips the view updates if the presenter reports the activity destroyed. Otherwise it
        // sets the path, sets mNeedResume so onPrepared plays, and loads a thumbnail from the file
        // with Glide.
        if(!mPresenter.isActivityDestroyed(this)){
            videoPath = path;
            mProgressView.setVisibility(View.GONE);
            mNeedResume = true;
            mVideoView.setVideoPath(videoPath);
            Glide.with(this).load(path).fitCenter().into(imageView);
        }
    }

    @Override
    public void downLoadFailed(String errorMsg) {
        // Clearing the path keeps the play and long-press actions inactive before the screen
        // closes.
        videoPath = null;
        mProgressView.setVisibility(View.GONE);
        DialogUtil.showToast(this,"视频加载失败");
        goBackToFrontActivity();
    }

    @Override
    public void videoCached(String path, int duration) {
        videoPath = path;
        mProgressView.setVisibility(View.GONE);
        mNeedResume = true;
        mVideoView.setVideoPath(videoPath);
        Glide.with(this).load(path).fitCenter().into(imageView);
    }

    @Override
    public void showDownloadAlert() {
        DialogUtil.showConfirm(this,"您当前为非wifi环境，确定要继续下载吗", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                // Confirm restarts the download for the recorded source; cancel leaves the screen.
                if(mVideoFrom==0){
                    mPresenter.startDownloadImVideo(videoMessage);
                }else{
                    mPresenter.startDownLoadCommonVideo(mVideoRemotePath);
                }
            }

            @Override
            public void onCancelClick(int which) {
                goBackToFrontActivity();
            }
        });
    }

    @Override
    public void onLongClickOperation(List<TypeBean> itemList) {
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Item 0 saves the file to the system media store behind a progress dialog that
                // closes on either outcome. Item 1 builds a P2P video message from the path,
                // duration and dimensions, then opens the forwarding screen.
                if(pos==0){
                    DialogUtil.showProgress(VideoPlayActivity.this);
                    SystemMediaHelper.insertVideoAsy(VideoPlayActivity.this, videoPath, mVideoView.getDuration(), new SystemMediaHelper.MediaHelperListener() {
                        @Override
                        public void insertSucceed(String sourcePath, String savePath) {
                            DialogUtil.showToast(VideoPlayActivity.this,"视频已保存到"+savePath);
                            DialogUtil.cancelProgress();
                        }

                        @Override
                        public void insertFailed(String sourcePath, String error) {
                            DialogUtil.showToast(VideoPlayActivity.this,"视频保存相册失败");
                            DialogUtil.cancelProgress();
                        }
                    });
                }else if(pos ==1){
                    IMMessage videoMsg = IMMessageFactory.videoMessage("123",SessionTypeEnum.P2P,videoPath,mVideoView.getDuration(),mVideoView.getVideoWidth(),mVideoView.getVideoHeight(),WiseApplication.getUserName());
                    videoMsg.setFromAccount("123");
                    ImForwardMsgActivity.navToForward(VideoPlayActivity.this,videoMsg);
                }
            }
        });
        popWindow.showAtLocation(mVideoView, Gravity.BOTTOM,0,0);
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu is only requested once a local file path exists. Returning true consumes the
        // long press, so no click follows it.
        if(!TextUtils.isEmpty(videoPath))
            mPresenter.addMenuClick();
        return true;
    }
}
