// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the device manager. It connects
// to the simulated Bluetooth reader (standin.reader.SimulatedReader), which makes Android deliver
// ACTION_ACL_CONNECTED, and reports the close of the link to the listener given to init.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import standin.reader.SimulatedReader;

public class DeviceManager {

    public enum DeviceConnState { CONNECTED, DISCONNECTED }

    private Context context;
    private DeviceConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    /** The one reader; it keeps its parameters (trace number...) from one connection to the next. */
    private final Device device = new Device();
    private String connectedAddress;

    /** driverName names the SDK driver ("com.newland.me.ME3xDriver"); there is one reader here. */
    public synchronized void init(Context context, String driverName, DeviceConnParams params,
                                  DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.closeListener = closeListener;
    }

    /** Connects to the reader named by init's parameters; only Bluetooth readers exist here. */
    public synchronized void connect() throws Exception {
        if (params == null) {
            throw new DeviceRTException(-1, "device manager not inited");
        }
        if (!(params instanceof BlueToothV100ConnParams)) {
            throw new DeviceRTException(1001, "no reader on " + params.getConnectType());
        }
        String address = ((BlueToothV100ConnParams) params).getAddress();
        if (address.equals(connectedAddress)) {
            return;
        }
        SimulatedReader.get().connect(context, address);
        connectedAddress = address;
    }

    public void disconnect() {
        DeviceEventListener<ConnectionCloseEvent> listener;
        synchronized (this) {
            if (connectedAddress == null) {
                return;
            }
            connectedAddress = null;
            SimulatedReader.get().disconnect(context);
            listener = closeListener;
        }
        if (listener != null) {
            listener.onEvent(new ConnectionCloseEvent(), null);
        }
    }

    public void destroy() {
        disconnect();
    }

    /** The connected reader, or null when none is connected. */
    public synchronized Device getDevice() {
        return connectedAddress == null ? null : device;
    }

    public synchronized DeviceConnState getDeviceConnState() {
        return connectedAddress == null ? DeviceConnState.DISCONNECTED : DeviceConnState.CONNECTED;
    }
}
