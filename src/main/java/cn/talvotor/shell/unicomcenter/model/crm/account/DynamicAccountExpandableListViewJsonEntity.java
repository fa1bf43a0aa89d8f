package cn.talvotor.shell.unicomcenter.model.crm.account;

import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 动态加载ExpandableListVie中的客户列表的的JSON会话实体类
 */
public class DynamicAccountExpandableListViewJsonEntity extends DynamicListViewJsonEntity {

  
    /**
     * <当前客户下的联系人信息>.
     */
    private Map<String, List<Map<String, String>>> contacts = new HashMap<String, List<Map<String, String>>>();

    /**
     * 初始化.
     *
     * @param dlvjEntity the list view entity whose name, label, fields and data are copied
     */
    public DynamicAccountExpandableListViewJsonEntity(DynamicListViewJsonEntity dlvjEntity) {
        // Takes over only the name, label, field list and data from dlvjEntity. A null argument
        // throws NullPointerException here.
        super(dlvjEntity.getEntityName(), dlvjEntity.getEntityLabel());
        this.setFieldList(dlvjEntity.getFieldList());
        this.setData(dlvjEntity.getData());
    }  
    
    /**
     * 设置contacts.
     *
     * @param contacts
     */
    public void setContacts( Map<String, List<Map<String, String>>> contacts) {
        // Replaces the initial empty map. Passing null makes getContacts return null.
        this.contacts = contacts;
    }

    /**
     * 方法的功能:获取contacts.
     *
     * @return 返回  contacts
     */
    public Map<String, List<Map<String, String>>> getContacts() {
        return contacts;
    }
}
