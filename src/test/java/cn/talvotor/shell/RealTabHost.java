package cn.talvotor.shell;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric: the framework's shadows keep tab specs in a list
 * and their indicators out of the TabWidget, where the conference login and the call centre's home look for them.
 * Named in robolectric.properties (shadows=), so that every run, the start included, uses them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
