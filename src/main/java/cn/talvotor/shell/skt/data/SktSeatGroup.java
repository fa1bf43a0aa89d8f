package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 坐席所属的分组
 */
public class SktSeatGroup implements Serializable {

    private String deptId;
    private String deptName;
    private boolean check;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
