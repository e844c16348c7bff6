/*
 * Runs three operations on a connected device: confirming a transaction, fetching an encrypted PIN
 * block and reading a card. Each one takes a hex command template from cmdProvider by name,
 * patches header bytes, appends a data field and exchanges the frame through transcommand. A
 * return below 2 is a failure, with -3 meaning a timeout. Otherwise the last two response bytes
 * are read as a status word, and only 90 00 counts as success. Failures are reported both in the
 * returned value and as an INTENT_ERROR broadcast to this app's package. Calls share the static
 * isCancel flag and the swipe P2 byte held in TYDeviceParams.
 */
package com.cylalix.device.facade;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.utils.DeviceLog;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;
import com.cylalix.device.utils.TLV;
import com.cylalix.device.utils.TLVParser;

import java.util.HashMap;
import java.util.Locale;

/**
 * All three operations build frames by keeping the first 5 bytes of the template as the header, so
 * the byte offsets patched below assume a template of at least that length.
 */
public class DeviceTotalAbility extends AbsDeviceTotalAbility {

	// 命令交互失败后等待取消标志的时间(毫秒)
	public static final int SLEEP_TIME = 300;
	/**
	 * Kept for sendBroadCast, which needs it both to set the intent's package and to send the
	 * intent; the same context is also handed to the superclass.
	 */
	private Context mContext;

	/**
	 * get the class simpleName for printing log tag
	 */
	private String tag = DeviceTotalAbility.class.getSimpleName();

	

	public DeviceTotalAbility(IAbilityCommand cmdProvider, Context mContext) {
		super(cmdProvider, mContext);
		this.mContext = mContext;
	}

	private boolean confirmTransactionCore(String... param) {
		try {
			LogManager.printLog("d", this.tag, "prepare to confirm transaction");
			// Checked before anything is built, so a disconnected device returns false without
			// sending any broadcast.
			if(!isDeviceConnected()){
				DeviceLog.error(this.tag, "no connection avaliable");
				return false;
			}
			
			// With no message argument this template goes out exactly as converted, with no byte
			// patched.
			byte[] cmd = GPMethods.str2bytes(this.cmdProvider.getCommand("CONFIRM_TRANSACTION"));
			if (param != null && param.length > 0) {
				LogManager.printLog("d", this.tag, "confirm transaction message is " + param[0]);
				StringBuffer otherStr = new StringBuffer();
				// The limit applies to the Java string, not to the encoded bytes. Ten GBK
				// double-byte characters pass and yield 20 bytes. A null message fails here and
				// returns false.
				if(param[0] != null && param[0].length() <= 10){
					otherStr.append(str2HexStr(param[0]));
				} else {
					DeviceLog.error(this.tag, "message length is not consistent with format");
					LogManager.printLog("d", this.tag, "message length is not consistent with format");
					return false;
				}
				// Only the first 5 template bytes are carried over, and the message bytes are
				// written from offset 5 onward.
				byte[] tempcmd = new byte[cmd.length + otherStr.length() / 2];
				DeviceLog.error(this.tag, "message:" + otherStr.toString());
				System.arraycopy(cmd, 0, tempcmd, 0, 5);
				// str2HexStr emits two characters per byte, so any non-empty message passes the
				// even-length test. Example: "AB" encodes to 41 42, which sets byte 3 to 1 and
				// byte 4 to 2.
				if (otherStr.length() > 0 && otherStr.length() % 2 == 0) {
					byte[] pinblockBytes = GPMethods.str2bytes(otherStr.toString());
					System.arraycopy(pinblockBytes, 0, tempcmd, 5, pinblockBytes.length);
					tempcmd[3] = 1;
					tempcmd[4] = (byte) pinblockBytes.length;
					cmd = tempcmd;
				} else {
					if (otherStr.length() == 0) {
						// An empty message marks byte 3 as 2 and adds no data; byte 4 keeps
						// whatever the template held.
						tempcmd[3] = 2;
					}
					cmd = tempcmd;
				}
			}

			/**
			 * 命令交互
			 */
			byte[] response = new byte[300];
			// Waits up to 3000 ms. ret is then used as the response length, so response[ret - 2]
			// and response[ret - 1] hold the status word.
			int ret = transcommand(cmd, cmd.length, response, 3000);
			// A 0x42 or 0x44 left by a 9001/9002 swipe reply applies to one follow-up only.
			// Confirming clears it to 0x80 so the next swipe does not reuse it.
			if (TYDeviceParams.getSwipeCardP2() == 0x42 || TYDeviceParams.getSwipeCardP2() == 0x44) {
				TYDeviceParams.setSwipeCardP2((byte) 0x80);
			}

			// With fewer than 2 bytes there is no status word to read. Only the -3 timeout is
			// broadcast; other failures just return false.
			if (ret < 2) {
				LogManager.printLog("d", this.tag, "order interaction failed ret is "+ret);
				DeviceLog.error(this.tag, "order interaction failed");
				if(ret == -3){
					DeviceLog.debug(this.tag, "command interaction timeout!");
					sendBroadCast("ERROR_CONFIRMTRANSACTION", "interaction timeout");
				}
				return false;
			} else {
				// The status word is always the last two bytes received. Example: with ret = 6,
				// SW1 is response[4] and SW2 is response[5].
				int SW1NumByte = ret - 2;
				if (response[SW1NumByte] == (byte) 0x90
						&& response[ret - 1] == (byte) 0x00) {
					DeviceLog.info(this.tag, "operation executed success.");
					LogManager.printLog("d", this.tag, "operation executed success.");
					return true;
				} else {
					LogManager.printLog("d", this.tag, "confirm transaction error code is "+GPMethods.bytesToHexString(new byte[]{response[SW1NumByte], response[ret - 1]}));
					sendBroadCast("ERROR_CONFIRMTRANSACTION", GPMethods.bytesToHexString(new byte[]{response[SW1NumByte], response[ret - 1]}));
				}
			}
		} catch (Exception e) {
			LogManager.printLog("d", this.tag, "error occurs trying to confirm transaction");
			DeviceLog.error(this.tag, "error occurs trying to confirm transaction");
			e.printStackTrace();
			sendBroadCast("ERROR_CONFIRMTRANSACTION", "execute error");
		}
		return false;
	}

	
	/**
	 * Returns null when the device is disconnected or when any input fails validation. Otherwise
	 * it returns a map whose encPinblock and generalRandom start empty and whose pinErrorCode
	 * starts at 9000, to be overwritten by any failure. getDeviceType() picks the path. The audio
	 * path appends the PIN to its template unchanged. The Bluetooth path builds a length-prefixed
	 * data field from the PIN, an optional timeout byte and a random value, with sizes taken from
	 * TYDeviceParams.
	 */
	private HashMap<String, String> getEncPinblockCore(String pin, byte mode,
			Object... params) {
		HashMap<String, String> result = new HashMap<String, String>();
		
		// Cleared first, so a cancel left over from an earlier operation cannot turn this call's
		// failure into 0021.
		isCancel = false;

		int ret;
		try {
			LogManager.printLog("d", this.tag, "prepare to get enc pinblock");
			LogManager.printLog("d", this.tag, "get enc pinblock pin is "+(pin == null ? "null" : "******"));
			LogManager.printLog("d", this.tag, "get enc pinblock mode is "+GPMethods.bytesToHexString(new byte[] { mode }));
			if(!isDeviceConnected()){
				DeviceLog.error(this.tag, "failed:no connection avaliable");
				LogManager.printLog("d", this.tag, "failed:no connection avaliable");
				return null;
			}
			
			result.put("encPinblock", "");
			result.put("generalRandom", "");
			result.put("pinErrorCode", "9000");

			// 耳机设备走如下逻辑
			if (getDeviceType() == TYDeviceType.AUDIO_DEVICE) {
				// The PIN must be 16 hex characters after trimming, which str2bytes turns into 8
				// bytes. An empty PIN or any other length returns null.
				if (pin == null || pin.trim().length() == 0) {
					DeviceLog.error(this.tag, "failed:no pin input detected");
					return null;
				}
				if (pin.trim().length() != 16) {
					DeviceLog.error(this.tag, "failed:length error");
					return null;
				}

				// Modes other than 0x00 and 0x01 are only logged here; the value is still written
				// into byte 2 and sent.
				if (mode == 0x00) {
					DeviceLog.info(this.tag, "style:encryption with pin");
				} else if (mode == 0x01) {
					DeviceLog.info(this.tag, "style:encryption without pin");
				} else {
					DeviceLog.error(this.tag, "unknown encryption mode,currently only support 0x00 and 0x01");
				}
				byte[] pinbytes = GPMethods.str2bytes(pin);
				byte[] tempcmd = GPMethods.str2bytes(this.cmdProvider
						.getCommand("INPUT_AUDIOPIN"));
				tempcmd[2] = mode;
				// The whole template is kept and the PIN bytes follow it, and no length byte is
				// patched on this path.
				byte[] cmd = new byte[pinbytes.length + tempcmd.length];
				System.arraycopy(tempcmd, 0, cmd, 0, tempcmd.length);
				System.arraycopy(pinbytes, 0, cmd, tempcmd.length,
						pinbytes.length);
				/**
				 * 命令交互
				 */
				byte[] response = new byte[300];
				DeviceLog.info(this.tag, "prepare to get audio pin");
				ret = transcommand(cmd, cmd.length, response, 3000);
				// Every failed exchange on the audio path becomes 0021 immediately, without the
				// cancel wait used on the Bluetooth path.
				if (ret < 2) {
					DeviceLog.error(this.tag, "failed fetching pinblock");
					if(ret == -3){
						DeviceLog.debug(this.tag, "command interaction timeout!");
						sendBroadCast("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					result.put("pinErrorCode", "0021");
				} else {
					int SW1NumByte = ret - 2;
					if (response[SW1NumByte] == (byte) 0x90
							&& response[ret - 1] == (byte) 0x00) {
						// Everything before the status word is the PIN block, hex encoded. An
						// empty body leaves encPinblock empty while pinErrorCode stays 9000.
						String encPinblock = Utils.bytesToHexString(response,
								SW1NumByte);
						if (encPinblock == null
								|| encPinblock.trim().length() == 0) {
							encPinblock = "";
						}
						DeviceLog.info(this.tag, "encPinblock:" + maskLog(encPinblock));
						result.put("encPinblock", encPinblock);
					} else {
						result.put("pinErrorCode", GPMethods.bytesToHexString(new byte[]{
								response[SW1NumByte], response[ret - 1] }));
						sendBroadCast("ERROR_GETENCPINBLOCK", GPMethods.bytesToHexString(new byte[]{
								response[SW1NumByte], response[ret - 1] }));
					}
				}
			} 
			// bt设备走如下逻辑
			else if (getDeviceType() == TYDeviceType.BT_DEVICE) {
				byte[] cmd = null;
				// A 16-character PIN selects GETPIN_WITHPINBLOCK and is sent in the data field.
				// Any other PIN, including null, selects INPUT_PIN and sends no PIN at all.
				if (pin != null && pin.trim().length() == 16) {
					cmd = GPMethods.str2bytes(this.cmdProvider.getCommand("GETPIN_WITHPINBLOCK"));
				} else {
					cmd = GPMethods.str2bytes(this.cmdProvider.getCommand("INPUT_PIN"));
				}
				// The mode is patched before the header is copied into the final frame below, so
				// it survives the rebuild.
				cmd[2] = mode;

				if (mode == 0x00) {
					DeviceLog.info(this.tag, "style:encryption with pin");
				} else if (mode == 0x01) {
					DeviceLog.info(this.tag, "style:encryption without pin");
				} else {
					DeviceLog.error(this.tag, "unknown encryption mode,currently only support 0x00 and 0x01");
				}

				StringBuffer otherStr = new StringBuffer();
				if (pin != null && pin.trim().length() == 16) {
					otherStr.append(pin);
				}

				// Optional values are read from params in a fixed order: the timeout byte, then
				// the random value. A value is read only when its configured length in
				// TYDeviceParams is above zero, and startIndex points at the next unread slot.
				if (params != null && params.length > 0) {
					int startIndex = 0;
					// 超时标志
					if (TYDeviceParams.getInputPinTimeoutLen() > 0) {
						// Always true here, because params is non-empty and startIndex is 0. So
						// params[0] must be a Byte whenever a timeout length is configured.
						if (startIndex + 1 <= params.length) {
							if (!(params[startIndex] instanceof Byte)) {
								DeviceLog.debug(this.tag, "input pin timeout formate error,only byte is permitted.");
								return null;
							}
							LogManager.printLog("d", this.tag, "input pin other param is "+GPMethods.bytesToHexString(new byte[]{(Byte) params[startIndex]} ));
							otherStr.append(GPMethods
									.bytesToHexString(new byte[] { (Byte) params[startIndex] }));
							LogManager.printLog("d", this.tag, "detect input pin timeout input.");
							DeviceLog.debug(this.tag, "detect input pin timeout input.");
						} else {
							DeviceLog.debug(this.tag, "user didn't set input pin timeout");
							LogManager.printLog("d", this.tag, "user didn't set input pin timeout");
						}
						// Moves on so that a configured random value is read from params[1]. With
						// a one-element array that read throws, and the outer catch reports 0022.
						startIndex++;
					}

					// 随机数
					if (TYDeviceParams.getInputPinRandomLen() > 0) {
						// A String must be hex of exactly twice the configured length, so a length
						// of 4 needs eight characters. A byte[] must have exactly the configured
						// length. Either form ends up as hex appended after the PIN and timeout
						// byte.
						String temp = null;
						if (params[startIndex] instanceof String) {
							temp = (String) params[startIndex];
							LogManager.printLog("d", this.tag, "input pin string random is "+temp);
							if (temp.trim().length() % 2 != 0) {
								DeviceLog.debug(this.tag,
										"input invalid:input random number length error.");
								LogManager.printLog("d", this.tag, "input invalid:input random number length error.");
								return null;
							} else if (temp.trim().length() != TYDeviceParams
									.getInputPinRandomLen() * 2) {
								DeviceLog.debug(this.tag,
										"input invalid:input random number length not consistent with cmd format");
								LogManager.printLog("d", this.tag, "input invalid:input random number length not consistent with cmd format");
								return null;
							}
						} else if (params[startIndex] instanceof byte[]) {
							byte[] randomBytes = (byte[]) params[startIndex];
							LogManager.printLog("d", this.tag, "input pin byte random is "+GPMethods.bytesToHexString(randomBytes));
							if (randomBytes.length != TYDeviceParams
									.getInputPinRandomLen()) {
								DeviceLog.debug(this.tag,
										"input invalid:input random number length not consistent with cmd format");
								LogManager.printLog("d", this.tag, "input invalid:input random number length not consistent with cmd format");
								return null;
							}
							temp = GPMethods.bytesToHexString(randomBytes);
						} else {
							DeviceLog.debug(this.tag,
									"input random number formate error,only String and byte[] is permitted.");
							LogManager.printLog("d", this.tag, "input random number formate error,only String and byte[] is permitted.");
							return null;
						}
						otherStr.append(temp);
						LogManager.printLog("d", this.tag, "detect valid random number input.");
						DeviceLog.debug(this.tag, "detect valid random number input.");
					}
				} else if (TYDeviceParams.getInputPinTimeoutLen()
						+ TYDeviceParams.getInputPinRandomLen() > 0) {
					DeviceLog.debug(this.tag,
							"no random number or input pin timeout input detected.");
					LogManager.printLog("d", this.tag, "no random number or input pin timeout input detected.");
					return null;
				}
				// 拼装命令包
				byte[] tempcmd = new byte[otherStr.length() / 2 + 5];
				System.arraycopy(cmd, 0, tempcmd, 0, 5);
				// With no data, the frame is the bare 5-byte header and byte 4 keeps the template
				// value.
				if (otherStr.length() != 0) {
					if (otherStr.length() % 2 == 0) {
						byte[] pinblockBytes = GPMethods.str2bytes(otherStr
								.toString());
						tempcmd[4] = (byte) pinblockBytes.length;
						System.arraycopy(pinblockBytes, 0, tempcmd, 5,
								pinblockBytes.length);
					}
				}
				cmd = tempcmd;

				/**
				 * 命令交互
				 */
				byte[] response = new byte[300];
				ret = transcommand(cmd, cmd.length, response, 3000);
				if (ret < 2) {
					LogManager.printLog("d", this.tag, "failed fetching pinblock ret is "+ret);
					DeviceLog.error(this.tag, "failed fetching pinblock");
					if(ret == -3){
						DeviceLog.debug(this.tag, "command interaction timeout!");
						sendBroadCast("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					// Pauses SLEEP_TIME before reading isCancel. The result is 0021 when the flag
					// is set and 0020 otherwise, and the flag is then cleared for the next call.
					Thread.currentThread().sleep(SLEEP_TIME);
					if (isCancel) {
						result.put("pinErrorCode", "0021");
					} else {
						result.put("pinErrorCode", "0020");
					}
					isCancel = false;
				} else {
					int SW1NumByte = ret - 2;
					if (response[SW1NumByte] == (byte) 0x90
							&& response[ret - 1] == (byte) 0x00) {
						LogManager.printLog("d", this.tag, "get enc pinblock error code is 9000");
						
						String encPinblock = "";
						String generalRandom = "";

						// In the body before the status word, the first 16 hex characters (8
						// bytes) are the PIN block and any rest is generalRandom. Example: a
						// 12-byte body gives 24 characters, split into 16 and 8. A body under 8
						// bytes leaves both empty while the code stays 9000.
						String temp = Utils.bytesToHexString(response,
								SW1NumByte);
						if (temp != null && temp.trim().length() != 0) {
							if (temp.length() >= 16) {
								encPinblock = temp.substring(0, 16);
								DeviceLog.info(this.tag, "encPinblock:" + maskLog(encPinblock));
								LogManager.printLog("d", this.tag, "get enc Pinblock is "+maskLog(encPinblock));
								if (temp.length() > 16) {
									generalRandom = temp.substring(16);
									DeviceLog.info(this.tag, "generalRandom:"
											+ generalRandom);
									LogManager.printLog("d", this.tag, "get general random is "+generalRandom);
								}
							}
						}

						result.put("encPinblock", encPinblock);
						result.put("generalRandom", generalRandom);

					} else {
						// Any status word other than 90 00 is stored as pinErrorCode and
						// broadcast; encPinblock and generalRandom keep their empty defaults.
						result.put("pinErrorCode", GPMethods.bytesToHexString(new byte[] {
								response[SW1NumByte], response[ret - 1] }));
						LogManager.printLog("d", this.tag, "get enc pinblock error code is "+GPMethods.bytesToHexString(new byte[]{response[SW1NumByte], response[ret - 1]}));
						sendBroadCast("ERROR_GETENCPINBLOCK", GPMethods.bytesToHexString(new byte[]{response[SW1NumByte], response[ret - 1]}));
					}
				}
			}
		} catch (Exception e) {
			DeviceLog.error(this.tag, "error occurs trying to get pinblock");
			LogManager.printLog("d", this.tag, "error occurs trying to get pinblock");
			e.printStackTrace();
			result.put("pinErrorCode", "0022");
			sendBroadCast("ERROR_GETENCPINBLOCK", "execute error");
		}
		return result;
	}


	/**
	 * Left-pads with zeros to the next multiple of 12 characters. Example: "100" gives 3 % 12 = 3,
	 * so 9 zeros are added and the result is "000000000100". A 12-character value comes back
	 * unchanged, a 13-character one grows to 24, and an empty string has remainder 0 and stays
	 * empty.
	 */
	private String paddingLeft(String amount) {
		int n = amount.length() % 12;
		int x = 12 - n;
		String temp = "";
		if (x != 12) {
			for (int i = 0; i < x; i++) {
				temp += "0";
			}
			return temp + amount;
		}
		return amount;
	}

	/**
	 * Static, so a single flag is shared by every instance. The PIN and swipe methods clear it on
	 * entry, and after a failed exchange they read it once after SLEEP_TIME and clear it again. A
	 * true value turns 0020 into 0021 and 0010 into 0011.
	 */
	public static boolean isCancel;

	/**
	 * Builds a frame from the 5-byte header, a fixed 14-byte block (6 amount bytes, 6 time bytes,
	 * transaction type, timeout) and an optional data field, then waits up to 7000 ms. The reply
	 * becomes a map keyed by errorCode. A 90 00 reply carrying TLV data yields card fields for
	 * type 00, 01 or 02. A reply holding only the type byte yields 9001 or 9002 and changes the
	 * stored P2. Returns null when disconnected or when an optional parameter is missing or
	 * malformed.
	 */
	private HashMap<String, String> swipeCardCore(String amount, String appTime,
			byte transactionType, byte timeout, Object... param) {
		// Computed before the try block, so an exception thrown here reaches the caller instead of
		// becoming errorCode 0012.
		byte[] am = GPMethods.str2bytes(paddingLeft(String.valueOf(amount)));
		byte[] ti = GPMethods.str2bytes(appTime);
		
		isCancel = false;

		HashMap<String, String> result = new HashMap<String, String>();
		try {
			LogManager.printLog("d", this.tag, "prepare to swipe card");
			LogManager.printLog("d", this.tag, "swipe card amount is "+amount);
			LogManager.printLog("d", this.tag, "swipe card time is "+appTime);
			LogManager.printLog("d", this.tag, "swipe card trade type is "+GPMethods.bytesToHexString(new byte[]{transactionType}));
			LogManager.printLog("d", this.tag, "swipe card timeout  is "+GPMethods.bytesToHexString(new byte[]{timeout}));
	
			if(!isDeviceConnected()){
				DeviceLog.error(this.tag, "no connection avaliable");
				LogManager.printLog("d", this.tag, "swipe card no connection avaliable");
				return null;
			}
			byte[] cmd = GPMethods.str2bytes(this.cmdProvider.getCommand("SWIPE_CARD"));
			// The stored P2 is the starting value of header byte 3. The extra flag parameter and
			// the 0x80 rule below may still change it.
			cmd[3] = TYDeviceParams.getSwipeCardP2();

			// Only the first 6 bytes of each converted value are copied. A 13- to 24-digit amount
			// therefore keeps just the first 12 characters of its padded form. An empty amount, or
			// an appTime under 6 bytes, makes arraycopy throw, and the catch returns 0012.
			byte[] tempcmd = new byte[14];
			System.arraycopy(am, 0, tempcmd, 0, 6);
			System.arraycopy(ti, 0, tempcmd, 6, 6);
			tempcmd[12] = transactionType;
			tempcmd[13] = timeout;
			
			StringBuffer otherStr = new StringBuffer();
			
			// The params order is: the random value (if configured), then an optional downgrade
			// Byte (if configured), then an optional P2 flag Byte.
			if(param!= null&&param.length > 0){
				int startIndex = 0;
				if (TYDeviceParams.getSwipeCardRandomLen() > 0) {
					String temp;
					if (param[startIndex] instanceof String) {
						temp = (String) param[startIndex];
						LogManager.printLog("d", this.tag, "swipe card random is "+temp);
						if (temp.trim().length() % 2 != 0) {
							DeviceLog.debug(this.tag,
									"input invalid:input random number length error.");
							LogManager.printLog("d", this.tag, "input invalid:input random number length error.");
							return null;
						} else if (temp.trim().length() != TYDeviceParams.getSwipeCardRandomLen() * 2) {
							DeviceLog.debug(this.tag,
									"input invalid:input random number length not consistent with cmd format");
							LogManager.printLog("d", this.tag, "input invalid:input random number length not consistent with cmd format");
							return null;
						} 
					} else if (param[startIndex] instanceof byte[]) {
						byte[] randomBytes = (byte[]) param[startIndex];
						LogManager.printLog("d", this.tag, "swipe card random is "+GPMethods.bytesToHexString(randomBytes));
						temp = GPMethods.bytesToHexString(randomBytes);
					} else {
						DeviceLog.debug(this.tag,
								"input random number formate error,only String and byte[] is permitted.");
						return null;
					}
					otherStr.append(temp);
					DeviceLog.debug(this.tag, "detect valid random number input.");
					LogManager.printLog("d", this.tag, "detect valid random number input.");
					startIndex++;
				}
				if(TYDeviceParams.getSwipeCardDownGradeTransactionLen() > 0){
					// The downgrade flag may be omitted. When params ends here it is skipped
					// without error, and startIndex stays where it was.
					if(startIndex+1 > param.length){
						DeviceLog.debug(this.tag, "user didn't input downgrade transaction flag");
						LogManager.printLog("d", this.tag, "user didn't input downgrade transaction flag");
						
					}else{
						if(!(param[startIndex] instanceof Byte)){
							DeviceLog.debug(this.tag, "input downgrade transaction flag formate error,only byte is permitted.");
							return null;
						}
						otherStr.append(GPMethods.bytesToHexString(new byte[]{(Byte) param[startIndex]}));
						DeviceLog.debug(this.tag, "detect valid downgrade flag input.");
						LogManager.printLog("d", this.tag, "detect valid downgrade flag input.");
						startIndex++;
					}
				}
				// 扩展到此为止，参数累加时，累加的这个值一定要改
				if(param.length > startIndex){
					if(!(param[startIndex] instanceof Byte)){
						DeviceLog.debug(this.tag, "input swipe card P2 flag formate error,only byte is permitted.");
						return null;
					}
					byte P2Flag = TYDeviceParams.getSwipeCardP2(); 
					if(P2Flag==0x00 || P2Flag==(byte)0x80){
						// Byte addition wraps. Example: 0x80 is -128, so adding 0x02 gives -126,
						// which is 0x82 and is sent as is; 0x00 + 0x01 sends 0x01.
						P2Flag+=(Byte)param[startIndex];
						// P2为0x81时按0x01下发
						if(P2Flag == (byte)0x81){
							P2Flag = 0x01;
						}
						cmd[3] = P2Flag;
					}
				}
				
			}else if(TYDeviceParams.getSwipeCardRandomLen() + TYDeviceParams.getSwipeCardDownGradeTransactionLen() > 0){
				DeviceLog.debug(this.tag,
						"no random number or downgrade transaction flag input detected.");
				return null;
			}

			// A P2 still at 0x80 at this point, whether no flag or a zero flag was given, goes out
			// as 0x87.
			if(cmd[3] == (byte)0x80){
				cmd[3] = (byte)0x87;
			}
			
			// Total size is header 5 + fixed 14 + data. Under 242 data bytes, byte 4 holds data +
			// 14, which is at most 255. From 242 on, 19 + data reaches 261 and 2 more bytes are
			// reserved for an extended length. Example: 4 data bytes give a 23-byte frame with
			// byte 4 = 18.
			int x = 19 + otherStr.length() / 2 ;
			if (x >= 261){
				x += 2;
			}
			byte[] finalcmd = new byte[x];
			System.arraycopy(cmd, 0, finalcmd, 0, 5);
			System.arraycopy(tempcmd, 0, finalcmd, 5, 14);
			if (otherStr.length() != 0) {
				if (otherStr.length() % 2 == 0) {
					byte[] otherBytes = GPMethods.str2bytes(otherStr.toString());
					if(otherBytes.length < 242){
						finalcmd[4] = (byte) (otherBytes.length+14);
						System.arraycopy(otherBytes, 0, finalcmd, 19,
								otherBytes.length);
					}
					else{
						// In the extended form byte 4 is 0 and bytes 5-6 hold data + 14
						// big-endian. The fixed block moves to offset 7 and the data to offset 21.
						// Example: 250 data bytes give 264 = 0x0108, so bytes 5-6 are 01 08 and
						// the frame is 271 bytes long.
						finalcmd[4] = 0;
						finalcmd[5] = (byte)((otherBytes.length+14)/256);
						finalcmd[6] = (byte)((otherBytes.length+14)%256);
						System.arraycopy(tempcmd, 0, finalcmd, 7, 14);
						System.arraycopy(otherBytes, 0, finalcmd, 21,
								otherBytes.length);
					}
				}
			}
			
			// 刷卡命令交互
			int ret ;
			byte[] response = new byte[300];
			ret = transcommand(finalcmd, finalcmd.length, response, 7000);
			// Cleared after the exchange whatever its outcome, so a 0x42/0x44 left by the previous
			// reply is used by exactly this one frame.
			if (TYDeviceParams.getSwipeCardP2() == (byte) 0x42 || TYDeviceParams.getSwipeCardP2() == (byte) 0x44){
				TYDeviceParams.setSwipeCardP2((byte) 0x80);
			}
			if (ret < 2) {
				DeviceLog.error(this.tag, "error occurs,ret="+ret);
				LogManager.printLog("d", this.tag, "error occurs,ret="+ret);
				Log.e(this.tag, "error occurs,ret="+ret);
				if(ret == -3){
					DeviceLog.debug(this.tag, "command interaction timeout!");
					LogManager.printLog("d", this.tag, "command interaction timeout!");
					sendBroadCast("ERROR_SWIPECARD", "interaction timeout");
				}
				// Same cancel wait as the PIN path. The code is 0011 when the flag is set and 0010
				// otherwise, and the flag is cleared afterwards.
				Thread.currentThread().sleep(SLEEP_TIME);
				Log.e(this.tag, "isCancel = " + isCancel);
				String errorCode = isCancel?"0011":"0010";
				isCancel = false;
				result.put("errorCode", errorCode);
			} else {
				// Trimmed to the bytes received. newresp[0] is the card type byte, and the TLV
				// body lies between it and the status word, hence length ret - 3.
				byte[] newresp = new byte[ret];
				System.arraycopy(response, 0, newresp, 0, ret);
				int SW1NumByte = ret - 2;
				if (newresp[SW1NumByte] == (byte) 0x90) {
					if (newresp[ret - 1] == (byte) 0x00) {
						byte[] newresptemp = new byte[ret - 3];
						// ret = 3 means only a type byte and 90 00. Type 01 reports 9001 and
						// stores P2 0x42; any other type reports 9002 and stores 0x44. The next
						// swipe frame carries that P2 in byte 3 unless a confirmation resets it
						// first. Only errorCode is returned.
						if(newresptemp.length == 0){
							String errorCode;
							if(newresp[0] == 0x01){
								errorCode = "9001";
								TYDeviceParams.setSwipeCardP2((byte) 0x42);
							}else{
								errorCode = "9002";
								TYDeviceParams.setSwipeCardP2((byte) 0x44);
							}
							result.put("errorCode", errorCode);
							return result;
						}
						System.arraycopy(newresp, 1, newresptemp, 0, ret - 3);
						
						LogManager.printLog("d", this.tag, "check card type is "+((int)newresp[0]));
						
						/*************************************
						 * 下面的代码段处理磁条卡的资料
						 *************************************/
						if (newresp[0] == 0x00) {
							// For type 00 the parser accepts tags 1 to 10. With fewer than 4 TLVs,
							// or none, the method still returns 9000 with every field empty.
							TLV[] tlv = new TLVParser(
									new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 })
									.getTLVs(newresptemp);
							String cardNumber = "", expiryDate = "", serviceCode = "", encTrack1Ex = "", encTrack2Ex = "", encTrack3Ex = "", randomNum = "", batchFlowNum = "", field36 = "";

							if (tlv == null || tlv.length < 4) {
								DeviceLog.debug(this.tag, "track data back is not enough！");
								LogManager.printLog("d", this.tag, "track data back is not enough,tlv len is "+(tlv == null ? 0 : tlv.length));
							} else {
								// A TLV with no data leaves its field empty and is not matched at
								// all. A tag equal to getBatchflowTag() is checked first and
								// always lands in batchFlowNum, shadowing the case it would
								// otherwise hit. Tag 10 matches no case and is dropped.
								for (int i = 0; i < tlv.length; ++i) {
									String value;
									if (tlv[i].getData() == null
											|| tlv[i].getData().length == 0) {
										value = "";
									} else {
										value = Utils.bytesToHexString(
												tlv[i].getData(),
												tlv[i].getData().length);
										if ((Integer.valueOf(tlv[i]
												.getTag())) == TYDeviceParams
												.getBatchflowTag()) {
											DeviceLog.debug(this.tag, "checkCard batchFlowNum:"
													+ value);
											LogManager
													.printLog("d",
															this.tag,
															"checkCard batchFlowNum:"
																	+ value);
											batchFlowNum = value;
										} else {
											switch (Integer.valueOf(tlv[i].getTag())) {
											case 1:
												// If an 'f' occurs anywhere after the first
												// character, the last character is dropped, whatever
												// it is. Example: "1234f" becomes "1234".
												if (value.indexOf("f") > 0) {
													value = value.substring(0,
															value.length() - 1);// 新加密过滤f字符
												}
												DeviceLog.debug(this.tag, "checkCard cardNumber:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard cardNumber:"
																		+ maskLog(value));
												cardNumber = value;
												break;
											case 2:
												// With getEncTrackType() equal to 1, a single
												// trailing 'f' is removed; otherwise the hex is kept
												// exactly as received. Track 3 below follows the
												// same rule.
												if (TYDeviceParams
														.getEncTrackType() == 1) {
													if (value.endsWith("f")) {
														encTrack2Ex = value
																.substring(
																		0,
																		value.length() - 1);
													} else {
														encTrack2Ex = value;
													}
												} else {
													encTrack2Ex = value;
												}
												DeviceLog.debug(this.tag, "checkCard encTrack2Ex:"
														+ maskLog(encTrack2Ex));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard encTrack2Ex:"
																		+ maskLog(encTrack2Ex));
												break;
											case 3:
												if (TYDeviceParams
														.getEncTrackType() == 1) {
													if (value.endsWith("f")) {
														encTrack3Ex = value
																.substring(
																		0,
																		value.length() - 1);
													} else {
														encTrack3Ex = value;
													}
												} else {
													encTrack3Ex = value;
												}
												DeviceLog.debug(this.tag, "checkCard encTrack3Ex:"
														+ maskLog(encTrack3Ex));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard encTrack3Ex:"
																		+ maskLog(encTrack3Ex));
												break;
											case 4:
												DeviceLog.debug(this.tag, "checkCard expiryDate:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard expiryDate:"
																		+ maskLog(value));
												expiryDate = value;
												break;
											case 5:
												DeviceLog.debug(this.tag, "checkCard serviceCode:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard serviceCode:"
																		+ value);
												serviceCode = value;
												break;
											case 6:
												DeviceLog.debug(this.tag, "checkCard randomNum:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard randomNum:"
																		+ value);
												randomNum = value;
												break;
											case 7:
												DeviceLog.debug(this.tag, "checkCard batchFlowNum:"
														+ value);
												LogManager.printLog("d", this.tag,
														"checkCard batchFlowNum:"
																+ value);
												batchFlowNum = value;
												break;
											case 8:
												// With getEncTrackType() equal to 1, each data byte
												// becomes one char, so hex 4142 turns back into
												// "AB". Other types keep the hex.
												if (TYDeviceParams
														.getEncTrackType() == 1 && value != null) {
													// 每个字节按字符拼接
													byte[] track1Bytes = GPMethods.str2bytes(value);
													StringBuffer track1 = new StringBuffer();
													for (int j = 0; j < track1Bytes.length; j++) {
														track1.append((char) track1Bytes[j]);
													}
													encTrack1Ex = track1.toString();
												} else {
													encTrack1Ex = value;
												}
												DeviceLog.debug(this.tag, "checkCard encTrack1Ex:"
														+ maskLog(encTrack1Ex));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard encTrack1Ex:"
																		+ maskLog(encTrack1Ex));
												break;
											case 9:
												DeviceLog.debug(this.tag, "checkCard field36:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard field36:"
																		+ value);
												field36 = value;
												break;
											}
										}
									}
								}
							}
							// cardholderName is always empty on this path, and fields whose tags
							// never arrived stay empty strings.
							result.put("errorCode", "9000");
							result.put("cardType", "00");
							result.put("cardNumber", cardNumber);
							result.put("cardholderName", "");
							result.put("expiryDate", expiryDate);
							result.put("serviceCode", serviceCode);
							result.put("encTrack1Ex", encTrack1Ex);
							result.put("encTrack2Ex", encTrack2Ex);
							result.put("encTrack3Ex", encTrack3Ex);
							result.put("randomNum", randomNum);
							result.put("batchFlowNum", batchFlowNum);
							result.put("field36", field36);
							return result;
						}
						/*************************************
						 * 下面的代码段处理IC卡的资料
						 *************************************/
						else if (newresp[0] == 0x01) {
							String cardSeqNum = "";
							String cardNumber = "";
							String icData = "";
							String encTrack2Ex = "";
							String expiryDate = "";
							String randomNum = "";
							String batchFlowNum = "";
							String signTicketInfo = "";
							String field36 = "";

							// For type 01 the parser also accepts tags 11, 12 and 0x99. Tags 8,
							// 10, 11 and 12 match no case below and are dropped.
							TLV[] tlv = new TLVParser(
									new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12,(byte)0x99 })
									.getTLVs(newresptemp);
							if (tlv == null || tlv.length < 4) {
								DeviceLog.debug(this.tag, "IC card data back is not enough！");
								LogManager.printLog("d", this.tag, "IC card data back is not enough,tlv len is "+(tlv == null ? 0 : tlv.length));
							} else {
								for (int i = 0; i < tlv.length; ++i) {
									String value;
									if (tlv[i].getData() == null
											|| tlv[i].getData().length == 0) {
										value = "";
									}
									else {
										value = Utils.bytesToHexString(
												tlv[i].getData(),
												tlv[i].getData().length);
										if ((Integer.valueOf(tlv[i]
												.getTag())) == TYDeviceParams
												.getBatchflowTag()) {
											DeviceLog.debug(this.tag, "checkCard batchFlowNum:"
													+ value);
											LogManager
													.printLog("d",
															this.tag,
															"checkCard batchFlowNum:"
																	+ value);
											batchFlowNum = value;
										} else {
											switch (Integer.valueOf(tlv[i]
													.getTag())) {
											case 1:
												DeviceLog.debug(this.tag, "checkCard cardSeqNum:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard cardSeqNum:"
																		+ value);
												cardSeqNum = value;
												break;
											case 2:
												if (value.indexOf("f") > 0) {
													value = value.substring(0,
															value.length() - 1);// 新加密过滤f字符
												}
												DeviceLog.debug(this.tag, "checkCard cardNumber:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard cardNumber:"
																		+ maskLog(value));
												cardNumber = value;
												break;
											case 3:
												// icData is the only value upper-cased, and it uses
												// the default locale.
												value = value.toUpperCase(Locale
														.getDefault());
												DeviceLog.debug(this.tag, "checkCard icData:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard icData:"
																		+ maskLog(value));
												icData = value;
												break;
											case 4:
												DeviceLog.debug(this.tag, "checkCard encTrack2Ex:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard encTrack2Ex:"
																		+ maskLog(value));
												encTrack2Ex = value;
												break;
											case 5:
												DeviceLog.debug(this.tag, "checkCard expiryDate:"
														+ maskLog(value));
												LogManager
														.printLog("d",
																this.tag,
																"checkCard expiryDate:"
																		+ maskLog(value));
												expiryDate = value;
												break;
											case 6:
												DeviceLog.debug(this.tag, "checkCard randomNum:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard randomNum:"
																		+ value);
												randomNum = value;
												break;
											case 7:
												DeviceLog.debug(this.tag, "checkCard batchFlowNum:"
														+ value);
												LogManager.printLog("d", this.tag,
														"checkCard batchFlowNum:"
																+ value);
												batchFlowNum = value;
												break;
											// The label (int)(byte)0x99 equals -103, so it matches
											// only a tag value that arrives sign-extended.
											case (int) (byte) 0x99:
												DeviceLog.debug(this.tag,
														"checkCard signTicketInfo:"
																+ value);
												LogManager.printLog("d", this.tag,
														"checkCard signTicketInfo:"
																+ value);
												signTicketInfo = value;
												break;
											case 9:
												DeviceLog.debug(this.tag, "checkCard field36:"
														+ value);
												LogManager
														.printLog("d",
																this.tag,
																"checkCard field36:"
																		+ value);
												field36 = value;
												break;
											}
										}
									}
								}
							}
							result.put("errorCode", "9000");
							result.put("cardType", "01");
							result.put("cardSeqNum", cardSeqNum);
							result.put("cardNumber", cardNumber);
							result.put("icData", icData);
							result.put("encTrack2Ex", encTrack2Ex);
							result.put("expiryDate", expiryDate);
							result.put("randomNum", randomNum);
							result.put("batchFlowNum", batchFlowNum);
							result.put("signTicketInfo", signTicketInfo);
							result.put("field36", field36);
							return result;
						}

						/*************************************
						 * 下面的代码段处理卡类型为02的资料
						 *************************************/
						else if (newresp[0] == 0x02) {
							String cardSeqNum = "";
							String cardNumber = "";
							String icData = "";
							String encTrack2Ex = "";
							String expiryDate = "";
							String randomNum = "";
							String batchFlowNum = "";
							String signTicketInfo = "";
							String field36 = "";

							// Type 02 is parsed like type 01 and yields the same keys with
							// cardType 02. Here tag 8 is matched but stores nothing, and tags 10,
							// 11 and 12 are dropped.
							TLV[] tlv = new TLVParser(
									new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12,(byte)0x99 })
									.getTLVs(newresptemp);
							if (tlv == null || tlv.length < 4) {
								DeviceLog.debug(this.tag, "IC card data back is not enough！");
								LogManager.printLog("d", this.tag, "IC card data back is not enough,tlv len is "+(tlv == null ? 0 : tlv.length));
							} else {
								for (int i = 0; i < tlv.length; ++i) {
									String value;
									if (tlv[i].getData() == null
											|| tlv[i].getData().length == 0) {
										value = "";
									}
									else {
											value = Utils.bytesToHexString(
													tlv[i].getData(),
													tlv[i].getData().length);
											if ((Integer.valueOf(tlv[i]
													.getTag())) == TYDeviceParams
													.getBatchflowTag()) {
												DeviceLog.debug(this.tag,
														"checkCard batchFlowNum:"
																+ value);
												LogManager.printLog("d",
														this.tag,
														"checkCard batchFlowNum:"
																+ value);
												batchFlowNum = value;
											} else {
											switch (Integer.valueOf(tlv[i]
													.getTag())) {
											case 1:
												DeviceLog.debug(this.tag,
														"checkCard cardSeqNum:"
																+ value);
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard cardSeqNum:"
																		+ value);
												cardSeqNum = value;
												break;
											case 2:
												if (value.indexOf("f") > 0) {
													value = value
															.substring(
																	0,
																	value.length() - 1);// 新加密过滤f字符
												}
												DeviceLog.debug(this.tag,
														"checkCard cardNumber:"
																+ maskLog(value));
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard cardNumber:"
																		+ maskLog(value));
												cardNumber = value;
												break;
											case 3:
												value = value
														.toUpperCase(Locale
																.getDefault());
												DeviceLog.debug(this.tag,
														"checkCard icData:"
																+ maskLog(value));
												LogManager.printLog("d",
														this.tag,
														"checkCard icData:"
																+ maskLog(value));
												icData = value;
												break;
											case 4:
												DeviceLog.debug(this.tag,
														"checkCard encTrack2Ex:"
																+ maskLog(value));
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard encTrack2Ex:"
																		+ maskLog(value));
												encTrack2Ex = value;
												break;
											case 5:
												DeviceLog.debug(this.tag,
														"checkCard expiryDate:"
																+ maskLog(value));
												LogManager.printLog("d",
														this.tag,
														"checkCard expiryDate:"
																+ maskLog(value));
												expiryDate = value;
												break;
											case 6:
												DeviceLog.debug(this.tag,
														"checkCard randomNum:"
																+ value);
												LogManager.printLog("d",
														this.tag,
														"checkCard randomNum:"
																+ value);
												randomNum = value;
												break;
											case 7:
												DeviceLog.debug(this.tag,
														"checkCard batchFlowNum:"
																+ value);
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard batchFlowNum:"
																		+ value);
												batchFlowNum = value;
												break;
											case 8:
												DeviceLog.debug(this.tag,
														"checkCard isSignAndPin:"
																+ batchFlowNum);
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard isSignAndPin:"
																		+ batchFlowNum);
												break;
											case 9:
												DeviceLog.debug(this.tag,
														"checkCard field36:"
																+ value);
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard field36:"
																		+ value);
												field36 = value;
												break;
											case (int) (byte) 0x99:
												DeviceLog.debug(this.tag,
														"checkCard signTicketInfo:"
																+ value);
												LogManager
														.printLog(
																"d",
																this.tag,
																"checkCard signTicketInfo:"
																		+ value);
												signTicketInfo = value;
												break;
											}
											}
									}
								}
							}
							result.put("errorCode", "9000");
							result.put("cardType", "02");
							result.put("cardSeqNum", cardSeqNum);
							result.put("cardNumber", cardNumber);
							result.put("icData", icData);
							result.put("encTrack2Ex", encTrack2Ex);
							result.put("expiryDate", expiryDate);
							result.put("randomNum", randomNum);
							result.put("batchFlowNum", batchFlowNum);
							result.put("signTicketInfo", signTicketInfo);
							result.put("field36", field36);
							return result;
						}
						// Any other type byte returns the map with no entries, not even errorCode.
						return result;
					}
				}
				// Reached for every status word other than 90 00, including 90 with a non-zero
				// SW2. For 8510 the body before the status word is also returned, hex encoded, as
				// limitAmt.
				DeviceLog.debug(this.tag, "failed fetching card information");
				String errorCode = GPMethods.bytesToHexString(new byte[] {
						newresp[SW1NumByte], newresp[ret - 1] });
				result.put("errorCode", errorCode);
				if("8510".equals(errorCode)){
					result.put("limitAmt", Utils.bytesToHexString(newresp, SW1NumByte));
				}
				LogManager.printLog("d", this.tag, "failed fetching card information error code is "+errorCode);
				sendBroadCast("ERROR_SWIPECARD", errorCode);
			}
		} catch (Exception e) {
			DeviceLog.error(this.tag, "error occurs trying to get swipe card Information.");
			LogManager.printLog("d", this.tag, "error occurs trying to get swipe card Information.");
			e.printStackTrace();
			result.put("errorCode", "0012");
			sendBroadCast("ERROR_SWIPECARD", "execute error");
		}
		return result;
	}
	
	/**
	 * Each call sends one INTENT_ERROR intent with a single extra. Its key names the operation,
	 * such as ERROR_SWIPECARD, and its value is the status word hex or a short reason. setPackage
	 * limits delivery to receivers in this app's package.
	 */
	private void sendBroadCast(String key, String str){
		Intent intent = new Intent("INTENT_ERROR");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(key, str);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Keeps only the last 4 characters: "6222021234" logs as "****1234". Null, or anything of 4
	 * characters or fewer, logs as "****" alone.
	 */
	private String maskLog(String value) {
		if (value == null || value.length() <= 4) {
			return "****";
		}
		return "****" + value.substring(value.length() - 4);
	}

	/**
	 * 将字符串按GBK编码转换为十六进制字符串
	 * 
	 * @param str
	 * @return
	 */
	private String str2HexStr(String str) {
		// Emits upper-case digits, two per byte, high nibble first: "A1" encodes to 41 31 and
		// yields "4131". Returns null if GBK encoding throws.
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = null;
		try {
			bs = str.getBytes("GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		int bit;
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0x0f0 before the shift drops the sign extension of negative bytes, so
			// byte 0xB0 indexes 11 rather than a negative slot.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString();
	}

	/**
	 * 对外入口
	 */
	@Override
	public boolean confirmTransaction(String... param) {
		DeviceLog.trace(this.tag, "confirmTransaction invoked");
		// Only the boolean is logged; the reason for a false result appears in the core's own logs
		// and broadcasts.
		boolean result = confirmTransactionCore(param);
		DeviceLog.debug(this.tag,"result:"+result);
		DeviceLog.trace(this.tag, "confirmTransaction invoked over");
		return result;
	}

	/**
	 * 对外入口
	 */
	@Override
	public HashMap<String, String> getEncPinblock(String pin, byte mode,
			Object... params) {
		DeviceLog.trace(this.tag, "getEncPinblock invoked");
		// Logs only pinErrorCode, never the PIN block. A null result means the device was
		// disconnected or an input was invalid.
		HashMap<String, String> result = getEncPinblockCore(pin, mode, params);
		DeviceLog.debug(this.tag,"result:"+(result == null ? null : result.get("pinErrorCode")));
		DeviceLog.trace(this.tag, "getEncPinblock invoked over");
		return result;
	}

	/** 对外入口 **/
	@Override
	public HashMap<String, String> swipeCard(String amount, String appTime,
			byte transactionType, byte timeout, Object... param) {
		DeviceLog.trace(this.tag, "swipeCard invoked");
		// Logs only errorCode. null means disconnected or a bad optional parameter, and a map
		// without errorCode means an unrecognised card type byte.
		HashMap<String, String> result = swipeCardCore(amount, appTime,
				transactionType, timeout, param);
		DeviceLog.debug(this.tag,"result:"+(result == null ? null : result.get("errorCode")));
		DeviceLog.trace(this.tag, "swipeCard invoked over");
		return result;
	}
}
