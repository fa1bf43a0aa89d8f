package cn.talvotor.shell.unicomcenter.activity.crm.approval;

import android.os.Bundle;

/**
 * 审批详情：CRM 与事件页面以 approvalId（及 approvalParam、approvalType/systemType）打开，
 * 由 OA 的审批详情页显示，它以 apply_id 读取审批 id。
 */
public class ApprovalDetailActivity extends cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity {

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle.getString("apply_id") == null) {
            bundle.putString("apply_id", bundle.getString("approvalId"));
        }
        super.initBundle(bundle);
    }
}
