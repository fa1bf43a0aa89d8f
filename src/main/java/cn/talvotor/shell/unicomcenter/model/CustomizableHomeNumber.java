/*
 * Holds one named count that only the constructor sets, taking the number before the name; there
 * are no setters, so neither value changes afterward.
 */
package cn.talvotor.shell.unicomcenter.model;

/**
 * 首页特殊布局商机和订单汇总数据
 */
public class CustomizableHomeNumber {
    private String entityName;    //数据名称
    private int dataNum;          //数据数量

    public CustomizableHomeNumber(int number,String entityName) {
        this.entityName=entityName;
        this.dataNum=number;
    }

    public int getDataNum() {
        return dataNum;
    }

    public String getEntityName() {
        return entityName;
    }


}
