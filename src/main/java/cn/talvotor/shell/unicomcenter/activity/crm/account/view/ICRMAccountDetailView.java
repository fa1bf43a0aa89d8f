/*
 * Declares the callbacks an account detail screen receives. displayDetailView renders a record's
 * menus, field values, tags, follow-up menus, list-valued fields and expansion data together with
 * a layout entity, and showCenterModuleView takes the same data without the layout. The remaining
 * methods each report a single outcome.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;

import java.util.List;
import java.util.Map;

public interface ICRMAccountDetailView
{

    void displayDetailView(List<Menu> menuList, String entityName, String entityId, Map<String, String> detailData,
                           Map<String, Boolean> dataTags, List<RecordMenu> fllowMenus, Map<String, List<String>> detailDataListMap,
                           Map<String, String> exPandDataMap,
                           CustomizableLayoutJsonEntity customizableLayoutJsonEntity, long ts);

    void displayTips(String tips);

    void deleteAccountSuccess();
    
    void transAccountPoolSuccess();

    void displayAssignSuccess();
    
    /**
     * Takes the same parameters as displayDetailView, in the same order, except that no
     * CustomizableLayoutJsonEntity is passed.
     */
    void showCenterModuleView(List<Menu> menuList, String entityName, String entityId, Map<String, String> detailData,
            Map<String, Boolean> dataTags, List<RecordMenu> fllowMenus, Map<String, List<String>> detailDataListMap,
            Map<String, String> exPandDataMap, long ts);
    
}
