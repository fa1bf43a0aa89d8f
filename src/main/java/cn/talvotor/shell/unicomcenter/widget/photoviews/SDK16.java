/*
 * Static helper that queues a Runnable on a View to run at the next animation frame.
 */
package cn.talvotor.shell.unicomcenter.widget.photoviews;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK16实现PhotoView，实现View的postOnAnimation方法
 */
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
