package cn.talvotor.shell.unicomcenter.widget.av;

import android.view.View;

/**
 * Turns a plain view into an on/off toggle. The state shows as the view's selected flag; a click
 * flips ON and OFF and tells the listener. A disabled toggle ignores clicks.
 */
public class ToggleView implements View.OnClickListener {

    private final View view;
    private final ToggleListener listener;
    private ToggleState state;

    public ToggleView(View view, ToggleState initState, ToggleListener listener) {
        this.view = view;
        this.listener = listener;
        view.setOnClickListener(this);
        toggle(initState);
    }

    /**
     * Sets the state without telling the listener. DISABLE disables the view, unselected.
     */
    public void toggle(ToggleState toggleState) {
        if (toggleState == ToggleState.DISABLE) {
            disable(false);
            return;
        }
        state = toggleState;
        view.setEnabled(true);
        view.setSelected(toggleState == ToggleState.ON);
    }

    /**
     * Enables the view, ON when isOn is true and OFF otherwise.
     */
    public void enable(boolean isOn) {
        toggle(isOn ? ToggleState.ON : ToggleState.OFF);
    }

    /**
     * Disables the view; isSelected keeps it drawn as on or off.
     */
    public void disable(boolean isSelected) {
        state = ToggleState.DISABLE;
        view.setEnabled(false);
        view.setSelected(isSelected);
        if (listener != null) {
            listener.toggleDisable(view);
        }
    }

    public ToggleState getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (state == ToggleState.DISABLE) {
            return;
        }
        if (state == ToggleState.ON) {
            toggle(ToggleState.OFF);
            if (listener != null) {
                listener.toggleOff(view);
            }
        } else {
            toggle(ToggleState.ON);
            if (listener != null) {
                listener.toggleOn(view);
            }
        }
    }
}
