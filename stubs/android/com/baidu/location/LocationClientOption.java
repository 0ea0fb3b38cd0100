// Stand-in for the Baidu location SDK (com.baidu.location): the options LocationClient honours.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;           // ms between fixes; below 1000 means a single fix per start()
    boolean isNeedAddress;  // without it a fix carries coordinates only

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    /** The device answers the same fix by any means and in any coordinate type. */
    public void setOpenGps(boolean openGps) { }
    public void setCoorType(String coorType) { }
}
