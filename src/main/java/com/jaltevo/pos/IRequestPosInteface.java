/*
 * Request side of the card reader API. Every method returns void, so results only come back
 * through the ICallBackPosInteface given to setCallBack.
 */
package com.jaltevo.pos;

/**
 * 艾创M7 刷卡器的请求接口，结果经 {@link ICallBackPosInteface} 回调。
 */
public interface IRequestPosInteface {

    void setCallBack(ICallBackPosInteface iCallBackPosInteface);

    void requestOpenDevice(int ConnectType, String name, int timeout);

    void requestCloseDevice();

    void requestDeviceInfo(int timeout);

    void requestPosSignUp(String key, String value, int type);

    void requestGetCardCode(int timeout, int encrypt);

    void requestMacDataEnc(byte[] in, byte[] mix, int timeout);

    /**
     * The amount and currency are passed as strings, the time as raw bytes and the card type as
     * one byte.
     */
    void checkCard(int timeout, byte[] time, String amount, String currency, byte cardtype);

    void emvUpdateParam(int i, int needArrival, byte[] paramasData, int i2);

    void emvStop();

    void emvOnlineDataProcess(int wOnlineResult, String AuthorisationResponseCode, int rspCodeLen);

    void requestPrintData(String[] clientData, int merchantData);
}
