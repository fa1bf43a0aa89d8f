package cn.talvotor.shell.netmeeting;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code: Robolectric's shadows of them keep the tab views out of the
 * TabWidget, where MeetingLoginActivity looks for them. Used with @Config(shadows = {RealTabHost.class,
 * RealTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
