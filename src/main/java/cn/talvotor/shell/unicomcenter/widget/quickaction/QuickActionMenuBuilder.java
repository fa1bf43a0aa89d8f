/*
 * Builds and shows popup menus anchored to a given view, through static methods that create a new
 * popup on every call and keep no state between calls. One method hands MoreWindowMenuItemEntity
 * items to a MoreWindow. Two methods convert record or event items with MoreWindowMenuUtils and
 * show them in a FollowPopupWindow dropdown, which closes itself and then reports the chosen item
 * through OnSelectClickListener. The rest fill a horizontal QuickAction from a LinkedHashMap (key
 * as the item id, value as its label) or from ready ActionItem objects, and some of them tint a
 * selected item or add sort arrows. Each QuickAction path follows one sequence: construct,
 * setDeletePostion(-999), add items, show, then set the click listener and the animation style.
 */
package cn.talvotor.shell.unicomcenter.widget.quickaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.quickaction.ActionItem;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindow;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuUtils;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.FollowPopupWindow;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 快捷菜单构造器
 */
public class QuickActionMenuBuilder {

    /**
     * 展示带图標的添加記錄菜單數據
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據
     * @param onActionItemClickListener 點擊事件
     */
    public static void showCreateMenu(Context context,
                                      View menuParent,
                                      List<MoreWindowMenuItemEntity> menuItemsMap,
                                      View.OnClickListener onActionItemClickListener){
        // The context is cast to Activity, so any other Context fails here with a
        // ClassCastException. init() is called on the fresh window before ShowMoreWindow, which
        // then receives the items and the click listener as given.
        MoreWindow mMoreWindow = new MoreWindow((Activity) context);
        mMoreWindow.init();
        mMoreWindow.ShowMoreWindow(context,menuParent,menuItemsMap,onActionItemClickListener);
    }

    /**
     * “新增”菜单数据
     */
    public static void showCreateMenu(Context context,
                                      View menuParent,
                                      Collection<RecordMenu> recordMenuList,
                                      OnSelectClickListener onActionItemClickListener){
        // The popup is shown under menuParent first and filled afterwards by notifyData, so the
        // items arrive after the window is already on screen.
        final FollowPopupWindow followPopupWindow = new FollowPopupWindow(context);
        followPopupWindow.showAsDropDown(menuParent);
        // The RecordMenu collection is converted to MoreWindowMenuItemEntity items before display,
        // and the anonymous listener holds this popup so that it can close it on selection.
        followPopupWindow.notifyData(MoreWindowMenuUtils.RMListToMWMneuList(recordMenuList), new FollowPopupWindow.OnSelectFollowTypeListener() {
            @Override
            public void OnSelectFollowType(MoreWindowMenuItemEntity recordMenu) {
                //选择了跟进类型
                followPopupWindow.dismiss();
                // The popup is dismissed before the caller is notified, so the caller's callback
                // runs with the menu already closed. A null onActionItemClickListener is
                // dereferenced only here, when an item is picked.
                onActionItemClickListener.selectFollowType(recordMenu);
            }
        });
    }

    /**
     * 事件新增菜单数据的构造方法
     */
    public static void showEventCreateMenu(Context context,
                                           View menuParent,
                                           Collection<CreateEventItemInfo> recordMenuList,
                                           OnSelectClickListener onActionItemClickListener){
        // This follows the same flow as the RecordMenu variant: show the popup under menuParent,
        // fill it, and on selection dismiss it and then forward the item.
        final FollowPopupWindow followPopupWindow = new FollowPopupWindow(context);
        followPopupWindow.showAsDropDown(menuParent);
        // CreateEventItemInfo entries go through CEIIListToMWMneuList, which is the only
        // difference from the RecordMenu variant.
        followPopupWindow.notifyData(MoreWindowMenuUtils.CEIIListToMWMneuList(recordMenuList), new FollowPopupWindow.OnSelectFollowTypeListener() {
            @Override
            public void OnSelectFollowType(MoreWindowMenuItemEntity recordMenu) {
                //选择了跟进类型
                followPopupWindow.dismiss();
                onActionItemClickListener.selectFollowType(recordMenu);
            }
        });
    }

    /**
     * 點擊更多菜單展示菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenu(Context context,
                                View menuParent,
                                LinkedHashMap<String, String> menuItemsMap,
                                View.OnClickListener onActionItemClickListener) {

        QuickAction quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        // LinkedHashMap iteration follows insertion order, so the items appear in the order the
        // caller put them. For example, {"1"="Edit","2"="Delete"} gives Edit then Delete. An empty
        // map still shows a menu, with no items.
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // Each entry becomes an ActionItem with the key as its id, the value as its text and
            // an empty BitmapDrawable as its icon.
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        quickAction.show(menuParent);
        // The click listener and the animation style are applied after show(), on the QuickAction
        // that is already displayed.
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * This works like the map-based showMenu, but the entry whose key equals selectItem gets
     * home_blue text and all other entries get white text. For selectItem "b" and keys "a", "b",
     * "c", only "b" is blue. A selectItem that matches no key leaves every item white, and a null
     * selectItem throws NullPointerException at the first equals call.
     */
    public static void showSelectItemMenu(Context context,
                                          View menuParent, String selectItem,
                                          LinkedHashMap<String, String> menuItemsMap,
                                          View.OnClickListener onActionItemClickListener) {
        QuickAction quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(selectItem.equals(key)){
                quickAction.addActionItem(new ActionItem(key,
                        value, new BitmapDrawable(),
                        context.getResources().getColor(R.color.home_blue)));
            }else {
                quickAction.addActionItem(new ActionItem(key,
                        value, new BitmapDrawable(),
                        Color.WHITE));
            }
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    public static void showOnTopMenu(Context context,
                                View menuParent,
                                LinkedHashMap<String, String> menuItemsMap,
                                View.OnClickListener onActionItemClickListener) {

        QuickAction quickAction = new QuickAction(context,QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        // This is the same as the map-based showMenu except that show receives true as a second
        // argument.
        quickAction.show(menuParent,true);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }


    /**
     * 點擊更多菜單展示菜單
     *
     * @param context           activity
     * @param menuParent        定位顯示的父按鈕view
     * @param actionList        菜單數據
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenu(Context context,
                                View menuParent,
                                List<ActionItem> actionList,
                                View.OnClickListener onActionItemClickListener){

        // The same ActionItem instances from the list are added in list order, and no color or
        // icon is applied to them here.
        QuickAction quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        for (ActionItem aItem : actionList) {
            quickAction.addActionItem(aItem);
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 點擊更多菜單展示菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenuBottom(Context context,
                                      View menuParent,
                                      LinkedHashMap<String, String> menuItemsMap,
                                      View.OnClickListener onActionItemClickListener) {

        // The menu is built by the same steps as the map-based showMenu and shown with
        // show(menuParent) and no position argument.
        QuickAction quickAction = new QuickAction(context,
                QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 點擊顯示頂部的菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenuTop(Context context,
                                   View menuParent,
                                   LinkedHashMap<String, String> menuItemsMap,
                                   View.OnClickListener onActionItemClickListener) {

        // The steps and the show(menuParent) call are the same as in showMenuBottom.
        QuickAction quickAction = new QuickAction(context,
                QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 點擊顯示左邊的菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenuLeft(Context context,
                                    View menuParent,
                                    LinkedHashMap<String, String> menuItemsMap,
                                    View.OnClickListener onActionItemClickListener) {

        // The steps and the show(menuParent) call are the same as in showMenuBottom.
        QuickAction quickAction = new QuickAction(context,
                QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 點擊顯示右邊的菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenuRight(Context context,
                                     View menuParent,
                                     LinkedHashMap<String, String> menuItemsMap,
                                     View.OnClickListener onActionItemClickListener) {

        // The steps and the show(menuParent) call are the same as in showMenuBottom.
        QuickAction quickAction = new QuickAction(context,
                QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            quickAction.addActionItem(new ActionItem(entry.getKey(),
                    entry.getValue(), new BitmapDrawable()));
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 点击标签置顶菜单及排序
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showSelectItemMenuWithGenericSort(
            Context context, View menuParent, String selectItem,
            LinkedHashMap<String, String> menuItemsMap,
            View.OnClickListener onActionItemClickListener) {

        QuickAction quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        // The four arrow drawables are loaded once before the loop, and every item that shows an
        // arrow shares these instances: the white arrows for ordinary items and the blue arrows
        // for the selected item.
        Drawable downSortDrawable = context.getResources().getDrawable(R.drawable.iconfont_sort_desc_white_32);
        Drawable upSortDrawable = context.getResources().getDrawable(R.drawable.iconfont_sort_asc_white_32);
        Drawable downSortBlueDrawable = context.getResources().getDrawable(R.drawable.iconfont_sort_desc_blue_32);
        Drawable upSortBlueDrawable = context.getResources().getDrawable(R.drawable.iconfont_sort_asc_blue_32);

        // Example: with selectItem "Name↑" and keys "Name↑", "Date" and "设置", the first item gets
        // blue text and the blue ascending arrow, "Date" gets white text and the white descending
        // arrow, and "设置" gets white text and no arrow. The "↑" test uses contains and runs before
        // the exact "设置" match.
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            //如果该菜单项为选中项，则需要将该项字体颜色和该项排序箭头颜改为blue
            if(selectItem.equals(key)){
                // A key containing "↑" gets the ascending arrow. "设置" gets no arrow, and any other
                // key gets the descending arrow.
                if (key.contains("↑")) {
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), upSortBlueDrawable,
                            context.getResources().getColor(R.color.home_blue)));
                } else if ("设置".equals(key)) {
                    // Passing null as the arrow drawable is how the "设置" item is shown without a
                    // sort arrow.
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), null,
                            context.getResources().getColor(R.color.home_blue)));
                } else {
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), downSortBlueDrawable,
                            context.getResources().getColor(R.color.home_blue)));
                }
            }else {
                if (key.contains("↑")) {
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), upSortDrawable,
                            Color.WHITE));
                } else if ("设置".equals(key)) {
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), null,
                            Color.WHITE));
                } else {
                    quickAction.addActionItem(new ActionItem(key, value, new BitmapDrawable(), downSortDrawable,
                            Color.WHITE));
                }
            }
        }

        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * 點擊顯示右邊有圖的菜單
     *
     * @param context            activity
     * @param menuParent         定位顯示的父按鈕view
     * @param menuItemsMap       菜單數據 <id,name>
     * @param menuImgsMap        菜單圖片 <id,name>
     * @param onActionItemClickListener 點擊事件
     */
    public static void showMenuWithImgText(Context context,
                                           View menuParent,
                                           LinkedHashMap<String, String> menuItemsMap,
                                           LinkedHashMap<String, Integer> menuImgsMap,
                                           View.OnClickListener onActionItemClickListener) {

        // This works like the map-based showMenu, but each item's icon is looked up in menuImgsMap
        // under the same key, and all item text is white.
        QuickAction quickAction = new QuickAction(context,
                QuickAction.HORIZONTAL);
        quickAction.setDeletePostion(-999);
        Set<Map.Entry<String, String>> entrySet = menuItemsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The Integer from menuImgsMap is unboxed to int, so a key of menuItemsMap that is
            // missing from menuImgsMap throws NullPointerException here.
            int image = menuImgsMap.get(key);
            // The int is used as a drawable resource id, and an id that does not exist makes
            // getDrawable throw Resources.NotFoundException.
            Drawable iconResId = context.getResources().getDrawable(image);
            quickAction.addActionItem(new ActionItem(key, value, iconResId, Color.WHITE));
        }
        quickAction.show(menuParent);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setAnimStyle(3);
    }

    /**
     * Callback for the two FollowPopupWindow menus. It receives the converted
     * MoreWindowMenuItemEntity, not the original RecordMenu or CreateEventItemInfo, and it is
     * called after the popup has been dismissed.
     */
    public interface OnSelectClickListener{
        void selectFollowType(MoreWindowMenuItemEntity recordMenu);
    }
}
