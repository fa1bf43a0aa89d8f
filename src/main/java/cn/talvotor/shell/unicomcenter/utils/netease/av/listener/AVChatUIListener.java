/*
 * Declares the actions a call screen can ask for: answering, refusing or hanging up a call,
 * switching the camera, muting, switching the speaker, switching between audio and video,
 * shrinking the interface and toggling recording.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av.listener;

public interface AVChatUIListener {
    void onReceive();
    void onRefuse();
    void onHangUp();
    void switchCamera();
    void toggleMute();
    void toggleSpeaker();
    void closeCamera();
    void inCommingVidowToAudio();
    void audioSwitchVideo();
    void videoSwitchAudio();
    void narrowInterface();
    void toggleRecord();
}
