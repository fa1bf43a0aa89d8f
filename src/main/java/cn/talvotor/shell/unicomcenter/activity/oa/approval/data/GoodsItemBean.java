package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

/** One goods line as the form sends it (approvalItems JSON: itemName, itemCount, description). */
public class GoodsItemBean implements Serializable {
    private String itemName;
    private String itemCount;
    private String description;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
