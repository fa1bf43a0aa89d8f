package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 短信模板（也用作星期等选项）
 */
public class SktTemplate implements Serializable {

    private String id;
    private String smsTemplate;
    private boolean check;
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmsTemplate() {
        return smsTemplate;
    }

    public void setSmsTemplate(String smsTemplate) {
        this.smsTemplate = smsTemplate;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
