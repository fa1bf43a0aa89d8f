package cn.talvotor.shell.unicomcenter.activity.crm.solution.model;

/**
 * 解决方案列表中的一项（solutionList/solutionList 的 ls 中的一项）
 */
public class SolutionListBean {

    private String solutionId;
    /** 标题 */
    private String title;
    /** 创建时间（已换算成显示用的文字） */
    private String toCalculateTime;
    /** 创建人部门 */
    private String departName;
    /** 创建人 */
    private String creater;

    public String getSolutionId() {
        return solutionId;
    }

    public String getTitle() {
        return title;
    }

    public String getToCalculateTime() {
        return toCalculateTime;
    }

    public String getDepartName() {
        return departName;
    }

    public String getCreater() {
        return creater;
    }
}
