package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.util.List;

/** Reply of sungoinoa/approval/approvalRoute: the approvers and hand-over users of the user's last approval of this type. */
public class RecentApprovalRouteBean extends BaseBean {
    private List<UsersBean> users;
    private List<UsersBean> transferUsers;

    public List<UsersBean> getUsers() {
        return users;
    }

    public List<UsersBean> getTransferUsers() {
        return transferUsers;
    }
}
