/*
 * Declares a single callback, gotItClicked, which receives an int type from whoever triggers it.
 */
package cn.talvotor.shell.netmeeting.views.floatview;

public interface ShowTipsViewInterface {

    void gotItClicked(int type);

}
