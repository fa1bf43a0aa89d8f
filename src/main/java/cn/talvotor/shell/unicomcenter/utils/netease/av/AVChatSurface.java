package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * 视频通话的画面：大画面显示对方（呼出等待时显示本地预览），小画面显示另一方。
 * 只在视频类通话状态下显示。
 */
public class AVChatSurface {

    private Context context;
    private View surfaceRoot;
    private AVChatUI manager;

    private LinearLayout largeSizePreviewLayout;
    private FrameLayout smallSizePreviewFrameLayout;
    private LinearLayout smallSizePreviewLayout;
    private View smallSizePreviewCoverImg;

    private AVChatSurfaceViewRenderer largeRender;
    private AVChatSurfaceViewRenderer smallRender;
    /** 大、小画面中显示的是谁 */
    private String largeAccount;
    private String smallAccount;
    private boolean init = false;

    public AVChatSurface(View root, Context context, AVChatUI manager) {
        this.surfaceRoot = root;
        this.context = context;
        this.manager = manager;
    }

    private void findViews() {
        if (init || surfaceRoot == null) {
            return;
        }
        largeSizePreviewLayout = (LinearLayout) surfaceRoot.findViewById(R.id.large_size_preview);
        smallSizePreviewFrameLayout = (FrameLayout) surfaceRoot.findViewById(R.id.small_size_preview_layout);
        smallSizePreviewLayout = (LinearLayout) surfaceRoot.findViewById(R.id.small_size_preview);
        smallSizePreviewCoverImg = surfaceRoot.findViewById(R.id.small_size_preview_cover);
        // 点击小画面，大小画面互换
        smallSizePreviewFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRender();
            }
        });
        largeRender = new AVChatSurfaceViewRenderer(context);
        smallRender = new AVChatSurfaceViewRenderer(context);
        init = true;
    }

    public void onCallStateChange(CallStateEnum state) {
        if (CallStateEnum.isVideoMode(state)) {
            findViews();
        }
        switch (state) {
            case VIDEO:
                smallSizePreviewFrameLayout.setVisibility(View.VISIBLE);
                break;
            case OUTGOING_VIDEO_CALLING:
            case INCOMING_VIDEO_CALLING:
            case VIDEO_CONNECTING:
                if (smallSizePreviewFrameLayout != null) {
                    smallSizePreviewFrameLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        if (surfaceRoot != null) {
            surfaceRoot.setVisibility(CallStateEnum.isVideoMode(state) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 大画面显示 account 的视频
     */
    public void initLargeSurfaceView(String account) {
        findViews();
        largeAccount = account;
        bind(account, largeRender);
        addIntoLayout(largeRender, largeSizePreviewLayout);
    }

    /**
     * 小画面显示 account 的视频
     */
    public void initSmallSurfaceView(String account) {
        findViews();
        smallAccount = account;
        bind(account, smallRender);
        addIntoLayout(smallRender, smallSizePreviewLayout);
        smallSizePreviewFrameLayout.setVisibility(View.VISIBLE);
    }

    private void bind(String account, AVChatSurfaceViewRenderer render) {
        if (WiseApplication.get_account().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(render, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 0);
        }
    }

    private void addIntoLayout(View render, LinearLayout layout) {
        ViewGroup parent = (ViewGroup) render.getParent();
        if (parent != null) {
            parent.removeView(render);
        }
        layout.addView(render, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void switchRender() {
        if (largeAccount == null || smallAccount == null) {
            return;
        }
        String large = smallAccount;
        String small = largeAccount;
        initLargeSurfaceView(large);
        initSmallSurfaceView(small);
    }

    /**
     * 本方关闭摄像头：显示本方画面的遮挡
     */
    public void localVideoOff() {
        if (smallSizePreviewCoverImg != null) {
            smallSizePreviewCoverImg.setVisibility(View.VISIBLE);
        }
    }

    public void localVideoOn() {
        if (smallSizePreviewCoverImg != null) {
            smallSizePreviewCoverImg.setVisibility(View.GONE);
        }
    }

    /**
     * 移除画面
     */
    public void close() {
        if (!init) {
            return;
        }
        largeSizePreviewLayout.removeAllViews();
        smallSizePreviewLayout.removeAllViews();
        smallSizePreviewFrameLayout.setVisibility(View.GONE);
        largeAccount = null;
        smallAccount = null;
    }

    /**
     * 通话结束：解除画面绑定并隐藏
     */
    public void closeSession(int exitCode) {
        if (!init) {
            return;
        }
        if (largeAccount != null) {
            unbind(largeAccount);
        }
        if (smallAccount != null) {
            unbind(smallAccount);
        }
        close();
        if (surfaceRoot != null) {
            surfaceRoot.setVisibility(View.GONE);
        }
    }

    private void unbind(String account) {
        if (WiseApplication.get_account().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
        }
    }
}
