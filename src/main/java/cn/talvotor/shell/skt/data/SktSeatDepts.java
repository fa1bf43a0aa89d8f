/*
 * Response bean whose inner SktResultMap carries one department field; resultMap stays null until
 * it is set.
 */
package cn.talvotor.shell.skt.data;

public class SktSeatDepts extends SktBaseBean {
    private SktResultMap resultMap;

    public SktResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(SktResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public class SktResultMap {
        /**
         * Held as a single String rather than a collection, and no splitting is done here.
         */
        private String deptList;

        public String getDeptList() {
            return deptList;
        }

        public void setDeptList(String deptList) {
            this.deptList = deptList;
        }
    }
}
