package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 图表中的一天：日期与合计
 */
public class SktBillChart implements Serializable {

    private String date;
    private String total;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
