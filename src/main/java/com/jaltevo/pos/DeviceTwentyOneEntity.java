/*
 * Plain holder for four device strings (serial number, type, model and encrypt number) that
 * ICallBackPosInteface.onReceiveTwentyOneInfo delivers. It has a getter and setter per field, no
 * validation, and every field is null until set.
 */
package com.jaltevo.pos;

/**
 * 银联21号文要求上送的设备信息。
 */
public class DeviceTwentyOneEntity {

    private String deviceSerialNum;
    private String deviceType;
    private String deviceModel;
    private String deviceEncryptNum;

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceEncryptNum() {
        return deviceEncryptNum;
    }

    public void setDeviceEncryptNum(String deviceEncryptNum) {
        this.deviceEncryptNum = deviceEncryptNum;
    }
}
