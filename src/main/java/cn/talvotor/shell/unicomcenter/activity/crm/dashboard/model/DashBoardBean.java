package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import java.io.Serializable;

/**
 * 仪表盘分组或图表项（dashboard/getPriTitle、dashboard/getSecTitle 的 title 中的一项）
 *
 * @Description: id 为分组 id（catalogId）或图表 id（analysisId），name 为显示名称
 */

public class DashBoardBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
