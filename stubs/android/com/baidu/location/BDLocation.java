// Stand-in for the Baidu location SDK (com.baidu.location): one fix, as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final String province, city, district, street;

    BDLocation(int locType, double latitude, double longitude,
               String province, String city, String district, String street) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    /** The setting carries no house number. */
    public String getStreetNumber() { return street == null ? null : ""; }
    /** The setting carries no accuracy: 0 m. */
    public float getRadius() { return 0f; }
}
