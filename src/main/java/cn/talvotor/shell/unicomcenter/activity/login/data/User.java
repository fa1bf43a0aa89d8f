/*
 * Splits one stored string into user name and password when constructed, and keeps the joined
 * string unchanged.
 */
package cn.talvotor.shell.unicomcenter.activity.login.data;

/**
 *
 * 用户数据
 *
 */
public class User {

    /**
     * 用户名和密码拼接后的结果,&&&分隔
     */
    private String userAndPwd;
    private String user;
    private String password;

    public User(String userAndPwd){
        this.userAndPwd = userAndPwd;
        // "a&&&b" gives user "a" and password "b". If no "&&&" is present, or nothing follows it,
        // split yields one element and reading trem[1] throws ArrayIndexOutOfBoundsException.
        String[] trem = userAndPwd.split("&&&");
        this.user = trem[0];
        this.password = trem[1];
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getUserAndPwd() {
        return userAndPwd;
    }
}
