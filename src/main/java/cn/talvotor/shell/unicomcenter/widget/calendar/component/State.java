/*
 * Four states: current, past or next month, and selected.
 */
package cn.talvotor.shell.unicomcenter.widget.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT;
}
