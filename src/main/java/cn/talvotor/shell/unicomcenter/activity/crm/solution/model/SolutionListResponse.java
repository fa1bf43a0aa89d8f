package cn.talvotor.shell.unicomcenter.activity.crm.solution.model;

import java.util.List;

/**
 * solutionList/solutionList 的返回：一页解决方案 ls
 */
public class SolutionListResponse {

    private List<SolutionListBean> ls;

    public List<SolutionListBean> getLs() {
        return ls;
    }
}
