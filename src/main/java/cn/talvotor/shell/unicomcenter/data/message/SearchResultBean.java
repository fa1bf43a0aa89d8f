/*
 * One group of search results: a description, an int type code, and a list whose element type is
 * only known to be Serializable. The wildcard lets a list of any Serializable bean, such as
 * CompanyDepart, be stored, but items read back are typed only as Serializable and the caller must
 * cast them.
 */
package cn.talvotor.shell.unicomcenter.data.message;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean {

    private String groupDes;
    private int groupType;
    private List<? extends Serializable> groupData;

    public String getGroupDes() {
        return groupDes;
    }

    public void setGroupDes(String groupDes) {
        this.groupDes = groupDes;
    }

    public List<? extends Serializable> getGroupData() {
        return groupData;
    }

    public void setGroupData(List<? extends Serializable> groupData) {
        this.groupData = groupData;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }


}
