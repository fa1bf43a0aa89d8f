package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;

/**
 * On/off switch of the chat setting screens: the same view as FlatSwitch.
 */
public class CustomSwitchView extends FlatSwitch {

    public CustomSwitchView(Context context) {
        super(context);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
