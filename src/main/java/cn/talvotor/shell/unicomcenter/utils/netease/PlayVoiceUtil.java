/*
 * Plays the audio attachment of a voice message through the shared MediaUtil player and runs a
 * frame animation while it plays. When the attachment has no local path yet, the method starts a
 * download with NIMDownloadUtil instead and plays nothing on that call.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import android.graphics.drawable.AnimationDrawable;

import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMDownloadUtil;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayVoiceUtil {

    /**
     * UUID of the message whose playback was last started; empty until the first successful start
     * and not reset when playback stops.
     */
    public static String playMsgId = "";

    public static void playAudio(final AnimationDrawable frameAnimatio, IMMessage message) {
        // The cast requires an audio message; other attachment types would throw
        // ClassCastException.
        AudioAttachment audio = (AudioAttachment)message.getAttachment();
        String audioPath = audio.getPath();
        if (audioPath == null) {
            NIMDownloadUtil downloadUtil = new NIMDownloadUtil(message);
            downloadUtil.download();
        } else {
            File tempAudio = new File(audioPath);
            try {
                FileInputStream fis = new FileInputStream(tempAudio);
                // The open stream is passed to MediaUtil, which owns it from here on.
                MediaUtil.getInstance().play(fis);
                frameAnimatio.start();
                playMsgId = message.getUuid();
                // The listener is replaced on each call, so only the latest animation is stopped
                // and reset to its first frame when playback ends.
                MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                    @Override
                    public void onStop() {
                        frameAnimatio.stop();
                        frameAnimatio.selectDrawable(0);
                    }
                });
            } catch (IOException e) {
                // A missing or unreadable file (FileNotFoundException) lands here before playback,
                // so the animation never starts and playMsgId keeps its previous value.
                e.printStackTrace();
            }
        }
    }
}
