/*
 * Typed view of a work-team record over named columns. Integer and date properties are read
 * through the BaseRecord converters, and a main method exercises JSON output and parsing.
 */
package cn.talvotor.shell.unicomcenter.model.workteam;

import java.util.Date;

public class WorkTeam extends BaseRecord {

    /**
     * Public int constants; setInviteRight stores any Integer without checking it against them.
     */
    public static final int IR_ALL = 2;
    public static final int IR_ONLY_CREATOR = 1;

    public String getWorkTeamId(){
        return (String)this.get("workTeamId");
    }
    public void setWorkTeamId(String workTeamId){
        this.set("workTeamId",workTeamId);
    }

    public String getTeamName(){
        return (String)this.get("teamName");
    }
    public void setTeamName(String teamName){
        this.set("teamName",teamName);
    }

    public String getLogoPic(){
        return (String)this.get("logoPic");
    }
    public void setLogoPic(String logoPic){
        this.set("logoPic",logoPic);
    }

    public String getAdministratorEmail(){
        return (String)this.get("administratorEmail");
    }
    public void setAdministratorEmail(String administratorEmail){
        this.set("administratorEmail",administratorEmail);
    }

    public Integer getUserCount(){
        // Goes through getAsInt, so 88, 88.0 or "88" in the column all read back as 88.
        return this.getAsInt("userCount");
    }
    public void setUserCount(Integer userCount){
        this.set("userCount",userCount);
    }

    public String getDescription(){
        return (String)this.get("description");
    }
    public void setDescription(String description){
        this.set("description",description);
    }

    public String getCreatedBy(){
        return (String)this.get("createdBy");
    }
    public void setCreatedBy(String createdBy){
        this.set("createdBy",createdBy);
    }

    public String getCreatedByLabel(){
        return (String)this.get("createdBy_label");
    }
    public void setCreatedByLabel(String createdByLabel){
        this.set("createdBy_label",createdByLabel);
    }

    public Date getCreatedOn(){
        // A createdOn column holding a millisecond string is converted through Long.valueOf, and a
        // Date is returned as stored.
        return this.getAsDate("createdOn");
    }
    public void setCreatedOn(Date createdOn){
        this.set("createdOn",createdOn);
    }

    public Integer getInviteRight(){
        return this.getAsInt("inviteRight");
    }
    public void setInviteRight(Integer inviteRight){
        this.set("inviteRight",inviteRight);
    }

    public Integer getIsPrimary(){
        // Kept as an Integer rather than a boolean, and read through the same converter, so null
        // comes back when the column is absent.
        return this.getAsInt("isPrimary");
    }
    public void setIsPrimary(Integer isPrimary){
        this.set("isPrimary",isPrimary);
    }

    /**
     * Round-trip check: it builds a record holding a Date object and prints its JSON, then parses
     * JSON in which createdOn is a millisecond string.
     */
    public static void main(String[] args) {
        WorkTeam wt = new WorkTeam();
        wt.setTeamName("new team 001");
        wt.setCreatedOn(new Date());
        wt.setUserCount(88);
        System.err.println(wt.asJson());
        // The generic fromJson infers WorkTeam from the assignment and returns this same new
        // instance with its columns filled.
        WorkTeam wt3 = new WorkTeam().fromJson("{\"userCount\":88,\"createdOn\":\"1400754135437\",\"teamName\":\"new team 001\"}");
        System.err.println(wt3.getTeamName());
        // Prints a Date built from the string 1400754135437 through the String branch of
        // getAsDate.
        System.err.println(wt3.getCreatedOn());
        System.err.println(wt3.getUserCount());

        String jsonText = "{'teamName':'示例团队','userCount':0,'createdOn':'1400585411000','workTeamId':'501-6ec71e41-b9a8-413c-a38b-823fd98f2947','createdBy':'027-000000000000000000000000000000000000','autoId':1,'inviteRight':1}";;
        WorkTeam wt5 = new WorkTeam().fromJson(jsonText);
        // createdOn is again a millisecond string here, so the same String branch produces the
        // Date.
        System.err.println(wt5.getCreatedOn());

    }

}
