/*
 * Adds a boxed Boolean selection flag to SortBean; it stays null until setSelect is called.
 */
package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

public class ApprovalSortBean extends SortBean {
    private Boolean select;

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
