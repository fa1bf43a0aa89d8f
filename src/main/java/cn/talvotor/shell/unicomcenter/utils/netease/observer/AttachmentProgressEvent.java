/*
 * Lazily created singleton that subscribes to the SDK's attachment transfer progress when first
 * built. It passes each progress event to the registered listeners in registration order. Removing
 * the last listener unsubscribes from the SDK and drops the instance, so the next getInstance call
 * subscribes again with a fresh, empty list.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;

import java.util.ArrayList;
import java.util.List;

public class AttachmentProgressEvent implements Observer<AttachmentProgress> {

    private static volatile AttachmentProgressEvent instance;
    private List<AttachmentProgressListener> listeners;
    private AttachmentProgressEvent() {
        listeners = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(this, true);
    }
    public static AttachmentProgressEvent getInstance() {
        if (instance == null) {
            synchronized (MsgStatusEvent.class) {
                if (instance == null) {
                    instance = new AttachmentProgressEvent();
                }
            }
        }
        return instance;
    }

    public void register(AttachmentProgressListener listener) {
        if (listener != null) {
            // Null and repeated registrations are ignored, so a listener is called at most once
            // per progress event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegister(AttachmentProgressListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        // Also reached when the listener was never registered, so unregistering from an already
        // empty list still ends the subscription.
        if (listeners.size() == 0) {
            NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(this, false);
            instance = null;
        }
    }

    @Override
    public void onEvent(AttachmentProgress attachmentProgress) {
        for (AttachmentProgressListener listener : listeners) {
            listener.attachmentProgress(attachmentProgress);
        }
    }


    public interface AttachmentProgressListener {
        void attachmentProgress(AttachmentProgress attachmentProgress);
    }
}
