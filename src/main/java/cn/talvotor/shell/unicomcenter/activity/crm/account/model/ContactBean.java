package cn.talvotor.shell.unicomcenter.activity.crm.account.model;

/**
 * 客户列表中客户的联系人（mobileApp/queryListView 返回的 contacts 中的一项）
 */
public class ContactBean {

    private String contactName;
    private String mobilePhone;
    private String phone;

    public String getContactName() {
        return contactName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPhone() {
        return phone;
    }
}
