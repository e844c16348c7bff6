/*
 * Callback contract for a POS card device. Results, card reads, records, EMV steps and errors each
 * arrive as a call to one of these methods rather than as a return value.
 * IRequestPosFunctionYS.setCallBack hands an implementation of this interface to EptokFunctionYS.
 * Every method except getCurrentContext returns void, and most values arrive as Strings that the
 * receiver must interpret itself.
 */
package com.YS.ysepay.mpos;

import android.content.Context;

public interface ICallBackPosIntefaceYS {
    public void onGetProgressMessage(String result);
    public void onGetPassword(boolean result, String psd);
    public void onRequestShowCashResult();
    public void onReceiveReadRecord(byte[] readResult);
    public void onReceiveRecord(String cardID,String cardType, String RecordDate, String RecordTime, String status, String RecordCount, String phone, String RecordMoney, String pickCode);
    public void onReceiveAllRecords(int recordSum);
    public void onReceiveDeleteRecord(boolean deleteResult);
    public void onReceiveEmvUpdateParam(boolean result);
    public void onGetICCardISExist(boolean exist);
    public void onReceiveTransCancel(boolean transCancelResult);
    public void onReceiveDeviceTrace(String deviceTraceResult);
    /**
     * isContract is the only boolean among the six serial-number values; the serial number, KSN,
     * random value, key version and MAC all come as Strings.
     */
    public void onReceiveDeviceSN(String deviceSNResult, String ksnResult,
                                  boolean isContract, String encRandomResult, String keyversionResult, String macResult);
    public void onReceiveDeviceInfo(String deviceModelResult, String sdkModeResult);
    /**
     * A card read is reported in one call with thirteen String parameters, so an implementation
     * must keep the exact parameter order. Swapping two arguments would still compile.
     */
    public void onReceiveCardInfo(  String swipResult, String cardGroupCode, String pinKsn,
                                    String pinBlock, String Ksn16, String track2Result, String expireDate,
                                    String cardHolderID, String track3Result, String cardHolderIDKsn, String cardHolderIDType,
                                    String track1Result, String macValue);
    public void onReceiveRFCardResult(String rfResult, String cardCode, String cardType, String balance,
                                      String expireDate, String cardSequenceNum, String track2Result, String track3Result,
                                      String pinBlock, String macValue, String randomResult);
    public void onReceiveNOContact(boolean needOnline, String track2, String track3);
    public void onReceiveDataEnc(String ecryptData);
    public void onReceiveMacDataEnc(String result);
    /**
     * The EMV start result has the same shape as the card read: eleven String values in a fixed
     * order, with no type checking between them.
     */
    public void onReceiveEMVStartResult(String startResult, String AppName, String aid, String presentAmout,
                                        String cardHolderID, String cardHolderName, String cardCode, String cardSequenceNum, String scriptResult, String txResult,
                                        String extraResult);
    public void onReceivePrintOver(boolean result);
    /**
     * An error carries three separate values: a text message, a numeric status code and the raw
     * received data.
     */
    public void onReceiveError(String statusMsg, int statusCode, String recvData);
    public void onReceiveEMVOnlineDataProcessResult(String onlineProcessResult, String recvF55Data);
    public void onReceiveCardCode(String cardCode);
    public void onReceiveSignUp(boolean result);
    public void onReceiveFileOperSucc(int fileId);
    public void onReceiveOpenDevice(boolean result);
    /**
     * This is the one method that returns a value, so the receiver supplies an Android Context
     * back to whoever holds the callback.
     */
    public Context getCurrentContext();
}
