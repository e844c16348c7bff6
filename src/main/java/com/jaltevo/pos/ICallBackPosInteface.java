/*
 * Callback side of this package's card reader API, paired with IRequestPosInteface, whose requests
 * all return void. Outcomes arrive here: success flags as booleans, and device, card, PIN, MAC and
 * EMV data as strings. onReceiveCardInfo and onReceiveMacDataEnc each have two overloads, and an
 * implementer has to supply both forms.
 */
package com.jaltevo.pos;

/**
 * 艾创M7 刷卡器的结果回调，由 {@link RequestPos} 调用。
 */
public interface ICallBackPosInteface {

    void onReceiveOpenDevice(boolean blnIsOpenSuc);

    void onReceiveCloseDevice(boolean binIsCloseDevice);

    void onReceiveSignUp(boolean blnIsSignUpSuc);

    /**
     * Carries a string status code, an int trade type and a message, instead of a boolean flag.
     */
    void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);

    void onReceiveUpdateParam(boolean blnIsUpdateOK);

    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOneEntity);

    void onReceiveDeviceInfo(String strChipCode, String strTerminalNum);

    void onReceiveCardCode(String strCardCode);

    /** 刷卡结果: strFormatID 01磁条 02IC 03闪付。 */
    void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                           String strEncTracks1, String strEncTracks2, String strEncTracks3,
                           String strEncPin, String strRandomNum, String strPAN, String strValidDate,
                           String strCardHolderName, String strCardSequence, String resultBytes);

    /** 银盛通道的刷卡结果，另带设备序列号、磁道密钥和凭证号。 */
    void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum,
                           String strEncTracks1, String strEncTracks2, String strEncTracks3,
                           String strEncPin, String strRandomNum, String strPAN, String strValidDate,
                           String strCardHolderName, String strCardSequence, String resultBytes,
                           String strYsSn, String strYsDesKey, String strYsPz);

    /**
     * The two results come as separate strings, in the order the implementation passes them.
     */
    void onReceiveEMVOnlineDataProcessResult(String strResult1, String strResult2);

    void onReceivePrintOver(boolean blnIsPrintOver);

    /**
     * Eight positional EMV start results, all strings, so callers depend on their order.
     */
    void onReceiveEMVStartResult(String strResult1, String strResult2, String strResult3,
                                 String strResult4, String strResult5, String strResult6,
                                 String strResult7, String strResult8);

    void onResetCard(boolean binIsCard);

    void onSendAPDU(String apdu);

    /**
     * Unlike the one-argument overload, this form also carries a random number along with the MAC.
     */
    void onReceiveMacDataEnc(String strEncMacData, String strRandomNum);

    /** 银盛通道的 MAC。 */
    void onReceiveMacDataEnc(String strEncMacData);

    void onShowQrcodeSuccess();

    /**
     * A failed QR display reports an int error code and a description; success carries no data.
     */
    void onShowQrcodeError(int errorCode, String errorDes);
}
