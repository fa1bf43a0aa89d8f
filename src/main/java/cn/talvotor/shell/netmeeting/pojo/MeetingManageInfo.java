/*
 * Carries one meeting entry for a management view as a mutable bean extending BaseResponse,
 * holding a status code with its description, two counts, a reservation type, the inviter and an
 * up flag. All values pass through plain getters and setters with no checks or conversion.
 */
package cn.talvotor.shell.netmeeting.pojo;

public class MeetingManageInfo extends BaseResponse {
    private String id;
    private String beginTime;
    private String statusCode;
    private String subject;
    /**
     * personCount and partiCount are Strings, so any numeric use needs parsing by the caller, and
     * a non-numeric value is not rejected here.
     */
    private String personCount;
    private String partiCount;
    private String reserveType;
    private String statusDesc;
    /**
     * Because its accessors are isUp() and setUp(boolean), JavaBeans-style introspection sees this
     * field as the property "up", not "isUp".
     */
    private boolean isUp;
    private String inviter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }


    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public String getPartiCount() {
        return partiCount;
    }

    public void setPartiCount(String partiCount) {
        this.partiCount = partiCount;
    }

    public String getReserveType() {
        return reserveType;
    }

    public void setReserveType(String reserveType) {
        this.reserveType = reserveType;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    @Override
    public String toString() {
        // Lists all ten fields, showing the flag under its field name isUp.
        return "MeetingManageInfo [id=" + id + ", beginTime=" + beginTime + ", statusCode=" + statusCode + ", subject="
                + subject + ", personCount=" + personCount + ", partiCount=" + partiCount + ", reserveType="
                + reserveType + ", statusDesc=" + statusDesc + ", isUp=" + isUp + ", inviter=" + inviter + "]";
    }
}
