package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 出局路由
 */
public class SktRoutes extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        /** "phone" 手机线路，其余为固话线路 */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
