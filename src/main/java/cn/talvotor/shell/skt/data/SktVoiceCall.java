package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 语音留言列表（mobileApp/getCallList 的返回，status 0 成功）
 */
public class SktVoiceCall extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public static class ResultMap implements Serializable {
        private List<SktChildVoiceCall> data;

        public List<SktChildVoiceCall> getData() {
            return data;
        }

        public void setData(List<SktChildVoiceCall> data) {
            this.data = data;
        }
    }
}
