/*
 * Request side of the POS device SDK. Each call asks the device for an action, such as opening it,
 * loading sign-up keys, reading a card, running EMV steps, printing or handling records, and each
 * call returns nothing. Results arrive later through the ICallBackPosIntefaceYS passed to
 * setCallBack.
 */
package com.YS.ysepay.mpos;

import java.util.ArrayList;

public interface IRequestPosIntefaceYS {
    //打开设备
    public void requestOpenDevice(int deviceType, String communicateModel, int necessaryFlag);
    //关闭终端
    public void requestCloseDevice();
    //获取设备信息
    public void requestDeviceInfo(int controlFlag1, int controlFlag2);
    //下传签到信息
    public void requestPosSignUp(int mainKeyIndex, int workKeyZMK, String rootPinKeyZPK, String rootTdkTMK, int rootMacKeyMMK);
    //刷卡
    public void requestCardSwiper(int isEmvCard ,byte[] rndPinKey, String cardAmount, int controlFlag, String needPin);
    //获取卡号
    public void requestGetCardCode(int requestMac, int requestPinBlock);
    //计算MAC
    public void requestMacDataEnc(byte[] originMac, int controlFlag);
    //打印数据
    public void requestPrintData(String [] dataString, int controlFlag);
    //设置回调函数，之后的回调借助接口来调用
    public void setCallBack(ICallBackPosIntefaceYS ICallBack);
    /**
     * The declarations from here on have no description. Their behaviour is set by the forwarding
     * in IRequestPosFunctionYS; for example, emvUpdateParam calls updateParam with only fileIndex
     * and filePath.
     */
    public void emvUpdateParam(int controlFlag1, int fileIndex, byte[] filePath, int controlFlag2);
    /**
     * isIcFallBack is the only boolean parameter in this interface.
     */
    public void emvStart(int controlFlag1, int supportEmv, String cardIOMaxTime, String cardAmount, String forceOnline, String needPin, boolean isIcFallBack, int controlFlag2);
    public void emvOnlineDataProcess(int onlineStatus, String authCode, int controlFlag);
    public void emvStop();
    public void requestDeviceTrace(int controlFlag1, int controlFlag2);
    public void requestDeviceSN(int controlFlag1, int controlFlag2);

    public void requestDataEnc(byte[] data);
    public void initRecord(String className, int unfinished);
    public void addRecord(String startEnd, byte[] valueAPP);
    public void updateRecord(String className, int lRecord, byte[] byteRecord);
    public void requestRecord(int recordNumber);
    public void requestAllRecords();
    public void requestDeleteRecord(int recordNumber);
    public void requestTransCancel(int controlFlag1, int controlFlag2);
    public void readRecord(String className, int unfinished);
    /**
     * The two int values come first and last, with four Strings between them; implementations pass
     * them on in this order.
     */
    public void NOContactStart(int unfinished2, String RecordID_StartEnd, String privateKeyMainVersion, String privateKeyIndex,String publicKeyIndex, int unfinished);
    public void requestShowCash(ArrayList<String> Date, int controlFlag);
    public void requestICCardISExist();
    public void requestSetPassword(String psd);
}
