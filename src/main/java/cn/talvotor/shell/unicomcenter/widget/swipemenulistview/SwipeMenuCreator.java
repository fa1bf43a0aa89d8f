/*
 * Callback that fills in a given SwipeMenu through its single create method.
 */
package cn.talvotor.shell.unicomcenter.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
