package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import java.io.Serializable;

/**
 * 过滤字段的一个可选值（dashboard/findData 的 dataResult 中的一项）：value 为值，label 为显示文字
 */

public class AppointedDataBean implements Serializable {

    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
