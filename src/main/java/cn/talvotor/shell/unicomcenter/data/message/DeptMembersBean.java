package cn.talvotor.shell.unicomcenter.data.message;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

/**
 * 部门成员：成员的IM账号列表
 */
public class DeptMembersBean extends BaseBean {

    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

}
