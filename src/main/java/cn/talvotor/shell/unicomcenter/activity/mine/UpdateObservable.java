/*
 * Process-wide singleton Observable that broadcasts app update status. Each public method marks
 * the state changed, then notifies observers with a NotifyData. That object carries one of four
 * status types and, for a needed update, the version name.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import java.util.Observable;

public class UpdateObservable extends Observable {
    private static volatile UpdateObservable instance;

    private UpdateObservable() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock create
     * a single instance even when several threads call this.
     */
    public static UpdateObservable getInstance() {
        if (instance == null) {
            synchronized (UpdateObservable.class) {
                if (instance == null)
                    instance = new UpdateObservable();
            }
        }
        return instance;
    }

    public void NeedUpdate(String VdrsionName) {
        // java.util.Observable skips notifyObservers unless setChanged was called first, and it
        // clears that flag after notifying.
        setChanged();
        notifyObservers(new NotifyData(optionType.NEEDUPDATE, VdrsionName));
    }

    public void NoNeedUpdate() {
        setChanged();
        notifyObservers(new NotifyData(optionType.NONEEDUPDATE, null));
    }

    public void UpdateSuccess() {
        setChanged();
        notifyObservers(new NotifyData(optionType.SUCCESS, null));
    }

    public void UpdateFail() {
        setChanged();
        notifyObservers(new NotifyData(optionType.FAIL, null));
    }

    public enum optionType {
        NEEDUPDATE, NONEEDUPDATE, SUCCESS, FAIL;
    }


    public class NotifyData {
        public final optionType type;
        public final Object data;

        NotifyData(optionType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
