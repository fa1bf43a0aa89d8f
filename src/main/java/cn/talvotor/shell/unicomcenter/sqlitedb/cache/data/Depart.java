package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

import java.io.Serializable;

/**
 * 缓存的部门，表 DEPART_TBL
 */
@Table(name = "DEPART_TBL")
public class Depart implements Serializable {

    @Id
    @NotNull
    private int id;

    @Column(column = "depart_id")
    private String businessUnitId;

    @Column(column = "depart_name")
    private String name;

    @Column(column = "depart_member_size")
    private int allCount;

    @Column(column = "depart_unit_code")
    private String unitCode;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessUnitId() {
        return businessUnitId;
    }

    public void setBusinessUnitId(String businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

}
