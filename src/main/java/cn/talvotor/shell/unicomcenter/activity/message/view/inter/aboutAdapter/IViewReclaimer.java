/*
 * Single-method callback that is handed a View to reclaim.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter.aboutAdapter;

import android.view.View;

public interface IViewReclaimer {
    void reclaimView(View view);
}
