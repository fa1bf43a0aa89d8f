/*
 * Holds a home widget's name and state as two mutable Strings, together with shared label
 * constants for widgets and settings.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

public class HomeWidgetsBean {

    public static final String MY_REPORT = "";
    public static final String REPORT_FOR_ME = "";
    public static final String MISSED_CALL = "";
    public static final String NOTICE = "";
    public static final String MY_APPROVAL = "";
    public static final String APPROVAL_FOR_ME = "";
    public static final String DASHBOARD = "";
    public static final String APP = "";

    /**
     * Used as label text, alongside ORDER, for the widget settings.
     */
    public static final String STATE = "状态";
    public static final String ORDER = "顺序";

    private String name;
    private String state;

    /**
     * Eight display names in a fixed order. IconSwitchUtils.switchHomeIcon checks its module ids
     * in that same order.
     */
    public static final String[] HOME_MODULE = {"常用应用", "公告", "我的工作报告", "提交给我的报告",
            "我提交的审批", "提交给我的审批", "未接来电", "仪表盘"};

    /**
     * Stores both arguments as given, with no null or value checks.
     */
    public HomeWidgetsBean(String name, String state){
        this.name = name;
        this.state = state;
    };

    public String getName(){
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
