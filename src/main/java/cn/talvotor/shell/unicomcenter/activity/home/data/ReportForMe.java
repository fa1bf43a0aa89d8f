package cn.talvotor.shell.unicomcenter.activity.home.data;

/**
 * 提交给我的工作报告（getToDoList 的 reportsForMe）：MyReport 的字段加提交人 createdBy
 */
public class ReportForMe extends MyReport {
    private String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
