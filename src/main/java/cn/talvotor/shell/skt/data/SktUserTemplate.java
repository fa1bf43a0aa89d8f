package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 使用中的短信模板
 */
public class SktUserTemplate implements Serializable {

    private String id;
    private String smsTemplate;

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
}
