// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the connected reader: its
// modules, its parameters (TLV tags: 9F01 serial, 9F02 terminal number, 9F61 trace number,
// 9F62 terminal number), its clock and the app's bundle.
package com.newland.mtype;

import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.storage.Storage;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.tlv.TLVPackage;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import standin.reader.SimulatedReader;

/**
 * Keeps the reader's modules, parameters and clock in this object's memory, whereas the Newland
 * SDK's device exchanges them with the physical reader. The clock is held as an offset from the
 * phone's time. The serial tag and both terminal-number tags are read from SimulatedReader. Any
 * other tag gives whatever setDeviceParams last stored.
 */
public class Device {

    private static final int SERIAL = 0x9F01, TERMINAL = 0x9F02, TRACE = 0x9F61, YS_TERMINAL = 0x9F62;

    private final Map<ModuleType, Object> modules = new EnumMap<>(ModuleType.class);
    private final Map<Integer, byte[]> params = new HashMap<>();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private Object bundle;
    private long clockOffset;

    public Device() {
        params.put(TRACE, "000001".getBytes());
        modules.put(ModuleType.COMMON_PININPUT, new PinInput());
        LCD lcd = new LCD();
        modules.put(ModuleType.COMMON_LCD, lcd);
        modules.put(ModuleType.COMMON_CARDREADER, new CardReader());
        modules.put(ModuleType.COMMON_SWIPER, new Swiper(lcd));
        modules.put(ModuleType.COMMON_ICCARD, new ICCardModule());
        modules.put(ModuleType.COMMON_EMV, new EmvModule());
        modules.put(ModuleType.COMMON_QPBOC, new QPBOCModule());
        modules.put(ModuleType.COMMON_KEYBOARD, new KeyBoard());
        modules.put(ModuleType.COMMON_FILEIO, new Storage());
        // no printer on this reader: COMMON_PRINTER gives null
    }

    public Object getStandardModule(ModuleType type) {
        return modules.get(type);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    public Object getBundle() {
        return bundle;
    }

    /** Stops what the reader is doing: a pending card read ends as cancelled. */
    public void reset() {
        ((CardReader) modules.get(ModuleType.COMMON_CARDREADER)).cancelCardRead();
        ((LCD) modules.get(ModuleType.COMMON_LCD)).clearScreen();
    }

    public synchronized TLVPackage getDeviceParams(int tag) {
        TLVPackage p = new TLVPackage();
        SimulatedReader reader = SimulatedReader.get();
        if (tag == SERIAL) {
            p.append(tag, reader.ksn().getBytes());
        } else if (tag == TERMINAL || tag == YS_TERMINAL) {
            p.append(tag, reader.terminalNo().getBytes());
        } else {
            p.append(tag, params.get(tag));
        }
        return p;
    }

    public synchronized void setDeviceParams(TLVPackage values) {
        for (int tag : values.getTags()) {
            params.put(tag, values.getValue(tag));
        }
    }

    public synchronized Date getDeviceDate() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    public synchronized void setDeviceDate(Date date) {
        clockOffset = date.getTime() - System.currentTimeMillis();
    }
}
