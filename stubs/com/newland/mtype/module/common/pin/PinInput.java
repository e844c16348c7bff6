// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's key store and PIN
// pad, over the simulated reader. Working keys come encrypted under the terminal master key and
// are stored by their index: 2 and 9 hold the PIN key, 3 and 10 the MAC key, 4 and 8 the track
// key (the indexes the eptok and YS controllers use). The PIN the user types is the test card's PIN.
package com.newland.mtype.module.common.pin;

import android.os.Handler;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import standin.reader.SimulatedReader;

public class PinInput {

    private static int slot(int index) {
        switch (index) {
            case 2:
            case 9:
                return SimulatedReader.KEY_PIN;
            case 3:
            case 10:
                return SimulatedReader.KEY_MAC;
            case 4:
            case 8:
                return SimulatedReader.KEY_TDK;
            default:
                throw new DeviceRTException(1009, "no working key at index " + index);
        }
    }

    /**
     * Decrypts the key under the master key, stores it at workingKeyIndex and returns the clear
     * key's check value, which the caller compares with the one it was sent.
     */
    public byte[] loadWorkingKey(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] encryptedKey) {
        byte[] kcv = SimulatedReader.checkValue(
                SimulatedReader.des3(SimulatedReader.masterKey(), encryptedKey, Cipher.DECRYPT_MODE));
        SimulatedReader.get().loadWorkingKey(slot(workingKeyIndex), encryptedKey, kcv);
        return kcv;
    }

    private static String pan(AccountInputType inputType, String account) {
        return inputType == AccountInputType.USE_ACCOUNT ? account : SimulatedReader.get().pan();
    }

    /** The user types the card's PIN; the result is its ISO 9564-0 block under the PIN key. */
    public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType,
                                               String account, int maxLen, byte[] padding, boolean confirm,
                                               String prompt, long timeout, TimeUnit unit) {
        SimulatedReader reader = SimulatedReader.get();
        return new PinInputEvent(SimulatedReader.hex(reader.pinBlock(reader.pin(), pan(inputType, account))));
    }

    public void startStandardPinInput(final WorkingKey key, final PinManageType manageType,
                                      final AccountInputType inputType, final String account, final int maxLen,
                                      final byte[] padding, final boolean confirm, final String prompt,
                                      final long timeout, final TimeUnit unit,
                                      final DeviceEventListener<PinInputEvent> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(startStandardPinInput(key, manageType, inputType, account, maxLen, padding,
                        confirm, prompt, timeout, unit), (Handler) null);
            }
        }).start();
    }

    public PinInputResult startPinInputWithoutKeyboard(WorkingKey key, PinManageType manageType,
                                                       AccountInputType inputType, String account, byte[] random,
                                                       int maxLen, byte[] padding, byte[] signData) {
        SimulatedReader reader = SimulatedReader.get();
        return new PinInputResult(SimulatedReader.hex(reader.pinBlock(reader.pin(), pan(inputType, account))));
    }

    public byte[] encrypt(WorkingKey key, EncryptType type, byte[] data, byte[] iv) {
        return SimulatedReader.get().encrypt(slot(key.getIndex()), data);
    }

    /** ANSI X9.19 MAC under the MAC key, with the reader's serial as KSN. */
    public MacResult calcMacWithKsn(MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data) {
        SimulatedReader reader = SimulatedReader.get();
        return new MacResult(SimulatedReader.hex(reader.mac(data)), reader.ksn().getBytes());
    }

    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        return SimulatedReader.hex(SimulatedReader.get().mac(data));
    }
}
