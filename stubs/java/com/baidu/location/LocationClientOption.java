// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: only the members this app
// calls. Location is a device: the client keeps its listeners, option and started state; no fix is delivered.
package com.baidu.location;

public class LocationClientOption {
    public static final int NetWorkFirst = 2;
    public static final int GpsFirst = 1;

    private boolean openGps;
    private String coorType;
    private int priority;
    private String prodName;
    private int scanSpan;
    private String addrType;
    private boolean needAddress;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
