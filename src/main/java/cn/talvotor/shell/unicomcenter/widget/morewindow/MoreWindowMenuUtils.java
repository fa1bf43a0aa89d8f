/*
 * Turns model collections into the flat entry list the more-window grid shows. Record menus are
 * grouped into rows of three, and a new top-level group first fills the current row with
 * placeholders and then adds a row of dividers. Event items are mapped one to one with no
 * grouping.
 */
package cn.talvotor.shell.unicomcenter.widget.morewindow;

import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoreWindowMenuUtils {

    /**
     * 把RecordMenu列表转换成MoreWindowMenuItemEntity列表
     * @param recordMenuList
     * @return
     */
    public static List<MoreWindowMenuItemEntity> RMListToMWMneuList(Collection<RecordMenu> recordMenuList){
        // The label is passed as both key and label for every entry built here.
        List<MoreWindowMenuItemEntity> dataList = new ArrayList<MoreWindowMenuItemEntity>();
        for(RecordMenu listItem : recordMenuList){
            // Only a parent whose parent id is "0" starts a new group; other parents are added
            // below as normal items.
            if(listItem.isParent() && "0".equals(listItem.getParentId())){
                // Pads the current row to a multiple of 3 with invisible parent entries, e.g. size
                // 5 gets one placeholder, giving 6.
                while(dataList.size() % 3 != 0){
                    dataList.add(new MoreWindowMenuItemEntity(true,listItem.getMenuLabel(),listItem.getMenuLabel(),listItem.getMenuIcon()));
                }
                // Skipped for the first group, so the list never starts with a divider row; after
                // the padding, 6 becomes 9 here.
                if(dataList.size() > 0){
                    dataList.add(new MoreWindowMenuItemEntity(true));
                    dataList.add(new MoreWindowMenuItemEntity(true));
                    dataList.add(new MoreWindowMenuItemEntity(true));
                }
            }else{
                dataList.add(new MoreWindowMenuItemEntity(false,listItem.getMenuLabel(),listItem.getMenuLabel(),listItem.getMenuIcon()));
            }
        }
        return dataList;
    }

    public static List<MoreWindowMenuItemEntity> CEIIListToMWMneuList(Collection<CreateEventItemInfo> createEventItemInfoList){
        List<MoreWindowMenuItemEntity> dataList = new ArrayList<MoreWindowMenuItemEntity>();
        for(CreateEventItemInfo listItem : createEventItemInfoList){
            // Each event item becomes a normal menu entry, in iteration order, with no padding or
            // dividers.
            dataList.add(new MoreWindowMenuItemEntity(false,listItem.getMenuLabel(),listItem.getMenuLabel(),listItem.getMenuIcon()));
        }
        return dataList;
    }

    /**
     * Maps event type codes 1, 2, 7, 8 and 9 to menu id strings; any other code returns null.
     */
    private static String getMenuId(final int eventType) {
        String menuId = null;
        switch (eventType) {
            case 1:
                menuId = "phoneEvent";
                break;
            case 2:
                menuId = "visitEvent";
                break;
            case 7:
                menuId = "otherEvent";
                break;
            case 8:
                menuId = "communicationEvent";
                break;
            case 9:
                menuId = "emailEvent";
                break;
            default:
                break;
        }
        return menuId;
    }
}
