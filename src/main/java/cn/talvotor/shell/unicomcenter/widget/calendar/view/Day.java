package cn.talvotor.shell.unicomcenter.widget.calendar.view;

import cn.talvotor.shell.unicomcenter.widget.calendar.component.State;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;

/**
 * One cell of a month grid as handed to an IDayRenderer: the date, whether it belongs to the shown
 * month (or is the selected day), whether the mark data holds it, and the cell's row, column and
 * size. When drawDay is called the canvas is already moved to the cell's top-left corner and
 * clipped to the cell.
 */
public class Day {

    private State state;
    private CalendarDate date;
    private int posRow;
    private int posCol;
    private int cellWidth;
    private int cellHeight;
    private boolean marked;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    void setCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public boolean isMarked() {
        return marked;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }
}
