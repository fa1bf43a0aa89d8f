/*
 * Maps one entry of the popupPhoneNumber table, holding an id under the _id column and a number
 * string, each with plain accessors.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "popupPhoneNumber")
public class IgnoredNumber {

    /**
     * Unlike the other tables here, this key names its column explicitly, as _id.
     */
    @Column(column = "_id")
    @Id
    @NotNull
    private int id;
    @Column(column = "ignoredNumber")
    private String ignoredNumber;
    @Column(column = "class_name")
    private String className;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIgnoredNumber() {
        return ignoredNumber;
    }

    public void setIgnoredNumber(String ignoredNumber) {
        this.ignoredNumber = ignoredNumber;
    }

    /**
     * Returns the runtime class name, not the stored className field.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
