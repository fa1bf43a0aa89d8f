/*
 * Shows a draggable floating call window over other apps while a call is in progress.
 * onStartCommand copies status, baseline, account and isAudio from the intent, then
 * createFloatView adds the window, wires its touch and click listeners and calls updateView.
 * updateView shows either the audio state (waiting text, running chronometer or ended text) or,
 * for an answered video call, the remote video. Later StatusObservable notifications overwrite the
 * same fields and re-render, and a hangup stops the service. Releasing after a drag runs
 * AnchorAnimRunnable, which slides the window to the left or right edge by rewriting the shared
 * wmParams.
 */
package cn.talvotor.shell.unicomcenter.widget.window;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.melderia.melderia_lib_v1.app.ActivityManager;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.Observable;
import java.util.Observer;

public class FloatWindowService extends Service implements Observer, View.OnClickListener {
    Chronometer mAudioTime;

    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;

    FrameLayout mFloatLayout;
    ImageView mFloatView;
    /**
     * Any other value, such as the -1 used when the intent lacks "status", matches no branch in
     * updateView, so the status views keep their current state.
     */
    int audioStatus = 0;//0 等待接听，1 已接听，2已结束
    /**
     * A SystemClock.elapsedRealtime base for the chronometer; 0 means no base is known yet and
     * timing starts from the moment the call is shown as answered.
     */
    long baseline = 0L;
    boolean isAudio = true;
    LinearLayout audioLayout;
    TextView windowStatusTv;
    String account;
    /**
     * Created once in onCreate and reused for every video render; it is moved between parents
     * rather than recreated.
     */
    private AVChatSurfaceViewRenderer largeRender;
    FrameLayout smallSizePreviewLayout;
    LinearLayout videoViewLayout;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, shared by both touch listeners so each drag
     * is measured from where it began.
     */
    private float locationX;
    private float locationY;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugUtil.print_e("=========onCreateFloatWindowService===========");

        // Paired with deleteObserver in onDestroy, so the service gets call-state changes only
        // while it exists.
        StatusObservable.getInstance().addObserver(this);
        largeRender = new AVChatSurfaceViewRenderer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugUtil.print_e("=========onStartCommandFloatWindowService===========");
        // A repeated start removes the previous window before a new one is built and added.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            DebugUtil.print_e("=========mFloatLayoutFloatWindowService===========");
        }
        if (intent != null) {
            // When the intent is null, all four fields keep their current values.
            audioStatus = intent.getIntExtra("status", -1);
            baseline = intent.getLongExtra("baseline", 0L);
            account = intent.getStringExtra("account");
            isAudio = intent.getBooleanExtra("isAudio", false);
        }
        createFloatView();
        // START_STICKY asks the system to restart the service if it is killed, with a null intent
        // unless starts are pending.
        return START_STICKY;
    }

    /**
     * 创建悬浮窗口
     */
    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //默认内容无法获取焦点，单点手势不接收事件；触摸，外部事件如双击可以接收
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 以屏幕左上角为原点，设置x、y初始值，用于调整位置
        wmParams.x = screenWidth - 100;//负数可以移到屏幕外
        wmParams.y = 100;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //获取用于加载单个View资源的layout_inflater套壳类
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // Inflated with no root, so the window's size and position come only from wmParams.
        mFloatLayout = (FrameLayout) inflater.inflate(R.layout.layout_float_window, null);

        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        // The lookups run after addView; each id must exist in layout_float_window or the later
        // calls on these fields fail with a NullPointerException.
        audioLayout = (LinearLayout) mFloatLayout.findViewById(R.id.audio_layout);
        mFloatView = (ImageView) mFloatLayout.findViewById(R.id.img_float_window);
        mAudioTime = (Chronometer) mFloatLayout.findViewById(R.id.audio_time);
        windowStatusTv = (TextView) mFloatLayout.findViewById(R.id.window_status_tv);
        videoViewLayout = (LinearLayout) mFloatLayout.findViewById(R.id.small_size_preview);
        smallSizePreviewLayout = (FrameLayout) mFloatLayout.findViewById(R.id.small_size_preview_layout);

        smallSizePreviewLayout.setOnClickListener(this);
        // Returning false lets a tap still fire onClick. A drag moves the window only once both
        // axes are more than 10 px from the down point: a 50 px sideways drag with 3 px vertical
        // motion does nothing. Returning true on that release consumes it, so no click follows a
        // drag.
        smallSizePreviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    locationX = event.getRawX();
                    locationY = event.getRawY();
                    DebugUtil.print_e("***small***", "down");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    DebugUtil.print_e("***small***", "move");
                    if (Math.abs(locationX - event.getRawX()) > 10 && Math.abs(locationY - event.getRawY()) > 10) {
                        // Centres mFloatView's measured size under the finger and lifts it 25 px;
                        // the same formula is used when dragging the video preview.
                        wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(locationX - event.getRawX()) > 10 && Math.abs(locationY - event.getRawY()) > 10) {
                        anchorToSide(smallSizePreviewLayout);
                        return true;
                    }
                }
                return false;
            }
        });

        // For an audio call this clears the preview touch listener set just above.
        updateView();
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    locationX = event.getRawX();
                    locationY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(locationX - event.getRawX()) > 10 && Math.abs(locationY - event.getRawY()) > 10) {
                        wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(locationX - event.getRawX()) > 10 && Math.abs(locationY - event.getRawY()) > 10) {
                        anchorToSide(mFloatLayout);
                        return true;
                    }
                }
                return false;
            }
        });

        // Set after updateView, so the outer layout is clickable at creation even if updateView
        // cleared this listener for a video call.
        mFloatLayout.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
        //清空引用，内存泄漏
        largeRender = null;
        // Without this, the singleton observable would keep a reference to the destroyed service
        // and keep calling update on it.
        StatusObservable.getInstance().deleteObserver(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof StatusObservable) {
            // Assumes every StatusObservable notification carries a NotifyData, and that each
            // handled type below carries a StatusObejct.
            StatusObservable.NotifyData result = (StatusObservable.NotifyData) arg;
            DebugUtil.print_e("update: " + result.type);
            if (result.type == StatusObservable.optionType.BASELINE) {
                StatusObejct statusObejct = (StatusObejct) result.data;
                baseline = statusObejct.getBaseLine();
                updateView();
            } else if (result.type == StatusObservable.optionType.STASUS) {
                StatusObejct statusObejct = (StatusObejct) result.data;
                audioStatus = statusObejct.getAudiostatus();
                isAudio = statusObejct.isAudio();
                if (isAudio) {
                    updateView();
                }
            } else if (result.type == StatusObservable.optionType.VIDEOACCOUNT) {
                StatusObejct statusObejct = (StatusObejct) result.data;
                // Only stored; it is used the next time updateView renders video.
                account = statusObejct.getAccount();
            } else if (result.type == StatusObservable.optionType.VIDEOTOAUDIO) {
                StatusObejct statusObejct = (StatusObejct) result.data;
                audioStatus = statusObejct.getAudiostatus();
                isAudio = statusObejct.isAudio();
                updateView();
            } else if (result.type == StatusObservable.optionType.HANGUP) {
                // Disabled views deliver no clicks, so nothing reaches onClick while stopSelf
                // leads to onDestroy removing the window.
                mFloatLayout.setEnabled(false);
                smallSizePreviewLayout.setEnabled(false);
                stopSelf();
            }
        }


    }

    private void updateView() {
        if (isAudio) {
            audioLayout.setVisibility(View.VISIBLE);
            mFloatLayout.setOnClickListener(this);

            smallSizePreviewLayout.setVisibility(View.GONE);
            // largeRender is null only after onDestroy.
            if (largeRender != null) {
                removieSurfaceView(largeRender);
            }
            smallSizePreviewLayout.setOnTouchListener(null);


            if (audioStatus == 0) {
                windowStatusTv.setText("等待接听");
            } else if (audioStatus == 1) {
                mAudioTime.setVisibility(View.VISIBLE);
                // Chronometer shows elapsedRealtime minus base: a base taken 5000 ms before now
                // displays 00:05, so reusing the shared baseline keeps the window's timer in step
                // with the call screen.
                if (baseline == 0L) {
                    mAudioTime.setBase(SystemClock.elapsedRealtime());
                } else {
                    mAudioTime.setBase(baseline);
                }
                mAudioTime.start();
                // The text is set even though hidden, so it is ready if the view is shown again.
                windowStatusTv.setVisibility(View.GONE);
                windowStatusTv.setText("已接听");
            } else if (audioStatus == 2) {
                mAudioTime.stop();
                mAudioTime.setVisibility(View.GONE);
                windowStatusTv.setVisibility(View.VISIBLE);
                windowStatusTv.setText("已结束");
            }

        } else if (audioStatus == 1) {
            audioLayout.setVisibility(View.GONE);
            mFloatLayout.setOnClickListener(null);

            smallSizePreviewLayout.setVisibility(View.VISIBLE);
            initLargeSurfaceView(account);
        }
    }

    /**
     * 设置远端全屏画面
     */
    public void initLargeSurfaceView(String account) {
        //设置远程画面的使用模式
        AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 1);

        // Setting up the remote render first lets frames for that account draw into largeRender
        // once it is attached.
        addIntoLargeSizePreviewLayout(largeRender);
    }

    /**
     * 移除SurfaceView
     *
     * @param surfaceView
     */
    private void removieSurfaceView(SurfaceView surfaceView) {
        // Only detaches; the renderer itself is kept for reuse.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
    }

    /**
     * 全屏的SurfaceView添加入父窗口
     *
     * @param surfaceView
     */
    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        // A View may have only one parent and addView throws IllegalStateException otherwise, so
        // the renderer is detached from any earlier layout first.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        videoViewLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(false);
    }

    /**
     * 靠边动画
     *
     * @param view
     */
    private void anchorToSide(final View view) {
        //获取屏幕尺寸
        Point point = new Point();
        // Full display size in pixels, used both to pick the target edge and to scale the
        // animation time.
        mWindowManager.getDefaultDisplay().getSize(point);
        int sx = point.x;
        int sy = point.y;
        //获取悬浮框的中心点位置
        int mx = wmParams.x + view.getWidth() / 2;

        int xDistance = 0;//x方向移动启示
        int yDistance = 0;//y方向移动启示
        //到左边缘的距离
        int dp_25 = dp2px(10);
        // The first two branches give the same result, as do the last two: a centre at or left of
        // mid-screen snaps to x = margin, any other to the right edge minus width and margin.
        // Example: sx 1080, width 200, x 700, margin 30 gives mx 800 and xDistance 1080-700-200-30
        // = 150.
        if (mx <= view.getWidth() / 2 + dp_25) {
            xDistance = 0 + dp_25 - wmParams.x;//悬浮框左上角0点，区域1，移到xx,y轴不变
        } else if (mx <= sx / 2) {
            xDistance = 0 + dp_25 - wmParams.x;//悬浮框左上角0点，区域2，移到xx,y轴不变
        } else if (mx >= sx - view.getWidth() / 2 - dp2px(25)) {
            xDistance = sx - wmParams.x - view.getWidth() - dp_25;//悬浮框左上角0点，区域3，移到xx,y轴不变
        } else {
            xDistance = sx - wmParams.x - view.getWidth() - dp_25;//悬浮框左上角0点，区域4，移到xx,y轴不变
        }

        // Vertical movement happens only when the window is within the margin of the top or
        // bottom; otherwise yDistance stays 0.
        if (wmParams.y < dp_25) {
            yDistance = 0 + dp_25 - wmParams.y;
        } else if (wmParams.y + view.getHeight() + dp_25 >= sy) {
            yDistance = sy - dp_25 - wmParams.y - view.getHeight();
        }

        int animTime;
        // Duration scales with the larger move: a full width takes 600 ms and a full height 900
        // ms, so the 150 px example above takes 150/1080*600 = 83 ms. Distances can be negative,
        // hence Math.abs when posting.
        if (Math.abs(xDistance) > Math.abs(yDistance)) {
            animTime = (int) ((float) xDistance / sx * 600);
        } else {
            animTime = (int) ((float) yDistance / sy * 900);
        }

        // Posting runs the animation on the UI thread after the current touch event finishes.
        view.post(new AnchorAnimRunnable(Math.abs(animTime), xDistance, yDistance, System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // If a current activity is known it is brought back first, and ImP2PNetPhoneActivity is
        // then started on top of it.
        if (ActivityManager.getScreenManager().currentActivity() != null) {
            Intent intent1 = new Intent(this, ActivityManager.getScreenManager().currentActivity().getClass());
            //必须带上FLAG_ACTIVITY_NEW_TASK才能启动activity
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent1);
        }
        Intent intent = new Intent(this, ImP2PNetPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }


    /**
     * Each instance captures the start position on creation, so it must be built just before it
     * runs.
     */
    private class AnchorAnimRunnable implements Runnable {

        private int animTime;
        private long currentStartTime;
        private Interpolator interpolator;
        private int xDistance, yDistance;
        private int startX, startY;

        public AnchorAnimRunnable(int animTime, int x, int y, long startTime) {
            this.animTime = animTime;
            this.currentStartTime = startTime;
            interpolator = new AccelerateDecelerateInterpolator();
            this.xDistance = x;
            this.yDistance = y;
            this.startX = wmParams.x;
            this.startY = wmParams.y;
        }

        @Override
        public void run() {
            // Each frame recomputes the offset from the start position captured in the
            // constructor, so a late or skipped frame does not add up error. Reposting stops once
            // animTime has passed, and the last frame places the window at the full offset.
            if (System.currentTimeMillis() < currentStartTime + animTime) {
                float delta = interpolator
                        .getInterpolation((System.currentTimeMillis() - currentStartTime) / (float) animTime);
                int dX = (int) (xDistance * delta);
                int dY = (int) (yDistance * delta);
                wmParams.x = startX + dX;
                wmParams.y = startY + dY;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Reposts about every 16 ms, roughly one frame at 60 fps.
                mFloatLayout.postDelayed(this, 16);
            } else {
                // The last frame snaps to the exact target, so rounding in the eased frames leaves
                // no gap at the edge.
                wmParams.x = startX + xDistance;
                wmParams.y = startY + yDistance;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
            }
        }
    }

    public int dp2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
