package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import java.util.List;

/** Reply of sungoinoa/report/reportDataGrid: one page of reports, the page number, the page count and the row count. */
public class SktOaReportResult extends BaseBean {
    private List<SktOaReportListBean> ls;
    private int currentPage;
    private int allPage;
    private int total;

    public List<SktOaReportListBean> getLs() {
        return ls;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getAllPage() {
        return allPage;
    }

    public int getTotal() {
        return total;
    }
}
