/*
 * Tracks the SDK's post-login data sync status and lets callers wait for it to finish.
 * observeSyncDataCompletedEvent returns true at once when sync has not begun or is already done;
 * otherwise it queues the observer and arms a ten-second timeout on the main thread. Either the
 * SDK's SYNC_COMPLETED event or the timeout, if the status is still BEGIN_SYNC, calls every queued
 * observer with null and then resets the status and queue. Status updates only arrive after
 * registerLoginSyncDataStatus(true).
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import android.os.Handler;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;

public class LoginSyncDataStatusObserver {
    private static final String TAG = LoginSyncDataStatusObserver.class.getSimpleName();

    /**
     * Stays NO_BEGIN until an SDK status arrives, so a caller asking before login sync starts gets
     * true and is not queued.
     */
    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;

    private List<Observer<Void>> observers = new ArrayList<>();

    private static final int TIME_OUT_SECONDS = 10;

    private Handler uiHandler;
    private Runnable timeoutRunnable;

    public static LoginSyncDataStatusObserver getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        final static LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();
    }

    public void reset() {
        syncStatus = LoginSyncStatus.NO_BEGIN;
        observers.clear();
    }

    public void registerLoginSyncDataStatus(boolean register) {
        // LOGIN SYNC
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver,
                register);
    }

    Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            syncStatus = status;

            if (status == LoginSyncStatus.SYNC_COMPLETED) {
                onLoginSyncDataCompleted(false);
            }
        }
    };

    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (syncStatus == LoginSyncStatus.NO_BEGIN || syncStatus == LoginSyncStatus.SYNC_COMPLETED) {
            return true;
        }

        if (!observers.contains(observer)) {
            observers.add(observer);
        }

        if (uiHandler == null) {
            uiHandler = new Handler(WiseApplication.getContext().getMainLooper());
        }
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (syncStatus == LoginSyncStatus.BEGIN_SYNC) {
                        onLoginSyncDataCompleted(true);
                    }
                }
            };
        }

        // Removing before posting restarts the window for every new waiter, so the timeout counts
        // from the latest call: calls at 0 s and 8 s fire at 18 s.
        uiHandler.removeCallbacks(timeoutRunnable);
        uiHandler.postDelayed(timeoutRunnable, TIME_OUT_SECONDS * 1000);

        return false;
    }

    /**
     * reset runs after the loop and clears the queue, so each queued observer is called at most
     * once per sync.
     */
    private void onLoginSyncDataCompleted(boolean isTimeOut) {
        if (timeoutRunnable != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
        }

        for (Observer<Void> observer : observers) {
            observer.onEvent(null);
        }

        reset();
    }
}
