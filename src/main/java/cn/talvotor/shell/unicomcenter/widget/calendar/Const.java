/*
 * Calendar constants: a six-row, seven-column day grid and a pager index.
 */
package cn.talvotor.shell.unicomcenter.widget.calendar;

/**
 * Const
 * @ClassName Const
 */
public class Const {
    public static final int CURRENT_PAGER_INDEX = 1000;

    public static final int TOTAL_ROW = 6;

    public static final int TOTAL_COL = 7;
}
