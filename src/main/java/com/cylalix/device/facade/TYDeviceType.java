package com.cylalix.device.facade;

/**
 * How a TY reader is attached: through the headset jack or over Bluetooth.
 */
public enum TYDeviceType {
    AUDIO_DEVICE, BT_DEVICE
}
