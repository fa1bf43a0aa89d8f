package cn.talvotor.shell.unicomcenter.model.crm.account;

import java.util.List;
import java.util.Map;

/**
 * 查重结果：列标题（字段名到显示名）与重复的记录
 */
public class AllRepeatAccountInfoBean {

    private Map<String, String> title;
    private List<RepeatAccountDataItem> data;

    public Map<String, String> getTitle() {
        return title;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

    public List<RepeatAccountDataItem> getData() {
        return data;
    }

    public void setData(List<RepeatAccountDataItem> data) {
        this.data = data;
    }

}
