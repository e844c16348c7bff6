/*
 * Keeps one process-wide Bluetooth controller for card-reader devices. It picks a PayManger for
 * the integer tag callers pass, wraps the default BluetoothAdapter for enabling, discovery and
 * pairing, and turns system broadcasts into event codes from SwipeConfig. Once startListening
 * registers the inner receiver, discovery results, adapter state, ACL link changes and headset
 * plugging all flow through onReceive. onReceive updates deviceConnected and audioDeviceConnected,
 * copies the connection flag to the current PayManger and calls the registered UINotifyListener.
 * Connect and disconnect changes are also rebroadcast as an Intent with a boolean "state" extra;
 * stopListening releases the receiver.
 */
package com.albeza.box.alipay;

import static com.albeza.box.alipay.SwipeConfig.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 蓝牙设备管理类，监控蓝牙连接状态以及推送消息
 */
public class PayMangerUtil {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile PayMangerUtil instance;
	/**
	 * Current reader driver chosen by createPayManger; the receiver pushes connection changes into
	 * it whenever it is not null.
	 */
	private PayManger payManger;

	/**
	 * Guards registerReceiver and unregisterReceiver so each runs once per cycle; unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	private boolean isListening_;
	private boolean deviceConnected = false;// 蓝牙设备连接状态
	private boolean audioDeviceConnected = false;
	/**
	 * -1 means no driver is selected; getPayManger and destroy rely on this sentinel.
	 */
	private int apptag = -1;// tag标识类型

	/**
	 * Holds at most one listener, because registerListener clears the list before adding.
	 */
	private List<UINotifyListener> listeners = new ArrayList<UINotifyListener>();
	private Context mContext = CustomApplcation.getInstance();
	private BlueBroadcastReceiver receiver_ = new BlueBroadcastReceiver();
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	private PayMangerUtil() {
	}

	public static PayMangerUtil getInstance() {
		if (instance == null) {
			synchronized (PayMangerUtil.class) {
				if (instance == null) {
					instance = new PayMangerUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * While a tag is set, every call re-runs createPayManger, so the driver and, for tags 3, 7 and
	 * 16, its device name are reapplied each time; after destroy the tag is -1 and the field is
	 * returned as it stands.
	 */
	public PayManger getPayManger() {
		if (apptag != -1) {
			createPayManger(apptag);
		}
		return payManger;
	}

	/**
	 * The tag is stored even when no case matches: tag 10 leaves payManger at its previous value
	 * while apptag becomes 10.
	 */
	public void createPayManger(int apptag) {
		this.apptag = apptag;
		switch (apptag) {
			case 1:
				payManger = CJS_PayManger.getInstance();
				break;
			case 2:
				payManger = CJS2_Itron_PayManger.getInstance();
				break;
			// Tags 3, 7 and 16 share CJS3_PayManger and differ only by the name given to
			// setDeviceName, so the last call decides which model it targets.
			case 3:
				payManger = CJS3_PayManger.getInstance();
				payManger.setDeviceName(Device_M188);
				break;
			case 4:
				payManger = CJS3_TY_PayManger.getInstance(Device_TY63250);
				break;
			case 5:
				payManger = CJS3_Newland_PayManger.getInstance(Device_ME15);
				break;
			case 6:
				payManger = CJS3_SaiFu_PayManger.getInstance(Device_SAIFU_P27);
				break;
			case 7:
				payManger = CJS3_PayManger.getInstance();
				payManger.setDeviceName(Device_M198);
				break;
			case 8:
				payManger = YLST_TY_PayManger.getInstance();
				break;
			case 9:
				payManger = YLST_Newland_PayManger.getInstance(Device_ME30);
				break;
			case 16:
				payManger = CJS3_PayManger.getInstance();
				payManger.setDeviceName(Device_M368);
				break;
			case 17:
				payManger = CJS3_SaiFu_PayManger.getInstance(Device_SAIFU_P8);
				break;
			case 18:
				payManger = CJS3_TY_PayManger.getInstance(Device_TY63256);
				break;
			case 19:
				payManger = ANFPOS_PayManger.getInstance(Device_ANFPOS);
				break;
			case 20:
				payManger = ANFPOS_PayManger.getInstance(Device_G30);
				break;
			case 21:
				payManger = XGDPOS_PayManger.getInstance(Device_K205);
				break;
			case 22:
				payManger = ITRON_M7_PayManager.getInstance(Device_M7);
				break;
			case 23:
				payManger = CJS3_SaiFu_PayManger.getInstance(Device_SAIFU_WM31);
				break;
			case 24:
				payManger = LIANDI_PayManger.getInstance(Device_LIANDI_M35);
				break;
			case 25:
				payManger = YLST_Newland_PayManger.getInstance(Device_ME32);
				break;
		}
	}

	public void destroy() {
		// Resetting the tag first stops getPayManger from re-creating a driver afterwards.
		apptag = -1;
		if (payManger != null) {
			payManger.destroy();
		}
	}

	/**
	 * Returns true in every case, even when enabling throws; BluetoothAdapter.enable only starts
	 * the change, which arrives later as ACTION_STATE_CHANGED.
	 */
	public boolean enable() {
		try {
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Pay","打开蓝牙异常");
		}
		return true;
	}
	/**
	 * Returns false when the adapter call throws, so a failure reads the same as Bluetooth being
	 * off.
	 */
	public boolean isOpenBlue() {
		try {
			return mBluetoothAdapter.isEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Pay","打开蓝牙异常");
		}
		return false;
	}
	/**
	 * A running scan is cancelled first so a fresh one starts; the result is what startDiscovery
	 * returns, false if the scan could not begin.
	 */
	public boolean startDiscovery() {
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		Log.d("Pay", "开始搜索蓝牙");
		return mBluetoothAdapter.startDiscovery();
	}

	/**
	 * cancelDiscovery runs whether or not a scan is active; the check only controls logging, and
	 * the method always returns true.
	 */
	public boolean cancelDiscovery() {
		if (mBluetoothAdapter.isDiscovering()) {
			Log.d("Pay", "取消搜索蓝牙");
		}
		mBluetoothAdapter.cancelDiscovery();
		return true;
	}

	public void connect(BluetoothDevice device) {
		mBluetoothAdapter.cancelDiscovery();// 最好再开始连接之前主动关闭设备扫描
		Method createBondMethod;
		try {
			// createBond is looked up by reflection and invoked on the device; every failure is
			// printed and swallowed, so the caller gets no signal, and link state is reported
			// later only through the ACL broadcasts handled by the receiver.
			createBondMethod = BluetoothDevice.class.getMethod("createBond");
			createBondMethod.invoke(device);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * synchronized together with stopListening so concurrent calls cannot register or unregister
	 * the receiver twice.
	 */
	public synchronized void startListening() {
		if (!isListening_) {
			// The actions cover found devices, scan start and finish, adapter state, ACL link
			// changes and wired headset plugging; each one has its own branch in
			// BlueBroadcastReceiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);

			mContext.registerReceiver(receiver_, filter);
			isListening_ = true;
		}
	}

	public synchronized void stopListening() {
		if (isListening_) {
			mContext.unregisterReceiver(receiver_);
			isListening_ = false;
		}
	}

	public boolean isDeviceConnected() {
		return deviceConnected;
	}

	public void setDeviceConnected(boolean deviceConnected) {
		this.deviceConnected = deviceConnected;
	}

	public boolean isAudioDeviceConnected() {
		return audioDeviceConnected;
	}

	public void setAudioDeviceConnected(boolean audioDeviceConnected) {
		this.audioDeviceConnected = audioDeviceConnected;
	}

	public void registerListener(UINotifyListener listener) {
		// Clearing first means a new registration replaces the previous listener, and registering
		// the same listener twice still leaves one entry.
		listeners.removeAll(listeners);
		listeners.add(listener);
	}

	public void unregisterListener(UINotifyListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Listeners must not register or unregister from inside onUINotify: the list is iterated
	 * directly, and changing it mid-loop throws ConcurrentModificationException.
	 */
	private void NotifyEvent(int what, Object object) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			UINotifyListener listener = (UINotifyListener) i.next();
			listener.onUINotify(what, object);
		}
	}

	/**
	 * Each branch updates the shared flags before notifying, so a listener that reads
	 * isDeviceConnected sees the new value.
	 */
	private class BlueBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 发现设备
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				Log.d("Pay", "搜索到蓝牙  name:" + device.getName() + " adds:"
						+ device.getAddress());
				String name = device.getName();
				// Unnamed devices are ignored. The chain stops at the first matching test, so
				// order decides the outcome: a name such as M188-LE starts with M188 and is
				// dropped by the -LE check without reaching any later pattern.
				if (TextUtils.isEmpty(name)) {
				} else if (name.startsWith(Device_M188)) {
					if (!name.contains("-LE")) {
						NotifyEvent(blue_200, device);
					}
				}else if (name.startsWith(Device_M198)) {
					if (!name.contains("-LE")) {
						NotifyEvent(blue_200, device);
					}
				} else if (name.startsWith(Device_TY63250)) {
					NotifyEvent(blue_200, device);
				} else if (name.startsWith(Device_TY633)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_ME15)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_SAIFU_P27)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_ME30_BLUE) || name.contains(Device_ME30_MiniPOS_BLUE) || name.contains(Device_ME32_BLUE)|| device.getName().contains(Device_C_ME30_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_TY_BLUE) || name.contains(Device_TY711_BLUE) || name.contains(Device_TY_MP46_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_M368)) {
					if (!name.contains("-LE")) {
						NotifyEvent(blue_200, device);
					}
				} else if (name.contains(Device_SAIFU_P8_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_ANFPOS_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_G30_BLUE) || name.contains(Device_AF60_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_K205_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_M7_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_SAIFU_WM31_BLUE)) {
					NotifyEvent(blue_200, device);
				} else if (name.contains(Device_LIANDI_M35_BLUE)) {
					NotifyEvent(blue_200, device);
				}

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Only the STATE_OFF transition clears the link; the extra defaults to ERROR,
				// which never equals STATE_OFF.
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
					deviceConnected = false;
					if (payManger != null) {
						payManger.setDeviceConnected(deviceConnected);
					}

					NotifyEvent(blue_206, null);
					mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));
				}
				// Sent for every adapter state change, after blue_206 when the adapter turned off.
				NotifyEvent(blue_203, null);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// 发现设备完成
				NotifyEvent(blue_204, null);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// 开始搜索设备
				NotifyEvent(blue_205, null);

			} else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// The device extra is not checked, so an ACL disconnect from any Bluetooth device
				// clears the reader's connection flag.
				deviceConnected = false;
				if (payManger != null) {
					payManger.setDeviceConnected(deviceConnected);
				}
				NotifyEvent(blue_206, null);
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));

			} else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				// Likewise, an ACL connect from any device sets the flag to true.
				deviceConnected = true;
				if (payManger != null) {
					payManger.setDeviceConnected(deviceConnected);
				}

				NotifyEvent(blue_207, null);
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", true));

			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// State 1 means plugged; any other value, including the default 0 when the extra
				// is missing, counts as unplugged. Plugging in changes only audioDeviceConnected
				// and sends no event or broadcast.
				if (intent.getIntExtra("state", 0) == 1) {
					audioDeviceConnected = true;
				} else {
					audioDeviceConnected = false;
					// Unplugging also clears the Bluetooth flag, so both kinds of connection read
					// false afterwards.
					deviceConnected = false;
					if (payManger != null) {
						payManger.setDeviceConnected(deviceConnected);
					}

					NotifyEvent(audio_208, null);
					mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));

				}

			}
		}
	}

}
