/*
 * Drives a card reader through the SDK interfaces it imports and reports every outcome to the
 * PayManger callback. A single instance per device name owns the request object and registers
 * CallBackPos, which receives all device results asynchronously. swiperCard starts a read. A
 * magnetic-stripe result is finished at once, while an IC or contactless result first runs
 * emvStart and is finished in onReceiveEMVStartResult. Both paths hash a MAC string and ask the
 * device to encrypt it. onReceiveMacDataEnc then delivers the shared cardInfo map with swiper_ok.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.newland.eptok.ICallBackPosInteface;
import com.newland.eptok.IRequestPosFunction;
import com.newland.eptok.IRequestPosInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CJS3_Newland_PayManger extends PayManger{

	private IRequestPosInteface posInstance;
	private String tradeTime;
	private Map<String, String> cardInfo;
	private ICallBackPosInteface callBackPos;
	private String strMd5;
	/**
	 * Amount later passed to emvStart; swiperCard overwrites this default with the caller's money
	 * value.
	 */
	private String strMoney = "100";
	/**
	 * Timeout used by both card callbacks when they request MAC encryption.
	 */
	private int intTimeOut = 3000;
	/**
	 * Format ID of the last card read. Empty means a stripe read; onReceiveEMVStartResult reads it
	 * to set isICcard and readCardType.
	 */
	private String tempFormatID = "";
	/**
	 * Name the current instance was built for. It is static, so it survives destroy().
	 */
	private static String tempRecordDeviceName = "";
	private String deviceName;
	private static volatile CJS3_Newland_PayManger instance;

	public static CJS3_Newland_PayManger getInstance(String tempDeviceName) {
		// A new instance replaces the old one whenever the name differs; the old one is not
		// destroyed. Passing null throws a NullPointerException once an instance already exists.
		if (instance == null || !tempDeviceName.equals(tempRecordDeviceName)) {
			synchronized (CJS3_Newland_PayManger.class) {
				tempRecordDeviceName = tempDeviceName;
				instance = new CJS3_Newland_PayManger(tempDeviceName);
			}
		}
		return instance;
	}

	private CJS3_Newland_PayManger(String deviceName) {
		this.deviceName = deviceName;
		// mContext must be set before init(), which hands it to the SDK request object.
		mContext = CustomApplcation.getInstance();
		init();
	}

	@Override
	public void showQRCode(String type,String content) {

	}

	@Override
	public void getMacPin(Map<String, String> data) {

	}

	@Override
	public void requestPosSignUpYinSheng(Map<String, String> data) {

	}

	@Override
	public String getDeviceNames() {
		return deviceName;
	}

	@Override
	public void init() {
		// The null guard keeps init() from creating a second device object. Registering
		// callBackPos routes every asynchronous result into CallBackPos.
		if(posInstance == null){
			posInstance = new IRequestPosFunction(mContext);
			callBackPos = new CallBackPos();
			posInstance.setCallBack(callBackPos);
			printLog("初始newland设备对象");
		}
	}

	@Override
	public void getSKN() {
		new Thread(){
			@Override
			public void run(){
				printLog("获取SKN");
				// The result arrives in onReceiveDeviceInfo, which stores ksn and reports getksn
				// or device_error.
				posInstance.requestDeviceInfo(1, 3000);
			}
		}.start();
	}

	@Override
	public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
		posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
	}

	@Override
	public void connectionDevice(Object device) {
		// A non-BluetoothDevice argument throws ClassCastException. A null or empty name only logs
		// and sends no callback.
		BluetoothDevice bluetoothDevice = (BluetoothDevice)device;
		String bluetoothName = ((BluetoothDevice) device).getName();
		if(bluetoothName != null && bluetoothName.length()>0){
			printLog("蓝牙设备连接");
			posInstance.requestOpenDevice(1, bluetoothDevice.getAddress(), 3000);
		}else{
			printLog("没有蓝牙设备，连接失败");
		}
	}

	/**
	 * 蓝牙自动重连
	 */
	@Override
	public void autoConnectionDevice(final String mBluetoothName, final  String mDevieceCode) {
		// mDevieceCode is used as the device address. Exceptions are reported as device_error, and
		// success arrives through onReceiveOpenDevice.
		if(TextUtils.isEmpty(mBluetoothName)){
			printLog("没有蓝牙设备，连接失败");
		}else{
			new Thread(){
				@Override
				public void run(){
					printLog("蓝牙设备连接");
					try{
						posInstance.requestOpenDevice(1, mDevieceCode, 3000);
					}catch(Exception e){
						callback(SwipeConfig.device_error, "打开设备异常");
					}
				}
			}.start();
		}
	}


	@Override
	public void stopConnectionDevice() {
		printLog("断开蓝牙设备连接");
		posInstance.requestCloseDevice();
	}

	@Override
	public void cancelswiperCard() {
		printLog("取消刷卡");
		posInstance.cancelCheckCard();
	}

	@Override
	public void destroy() {
		// Clearing instance makes the next getInstance call build a fresh object, even for the
		// same name.
		callBackPos = null;
		posInstance = null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@SuppressWarnings("static-access")
	@Override
	public void swiperCard(HashMap<String, String> data) {
		// strMd5 and strMoney are kept for the card callbacks, which add them to the MAC data and
		// the EMV amount. The read starts only if deviceConnected, with a 3-byte random and a 60
		// timeout.
		strMd5 = data.get("md5");
		strMoney = data.get("money");
		byte[] random = StringChange.randomByte(3);
		if (deviceConnected){
			posInstance.requestCardSwiper(1, random, data.get("money"), 60);
		}else{
			callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
		}
	}

	class CallBackPos implements ICallBackPosInteface{

		@Override
		public Context getCurrentContext() {
			return null;
		}

		//刷卡信息返回
		@Override
		public void onReceiveCardInfo(String strFormatID, String strChipCode,String strTerminalNum, String strEncTracks1, 
				String strEncTracks2, String strEncTracks3, String strEncPin,String strRandomNum, String strPAN, 
				String strValidDate, String strCardHolderName) {
			printLog("onReceiveCardInfo="+strFormatID);
			// A new map per read discards data from any earlier read.
			cardInfo = new HashMap<String, String>();
			tempFormatID = strFormatID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			// The format is yyMMddHHmmss. emvStart takes the first six digits with "20" prefixed
			// as a yyyyMMdd date and the last six as HHmmss time.
			tradeTime = sdf.format(Calendar.getInstance().getTime());
			// An empty format ID is the magnetic-stripe path: the map is completed here and goes
			// straight to MAC encryption.
			if(TextUtils.isEmpty(strFormatID)){
				cardInfo.put("diviDevice", deviceName);
				cardInfo.put("cardNo", strPAN);
				cardInfo.put("divNo", strChipCode);
				cardInfo.put("terminalNo",strTerminalNum);
				cardInfo.put("trackMsgTwo",strEncTracks2);
				// Both keys carry encrypted track 2.
				cardInfo.put("trackMsg",strEncTracks2);		
				cardInfo.put("Div_random",strRandomNum);
				cardInfo.put("transTime", tradeTime);
				cardInfo.put("expiryDate", strValidDate);
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");
				cardInfo.put("cardPwd", strEncPin);
				// The sequence number is a 14-digit timestamp plus get4Random output. It is stored
				// in the map as well as appended to the MAC string, so the same value travels with
				// the data.
				String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")+StringChange.get4Random();
				// String concatenation turns any null piece into "null", so the MAC input depends
				// on which fields the device filled.
				String macData = strChipCode + strEncTracks1 + strEncTracks2 +
						strEncTracks3 +strEncPin + strMd5 + tradeTime+mbsSeqNo;
				cardInfo.put("mbsSeqNo", mbsSeqNo);
				requestMacDataEnc(strRandomNum, macData, intTimeOut);
			}else{
				if("ICCard".equals(strFormatID)){
					cardInfo.put("readCardType", "ic");
				}else if("RFCard".equals(strFormatID)){
					cardInfo.put("readCardType", "quickPass");
				}
				// Format IDs other than ICCard or RFCard still start EMV but leave readCardType
				// unset. The map built here is reused by onReceiveEMVStartResult.
				posInstance.emvStart(0x00, 0x00, strMoney, "0", "20" + tradeTime.substring(0, 6), tradeTime.substring(6), true,strFormatID.toString(), 60);
			}
		}

		@Override
		public void onReceiveCancelResult(boolean isCancelSuccess) {

		}

		@Override
		public void onReceiveCardCode(String dataRequest) {

		}

		@Override
		public void onReceiveDeviceInfo(String strChipCode,String strTerminalNum) {
			printLog("安全芯片卡号:"+strChipCode+" 终端号:"+strTerminalNum);
			printLog("TY 安全芯片卡号:"+strChipCode+"\n终端号:"+strTerminalNum);
			ksn = strChipCode;
			if(TextUtils.isEmpty(ksn)){
				callback(SwipeConfig.device_error, "返回设备信息错误");
			}else{
				callback(SwipeConfig.getksn, strChipCode);
			}
		}

		@Override
		public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2,String strEncPin,
				String strRandomNum, String strPAN, String strCardSequence, String resultBytes, String expiryDate) {
			printLog("onReceiveEMVStartResult");
			String currentTime = null;
			// Keeps only the first four characters of expiryDate; shorter or empty values store
			// null.
			if(!(TextUtils.isEmpty(expiryDate)) && expiryDate.length() >= 4){
				currentTime = expiryDate.substring(0, 4); 
			}
			// Covers an EMV result without a preceding card-info callback.
			if(TextUtils.isEmpty(tradeTime)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				tradeTime = sdf.format(Calendar.getInstance().getTime());
			}
			if(cardInfo == null)
				cardInfo = new HashMap<String, String>();
			cardInfo.put("cardNo", strPAN);
			cardInfo.put("divNo", strChipCode);
			cardInfo.put("terminalNo",strTerminalNum);
			cardInfo.put("trackMsgTwo",strEncTracks2);
			cardInfo.put("trackMsg",strEncTracks2);		
			cardInfo.put("Div_random",strRandomNum);
			String seq = strCardSequence;
			// Pads a two-character sequence to three, for example "01" becomes "001". Other
			// lengths pass unchanged, and a null sequence throws.
			if(seq.length() == 2){
				seq ="0"+seq;
			}
			cardInfo.put("seq", seq);
			cardInfo.put("icMsg",resultBytes);
			// Relies on tempFormatID from the latest onReceiveCardInfo.
			if(TextUtils.isEmpty(tempFormatID)){
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");
			}else{
				cardInfo.put("isICcard", "Yes");
				if("ICCard".equals(tempFormatID)){
					cardInfo.put("readCardType", "ic");
				}else if("RFCard".equals(tempFormatID)){
					cardInfo.put("readCardType", "quickPass");
				}
			}
			cardInfo.put("diviDevice", deviceName);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("cardPwd", strEncPin); 
			cardInfo.put("expiryDate", currentTime);
			String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")+StringChange.get4Random();
			// Unlike the stripe path, this MAC string has no track 1 or track 3 data.
			String macData = strChipCode + strEncTracks2 +
					strEncPin + strMd5 + tradeTime + mbsSeqNo;
			cardInfo.put("mbsSeqNo", mbsSeqNo);
			
			requestMacDataEnc(strRandomNum, macData, intTimeOut);
			
		}

		@Override
		public void onReceiveEncPin(String encPinData) {

		}

		@Override
		public void onReceiveError(String statusCode, int tradeType, String errorMessage) {
			StringBuffer sb = new StringBuffer();
			sb.append("状态码:" + statusCode +"\n");
			sb.append("交易类型:" + tradeType + "\n");
			sb.append("交易信息："+errorMessage);
			// Only errorMessage reaches the callback; the status code and trade type go to the log
			// alone.
			callback(SwipeConfig.device_error, errorMessage);
			printLog("刷卡错误:"+sb.toString());
			printLog("刷卡错误:"+errorMessage);
		}

		@Override
		public void onReceiveMacDataEnc(String MacResult, String Data) {
			// Expects cardInfo to have been created by one of the card callbacks.
			cardInfo.put("transMac", MacResult);
			cardInfo.put("newTransMacFlag", "yes");
			callback(SwipeConfig.swiper_ok, cardInfo);
			printLog("刷卡成功");
		}

		@Override
		public void onReceiveOpenDevice(boolean status) {
			if(status){
				printLog("打开设备成功");
				callback(SwipeConfig.open_device_ok, "打开设备成功");
			}else{
				printLog("打开设备失败");
				callback(SwipeConfig.device_error, "打开设备失败");
			}
		}

		@Override
		public void onReceiveCloseDevice(boolean statue) {

		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String EMVResult,String strEMVMac) {

		}

		@Override
		public void onReceiveGenerateQRCode(boolean result) {

		}

		@Override
		public void onReceiveSignUp(boolean success) {
			if(success){
				printLog("签到成功");
				// A successful sign-up is reported as connect_ok.
				callback(SwipeConfig.connect_ok,null);
			}else{
				printLog("签到失败");
				callback(SwipeConfig.device_sign_fail,null);
			}
		}

		@Override
		public void onReceivePrintOver(boolean statue) {

		}

	}

	/**
	 * MD5 of the MAC data, then encrypted by the device with the given random number
	 */
	public void requestMacDataEnc(String random,String strMacData,int intTimeOut){
		printLog("md之前数据："+strMacData);
		// The MAC string is reduced to its MD5 hex digest. The digest and the hex random number
		// are then converted to bytes for the device, whose result arrives in onReceiveMacDataEnc.
		strMacData = Md5.encode(strMacData);
		printLog("md之后数据："+strMacData);
		byte [] strRandomNumT = HexAscByteUtil.hexStr2ByteArr(random);
		byte[] strMacDataT = HexAscByteUtil.hexStr2ByteArr(strMacData);
		posInstance.requestMacDataEnc(strRandomNumT, strMacDataT, intTimeOut);
	}
}
