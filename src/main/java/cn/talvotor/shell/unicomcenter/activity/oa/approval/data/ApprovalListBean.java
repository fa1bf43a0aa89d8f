package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.util.List;

/** Reply of sungoinoa/approval/approvalDataGrid and queryApprovalData: one page (20 rows) of approvals, its page number and the total count. */
public class ApprovalListBean extends BaseBean {
    private List<ApprovalItemBean> ls;
    private int total;
    private int currentPage;

    public List<ApprovalItemBean> getLs() {
        return ls;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
