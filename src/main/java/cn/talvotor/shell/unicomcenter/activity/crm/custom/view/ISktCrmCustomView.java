/*
 * Extends the filter view with calls for a CRM custom-module list screen to enable creation, set
 * up and fill the list adapter, and open an order-type selection page given all fields and the
 * selected ones.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.view;

import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmFilterView;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ISktCrmCustomView extends ICrmFilterView {

    void setCreateAble(boolean createAble);

    /**
     * 初始化模块adapter
     * 
     * @param entity
     */
    void initModuleAdapter(CustomizableListViewJsonEntity entity);

    /**
     * 模块数据
     * 
     * @param dataMaps
     */
    void showModuleData(List<Map<String, String>> dataMaps);

    void startSelectOrderTypePage(ArrayList<CustomizableLayoutField> dataMap,
        ArrayList<CustomizableLayoutField> selectDataMap);
}
