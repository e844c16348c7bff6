/*
 * Receiver for the outcomes of the eptok IRequestPosInteface. Booleans report open, close,
 * sign-up, cancel, QR and print results; strings carry device, card, PIN, MAC and EMV data.
 */
package com.newland.eptok;

import android.content.Context;

/**
 * 刷卡器回调接口，由 EptokFunction 在其工作线程上调用。
 */
public interface ICallBackPosInteface {
	/**
	 * The one method that returns something to its caller instead of receiving a result: a Context
	 * supplied by the implementer.
	 */
	public Context getCurrentContext();
	//打开设备结果
	public void onReceiveOpenDevice(boolean status);
	//关闭设备结果
	public void onReceiveCloseDevice(boolean status);
	//设备信息：安全芯片号（序列号）、终端号
	public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum);
	//签到结果
	public void onReceiveSignUp(boolean success);
	//刷卡结果；IC卡/非接卡时 strFormatID 为 "ICCard"/"RFCard"，其余为空
	public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1,
			String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum, String strPAN,
			String strValidDate, String strCardHolderName);
	//IC卡联机请求数据
	public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2,
			String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String resultBytes,
			String expiryDate);
	//IC卡二次授权结果
	public void onReceiveEMVOnlineDataProcessResult(String EMVResult, String strEMVMac);
	//MAC计算结果
	public void onReceiveMacDataEnc(String MacResult, String Data);
	//PIN加密结果
	public void onReceiveEncPin(String encPinData);
	//明文卡号
	public void onReceiveCardCode(String dataRequest);
	//取消刷卡结果
	public void onReceiveCancelResult(boolean isCancelSuccess);
	//二维码显示结果
	public void onReceiveGenerateQRCode(boolean result);
	//打印结果
	public void onReceivePrintOver(boolean status);
	//错误：状态码、交易类型、错误信息
	public void onReceiveError(String statusCode, int tradeType, String errorMessage);
}
