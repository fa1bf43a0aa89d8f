/*
 * Camera screen that takes a photo or records a video, shows the captured result, and then either
 * discards it and goes back to live preview or returns its file path to the caller. Press events
 * from VideoRecordButton arrive through the listener methods, and the activity passes them to
 * VideoRecordPresenter. The presenter reports back through the IVideoRecordView methods. The
 * screen switches between a capture bar (back, record, switch) and a review bar (cancel, send).
 * Whether the send button is visible tells surfaceCreated whether to restart the live preview or
 * show the captured result again. The camera is only used after the camera and audio permissions
 * are granted in surfaceCreated.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.VideoRecordPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.VideoRecordButton;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IVideoRecordView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

@ContentView(R.layout.activity_im_video_record)
public class ImVideoRecordActivity
    extends SktActivity
    implements OnClickListener, VideoRecordButton.VideoRecordListener, SurfaceHolder.Callback,
    AnimationListener, IVideoRecordView
{
    /*拍照*/
    public static final int IMAGE = 0;
    /*录像*/
    public static final int VIDEO = 1;
    /*照相&录像*/
    public static final int VIDEO_IMAGE = 2;
    
    @ViewInject(R.id.btn_switch_camera)
    private ImageView mBtnSwitch;
    
    @ViewInject(R.id.btn_back)
    private ImageView mBtnBack;
    
    @ViewInject(R.id.btn_ready_send)
    private ImageView mBtnSend;
    
    @ViewInject(R.id.btn_cancel)
    private ImageView mBtnCancel;
    
    @ViewInject(R.id.videoSurfaceView)
    private SurfaceView mSurfaceView;
    
    private SurfaceHolder mHolder;
    
    /**
     * Recording length passed in by the record button in requestStopRecord; it is returned with
     * the video result and given to insertSystemMedia.
     */
    private long mDuration;
    
    @ViewInject(R.id.btn_record)
    private VideoRecordButton mBtnRecord;
    
    private VideoRecordPresenter mRecordPresenter;
    
    /**
     * Capture mode taken from the launching intent: IMAGE, VIDEO or VIDEO_IMAGE. It is handed to
     * the record button, and onClick() checks it so that a tap takes a photo only in IMAGE or
     * VIDEO_IMAGE mode.
     */
    private int type;
    
    /**
     * Stops a second takePicture while one is still running. It is set in onClick() and cleared by
     * takePictureFailed or when a review-button slide animation ends.
     */
    private boolean isTakingPhoto = false;
    
    /**
     * 启动拍照/录像界面
     * @param activity
     * @param recordType
     * @param requestCode
     */
    public static void startVideoRecordButton(Activity activity, int recordType,
        int requestCode)
    {
        Intent intent = new Intent(activity, ImVideoRecordActivity.class);
        // 录制的类型 0:照相 1：录像 2：照相&录像
        intent.putExtra("type", recordType);
        // The caller gets "model" (0 for a picture, 1 for a video) and the file path back in
        // onActivityResult under this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT); // 半透明
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initBundle(Bundle bundle)
    {
        // A missing extra falls back to 0, which is IMAGE, so the screen then only takes photos.
        type = bundle.getInt("type", 0);
    }
    
    @Override
    protected void bindData()
    {
        mBtnSwitch.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnRecord.setVideoRecordListener(this);
        mBtnRecord.setType(type);
        mHolder = mSurfaceView.getHolder();
        // Registering this callback means each surfaceCreated runs the permission check and starts
        // or restores the preview.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
        mRecordPresenter = new VideoRecordPresenter(this, mSurfaceView, mHolder, this);
        // The switch-camera button is shown only when the presenter reports a front camera; every
        // later visibility change checks this again.
        if (mRecordPresenter.hasFrontCamera())
        {
            mBtnSwitch.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnSwitch.setVisibility(View.GONE);
        }
        // The preview size is queried first, and the SurfaceView is resized afterwards.
        mRecordPresenter.getVideoPreviewSize();
        mRecordPresenter.resizeSurfaceView();
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Views are matched by identity against the injected fields, not by id.
        if (v == mBtnSwitch)
        {
            // 切换摄像头
            mRecordPresenter.switchCamera();
            
        }
        else if (v == mBtnCancel)
        {
            // 取消发送录像
            mBtnBack.setVisibility(View.VISIBLE);
            // Cancel puts back the capture bar and deletes the captured file, so the discarded
            // photo or video does not stay on disk.
            mBtnRecord.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.GONE);
            if (mRecordPresenter.hasFrontCamera())
            {
                mBtnSwitch.setVisibility(View.VISIBLE);
            }
            
            if (!mRecordPresenter.isTakePictureModel())
            {
                // 停止当前视频播放
                mRecordPresenter.stopPlayVideo();
                String path = mRecordPresenter.getVideoPath();
                File videoFile = new File(path);
                if (videoFile != null && videoFile.exists())
                {
                    videoFile.delete();
                }
            }
            else
            {
                String path = mRecordPresenter.getPictureSavePath();
                File picFile = new File(path);
                if (picFile != null && picFile.exists())
                {
                    picFile.delete();
                }
            }
            // Clears the captured photo that surfaceCreated may have set as the surface
            // background, so the live preview shows again.
            mSurfaceView.setBackground(new ColorDrawable(0));
            mRecordPresenter.startPreview();
        }
        else if (v == mBtnSend)
        {
            // 发送录像
            
            if (mRecordPresenter.isTakePictureModel())
            {
                String path = mRecordPresenter.getPictureSavePath();
                File picFile = new File(path);
                if (picFile != null && picFile.exists())
                {
                    // The file is registered with the system media store before the path is
                    // returned with model 0.
                    mRecordPresenter.insertSystemMedia(this, picFile, false, mDuration);
                    Intent intent = new Intent();
                    intent.putExtra("model", 0);
                    intent.putExtra("picturePath", path);
                    setResult(Activity.RESULT_OK, intent);
                    goBackToFrontActivity();
                }
                else
                {
                    DialogUtil.showToast(this, "对不起，照片不存在");
                }
            }
            else
            {
                // 停止当前视频播放
                mRecordPresenter.stopPlayVideo();
                String path = mRecordPresenter.getVideoPath();
                File videFile = new File(path);
                if (videFile != null && videFile.exists())
                {
                    
                    mRecordPresenter.insertSystemMedia(this, videFile, true, mDuration);
                    Intent intent = new Intent();
                    intent.putExtra("model", 1);
                    intent.putExtra("videoDuration", mDuration);
                    intent.putExtra("videoPath", path);
                    setResult(Activity.RESULT_OK, intent);
                    goBackToFrontActivity();
                }
                else
                {
                    DialogUtil.showToast(this, "对不起，拍摄的视频不存在");
                }
            }
            
        }
        else if (v == mBtnBack)
        {
            // 退出录像
            mRecordPresenter.shutdownCamera();
            // The camera is shut down before leaving, and the exit uses a slide-out-to-bottom
            // animation.
            goBackToFrontActivity();
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }
    
    @Override
    public void requestStartRecord()
    {
        mRecordPresenter.startRecord();
    }
    
    @Override
    public void requestStopRecord(long duration)
    {
        // The duration is stored before stopping, so a later Send can return it.
        mDuration = duration;
        // This normal stop passes true; the too-short path and onDestroy pass false.
        mRecordPresenter.stopRecord(true);
    }
    
    @Override
    public void requestRecordTooShort()
    {
        // A recording that is too short is stopped without being kept. The capture controls are
        // restored, and the camera is restarted into preview.
        DialogUtil.showToast(this, "对不起，录制的视频太短");
        mRecordPresenter.stopRecord(false);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnSwitch.setVisibility(mRecordPresenter.hasFrontCamera() ? View.VISIBLE : View.GONE);
        mRecordPresenter.shutdownCamera();
        mRecordPresenter.startPreview();
    }
    
    /**
     * 拍照时，事件响应
     */
    @Override
    public void onClick()
    {
        // 调用照相
        if (type == VIDEO_IMAGE || type == IMAGE)
        {
            // Back is disabled until takePictureSucceed or takePictureFailed turns it on again.
            if (!isTakingPhoto)
            {
                isTakingPhoto = true;
                mBtnBack.setClickable(false);
                mRecordPresenter.takePicture();
            }
        }
        
    }
    
    @Override
    public void animatorEnd(boolean isRecordSucceed)
    {
        // Runs after the record button's animation. On success the screen moves to review mode and
        // plays the recording on the surface. Otherwise it goes back to live preview.
        if (isRecordSucceed)
        {
            mBtnBack.setVisibility(View.GONE);
            mBtnRecord.setVisibility(View.GONE);
            if (mRecordPresenter.hasFrontCamera())
            {
                mBtnSwitch.setVisibility(View.GONE);
            }
            
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnSend.setVisibility(View.VISIBLE);
            // TranslateAnimation takes pixel offsets (fromX, toX, fromY, toY). With the record
            // button's left edge at 300, cancel starts 300px right of its place and send starts
            // 300px left of it, and both slide into place over 200 ms.
            int mBtnRecordX = mBtnRecord.getLeft();
            TranslateAnimation left = new TranslateAnimation(mBtnRecordX, 1f, 1f, 1f);
            left.setDuration(200);
            // The activity listens to both animations, so cancel and send cannot be clicked while
            // they slide.
            left.setAnimationListener(this);
            TranslateAnimation right = new TranslateAnimation(-mBtnRecordX, 1f, 1f, 1f);
            right.setDuration(200);
            right.setAnimationListener(this);
            mBtnCancel.startAnimation(left);
            mBtnSend.startAnimation(right);
            mRecordPresenter.playVideoRecord();
        }
        else
        {
            // 进入预览模式
            mRecordPresenter.shutdownCamera();
            mRecordPresenter.startPreview();
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Runs each time the surface is recreated, for example after returning from the
        // background. If the send button is visible the screen is in review mode, so the captured
        // result is shown again instead of the live preview.
        PermissionUtil.checkOrRequestPermission(ImVideoRecordActivity.this, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, false, new PermissionUtil.RequestPermissionListener()
        {
            @Override
            public void getPermission()
            {
                if (mBtnSend.getVisibility() == View.VISIBLE)
                {
                    if (mRecordPresenter.isTakePictureModel())
                    {
                        // The captured photo is loaded and set as the surface background, because
                        // a recreated surface no longer shows it.
                        Glide.with(ImVideoRecordActivity.this).load(mRecordPresenter.getPictureSavePath()).asBitmap().into(new SimpleTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                            {
                                if (resource != null)
                                {
                                    Drawable drawable = new BitmapDrawable(resource);
                                    mSurfaceView.setBackground(drawable);
                                }
                                
                            }
                        });
                    }
                    else
                    {
                        mRecordPresenter.playVideoRecord();
                    }
                }
                else
                {
                    mRecordPresenter.startPreview();
                }
                
            }
        });
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // A destroyed surface tears the presenter down; surfaceCreated sets up the preview again
        // when the surface returns.
        mRecordPresenter.destroy();
    }
    
    @Override
    public void initCameraFailed(String errorMsg)
    {
        DialogUtil.showToast(this, errorMsg);
    }
    
    @Override
    public void setSwitchCameraInvisble()
    {
        // Hides both the switch button and the back button.
        mBtnSwitch.setVisibility(View.GONE);
        mBtnBack.setVisibility(View.GONE);
        
    }
    
    @Override
    public void recordFaild(String errorMsg)
    {
        DialogUtil.showToast(this, errorMsg);
        // Lets the record button reset its own state after a failure.
        mBtnRecord.recordFailedNotify();
    }
    
    /**
     * Left empty; for video, the review mode is entered from animatorEnd.
     */
    @Override
    public void recordSucceed(String videPath)
    {
        
    }
    
    @Override
    public void takePictureSucceed(String picturePath)
    {
        mBtnBack.setClickable(true);
        // The record button's left edge is read before the button is hidden, and it sets the slide
        // distance, as in animatorEnd.
        int mBtnRecordX = mBtnRecord.getLeft();
        mBtnBack.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.GONE);
        if (mRecordPresenter.hasFrontCamera())
        {
            mBtnSwitch.setVisibility(View.GONE);
        }
        
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.VISIBLE);
        TranslateAnimation left = new TranslateAnimation(mBtnRecordX, 1f, 1f, 1f);
        left.setDuration(200);
        left.setAnimationListener(this);
        TranslateAnimation right = new TranslateAnimation(-mBtnRecordX, 1f, 1f, 1f);
        right.setDuration(200);
        left.setAnimationListener(this);
        mBtnCancel.startAnimation(left);
        mBtnSend.startAnimation(right);
    }
    
    @Override
    public void takePictureFailed(String error)
    {
        DialogUtil.showToast(this, error);
        // Clearing the flag allows another attempt, and the preview is restarted because the
        // capture stopped it.
        isTakingPhoto = false;
        mBtnBack.setClickable(true);
        mRecordPresenter.startPreview();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The orientation listener is active only while the activity is resumed; onPause stops it.
        mRecordPresenter.initOrientationListener(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        mRecordPresenter.stopPlayVideo();
        mRecordPresenter.stopOrientationListener();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // On destroy, playback, recording and the orientation listener are stopped before the
        // camera is shut down.
        mRecordPresenter.stopPlayVideo();
        mRecordPresenter.stopRecord(false);
        mRecordPresenter.stopOrientationListener();
        mRecordPresenter.shutdownCamera();
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
        // Cancel and send stay unclickable for the whole slide, so they cannot be tapped while
        // still moving.
        mBtnCancel.setClickable(false);
        mBtnSend.setClickable(false);
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        mBtnCancel.setClickable(true);
        mBtnSend.setClickable(true);
        // The photo guard is only cleared here, so a new photo cannot start until the review
        // buttons have finished sliding in.
        isTakingPhoto = false;
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    
}
