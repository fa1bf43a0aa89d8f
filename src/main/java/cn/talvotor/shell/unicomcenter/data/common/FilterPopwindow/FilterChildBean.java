/*
 * One selectable option inside a filter group. Its id, name, value and icon default to empty
 * strings and the coexistence flag defaults to 0, so getters return non-null values unless a
 * caller sets null.
 */
package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class FilterChildBean extends BaseBean{

    private String id="";
    private String name="";
    private String setValue="";
    private String icon="";
    /**
     * Boxed Integer defaulting to 0, so it can be set to null, and unboxing a null here into an
     * int would throw.
     */
    private Integer isCoexist=0;  //是否可共存

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsCoexist() {
        return isCoexist;
    }

    public void setIsCoexist(Integer isCoexist) {
        this.isCoexist = isCoexist;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSetValue() {
        return setValue;
    }

    public void setSetValue(String setValue) {
        this.setValue = setValue;
    }
}
