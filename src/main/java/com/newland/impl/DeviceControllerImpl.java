/*
 * Drives one card-payment terminal through a device manager that is shared by every instance:
 * connection, working-key loading, PIN entry, card reading, EMV/contactless transactions,
 * printing, display and device parameters. Calls are expected in order: init, connect,
 * getDeviceInfo, then swipCard, which stores the SwipCallback, then emvTransStart and, after the
 * host replies, emvSecondAuth. The EMV listener reports progress by calling the stored callback's
 * emvTransFunction. It packs field-55 TLV data from the transaction info. It reads a magnetic
 * track under the random bytes that swipCard saved, and takes the PIN through blocking keyboard
 * waits. szStateCode records the outcome of key loading, PIN entry and plain swiping for
 * getStatetCode.
 */
package com.newland.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.newland.controller.DeviceController;
import com.newland.controller.SwipCallback;
import com.newland.eptok.EptokFunction;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DeviceControllerImpl implements DeviceController {

	private static final int PWD_MAX_LEN = 6;
	/**
	 * Random bytes passed to swipCard, kept only when an IC or contactless card is detected, so
	 * that onRequestOnline can build the same WorkingKey(4, random) for its secure track read.
	 */
	private byte[] byteRandom;

	/**
	 * Static, so every instance returned by getInstance talks to the same device and connection,
	 * while the fields below belong to each instance.
	 */
	private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
	private DeviceConnParams connParams;
	private DeviceInfo deviceInfo;
	private EmvTransController emvController;
	/**
	 * Last PIN or keyboard event, set by onRequestOnline or by showCardNo's listener.
	 * dealKeyboardEvent reads it, and a null value is treated as a cancel.
	 */
	private AbstractProcessDeviceEvent keyboardEvent;
	private DeviceLogger logger = DeviceLoggerFactory
			.getLogger(DeviceControllerImpl.class);
	/**
	 * Passed as the transaction type to startEmv and used by onEmvFinished to choose which result
	 * message to report.
	 */
	private int processCode = 0;
	/**
	 * PIN prompt built by emvTransStart from the amount and shown by the PIN pad during
	 * onRequestOnline.
	 */
	private String mDisplayStr;
	private String mCardType;
	/**
	 * Callback stored by swipCard; the EMV listener, dealKeyboardEvent and emvSecondAuth all
	 * report through it, so swipCard must run before them.
	 */
	private SwipCallback syscallback;
	/**
	 * Controller captured in onRequestOnline; emvSecondAuth sends the host response to it, so it
	 * is null until an online request has happened.
	 */
	private EmvTransController syscontroller;
	/**
	 * Status string for getStatetCode: "08" while a working key loads, "07" on a check-value
	 * mismatch, "00" on success, "81" when synchronous PIN entry returns no event, "" after a good
	 * one, and "02" when plain swiping opens a reader other than the swiper.
	 */
	public String szStateCode = "";
	public CardReader syscardReader = null;

	private EptokFunction myCaller = null;

	@Override
	public void SetCurrentCaller(EptokFunction caller) {
		myCaller = caller;
	}

	@Override
	public SwipResult getCurrentSwipResult() {
		return sysSwipResult;
	}

	/**
	 * Result of the last successful magnetic swipe in swipCard; it is reset to null before each
	 * swipe and left null on failure.
	 */
	public SwipResult sysSwipResult = null;

	@Override
	public void init(Context context, String devid, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> connCloseListener) {
		// Only forwards to the shared manager; the params are also kept so connect can attach them
		// to the device afterwards.
		deviceManager.init(context, devid, params, connCloseListener);
		this.connParams = params;
	}

	@Override
	public DeviceConnParams getDeviceConnParams() {
		Device device = deviceManager.getDevice();
		if (device == null) {
			return null;
		}
		// Returns whatever connect stored as the device bundle, so this is null-safe only for the
		// device itself, not for a bundle that was never set.
		return (DeviceConnParams) device.getBundle();
	}

	public static DeviceController getInstance() {
		return new DeviceControllerImpl();
	}

	@Override
	public void connect() throws Exception {
		deviceManager.connect();
		// Storing the params on the device is what lets getDeviceConnParams return them later.
		deviceManager.getDevice().setBundle(connParams);
	}

	@Override
	public void disConnect() {
		deviceManager.disconnect();
	}

	@Override
	public void updateWorkingKey(int index, WorkingKeyType keyType,
			byte[] keyData, byte[] kcv) {
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);
		// Set before loading, so if loadWorkingKey throws, the state stays "08".
		szStateCode = "08";

		byte[] bytes;
		switch (keyType) {
		case DATAENCRYPT:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.DATAENCRYPT, index,
					4, keyData);
			break;
		case PININPUT:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.PININPUT, index, 2,
					keyData);
			break;
		case MAC:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.MAC, index, 3,
					keyData);
			break;
		default:
			throw new DeviceRTException(1009,
					"unknown key type!" + keyType);
		}
		// Only the first three bytes of the returned data are compared with the expected check
		// value. The device result must hold at least 4 bytes and kcv at least 3, or the copy or
		// the comparison throws.
		byte[] kcvreturned = new byte[4];
		System.arraycopy(bytes, 0, kcvreturned, 0, kcvreturned.length);
		if (kcvreturned[0] != kcv[0] || kcvreturned[1] != kcv[1]
				|| kcvreturned[2] != kcv[2]) {
			szStateCode = "07";
			throw new RuntimeException("failed to check kcv!:["
					+ Dump.getHexDump(kcvreturned) + "," + Dump.getHexDump(kcv)
					+ "]");
		}
		szStateCode = "00";
	}

	@Override
	public void updateWorkingKey4me15(int index, WorkingKeyType keyType,
			byte[] keyData, byte[] kcv) {
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);
		// Same state sequence as updateWorkingKey: "08" while loading, "07" when the first three
		// check-value bytes differ, "00" on success.
		szStateCode = "08";

		byte[] bytes;
		switch (keyType) {
		case DATAENCRYPT:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.MAC, index, 4,
					keyData);
			break;
		case PININPUT:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.MAC, index, 2,
					keyData);
			break;
		case MAC:
			bytes = pinInput.loadWorkingKey(WorkingKeyType.MAC, index, 3,
					keyData);
			break;
		default:
			throw new DeviceRTException(1009,
					"unknown key type!" + keyType);
		}
		byte[] kcvreturned = new byte[4];
		System.arraycopy(bytes, 0, kcvreturned, 0, kcvreturned.length);
		if (kcvreturned[0] != kcv[0] || kcvreturned[1] != kcv[1]
				|| kcvreturned[2] != kcv[2]) {
			szStateCode = "07";
			throw new RuntimeException("failed to check kcv!:["
					+ Dump.getHexDump(kcvreturned) + "," + Dump.getHexDump(kcv)
					+ "]");
		}
		szStateCode = "00";
	}

	/**
	 * Blocking PIN entry under working key 2 in master/session mode, using the account hash as the
	 * PIN-block account data. It fills the ten-byte 'F' format and allows 30 seconds; a null event
	 * sets state "81".
	 */
	@Override
	public PinInputEvent startPininput(String cardNo, int maxLen,
			String mDisplayStr) {
		PinInputEvent pininputEv;
		if (cardNo == null) {
			throw new DeviceRTException(1004,
					"acctHash should not be null!");
		}
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);
		byte[] pinFormat = { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' };
		pininputEv = pinInput.startStandardPinInput(
				new WorkingKey(2),
				PinManageType.MKSK /* 主密钥模式 */,
				AccountInputType.USE_ACCT_HASH, cardNo, maxLen, pinFormat,
				true, mDisplayStr, 30, TimeUnit.SECONDS);

		if (pininputEv == null) {
			szStateCode = "81";
		} else {
			szStateCode = "";
		}
		return pininputEv;
	}

	/**
	 * Same PIN-pad setup as the blocking variant, but the result goes to m_pinEvent, and
	 * szStateCode is not touched.
	 */
	@Override
	public void startPininput(String cardNo, int maxLen, String mDisplayStr,
			DeviceEventListener<PinInputEvent> m_pinEvent) {
		if (cardNo == null) {
			throw new DeviceRTException(1004,
					"acctHash should not be null!");
		}
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);
		byte[] pinFormat = { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F' };
		pinInput.startStandardPinInput(new WorkingKey(2),
				PinManageType.MKSK/* 主密钥模式 */, AccountInputType.USE_ACCT_HASH,
				cardNo, maxLen,
				pinFormat, true, mDisplayStr, 30,
				TimeUnit.SECONDS, m_pinEvent);

	}

	@Override
	public void showMessage(String message) {
		LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
				ModuleType.COMMON_LCD);
		if (null != lcd)
			lcd.draw(message);
	}

	@Override
	public void clearScreen() {
		LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
				ModuleType.COMMON_LCD);
		if (null != lcd)
			lcd.clearScreen();
	}

	/**
	 * Builds the online field-55 TLV from the EMV transaction info. The authorised and other
	 * amounts are left-padded with zeros to 12 digits: "100" becomes "000000000100". An amount
	 * longer than 12 digits makes the pad length negative, and new String then throws an index
	 * exception.
	 */
	private byte[] packField55(EmvTransInfo emvTransInfo) {

		byte[] transactionType = new byte[1];
		char[] zeroc = { '0', '0', '0', '0', '0', '0', '0', '0', '0', '0',
				'0', '0', };
		String transAmount;
		String otherAmount;
		// 将TransactionType转换成byte
		int tranTmp = emvTransInfo.getTransactionType();
		// Keeps only the low byte of the transaction type for tag 9C; for example, 0x131 becomes
		// 0x31.
		int ttmp = tranTmp % 256;
		transactionType[0] = (byte) ttmp;

		// 对transAmount进行补位,补齐到12位
		int authPadLen = 12 - emvTransInfo.getAmountAuthorisedNumeric().length();
		transAmount = new String(zeroc, 0, authPadLen);
		String amountlAuth = transAmount.concat(emvTransInfo
				.getAmountAuthorisedNumeric());

		// 对otherAmount进行补位,补齐到12位
		int otherPadLen = 12 - emvTransInfo.getAmountOtherNumeric().length();
		otherAmount = new String(zeroc, 0, otherPadLen);
		String amountOther = otherAmount.concat(emvTransInfo
				.getAmountOtherNumeric());

		byte[] cid = new byte[1];
		cid[0] = emvTransInfo.getCryptogramInformationData();

		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		tlvPackage.append(0x9F26, emvTransInfo.getAppCryptogram()); // AC应用密文

		tlvPackage.append(0x9F27, cid); // cid密文信息
		tlvPackage.append(0x9F10, emvTransInfo.getIssuerApplicationData()); // 发卡行应用数据
		tlvPackage.append(0x9F37, emvTransInfo.getUnpredictableNumber()); // 不可预知数
		tlvPackage.append(0x9F36, emvTransInfo.getAppTransactionCounter()); // 应用交易计数器
		tlvPackage.append(0x0095, emvTransInfo.getTerminalVerificationResults()); // 终端验证结果
		tlvPackage.append(0x009A, emvTransInfo.getTransactionDate()); // 终端交易日期
		tlvPackage.append(0x009C, transactionType); // 终端交易类型
		tlvPackage.append(0x9F02, amountlAuth); // 授权金额
		tlvPackage.append(0x5F2A, emvTransInfo.getTransactionCurrencyCode());// 交易货币代码

		tlvPackage.append(0x0082, emvTransInfo.getApplicationInterchangeProfile());// 应用交互特征

		tlvPackage.append(0x9F1A, emvTransInfo.getTerminalCountryCode());// 终端国家代码
		tlvPackage.append(0x9F03, amountOther);// 金额其它

		tlvPackage.append(0x9F33, emvTransInfo.getTerminal_capabilities());// 终端能力

		// These tags are appended only when the data is present and non-empty, so their absence
		// simply shortens the package.
		if (emvTransInfo.getCvmRslt() != null
				&& emvTransInfo.getCvmRslt().length > 0)
			tlvPackage.append(0x9F34, emvTransInfo.getCvmRslt());// 持卡人验证方法结果

		if (emvTransInfo.getTerminalType().length() > 0) // 终端类型
			tlvPackage.append(0x9F35, emvTransInfo.getTerminalType());

		if (emvTransInfo.getInterface_device_serial_number().length() > 0)
			tlvPackage
					.append(0x9F1E, ISOUtils.hexString(emvTransInfo
							.getInterface_device_serial_number().getBytes()));// 接口设备(IFD)序列号

		if (emvTransInfo.getDedicatedFileName() != null
				&& emvTransInfo.getDedicatedFileName().length > 0)
			tlvPackage.append(0x0084, emvTransInfo.getDedicatedFileName());// 专用文件名称

		if (emvTransInfo.getAppVersionNumberTerminal() != null
				&& emvTransInfo.getAppVersionNumberTerminal().length > 0)
			tlvPackage.append(0x9F09,
					emvTransInfo.getAppVersionNumberTerminal());// 应用程序版本号

		if (emvTransInfo.getTransactionSequenceCounter() != null
				&& emvTransInfo.getTransactionSequenceCounter().length > 0)
			tlvPackage.append(0x9F41,
					emvTransInfo.getTransactionSequenceCounter());// 交易序列计数器

		if (emvTransInfo.getCardProductIdatification() != null
				&& emvTransInfo.getCardProductIdatification().length > 0)
			tlvPackage.append(0x9F63,
					emvTransInfo.getCardProductIdatification());// 卡产品编号
		return tlvPackage.pack();
	}

	/**
	 * Builds the smaller TLV set reported after issuer scripts ran; onEmvFinished uses it only
	 * when the status information shows script processing.
	 */
	private byte[] packScrip55(EmvTransInfo emvTransInfo) {

		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		tlvPackage
				.append(0x9F33, emvTransInfo.getTerminal_capabilities());// 终端能力
		tlvPackage.append(0x0095, emvTransInfo.getTerminalVerificationResults()); // 终端验证结果
		tlvPackage.append(0x9F37, emvTransInfo.getUnpredictableNumber()); // 不可预知数
		if (emvTransInfo.getInterface_device_serial_number().length() > 0)
			tlvPackage
					.append(0x9F1E, ISOUtils.hexString(emvTransInfo
							.getInterface_device_serial_number().getBytes()));// 接口设备(IFD)序列号
		tlvPackage.append(0x9F10, emvTransInfo.getIssuerApplicationData()); // 发卡行应用数据

		tlvPackage.append(0x9F26, emvTransInfo.getAppCryptogram()); // AC应用密文

		tlvPackage.append(0x9F36, emvTransInfo.getAppTransactionCounter()); // 应用交易计数器
		tlvPackage.append(0x0082, emvTransInfo.getApplicationInterchangeProfile());// 应用交互特征
		tlvPackage.append(0xDF31, emvTransInfo.getScriptExecuteRslt());// 脚本结果
		tlvPackage.append(0x9F1A, emvTransInfo.getTerminalCountryCode());// 终端国家代码

		tlvPackage.append(0x009A, emvTransInfo.getTransactionDate()); // 终端交易日期

		return tlvPackage.pack();
	}

	/**
	 * Builds a new listener for each emvTransStart. Only the online, fallback, error and finished
	 * callbacks act; selection, confirmation and PIN requests just log.
	 */
	private EmvControllerListener emvControllerListener() {
		return new EmvControllerListener() {

			@Override
			public void onRequestTransferConfirm(EmvTransController controller,
					EmvTransInfo emvTransInfo) throws Exception {
				Log.d("test", "onRequestTransferConfirm");
			}

			@Override
			public void onRequestSelectApplication(
					EmvTransController controller, EmvTransInfo emvTransInfo)
					throws Exception {
				Log.d("test", "onRequestSelectApplication");
			}

			@Override
			public void onRequestPinEntry(EmvTransController controller,
					EmvTransInfo emvTransInfo) throws Exception {
				Log.d("test", "onRequestPinEntry");
			}

			@Override
			public void onRequestOnline(EmvTransController controller,
					final EmvTransInfo emvTransInfo) throws Exception {
				Log.d("test", "onRequestOnline");
				syscontroller = controller;
				// Runs for IC cards from the EMV kernel and for contactless cards, which
				// emvTransStart calls directly after the contactless module returns.
				byte[] field55 = packField55(emvTransInfo);
				if (field55 == null) {
					emvStop();
					syscallback.emvTransFunction(0, 1, "", "", "", "55域数据非法",
							"", null, "");
					return;
				}
				char[] zeroc = { '0', '0', '0' };
				String szSerialNo = "";
				// Left-pads the card sequence number to three digits, so "1" becomes "001"; a
				// number longer than three characters makes the count negative and throws.
				szSerialNo = new String(zeroc, 0, 3
						- emvTransInfo.getCardSequenceNumber()
								.length());
				szSerialNo += emvTransInfo.getCardSequenceNumber();
				Swiper swiper = (Swiper) deviceManager.getDevice()
						.getStandardModule(ModuleType.COMMON_SWIPER);
				// Reads the second track from the chip under WorkingKey(4, byteRandom), so
				// byteRandom must already have been set by swipCard.
				SwipResult swipResult = swiper
						.readSimposResult(
								new SwiperReadModel[] { SwiperReadModel.READ_IC_SECOND_TRACK, },
								TrackSecurityPaddingType.STANDARD_MODEL,
								new WorkingKey(4,
										byteRandom), "BY_EPTOK_MODEL", null,
								null);
				byte[] data = null;
				byte[] ksn = null;
				String ksnHex = "";
				String secondTrack = "";
				if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
					controller.cancelEmv(); // 停止执行emv流程;
					return; // 读取磁道失败
				}
				if (null != (data = swipResult.getSecondTrackData())) {
					secondTrack = new String(data, "GB2312");
				}
				if (null != (ksn = swipResult.getKsn())) {
					// Only the first 8 KSN bytes are kept, which gives a 16-character hex string.
					byte[] OrginKsn = new byte[8];
					System.arraycopy(ksn, 0, OrginKsn, 0, 8);
					ksnHex = ISOUtils.hexString(OrginKsn);
				}

				// 显示卡号
				if (!showCardNo(emvTransInfo.getCardNo())) {
					if (controller != null)
						controller.cancelEmv(); // 停止执行emv流程
					return;
				}

				PinInput pinInput = (PinInput) deviceManager.getDevice()
						.getStandardModule(ModuleType.COMMON_PININPUT);
				byte[] pinFormat = { 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F',
						'F', 'F' };
				// The PIN is tied to the account hash from this chip-track read, with a 6-digit
				// maximum and the amount prompt from emvTransStart.
				PinInputEvent pininputEv = pinInput.startStandardPinInput(
						new WorkingKey(2),
						PinManageType.MKSK /* 主密钥模式 */,
						AccountInputType.USE_ACCT_HASH, swipResult
								.getAccount().getAcctHashId(), 6, pinFormat,
						true, mDisplayStr, 30, TimeUnit.SECONDS);
				keyboardEvent = pininputEv;
				if (!dealKeyboardEvent()) {
					if (controller != null)
						controller.cancelEmv(); // 停止执行emv流程
					return;
				}
				byte[] lPin = pininputEv.getEncrypPin();
				String pincode = ISOUtils.hexString(lPin);
				String validate = swipResult.getValidDate();

				// An all-zero encrypted block is reported as sixteen 'F' characters instead.
				if ("0000000000000000".equals(pincode)) {
					pincode = "FFFFFFFFFFFFFFFF";
				}

				// Success hands the track, PIN block, KSN, card number, sequence number, field 55
				// and expiry date to the caller, who then goes online and later calls
				// emvSecondAuth.
				syscallback.emvTransFunction(0, 0, secondTrack, pincode, ksnHex,
						emvTransInfo.getCardNo(), szSerialNo, field55,
						validate);
				syscontroller = controller;
			}

			@Override
			public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
				Log.d("test", "onFallback");
				syscallback.emvTransFunction(0, 1, "", "", "", "交易失败", "",
						null, "");
			}

			@Override
			public void onError(EmvTransController controller, Exception e) {
				e.printStackTrace();
				Log.d("test", "onError");
				// Processing code 0xFC is reported with code 14 and the message "cancel
				// operation"; every other error is reported as a failed transaction with code 1.
				if (e instanceof ProcessEmvStepException) {

					ProcessEmvStepException eTemp = (ProcessEmvStepException) e;
					if (eTemp.getProcessingCode() == 0xFC) {
						syscallback.emvTransFunction(0, 14, "", "", "", "取消操作",
								"", null, "");
					} else {
						syscallback.emvTransFunction(0, 1, "", "", "", "交易失败",
								"", null, "");
					}
				} else {
					syscallback.emvTransFunction(0, 1, "", "", "", "交易失败", "",
							null, "");
				}
			}

			// On the error paths the message goes in the sixth callback argument, where the
			// success path in onRequestOnline places the card number.
			@Override
			public void onEmvFinished(boolean arg0, EmvTransInfo arg1)
					throws Exception {
				byte[] empty = new byte[] {};
				if (arg0) {
					switch (processCode) {
					case 0:
						Log.d("test", "onEmvFinished" + processCode);
						arg1.getScriptExecuteRslt();

						byte[] field55 = packField55(arg1);
						byte[] transaction_status_information = arg1
								.getTransaction_status_information();
						String szData55 = "";
						// The script TLV is added only when the two-byte transaction status
						// information has bit 0x04 of its first byte set; otherwise szData55 stays
						// empty.
						if (transaction_status_information != null
								&& transaction_status_information.length == 2
								&& (transaction_status_information[0] & 0x04) != 0) {
							byte[] script55 = packScrip55(arg1);
							szData55 = ISOUtils.hexString(script55);
						}
						syscallback.emvTransFunction(1, 0, "", "", "",
								"交易成功", szData55, field55, "");
						break;
					// Code 0x19 is reported as "original transaction not found".
					case 0x19:
						syscallback.emvTransFunction(1, 1, "", "", "",
								"没找到原交易", "", empty, "");
						Log.d("test", "onEmvFinished" + processCode);
						break;
					default:
						syscallback.emvTransFunction(1, 1, "", "", "",
								"交易失败", "", empty, "");
						Log.d("test", "onEmvFinished" + processCode);
						break;
					}
				} else {
					// 根据TVR值区分交易状态
					byte[] tvr = arg1.getTerminalVerificationResults();
					Log.d("test", ISOUtils.hexString(tvr));
					// When the kernel does not finish with success, a missing TVR or one that is
					// not 5 bytes gives code 1. Otherwise bit 0x08 of the third TVR byte selects
					// code 14, and any other TVR gives code 1.
					if (tvr == null || tvr.length != 5) {

						syscallback.emvTransFunction(1, 1, "", "", "",
								"交易失败", "", null, "");
					} else {
						if ((tvr[2] & 0x08) != 0) {
							syscallback.emvTransFunction(1, 14, "", "", "",
									"交易失败", "", null, "");
						} else {
							syscallback.emvTransFunction(1, 1, "", "", "",
									"交易失败", "", null, "");
						}
					}
				}
			}
		};
	}

	/**
	 * Turns keyboardEvent into a go/no-go decision and reports every no-go through the callback.
	 * Null or a user cancel gives (0, 14, "cancel operation"). A timeout gives (1, 14,
	 * "transaction timeout"), and any other failure gives (1, 14, "transaction failed").
	 */
	private boolean dealKeyboardEvent() {
		if (keyboardEvent == null || keyboardEvent.isUserCanceled()) {
			syscallback
					.emvTransFunction(0, 14, "", "", "", "取消操作", "", null, "");
			return false;
		}
		if (keyboardEvent.isSuccess()) {
			return true;
		}
		Throwable e = keyboardEvent.getException();
		if (e != null && e instanceof ProcessTimeoutException) {

			syscallback.emvTransFunction(1, 14, "", "", "", "交易超时", "", null,
					"");
		} else {
			syscallback
					.emvTransFunction(1, 14, "", "", "", "交易失败", "", null, "");
		}
		return false;
	}

	@Override
	public boolean isNewDevice() {
		if (deviceInfo != null) {
			String appVersion = deviceInfo.getAppVer();
			String szsn = deviceInfo.getSN();
			if (appVersion != null && appVersion.startsWith("ALBEZA"))
				return true;
			else if (szsn != null && szsn.startsWith("Q0")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Blocks the calling thread until the keyboard listener delivers an event, then lets
	 * dealKeyboardEvent judge it. Devices that isNewDevice rejects skip the prompt and return
	 * true.
	 */
	private boolean showCardNo(String cardNo) {
		Log.d("test", "appVersion : " + deviceInfo.getAppVer());
		// Cleared so that the wait loop below only ends on this prompt's own event, not on an
		// older PIN event.
		keyboardEvent = null;
		if (isNewDevice()) {
			String showdata = "";
			boolean bz = deviceInfo.getSN().startsWith("Q0");
			if (bz) {
				// "Q0" devices show a masked number: "1234567890123456" becomes "123456****3456".
				// The card number needs at least 6 characters here.
				String firstnum = cardNo.substring(0, 6);
				String lastnum = cardNo.substring(cardNo.length() - 4);
				showdata = firstnum + "****" + lastnum + "\n[取消]    [确认]";
			} else {

				showdata = cardNo + "\n\n" + "[取消]         [确认]";
			}
			final Object lock = new Object();
			KeyBoard keyBoard = (KeyBoard) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_KEYBOARD);
			keyBoard.readString(DispType.NORMAL, "卡号", showdata, 0, 0, 30,
					TimeUnit.SECONDS,
					new DeviceEventListener<KeyBoardReadingEvent<String>>() {

						@Override
						public void onEvent(
								KeyBoardReadingEvent<String> arg0,
								Handler arg1) {
							synchronized (lock) {
								keyboardEvent = arg0;
								lock.notify();
							}
						}

						@Override
						@Deprecated
						public Handler getUIHandler() {
							return null;
						}
					});
			try {
				synchronized (lock) {
					// The loop, rather than a single wait, guards against an event that arrives
					// before the wait starts and against spurious wake-ups. An interrupt ends the
					// wait with keyboardEvent possibly still null, which dealKeyboardEvent reports
					// as a cancel.
					while (keyboardEvent == null) {
						lock.wait();
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!dealKeyboardEvent()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the card reader for swipe, insert or tap and reports through SwipResultFunction. A
	 * user cancel and an empty reader list give 4, a null list gives 3, a swipe gives 0, an IC
	 * card 1 and contactless 2. An exception here, including an unknown module, gives 99.
	 */
	@Override
	public void swipCard(String swipCardDisplayStr, byte[] random, long timeout,
			TimeUnit timeUnit, final SwipCallback callback) {
		syscardReader = (CardReader) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_CARDREADER);

		// 要求刷卡
		new WorkingKey(0, random);
		Log.d("test", "openCardReader");
		syscallback = callback;

		syscardReader.openCardReader(new OpenCardType[] {
				OpenCardType.SWIPER /* 请求刷卡 */,
				OpenCardType.ICCARD /* 请求插入IC卡获取IC卡卡号 */,
				OpenCardType.NCCARD /* 请求接触非接IC卡获取卡号 */,
		}, timeout, timeUnit, swipCardDisplayStr, CardRule.UN_ALLOW_LOWER, new DeviceEventListener<OpenCardReaderEvent>() {

			@Override
			public void onEvent(OpenCardReaderEvent openCardReaderEvent,
					Handler handler) {

				Log.d("test", "opencardReader onEvent start");

				try {
					if (openCardReaderEvent.isUserCanceled()) {
						Log.d("test", "sUserCanceled");
						syscardReader.closeCardReader();
						callback.SwipResultFunction(4/* 用户取消 */);

					} else {
						ModuleType[] moduleType = openCardReaderEvent
								.getOpenedCardReaders();
						if (moduleType == null)
						{
							Log.d("test", "moduleType == null");
							syscardReader.closeCardReader();
							callback.SwipResultFunction(3);
						} else if (moduleType.length == 0) {
							// 没有打开任何读卡模块
							Log.d("test", "moduleType.length = 0");
							syscardReader.closeCardReader();
							callback.SwipResultFunction(4);
						} else {
							for (ModuleType mType : moduleType) {
								Log.d("moduleType", mType + "("
										+ mType.toString() + ")");
								if (mType == ModuleType.COMMON_SWIPER) { // 磁条卡
									Log.d("test", "swripCard ---begin");
									sysSwipResult = null;
									Swiper s = (Swiper) deviceManager
											.getDevice().getStandardModule(
													ModuleType.COMMON_SWIPER);
									// Reads tracks two and three under WorkingKey(4, random); a
									// failed read still reports 0, but with sysSwipResult left
									// null.
									SwipResult swipResult = getSwipResult(s, 4,
											random, "BY_EPTOK_MODEL");
									if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
										Log.d("test", "swripCard ---succ");
										sysSwipResult = swipResult;
										String showdata = sysSwipResult
												.getAccount().getAcctNo();
										// If the card-number confirmation fails, no swipe result
										// code is sent, because dealKeyboardEvent has already
										// reported through emvTransFunction.
										if (!showCardNo(showdata)) {
											return;
										}
									} else {
										sysSwipResult = null;
									}
									syscallback.SwipResultFunction(0); // 磁条卡
								} else if (mType == ModuleType.COMMON_ICCARD) {
									syscallback.SwipResultFunction(1); // ic卡
									byteRandom = random;
								} else if (mType == ModuleType.COMMON_NCCARD
										|| mType == ModuleType.COMMON_RFCARD) {
									syscallback.SwipResultFunction(2); // 非接卡
									byteRandom = random;
								} else {
									throw new Exception("unknown module type: "
											+ mType);
								}
							}
						}
					}
					Log.d("test", "opencardReader onEvent end");
				} catch (Exception e) {
					syscallback.SwipResultFunction(99); // 其它异常，请重刷卡/插卡

					Log.d("test", "SweipCardFail");
					e.printStackTrace();
				}
			}

			@Override
			public Handler getUIHandler() {
				return null;
			}
		});
	}

	/**
	 * "ICCard" starts the EMV kernel with the listener, and "RFCard" runs contactless processing
	 * and feeds its result to onRequestOnline. Any other cardType does nothing.
	 */
	@Override
	public void emvTransStart(String arqc, String amount, String cardType,
			int start) {
		mCardType = cardType;
		EmvModule emvModule = (EmvModule) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_EMV);
		BigDecimal bAmount = new BigDecimal("0");
		// An amount such as "12.50" gives the prompt "金额:12.50元\n请输入密码:" and a BigDecimal of
		// 12.50; an empty string or "0" gives amount zero and a bare PIN prompt.
		if (amount.length() > 0 && !amount.equals("0")) {
			mDisplayStr = "金额:" + amount + "元" + "\n请输入密码:";
			bAmount = new BigDecimal(amount);
		} else {
			mDisplayStr = "请输入密码";
		}
		EmvControllerListener listener = emvControllerListener();

		switch (cardType) {
		case "ICCard":
			emvController = emvModule.getEmvTransController(listener);
			emvController.startEmv(processCode, 1,
					bAmount, true);
			break;
		case "RFCard":

			QPBOCModule m = (QPBOCModule) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_QPBOC);

			try {
				// The start argument is passed as the timeout, in seconds.
				EmvTransInfo emvTransInfo = m.startQPBOC(bAmount, start,
						TimeUnit.SECONDS);
				// The controller passed here is whatever emvController holds from an earlier IC
				// transaction, because this path does not create one.
				listener.onRequestOnline(emvController, emvTransInfo);

			} catch (Exception e) {
				e.printStackTrace();
				listener.onError(emvController, e);
			}
			break;
		}

	}

	/**
	 * Secure read of tracks two and three; type is the working-key index used with the random
	 * bytes.
	 */
	private SwipResult getSwipResult(Swiper swiper, int type, byte[] random,
			String workingCode) {
		return swiper
				.readSimposResult(
						new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK,
								SwiperReadModel.READ_THIRD_TRACK, },
						TrackSecurityPaddingType.STANDARD_MODEL, new WorkingKey(
								type, random), workingCode, null, null);
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		// Caches the info so that isNewDevice and showCardNo can decide on prompts later.
		deviceInfo = deviceManager.getDevice().getDeviceInfo();
		return deviceInfo;
	}

	@Override
	public void reset() {
		deviceManager.getDevice().reset();
	}

	@Override
	public void destroy() {
		deviceManager.destroy();
	}

	@Override
	public DeviceManager.DeviceConnState getDeviceConnState() {
		return deviceManager.getDeviceConnState();
	}

	@Override
	public void setParam(int key, byte[] value) {
		TLVPackage m = ISOUtils.newTlvPackage();
		m.append(key, value);
		deviceManager.getDevice().setDeviceParams(m);
	}

	@Override
	public byte[] getParam(int key) {
		// The key may carry a 0xFF marker byte, which getOrginTag strips to find the real tag in
		// the returned package.
		return deviceManager.getDevice().getDeviceParams(key)
				.getValue(getOrginTag(key));
	}

	@Override
	public void printBitMap(int type, Bitmap bitmap) {
		Printer printer = (Printer) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PRINTER);
		printer.init();
		printer.print(type, bitmap, 30, TimeUnit.SECONDS);
	}

	@Override
	public PrinterStatus getPrintStatus() {

		Printer printer = (Printer) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PRINTER);

		return printer.getStatus();
	}

	@Override
	public void printString(String str) {
		Printer printer = (Printer) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PRINTER);
		printer.init();
		printer.print(str, 30, TimeUnit.SECONDS);
	}

	@Override
	public byte[] encrypt(WorkingKey key, byte[] data) {
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);

		// Single ECB encryption; the eight zero bytes are passed for the IV argument.
		return pinInput.encrypt(key, EncryptType.ECB, data,
				new byte[8]);
	}

	@Override
	public MacResult caculateMac(WorkingKey key, byte[] data) {
		PinInput pinInput = (PinInput) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);

		return pinInput.calcMacWithKsn(MacAlgorithm.MAC_ECB,
				PinManageType.FIXED, key, data);
	}

	@Override
	public String inputPlainPwd(String title, String displayMsg, int maxLen,
			int minLen, long timeout) throws InterruptedException {
		KeyBoard keyboard = (KeyBoard) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_KEYBOARD);
		EventHolder<KeyBoardReadingEvent<String>> h = new EventHolder<KeyBoardReadingEvent<String>>();
		keyboard.readPwd(DispType.NORMAL, title, displayMsg, maxLen, minLen,
				(int) timeout, TimeUnit.SECONDS, h);
		try {
			h.startWait();
		} catch (InterruptedException e) {
			keyboard.cancelLastReading();
			throw e;
		} finally {
			clearScreen();
		}
		KeyBoardReadingEvent<String> ev = h.event;
		if (ev == null) {
			return null;
		} else {
			return ev.getRslt();
		}

	}

	@Override
	public void addAid(byte[] data) {

		EmvModule emvModule = (EmvModule) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_EMV); // emv模块

		TLVPackage pack = ISOUtils.newTlvPackage();
		// The AID is configured from a TLV blob. For single-byte settings only the first byte of
		// the value is used.
		pack.unpack(data);

		AIDConfig mAidConfig = new AIDConfig();
		mAidConfig.setAid(pack.getValue(0x9F06));
		byte[] temp = pack.getValue(0xDF01);
		// When DF01 is absent, the selection indicator defaults to 1, and the DF16/DF17
		// percentages below default to 0.
		if (temp != null) {
			Log.d("test", "-----SelectInicator----");
			mAidConfig.setAppSelectIndicator((int) temp[0]);
		} else {

			mAidConfig.setAppSelectIndicator(1);
		}
		mAidConfig.setAppVersionNumberTerminal(pack.getValue(0x9F08));
		mAidConfig.setTacDefault(pack.getValue(0xDF11));
		mAidConfig.setTacOnLine(pack.getValue(0xDF12));
		mAidConfig.setTacDenial(pack.getValue(0xDF13));
		mAidConfig.setTerminalFloorLimit(pack.getValue(0x9F1B));
		mAidConfig
				.setThresholdValueForBiasedRandomSelection(pack
						.getValue(0xDF15));
		temp = pack.getValue(0xDF16);
		if (temp != null) {
			mAidConfig.setMaxTargetPercentageForBiasedRandomSelection((int) temp[0]);
		} else {
			mAidConfig.setMaxTargetPercentageForBiasedRandomSelection(0);
		}
		temp = pack.getValue(0xDF17);
		if (temp != null) {
			mAidConfig.setTargetPercentageForRandomSelection((int) temp[0]);
		} else {
			mAidConfig.setTargetPercentageForRandomSelection(0);
		}
		mAidConfig
				.setDefaultDDOL(pack.getValue(0xDF14));
		// These settings are fixed rather than read from the data: online PIN capability 1, EC
		// capability 0 and core config type 1.
		mAidConfig.setOnLinePinCapability(1);
		mAidConfig.setEcTransLimit(pack.getValue(0x9F7B));
		mAidConfig
				.setNciccOffLineFloorLimit(pack.getValue(0xDF19));
		mAidConfig.setNciccTransLimit(pack.getValue(0xDF20));
		mAidConfig.setNciccCVMLimit(pack.getValue(0xDF21));
		mAidConfig.setEcCapability(0);
		mAidConfig.setCoreConfigType(1);
		try {
			emvModule.addAID(mAidConfig);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("failed to add aid", e);
		}
	}

	@Override
	public void addCapk(byte[] rid, byte[] index, byte[] checkValue,
			byte[] expDate, String noFiled, int CAPKLength) {
		EmvModule emvModule = (EmvModule) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_EMV); // emv模块
		// The two 1 arguments are passed unchanged to the key constructor; any failure to store
		// the key is rethrown unchecked.
		CAPublicKey mCAPublicKey = new CAPublicKey(CAPKLength, 1, 1, index,
				expDate, checkValue, noFiled);
		try {
			emvModule.addCAPublicKey(rid, mCAPublicKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("failed to add capk", e);
		}
	}

	@Override
	public void showMessageWithinTime(String message, int dispTime) {

		LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
				ModuleType.COMMON_LCD);
		if (null != lcd)
			lcd.drawWithinTime(message, dispTime);
	}

	/**
	 * Blocking swipe that accepts only the magnetic reader and returns plain track data. It
	 * returns null on cancel or when no reader opened, and throws on any other reader or a failed
	 * swipe. The finally block closes the reader on every path.
	 */
	@Override
	public SwipResult swipCardForPlain(String prompt, long timeout,
			TimeUnit timeUnit) {
		CardReader cardread = (CardReader) deviceManager
				.getDevice().getStandardModule(
						ModuleType.COMMON_CARDREADER);
		if (cardread == null) {
			throw new DeviceRTException(1003,
					"not support read card!");
		}
		SwipResult rslt = null;
		try {
			EventHolder<OpenCardReaderEvent> h = new EventHolder<OpenCardReaderEvent>();
			cardread.openCardReader(prompt,
					new ModuleType[] { ModuleType.COMMON_SWIPER }, timeout,
					timeUnit, h);
			try {
				h.startWait(); // 阻塞等待
			} catch (InterruptedException e) {
				// An interrupt cancels the read, and the code then goes on with whatever event the
				// holder has.
				cardread.cancelCardRead();
			} finally {
				clearScreen();
			}
			OpenCardReaderEvent openCardReaderEvent = h.event;
			openCardReaderEvent = preEvent(openCardReaderEvent,
					1003);
			if (openCardReaderEvent == null) {
				// cancel
				return null;
			}
			final ModuleType[] readModules = openCardReaderEvent
					.getOpenedCardReaders();
			if (readModules == null || readModules.length <= 0) {
				logger.info("start cardreader,but return is none!may user canceled?");
				return null;
			}

			// More than one opened reader is rejected, even though only the swiper was requested.
			if (readModules.length > 1) {
				logger.warn("should return only one type of cardread action!but is "
						+ readModules.length);
				throw new DeviceRTException(1003,
						"should return only one type of cardread action!but is "
								+ readModules.length);
			}
			ModuleType readType = readModules[0];
			switch (readType) {
			case COMMON_SWIPER:
				break;
			default:
				szStateCode = "02";
				throw new DeviceRTException(1003,
						"not support cardreader module:" + readModules[0]);
			}

			Swiper swiper = (Swiper) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_SWIPER);
			rslt = swiper
					.readPlainResult(new SwiperReadModel[] {
							SwiperReadModel.READ_SECOND_TRACK,
							SwiperReadModel.READ_THIRD_TRACK, });
			if (rslt.getRsltType() != SwipResultType.SUCCESS) {
				throw new DeviceRTException(1003,
						"swip failed:" + rslt.getRsltType());
			}

		} finally {
			cardread.closeCardReader();
		}
		return rslt;
	}

	/**
	 * Normalises an event: success returns it and a user cancel returns null. A failure with no
	 * exception becomes code -100, a runtime exception is rethrown as it is, and a checked one is
	 * wrapped with code 1003.
	 */
	private <T extends AbstractProcessDeviceEvent> T preEvent(T dev,
			int defaultExCode) {
		if (!dev.isSuccess()) {
			if (dev.isUserCanceled()) {
				return null;
			} else if (dev.getException() == null) {
				throw new DeviceRTException(-100,
						"unknown exception!defaultExCode:" + defaultExCode);
			} else if (dev.getException() instanceof RuntimeException) {
				throw (RuntimeException) dev.getException();
			} else {
				throw new DeviceRTException(1003,
						"open card reader meet error!", dev.getException());
			}
		} else {
			return dev;
		}
	}

	@Override
	public String getStatetCode() {
		return szStateCode;
	}

	/**
	 * Searches a flat TLV byte stream for a tag and returns its value, or an empty array if the
	 * tag is absent. A first tag byte whose low nibble is 0xF takes a second tag byte. A length
	 * byte with bit 0x80 set is followed by as many length bytes as its low nibble says, up to 3.
	 * For example, 0x81 0xFF gives a length of 255.
	 */
	private byte[] getByteByTag(byte[] tag, byte[] backFullData) {
		byte[] value = new byte[0];
		byte[] btag = new byte[2];
		byte[] blen = new byte[3];
		int ilen = 0;
		int len = backFullData.length;
		int pos = 0;

		while (pos < len) {
			btag[0] = backFullData[pos++];
			if ((btag[0] & 0x0f) == 0x0f) {
				if (pos >= len) {
					throw new IllegalArgumentException("truncated tlv tag");
				}
				btag[1] = backFullData[pos++];

			}

			else

				btag[1] = 0;
			if (pos >= len) {
				throw new IllegalArgumentException("truncated tlv length");
			}
			blen[0] = backFullData[pos++];
			if ((blen[0] & (byte) 0x80) != 0) {
				int tempLen = blen[0] & 0xf;
				if (tempLen > blen.length || tempLen > len - pos) {
					throw new IllegalArgumentException("invalid tlv length");
				}
				ilen = 0;
				for (int i = 0; i < tempLen; i++) {

					blen[i] = backFullData[pos++];
					Log.d("test", ISOUtils.hexString(blen));
					ilen = ilen * 0x100 + (blen[i] & 0xff);
				}
			} else
				ilen = blen[0] & 0xff;
			// The checks on truncation and length keep the copy inside the buffer; bad input
			// throws IllegalArgumentException, which emvSecondAuth reports as a
			// second-authorization error.
			if (ilen < 0 || ilen > len - pos) {
				throw new IllegalArgumentException("invalid tlv length");
			}
			byte[] datafield = new byte[ilen];
			System.arraycopy(backFullData, pos, datafield, 0, datafield.length);
			pos += datafield.length;

			// A one-byte search tag is compared only with the first tag byte, so 0x91 matches only
			// where the first tag byte is 0x91.
			if (tag.length == 2) {
				if (btag[0] == tag[0] && btag[1] == tag[1]) {
					return datafield;
				}
			} else {
				if (btag[0] == tag[0]) {
					return datafield;
				}
			}
		}
		return value;
	}

	@Override
	public void emvSecondAuth(String respcode) {
		SecondIssuanceRequest second = new SecondIssuanceRequest();
		try {
			if (respcode.length() >= 2) {
				if (respcode.length() == 2)
					second.setAuthorisationResponseCode(respcode);
				else {
					byte[] backFullData = ISOUtils.hex2byte(respcode);
					byte[] issuerAuthData = getByteByTag(new byte[] { (byte) 0x91 }, backFullData);
					byte[] issuerScriptTemplate1 = getByteByTag(
							new byte[] { (byte) 0x71 }, backFullData);
					byte[] issuerScriptTemplate2 = getByteByTag(
							new byte[] { (byte) 0x72 }, backFullData);
					byte[] ResponseCode = new byte[2];
					if (issuerAuthData.length >= 10) {
						System.arraycopy(issuerAuthData, 8, ResponseCode, 0, 2);
						second.setAuthorisationResponseCode(new String(ResponseCode,
								"GB2312"));
					}

					if (issuerAuthData != null && issuerAuthData.length > 0) {
						byte[] IssuerAuthenticationData = new byte[issuerAuthData.length - 2];
						System.arraycopy(issuerAuthData, 0,
								IssuerAuthenticationData, 0,
								issuerAuthData.length - 2);
						second.setIssuerAuthenticationData(IssuerAuthenticationData);
					}
					if (issuerScriptTemplate1 != null
							&& issuerScriptTemplate1.length > 0)
						second.setIssuerScriptTemplate1(issuerScriptTemplate1);
					if (issuerScriptTemplate2 != null
							&& issuerScriptTemplate2.length > 0)
						second.setIssuerScriptTemplate2(issuerScriptTemplate2);
				}
				// Requires syscontroller from onRequestOnline; any exception, including one from
				// parsing, is reported as "second authorization error".
				syscontroller.secondIssuance(second);
			} else {

				syscallback.emvTransFunction(1, 1, "", "", "", "返回码错误", "",
						null, "");
			}
		} catch (Exception e) {
			syscallback.emvTransFunction(1, 1, "", "", "", "二次授权异常", "",
					null, "");
		}
	}

	@Override
	public void emvStop() {
		if (emvController != null) {
			emvController.cancelEmv();
		}
	}

	@Override
	public void generateQRCode(int timeout, String data) throws Exception {
		// Connects before showing the QR code, which the swiper module displays.
		deviceManager.connect();
		Swiper swiper = (Swiper) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_SWIPER);
		swiper.showQRCode(data, "请扫描二维码", (byte) 1, timeout);

	}

	@Override
	public Date getDeviceDate() {
		return deviceManager.getDevice().getDeviceDate();
	}

	@Override
	public void setDeviceDate(Date date) {
		deviceManager.getDevice().setDeviceDate(date);
	}

	/**
	 * Strips a 0xFF marker from a parameter key: 0xFF9F06 becomes 0x9F06 and 0xFF95 becomes 0x95.
	 * A key whose second byte is not 0xFF, such as 0x9F06, is returned unchanged.
	 */
	private int getOrginTag(int metaData) {
		if ((metaData & 0xFF0000) == 0xFF0000) {
			return metaData & 0x00FFFF;
		}
		if ((metaData & 0xFF00) == 0xFF00) {
			return metaData & 0x0000FF;
		}
		return metaData;
	}

	/**
	 * One-shot listener that turns a device callback into a blocking wait. isClosed is set under
	 * the lock, so an event that arrives before startWait is not missed.
	 */
	private class EventHolder<T extends DeviceEvent> implements
			DeviceEventListener<T> {

		private T event;
		private final Object syncObj = new Object();
		private boolean isClosed = false;

		@Override
		public void onEvent(T event, Handler handler) {
			// Written before the lock is taken; the waiting thread reads it after startWait
			// returns.
			this.event = event;
			synchronized (syncObj) {
				isClosed = true;
				syncObj.notify();
			}
		}

		/**
		 * 开始等待
		 * 
		 * @throws InterruptedException
		 */
		void startWait() throws InterruptedException {
			synchronized (syncObj) {
				if (!isClosed) {
					syncObj.wait();
				}
			}
		}

		/**
		 * 因为设备操作无需用户界面响应，因此直接返回null
		 */
		@Override
		public Handler getUIHandler() {
			return null;
		}
	}

}
