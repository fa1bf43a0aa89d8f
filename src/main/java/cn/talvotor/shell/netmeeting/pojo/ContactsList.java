/*
 * Wraps a response carrying a flat list of ContactListInfo entries; data stays null, not an empty
 * list, until setData is called.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * 联系人列表返回实体
 */

public class ContactsList extends BaseResponse {
    /**
     * 联系人列表
     */
    private List<ContactListInfo> data =null;


    public List<ContactListInfo> getData() {
        return data;
    }

    public void setData(List<ContactListInfo> data) {
        this.data = data;
    }


}
