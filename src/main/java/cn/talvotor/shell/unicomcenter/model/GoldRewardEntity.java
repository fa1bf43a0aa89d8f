/*
 * Carries gold reward values tied to an activity id. These are a pool id and the amount left in
 * it, a gold value, a NOT_MAX flag, the owning user, a list of result records and a string map
 * named for head images. It is a plain holder with a no-arg constructor and one getter and setter
 * per field, with no checks or derived values.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.util.List;
import java.util.Map;

public class GoldRewardEntity {

    private String activityId;
    /**
     * No bounds check is made, so any int passed to the setter, negative included, is returned
     * unchanged.
     */
    private int userGoldPoolLeft;
    private int userGoldValue;
    /**
     * Starts false after the no-arg constructor until setNOT_MAX is called.
     */
    private boolean NOT_MAX;
    private String owningUser;
    private String userGoldPoolId;
    private List<ResultRecordBean> goldRewardList;
    /**
     * Keys and values are both strings; the map is stored and returned by reference, not copied.
     */
    private Map<String, String> userHeadImgs;

    public GoldRewardEntity() {
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getUserGoldPoolLeft() {
        return userGoldPoolLeft;
    }

    public void setUserGoldPoolLeft(int userGoldPoolLeft) {
        this.userGoldPoolLeft = userGoldPoolLeft;
    }

    public int getUserGoldValue() {
        return userGoldValue;
    }

    public void setUserGoldValue(int userGoldValue) {
        this.userGoldValue = userGoldValue;
    }

    public boolean isNOT_MAX() {
        return NOT_MAX;
    }

    public void setNOT_MAX(boolean NOT_MAX) {
        this.NOT_MAX = NOT_MAX;
    }

    public String getOwningUser() {
        return owningUser;
    }

    public void setOwningUser(String owningUser) {
        this.owningUser = owningUser;
    }

    public String getUserGoldPoolId() {
        return userGoldPoolId;
    }

    public void setUserGoldPoolId(String userGoldPoolId) {
        this.userGoldPoolId = userGoldPoolId;
    }

    public List<ResultRecordBean> getGoldRewardList() {
        return goldRewardList;
    }

    public void setGoldRewardList(List<ResultRecordBean> goldRewardList) {
        this.goldRewardList = goldRewardList;
    }

    public Map<String, String> getUserHeadImgs() {
        return userHeadImgs;
    }

    public void setUserHeadImgs(Map<String, String> userHeadImgs) {
        this.userHeadImgs = userHeadImgs;
    }
}
