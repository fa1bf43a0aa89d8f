/*
 * Holder for one date's consumption figures: fax, outbound-call, email and SMS costs plus a total,
 * all kept as strings. With no @SerializedName, any JSON mapping must use these exact lower-case
 * field names.
 */
package cn.talvotor.shell.skt.data;

/**
 * 中心消费数据对象
 */
public class SktCenterConsumption {

    private String faxcost;

    private String outcallcost;

    /**
     * Stored as given; it is not computed from the other cost fields here, so it can differ from
     * their sum.
     */
    private String totalcost;

    private String emailcost;

    /**
     * Kept as text; no date parsing or format check takes place.
     */
    private String date;

    private String smscost;

    public String getFaxcost() {
        return faxcost;
    }

    public void setFaxcost(String faxcost) {
        this.faxcost = faxcost;
    }

    public String getOutcallcost() {
        return outcallcost;
    }

    public void setOutcallcost(String outcallcost) {
        this.outcallcost = outcallcost;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getEmailcost() {
        return emailcost;
    }

    public void setEmailcost(String emailcost) {
        this.emailcost = emailcost;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSmscost() {
        return smscost;
    }

    public void setSmscost(String smscost) {
        this.smscost = smscost;
    }
}
