package cn.talvotor.shell.unicomcenter.activity.login.data;

/**
 * 登录页下拉框里的一个已保存帐号
 */
public class SelectAccount {
    private String account;
    private String password;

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
}
