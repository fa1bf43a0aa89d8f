package cn.talvotor.shell.unicomcenter.data.common;

/**
 * 接口返回的公共部分：status 状态码（0 成功），desc 说明（见 model.BaseBean），error 错误信息
 */
public class BaseBean extends cn.talvotor.shell.unicomcenter.model.BaseBean {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
