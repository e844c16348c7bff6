// Stand-in for the Newland mtype SDK (vendor library, not to be had here): what the reader reports about
// itself, read from the simulated reader's settings (model, serial, firmware, keys).
package com.newland.mtype;

import standin.reader.SimulatedReader;

public class DeviceInfo {

    public DeviceType getPID() {
        return DeviceType.valueOf(SimulatedReader.get().model());
    }

    public String getSN() {
        return SimulatedReader.get().ksn();
    }

    public String getAppVer() {
        return SimulatedReader.get().firmware();
    }

    public String getVID() {
        return "NEWLAND";
    }

    public boolean isWorkingkeyLoaded() {
        return SimulatedReader.get().keysLoaded();
    }
}
