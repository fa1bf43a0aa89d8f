package cn.talvotor.shell.skt;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets a TabHost run its own code under Robolectric: the framework's shadow keeps tab specs in a list
 * and puts their indicators in the TabHost itself, so the TabWidget the call centre's home styles has no tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too (the framework's shadow keeps the indicator aside). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
