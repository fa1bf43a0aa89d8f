package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 连接中心接口返回的公共部分：status 状态码（1 成功，2 登录失效），desc 说明，error 错误信息
 */
public class SktBaseBean implements Serializable {

    private Integer status;

    private String desc;

    private String error;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
