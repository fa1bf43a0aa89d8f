package cn.talvotor.shell.unicomcenter.model;

/**
 * 科目（多级联动查找的一级）：id、名称与带上级的完整名称
 */
public class SubjectModel {

    private String subjectId;
    private String subjectName;
    private String label;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
