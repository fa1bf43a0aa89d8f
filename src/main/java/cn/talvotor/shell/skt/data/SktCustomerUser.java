package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 客户的负责人
 */
public class SktCustomerUser implements Serializable {

    private String id;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
