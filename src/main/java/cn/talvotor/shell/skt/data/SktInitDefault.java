package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 客户信息默认分配设置
 */
public class SktInitDefault extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        /** "company" 公司模式，"personal" 个人模式 */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
