package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

/** A user named by an approval (recent approver or work hand-over). */
public class UsersBean implements Serializable {
    private String userId;
    private String name;
    private String image;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
