/*
 * Lets an adapter give a swipe layout resource id for each position.
 */
package cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);
}
