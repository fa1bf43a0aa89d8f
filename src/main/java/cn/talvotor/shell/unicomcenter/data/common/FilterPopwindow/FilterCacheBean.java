/*
 * Persistable filter cache row, mapped by the project's Table, Id, Column and NotNull annotations
 * onto the table named in the annotation. It keeps the filter item data, the selected item ids and
 * a source class name as plain strings, with an int primary key.
 */
package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

import java.io.Serializable;

@Table(name = "FILTER_CAHCE_TBL")
public class FilterCacheBean implements Serializable {

    @Id
    @NotNull
    public int id;

    @Column(column = "filter_item_data")
    public String filterItemData;

    @Column(column = "selected_item_ids")
    public String selectedItemIds;

    @Column(column = "source_class_name")
    public String sourceClassName;

    @Column(column = "class_name")
    public String className;

    public String getSourceClassName() {
        return sourceClassName;
    }

    public void setSourceClassName(String sourceClassName) {
        this.sourceClassName = sourceClassName;
    }

    public String getFilterItemData() {
        return filterItemData;
    }

    public void setFilterItemData(String filterItemData) {
        this.filterItemData = filterItemData;
    }

    public String getSelectedItemIds() {
        return selectedItemIds;
    }

    public void setSelectedItemIds(String selectedItemIds) {
        this.selectedItemIds = selectedItemIds;
    }

    /**
     * Returns the runtime class name of this object rather than the className field, so a value
     * passed to setClassName is not what this getter reports.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
