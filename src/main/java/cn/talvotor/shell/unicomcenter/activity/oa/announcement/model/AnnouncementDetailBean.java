/*
 * Holds the data of one announcement's detail view as plain mutable fields with getters and
 * setters and no logic of its own. The outer bean carries per-viewer flags plus two member lists,
 * read and unread, each made of ReadMemberBean. The announcement itself sits in the nested
 * NoticeBean. Its links to other records (the notice, owner, creator, modifier and business unit)
 * are each a NoteBean pairing a string id with an int type code. Nothing is validated or copied:
 * each setter stores the given reference and each getter returns it, so a list that is handed out
 * can be changed by the caller.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.io.Serializable;
import java.util.List;

public class AnnouncementDetailBean extends BaseBean {



    private String stickeOption;
    private String currentUser;
    /**
     * Boxed Long, unlike the primitive long times in NoticeBean, so it may be null; unboxing it
     * into a long when null throws NullPointerException.
     */
    private Long stickeDay;
    private String modFlag;
    private String self;
    private NoticeBean notice;
    private String delFlag;
    /**
     * Both lists stay null until set, and are kept by reference, so callers should check for null
     * before iterating.
     */
    private List<ReadMemberBean> hasRead;
    private List<ReadMemberBean> unRead;


    public String getStickeOption() {
        return stickeOption;
    }

    public void setStickeOption(String stickeOption) {
        this.stickeOption = stickeOption;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public Long getStickeDay() {
        return stickeDay;
    }

    public void setStickeDay(Long stickeDay) {
        this.stickeDay = stickeDay;
    }

    public String getModFlag() {
        return modFlag;
    }

    public void setModFlag(String modFlag) {
        this.modFlag = modFlag;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public List<ReadMemberBean> getHasRead() {
        return hasRead;
    }

    public void setHasRead(List<ReadMemberBean> hasRead) {
        this.hasRead = hasRead;
    }

    public List<ReadMemberBean> getUnRead() {
        return unRead;
    }

    public void setUnRead(List<ReadMemberBean> unRead) {
        this.unRead = unRead;
    }

    public static class NoticeBean {


        /**
         * The three time fields are primitive long and default to 0 when never set, so 0 cannot be
         * told apart from a missing value.
         */
        private long modifiedOn;
        private long createdOn;
        private String content;
        private String attachmentFileUrl;
        private String title;
        private String fileUrlPrefix;
        /**
         * The notice's own identifier is a NoteBean, not a String. Reading it takes
         * getNoticeId().getId(), which throws if noticeId was never set.
         */
        private NoteBean noticeId;
        private long stickTime;
        private String ownuserName;
        private String ownuserDept;
        private NoteBean owningBusinessUnit;
        private NoteBean modifiedBy;
        private NoteBean owningUser;
        private NoteBean createdBy;
        /**
         * Kept as text, not a number, so any arithmetic on the size needs parsing first.
         */
        private String attachmentFileSize;
        /**
         * Stored apart from createdOn and modifiedOn. Nothing in this class derives it from them,
         * so it can disagree with them if only one is set.
         */
        private String timeText;

        public String getAttachmentFileSize() {
            return attachmentFileSize;
        }

        public void setAttachmentFileSize(String attachmentFileSize) {
            this.attachmentFileSize = attachmentFileSize;
        }

        public NoteBean getModifiedBy() {
            return modifiedBy;
        }

        public void setModifiedBy(NoteBean modifiedBy) {
            this.modifiedBy = modifiedBy;
        }


        public String getOwnuserName() {
            return ownuserName;
        }

        public void setOwnuserName(String ownuserName) {
            this.ownuserName = ownuserName;
        }

        public String getFileUrlPrefix() {
            return fileUrlPrefix;
        }

        public void setFileUrlPrefix(String fileUrlPrefix) {
            this.fileUrlPrefix = fileUrlPrefix;
        }

        public long getStickTime() {
            return stickTime;
        }

        public void setStickTime(long stickTime) {
            this.stickTime = stickTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public NoteBean getOwningBusinessUnit() {
            return owningBusinessUnit;
        }

        public void setOwningBusinessUnit(NoteBean owningBusinessUnit) {
            this.owningBusinessUnit = owningBusinessUnit;
        }

        public String getOwnuserDept() {
            return ownuserDept;
        }

        public void setOwnuserDept(String ownuserDept) {
            this.ownuserDept = ownuserDept;
        }

        public long getModifiedOn() {
            return modifiedOn;
        }

        public void setModifiedOn(long modifiedOn) {
            this.modifiedOn = modifiedOn;
        }

        public NoteBean getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(NoteBean noticeId) {
            this.noticeId = noticeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public NoteBean getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(NoteBean createdBy) {
            this.createdBy = createdBy;
        }

        public String getAttachmentFileUrl() {
            return attachmentFileUrl;
        }

        public void setAttachmentFileUrl(String attachmentFileUrl) {
            this.attachmentFileUrl = attachmentFileUrl;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public NoteBean getOwningUser() {
            return owningUser;
        }

        public void setOwningUser(NoteBean owningUser) {
            this.owningUser = owningUser;
        }

        /**
         * Static nested in NoticeBean, so outside code names it
         * AnnouncementDetailBean.NoticeBean.NoteBean. The same type serves every record reference
         * in NoticeBean.
         */
        public static class NoteBean {

            private String id;
            /**
             * Primitive int, so an unset code reads as 0.
             */
            private int typeCode;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(int typeCode) {
                this.typeCode = typeCode;
            }
        }
    }

    /**
     * The only nested class here that implements Serializable. Its three fields are Strings, so an
     * instance can go wherever a Serializable value is required; NoticeBean and NoteBean cannot.
     */
    public static class ReadMemberBean implements Serializable {

        private String name;
        private String userId;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
