/*
 * Receives Baidu location fixes and pushes the address, longitude and latitude into a static
 * setLocationParams method on the screen named by the constructor's key. The key is matched
 * against seven fixed strings. A null location, a null key or an unmatched key makes the callback
 * do nothing. The two customizable screens also receive the stored field name, and the edit-list
 * screen receives the layout id as well. These should be set through the setters before a fix
 * arrives, or null is passed.
 */
package cn.talvotor.shell.unicomcenter.utils.location.baidu;

import cn.talvotor.shell.unicomcenter.activity.CustomizableEditListActivity;
import cn.talvotor.shell.unicomcenter.activity.CustomizableLayoutActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalEditActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventEditActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BMapLocationListener implements BDLocationListener {

    private String positionParam; // 定位结果回传的目标页面

    /**
     * Field name forwarded only to the two customizable screens.
     */
    private String _fieldName;

    /**
     * Layout id forwarded only to CustomizableEditListActivity.
     */
    private Integer _editLayoutId;

    public BMapLocationListener(String position) {
        positionParam = position;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        if (positionParam != null) {
            if (positionParam.equals("eventActivity")) {
                // Coordinates are turned into text with String.valueOf on the doubles, e.g. 116.4
                // becomes "116.4", and passed in the order address, longitude, latitude.
                EventActivity.setLocationParams(location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            } else if (positionParam.equals("eventEditActivity")) {
                EventEditActivity.setLocationParams(location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            } else if (positionParam.equals("approvalEditActivity")) {
                ApprovalEditActivity.setLocationParams(location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));

            } else if (positionParam.equals("customizableLayoutActivity")) {
                // This target takes the stored field name ahead of the location values.
                CustomizableLayoutActivity.setLocationParams(_fieldName, location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            } else if (positionParam.equals("customizableEditListActivity")) {
                CustomizableEditListActivity.setLocationParams(_editLayoutId, _fieldName, location.getAddrStr(), String.valueOf(location.getLongitude()),
                        String.valueOf(location.getLatitude()));

            } else if (positionParam.equals("oaCreateFollowActivity")) {
                OaCreateFollowActivity.setLocationParams(location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            } else if (positionParam.equals("oaEditFollowActivity")) {
                OaEditFollowActivity.setLocationParams(location.getAddrStr(), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            }
        }
    }

    /**
     * The value is read only when a fix is delivered, so it can be changed between fixes.
     */
    public void setFieldName(String fieldName) {
        this._fieldName = fieldName;
    }

    public void setEditLayoutId(Integer editLayoutId) {
        this._editLayoutId = editLayoutId;
    }
}
