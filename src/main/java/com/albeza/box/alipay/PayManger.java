package com.albeza.box.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for device managers. It keeps the listener list and delivers every callback code on the
 * main thread.
 */
public abstract class PayManger {


	public static final String TAG = "Pay";

	//默认TAG打印
	public static boolean ShowTag = true ;

	/**
	 * From Tag_10 on, values skip 10 to 15 (Tag_10 = 16, Tag_13 = 19), so a raw code such as 10 or
	 * 15 used by subclasses is not the same as Tag_10 or Tag_15.
	 */
	public static final int Tag_1 = 1 , Tag_2 = 2  , Tag_3 = 3 ,  Tag_4 =4 , Tag_5 = 5 , Tag_6 = 6 , Tag_7 = 7 , Tag_8 = 8 , Tag_9 = 9 , Tag_10 = 16 , Tag_11 = 17 , Tag_12 = 18 ,Tag_13 = 19 ;
	public static final int Tag_14 = 20 , Tag_15 = 21 , Tag_16 = 22 ,Tag_17 = 23 , Tag_18 = 24, Tag_19 = 25 ;

    protected String ksn ;
    protected String tempBlueName ;
	protected String keySign;
	protected boolean deviceConnected = false  ;
	private List<UINotifyListener> listeners = new ArrayList<UINotifyListener>();// 监听
	private MainHandler mainHandler;
	protected Context mContext;

	public String getTempBlueName() {
		return tempBlueName;
	}

	public String getKsn() {
		// ksn may already be stored but stays hidden until the connected flag is set.
		if (deviceConnected) {
			return ksn;
		}
		return null;
	}

    public void setKsn(String ksn) {
		this.ksn = ksn;
    }

	public void setKeySign(String str) {
		this.keySign = str;
	}

	public String getKeySign() {
		return this.keySign;
	}

    protected void printLog(String msg) {
        LogUtils.d(msg);
    }

	// 注册 监听
	public void addUINotifyListener(UINotifyListener listener) {
		// Duplicates are detected with equals(), while removal below compares by identity and
		// removes every identical entry.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	// 移除 监听
	public void removeUINotifyListener(UINotifyListener listener) {
		Iterator<UINotifyListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			UINotifyListener listeners1 = iterator.next();
			if (listener == listeners1)
				iterator.remove();
		}
	}
	
	/**
	 * @return boolean true:硬件连接成功 false:硬件不连接
	 */
	public boolean isDeviceConnected() {
		return deviceConnected;
	};
	
	/**
	 * 设置是否已连接上设备
	 * @param deviceConnected
	 */
	public void setDeviceConnected(boolean deviceConnected){
		this.deviceConnected = deviceConnected ;
	}

	public abstract String getDeviceNames();

	public void setDeviceName(String names) {}

	public void updateFirmware(String firmPath){}

	/**
	 * 初始化设备
	 */
	public abstract void init();

	/**
	 * 连接设备
	 * 
	 * @param object
	 *            不同设备 状态不一样
	 */
	public abstract void connectionDevice(Object object);

	/**
	 * 自动连接设备
	 *
	 */
	public abstract void autoConnectionDevice(String name,String adrress);

	/**
	 * 断开连接
	 */
	public abstract void stopConnectionDevice();

	/**
	 * 销毁刷卡对象
	 */
	public abstract void destroy();

	/**
	 * 刷卡 回调刷卡信息
	 * 
	 * @param data
	 *            参数
	 *            <p>
	 *            "money" 交易金额<br>
	 *            "md5" MD5校验 验证交易秘钥
	 *            </p>
	 */
	public abstract void swiperCard(HashMap<String, String> data);

	/**
	 * 取消刷卡
	 */
	public abstract void cancelswiperCard();

	/**
	 * 显示二维码
	 * @param type
	 * @param content
	 *            二维码内容
	 */
	public abstract void showQRCode(String type, String content);

	/**
	 * 请求签到请求PIN MAC秘钥
	 * 
	 * @param type_QP
	 * @param type_key
	 * @param key_encrypt1
	 * @param key_encrypt2
	 * @param timeOut
	 *            多长时间超时
	 */
	public abstract void requestPosSignUp(int type_QP, int type_key, String key_encrypt1, String key_encrypt2, int timeOut);

	/**
	 * 银盛特殊签到
	 * @param map
	 */
	public abstract void requestPosSignUpYinSheng(Map<String, String > map);

	/**
	 * 获取mac和 pin 后台计算校验
	 * 
	 * @param map
	 *            需要参数
	 */
	public abstract void getMacPin(Map<String, String> map);

	/**
	 * 获取PINKSN 以及 软件版本
	 */
	public abstract void getSKN();

	// -------------------------公共部分-----------------------------------------

	protected void callback(int i, Object obj) {
		// A callback sent while no listener is registered is dropped, not queued. The handler is
		// created on first use and bound to the main looper, so listeners always run on the UI
		// thread.
		if (listeners.isEmpty())
			return;
		initHandle();
		Message msg = new Message();
		msg.what = i;
		msg.obj = obj;
		mainHandler.sendMessage(msg);
	}

	/**
	 * 只是回调 定义Handle统一切换主线程
	 */
	private void initHandle() {
		if (mainHandler == null) {
			mainHandler = new MainHandler();
		}
	}

	private class MainHandler extends Handler {
		public MainHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			int what = msg.what;
			// Walks the list as it is at delivery time, so a listener added after the send still
			// receives the message; a copy, so a listener may remove itself while notified. Null
			// entries are skipped.
			for (UINotifyListener listener : new ArrayList<UINotifyListener>(listeners)) {
				if (listener != null)
					listener.onUINotify(what, obj);
			}
		}

	}

	protected String getTradeTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}


}
