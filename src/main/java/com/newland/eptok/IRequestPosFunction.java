/*
 * Maps each IRequestPosInteface request onto one EptokFunction built from the constructor's
 * Context, as a direct call with no processing of its own. All methods are void, so results do not
 * come back from them; the callback given to setCallBack is passed on to the EptokFunction.
 * Several arguments are dropped on the way, such as timeouts, key IDs and the charset.
 */
package com.newland.eptok;

import android.content.Context;

public class IRequestPosFunction implements IRequestPosInteface {
	Context sysContext = null;
	EptokFunction eptokClass = null;
	ICallBackPosInteface ICallBack = null;

	public IRequestPosFunction(Context context) {
		sysContext = context;
		// Created once per instance, so every request on this object goes to the same
		// EptokFunction.
		eptokClass = new EptokFunction(sysContext);
	}

	@Override
	public void requestOpenDevice(int requestSeckey, String seckey, int timeout) {
		eptokClass.openDevice(requestSeckey, seckey, timeout);
	}

	@Override
	public void requestCloseDevice() {
		eptokClass.destroyDeviceController();
	}

	@Override
	public void requestDeviceInfo(int requestSeckey, int timeout) {
		// requestSeckey and timeout are not forwarded, since getMEDeviceInfo takes no arguments.
		eptokClass.getMEDeviceInfo();
	}

	@Override
	public void requestPosSignUp(int timeout, int mode, String Acc, String PIN,
			int SeckeyID) {
		// Only mode and PIN are forwarded; timeout, Acc and SeckeyID are ignored.
		eptokClass.loadWorkKey(mode, PIN);

	}

	@Override
	public void requestCardSwiper(int requestSeckey, byte[] pinkey,
			String amount, int timeout) {
		eptokClass.getSwipCard(requestSeckey, pinkey, amount, timeout);
	}

	@Override
	public void requestGetCardCode(int requestSeckey, int timeout) {
		// Only timeout is forwarded; requestSeckey is ignored.
		eptokClass.getPlainCard(timeout);
	}

	@Override
	public void requestMacDataEnc(byte[] random, byte[] macData, int KeyID) {
		// KeyID is ignored.
		eptokClass.doMacDataEnc(random, macData);
	}

	@Override
	public void requestPrintData(String[] printdata, int CharSet) {
		// CharSet is ignored.
		eptokClass.printStrdata(printdata);
	}

	@Override
	public void setCallBack(ICallBackPosInteface DeviceCallBack) {
		ICallBack = DeviceCallBack;
		// The callback is kept in a field and also handed to eptokClass.
		eptokClass.setCallBackFunction(ICallBack);

	}

	@Override
	public void emvUpdateParam(int requestSeckey, int timeout,
			byte[] emvparamdata, int emvparamdatalength) {
		// Only timeout and the data array are passed; requestSeckey and emvparamdatalength are
		// ignored.
		eptokClass.updateParam(timeout, emvparamdata);

	}

	@Override
	public void emvStart(int requestSeckey, int timeout, String fct,
			String another, String mainViewCardNo, String PBOC, boolean isUnionPay,
			String reqParam, int cardchoose) {
		eptokClass.emvStart(requestSeckey, timeout, fct, another,
				mainViewCardNo, PBOC, isUnionPay, reqParam, cardchoose);

	}

	@Override
	public void emvOnlineDataProcess(int requestSeckey, String onlineresp, int respLen) {
		eptokClass.emvOnlineDataProcess(requestSeckey, onlineresp, respLen);
	}

	@Override
	public void emvStop() {
		eptokClass.emvStop();
	}

	@Override
	public void getEncPin(String pin) {
		eptokClass.getEncPin(pin);
	}

	@Override
	public void cancelCheckCard() {
		eptokClass.cancelCheckCard();
	}

	@Override
	public void generateQRCode(int requestSeckey, String szqrMsg) {
		eptokClass.generateQRCode(requestSeckey, szqrMsg);
	}
}
