package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 个人信息的一行数据（字段名到值），在编辑页之间以 Serializable 传递
 */
public class UserInfoBeanMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
