/*
 * Declares what a card terminal controller offers: connection lifecycle, EMV parameter loading,
 * screen and keypad input, key-based encryption and MAC, printing, stored records, and card
 * reading for swipe, EMV and qPBOC transactions. init takes the Android context, connection
 * parameters and a listener for connection-close events, and getDeviceConnParams returns those
 * parameters. Card reads started by swipCard or swipCardForPlain report to a SwipCallback. The
 * latest swipe result, IC card number and qPBOC data can also be read afterwards through getters.
 */
package com.YS.newland.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.YS.ysepay.mpos.EptokFunctionYS;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

//设备控制接口
public interface DeviceController {
	String getStatetCode();
	void connect() throws Exception;
	void disConnect();
	void reset();
	DeviceManager.DeviceConnState getDeviceConnState();
	void destroy();
	boolean addAid(byte[] aid);
	/**
	 * Loads one EMV certification authority public key, passed as its RID, key index, modulus and
	 * exponent bytes plus a checksum string and a length.
	 */
	boolean addCapk(byte[] rid, byte[] index, byte[] modules,
			byte[] exponent, String checkSum,
			int capkLen);
	void init(Context context, String bundle, DeviceConnParams connParams,DeviceEventListener<ConnectionCloseEvent> connInterruptHandler);
	DeviceInfo getDeviceInfo();
	void clearScreen();
	void showMessage(String msg);
	void showMessageWithinTime(String msg,int second);
	/**
	 * Declared to throw InterruptedException, so callers should expect it to wait for keypad input
	 * of the allowed length until the timeout.
	 */
	String inputPlainPwd(String title,String message,int requirLenmin,int requirLenmax,long timeout) throws InterruptedException;
	byte[] encrypt(
			WorkingKey workingKey, 
			byte[] data);
	void printString(String printstr);
	PrinterStatus getPrintStatus();
	void printBitMap(int gapmm,Bitmap img);

	/**
	 * PIN entry comes in two forms: this one reports through the given listener, and the next
	 * returns the PinInputEvent directly.
	 */
	void  startPininput(String cardno,int requirLen,String wktIndex,DeviceEventListener<PinInputEvent> inputEventListeneer);
	PinInputEvent startPininput(String cardno,int requirLen,String wktIndex,AccountInputType accountInputType);
	PinInputResult startPinInputWithoutKeyboard(String account,
	        byte[] workingKeyData);
	/**
	 * 获取DeviceConnParams
	 * */
	DeviceConnParams getDeviceConnParams();
	/**
	 * 交易终止，包括刷卡，插卡，输密
	 * */
	int transCancel();

	void cancelCurrentOperate();
	/**
	 * 更新密钥 
	 * */
	void updateWorkingKey(int mainKeyId, WorkingKeyType keyType, byte[] workingKey,
	        byte[] checkValue);
	void addRecord( String recordPath,byte[] recordData) ;
	
	void initRecord( String recordPath,int recordNumUpLimit) ;

	void UpdateRecord(String key, int element, byte[] recordData);

	byte[] readRecord(String key, int element);
	
	 byte[] caculateMac( final byte[] data);
	
	/**
	 * The swipe outcome goes to swipCallback instead of being returned, and timeout is counted in
	 * the given TimeUnit.
	 */
	void swipCard(String strCardNo,byte[] byteTDK2,byte[] byteAmount,final long timeout,
			final TimeUnit unit,final SwipCallback swipCallback) ;
	
	EmvTransInfo getCurrentQpbocInfo();
	void qPBOCTransStart(String amount, String terminalNo, String merchantNo, String nTransType, int iAppmod);
	void emvTransStart(String amount,String nTransType,long timeout);
	
	/**
	 * Uses the same callback contract as swipCard, but takes no track data key or amount.
	 */
	void swipCardForPlain(String strCardNo,final long timeout,
			final TimeUnit unit,final SwipCallback swipCallback);
	
	String getCurrentICCardNo();
	//执行emv二次授权
	void emvSecondAuth(String authData) ;
	
	SwipResult getCurrentSwipResult();
	
	byte[] getParam(int paramid);

	void setParam(int paramid,byte[] inParam);

	Map<ICCardSlot, ICCardSlotState> checkSlotsState();

    SwipResult getSwipResultforIC();

    void emvStop();

    void SetCurrentCaller(EptokFunctionYS caller);
	
}
