/*
 * Request API of the eptok reader. Eight of its methods take an int requestSeckey as their first
 * argument. Several of them take a timeout, and binary payloads are passed as byte arrays.
 */
package com.newland.eptok;

/**
 * 刷卡器请求接口：每个请求都没有返回值，结果经 setCallBack 设置的 ICallBackPosInteface 回调。
 */
public interface IRequestPosInteface {
	//打开设备
	public void requestOpenDevice(int requestSeckey, String seckey, int timeout);
	//关闭设备
	public void requestCloseDevice();
	//获取设备信息
	public void requestDeviceInfo(int requestSeckey, int timeout);
	//签到，下载工作密钥
	public void requestPosSignUp(int timeout, int mode, String Acc, String PIN, int SeckeyID);
	//刷卡
	public void requestCardSwiper(int requestSeckey, byte[] pinkey, String amount, int timeout);
	//获取卡号
	public void requestGetCardCode(int requestSeckey, int timeout);
	//计算MAC
	public void requestMacDataEnc(byte[] random, byte[] macData, int KeyID);
	//打印数据
	public void requestPrintData(String[] printdata, int CharSet);
	//设置回调
	public void setCallBack(ICallBackPosInteface DeviceCallBack);
	/**
	 * The EMV parameter bytes come with a separate length argument.
	 */
	public void emvUpdateParam(int requestSeckey, int timeout, byte[] emvparamdata, int emvparamdatalength);
	/**
	 * The card choice is an int and the union-pay flag a boolean; the other EMV start inputs are
	 * strings.
	 */
	public void emvStart(int requestSeckey, int timeout, String fct, String another, String mainViewCardNo,
			String PBOC, boolean isUnionPay, String reqParam, int cardchoose);
	/**
	 * The online response is a string passed together with its length.
	 */
	public void emvOnlineDataProcess(int requestSeckey, String onlineresp, int respLen);
	public void emvStop();
	/**
	 * Takes the PIN as a string.
	 */
	public void getEncPin(String pin);
	public void cancelCheckCard();
	/**
	 * The QR content is a single string, passed with requestSeckey.
	 */
	public void generateQRCode(int requestSeckey, String szqrMsg);
}
