package cn.talvotor.shell;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Answers Activity.getCurrentFocus() with the window's focus, as a device does: the framework's shadow answers from a
 * field of its own, null until something sets it, so the task and follow-up forms, whose layouts give the content field
 * the focus, found none when 提醒 was tapped first. Named in robolectric.properties (shadows=), so that every run, the
 * start included, uses it.
 */
@Implements(Activity.class)
public class RealFocus extends ShadowActivity {

    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow().getCurrentFocus();
    }
}
