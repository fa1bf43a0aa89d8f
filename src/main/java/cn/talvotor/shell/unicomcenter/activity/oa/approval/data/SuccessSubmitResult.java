package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/** Reply of sungoinoa/approval/create; success holds the new approval's id. */
public class SuccessSubmitResult extends BaseBean {
    private String success;

    public String getSuccess() {
        return success;
    }
}
