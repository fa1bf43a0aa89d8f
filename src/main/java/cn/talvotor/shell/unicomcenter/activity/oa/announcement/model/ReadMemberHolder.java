/*
 * Public static fields share these two lists across all code in the process. They start null, are
 * unsynchronized, and any caller can replace them.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.model;

import java.util.List;

public class ReadMemberHolder {

    public static List<AnnouncementDetailBean.ReadMemberBean> mReadUser;
    public static List<AnnouncementDetailBean.ReadMemberBean> mUnreadUser;
}
