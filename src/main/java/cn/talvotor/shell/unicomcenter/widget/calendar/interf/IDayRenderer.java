package cn.talvotor.shell.unicomcenter.widget.calendar.interf;

import android.graphics.Canvas;

import cn.talvotor.shell.unicomcenter.widget.calendar.view.Day;

/**
 * IDayRenderer
 * 
 * @ClassName IDayRenderer
 */
public interface IDayRenderer {

    /**
     * Receives the canvas to draw into and the Day to render.
     */
    void drawDay(Canvas canvas, Day drawDay);

    /**
     * Returns an IDayRenderer, which may be another instance.
     */
    IDayRenderer copy();

    // Refresh the rendered content
    void refreshContent();
}
