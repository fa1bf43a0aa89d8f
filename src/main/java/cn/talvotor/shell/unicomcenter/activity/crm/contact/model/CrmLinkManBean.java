package cn.talvotor.shell.unicomcenter.activity.crm.contact.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 联系人列表（mobileApp/queryListView，entityName=Contact）
 */
public class CrmLinkManBean {

    private List<LinkManBean> data;

    public List<LinkManBean> getData() {
        return data;
    }

    /**
     * 一个联系人；accountId 是所属客户的名称，accountId-value 是其 id
     */
    public static class LinkManBean {
        private String contactId;
        private String contactName;
        private String accountId;
        @SerializedName("accountId-value")
        private String accountIdValue;
        private String mobilePhone;
        private String phone;
        private String address;
        /** 可拨打的号码，由列表加载后生成 */
        private List<String> phoneList;

        public String getContactId() {
            return contactId;
        }

        public String getContactName() {
            return contactName;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getAccountIdValue() {
            return accountIdValue;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public List<String> getPhoneList() {
            return phoneList;
        }

        public void setPhoneList(List<String> phoneList) {
            this.phoneList = phoneList;
        }
    }
}
