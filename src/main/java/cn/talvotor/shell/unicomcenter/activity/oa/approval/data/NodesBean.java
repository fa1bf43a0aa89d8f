package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

/** One approver still to act on an approval, in order. */
public class NodesBean implements Serializable {
    private UserIdBean userId;
    private String userName;
    private String image;

    public UserIdBean getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }

    /** The approver's id record; _id is the user id. */
    public static class UserIdBean implements Serializable {
        /** the user id */
        private String _id;

        public String getId() {
            return _id;
        }
    }
}
