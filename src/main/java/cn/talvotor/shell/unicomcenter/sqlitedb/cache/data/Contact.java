/*
 * Maps one cached contact to a row of CONTACT_TBL through the database annotations. Each @Column
 * field names its column, id is the @Id key, and letter and isCheck are marked @Transient and
 * given no column. The public fields can be used directly or through the getter and setter pairs,
 * which read or write them unchanged. The one exception is getClassName, which reports the runtime
 * class instead of the stored field.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;
import cn.talvotor.shell.skt.data.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "CONTACT_TBL")
public class Contact implements Serializable {
    @Column(column = "user_id")
    public String userId;
    @Column(column = "user_name")
    public String userName;
    @Column(column = "user_head_pic")
    public String myAvatar;
    @Column(column = "user_name_jp")
    public String jianpin;// 姓名简拼
    @Column(column = "is_delete")
    public int isDeleted;// 是否被删除
    @Column(column = "is_disable")
    public int isDisabled;// 是否禁用
    @Column(column = "apr_status")
    public String aprStatus;
    @Transient
    public String letter;
    @Transient
    public int isCheck;// checkbox
    @Column(column = "business_unit")
    public String businessUnit;// 部门ID
    @Column(column = "business_unit_tree")
    private String businessUnitTree = "";// 组织树上的部门ID
    @Column(column = "class_name")
    private String className;
    @Column(column = "user_im_id")
    public String userImId;// IM ID
    /**
     * The key has no getter or setter, so outside code reads and writes this public field
     * directly.
     */
    @Id
    @NotNull
    public int id;

    public Contact() {
    }

    /**
     * Sets only userId; other fields keep their defaults: null for strings, 0 for ints and "" for
     * businessUnitTree.
     */
    public Contact(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(int isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getBusinessUnitTree() {
        return businessUnitTree;
    }

    public void setBusinessUnitTree(String businessUnitTree) {
        this.businessUnitTree = businessUnitTree;
    }

    /**
     * Ignores the className field and returns the runtime class name, e.g.
     * cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact. A value given to setClassName is
     * therefore never returned here.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserImId() {
        return userImId;
    }

    public void setUserImId(String userImId) {
        this.userImId = userImId;
    }

    public String getAprStatus() {
        return aprStatus;
    }

    public void setAprStatus(String aprStatus) {
        this.aprStatus = aprStatus;
    }
}
