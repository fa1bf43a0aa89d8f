package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

/** One expense (itemAmount) or goods (itemCount) line of an approval as the server returns it. */
public class ItemsBean implements Serializable {
    private String itemName;
    private Double itemAmount;
    private String itemCount;
    private String description;

    public String getItemName() {
        return itemName;
    }

    public Double getItemAmount() {
        return itemAmount;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getDescription() {
        return description;
    }
}
