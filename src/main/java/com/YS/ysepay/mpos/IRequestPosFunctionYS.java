/*
 * Implements IRequestPosIntefaceYS by forwarding each request to an EptokFunctionYS obtained for
 * the given Context. Most methods are one-line delegations, and many drop control-flag parameters
 * that the interface declares but never pass to EptokFunctionYS. Results are not returned. They
 * flow back through the ICallBackPosIntefaceYS that setCallBack stores here and passes on, so a
 * caller registers the callback before issuing requests.
 */
package com.YS.ysepay.mpos;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class IRequestPosFunctionYS implements IRequestPosIntefaceYS{
    /**
     * Starts null and is only assigned in setCallBack. Before that call, this class has given
     * eptokClass no callback.
     */
    ICallBackPosIntefaceYS ICallBack = null;
    Context sysContext = null;
    /**
     * The target of most methods below. It is assigned once, in the constructor.
     */
    EptokFunctionYS eptokClass = null;

    /**
     * The same Context is both kept in sysContext and passed to EptokFunctionYS.getInstance.
     */
    public IRequestPosFunctionYS(Context context){
        sysContext = context;
        eptokClass = EptokFunctionYS.getInstance(context);
    }

    @Override
    public void requestOpenDevice(int deviceType, String communicateModel, int necessaryFlag) {
        eptokClass.openDevice(deviceType, communicateModel, necessaryFlag);
    }

    @Override
    public void requestCloseDevice() {
        // Closing the device maps to destroying the device controller; no arguments are involved.
        eptokClass.destroyDeviceController();
    }

    @Override
    public void requestDeviceInfo(int controlFlag1, int controlFlag2) {
        // controlFlag1 and controlFlag2 are not passed on; the device-info request carries no
        // arguments.
        eptokClass.getMEDeviceInfo();
    }

    /**
     * Only workKeyZMK and rootTdkTMK are passed on to the device.
     */
    @Override
    public void requestPosSignUp(int mainKeyIndex, int workKeyZMK, String rootPinKeyZPK, String rootTdkTMK, int rootMacKeyMMK) {
        eptokClass.loadWorkKey(workKeyZMK,  rootTdkTMK);
    }

    @Override
    public void requestCardSwiper(int supportEmv, byte[] rndPinKey, String cardAmount, int controlFlag, String needPin) {
        Log.d("test","requestCardSwiper begin");
        // supportEmv is not forwarded. rndPinKey, cardAmount, controlFlag and needPin go through
        // in that order, after a debug log under the tag "test".
        eptokClass.getSwipCard(rndPinKey, cardAmount, controlFlag,needPin);
    }

    @Override
    public void requestGetCardCode(int controlFlag, int paraFlag) {
        // Only paraFlag reaches getPlainCard and controlFlag is dropped. In the interface these
        // two parameters are named requestMac and requestPinBlock, so the forwarded value sits in
        // the requestPinBlock position.
        eptokClass.getPlainCard(paraFlag);
    }

    @Override
    public void requestMacDataEnc(byte[] rndMacKey, int controlFlag) {
        // controlFlag is dropped; only the key bytes reach doMacDataEnc.
        eptokClass.doMacDataEnc(rndMacKey);
    }

    @Override
    public void requestPrintData(String[] dataStringArray, int printTimes) {
        // printTimes, named controlFlag in the interface, is not forwarded; only the string array
        // is printed.
        eptokClass.printStrdata(dataStringArray);
    }

    @Override
    public void setCallBack(ICallBackPosIntefaceYS ICallBack) {
        // The reference is stored first and then the same reference is handed to eptokClass, so
        // both hold the same receiver.
        this.ICallBack = ICallBack;
        eptokClass.setCallBackFunction(this.ICallBack);
    }

    @Override
    public void emvUpdateParam(int controlFlag1, int fileIndex, byte[] filePath, int controlFlag2) {
        // Both control flags are dropped; updateParam receives only fileIndex and filePath.
        eptokClass.updateParam(  fileIndex, filePath);
    }

    @Override
    public void emvStart(int controlFlag1, int supportEmv, String cardIOMaxTime, String cardAmount, String forceOnline, String needPin, boolean isIcFallBack, int controlFlag2) {
        // Unlike most methods here, all eight arguments are forwarded unchanged and in the same
        // order.
        eptokClass.emvStart(controlFlag1, supportEmv, cardIOMaxTime, cardAmount, forceOnline, needPin, isIcFallBack, controlFlag2);
    }

    @Override
    public void emvOnlineDataProcess(int onlineStatus, String authCode, int controlFlag) {
        eptokClass.emvOnlineDataProcess(onlineStatus, authCode, controlFlag);
    }

    @Override
    public void emvStop() {
        eptokClass.emvStop();
    }

    @Override
    public void requestDeviceTrace(int controlFlag1, int controlFlag2) {
        eptokClass.getMEDeviceTrace();
    }

    @Override
    public void requestDeviceSN(int controlFlag1, int controlFlag2) {
        eptokClass.getMEDeviceSN();
    }

    @Override
    public void requestDataEnc(byte[] data) {
        eptokClass.doDataEnc(data);
    }

    @Override
    public void initRecord(String className, int unfinished) {
        eptokClass.initRecord(className,unfinished);
    }

    @Override
    public void addRecord(String startEnd, byte[] valueAPP) {
        eptokClass.addRecord(startEnd, valueAPP);
    }

    @Override
    public void updateRecord(String className, int lRecord, byte[] byteRecord) {
        // Forwards to UpdateRecord with an upper-case U, passing all three arguments as given.
        eptokClass.UpdateRecord(className, lRecord,byteRecord);
    }

    @Override
    public void requestRecord(int recordNumber) {

    }

    @Override
    public void requestAllRecords() {

    }

    @Override
    public void requestDeleteRecord(int recordNumber) {

    }

    @Override
    public void requestTransCancel(int controlFlag1, int controlFlag2) {
        // Both control flags are dropped; cancellation takes no arguments.
        eptokClass.transCancel();
    }

    @Override
    public void readRecord(String className, int unfinished) {
        eptokClass.readRecord(className,unfinished);
    }

    @Override
    public void NOContactStart(int unfinished2, String RecordID_StartEnd, String privateKeyMainVersion, String privateKeyIndex,String publicKeyIndex, int unfinished) {
        eptokClass.NOContactStart(unfinished2, RecordID_StartEnd, privateKeyMainVersion, privateKeyIndex,publicKeyIndex, unfinished);
    }

    @Override
    public void requestShowCash(ArrayList<String> Date, int controlFlag) {
        // The list reference is passed on as given, together with controlFlag.
        eptokClass.requestShowCash(Date, controlFlag);
    }

    @Override
    public void requestICCardISExist() {
        eptokClass.requestICCardISExist();
    }

    @Override
    public void requestSetPassword(String psd) {eptokClass.requestSetPassword(psd);}
}
