/*
 * Opens a SelectItemPopupWindow with a title and a list of SktTypeBean items, reporting selections
 * to the given lister. The two methods differ only in the constructor flag: true for single choice
 * and false for multiple choice.
 */
package cn.talvotor.shell.skt.utils;

import android.content.Context;

import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;

import java.util.List;

/**
 *
 * show tips util
 */
public class SktTipsUtil {

    /**
     * 单选列表
     * @param Context
     * @param title
     * @param list
     * @param lister
     */
    public static void selectSingleWindow(Context Context,String title,List<SktTypeBean> list, SelectItemPopupWindow.OnClickLister lister) {
        SelectItemPopupWindow sourceWindow = new SelectItemPopupWindow(Context, true, lister);
        // The window is shown first, and its title and list data are set while it is already
        // showing.
        sourceWindow.show();
        sourceWindow.setTitle(title);
        sourceWindow.buildListData(list);
    }

    /**
     * 可多选列表
     * @param Context
     * @param title
     * @param list
     * @param lister
     */
    public static void selectMultipleWindow(Context Context,String title,List<SktTypeBean> list, SelectItemPopupWindow.OnClickLister lister) {
        SelectItemPopupWindow sourceWindow = new SelectItemPopupWindow(Context, false, lister);
        sourceWindow.show();
        sourceWindow.setTitle(title);
        sourceWindow.buildListData(list);
    }
}
