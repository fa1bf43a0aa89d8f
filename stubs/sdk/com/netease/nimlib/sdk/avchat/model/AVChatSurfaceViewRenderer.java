// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

/** Where a call's video would be drawn; the video itself is the device's, so it stays blank. */
public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
