/*
 * Holds one department from the contact directory: ids that link it to its parent, a code, its
 * name with first letter and pinyin, and selection state used while picking departments or
 * members. DepartmentPinyinComparator sorts on the letter field, and DepartmentBean carries lists
 * of these. Selection is tracked by three separate fields, isSelected, check and memberSelectAll,
 * which this class never keeps in step; memberCount and allCount are likewise set independently.
 */
package cn.talvotor.shell.unicomcenter.data.message;

import java.io.Serializable;

/**
 * 通信录中的部门信息
 */
public class CompanyDepart implements Serializable {


    private String name;//部门名称
    private String businessUnitId;//部门ID
    private String unitCode;//部门编号
    /**
     * Holds another department's businessUnitId, so a tree can be built by matching the two; this
     * class does not check that the link exists.
     */
    private String parentBusinessUnitId;//父部门ID
    /**
     * Read by DepartmentPinyinComparator, where "*" sorts first and "#" last; a null here makes
     * that comparison throw.
     */
    private String letter;//名字第一个字母
    private String pinyin;//名字拼音
    /**
     * Defaults to an empty string, while the other strings default to null.
     */
    private String businessUnitTree="";

    private int memberCount;//当前部门员工的总数目
    private boolean isSelected;//是否被选择
    /**
     * An int rather than a boolean, so it can carry more than two states; this class gives no
     * meaning to its values.
     */
    private int check;//是否已经被勾选
    private boolean  memberSelectAll;//部门员工是否全选
    private int allCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }


    public String getBusinessUnitId() {
        return businessUnitId;
    }

    public void setBusinessUnitId(String businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    public String getParentBusinessUnitId() {
        return parentBusinessUnitId;
    }

    public void setParentBusinessUnitId(String parentBusinessUnitId) {
        this.parentBusinessUnitId = parentBusinessUnitId;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Named setSelected so it pairs with isSelected() as one boolean property, while writing the
     * isSelected field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public boolean isMemberSelectAll() {
        return memberSelectAll;
    }

    public void setMemberSelectAll(boolean memberSelectAll) {
        this.memberSelectAll = memberSelectAll;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getBusinessUnitTree() {
        return businessUnitTree;
    }

    public void setBusinessUnitTree(String businessUnitTree) {
        this.businessUnitTree = businessUnitTree;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

}
