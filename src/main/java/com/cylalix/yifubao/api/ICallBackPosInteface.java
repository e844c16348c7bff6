/*
 * Declares the callbacks through which the card reader hands results back: device information,
 * card data from swipes and contactless reads, EMV start and online results, encrypted PIN and MAC
 * values, printing, sign-up, parameter updates, record reads, cancels and errors. Most operations
 * appear twice, once unprefixed and once with a YS prefix, and the two forms take different
 * parameter lists. The worker threads in the impl package call the YS-prefixed methods from inside
 * their run methods, so an implementation gets those calls off the requesting thread.
 */
package com.cylalix.yifubao.api;

import java.util.HashMap;

/**
 * 刷卡器对外接口回调方法
 */
public interface ICallBackPosInteface {
	
	public void onReceiveDeviceInfo(String deviceName,String sn);
	
	public void onReceiveCardInfo(String maskedCardNo, String track1, String track2, String track3, String posEntryMode, String track1Status, String track2Status, String track3Status, String signature, String unpredictableNumber, String cardSequenceNumber, String encrytedData);
	
	public void onOpenCard(boolean openStatus);
	
	public void onCloseCard(boolean status);
	
	public void onSendAPDU(String rspApdu);
	
	public void onResetCard(boolean status, String atr);
	
	public void onReceiveEncPin(String encPin);
	
	public void onReceiveMacDataEnc(String value,String input);
	
	public void onReceiveEMVStartResult(String result, String tlvData, String maskCardNo, String personalId, String icCardSerialNo, String icCardValidity, String emvStatus, String iccClosed, String unpredictableNumber);
	
	public void onReceiveEMVOnlineDataProcessResult(String resultCode,String rspTlvData);
	
	public void onReceiveOpenDevice(boolean result);

	public void onReceiveCloseDevice(boolean remove);

	public void onReceiveError(String errCode, int sn,String errMsg);
	
	public void onReceiveSignUp(boolean result);
	
	public void onReceiveCardCode(String magicNo);
	
	public void onReceiveUpdateParam(boolean result);
	
	public void onReceivePrintOver(boolean printOver);
	
	/**
	 * The map is a raw HashMap, so its keys and values arrive untyped and the implementation must
	 * cast them.
	 */
	public void onReceiveTwentyOneInfo(java.util.HashMap hm);
	
	public void YSonReceiveDeviceInfo(String deviceName,String deviceSN);
	
	public void YSonReceiveCardCode(String codeValue);

	public void YSonGetPassword(boolean b, String password);
	
	public void YSonRequestShowCashResult();
	
	/**
	 * Receives the boolean returned by the device cancel, and only while a cancel is marked
	 * pending.
	 */
	public void YSonReceiveTransCancel(boolean isSuccess);
	
	public void YSonGetICCardISExist(boolean exist);
	
	public void YSonReceiveFileOperSucc(int fileAction);
	
	public void YSonReceiveSignUp(boolean isSuccess);

	public void YSonReceiveEmvUpdateParam(boolean isSuccess);
	
	public void YSonReceiveCardInfo(String cardNum, String serviceCardType,
			String cardSequenceNum, String track2, String track3,
			String expiryDate, String IDType, String IDNum, String trackState,
			String randomNum, String encryptIdentityInfo,
			String descrambleIdentityInfo,String cardType);
	
	/**
	 * Gets the record bytes with the trailing two status bytes removed, or null whenever no record
	 * could be read.
	 */
	public void YSonReceiveReadRecord(byte[] data);

	public void YSonReceiveEMVStartResult(String resultCode, String cardNumber,
			String ksn, String encryptedTrackData1,
			String encryptedTrackData2, String encryptedTrackData3,
			String icCardSequenceNumber, String track2Data, String IC55data,
			String track3Data,String posEntryMode);

	/**
	 * When the reply holds a df31 tag, resIndex is the reply with the extracted tags cut out and
	 * script holds those tags. Otherwise resIndex is the whole reply and script is null. Non-null
	 * values are uppercase hex.
	 */
	public void YSonReceiveEMVOnlineDataProcessResult(String resIndex,
			String script);

	public void YSonReceiveDeviceSN(String deviceName, String deviceSN, boolean b, String string, String string1, String string2);
	
	public void YSonReceiveRFCardResult(String resultCode,String serialNo,String cardType,String atr,String dataInfo,String capacity,String cardNum,String ksn,String exipryDate,String trackData2,String trackData3);

	/**
	 * Receives the device batch flow number without its first six characters, or null.
	 */
	public void YSonReceiveDeviceTrace(String DeviceTrace);

	public void YSonReceiveMacDataEnc(String mac);

	/**
	 * The record tasks report a device PN that cannot be read here as code "-3", level 5, "get pn
	 * fail".
	 */
	public void YSonReceiveError(String errCode, int level, String errMsg);
	
	void deviceDisconn();
}
