package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

import java.io.Serializable;

/**
 * 登录过的账号，表 LOGIN_ACCOUNT_TBL
 */
@Table(name = "LOGIN_ACCOUNT_TBL")
public class LoginAccountInfo implements Serializable {

    @Id
    @NotNull
    private int id;

    @Column(column = "user_id")
    private String userId;

    @Column(column = "account")
    private String account;

    @Column(column = "password")
    private String password;

    @Column(column = "user_name")
    private String userName;

    @Column(column = "user_head_img")
    private String userHeadImg;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

}
