// Stand-in for the Newland mtype SDK (vendor library, not to be had here): an audio-jack link (no audio
// reader exists here, so connecting over it fails).
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public class AudioPortV100ConnParams extends DeviceConnParams {

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.AUDIOPORT_V100;
    }
}
