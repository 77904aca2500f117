/*
 * Carries the phone's OS, identifiers, SIM details, network address and network type as plain
 * strings. The class has setters only: it stores values but does not gather, check or format them.
 */
package com.cyrivel.muniu.entity;

/**
 * 手机设备、SIM 卡和网络信息
 */
public class PhoneInfoVo {

    /**
     * Every field stays null until its setter is called, and no field is read anywhere in this
     * class.
     */
    private String os;
    private String imsi;
    private String imei;
    private String phoneModel;
    private String line1Number;
    private String simSerialNumber;
    private String deviceId;
    private String macAddress;
    private String ip;
    private String network;

    public void setOs(String os) {
        this.os = os;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
