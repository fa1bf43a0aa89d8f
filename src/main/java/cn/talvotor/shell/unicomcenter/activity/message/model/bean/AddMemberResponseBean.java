package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

/**
 * 部门下的人员与子部门，totalCount 为人员总数
 */
public class AddMemberResponseBean extends BaseBean {

    private List<Contact> contacts;
    private List<CompanyDepart> departments;
    private int totalCount;

    public List<Contact> getContacts() {
        return contacts;
    }

    public List<CompanyDepart> getDepartments() {
        return departments;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
