package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 呼叫中心助手通知：类型名、号码、公司名、内容、时间（均为显示文字）
 */
public class CallCenterAssBean implements Serializable {

    private String typeName;
    private String number;
    private String companyName;
    private String content;
    private String time;

    public String getTypeName() {
        return typeName;
    }

    public String getNumber() {
        return number;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
