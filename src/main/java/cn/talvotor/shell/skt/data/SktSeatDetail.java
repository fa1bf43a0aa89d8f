package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 坐席详情
 */
public class SktSeatDetail extends SktBaseBean {

    private SktSeatDetailResult resultMap;

    public SktSeatDetailResult getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktSeatDetailResult resultMap) {
        this.resultMap = resultMap;
    }

    public static class SktSeatDetailResult implements Serializable {
        private String id;
        private String userName;
        private String userCode;
        private String phoneNo;
        /** 所在分组 ID，"," 分隔 */
        private String deptId;
        /** 所在分组名称，"," 分隔，与 deptId 一一对应 */
        private String deptName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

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
    }
}
