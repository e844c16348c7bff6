// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's track reader over
// the simulated reader's test card. "BY_EPTOK_MODEL" encrypts track 2 under the loaded track key;
// "BY_EPTOK_MODEL2" (the YS channel, whose sign-in loads no track key) encrypts it under the key
// material the app passes in the WorkingKey (8 bytes: single DES; 16 bytes: 3DES). Each read has a
// fresh 10-byte KSN. A QR code is shown on the reader's screen.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.WorkingKey;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;

import standin.reader.SimulatedReader;

public class Swiper {

    private final SecureRandom random = new SecureRandom();
    private final LCD lcd;

    public Swiper(LCD lcd) {
        this.lcd = lcd;
    }

    public SwipResult readSimposResult(SwiperReadModel[] models, TrackSecurityPaddingType padding, WorkingKey key,
                                       String mode, byte[] amount, byte[] reserved) {
        SimulatedReader reader = SimulatedReader.get();
        String track2 = reader.track2();
        String encrypted = "BY_EPTOK_MODEL2".equals(mode) ? encrypt(key.getData(), track2) : reader.encryptTrack(track2);
        byte[] ksn = new byte[10];
        random.nextBytes(ksn);
        return new SwipResult(new Account(reader.pan()), encrypted.getBytes(), reader.expiry(), reader.serviceCode(), ksn);
    }

    public SwipResult readPlainResult(SwiperReadModel[] models) {
        SimulatedReader reader = SimulatedReader.get();
        return new SwipResult(new Account(reader.pan()), reader.track2().getBytes(), reader.expiry(),
                reader.serviceCode(), null);
    }

    public void showQRCode(String content, String title, byte type, int timeout) {
        lcd.draw(title + "\n" + content);
    }

    private static String encrypt(byte[] key, String track) {
        StringBuilder bcd = new StringBuilder(track.replace('=', 'D'));
        while (bcd.length() % 16 != 0) {
            bcd.append('F');
        }
        byte[] key16 = key.length >= 16 ? Arrays.copyOf(key, 16) : concat(Arrays.copyOf(key, 8), Arrays.copyOf(key, 8));
        return SimulatedReader.hex(SimulatedReader.des3(key16, SimulatedReader.hex(bcd.toString()), Cipher.ENCRYPT_MODE));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
