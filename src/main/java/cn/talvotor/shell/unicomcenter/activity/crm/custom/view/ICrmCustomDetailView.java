/*
 * Declares the calls a CRM custom-record detail screen accepts. They close the detail, report
 * forwarding, assignment and deletion results, show tips, and render the record's menus, form
 * layout, field values, permissions, tags and title.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ICrmCustomDetailView {

    public void customDetailDismiss();

    public void retweetResult();

    public void assignSuccess();

    public void showCenterModuleView(List<Menu> menulist, String formLayout, String relateMaster, Map<String, String> resMap,
        Map<String, Boolean> permission, List<RecordMenu> recordMenu, Map<String, List<String>> layoutDataMap,
        Map<String, String> tagMap);

    /**
     * Takes the same menus, layout, data maps and permissions as showCenterModuleView, plus the
     * parsed layout entity.
     */
    public void displayDetailView(List<Menu> menulist, String formLayout, String relateMaster,
        Map<String, String> resMap, Map<String, Boolean> permission, List<RecordMenu> recordMenu,
        Map<String, List<String>> layoutDataMap, Map<String, String> tagMap, CustomizableLayoutJsonEntity layoutEntity);

    public void displayDetails(String title, String content);

    public void backUpdate();

    public void displayTitle(String title, String time);

    public void displayData(Map<String, String> resMap);

    public void displayDeleteSuccess();

    public void displayTips(String msg);

    /**
     * Passes back a list of high-seas entries together with the selected values.
     */
    public void backOwnHighSeasResult(List<HighSeasEntity> highSeasList, ArrayList<String> selectData);
}
