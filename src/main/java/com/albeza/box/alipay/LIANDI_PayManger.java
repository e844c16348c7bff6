/*
 * Drives a Landi card reader through the RequestPos SDK and turns its asynchronous CallBackPos
 * events into PayManger callback codes that reach listeners on the main looper. A caller gets the
 * instance for a device name, opens the Bluetooth connection, and calls getSKN so
 * onReceiveDeviceInfo stores the KSN and sets deviceConnected; only then does swiping work.
 * checkCard leads to onReceiveCardInfo, which builds cardInfo and sends Tag_8. requestMacDataEnc
 * then asks the device for a MAC, and onReceiveMacDataEnc adds it to that same map before sending
 * swiper_ok, so card data must arrive before the MAC result.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.landicorp.android.mpos.customer.DeviceTwentyOneEntity;
import com.landicorp.android.mpos.customer.ICallBackPosInteface;
import com.landicorp.android.mpos.customer.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LIANDI_PayManger extends PayManger{

	private RequestPos requestPos = null;//藍迪POS對象
	private CallBackPos callBackPos = null;//藍迪POS回調
	/**
	 * Rebuilt on every onReceiveCardInfo and extended in onReceiveMacDataEnc, so it holds data for
	 * the latest swipe only.
	 */
	private Map<String, String> cardInfo = null;//刷卡後獲取的數據集合
	private String strMoney = "100";

	private static volatile LIANDI_PayManger instance;
	/**
	 * Used for opening the device and for sign-up, even when requestPosSignUp is passed its own
	 * timeout.
	 */
	private int mTimeOut = 30;//請求POS設備超時時間
	/**
	 * Static so getInstance can compare the requested name with the one the current instance was
	 * built for.
	 */
	private static String tempRecordDeviceName = "" ;
	private String  tradeTime,strMd5;
	private String deviceName;

	protected static long startTime;
	private LIANDI_PayManger(String deviceNames) {
		this.deviceName = deviceNames;
		mContext = CustomApplcation.getInstance();
		init();
	}

	public static LIANDI_PayManger getInstance(String deviceNames) {
		// 设备名变化时重新创建实例，支持多设备切换
		if (instance == null || !deviceNames.equals(tempRecordDeviceName)) {
			synchronized (LIANDI_PayManger.class) {
				tempRecordDeviceName = deviceNames;
				// A new object replaces the shared one; destroy() clears instance, so the next
				// call with any name also builds a fresh one.
				instance = new LIANDI_PayManger(deviceNames);
			}
		}
		return instance;
	}

	@Override
	public void init() {
		// Runs only while requestPos is null, so calling init again keeps the existing SDK object
		// and callback.
		if (requestPos == null) {
			requestPos = RequestPos.getInstance(mContext); // 获取POS实例
			if (callBackPos == null) {
				callBackPos = new CallBackPos(); // 设置POS回调
			}
			requestPos.setCallBack(callBackPos);
			requestPos.setLogCtrl(false);// 关闭设备日志
			printLog("初始liandi设备对象");
		}
	}

	@Override
	public String getDeviceNames() {
		return deviceName;
	}

	@Override
	public void updateFirmware(String path) {
		super.updateFirmware(path);
		if (requestPos!= null){
			requestPos.updateFirmware(path);
		}
	}

	/**
	 * Asks the device directly instead of the deviceConnected flag. After destroy() requestPos is
	 * null and this returns false.
	 */
	@Override
	public boolean isDeviceConnected() {
		return requestPos != null && requestPos.isConnected();
	}

	@Override
	public void getSKN() {
		try {
			// The result arrives in onReceiveDeviceInfo; the 60 passed here is separate from
			// mTimeOut.
			requestPos.requestDeviceInfo(60);
		} catch (Exception e) {
			e.printStackTrace();
			callback(SwipeConfig.device_error, "操作异常，请退出重试.");
		}
	}

	@Override
	public void requestPosSignUp(int Pos_QPBOC_Type, int index,String keyPin, String keyMac, int mTimeOut) {
		  // Only the two key strings are passed on; the QPBOC type, index and timeout parameter
		  // are not used, and this.mTimeOut applies. The outcome arrives in onReceiveSignUp.
		  requestPos.requestPosSignUp(keyPin, keyMac, this.mTimeOut);
	}

	@Override
	public void requestPosSignUpYinSheng(Map<String, String > map) {
	}

	@Override
	public void getMacPin(Map<String, String> map) {
	}

	public void requestMacDataEnc(String randomNum, String strOriginalData, int intTimeOut) {
		printLog("md之前数据长度：" + (strOriginalData == null ? 0 : strOriginalData.length()));
		// The original data is replaced by its MD5 string, which hexStr2ByteArr then parses as hex
		// into bytes, as it does the random number; the encrypted MAC comes back in
		// onReceiveMacDataEnc.
		strOriginalData = Md5.encode(strOriginalData);

		byte[] randomNumBytes = HexAscByteUtil.hexStr2ByteArr(randomNum);
		byte[] strOriginalDataBytes = HexAscByteUtil.hexStr2ByteArr(strOriginalData);
		requestPos.requestMacDataEnc(randomNumBytes, strOriginalDataBytes, intTimeOut);
	}


	@Override
	public void connectionDevice(Object device) {
		BluetoothDevice bDevice = (BluetoothDevice) device ;
		// The name is stored in tempBlueName before the check, so it is kept even when the
		// connection is refused for an empty name.
		tempBlueName = bDevice.getName()  ;
		if (tempBlueName != null && tempBlueName.length() > 0) {
			printLog("蓝牙设备连接--> " + requestPos);
			try {
				// Mode 1 with the Bluetooth address; success or failure comes back in
				// onReceiveOpenDevice, while an exception thrown here is reported at once as
				// device_error.
				requestPos.requestOpenDevice(1, bDevice.getAddress(), mTimeOut);
			} catch (Exception e) {
				callback(SwipeConfig.device_error, "打开设备异常");
			}
		} else {
			printLog("没有蓝牙设备，连接失败");
		}

	}

	public void autoConnectionDevice(String devName , final String devMac){
		if (devName != null && devName.length() > 0) {
			printLog("蓝牙设备连接--> " + requestPos);
			try {
				// Unlike connectionDevice, the name is only checked for being non-empty and is not
				// kept in tempBlueName; the MAC string is used as the address.
				requestPos.requestOpenDevice(1, devMac, mTimeOut);
			} catch (Exception e) {
				callback(SwipeConfig.device_error, "打开设备异常");
			}
		} else {
			printLog("没有蓝牙设备，连接失败");
		}
	}

	@Override
	public void stopConnectionDevice() {
		printLog("断开蓝牙设备连接"+ isDeviceConnected());
		requestPos.requestCloseDevice();
	}

	@Override
	public void cancelswiperCard() {
		printLog("主动取消刷卡");
		requestPos.cancelTrade();
	}

	@Override
	public void destroy() {
		// Close only when the device reports a connection, then drop the SDK object, its callback
		// and the shared instance.
		if (isDeviceConnected()) {
			requestPos.requestCloseDevice();
		}
		callBackPos = null;
		requestPos = null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(HashMap<String, String> data) {
		strMd5 = data.get("md5");
		// Three random bytes go to checkCard together with the converted amount and a twelve-digit
		// yyMMddHHmmss timestamp.
		byte[] randomBytes = StringChange.randomByte(3);
		// In this class the flag is set only in onReceiveDeviceInfo on a non-empty KSN, so getSKN
		// must succeed before swiping, and the device must still be connected. Otherwise code 15 is sent.
		if (deviceConnected && isDeviceConnected()) {
			String checkTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
			Log.i("Tag", "chackCardTime-->" + checkTime);
			requestPos.checkCard(1, randomBytes, MoneyTools.changeY2F(data.get("money")), checkTime, (byte) 1);
		} else {
			callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
		}
	}

	@Override
	public void showQRCode(String type, String content) {
		// The type argument is not used; 60 is passed with the content, and Tag_11 follows in
		// onCreateQrCodeImageSuccess.
		requestPos.craeteQrcodImage(content, 60);
	}


	/**
	 * Results are reported through the outer callback, which drops them when no listener is
	 * registered and otherwise posts them to the main looper.
	 */
	class CallBackPos implements ICallBackPosInteface {


		// ========设备连接部分========
		@Override
		public void onReceiveOpenDevice(boolean blnIsOpenSuc) {
			if (blnIsOpenSuc) {

				printLog("打开设备成功");
				callback(SwipeConfig.open_device_ok, "打开设备成功");
			} else {
				printLog("打开设备失败");
                callback(SwipeConfig.device_error, "打开设备失败");
			}
		}

		@Override
		public void onReceiveCloseDevice(boolean blnIsOpenSuc) {
			printLog("设备关闭-->" + blnIsOpenSuc+isDeviceConnected());
		}

		// ========请求签到结果========
		@Override
		public void onReceiveSignUp(boolean blnIsSignUpSuc) {
			if (blnIsSignUpSuc) {
				printLog("签到成功");
				callback(SwipeConfig.connect_ok, null);

			} else {
				printLog("签到失败");
				// On a failed sign-up the link is closed first, then device_sign_fail is sent with
				// no payload.
				if (isDeviceConnected()){
					stopConnectionDevice();
				}
				callback(SwipeConfig.device_sign_fail, null);
			}

		}

		// ========返回信息========
		@Override
		public void onReceiveUpdateParam(boolean blnIsCanDoTrade) {

		}

		@Override
		public void onReceiveDeviceInfo(String strChipCode, String strVendorCode) {
			printLog("安全芯片卡号:" + strChipCode + " 固件版本号:" + strVendorCode);
			printLog("TY 安全芯片卡号:" + strChipCode + "\n固件版本号:" + strVendorCode);
			// The KSN is stored before the check, so an empty reply also replaces any earlier
			// value.
			ksn = strChipCode ; //liandi 保存KSN
			if (TextUtils.isEmpty(ksn)) {
                callback(SwipeConfig.device_error, "返回设备信息错误");
            } else {
                Map<String, String > deviceInfo = new HashMap<String, String>();
                deviceInfo.put("ksn" , strChipCode) ; // ksn
                deviceInfo.put("softVer" , strVendorCode) ; // 版本
				callback(Tag_6, deviceInfo); // 六 代表回返设备KSN
				// This is the only place in this class that sets deviceConnected to true, which
				// swiperCard requires.
				setDeviceConnected(true);
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", true)); // 蓝牙状态

			}

		}

		@Override
		public void onReceiveCardInfo(
				String iFormatID, //卡片读取方式（01磁条 02IC 03闪付）
				String iChipCode,// 芯片编号
				String iTerminalNum, //终端号
				String iEncTracks1, //加密的一磁道密文
				String iEncTracks2, //加密的二磁道密文
				String iEncTracks3, //加密的3磁道密文
				String pPINblock, //加密后的pin
				String random, //刷卡获取的随机数
				String ccType,  // 卡号
				String expiredDate, // 有效期
				String cardHolderName, // 持卡人姓名
				String cardSequence ,  // 卡序列号
				String resultBytes //IC卡返回数据 51域需要
		) {
			StringBuffer sb = new StringBuffer();
			sb.append("strFormatID:\n" + iFormatID + "\n");
			sb.append("安全芯片号：\n" + iChipCode + "\n");
			sb.append("终端号：\n" + iTerminalNum);

			printLog("onReceiveCardInfo=" + sb.toString());
			cardInfo = new HashMap<>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
			cardInfo.put("diviDevice" , deviceName) ; // 设备名
			cardInfo.put("cardNo" , ccType) ; //卡号
			cardInfo.put("divNo" , iChipCode) ; // 芯片编号
			cardInfo.put("terminalNo" , iTerminalNum) ; // 终端号

			cardInfo.put("trackMsgTwo" , iEncTracks2) ; //磁道二数据
			// Track 2 ciphertext is stored under both keys.
			cardInfo.put("trackMsg" , iEncTracks2) ; //磁道二数据
			cardInfo.put("Div_random" , random) ; // 随机数
			cardInfo.put("transTime",tradeTime) ; //刷卡交易时间
			cardInfo.put("expiryDate" , expiredDate) ; // 过期时间
			cardInfo.put("cardPwd" , pPINblock) ;// pin
			// Platform serial: a yyyyMMddHHmmss time followed by the value of
			// StringChange.get4Random.
			String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")+ StringChange.get4Random(); //平台流水
			//子公装pos 所需要的字段
			String strTransData =strMd5;
			String transDate = tradeTime;
			cardInfo.put("mbsSeqNo",mbsSeqNo);  // 平台流水
			// 子公装需求
			if("M35".equals(deviceName)){
				cardInfo.put("diviDevice" , "M35") ;

				if(iFormatID.equals("01")){
					cardInfo.put("isICcard", "No");
					cardInfo.put("readCardType", "track");
				}else {
					// Format IDs other than 02 and 03 here get no readCardType but are still
					// marked as IC cards.
					if(iFormatID.equals("02")){
						cardInfo.put("readCardType", "ic");
					}else if(iFormatID.equals("03")){
						cardInfo.put("readCardType", "quickPass");
					}
					// A two-character sequence gets a leading zero, so "01" becomes "001"; other
					// lengths are kept as they are.
					if (cardSequence.length()==2){
						cardSequence = "0" +cardSequence;
					}
					cardInfo.put("isICcard", "Yes");
					// 卡序列号
					cardInfo.put("seq", cardSequence);
					cardInfo.put("icMsg",resultBytes);
				}
			}

			// The map sent here is the same object that onReceiveMacDataEnc later extends.
			callback(Tag_8, cardInfo);  // 联迪 拿卡号
		}

		@Override
		public void onSendAPDU(String APDUData) {

		}

		// ========取消刷卡========
		@Override
		public void onResetCard(boolean blnResetCardFlag) {
			printLog("重置刷卡->" + blnResetCardFlag);
		}

		// ========返回卡号:只含磁条卡信息和IC卡信息中的卡号========
		@Override
		public void onReceiveCardCode(String cModel) {
			printLog("获取卡号->" + cModel);
		}

		// ========异常终止========
		@Override
		public void onReceiveError(String iStatusCodes, int iType, String cMsgInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("状态码:" + iStatusCodes + "\n");
			sb.append("交易类型:" + iType + "\n");
			sb.append("交易信息：" + cMsgInfo);
			// Only the message text reaches listeners; the status code and type are only logged.
			callback(SwipeConfig.device_error, cMsgInfo);
			printLog("刷卡错误:" + sb.toString());
		}

		@Override
		public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceInfo) {

		}

		@Override
		public void onReceiveMacDataEnc(String EncryptedStr,String resultBytes) {
			// Needs onReceiveCardInfo to have created cardInfo for this swipe; the MAC and a flag
			// are added to that map before swiper_ok.
			cardInfo.put("transMac", EncryptedStr);
			cardInfo.put("newTransMacFlag", "yes") ;
			callback(SwipeConfig.swiper_ok, cardInfo);
			printLog("刷卡成功");
		}

		@Override
		public void onClearAid(boolean bln) {

		}

		@Override
		public void onClearPupKey(boolean bln) {

		}

		@Override
		public void onUpdateFirmwareSuccess() {
			callback(Tag_14, "固件升级成功");
		}

		@Override
		public void onUpdateFirmwarePercent(int percent, int max) {
			try{
				// The division is done in int before widening, so percent 37 of max 150 gives 3700
				// / 150 = 24; a max of 0 throws ArithmeticException, which the catch turns into
				// device_error.
				long percents = percent * 100 / max;
				callback(Tag_13,percents);

			} catch (Exception e) {
				e.printStackTrace();
				callback(SwipeConfig.device_error, "固件升级异常");
			}

		}

        @Override
        public void onCreateQrCodeImageSuccess() {
            callback(Tag_11, "二维码显示成功");
        }

        @Override
		public void onReceiveEMVOnlineDataProcessResult(String s, String s1) {

		}

		@Override
		public void onReceiveEMVStartResult(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7) {

		}

		@Override
		public void onReceivePrintOver(boolean b) {

		}
	}

}
