package cn.talvotor.shell.unicomcenter.common;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.talvotor.shell.skt.utils.ViewUtils;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.widget.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面的基类：注解注入后依次调用 initBundle（有参数时）、bindSunData；显示时打开摄像头在
 * getSurfaceView 上预览，逐帧识别二维码，识别到后停止取景框动画并调用 handleResult。
 * 识别由 handler 进行，子类可调用 handler.quitSynchronously() 停止识别。
 */
public abstract class SktScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** 识别中时不为null */
    protected CaptureHandler handler;

    private Camera camera;
    private boolean hasSurface;
    private boolean flashlightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);  //注解
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundle(getIntent().getExtras());
        }
        bindSunData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        closeCamera();
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            DebugUtil.printEx(e);
            closeCamera();
            return;
        }
        ViewfinderView viewfinderView = getViewfinderViewFromSun();
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
        handler = new CaptureHandler(camera);
        handler.requestFrame();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        flashlightOn = false;
    }

    /**
     * 打开或关闭闪光灯，并调用 showFlashlight / hiddenFlashlight
     */
    public void setFlashlight(boolean on) {
        if (camera == null || on == flashlightOn) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashlightOn = on;
        } catch (RuntimeException e) {
            DebugUtil.printEx(e);
            return;
        }
        if (on) {
            showFlashlight();
        } else {
            hiddenFlashlight();
        }
    }

    /**
     * 识别到内容（在主线程调用）
     */
    private void handleDecode(String text) {
        ViewfinderView viewfinderView = getViewfinderViewFromSun();
        if (viewfinderView != null) {
            viewfinderView.setStop(true);
        }
        handleResult(text);
    }

    protected abstract void initBundle(Bundle bundle);

    protected abstract void bindSunData();

    protected abstract SurfaceView getSurfaceView();

    protected abstract ViewfinderView getViewfinderViewFromSun();

    /**
     * 识别结果（二维码中的文字）
     */
    protected abstract void handleResult(String result);

    protected abstract void showFlashlight();

    protected abstract void hiddenFlashlight();

    /**
     * 逐帧识别：在后台线程解码摄像头预览帧，识别成功后在主线程交给 handleDecode，否则取下一帧
     */
    public class CaptureHandler extends Handler {

        private static final int MSG_DECODE = 1;
        private static final int MSG_SUCCEEDED = 2;
        private static final int MSG_FAILED = 3;

        private final Camera captureCamera;
        private final HandlerThread decodeThread;
        private final Handler decodeHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        private volatile boolean running = true;

        CaptureHandler(Camera captureCamera) {
            super(Looper.getMainLooper());
            this.captureCamera = captureCamera;
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
            decodeThread = new HandlerThread("scan-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DECODE && running) {
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    }
                }
            };
        }

        void requestFrame() {
            if (!running) {
                return;
            }
            captureCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (data == null || size == null) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }
                    decodeHandler.obtainMessage(MSG_DECODE, size.width, size.height, data).sendToTarget();
                }
            });
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } catch (RuntimeException e) {
                DebugUtil.printEx(e);
            } finally {
                reader.reset();
            }
            if (result != null) {
                obtainMessage(MSG_SUCCEEDED, result.getText()).sendToTarget();
            } else {
                sendEmptyMessage(MSG_FAILED);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) {
                return;
            }
            if (msg.what == MSG_SUCCEEDED) {
                running = false;
                handleDecode((String) msg.obj);
            } else if (msg.what == MSG_FAILED) {
                requestFrame();
            }
        }

        /**
         * 停止识别，等待解码线程结束
         */
        public void quitSynchronously() {
            running = false;
            try {
                captureCamera.setOneShotPreviewCallback(null);
            } catch (RuntimeException e) {
                // camera already released
            }
            decodeThread.quit();
            try {
                decodeThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeMessages(MSG_SUCCEEDED);
            removeMessages(MSG_FAILED);
        }
    }
}
