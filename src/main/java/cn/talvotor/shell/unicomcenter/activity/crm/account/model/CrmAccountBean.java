package cn.talvotor.shell.unicomcenter.activity.crm.account.model;

import java.util.List;
import java.util.Map;

/**
 * 客户列表（mobileApp/queryListView，entityName=Account）：客户数据 data，以及按客户 id 分组的联系人 contacts
 */
public class CrmAccountBean {

    private List<DataBean> data;
    /** accountId -> 该客户的联系人 */
    private Map<String, List<ContactBean>> contacts;

    public List<DataBean> getData() {
        return data;
    }

    public Map<String, List<ContactBean>> getContacts() {
        return contacts;
    }

    /**
     * 一个客户
     */
    public static class DataBean {
        private String accountId;
        private String accountName;
        private String phone;
        private String phone2;
        private String createdOn;
        private String address;
        /** 可拨打的号码（客户与其联系人的电话），由列表加载后生成 */
        private List<String> phoneList;

        public String getAccountId() {
            return accountId;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getCreatedOn() {
            return createdOn;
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
