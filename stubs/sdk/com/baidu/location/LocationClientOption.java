// Stand-in for Baidu Location SDK's com.baidu.location.LocationClientOption (not served by any registry here).
// The stand-in client gives the same fix whatever the options say, so the setters keep nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }
}
