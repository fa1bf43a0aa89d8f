// Stand-in for AMap location SDK's AMapLocation: one fix, with its address parts.
package com.amap.api.location;

public class AMapLocation {
    /** A fix. */
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be taken. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** A fix from the satellites. */
    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_GPS;
    private double latitude;
    private double longitude;
    private long time = System.currentTimeMillis();
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String aoiName;

    AMapLocation() {
    }

    static AMapLocation failed(String why) {
        AMapLocation l = new AMapLocation();
        l.errorCode = ERROR_CODE_FAILURE_LOCATION;
        l.errorInfo = why;
        l.locationType = 0;
        return l;
    }

    static AMapLocation fix(double latitude, double longitude, String address, String province, String city, String cityCode,
            String district, String aoiName) {
        AMapLocation l = new AMapLocation();
        l.latitude = latitude;
        l.longitude = longitude;
        l.address = address;
        l.province = province;
        l.city = city;
        l.cityCode = cityCode;
        l.district = district;
        l.aoiName = aoiName;
        return l;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAoiName() {
        return aoiName;
    }
}
