// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.attachment.LocationAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.standin.Wire;

public class LocationAttachment implements MsgAttachment {
    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    public LocationAttachment(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toJson(boolean send) {
        return Wire.attachmentJson(this);
    }
}
