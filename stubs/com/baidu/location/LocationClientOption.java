// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the options
// of a LocationClient. They are kept; the stand-in client has no positioning to apply them to.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    String prodName;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
