/*
 * Callback pair for marking or clearing an item's selected state.
 */
package cn.talvotor.shell.unicomcenter.widget.calendar.interf;

/**
 * @ClassName OnAdapterSelectListener
 */
public interface OnAdapterSelectListener {
    void updateSelectState(); // 通知选中item更新该状态

    void cancelSelectState(); // 取消选中状态
}
