package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 客户详情
 */
public class SktDetailData implements Serializable {

    private String id;
    private String customerName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
