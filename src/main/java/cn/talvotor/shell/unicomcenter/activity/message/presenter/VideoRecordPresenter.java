/*
 * Runs a camera screen that records short MP4 clips, takes a still JPEG, and plays the recorded
 * clip back on the same SurfaceView. getVideoPreviewSize fills the per-camera size lists from
 * CamcorderProfile, and resizeSurfaceView picks the first size as currentUsePoint. startPreview
 * opens the camera and sets the preview size from that point, so a size must already be chosen.
 * startRecord and takePicture both use the open camera. Both stopRecord and a finished picture
 * release it, so startPreview must run again before the next capture. The orientation listener
 * keeps recordOrientation current, and both the recording hint and the picture rotation read it.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.SystemMediaHelper;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IVideoRecordView;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("deprecation")
public class VideoRecordPresenter {

    /**
     * 数据区
     */

    //宽度值
    private static final int VIDEO_WIDTH = 320;
    //高度值
    private static final int VIDEO_HEIGHT = 240;

    /**
     * Passed to setMaxDuration in milliseconds, 180 * 1000 = 180000.
     */
    private static final int VIDEO_TIMES = 180;//小视频最大录制时长（秒）
    private Context mContext;
    /**
     * Created fresh on each startRecord and released in stopRecord or on a start failure.
     */
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    //相机对象
    private Camera camera;
    private IVideoRecordView mView;
    private SurfaceHolder mHolder;
    //摄像头类型
    private int cameraId = 0;
    /**
     * Size chosen by the last resizeSurfaceView call; used as the preview size and as the
     * recording frame size.
     */
    private Point currentUsePoint = null;
    //录像背面支持的大小
    private LinkedList<Point> backCameraSize = new LinkedList<Point>();
    //录像前面支持的大小
    private LinkedList<Point> frontCameraSize = new LinkedList<Point>();
    //照相的预览层
    private SurfaceView mSurfaceView;
    private OrientationEventListener orientationEventListener;
    private String videoPath;
    /**
     * True only after startPreview succeeded; cleared when the camera is shut down or a picture
     * has been taken.
     */
    private boolean isCameraConnected = false;
    //录制视频转向角度
    private int recordOrientation = 0;
    /**
     * True after a picture has been saved; reset by getVideoPreviewSize and startRecord.
     */
    private boolean takePictureModel = false;
    private String pictureSavePath;

    /**
     * 构造器
     */
    public VideoRecordPresenter(Context context, SurfaceView aSurfaceView, SurfaceHolder holder, IVideoRecordView recordView) {
        mContext = context;
        mView = recordView;
        mSurfaceView = aSurfaceView;
        mHolder = holder;
        // The output file name is the current millisecond timestamp, fixed here until initFilePath
        // is called again.
        initFilePath();
    }

    public void initFilePath() {
        String videoName = System.currentTimeMillis() + ".mp4";
        videoPath = SystemMediaHelper.getVideoSavePath(videoName);
    }
    //如果有前置摄像机，就再找前置摄像机的大小

    /**
     * 1.检查最匹配视频的尺寸
     */
    public void getVideoPreviewSize() {
        // Cleared first so repeated calls do not append duplicates. Candidates are added in the
        // order 720p (16:9 screens only), 480p, CIF, so the first entry is the best one available.
        backCameraSize.clear();
        frontCameraSize.clear();
        if (is16B9()) {
            checkQuality(false, 16, CamcorderProfile.QUALITY_720P);
        }
        checkQuality(false, 16, CamcorderProfile.QUALITY_480P);
        checkQuality(false, 16, CamcorderProfile.QUALITY_CIF);
        if (hasFrontCamera()) {
            if (is16B9()) {
                checkQuality(true, 16, CamcorderProfile.QUALITY_720P);
            }
            checkQuality(true, 16, CamcorderProfile.QUALITY_480P);
            checkQuality(true, 16, CamcorderProfile.QUALITY_CIF);
        }
        takePictureModel = false;
    }

    /**
     * 不准确的判断16:9比例，为了在不同硬件平台上保持统一
     *
     * @return
     */
    private boolean is16B9() {
        float wf = ScreenUtil.screenWidth;
        float hf = ScreenUtil.screenHeight;
        // Height over width, so portrait dimensions are expected. For example, 1080x1920 gives
        // delta 0 (true), 480x800 gives 1.667 and delta 0.111 (true), and 1080x2340 gives 2.167
        // and delta 0.389 (false).
        float delta = Math.abs(hf / wf - 16f / 9f);
        if (delta < 0.2) {
            return true;
        }
        return false;
    }

    /**
     * 填充应该支持的视频大小
     *
     * @param isFront    是否前置摄像头
     * @param apiLevel   API级别
     * @param qualityVal 质量
     */
    private void checkQuality(boolean isFront, int apiLevel, int qualityVal) {
        if (isCompatible(apiLevel)) {
            // Front maps to camera id 1 and back to id 0; these are camera ids, not facing
            // constants.
            int facingId = isFront ? 1 : 0;
            if (CamcorderProfile.hasProfile(facingId, qualityVal)) {
                CamcorderProfile profile = CamcorderProfile.get(facingId, qualityVal);
                if (null != profile) {
                    Point point = new Point();
                    point.x = profile.videoFrameWidth;
                    point.y = profile.videoFrameHeight;
                    if (isFront)
                        frontCameraSize.addLast(point);
                    else
                        backCameraSize.addLast(point);
                }
            }
        }
    }

    /**
     * 是否有前置摄像头
     * * @return true 有前置摄像头
     * * false无前置摄像头
     */
    public boolean hasFrontCamera() {
        // Only checks for API 9 or later and at least two cameras.
        return isCompatible(9) && Camera.getNumberOfCameras() >= 2;
    }

    /**
     * 设备系统版本是否不低于指定API级别
     *
     * @param apiLevel 设备支持级别
     */
    private boolean isCompatible(int apiLevel) {

        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * 调整预览框的高(纠正因为4：3相机变形）
     */
    public void resizeSurfaceView() {
        Point currentPoint;
        if (cameraId == 0) {
            // The list for the active camera must not be empty, since getFirst has nothing to
            // return otherwise.
            currentPoint = backCameraSize.getFirst();
        } else {
            currentPoint = frontCameraSize.getFirst();
        }
        currentUsePoint = currentPoint;
        int aWidth = DeviceUtil.getScreenPixelsWidth();
        // Profile sizes are landscape (x is the long side), so x becomes the portrait height. For
        // example, 1280x720 on a 1080-wide screen gives 1280 * 1080 / 720 = 1920.
        int aHeight = currentPoint.x * aWidth / currentPoint.y;
        if (mSurfaceView != null) {
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            lp.width = aWidth;
            lp.height = aHeight;
            mSurfaceView.setLayoutParams(lp);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The old camera is released before the id flips. resizeSurfaceView then sets
        // currentUsePoint for the new camera, which startPreview needs for the preview size.
        shutdownCamera();
        if (cameraId == 1) {
            cameraId = 0;
        } else {
            cameraId = 1;
        }
        resizeSurfaceView();
        startPreview();
    }


    /**
     * 录像
     */
    public void startRecord() {
        takePictureModel = false;
        // Refuses to record when the card has less free space than the 50 passed here, as the
        // message to the view says in megabytes.
        if (!SdcardManager.instance().hasEnoughSpaceForWrite(50)) {
            mView.recordFaild("SD卡空间不足50M");
            return;
        }
        try {
            mediaRecorder = new MediaRecorder(); // Create MediaRecorder
            mView.setSwitchCameraInvisble();//录制视频的时候隐藏切换前后置按钮
            // The camera must be unlocked before MediaRecorder can take it over. If startPreview
            // never opened it, the null camera throws here and the catch below reports failure.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // Step 2: Set sources
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile sets the output format, so it has to follow the source calls and precede
            // setOutputFile and prepare.
            setCamcorderProfile();
            mediaRecorder.setPreviewDisplay(mHolder.getSurface());
            mediaRecorder.setMaxDuration(VIDEO_TIMES * 1000);
            // Step 5: Set the output file
            String vPath = getVideoPath();
            mediaRecorder.setOutputFile(vPath);
            // Step 6: 录制时视频的方向，依赖于手机传感器
            setVideoOrientation();
            // Step 7: Prepare configured MediaRecorder
            mediaRecorder.prepare();
            // Step 8: 开始录制
            mediaRecorder.start();
        } catch (Exception e) {
            // On any setup failure both the recorder and the camera are released, so startPreview
            // is needed before trying again.
            mView.recordFaild("视频录制失败");
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (isCameraConnected && null != camera) {
                camera.release();
                camera = null;
            }
        }
    }

    @SuppressLint("NewApi")
    private void setVideoOrientation() {
        // API 9 以上支持此方法
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            // Uses the angle last written by the orientation listener, 90 when the device is held
            // upright.
            mediaRecorder.setOrientationHint(recordOrientation);
        }
    }

    private void setCamcorderProfile() {
        CamcorderProfile profile = null;
        // 720p is used only on 16:9 screens, which matches how getVideoPreviewSize filled the size
        // lists.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P) && is16B9()) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        } else {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
        }
        if (null != profile) {
            if (currentUsePoint != null) {
                // The frame size follows the size chosen for the preview, so the recording matches
                // the surface proportions.
                profile.videoFrameWidth = currentUsePoint.x;
                profile.videoFrameHeight = currentUsePoint.y;
            }
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            // A few listed device models, and any release before API 11 below, are forced to H263.
            if (Build.MODEL.equalsIgnoreCase("MB525") || Build.MODEL.equalsIgnoreCase("C8812") || Build.MODEL.equalsIgnoreCase("C8650")) {
                profile.videoCodec = MediaRecorder.VideoEncoder.H263;
            } else {
                profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            }

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                profile.videoCodec = MediaRecorder.VideoEncoder.H263;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            } else {
                // Before API 14, AAC is used only when the display build string contains the given
                // marker; otherwise AMR-NB.
                if (Build.DISPLAY != null && Build.DISPLAY.indexOf("MIUI") >= 0) {
                    profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                } else {
                    profile.audioCodec = MediaRecorder.AudioEncoder.AMR_NB;
                }
            }
            // 2 * 1024 * 1024 = 2097152 bits per second.
            profile.videoBitRate = 2 * 1024 * 1024;
            mediaRecorder.setProfile(profile);
        } else {
            // Fallback when no profile was returned: fixed MPEG-4/H264/AMR-NB at 320x240.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // Output in MPEG-4
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); // video uses H264 encoder
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // audio file format: AMR-NB
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024); // 2 Mbps videos:
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        }
    }

    public void stopRecord(Boolean isSucceed) {
        if (isSucceed) {
            // Success is reported with the path before the recorder stops, so the view gets the
            // path while the file is still being finalized.
            mView.recordSucceed(getVideoPath());
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop(); // stop the recording
                mediaRecorder.release();//release the recorder
                mediaRecorder = null;
            } catch (Exception e) {
                //停止录制失败时忽略
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        if (camera != null) {
            //录制结束后释放相机
            camera.release();
            camera = null;
        }
    }

    /**
     * 关闭摄像头
     */
    public void shutdownCamera() {
        // Only acts when startPreview completed, so a camera opened but not connected is not
        // released here.
        if (camera != null && isCameraConnected) {
            camera.stopPreview();
            camera.release();
            camera = null;
            isCameraConnected = false;
        }
    }

    /**
     * 启动预览
     */
    public void startPreview() {
        try {
            if (hasFrontCamera()) {
                // With two or more cameras cameraId chooses one; otherwise the default camera is
                // opened regardless of cameraId.
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            if (null != camera) {
                // setCameraParameters reads currentUsePoint, so resizeSurfaceView must already
                // have run once before the first preview.
                setCameraParameters();
                camera.setPreviewDisplay(mHolder);
                resizeSurfaceView();
                camera.startPreview(); //开启预览
                isCameraConnected = true;
            } else {
                mView.initCameraFailed("相机初始化失败");
                isCameraConnected = false;
            }
        } catch (Exception e) {
            mView.initCameraFailed("相机初始化失败");
            shutdownCamera();
            // A camera opened but never marked connected is skipped by shutdownCamera, so it is
            // released here.
            if (null != camera) {
                camera.release();
                camera = null;
            }
            isCameraConnected = false;
            e.printStackTrace();
        }
    }

    /**
     * 设置照相机的设置参数
     */
    private void setCameraParameters() {
        Camera.Parameters params = camera.getParameters();
        //视频防抖设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && params.isVideoStabilizationSupported()) {
            // Stabilization needs API 15 and device support; continuous video focus is set only if
            // it is listed.
            params.setVideoStabilization(true);
        }
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        if (params != null) {
            setCameraDisplayOrientation(mContext, cameraId, camera);
        }
        //预览尺寸使用当前录像尺寸
        params.setPreviewSize(currentUsePoint.x, currentUsePoint.y);
        camera.setParameters(params);
    }

    /**
     * 设置相机预览方向
     *
     * @param context  上下文
     * @param cameraId camera的id
     * @param camera   来设置角度的摄像头
     */
    @SuppressLint("NewApi")
    public int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        int result;
        boolean isMirror = false;
        if (cameraId == 1) {
            isMirror = true;
        }
        // From API 9 the sensor angle and facing come from CameraInfo; earlier releases assume 90
        // with mirroring only for id 1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            result = info.orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isMirror = true;
            } else {
                isMirror = false;
            }
        } else {
            result = 90;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int activityRotation = roundRotation(windowManager.getDefaultDisplay().getRotation());
        if (isMirror) {
            // Front cameras are mirrored, so the angle is inverted. For example, sensor 270 at
            // rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
            result = (result + activityRotation) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera example: sensor 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
            result = (result - activityRotation + 360) % 360;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            //特定机型固定为90度
            if ("Xiaomi_MI-ONE Plus".equalsIgnoreCase(manufacturer + "_" + model)) {
                result = 90;
            }
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    private int roundRotation(int rotation) {
        // Converts Surface rotation constants to degrees; any unknown value counts as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 页面退出的时候资源释放
     */
    public void destroy() {
        // Only drops references without releasing; stopRecord and stopPlayVideo do the releasing
        // and should be called first.
        mediaRecorder = null;
        mediaPlayer = null;
    }

    public String getVideoPath() {
      return videoPath;
    }

    /**
     * 获取录制视频的大小
     *
     * @return
     */
    public long getVideoSizeByte() {
        File file = new File(videoPath);
        // File.length returns 0 when the file does not exist.
        return file.length();
    }

    /**
     * 播放视频预览
     */
    public void playVideoRecord() {
        mediaPlayer = new MediaPlayer();
        // Sizes the surface from currentUsePoint first; the prepared listener then resizes it from
        // the actual video dimensions.
        resizeSurfaceView();
        try {
            mediaPlayer.setDataSource(mContext, Uri.parse(getVideoPath()));
            // prepare is synchronous, so the player is ready before start at the end of this
            // method is called.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int aWidth = DeviceUtil.getScreenPixelsWidth();
                    // For example, a 720x1280 video on a 1080-wide screen gives 1080 * 1280 / 720
                    // = 1920.
                    int aHeight = aWidth * mp.getVideoHeight() / mp.getVideoWidth();
                    if (mSurfaceView != null) {
                        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                        lp.width = aWidth;
                        lp.height = aHeight;
                        mSurfaceView.setLayoutParams(lp);
                    }
                    mediaPlayer.start();
                    //循环播放录制的视频
                    mediaPlayer.setLooping(true);
                }
            });
            mediaPlayer.setDisplay(mHolder);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mView.recordFaild("播放视频失败");
        }
    }

    public void stopPlayVideo() {
        // A player that is not playing is released without being stopped.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 初始化状态监听。活动方向的改变
     */
    public void initOrientationListener(final Activity activity) {
        // The listener is built once and reused; each call enables it again.
        if (null == orientationEventListener) {
            orientationEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The sensor angle is mapped to a recording angle: above 45 up to 135 gives
                    // 180, above 135 and below 225 gives 270, 225 up to but not including 315
                    // gives 0, and every other value, including -1 for unknown, gives 90.
                    if (orientation > 45 && orientation < 315) {
                        if (orientation > 45 && orientation <= 135) {
                            //横屏
                            recordOrientation = 180;
                        } else if (orientation > 135 && orientation < 225) {
                            //倒置竖屏
                            recordOrientation = 270;
                        } else {
                            //横屏
                            recordOrientation = 0;
                        }
                    } else {
                        //竖屏
                        recordOrientation = 90;
                    }
                }
            };
        }
        orientationEventListener.enable();
    }

    public void stopOrientationListener() {
        // Needs a prior initOrientationListener, since the listener is created only there.
        orientationEventListener.disable();
    }

    /**
     * 缩放预览视频
     *
     * @param ZoomSize
     */
    public void setZoom(int ZoomSize) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                if (maxZoom != 0) {
                    // Values above the device maximum are clamped to it; the zoom is left
                    // unchanged when zoom is unsupported or the maximum is 0.
                    if (ZoomSize > maxZoom) {
                        ZoomSize = maxZoom;
                    }
                    params.setZoom(ZoomSize);
                    camera.setParameters(params);
                }
            }
        }
    }

    /**
     * 照片/视频拍照结束后再相册做出相关记录
     *
     * @param context
     * @param file
     * @param isVideo
     * @param videoDuration
     */
    public void insertSystemMedia(Context context, File file, boolean isVideo, long videoDuration) {
        // Nothing is recorded when the file is missing; videos go to the video table with their
        // duration, and images are inserted through the image helper.
        if (file.exists()) {
            if (isVideo) {
                SystemMediaHelper.insertSystemVideoTable(context, file, videoDuration);
            } else {
                SystemMediaHelper.insertImageAsy(context, file.getAbsolutePath(), null);
            }
        }
    }

    public void takePicture() {
        // A picture needs a running preview; without it the view gets a failure message and no
        // capture is attempted.
        if (!isCameraConnected) {
            mView.takePictureFailed(mContext.getResources().getString(R.string.take_picture_cannot));
        } else {
            try {
                setTakePictureParam();
                // Inside this callback, camera is the callback's parameter and hides the field;
                // the field is reached through VideoRecordPresenter.this.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            // The image is saved in the image cache as a timestamp-named JPEG.
                            pictureSavePath = SdcardManager.instance().getImageCache() + "/" + System.currentTimeMillis() + ".jpg";
                            File photofile = new File(pictureSavePath);
                            if (!photofile.exists()) {
                                photofile.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(photofile);
                            try {
                                fos.write(data);
                            } finally {
                                fos.close();
                            }
                            takePictureModel = true;
                            // Both the callback's camera and the field are cleared, so
                            // startPreview must run again before another capture.
                            camera.release();
                            camera = null;
                            VideoRecordPresenter.this.camera = null;
                            isCameraConnected = false;
                            mView.takePictureSucceed(pictureSavePath);
                        } catch (IOException e) {
                            if (null != camera) {
                                camera.release();
                                VideoRecordPresenter.this.camera = null;
                                isCameraConnected = false;
                            }
                            mView.takePictureFailed(mContext.getResources().getString(R.string.take_picture_failed));
                            DebugUtil.print_e("take picture exception" + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                if (null != camera) {
                    camera.release();
                    camera = null;
                }
                // Covers failures while setting parameters or starting the capture, before the
                // callback runs.
                mView.takePictureFailed(mContext.getResources().getString(R.string.take_picture_failed));
                DebugUtil.print_e("take picture exception" + e.getMessage());
            }
        }
    }

    private void setTakePictureParam() {
        Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
        parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        // The picture uses the same sensor-derived angle as video recording.
        parameters.setRotation(recordOrientation);
        parameters.setJpegQuality(100); // 设置照片质量
        List<Camera.Size> psize = parameters.getSupportedPictureSizes();
        for (int i = 0; i < psize.size(); i++) {
            // Takes the first supported size whose longer side lies within 720 to 2000. For
            // example, from 4000x3000 and 1920x1080 it picks 1920x1080. If none fits, the default
            // size is kept.
            if (2000 >= (Math.max(psize.get(i).width, psize.get(i).height)) && 720 <= (Math.max(psize.get(i).width, psize.get(i).height))) {
                parameters.setPictureSize(psize.get(i).width, psize.get(i).height);
                break;
            }
        }
        camera.setParameters(parameters);
    }

    public boolean isTakePictureModel() {
        // Lets the screen tell whether its last result is a picture or a video.
        return takePictureModel;
    }

    public String getPictureSavePath() {
        return pictureSavePath;
    }


}
