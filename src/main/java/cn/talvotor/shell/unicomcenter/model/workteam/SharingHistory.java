/*
 * Typed view of a sharing-history record, where each property is kept as a named column in the
 * underlying record and read or written through get and set.
 */
package cn.talvotor.shell.unicomcenter.model.workteam;

import java.util.Date;

public class SharingHistory extends BaseRecord {

    public String getHistoryId(){
        // Plain String getters cast directly, so a column holding any other type throws
        // ClassCastException rather than converting.
        return (String)this.get("historyId");
    }
    public void setHistoryId(String historyId){
        this.set("historyId",historyId);
    }

    public String getObjectId(){
        return (String)this.get("objectId");
    }
    public void setObjectId(String objectId){
        this.set("objectId",objectId);
    }

    public String getPostId(){
        return (String)this.get("postId");
    }
    public void setPostId(String postId){
        this.set("postId",postId);
    }

    public Integer getSharingType(){
        // Read through getAsInt so a value loaded from JSON as a Double or a numeric string still
        // comes back as an Integer.
        return this.getAsInt("sharingType");
    }
    public void setSharingType(Integer sharingType){
        this.set("sharingType",sharingType);
    }

    public String getSharingTo(){
        return (String) this.get("sharingTo");
    }
    public void setSharingTo(String sharingTo){
        this.set("sharingTo", sharingTo);
    }

    public String getSharedBy(){
        return (String)this.get("sharedBy");
    }
    public void setSharedBy(String sharedBy){
        this.set("sharedBy",sharedBy);
    }

    public Date getSharedOn(){
        // getAsDate accepts a Date or a string of epoch milliseconds, which is the form a value
        // takes when it was written as a string in JSON.
        return this.getAsDate("sharedOn");
    }
    public void setSharedOn(Date sharedOn){
        this.set("sharedOn",sharedOn);
    }

    public String getSharedByLabel(){
        // The column key is sharedBy_label, not the getter's name, so JSON fed to fromJson must
        // use this spelling.
        return (String)this.get("sharedBy_label");
    }
    public void setSharedByLabel(String sharedByLabel){
        this.set("sharedBy_label",sharedByLabel);
    }

    public String getMyAvatar(){
        return (String)this.get("myAvatar");
    }
    public void setMyAvatar(String avatarId){
        // The argument is stored under the myAvatar column despite its parameter name.
        this.set("myAvatar",avatarId);
    }
}
