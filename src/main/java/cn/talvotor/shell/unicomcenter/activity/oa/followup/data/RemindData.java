package cn.talvotor.shell.unicomcenter.activity.oa.followup.data;

import java.io.Serializable;

/** A reminder choice: key = minutes before the follow-up ("" = none), value = its label, check = chosen. */
public class RemindData implements Serializable {
    private String key;
    private String value;
    private boolean check;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
