package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;
import java.util.List;

/** An approval type or sub-type: its code (id), its name and, for a type with sub-types, those. */
public class FlowBean implements Serializable {
    private String id;
    private String name;
    private List<FlowBean> subFlowTypes;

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

    public List<FlowBean> getSubFlowTypes() {
        return subFlowTypes;
    }

    public void setSubFlowTypes(List<FlowBean> subFlowTypes) {
        this.subFlowTypes = subFlowTypes;
    }
}
