/*
 * Drives a card-reader device through a shared device controller and reports every outcome to an
 * app-supplied callback interface. openDevice builds audio or Bluetooth connection parameters,
 * initialises the controller and connects on a background thread. Most later calls first check
 * that the controller is connected. Card reads are asynchronous: getSwipCard, getPlainCard and
 * emvStart hand this object to the controller, which calls back SwipResultFunction or
 * emvTransFunction. Those callbacks read the card, advance the trace counter held in device
 * parameter 40801, collect a PIN, compute a MAC over "~"-joined fields and deliver the result.
 * Plain fields carry state between calls, so setCallBackFunction, getMEDeviceSN (which sets
 * deviceType) and getSwipCard must run before the card callbacks that read them.
 */
package com.YS.ysepay.mpos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.YS.newland.common.ByteUtils;
import com.YS.newland.controller.DeviceController;
import com.YS.newland.controller.SwipCallback;
import com.YS.newland.impl.DeviceControllerImpl;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EptokFunctionYS implements SwipCallback {
	/**
	 * Created on the first getInstance call and then reused, so the Context passed to any later
	 * getInstance call is ignored.
	 */
	private static EptokFunctionYS instance;

	/**
	 * Receives every result and error. Most methods call it without a null check, so
	 * setCallBackFunction must be called before any device operation.
	 */
	private ICallBackPosIntefaceYS ICallBack;

	private String deviceToConnect;

	public void setCallBackFunction(ICallBackPosIntefaceYS callBack) {
		this.ICallBack = callBack;
	}

	/**
	 * 单例返回对象
	 */
	public static EptokFunctionYS getInstance(Context sysContext) {
		if (instance == null) {
			instance = new EptokFunctionYS(sysContext);
		}
		return instance;
	}

	private Context sysContext;

	/** 设备控制器对象 */
	private DeviceController controller = DeviceControllerImpl.getInstance();
	/**
	 * Holds the outcome of the most recent on-device PIN entry made through doPinInput.
	 */
	private PinInputEvent pininputevent = null;

	/**
	 * Holds the most recent card result from the controller. requestSetPassword reads it, so that
	 * method needs an earlier successful card read, or it fails in its catch block.
	 */
	private SwipResult swipRslt;

	/**
	 * Function:构造函数
	 */
	public EptokFunctionYS(Context sysContext) {
		this.sysContext = sysContext;

	}

	/**
	 * @param intCommunicationMode
	 *            : 通讯方式 0：音频 1：蓝牙 2：不支持
	 * @param strParamValue
	 *            : 蓝牙设备地址，音频不传
	 */
	public void openDevice(final int intCommunicationMode,
			final String strParamValue, final int nDeviceType) {
		// The work runs on a new thread, so the callbacks from this method arrive off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Modes 0 and 1 initialise the controller before connectDevice runs. Mode 2
					// reports failure and returns without trying to connect.
					switch (intCommunicationMode) {
					case 0: /* 音频 */
						Log.d("test", "requestOpenDevice");
						AudioPortV100ConnParams portParams = new AudioPortV100ConnParams();
						initMe3xDeviceController(portParams);
						break;
					case 1: /* 蓝牙 */
						Log.d("test", "requestOpenDevice BlutTooth");
						Log.d("test", strParamValue);
						BlueToothV100ConnParams blueToothParam = new BlueToothV100ConnParams(
								strParamValue);
						initMe3xDeviceController(blueToothParam);
						break;
					case 2: /* 不支持的通讯类型 */
						ICallBack.onReceiveOpenDevice(false);
						ICallBack.onReceiveError("F6", 4, "不支持的通讯类型");
						return;
					}
					connectDevice();
				} catch (Exception e) {
					ICallBack.onReceiveOpenDevice(false);
					ICallBack.onReceiveError("05", 4, "设备已断开");
				}
			}
		}).start();
	}

	/**
	 * Function:初始化设备控制器
	 */
	public void initMe3xDeviceController(DeviceConnParams connParams) {
		// Both connection types use the ME3x driver name. The listener turns only a failed close
		// event into the "FFFF" error; a successful close is just logged.
		controller.init(sysContext.getApplicationContext(),
				ME3X_DRIVER_NAME, connParams,
				new DeviceEventListener<ConnectionCloseEvent>() {// 该监听器用来监听连接断开的事件
					@Override
					public void onEvent(ConnectionCloseEvent event, Handler handler) {
						if (event.isSuccess()) {
							Log.d("test", "ConnectionCloseEvent isSuccess");
						}
						if (event.isFailed()) {
							// 连接断开
							Log.d("test", "ConnectionCloseEvent isFailed");
							ICallBack.onReceiveError("FFFF", 4, "disconnected");
						}
					}

					@Override
					public Handler getUIHandler() {
						return null;
					}
				});
	}

	/**
	 * 连接设备。
	 */
	public void connectDevice() {
		try {
			// An already connected controller is disconnected and destroyed before reconnecting,
			// so connect always starts from a closed state.
			if (DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
				controller.disConnect();
				controller.destroy();
			}

			controller.connect();
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveOpenDevice(false);
			ICallBack.onReceiveError("05", 4, "设备连接失败");
			return;
		}
		// Success is reported only when connect returned without throwing.
		ICallBack.onReceiveOpenDevice(true);
	}

	/**
	 * 断开连接。
	 */
	public void destroyDeviceController() {
		// destroy runs whether or not the device was connected; disConnect is only called while
		// connected.
		if (DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
			Log.d("test", "getDeviceConnState error");
			controller.disConnect();
		}
		Log.d("test", "destroyDeviceController");
		controller.destroy();
	}

	/**
	 * Transaction state shared between getSwipCard, the card callbacks and requestSetPassword.
	 * Values set by one call are read by a later one, so calls must come in that order.
	 */
	String strSerialNo = "";
	String strTerminalNum = "";
	String strChipCode = "";
	String strSysTradeCash = "";
	String strTDK = "";
	String strAmount = "";
	String strSysSensitiveData = "";
	String deviceType = "";

	String strPan = "";
	String strEncTracks1 = null;
	String strEncTracks2 = null;
	String strEncTracks3 = null;
	String strTrace = "";
	/**
	 * "s" marks a magnetic-track read and "c" an IC read. The IC value is set by emvStart and by
	 * emvTransFunction step 0. requestSetPassword uses it to choose which fields go into the MAC.
	 */
	String transType = "s";

	private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
	private static final String K21_DRIVER_NAME = "com.newland.me.K21Driver";
	/**
	 * Set by getMEDeviceSN when the device app version starts with "EPTOK". updateParam then skips
	 * loading EMV parameters.
	 */
	boolean isNewDevice = false;

	/**
	 * 获取设备序列号。
	 */
	public void getMEDeviceInfo() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			// The serial number is a fixed sixteen-zero string. The terminal number is parameter
			// 40802 decoded as GB2312.
			strSerialNo = "0000000000000000";
			strTerminalNum = new String(controller.getParam(40802), "GB2312");
			byte[] byt = new byte[8];

			System.arraycopy(strSerialNo.getBytes(), 4, byt, 0, 8);

			ICallBack.onReceiveDeviceInfo(strSerialNo, strTerminalNum);
		} catch (Exception e) {

			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "获取终端信息失败");
			Log.d("test", "get deviceInfo error");
		}
	}

	/**
	 * 获取流水号。
	 */
	public void getMEDeviceTrace() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}
			String strWaterNum = "";
			try {
				strWaterNum = new String(controller.getParam(40801), "GB2312");
			} catch (Exception e) {
			}
			// A failed read is swallowed above and leaves an empty string. An empty value
			// therefore seeds the counter with "000001" and writes it back before reporting it.
			if (strWaterNum == null || strWaterNum.equals("")) {
				int iValue = 1;
				strWaterNum = String.format("%06d", iValue);
				controller.setParam(40801, strWaterNum.getBytes());
			}
			ICallBack.onReceiveDeviceTrace(strWaterNum);
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "获取终端流水号失败");
		}
	}

	/**
	 * 获取设备 SN 号。
	 */
	public void getMEDeviceSN() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			DeviceInfo info = controller.getDeviceInfo();
			// The fixed prefix "00000303" is put in front of the hardware SN before it is
			// reported.
			String strHWSN = "00000303" + info.getSN();
			String strVendorData = info.getAppVer();
			String strVendorPN = info.getPID().toString();
			String strVendorID = info.getVID();
			boolean mainKey = info.isWorkingkeyLoaded();

			deviceType = strVendorPN;
			// For ME15 devices a fixed vendor-data string replaces the app version. deviceType is
			// also read by many later methods to take ME15-specific paths.
			if (deviceType.equals("ME15")) {
				strVendorData = "YS4.31_BCM";
			}


			if (info.getAppVer().startsWith("EPTOK")) {
				isNewDevice = true;
			} else {
				isNewDevice = false;
			}
			ICallBack.onReceiveDeviceSN(strHWSN, "1234567890", mainKey,
					strVendorData, strVendorID, strVendorPN);
		} catch (Exception e) {

			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "获取终端硬件SN、PN失败");
			Log.d("test", "get deviceInfo error");
		}
	}

	/**
	 * 启动刷卡。
	 */
	public void getSwipCard(byte[] tdk, String strCash, int intTimeOut,
			String strRFU) {
		try {
			String prompt;

			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			strSerialNo = "0000000000000000";
			strTerminalNum = new String(controller.getParam(40802), "GB2312");
			strChipCode = strSerialNo;
			if (strRFU == null) {
				strSysSensitiveData = "";
			} else {
				strSysSensitiveData = strRFU;
			}
			if(deviceType.equals("ME15")){
				ICallBack.onGetProgressMessage("请刷卡/插卡");
			}
			
			byte[] pininfo;
			strSysTradeCash = strCash;
			// A null amount throws here and is reported through the catch block. "0" or an empty
			// amount gives twelve zero digits and sets strSysTradeCash to "0", so doPinInput can
			// still parse it.
			if (strCash.equals("0") || strCash.equals("")) {
				prompt = "\n" + "请刷卡/插卡--->";
				strSysTradeCash = "0";
				strAmount = "000000000000";
				pininfo = ISOUtils.hex2byte(strAmount + "0000");
			} else {
				prompt = "交易金额:" + strCash + "元\n" + "请刷卡/插卡--->";
				// The amount is rounded to cents, scaled to whole cents, rounded again and
				// zero-padded to twelve digits. Example: "0.29" becomes 0.29 × 100 =
				// 28.999999999999996 as a double, and the second rounding gives "29". The result
				// is "000000000029".
				BigDecimal compBD = new BigDecimal(strCash);
				compBD = compBD.setScale(2, BigDecimal.ROUND_HALF_UP);
				double amt = compBD.doubleValue();
				compBD = new BigDecimal(amt * 100);
				compBD = compBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				strCash = compBD.toString();
				char[] chrZero = { '0', '0', '0', '0', '0', '0', '0', '0',
						'0', '0', '0', '0' };
				// An amount with more than twelve cent digits gives a negative length here and
				// throws into the catch block.
				this.strAmount = new String(chrZero, 0, 12 - strCash.length());
				this.strAmount = (this.strAmount + strCash);
				// pininfo is the twelve-digit amount plus "0000", as 8 bytes from 16 hex digits.
				pininfo = ISOUtils.hex2byte(strAmount + "0000");
			}
		
			// strTDK is reset to the hex form of the new tdk. The callbacks later put the KSN head
			// or the card random in front of it.
			strTDK = ISOUtils.hexString(tdk);

			// The timeout is given in seconds and converted to milliseconds. This object is passed
			// as the callback, so results arrive in SwipResultFunction.
			controller
					.swipCard(prompt, tdk, pininfo, intTimeOut * 1000,
							TimeUnit.MILLISECONDS, this);
		} catch (Exception e) {
			Log.d("test", ">>>>Exception:" + e.getMessage());
			// The error code is taken from the controller's state code, not from a fixed value.
			ICallBack.onReceiveError(controller.getStatetCode(), 4, "刷卡失败");
		}
	}

	/**
	 * 刷卡成功回调。
	 */
	@Override
	public void SwipResultFunction(int nResult) {

		Log.d("test", "SwipResultFunction：" + nResult);

		try {
			// Only 0 (track data), 1 (IC card), 2 (RF card), 100 and 101 (card number only) go on.
			// 4 means cancel, 5 timeout and -2 a transaction cancel; every other code is a generic
			// error.
			if (nResult != 0 && nResult != 1 && nResult != 2 && nResult != 100
					&& nResult != 101) {
				if (nResult == 4) {

					ICallBack.onReceiveError("0E", 4, "刷卡取消");
				} else if (nResult == 5) {
					ICallBack.onReceiveError("FFFFFF", 4, "等待刷卡超时");
				} else if (nResult == -2) {
					ICallBack.onReceiveTransCancel(true);
				} else {
					ICallBack.onReceiveError("0E", 4, "刷卡异常");
				}
				return;
			}
			if (nResult == 0) {
				transType = "s";
				byte[] firstTrackData;
				byte[] secondTrackData;
				byte[] thirdTrackData;
				swipRslt = controller.getCurrentSwipResult();
				if (swipRslt == null) {
					ICallBack.onReceiveError("0E", 4, "刷卡异常");
					return;
				}
				// A null result from getAccount throws and is reported through the catch block.
				// Only a null account number gets the "81" error.
				strPan = this.swipRslt.getAccount().getAcctNo();
				if (strPan == null) {
					ICallBack.onReceiveError("81", 4, "读取卡号失败");
					return;
				}
				firstTrackData = swipRslt.getFirstTrackData();
				secondTrackData = swipRslt.getSecondTrackData();
				thirdTrackData = swipRslt.getThirdTrackData();
				validDate = this.swipRslt.getValidDate();
				if (validDate == null)
					validDate = "";

				String strIC_PhaseParam = swipRslt.getServiceCode();
				byte[] btKsn = swipRslt.getKsn();

				if (btKsn == null) {
					ICallBack.onReceiveError("F4", 4, "");
					return;
				}

				// Only the first 8 bytes of the KSN are used. A KSN shorter than 8 bytes throws
				// into the catch block.
				byte[] ksnHead = new byte[8];
				System.arraycopy(btKsn, 0, ksnHead, 0, 8);

				String sKsn = ISOUtils.hexString(ksnHead);
				// Puts the 16-hex-digit KSN head in front of the tdk hex, and this combined value
				// is what the MAC and the callback use.
				strTDK = sKsn + strTDK;

				if (firstTrackData != null) {
					strEncTracks1 = new String(firstTrackData, "GB2312");
				} else {
					strEncTracks1 = "";
				}

				if (secondTrackData != null) {
					strEncTracks2 = new String(secondTrackData, "GB2312");
				} else {
					strEncTracks2 = "";
				}
				if (thirdTrackData != null) {
					strEncTracks3 = new String(thirdTrackData, "GB2312");
				} else {
					strEncTracks3 = "";
				}
				// strTrace 保留本次流水号，设备中存入下一个流水号
				strTrace = new String(controller.getParam(40801),
						"GB2312");
				// Wraps after "999999" to "000001". A non-numeric stored value throws and is
				// reported as a card-read failure.
				int iValue = Integer.parseInt(strTrace) + 1;
				if (iValue == 1000000) {
					iValue = 1;
				}
				String strNextTrace = String.format("%06d", iValue);
				controller.setParam(40801, strNextTrace.getBytes());
				// ME15 devices hand PIN entry to the app through onGetPassword. The app then calls
				// requestSetPassword, which builds the MAC and delivers the card info.
				if ("ME15".equals(deviceType)) {
					ICallBack.onGetPassword(true, swipRslt.getAccount()
							.getAcctNo());
				} else {
					pininputevent = doPinInput(strSysTradeCash);
					// A null event counts as a cancel. This also covers an IM81 connection, where
					// doPinInput never asks for a PIN.
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "持卡人按了取消");
						return;
					}
					pininputevent.getEncrypPin();
					String strEncPin = ISOUtils
							.hexString(pininputevent.getEncrypPin());
					// An all-zero encrypted PIN block is replaced by sixteen F's, the same marker
					// requestSetPassword uses for an empty PIN.
					if (strEncPin.equals("0000000000000000")) {
						strEncPin = "FFFFFFFFFFFFFFFF";
					}
					// MAC input fields, in order: TDK, terminal number, PAN, amount, trace, track
					// 2, track 3, PIN and sensitive data, joined with "~". requestSetPassword and
					// emvTransFunction build the same order, and any change alters the MAC.
					String strMACData = strTDK + "~" + strTerminalNum + "~"
							+ strPan + "~" + strAmount + "~" + strTrace + "~"
							+ strEncTracks2 + "~" + strEncTracks3 + "~"
							+ strEncPin + "~" + strSysSensitiveData;
					byte[] macBytes = controller.caculateMac(strMACData
							.getBytes());
					// The variable that held the service code is reused to carry the MAC in hex.
					strIC_PhaseParam = ISOUtils.hexString(macBytes);
					ICallBack.onReceiveCardInfo("", strChipCode, strTerminalNum,
							strEncTracks1, strEncTracks2, strEncTracks3,
							strEncPin, strTDK, strPan, validDate, "", strTrace,
							strIC_PhaseParam);
				}

			} else if (nResult == 1) {
				// IC and RF insertion only report the card type, with all other fields empty. The
				// real data comes through the EMV flow.
				ICallBack.onReceiveCardInfo("ICCard", "", "", "", "", "", "",
						"", "", "", "", "", "");
			} else if (nResult == 2) {
				ICallBack.onReceiveCardInfo("RFCard", "", "", "", "", "", "",
						"", "", "", "", "", "");
			} else if (nResult == 100) {
				swipRslt = controller.getCurrentSwipResult();
				if (swipRslt == null) {
					ICallBack.onReceiveError("0E", 4, "刷卡异常");
					return;
				}
				String strCardNum = swipRslt.getAccount().getAcctNo();
				// An empty card number gives the "81" error. A null one throws and is reported
				// through the catch block.
				if (strCardNum.length() <= 0) {
					ICallBack.onReceiveError("81", 4, "获取卡号失败");
					return;
				} else {
					ICallBack.onReceiveCardCode(strCardNum);
				}
			} else if (nResult == 101) {
				String strCardNum = controller.getCurrentICCardNo();
				ICallBack.onReceiveCardCode(strCardNum);
			}
		} catch (Exception e) {

			Log.d("test", ">>>>Exception:" + e.getMessage());
			ICallBack.onReceiveError(controller.getStatetCode(), 4, "刷卡失败");
		}
	}

	/**
	 * 密码返回后执行加密操作。
	 */
	public void requestSetPassword(String strPwd) {
		try {
			String strPwdBlock;
			// Needs swipRslt from an earlier read. If it is null, the exception is reported as a
			// PIN encryption failure.
			if (this.swipRslt.getAccount().getAcctNo() == null) {

				ICallBack.onReceiveError(controller.getStatetCode(),
						4, "卡号为空");
				return;
			}
			if (strPwd != null && !strPwd.equals("")) {


				Log.d("test", "计算pinblock");
				// The PIN block and the PAN information are combined by ByteUtils.process. The
				// result is encrypted with working key index 9 and sent as hex.
				byte[] pinblock = ByteUtils.getPinBlock(strPwd);

				byte[] panInfo = ByteUtils.getPanInfo(this.swipRslt
						.getAccount().getAcctNo());

				byte[] pin = ByteUtils.process(pinblock, panInfo);

				WorkingKey workKey = new WorkingKey(9);
				byte[] encPinBlock = controller.encrypt(workKey, pin);

				strPwdBlock = ISOUtils.hexString(encPinBlock);
			} else {
				// A null or empty PIN sends sixteen F's in place of an encrypted block.
				strPwdBlock = "FFFFFFFFFFFFFFFF";
			}

			// 设备中已存入下一个流水号，这里取回本次流水号
			strTrace = new String(controller.getParam(40801), "GB2312");
			// The device already holds the next trace, so one is subtracted. Example: stored
			// "000124" gives "000123".
			int iValue = Integer.parseInt(strTrace) - 1;
			strTrace = String.format("%06d", iValue);
			// The IC variant uses the PAN, track 2, serial number and IC data saved by
			// emvTransFunction for ME15. Its track-3 field is empty.
			if (transType.equals("c")) {
				String strMACData3 = strTDK + "~" + strTerminalNum + "~"
						+ icPan + "~" + strAmount + "~" + strTrace + "~"
						+ strEncTracks2 + "~" + "" + "~" + strPwdBlock + "~"
						+ strSysSensitiveData;

				byte[] macBytes = controller.caculateMac(strMACData3
						.getBytes());
				String strIC_PhaseParam = ISOUtils.hexString(macBytes);

				Log.d("test", "onReceiveEMVStartResult");

				ICallBack.onReceiveEMVStartResult(strChipCode,
						strTerminalNum, strEncTracks2, strPwdBlock, strTDK,
						icPan, validDate, icStrSerNO,
						ISOUtils.hexString(icData), strTrace, strIC_PhaseParam);

			} else {
				String strMACData1 = strTDK + "~" + strTerminalNum + "~"
						+ strPan + "~" + strAmount + "~" + strTrace + "~"
						+ strEncTracks2 + "~" + strEncTracks3 + "~"
						+ strPwdBlock + "~" + strSysSensitiveData;
				byte[] macBytes = controller.caculateMac(strMACData1
						.getBytes());
				String strIC_PhaseParam = ISOUtils.hexString(macBytes);
				// The expiry date is re-read from the swipe result before it is delivered.
				validDate = this.swipRslt.getValidDate();
				if (validDate == null)
					validDate = "";
				ICallBack.onReceiveCardInfo("", strChipCode, strTerminalNum,
						strEncTracks1, strEncTracks2, strEncTracks3,
						strPwdBlock, strTDK, strPan, validDate, "", strTrace,
						strIC_PhaseParam);

			}
		} catch (Exception e) {
			ICallBack.onReceiveError(controller.getStatetCode(), 4,
					"pin 加密失败");
		}
	}

	/**
	 * 刷卡成功返回设置密码。
	 */
	private PinInputEvent doPinInput(String cash) throws Exception {

		// Returns null without connection parameters. Callers treat null the same as a cardholder
		// cancel.
		DeviceConnParams params = controller.getDeviceConnParams();
		if (params == null) {
			return null;
		}

		// "#.00" formats 12.5 as "12.50" and 0 as ".00". BigDecimal(".00") equals zero, so
		// inputPwd then shows a prompt with no amount.
		double dblCash = Double.valueOf(cash);
		DecimalFormat df = new DecimalFormat("#.00");
		String f = df.format(dblCash);


		PinInputEvent pinEvent = null;
		// On an IM81 connection no PIN is requested and null is returned.
		if (DeviceConnType.IM81CONNECTOR_V100 == params.getConnectType()) {
		} else {
			// 非 IM81 连接方式时在设备上输入密码
			pinEvent = inputPwd(swipRslt.getAccount().getAcctHashId(),
					new BigDecimal(f), swipRslt, null, AccountInputType.USE_ACCT_HASH);

			if (pinEvent == null) {
				return null;
			}
		}
		return pinEvent;
	}

	/**
	 * 刷卡成功返回设置密码。
	 */
	private PinInputEvent doPinInput(String cash, String accoutn)
			throws Exception {
		// Same as the overload above, but passes the plain account number with USE_ACCOUNT instead
		// of the account hash.
		DeviceConnParams params = controller.getDeviceConnParams();
		if (params == null) {
			return null;
		}
		double dblCash = Double.valueOf(cash);
		DecimalFormat df = new DecimalFormat("#.00");
		String f = df.format(dblCash);

		PinInputEvent pinEvent = null;
		if (DeviceConnType.IM81CONNECTOR_V100 == params.getConnectType()) {
		} else {
			// 非 IM81 连接方式时在设备上输入密码
			pinEvent = inputPwd(accoutn, new BigDecimal(f), swipRslt, null,
					AccountInputType.USE_ACCOUNT);

			if (pinEvent == null) {
				return null;
			}
		}
		return pinEvent;
	}

	/**
	 * 在设备上输入密码。
	 */
	private PinInputEvent inputPwd(String cardNo, BigDecimal amount,
			SwipResult swipResult, DeviceEventListener<PinInputEvent> listener, AccountInputType inputType)
			throws Exception {
		String prompt;
		// A zero amount gives a prompt with no amount line.
		if (amount.compareTo(BigDecimal.ZERO) == 0) {
			prompt = "\n" + "请输入密码:";
		} else {
			prompt = "交易金额:" + amount.toString() + "元\n" + "请输入密码:";
		}
		// With no listener, the PIN event is returned directly. With a listener, the result goes
		// to it and null is returned. Both doPinInput overloads pass null.
		if (null == listener) {
			return controller.startPininput(cardNo, 6, prompt, inputType);
		} else {
			controller.startPininput(cardNo, 6, prompt, listener);
			return null;
		}
	}

	/**
	 * Function:装载密钥
	 */
	public void loadWorkKey(final int nMKeyIndex, final String pinKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Expects at least 38 bytes (76 hex digits): PIN key in 0–15, its check value
					// in 16–18, MAC key in 19–34, its check value in 35–37. Shorter data throws,
					// and sign-up is reported as failed.
					byte[] keyData = ISOUtils.hex2byte(pinKey);
					byte[] pinKEY = new byte[16];
					byte[] macKEY = new byte[16];
					byte[] pinCHECK = new byte[3];
					byte[] macCHECK = new byte[3];
					System.arraycopy(keyData, 0, pinKEY, 0, 16);
					System.arraycopy(keyData, 16, pinCHECK, 0, 3);
					System.arraycopy(keyData, 19, macKEY, 0, 16);
					System.arraycopy(keyData, 35, macCHECK, 0, 3);
					controller.updateWorkingKey(nMKeyIndex,
							WorkingKeyType.PININPUT, pinKEY, pinCHECK);
					controller.updateWorkingKey(nMKeyIndex, WorkingKeyType.MAC,
							macKEY, macCHECK);
					// Success is reported only after both working keys have been updated.
					ICallBack.onReceiveSignUp(true);
				} catch (Exception e) {

					ICallBack.onReceiveSignUp(false);
					ICallBack.onReceiveError(controller.getStatetCode(),
							3, "密钥装载失败");
				}
			}
		}).start();
	}

	/**
	 * Function:获取磁卡信息（明文）
	 */
	public void getPlainCard(int timeout) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			controller.clearScreen();

			// This object is passed as the callback, so the result also comes back through
			// SwipResultFunction.
			controller.swipCardForPlain(
	                "\n请刷卡/插卡--->",timeout
	                        * 1000,TimeUnit.MILLISECONDS, this);
		} catch (Exception e) {

			// Errors here carry type 5 and an empty message.
			ICallBack.onReceiveError(controller.getStatetCode(),
					5, "");
		}
	}

	/**
	 * 打印机打印小票。
	 */
	public void printStrdata(final String[] print_data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (DeviceConnState.CONNECTED != controller
							.getDeviceConnState()) {
						ICallBack.onReceiveError("05", 4, "设备已断开");
						return;
					}

					PrinterStatus status = controller.getPrintStatus();
					// Busy, out-of-paper and overheated states show a message on the device and
					// report a print failure without printing.
					if (status.equals(PrinterStatus.BUSY)) {
						controller.clearScreen();
						controller.showMessageWithinTime("打印机忙", 0);
						ICallBack.onReceivePrintOver(false);
						return;

					} else if (status.equals(PrinterStatus.OUTOF_PAPER)) {
						controller.clearScreen();
						controller.showMessageWithinTime("打印机缺纸", 0);
						ICallBack.onReceivePrintOver(false);
						return;

					} else if (status.equals(PrinterStatus.HEAT_LIMITED)) {
						controller.clearScreen();
						controller.showMessageWithinTime("打印机温度过高", 0);
						ICallBack.onReceivePrintOver(false);
						return;

					}


					String strleft = "";
					String strmid = "";
					String strright = "";
					// Each entry's first character is a flag and its second character picks a
					// column; the text starts at index 2. Entries flagged '0' are first added to
					// all three buffers. Entries shorter than two characters throw and are
					// reported as a print failure.
					for (int i = 0; i < print_data.length; i++) {
						if (print_data[i].charAt(0) == '0') {
							strleft += print_data[i].substring(2) + "\n";
							strmid += print_data[i].substring(2) + "\n";
							strright += print_data[i].substring(2) + "\n";
						}
					}
					int j = 0;
					int k = 0;
					int z = 0;
					// Column '1', '2' or '3' picks left, middle or right. Flag '1' puts the line
					// in front and other flags add it at the end. Example: {"01A","12B"} gives
					// left "A\nA\n" and middle "B\nA\n", and prints left then middle but not
					// right.
					for (int i = 0; i < print_data.length; i++) {
						if (print_data[i].charAt(1) == '1') {
							if (print_data[i].charAt(0) == '1') {
								strleft = print_data[i].substring(2) + "\n"
										+ strleft;
							} else {
								strleft += print_data[i].substring(2) + "\n";
							}
							j = 1;
						} else if (print_data[i].charAt(1) == '2') {
							if (print_data[i].charAt(0) == '1') {
								strmid = print_data[i].substring(2) + "\n"
										+ strmid;
							} else {
								strmid += print_data[i].substring(2) + "\n";
							}
							k = 1;
						} else if (print_data[i].charAt(1) == '3') {
							if (print_data[i].charAt(0) == '1') {
								strright = print_data[i].substring(2) + "\n"
										+ strright;
							} else {
								strright += print_data[i].substring(2) + "\n";
							}
							z = 1;
						}
					}
					// A buffer is printed only if some entry chose its column, so lines shared by
					// all three columns alone print nothing.
					if (strleft.length() > 0 && j == 1) {
						controller.printString(strleft);
					}
					if (strmid.length() > 0 && k == 1) {
						controller.printString(strmid);
					}
					if (strright.length() > 0 && z == 1) {
						controller.printString(strright);
					}
					ICallBack.onReceivePrintOver(true);
				} catch (Exception e) {
					ICallBack.onReceivePrintOver(false);
				}
			}
		}).start();
	}

	public void doMacDataEnc(final byte[] macData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] macResult = new byte[8];
				try {
					macResult = controller.caculateMac(macData);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 8, "MAC计算失败");
					return;
				}
				// The MAC is reported as a hex string.
				ICallBack.onReceiveMacDataEnc(ISOUtils.hexString(macResult));
			}
		}).start();
	}

	public void doDataEnc(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] encResult = new byte[8];
				try {
					WorkingKey workKey = new WorkingKey(8);
					// The data is encrypted with working key index 8 and reported as hex.
					encResult = controller.encrypt(workKey, data);

				} catch (Exception e) {
					ICallBack.onReceiveError("01", 8, "MAC计算失败");
					return;
				}
				ICallBack.onReceiveDataEnc(ISOUtils.hexString(encResult));
			}
		}).start();
	}

	/**
	 * IC card values saved by emvTransFunction on the ME15 path, so requestSetPassword can build
	 * the IC MAC later.
	 */
	String validDate = "";
	String icPan = "";
	String icStrSerNO = "";
	byte[] icData;

	public void emvStart(int nCardType, int isKeypad,
			final String strAuthorizedAmount, String strOtherAmount,
			String strParam, String strParam_9f35, boolean isForceOnline,
			final int intTimeOut) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// transType is set to "c" before the start, so a later requestSetPassword takes
				// the IC branch. Results arrive through emvTransFunction.
				transType = "c";
				controller.emvTransStart("", strAuthorizedAmount, intTimeOut);
			}

		}).start();

	}

	/**
	 * IC卡联机数据处理（二次授权）。
	 */
	public void emvOnlineDataProcess(int nResult, final String ARPC,
			int nScriptNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ARPC is passed on for second authorisation. Its result arrives in
				// emvTransFunction as step 1.
				controller.emvSecondAuth(ARPC);
			}
		}).start();

	}

	/**
	 * 交易中止。
	 */
	public void emvStop() {
		controller.emvStop();
	}

	public void updateParam(int nType, byte[] paramData) {
		// Devices with an EPTOK app version, and ME15 devices, report success without loading
		// anything.
		if (isNewDevice) {
			ICallBack.onReceiveEmvUpdateParam(true);
			return;
		}

		if (deviceType.equals("ME15")) {
			ICallBack.onReceiveEmvUpdateParam(true);
			return;
		}
		// Type 0 passes the whole block to addAid. Any other type is parsed as TLV to pick out the
		// CAPK fields.
		if (nType == 0) {
			{
				boolean result = controller.addAid(paramData);
				if (result) {
					ICallBack.onReceiveEmvUpdateParam(true);
				} else {
					ICallBack.onReceiveEmvUpdateParam(false);
				}
			}
		} else {
			byte[] RID = getByteByTag(new byte[]{(byte) 0x9F, (byte) 0x06},
					paramData);
			byte[] index = getByteByTag(new byte[]{(byte) 0x9F, (byte) 0x22},
					paramData);
			byte[] expire = getByteByTag(new byte[]{(byte) 0xDF, (byte) 0x04},
					paramData);
			byte[] md5 = getByteByTag(new byte[]{(byte) 0xDF, (byte) 0x02},
					paramData);
			byte[] capk = getByteByTag(new byte[]{(byte) 0xDF, (byte) 0x04},
					paramData);
			byte[] exponent = getByteByTag(new byte[]{(byte) 0xDF, (byte) 0x03},
					paramData);
			String expireStr = "";
			// A 4-byte expiry is sent as hex, for example bytes 12 34 56 78 give "12345678". Any
			// other length is decoded as GB2312 text, and an absent tag gives "".
			if (expire.length == 4) {
				expireStr = ISOUtils.hexString(expire);
			} else {
				try {
					expireStr = new String(expire, "GB2312");
				} catch (Exception e) {
				}
			}
			// The key index is the first byte read as unsigned. A missing index tag gives an empty
			// array, and the exception propagates to the caller.
			boolean result = controller.addCapk(RID, md5, exponent, capk,
					expireStr, index[0] & 0xff);
			if (result) {
				ICallBack.onReceiveEmvUpdateParam(true);
			} else {
				ICallBack.onReceiveEmvUpdateParam(false);
			}
		}
		return;
	}

	/**
	 * Walks TLV data and returns the value of the first matching tag, or an empty array. A first
	 * tag byte with low nibble F takes a second tag byte. Example: 9F 06 05 01 02 03 04 05 gives
	 * tag 9F06, length 5 and value 01..05.
	 */
	private byte[] getByteByTag(byte[] tag, byte[] src) {

		int offset = 0;
		// 多字节长度的累加值，每个标签重新计算
		int length = 0;

		byte[] TagCode = new byte[2];
		byte[] TagLength = new byte[3];
		int srcLength = src.length;
		while (offset < srcLength) {
			TagCode[0] = src[(offset++)];

			if ((TagCode[0] & 0xF) == 15) {
				TagCode[1] = src[(offset++)];
			} else {
				TagCode[1] = 0;
			}
			TagLength[0] = src[(offset++)];
			int valueLength;
			// With bit 0x80 set, the low nibble counts the length bytes that follow, read
			// big-endian. Example: 82 01 00 gives 256. More than three length bytes, or truncated
			// data, throws.
			if ((TagLength[0] & 0x80) != 0) {
				int lensize = TagLength[0] & 0xF;
				length = 0;
				for (int linx = 0; linx < lensize; linx++) {
					TagLength[linx] = src[offset];
					Log.d("test", ISOUtils.hexString(TagLength));
					length = 256 * length + (TagLength[linx] & 0xFF);
					offset++;
				}
				valueLength = length;
			} else {
				valueLength = TagLength[0] & 0xFF;
			}
			byte[] value = new byte[valueLength];
			System.arraycopy(src, offset, value, 0, valueLength);
			offset += valueLength;
			// For a one-byte tag only the first tag byte is compared.
			if (tag.length == 2) {
				if ((TagCode[0] == tag[0]) && (TagCode[1] == tag[1])) {
					return value;
				}
			} else if (TagCode[0] == tag[0]) {
				return value;
			}
		}
		return new byte[0];
	}

	@Override
	public void emvTransFunction(int step, int result, String message,
			String sRandom, String sPan, String sValidDate, String CardSN,
			byte[] phaseParam) {


		// Step 0 handles the IC card read, step 1 the second-authorisation data, and step 2 the
		// contactless data read from the controller's qPBOC info.
		if (result == 0) {
			if (step == 0) {
				String mTrace = "";
				try {
					transType = "c";
					// IC卡流水号单独生成
					mTrace = new String(controller.getParam(40801), "GB2312");
					int iValue = Integer.parseInt(mTrace) + 1;
					if (iValue == 1000000) {
						iValue = 1;
					}
					String strNextTrace = String.format("%06d", iValue);
					controller.setParam(40801, strNextTrace.getBytes());
					// 获取TD密钥
					strTDK = sRandom + strTDK;
					swipRslt = controller.getCurrentSwipResult();
					if (swipRslt == null) {
						ICallBack.onReceiveError("0E", 4, "读卡失败");
						return;
					}
					// ME15 saves the IC values and passes PIN entry to the app. Track 2 is carried
					// in message.
					if (deviceType.equals("ME15")) {
						icPan = sPan;
						validDate = sValidDate;
						this.icStrSerNO = CardSN;
						this.icData = phaseParam;
						this.strEncTracks2 = message;
						ICallBack.onGetPassword(true, swipRslt.getAccount()
								.getAcctNo());
						return;
					}
					pininputevent = doPinInput(strSysTradeCash);
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "持卡人按了取消");
						return;
					}
					pininputevent.getEncrypPin();
					String strEncPin = ISOUtils
							.hexString(pininputevent.getEncrypPin());
					if (strEncPin.equals("0000000000000000")) {
						strEncPin = "FFFFFFFFFFFFFFFF";
					}
					// The IC MAC puts the PAN from the card and the current trace in the usual
					// places, and leaves the track-3 field empty.
					String strMACData3 = strTDK + "~" + strTerminalNum + "~"
							+ sPan + "~" + strAmount + "~" + mTrace + "~"
							+ message + "~" + "" + "~" + strEncPin + "~"
							+ strSysSensitiveData;
					byte[] macBytes = controller
							.caculateMac(strMACData3.getBytes());
					String strIC_PhaseParam = ISOUtils.hexString(macBytes);
					
					ICallBack.onReceiveEMVStartResult(strChipCode,
							strTerminalNum, message, strEncPin, strTDK, sPan,
							sValidDate, CardSN, ISOUtils.hexString(phaseParam),
							mTrace, strIC_PhaseParam);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 10, "交易失败");
				}
			} else if (step == 1) {

				// Step 1 only forwards the phase data as hex, together with the card serial
				// number.
				String sData = ISOUtils.hexString(phaseParam);
				ICallBack.onReceiveEMVOnlineDataProcessResult(sData, CardSN);
			} else if (step == 2) {
				try {
					EmvTransInfo qpbocInfo = controller.getCurrentQpbocInfo();
					byte[] track_2_eqv_data = qpbocInfo.getTrack_2_eqv_data();
					String sTrack2 = null;

					if (track_2_eqv_data != null) {
						sTrack2 = ISOUtils.hexString(track_2_eqv_data);
					}

					swipRslt = controller.getSwipResultforIC();

					String  sEncTrack2;


					// Track 2 is read only when the IC swipe result is SUCCESS. A missing track
					// gives an empty string.
					if (swipRslt.getRsltType() == SwipResultType.SUCCESS) {

						byte[] sEncTrack = swipRslt.getSecondTrackData();
						if (sEncTrack != null) {
							sEncTrack2 = new String(sEncTrack, "GB2312");

						}
						else
						{
							sEncTrack2 = "";
						}
					}
					else {
						sEncTrack2 = null;
					}



					byte[] btKSN = swipRslt.getKsn();
					String sKSN = "";
					// Without a KSN, strTDK gets no prefix.
					if (btKSN != null) {
						byte[] ksnHead = new byte[8];
						System.arraycopy(btKSN, 0, ksnHead, 0, 8);
						sKSN = ISOUtils.hexString(ksnHead);
					}
					strTDK = sKSN + strTDK;
					String mTrace = new String(controller.getParam(40801), "GB2312");
					int iValue = Integer.parseInt(mTrace) + 1;
					if (iValue == 1000000) {
						iValue = 1;
					}
					String strNextTrace = String.format("%06d", iValue);
					controller.setParam(40801, strNextTrace.getBytes());
					if (swipRslt == null) {
						ICallBack.onReceiveError("0E", 4, "读卡失败");
						return;
					}
					pininputevent = doPinInput(strSysTradeCash);
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "持卡人按了取消");
						return;
					}
					String strEncPin = ISOUtils
							.hexString(pininputevent.getEncrypPin());
					if (strEncPin.equals("0000000000000000")) {
						strEncPin = "FFFFFFFFFFFFFFFF";
					}

					String strMACData3 = strTDK + "~" + strTerminalNum + "~"
							+ sPan + "~" + strAmount + "~" + mTrace + "~"
							+ sEncTrack2 + "~" + "" + "~" + strEncPin + "~"
							+ strSysSensitiveData;
					byte[] macBytes = controller
							.caculateMac(strMACData3.getBytes());
				
					String strIC_PhaseParam = ISOUtils.hexString(macBytes);

					String angingDate = null;
					// The expiry is the four hex digits after the first 'D' in the
					// track-2-equivalent data. Example: "1234D5678901" gives "5678". A 'D' at
					// position 0 is not used.
					if (sTrack2 != null && sTrack2.indexOf("D") > 0) {
						angingDate = sTrack2.substring(sTrack2.indexOf("D") + 1,
								sTrack2.indexOf("D") + 5);
					}

					// The card sequence number is left-padded with zeros to three digits, so "1"
					// becomes "001". A longer value throws.
					char chrZero[] = new char[] { '0', '0', '0' };
					String strSeries = new String(chrZero, 0, 3
							- qpbocInfo.getCardSequenceNumber().length());
					strSeries += qpbocInfo.getCardSequenceNumber();
					ICallBack.onReceiveRFCardResult(strChipCode,
							strTerminalNum, sEncTrack2, strEncPin, strTDK,
							qpbocInfo.getCardNo(), angingDate, strSeries,
							ISOUtils.hexString(phaseParam), mTrace,
							strIC_PhaseParam);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 10, "交易失败");
				}
			}

		} else {
			// On failure only steps 0 and 1 report. 14 means cardholder cancel, 33 maps to "21",
			// and any other code is sent with "01", passing sPan as the message.
			if (ICallBack == null) {
				return;
			}

			if (step == 0 || step == 1) {
				if (result == 14) {
					ICallBack.onReceiveError("0E", 10, "持卡人按了取消");
				} else {
					if (result == 33) {
						ICallBack.onReceiveError("21", 10, sPan);
					} else {
						ICallBack.onReceiveError("01", result, sPan);
					}
				}
			}
		}
	}

	public void initRecord(final String mainkey, final int num) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			// ME15 devices report success without touching the device. The number passed back (1
			// create, 2 add, 3 update) tells the caller which record operation finished.
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(1);
				return;
			}

			controller.initRecord(mainkey, num);
			ICallBack.onReceiveFileOperSucc(1);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 13, "创建记录文件失败");
		}

	}

	public void addRecord(final String mainkey, final byte[] sData) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(2);
				return;
			}

			controller.addRecord(mainkey, sData);
			ICallBack.onReceiveFileOperSucc(2);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 14, "增加记录文件失败");
		}
	}

	public void UpdateRecord(final String mainkey, final int recNo,
			final byte[] sData) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(3);
				return;
			}

			controller.UpdateRecord(mainkey, recNo, sData);
			ICallBack.onReceiveFileOperSucc(3);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 15, "更新记录文件失败");
		}

	}

	public void readRecord(final String mainKey, final int nNo) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			// ME15 devices and failed reads both return null data.
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveReadRecord(null);
				return;
			}
			byte[] data = controller.readRecord(mainKey, nNo);
			ICallBack.onReceiveReadRecord(data);
		} catch (Exception e) {
			ICallBack.onReceiveReadRecord(null);
		}
	}

	public void transCancel() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}

			// The cancel is reported as successful once the controller call returns without
			// throwing.
			controller.cancelCurrentOperate();
			ICallBack.onReceiveTransCancel(true);
		} catch (Exception e) {
			ICallBack.onReceiveError("05", 4, "取消交易异常");
		}
	}

	public void NOContactStart(final int channel, final String strAmount,
			final String strAmount_other, final String strParam,
			final String strParam_legend, final int intTimeout) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "设备已断开");
				return;
			}
			// Only the amounts, the parameters and the timeout are passed on. The channel is not
			// used.
			controller.qPBOCTransStart(strAmount, strAmount_other, strParam,
					strParam_legend, intTimeout);

		} catch (Exception e) {
			ICallBack.onReceiveError("05", 4, "取消交易异常");
		}
	}

	public void requestShowCash(ArrayList<String> stringParam, int time) {

		if(deviceType.equals("ME15"))
		{
			ICallBack.onRequestShowCashResult();
			return;
		}
		String strMess = "";
		int i = 0;
		for (; i < stringParam.size(); i++) {
			String row = stringParam.get(i);

			// The first row is shown as given. The second row is right-aligned in 20 columns:
			// "12.00" gets 15 spaces in front. A row longer than 20 characters is shown unchanged.
			if (i == 0) {

				strMess += row;
				strMess += "\n";
			} else if (i == 1) {
				if (row.length() > 20) {

					strMess += row;
					strMess += "\n";

				} else {
					char chrZero[] = new char[] { ' ', ' ', ' ', ' ', ' ', ' ',
							' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
							' ', ' ', ' ', ' ', ' ', ' ' };
					strMess += new String(chrZero, 0, 20 - row.length());
					strMess += row;
					strMess += "\n";

				}
			} else {
				strMess += row;
				strMess += "\n";
			}
		}
		// An empty list returns without showing anything and without a callback.
		if (i == 0) {
			return;
		}
		controller.clearScreen();
		controller.showMessageWithinTime(strMess, time);
		ICallBack.onRequestShowCashResult();
	}

	public void requestAllRecords() {

	}

	public void requestDeleteRecord(int index) {

	}

	public void requestRecord(int index) {

	}

	public void requestICCardISExist()  {
		// Only the IC1 slot is checked. An empty map gets no callback. A non-empty map without IC1
		// gives null, which the switch rejects with an exception.
		Map<ICCardSlot, ICCardSlotState> slots= controller.checkSlotsState();
		if(!slots.isEmpty()){
			ICCardSlotState state = slots.get(ICCardSlot.IC1);
			switch (state) {
			case NO_CARD:
				ICallBack.onGetICCardISExist(false);
				return;
			case CARD_INSERTED:
				ICallBack.onGetICCardISExist(true);
				return;
			case CARD_POWERED:
				ICallBack.onGetICCardISExist(true);
				return;
			}
		}
	}
}
