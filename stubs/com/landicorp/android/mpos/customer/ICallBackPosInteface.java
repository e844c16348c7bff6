// Stand-in for the landicorp mPOS SDK's callback interface (com.landicorp.android.mpos.customer),
// which can't be had: the results RequestPos reports, with the methods LIANDI_PayManger implements.
package com.landicorp.android.mpos.customer;

public interface ICallBackPosInteface {

    void onReceiveOpenDevice(boolean blnIsOpenSuc);

    void onReceiveCloseDevice(boolean blnIsCloseSuc);

    void onReceiveSignUp(boolean blnIsSignUpSuc);

    void onReceiveUpdateParam(boolean blnIsCanDoTrade);

    /** The reader's serial (KSN) and firmware version. */
    void onReceiveDeviceInfo(String strChipCode, String strVendorCode);

    /**
     * A card read: format 01 magnetic stripe, 02 IC, 03 contactless; tracks encrypted under the
     * track key, PIN block under the PIN key; sequence and ICC data (field 55) for chip cards.
     */
    void onReceiveCardInfo(String iFormatID, String iChipCode, String iTerminalNum, String iEncTracks1,
                           String iEncTracks2, String iEncTracks3, String pPINblock, String random,
                           String pan, String expiredDate, String cardHolderName, String cardSequence,
                           String resultBytes);

    void onSendAPDU(String APDUData);

    void onResetCard(boolean blnResetCardFlag);

    void onReceiveCardCode(String cardNo);

    void onReceiveError(String iStatusCodes, int iType, String cMsgInfo);

    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceInfo);

    void onReceiveMacDataEnc(String encryptedStr, String resultBytes);

    void onClearAid(boolean bln);

    void onClearPupKey(boolean bln);

    void onUpdateFirmwareSuccess();

    void onUpdateFirmwarePercent(int percent, int max);

    void onCreateQrCodeImageSuccess();

    void onReceiveEMVOnlineDataProcessResult(String result, String script);

    void onReceiveEMVStartResult(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7);

    void onReceivePrintOver(boolean b);
}
