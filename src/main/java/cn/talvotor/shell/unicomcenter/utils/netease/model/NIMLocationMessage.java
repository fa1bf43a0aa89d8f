/*
 * Wraps a location chat message, copying the address, latitude and longitude from its attachment
 * once, when the object is built. Later changes to the attachment are not reflected in the
 * getters.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NIMLocationMessage extends CommonMessage {

    private String address; // 地址信息
    private double lat; // 纬度
    private double lng; // 经度

    public NIMLocationMessage(IMMessage message) {
        super(message);
        // Runs after the base constructor so that the inherited message field is already set when
        // the attachment is read.
        analysisMsg();

    }

    private void analysisMsg() {
        // The message must carry a location attachment, or this cast throws and construction
        // fails.
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        address = attachment.getAddress();
        lat = attachment.getLatitude();
        lng = attachment.getLongitude();
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
