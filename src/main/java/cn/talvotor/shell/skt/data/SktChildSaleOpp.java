/*
 * Serializable record for one sales opportunity. It holds id/name pairs for stage, status and
 * type, a title, a creation date, and a selection flag for list use. Each id and its display name
 * are stored independently, so updating one never updates its partner.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 子菜单销售机会数据类
 */
public class SktChildSaleOpp implements Serializable {

    /**
     * 阶段id
     */
    private String saleStageId;

    /**
     * 销售机会名称
     */
    private String saleTitle;

    /**
     * 销售状态
     */
    private String saleStatusId;

    /**
     * 销售机会id
     */
    private String saleId;

    /**
     * 销售状态名称
     */
    private String saleStatusName;

    /**
     * 销售主题id
     */
    private String saleTypeId;

    /**
     * 销售创建时间
     */
    private String saleCreateDate;

    /**
     * 销售阶段名称
     */
    private String saleStageName;

    /**
     * 销售主题名称
     */
    private String saleTypeName;

    /**
     * 选中状态
     */
    private boolean select;

    /**
     * Kept as a string id; it pairs with saleStageName, which is returned separately.
     */
    public String getSaleStageId() {
        return saleStageId;
    }

    public void setSaleStageId(String saleStageId) {
        this.saleStageId = saleStageId;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(String saleTitle) {
        this.saleTitle = saleTitle;
    }

    public String getSaleStatusId() {
        return saleStatusId;
    }

    public void setSaleStatusId(String saleStatusId) {
        this.saleStatusId = saleStatusId;
    }

    /**
     * Identifies this opportunity; accessors return the string as stored, or null if it was never
     * set.
     */
    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getSaleStatusName() {
        return saleStatusName;
    }

    public void setSaleStatusName(String saleStatusName) {
        this.saleStatusName = saleStatusName;
    }

    public String getSaleTypeId() {
        return saleTypeId;
    }

    public void setSaleTypeId(String saleTypeId) {
        this.saleTypeId = saleTypeId;
    }

    /**
     * Returned exactly as stored, with no date parsing.
     */
    public String getSaleCreateDate() {
        return saleCreateDate;
    }

    public void setSaleCreateDate(String saleCreateDate) {
        this.saleCreateDate = saleCreateDate;
    }

    public String getSaleStageName() {
        return saleStageName;
    }

    public void setSaleStageName(String saleStageName) {
        this.saleStageName = saleStageName;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    /**
     * False until setSelect(true) is called, because a boolean field defaults to false.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
