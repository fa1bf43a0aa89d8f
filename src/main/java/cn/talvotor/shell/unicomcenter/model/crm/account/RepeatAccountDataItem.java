/*
 * Pairs a ResultRecordBean with a string of the attributes found repeated for it. Both start null
 * and are set only through the setters.
 */
package cn.talvotor.shell.unicomcenter.model.crm.account;

import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;

public class RepeatAccountDataItem {
    private String repeatFields; //重复的属性
    private ResultRecordBean rrb;

    public ResultRecordBean getRrb() {
        return rrb;
    }

    public void setRrb(ResultRecordBean rrb) {
        this.rrb = rrb;
    }

    public String getRepeatFields() {
        return repeatFields;
    }

    public void setRepeatFields(String repeatFields) {
        this.repeatFields = repeatFields;
    }
}
