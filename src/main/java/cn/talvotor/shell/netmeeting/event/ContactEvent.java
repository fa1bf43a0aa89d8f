/*
 * Carries a list of ContactListInfo entries together with a string id, both fixed at construction
 * and read back only through getters.
 */
package cn.talvotor.shell.netmeeting.event;

import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import java.util.List;

public class ContactEvent {

    private List<ContactListInfo> contactList;
    private String id;

    public ContactEvent(List<ContactListInfo> contactList, String id) {
        this.contactList = contactList;
        this.id = id;
    }

    public List<ContactListInfo> getContactList() {
        return contactList;
    }

    public String getId() {
        return id;
    }
}
