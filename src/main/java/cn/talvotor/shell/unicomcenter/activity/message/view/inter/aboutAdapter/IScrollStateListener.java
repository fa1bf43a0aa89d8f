/*
 * Defines two no-argument scroll-state callbacks, onImmutable and reclaim, for list adapters.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter.aboutAdapter;

public interface IScrollStateListener {
    void onImmutable();

    void reclaim();
}
