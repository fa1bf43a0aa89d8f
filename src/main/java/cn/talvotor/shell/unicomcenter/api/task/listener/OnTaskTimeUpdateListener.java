/*
 * Callback contract for a time-keeping task: told of each time change, pause and stop, with the
 * time value.
 */
package cn.talvotor.shell.unicomcenter.api.task.listener;

import cn.talvotor.shell.unicomcenter.api.task.TimeTask;

public interface OnTaskTimeUpdateListener {
    void onTimeChange(TimeTask task, long time);

    void onTimePause(TimeTask task, long time);

    void onTimeStop(TimeTask task, long time);
}
