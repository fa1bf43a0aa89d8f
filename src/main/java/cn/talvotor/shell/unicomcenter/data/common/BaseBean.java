package cn.talvotor.shell.unicomcenter.data.common;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 状态码（0 成功），desc 说明，error 错误信息
 */
public class BaseBean implements Serializable {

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
