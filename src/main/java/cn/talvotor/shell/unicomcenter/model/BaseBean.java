package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 状态码，desc 说明
 */
public class BaseBean implements Serializable {

    private Integer status;

    private String desc;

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
}
