/*
 * Lists the eight home-page modules, each pairing a numeric id from 1 to 8 with its Chinese
 * display name, read through getModuleId and getModuleName.
 */
package cn.talvotor.shell.unicomcenter.activity.home.common;

/**
 * @Description: 首页模块枚举
 */
public enum HomeModuleEnum {
    APP(1, "常用应用"),
    NOTICE(2, "公告"),
    MY_REPORT(3, "我的工作报告"),
    REPORT_FOR_ME(4, "待批工作报告"),
    MY_APPROVAL(5, "我提交的审批"),
    APPROVAL_FOR_ME(6, "待我审批"),
    MISSED_CALL(7, "未接来电"),
    DASHBOARD(8,"仪表盘");
    private int moduleId;
    private String moduleName;

    private HomeModuleEnum(int moduleId,String moduleName){
        this.moduleId = moduleId;
        this.moduleName = moduleName;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName(){
      return moduleName;
    }
}
