/*
 * Mutable call-state holder shared through a lazily created singleton. StatusObservable passes it
 * as the payload of its notifications.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

public class StatusObejct {

    /**
     * Chat 界面监听的状态
     */
    private int audiostatus;
    private long baseLine;
    private String account;/*视频转音频 接收方*/
    private boolean isAudio;/*当前是音频 还是 视频*/
    private int baseLinefrom;//通话状态为呼入还是呼出

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread create it. The fields themselves are plain, so
     * their getters and setters are not synchronized.
     */
    public static StatusObejct getInstance() {
        if (instance == null) {
            synchronized (StatusObejct.class) {
                if (instance == null) {
                    instance = new StatusObejct();
                }
            }
        }
        return instance;
    }

    private static volatile StatusObejct instance;

    public int getAudiostatus() {
        return audiostatus;
    }

    public void setAudiostatus(int audiostatus) {
        this.audiostatus = audiostatus;
    }

    public long getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(long baseLine) {
        this.baseLine = baseLine;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public int getBaseLinefrom() {
        return baseLinefrom;
    }

    public void setBaseLinefrom(int baseLinefrom) {
        this.baseLinefrom = baseLinefrom;
    }
}
