package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 新建坐席的初始数据：建议的坐席名与工号，可选分组
 */
public class SktCreateInitSeat extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private String userName;
        private String userCode;
        /** 分组列表，JSON 数组文本，每项含 DEPT_ID、DEPT_NAME */
        private String childs;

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

        public String getChilds() {
            return childs;
        }

        public void setChilds(String childs) {
            this.childs = childs;
        }
    }
}
