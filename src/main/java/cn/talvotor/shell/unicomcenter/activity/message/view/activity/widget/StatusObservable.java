/*
 * Single event channel for call screens, built on java.util.Observable. Each method raises one
 * typed NotifyData event, carrying a StatusObejct or null, to every registered observer.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import cn.talvotor.shell.unicomcenter.utils.netease.av.CallStateEnum;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatusObservable extends Observable {
    /**
     * 当前呼叫是否已建立
     */
    private AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    private CallStateEnum callingState;

    private StatusObservable() {
    }

    /**
     * Same double-checked locking as StatusObejct. The private constructor makes getInstance the
     * only way to get an instance.
     */
    public static StatusObservable getInstance() {
        if (instance == null) {
            synchronized (StatusObservable.class) {
                if (instance == null) {
                    instance = new StatusObservable();
                }
            }
        }
        return instance;
    }

    private static volatile StatusObservable instance;


    /**
     * setChanged must come first: Observable ignores notifyObservers unless the changed flag is
     * set, and clears the flag after notifying. Observers receive the NotifyData as the update
     * argument and switch on its type.
     */
    public void connect(StatusObejct object) {
        setChanged();
        notifyObservers(new NotifyData(optionType.STASUS, object));
    }

    public void updateBaseLine(StatusObejct object) {
        setChanged();
        notifyObservers(new NotifyData(optionType.BASELINE, object));
    }

    public void getVideoAccount(StatusObejct object) {
        setChanged();
        notifyObservers(new NotifyData(optionType.VIDEOACCOUNT, object));
    }

    public void VideoToAudio(StatusObejct object) {
        setChanged();
        notifyObservers(new NotifyData(optionType.VIDEOTOAUDIO, object));
    }
    /**
     * The hang-up and open-window events carry null data, so observers must not read a payload for
     * them.
     */
    public  void HangUp(){
        setChanged();
        notifyObservers(new NotifyData(optionType.HANGUP,null));
    }

    public void HangUp2() {
        setChanged();
        notifyObservers(new NotifyData(optionType.HANGUP2, null));
    }

    public void NeedToOpenWindow() {
        setChanged();
        notifyObservers(new NotifyData(optionType.NEEDTOOPENWINDOW, null));
    }

    public enum optionType {
        STASUS, //连接状态改变
        BASELINE,//返回计时器基准点
        VIDEOACCOUNT, //视频转音频 接收方
        VIDEOTOAUDIO, //当前创建的是视频转音频还是纯音频
        HANGUP,  //挂断
        HANGUP2,
        NEEDTOOPENWINDOW
    }

    /**
     * Inner class, so each instance is tied to the singleton. Both fields are final and set once.
     */
    public class NotifyData {
        public final optionType type;
        public final Object data;

        NotifyData(optionType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
