package cn.talvotor.shell.skt.data;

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

    /** 坐席及其所在分组 */
    public static class SktSeatDetailResult extends SktSeat {
        /** 所在分组 ID，"," 分隔 */
        private String deptId;
        /** 所在分组名称，"," 分隔，与 deptId 一一对应 */
        private String deptName;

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
