// Stand-in base for the card-reader drivers whose vendor SDKs can't be had (CJS_, CJS2_Itron_,
// CJS3_, CJS3_SaiFu_, ANFPOS_ and XGDPOS_PayManger): a PayManger that drives the simulated reader
// (standin.reader.SimulatedReader) and sends the events and card data Map keys that the present
// managers (CJS3_TY_, CJS3_Newland_, LIANDI_, ITRON_M7_) send.
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.reader.SimulatedReader;

/**
 * Drives SimulatedReader in place of a vendor card-reader SDK and reports each outcome through
 * PayManger's callback with a numeric code. Connecting needs a non-empty Bluetooth name and then
 * reports 13. Sign-up splits the work key, which must have at least 120 hex digits, into three
 * 40-digit parts. Each part is a 32-digit key followed by an 8-digit check value, and 104 is
 * reported only if all three load, otherwise 16. swiperCard needs deviceConnected and loaded keys.
 * It fills the card-data map, with a MAC over an MD5 of the card fields, and reports 8. The YS
 * device type adds a six-digit serial taken from a counter kept on each instance.
 */
public abstract class SimulatedPayManger extends PayManger {

    protected String deviceName;
    private final SimulatedReader reader = SimulatedReader.get();
    private int ysTrace;

    protected SimulatedPayManger(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
        init();
    }

    @Override
    public void init() {
        printLog("初始" + deviceName + "设备对象");
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void connectionDevice(Object device) {
        BluetoothDevice bluetooth = (BluetoothDevice) device;
        tempBlueName = bluetooth.getName();
        autoConnectionDevice(tempBlueName, bluetooth.getAddress());
    }

    @Override
    public void autoConnectionDevice(String blueName, String blueAddress) {
        if (TextUtils.isEmpty(blueName)) {
            printLog("没有蓝牙设备，连接失败");
            return;
        }
        printLog("蓝牙设备连接--> " + blueAddress);
        reader.connect(mContext, blueAddress);
        callback(13, "打开设备成功");
    }

    @Override
    public void stopConnectionDevice() {
        printLog("请求断开蓝牙设备连接");
        reader.disconnect(mContext);
    }

    @Override
    public void destroy() {
        printLog("销毁刷卡对象");
    }

    @Override
    public void getSKN() {
        printLog("获取SKN");
        if (!reader.isConnected()) {
            callback(10, "获取设备信息异常");
            return;
        }
        ksn = reader.ksn();
        callback(6, ksn);
    }

    /**
     * workKey: PIN key, MAC key and track key, each 16 bytes encrypted under the master key followed
     * by its 4-byte check value (120 hex digits).
     */
    @Override
    public void requestPosSignUp(int type_QP, int type_key, String deviceSn, String workKey, int timeOut) {
        printLog("请求签到");
        boolean ok = workKey != null && workKey.length() >= 120;
        try {
            for (int i = 0; ok && i < 3; i++) {
                String part = workKey.substring(i * 40, i * 40 + 40);
                ok = reader.loadWorkingKey(i, SimulatedReader.hex(part.substring(0, 32)), SimulatedReader.hex(part.substring(32)));
            }
        } catch (NumberFormatException e) {
            ok = false;
        }
        if (ok) {
            printLog("签到成功");
            callback(104, null);
        } else {
            printLog("签到失败");
            callback(16, null);
        }
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> map) {
        requestPosSignUp(0, 1, map.get("strChipCode"), map.get("strEncData"), 0);
    }

    @Override
    public void getMacPin(Map<String, String> map) {
    }

    @Override
    public void showQRCode(String type, String content) {
        if (reader.isConnected()) {
            printLog("设备显示二维码：" + content);
            callback(Tag_11, "二维码显示成功");
        } else {
            callback(10, "二维码显示失败");
        }
    }

    @Override
    public void cancelswiperCard() {
        // The simulated reader answers a swipe at once, so no read is left to stop.
        printLog("取消刷卡");
    }

    /**
     * The reader asks for a card and the PIN on its keypad: event 8 with the card data, or 10 when
     * the user cancels or no card comes.
     */
    @Override
    public void swiperCard(HashMap<String, String> data) {
        if (!deviceConnected) {
            callback(15, mContext.getString(R.string.no_device));
            return;
        }
        printLog("启动刷卡");
        if (!reader.keysLoaded()) {
            callback(10, "工作秘钥未灌入，请重新签到");
            return;
        }
        switch (reader.action()) {
            case CANCEL:
                callback(10, "交易已取消");
                return;
            case NO_CARD:
                callback(10, "刷卡超时");
                return;
            default:
                break;
        }
        boolean ic = reader.chip();
        String pan = reader.pan();
        String track2 = reader.encryptTrack(reader.track2());
        String pin = reader.pinBlock(reader.pin(), pan);
        String tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
        String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
        String seq = ic ? reader.cardSeq() : "";
        String icMsg = ic ? reader.field55(MoneyTools.changeY2F(data.get("money"))) : "";

        Map<String, String> cardInfo = new HashMap<>();
        cardInfo.put("diviDevice", deviceName);
        cardInfo.put("cardNo", pan);
        cardInfo.put("divNo", reader.ksn());
        cardInfo.put("terminalNo", reader.terminalNo());
        cardInfo.put("trackMsgOne", "");
        cardInfo.put("trackMsgTwo", track2);
        cardInfo.put("trackMsgThree", "");
        cardInfo.put("trackMsg", track2);
        cardInfo.put("Div_random", SimulatedReader.hex(StringChange.randomByte(4)));
        cardInfo.put("transTime", tradeTime);
        cardInfo.put("expiryDate", reader.expiry());
        cardInfo.put("isICcard", ic ? "Yes" : "No");
        cardInfo.put("readCardType", ic ? "ic" : "track");
        cardInfo.put("cardPwd", pin);
        cardInfo.put("seq", seq);
        cardInfo.put("icMsg", icMsg);
        cardInfo.put("mbsSeqNo", mbsSeqNo);
        // MAC over the MD5 of chip code + track 2 + PIN block + "md5" + trade time + serial
        String macData = reader.ksn() + track2 + pin + data.get("md5") + tradeTime + mbsSeqNo;
        cardInfo.put("transMac", reader.mac(HexAscByteUtil.hexStr2ByteArr(Md5.encode(macData))));
        cardInfo.put("newTransMacFlag", "yes");
        if (TextUtils.equals("YS", data.get("device_type"))) {
            String ysPz = String.format(Locale.US, "%06d", ++ysTrace);
            String ysMacData = DeviceUtil.forYsMacString(pan, data.get("money"), ysPz, seq, track2, "",
                    reader.ksn(), data.get("YSmerchantNo"), pin, icMsg, ic ? "02" : "01");
            cardInfo.put("ysSerialNo", ysPz);
            cardInfo.put("ysMac", reader.mac(HexAscByteUtil.hexStr2ByteArr(DeviceUtil.convertStringToHex(ysMacData.trim()))));
        }
        printLog("刷卡成功");
        callback(8, cardInfo);
    }
}
