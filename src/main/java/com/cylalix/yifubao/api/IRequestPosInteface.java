/*
 * Declares the requests a caller can make of the card reader: device and serial information,
 * swipes and card checks, card open, reset and APDU exchange, EMV start, online processing and
 * stop, PIN and MAC encryption, printing, sign-up, QR codes, record files and upgrade. A method
 * that returns void gives its caller nothing directly, so its outcome can only arrive through the
 * ICallBackPosInteface instance passed to setCallBack. The methods returning boolean, String or
 * HashMap answer directly. As with the callbacks, most operations exist in both an unprefixed and
 * a YS-prefixed form.
 */
package com.cylalix.yifubao.api;

import com.cylalix.yifubao.api.utils.SalesSlip;
import com.ysepay.mpos.utils.DevicePCSerialComInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷卡器请求对外接口方法
 */
public interface IRequestPosInteface {
	
	/**
	 * 设置回调实例
	 * @param callBackInterface
	 */
	public void setCallBack(ICallBackPosInteface callBackInterface);
	
	/**
	 * 获取设备序列号和终端信息
	 * @param encryptRandomData
	 * @param encryptVersion
	 */
	public void requestDeviceInfo(int encryptRandomData, int encryptVersion);
	/**
	 * 刷卡请求接口
	 * @param timeOut 超时时间
	 * @param checkModes 验证方式码（字节）
	 * @param requestData消费金额
	 */
	public void requestCardSwiper(int timeOut,byte[] checkModes,String requestData,int iSAYC);

	
	/**
	 * Answers synchronously with a boolean. YSrequestTransCancel, by contrast, returns void and
	 * can only report through a callback.
	 */
	public boolean cancel();
	
	public void requestCloseDevice();
	
	/**
	 * 打开串口
	 * @param timeout
	 * @param comName
	 * @param autoClimbSeconds 攀指感应时间
	 */
	public void requestOpenDevice(int timeout, String comName, int autoClimbSeconds);
	
	/**
	 * Open, close and reset report their status as a boolean return value rather than through a
	 * callback.
	 */
	public boolean closeCard();
	
	public boolean openCard();
	
	public boolean resetCard();
	
	/**
	 * The command goes in as raw bytes, and the reply comes back as a String return value.
	 */
	public String sendAPDU(byte[] commandAPDU);
	
	public void getEncPin(String plainPin);
	
	/**
	 * Takes the value and input as separate byte arrays plus an int algorithm flag.
	 * YSrequestMacDataEnc takes a single array instead.
	 */
	public void requestMacDataEnc(byte[] value, byte[] input, int encryptionAlgorithmFlag);
	
	/**
	 * 启动emv
	 * @param timeoutSeconds // 主机超时时间
	 * @param tradeFlag
	 * @param amount // 交易金额(脱机交易时传空串)
	 * @param otherAmount // 其他金额(脱机交易时传空串)
	 * @param transactionCurrencyCode // 三位货币码
	 * @param transcationDate // 当前日期 YYMMdd
	 * @param isCheckGMKey // 是否检查应用密钥
	 * @param transcationTypePram
	 */
	public void emvStart(int timeoutSeconds,int tradeFlag,String amount,String otherAmount,String transactionCurrencyCode,String transcationDate,boolean isCheckGMKey,int transcationTypePram);
	
	public void emvOnlineDataProcess(int timeoutSeconds,String data55,int scriptNum);
	
	public void emvUpdateParam(int timeoutSeconds,int CAParamNum,byte[] CAParamStream,int InitParamStream);
	
	public void emvStop();
	/**
	 * Both the identity and the KSN queries return raw HashMaps, so callers must cast whatever
	 * they read from them.
	 */
	public HashMap getDeviceIdentifyInfo();
	
	public void requestPrintData(String[] printData,int algo);
	
	public boolean printSalesSlip(SalesSlip salesSlip,byte hasHead);
	
	/**
	 * Accepts any Object, so checking the type of the slip content is left to the implementation
	 * at run time.
	 */
	public boolean printCustomSalesSlip(byte hasHead,Object obj);
	
	public boolean reprintSalesSlip();
	
	public HashMap getDeviceKSNInfo();
	
	public void requestPosSignUp(int timeout,int type,String serialnum,String bankid,int flag);
	
	public void checkCard(int timeouts, byte[] keySelectTypes, String transactionTypes, String amount, byte cardTypes, boolean useRandomPwdKey);
	
	public String getIso8583Feild117Info();
	
	public String getIso8583Feild59();
	
	public void requestGetCardCode(int timeout, int codeType);
	
	/**
	 * 请求二维码
	 * @param merid 商户号
	 * @param amount 交易金额
	 * @param operId 操作员号
	 * @return
	 */
	public Boolean showQRcode(String merid, String amount, int operId);
	/**
	 * 请求二维码支付结果
	 * @param merid 商户号
	 * @param operId 操作员号
	 * @return
	 */
	public Boolean requestQRcodePayResult(String merid, int operId);
	
	/**
	 * Unlike showQRcode, this takes the operator id as a String.
	 */
	public void YSrequestCardSwiperWithQRCode(int timeOutically,byte[] checkModes,String amount,int iSAYC,String cardcharecode,String merid,String operId);
	
	public void checkCardWithQRCode(int timeouts, byte[] keySelectTypes, String transactionTypes, String amount, byte cardTypes, boolean useRandomPwdKey,String merid,String operId);
	
	public void YSrequestGetCardCode(int timeout,int cardNum);
	
	public void YSrequestDeviceTrace(int timeout,int d);
	
	public void YSrequestTransCancel(int timeout, int cancelFlag);
	public void YSrequestSetPassword(String password);
	public void YSrequestDeviceSN(int byteEncode, int timeOut);

	/**
	 * Takes the data as a byte array together with a DevicePCSerialComInterface from the imported
	 * package.
	 */
	public void YSupgrade(byte[] map, DevicePCSerialComInterface devicePCSerialComInterface);
	
	/**
	 * 刷卡请求接口
	 * @param timeOut 超时时间
	 * @param checkModes 验证方式码（字节）
	 * @param requestData消费金额
	 */
	public void YSrequestCardSwiper(int timeOut,byte[] checkModes,String requestData,int iSAYC,String cardcharecode);
	
	/**
	 * The list is a raw ArrayList, so its element type is not checked at compile time.
	 */
	public void YSrequestShowCash(ArrayList strArrayList, int timeout);

	public void YSrequestDeviceInfo(int timeout, int encryptAlgorithmFlag);

	public void YSrequestPosSignUp(int timeout, int calculationType, String encryptedTerminalNo, String encryptedMerchantNo, int keyIsSigningCertificate);

	/**
	 * The record-file calls address files by path, and update and read also take a line number.
	 */
	public void YSinitRecord(String filePath, int iscover);

	public void YSaddRecord(String filePath, byte[] data);

	public void YSupdateRecord(String filePath, int lineNumber, byte[] data);

	public void YSreadRecord(String filePath, int lineNumber);

	public void YSemvUpdateParam(int bytesCode, int data1, byte[] data2, int data3);

	public void YSemvStart(int timeoutSeconds,// 主机超时时间
			   int tradeFlag,
			   String amount, // 交易金额(脱机交易时传空串)
			   String otherAmount, // 其他金额(脱机交易时传空串)
			   String transactionCurrencyCode, // 三位货币码
			   String transcationDate, // 当前日期 YYMMdd
			   boolean isCheckGMKey, // 是否检查应用密钥
			   int transcationTypePram);
	/**
	 * The third argument is named UseOnlineProcess here but scriptNum in emvOnlineDataProcess.
	 */
	public void YSemvOnlineDataProcess(int timeOut, String data55, int UseOnlineProcess);

	public void YSemvStop();

	public void YSrequestCancelSwipeCard(String t, int tp);
	/**
	 * Unlike YSemvStart, this has no tradeFlag, isCheckGMKey or transaction type parameter and
	 * takes an aidStreamType instead.
	 */
	public void YSNOContactStart(int timeoutSeconds, //主机超时时间
			String amount, //交易金额(脱机交易时传空串) 
			String otherAmount, //其他金额(脱机交易时传空串)
			String transactionCurrencyCode, //三位货币码
			String transcationDate, //当前日期 YYMMdd
			int aidStreamType);
	public void YSrequestQRcodePayResult(boolean flag, String content, int time);

	public void YSrequestShowPayQRcode(String merid, String amount, int operId);

	public void YSrequestICCardISExist();

	public void YSrequestMacDataEnc(byte[] data, int flag);
}
