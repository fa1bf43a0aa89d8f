package cn.talvotor.shell.unicomcenter.activity.crm.solution.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/**
 * solutionList/solutionViewForMobile 的返回：标题 title、以逗号分隔的标签 tags、HTML 正文 content
 */
public class SolutionDetailResponse extends BaseBean {

    private String title;
    private String tags;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getContent() {
        return content;
    }
}
