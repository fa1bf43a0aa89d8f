/*
 * Callbacks for an app-editing screen: a toast, a paired refresh of two MobileNavMenu lists, or
 * either list shown on its own from cache.
 */
package cn.talvotor.shell.unicomcenter.activity.home.views;

import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.List;

public interface IHomeEditAppView {
    void showToast(String t);
    void notifyList(List<MobileNavMenu> list, List<MobileNavMenu> list1);
    void displaySelectCache(List<MobileNavMenu> list);
    void displayNoSelectCache(List<MobileNavMenu> list);
}
