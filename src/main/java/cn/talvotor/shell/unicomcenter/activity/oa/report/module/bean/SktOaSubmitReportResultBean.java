package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/** Reply of sungoinoa/report/create. */
public class SktOaSubmitReportResultBean extends BaseBean {
}
