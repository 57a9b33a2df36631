// Stand-in for the AMap location SDK's fix (a device service, not rebuilt).
package com.amap.api.location;

/**
 * A plain holder of a fix's error code, coordinates and address parts, whereas the AMap SDK's fix
 * extends android.location.Location.
 */
public class AMapLocation {
    private int errorCode;
    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";

    public AMapLocation(int errorCode) { this.errorCode = errorCode; }

    public AMapLocation(double latitude, double longitude, String province, String city, String district,
                        String street, String streetNum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.address = province + city + district + street + streetNum;
    }

    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getAddress() { return address; }
}
