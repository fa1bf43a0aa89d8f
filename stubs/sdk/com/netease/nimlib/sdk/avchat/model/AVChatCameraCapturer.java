// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer.
package com.netease.nimlib.sdk.avchat.model;

/** The camera feeding a video call: the camera is the device's, so switching does nothing here. */
public class AVChatCameraCapturer {
    public int switchCamera() {
        return 0;
    }
}
