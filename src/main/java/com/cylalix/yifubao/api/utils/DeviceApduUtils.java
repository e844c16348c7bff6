/*
 * Static helpers that drive a card device through the shared AndroidDeviceApi in `device`, plus
 * hex and DES/3DES conversions used around those exchanges. Most senders either transmit a fixed
 * command array as is, or first copy a fixed-length caller buffer into a shared static template
 * (usually from offset 5) and then transmit it. Every exchange goes through transmit, which counts
 * it, records its index and returned status in commandLog, and returns the response bytes or null.
 * readResponse and queryResponse accept only replies ending in status word 90 00, and buildReport
 * drains the log into a JSON summary. All templates, counters and the log are static, so every
 * caller shares them and setDevice must run before any exchange.
 */
package com.cylalix.yifubao.api.utils;

import android.os.Build;
import android.util.Log;

import com.cylalix.device.inter.AndroidDeviceApi;

import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApduUtils {

    public static final String EMPTY = "";
    /**
     * Must be set, through setDevice or directly, before transmit or checkConnection is called,
     * because both call it without a null check.
     */
    public static AndroidDeviceApi device;
    /**
     * Command templates. Setters overwrite bytes inside these arrays in place, so the content
     * persists between calls and is shared by all callers; final only fixes the reference, as
     * setKeyCommand and setIdCommand show.
     */
    private static final byte[] infoCommand = {};
    private static final byte[] setKeyCommand = {};
    private static final byte[] writeBlockCommand = {};
    private static byte[] writeBlockAltCommand = {};
    private static final byte[] setIdCommand = {};
    /**
     * Template for setSerial: the first ten bytes stay fixed and positions 10 to 56 are
     * overwritten by the 47 caller bytes on each call.
     */
    private static final byte[] baseCommand = {-16, -72, 0x01, 0x00, 0x34, 0x00, -32, 0x00, 0x00, 0x2f,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] balanceCommand = {};
    private static final byte[] statusCommand = {};
    private static final byte[] versionCommand = {};
    private static final byte[] cardInfoCommand = {};
    private static final byte[] readCommand = {};
    private static final byte[] resetCommand = {};
    private static byte[] modeCommand = {};
    private static byte[] selectCommand = {};
    private static final byte[] queryCommand = {};
    private static byte[] keyCommand = {};
    private static byte[] key6Command = {};
    private static byte[] transferCommand = {};
    private static final byte[] loadCommand = {};
    private static byte[] field14Command = {};
    private static byte[] serialCommand = {};
    private static final byte[] versionQueryCommand = {};
    private static byte[] field4Command = {};
    private static final byte[] signCommand = {};
    private static final byte[] infoQueryCommand = {};
    private static final byte[] selectFileCommand = {};
    private static final byte[] signDataCommand = {};
    private static final byte[] counterCommand = {};
    private static final byte[] recordCommand = {};
    private static final byte[] updateCommand = {};
    private static final byte[] verifyCommand = {};
    private static final byte[] loadBlockCommand = {};
    private static final byte[] resetBlockCommand = {};
    private static final byte[] field13Command = {};
    /**
     * Template for setField22: the first five bytes stay fixed and positions 5 to 26 take the 22
     * caller bytes.
     */
    private static final byte[] field22Command = {-16, -75, 0x00, 0x00, 0x16, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] field14bCommand = {};
    private static final byte[] field14cCommand = {};
    /**
     * Counts every transmit call, successful or not; it is never reset, so report totals are
     * cumulative.
     */
    private static AtomicInteger totalCount = new AtomicInteger();
    /**
     * Counts transmit calls whose returned status was below 2; like totalCount it is never reset.
     */
    private static AtomicInteger failedCount = new AtomicInteger();
    /**
     * Reused by buildReport, which clears it before each report.
     */
    private static StringBuffer reportBuffer = new StringBuffer();

    /**
     * One JSON entry per transmit call, drained and replaced by buildReport.
     */
    private static JSONArray commandLog = new JSONArray();

    /**
     * queryInfo, queryVersion, queryId and queryCardNo all send the same empty command through
     * queryResponse, so against the same device state they return the same result.
     */
    public static String queryInfo() {
        return queryResponse(new byte[]{});
    }

    /**
     * Transmits a zero-length command and returns the raw reply, status word included, or null.
     */
    public static byte[] sendEmpty() {

        return transmit(new byte[]{});
    }

    /**
     * Same exchange as queryInfo, but keeps only the last 16 hex characters of the result, which
     * is the last 8 bytes.
     */
    public static String queryTLRInfo() {
        String response = queryResponse(new byte[]{});
        if (response != null) {
            int oneSize = response.length();
            // For a 20-character response, oneSize becomes 16 and the substring runs from index 4
            // to 20; a response of 16 characters or fewer is kept whole, and null passes through
            // unchanged.
            if (oneSize > 16) {
                oneSize = 16;
            }
            response = response.substring(response.length() - oneSize, response.length());
        }
        return response;
    }


    /**
     * DES or 3DES in ECB mode on hex strings. op 0 encrypts and any other value decrypts; the
     * result is lowercase hex, or null if the key length is unsupported or any crypto step throws.
     */
    public static String desCrypt(String key, String data, int op) {

        try {
            SecretKeySpec deskey;
            int cryptMode = 0;
            if (op == 0) {
                cryptMode = Cipher.ENCRYPT_MODE;
            } else {
                cryptMode = Cipher.DECRYPT_MODE;
            }
            Cipher cipher;

            // The key is measured in hex characters: 16 gives single DES with 8 bytes, 32 gives
            // two-key 3DES, and 48 gives three-key 3DES with 24 bytes.
            if (key.length() == 16) {
                //  for 16 key
                deskey = new SecretKeySpec(hexToBytesStrict(key), "DES");
                // With NoPadding the data must be a whole number of 8-byte blocks, that is a
                // multiple of 16 hex characters; otherwise doFinal throws and the catch returns
                // null.
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
            } else if (key.length() == 32) {
                //  for 32 key: K1 K2 K1
                deskey = new SecretKeySpec(hexToBytesStrict(key + key.substring(0, 16)), "DESede");
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            } else if (key.length() == 48) {
                //  for 48 key
                deskey = new SecretKeySpec(hexToBytesStrict(key), "DESede");
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            } else {
                Log.d("GPMethod", "Key length is error");
                return null;
            }
            cipher.init(cryptMode, deskey);

            // An empty or odd-length data string makes hexToBytesStrict return null, and doFinal
            // then throws, which also ends in null.
            byte[] cipherByte = cipher.doFinal(hexToBytesStrict(data));
            return toHex(cipherByte);
        } catch (Exception e) {
            Log.d("GPMethod", e.getMessage());
            return null;

        }
    }

    /**
     * CBC variant of desCrypt with the same key-length rules and op meaning; preData is the hex IV
     * and the result is returned in uppercase hex.
     */
    public static String desCbcCrypt(String key, String data, String preData, int op) {

        try {
            SecretKeySpec deskey;
            int cryptMode = 0;
            if (op == 0) {
                cryptMode = Cipher.ENCRYPT_MODE;
            } else {
                cryptMode = Cipher.DECRYPT_MODE;
            }
            Cipher cipher;
            if (key.length() == 16) {
                //  for 16 key
                deskey = new SecretKeySpec(hexToBytesStrict(key), "DES");
                cipher = Cipher.getInstance("DES/CBC/NoPadding");

            } else if (key.length() == 32) {
                //  for 32 key: K1 K2 K1
                deskey = new SecretKeySpec(hexToBytesStrict(key + key.substring(0, 16)), "DESede");
                cipher = Cipher.getInstance("DESede/CBC/NoPadding");

            } else if (key.length() == 48) {
                //  for 48 key
                deskey = new SecretKeySpec(hexToBytesStrict(key), "DESede");
                cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            } else {
                Log.d("GPMethod", "Key length is error");
                return null;
            }

            // DES and DESede use 8-byte blocks, so preData must hold exactly 16 hex characters or
            // init throws and the method returns null.
            cipher.init(cryptMode, deskey, new IvParameterSpec(hexToBytesStrict(preData)));

            byte[] cipherByte = cipher.doFinal(hexToBytesStrict(data));
            return toHex(cipherByte).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GPMethod", e.getMessage());
        }

        return null;


    }

    public static byte[] sendVersion() {
        return transmit(versionCommand);
    }

    /**
     * Writes the mode flag into byte 2 of the shared modeCommand template: 0 for mode 0, and 1 for
     * any other value.
     */
    public static byte[] setMode(int mode) {
        if (mode == 0) {
            modeCommand[2] = 0;
        } else {
            modeCommand[2] = 1;
        }

        return transmit(modeCommand);
    }

    /**
     * Requires exactly 20 data bytes, otherwise returns null without transmitting. It selects a
     * code in byte 2 and copies the data into positions 5 to 24 of selectCommand.
     */
    public static byte[] setPayload(int fieldId, byte[] data) {
        if (data.length != 20) {
            return null;
        } else {
            // fieldId 0 maps to 2, 1 maps to 3, and every other value, including negative ones,
            // maps to 4.
            if (fieldId == 0) {
                selectCommand[2] = 2;
            } else if (fieldId == 1) {
                selectCommand[2] = 3;
            } else {
                selectCommand[2] = 4;
            }

            for (int i = 0; i < 20; i++) {
                selectCommand[5 + i] = data[i];
            }
            return transmit(selectCommand);
        }
    }

    /**
     * Left-pads the hex to a multiple of 12 characters before converting, so the result is a
     * multiple of 6 bytes, for example "1234" becomes 00 00 00 00 12 34.
     */
    public static byte[] toPaddedBytes(String hex) {
        if (hex != null) {
            return hexToBytes(padLeft(hex));

        }

        return null;
    }

    /**
     * Turns a hex command into a 6-byte head through toPaddedBytes and sends it with 8 data bytes
     * via writeBlock.
     */
    public static byte[] sendHexCommand(String command, byte[] data) {
        return writeBlock(toPaddedBytes(command), data);
    }


    /**
     * Requires exactly 47 bytes, otherwise returns null without transmitting.
     */
    public static byte[] setSerial(byte[] data) {
        if (data.length != 47) {
            return null;
        } else {
            for (int i = 0; i < 47; i++) {
                baseCommand[i + 10] = data[i];
            }
            return transmit(baseCommand);
        }
    }


    /**
     * Copies original[from, to) into a new array of length to - from; positions past the end of
     * original stay zero. For example, from 0 to 5 on a 300-byte buffer gives its first 5 bytes.
     */
    private static byte[] copyRange(byte[] original, int from, int to) {
        if (from > to) throw new IllegalArgumentException();
        int originalLength = original.length;
        // from may equal the source length, which yields an all-zero copy; from below zero or past
        // the end throws.
        if (from < 0 || from > originalLength) throw new ArrayIndexOutOfBoundsException();
        int newLength = to - from;
        int copyLength = Math.min(newLength, originalLength - from);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, copyLength);
        return copy;
    }

    /**
     * Requires exactly 8 data bytes, otherwise returns null without transmitting. The data goes to
     * positions 5 to 12 of writeBlockCommand and the first 6 head bytes to positions 13 to 18.
     */
    public static byte[] writeBlock(byte[] head, byte[] data) {
        if (data.length != 8) {
            return null;
        } else {
            writeBlockCommand[5] = data[0];
            writeBlockCommand[6] = data[1];
            writeBlockCommand[7] = data[2];
            writeBlockCommand[8] = data[3];
            writeBlockCommand[9] = data[4];
            writeBlockCommand[10] = data[5];
            writeBlockCommand[11] = data[6];
            writeBlockCommand[12] = data[7];
            // Only the first 6 bytes of head are used, so a 12-byte head from a 24-character
            // command loses its last 6 bytes.
            System.arraycopy(head, 0, writeBlockCommand, 13, 6);
        }

        return transmit(writeBlockCommand);
    }

    /**
     * Sends balanceCommand unchanged and returns the raw reply, status word included, or null when
     * fewer than two bytes came back.
     */
    public static byte[] sendBalance() {
        return transmit(balanceCommand);
    }

    /**
     * Lenient hex decoder: an odd-length input gets a leading "0", so "1aF" becomes "01aF" and
     * decodes to 0x01, 0xAF. An empty string gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length()];
        // The output length is half the padded input length; the branch for inputs shorter than 2
        // only applies to the empty string, since padding makes every other input even.
        byte[] baseCode = new byte[hex.length() >= 2 ? hex.length() / 2 : hex.length()];

        byte[] bytes1 = hex.getBytes();
        for (int i = 0; i < hex.length() / 2; i++) {
            int first;
            int second;
            if (bytes1[i * 2] >= 48 && bytes1[i * 2] <= 57) {
                first = bytes1[i * 2] - 48;
            } else if (bytes1[i * 2] >= 97 && bytes1[i * 2] <= 122) {
                first = bytes1[i * 2] - 97 + 10;
            } else {
                // Any character that is neither a digit nor a lowercase letter is treated as an
                // uppercase letter, so 'F' is 70 - 65 + 10 = 15.
                first = bytes1[i * 2] - 65 + 10;
            }

            if (bytes1[i * 2 + 1] >= 48 && bytes1[i * 2 + 1] <= 57) {
                second = bytes1[i * 2 + 1] - 48;
            } else if (bytes1[i * 2 + 1] >= 97 && bytes1[i * 2 + 1] <= 122) {
                second = bytes1[i * 2 + 1] - 97 + 10;
            } else {
                second = bytes1[i * 2 + 1] - 65 + 10;
            }

            // Each byte is the high nibble shifted left by four plus the low nibble: 'a' and 'F'
            // give (10 << 4) + 15 = 175, which is stored as the byte -81.
            baseCode[i] = (byte) ((first << 4) + second);

        }
        return baseCode;
    }


    /**
     * Like sendHexCommand, but goes through writeBlockAlt and its own template.
     */
    public static byte[] sendHexCommandAlt(String command, byte[] data) {
        return writeBlockAlt(toPaddedBytes(command), data);
    }

    /**
     * Requires exactly 8 bytes, copies them into positions 5 to 12 of serialCommand and transmits;
     * any other length returns null.
     */
    public static byte[] setField6Alt(byte[] data) {
        if (data.length != 8) {
            return null;
        } else {
            for (int i = 0; i < 8; i++) {
                serialCommand[i + 5] = data[i];
            }
            return transmit(serialCommand);
        }
    }

    /**
     * Same layout as writeBlock, with 8 data bytes at 5 to 12 and 6 head bytes at 13 to 18, but
     * writes into writeBlockAltCommand.
     */
    public static byte[] writeBlockAlt(byte[] head, byte[] data) {
        if (data.length != 8) {
            return null;
        } else {
            writeBlockAltCommand[5] = data[0];
            writeBlockAltCommand[6] = data[1];
            writeBlockAltCommand[7] = data[2];
            writeBlockAltCommand[8] = data[3];
            writeBlockAltCommand[9] = data[4];
            writeBlockAltCommand[10] = data[5];
            writeBlockAltCommand[11] = data[6];
            writeBlockAltCommand[12] = data[7];
            System.arraycopy(head, 0, writeBlockAltCommand, 13, 6);
        }

        return transmit(writeBlockAltCommand);
    }

    /**
     * Prepends zeros until the length is a multiple of 12. A 5-character input gets 7 zeros and a
     * 13-character input gets 11; a length already divisible by 12, including 0, is returned
     * unchanged because zeros then equals 12.
     */
    public static String padLeft(String hex) {
        int zeros = 12 - hex.length() % 12;
        if (zeros != 12) {
            String string = EMPTY;
            for (int i = 0; i < zeros; i++) {
                string += "0";
            }
            hex = string + hex;
        }
        return hex;
    }

    public static byte[] sendStatus() {

        return transmit(statusCommand);
    }

    /**
     * Requires exactly 14 bytes, copies them to positions 5 to 18 of field14Command and transmits;
     * any other length returns null.
     */
    public static byte[] setField14(byte[] data) {
        if (data.length != 14) {
            return null;
        } else {
            for (int i = 0; i < 14; i++) {
                field14Command[i + 5] = data[i];
            }
            return transmit(field14Command);
        }
    }

    /**
     * Sends loadCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendReadData() {
        return transmit(loadCommand);
    }


    /**
     * Strict hex decoder: null, empty or odd-length input returns null, and a non-hex pair makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytesStrict(String data) {
        if (data == null || data.length() == 0 || data.length() % 2 != 0) {
            return null;
        }
        byte[] datas = new byte[data.length() / 2];
        int i;
        String substr;
        StringBuffer strBuffer = new StringBuffer(data);
        for (i = 0; i < strBuffer.length() - 1; ) {
            substr = data.substring(i, i + 2);

            // parseInt yields 0 to 255 and the cast wraps the upper half, so "FF" is stored as -1
            // and "0A" as 10.
            datas[i / 2] = (byte) Integer.parseInt(substr, 16);
            i = i + 2;
        }
        return datas;

    }


    /**
     * Prepends a fixed 5-byte header to the command and transmits it; only this header's fourth
     * byte differs from wrapApduAlt. Null input returns null without transmitting.
     */
    public static byte[] wrapApdu(byte[] command) {
        if (command == null) return null;
        byte[] packet = new byte[command.length + 5];
        packet[0] = -16;
        packet[1] = -92;
        packet[2] = 0x01;
        packet[3] = -1;
        // The command length is stored in one byte, so only its low eight bits are kept; a
        // 300-byte command gives a length byte of 44.
        packet[4] = (byte) command.length;
        for (int i = 0; i < command.length; i++) {
            packet[5 + i] = command[i];
        }
        return transmit(packet);
    }

    /**
     * Sends versionQueryCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendBlock() {
        return transmit(versionQueryCommand);
    }


    /**
     * Same framing as wrapApdu, except the fourth header byte is -2 instead of -1.
     */
    public static byte[] wrapApduAlt(byte[] command) {
        if (command == null) return null;
        byte[] packet = new byte[command.length + 5];
        packet[0] = -16;
        packet[1] = -92;
        packet[2] = 0x01;
        packet[3] = -2;
        packet[4] = (byte) command.length;
        for (int i = 0; i < command.length; i++) {
            packet[5 + i] = command[i];
        }
        return transmit(packet);
    }

    public static byte[] sendQuery() {
        return transmit(queryCommand);
    }

    /**
     * Requires exactly 4 bytes, copies them to positions 5 to 8 of field4Command and transmits;
     * any other length returns null.
     */
    public static byte[] setField4(byte[] data) {
        if (data.length != 4) {
            return null;
        } else {
            for (int i = 0; i < 4; i++) {
                field4Command[i + 5] = data[i];
            }
            return transmit(field4Command);
        }
    }

    /**
     * Transmits resetCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendTransfer() {
        return transmit(resetCommand);

    }

    /**
     * Requires exactly 6 bytes, which go to positions 5 to 10 of transferCommand before it is
     * sent; any other length returns null.
     */
    public static byte[] setField6(byte[] data) {
        if (data.length != 6) {
            return null;
        } else {
            for (int i = 0; i < 6; i++) {
                transferCommand[i + 5] = data[i];
            }
            return transmit(transferCommand);
        }
    }

    /**
     * Transmits readCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendReset() {
        return transmit(readCommand);

    }

    /**
     * Requires exactly 6 bytes, copied to positions 5 to 10 of key6Command; any other length
     * returns null.
     */
    public static byte[] setKey6(byte[] data) {
        if (data.length != 6) {
            return null;
        } else {
            for (int i = 0; i < 6; i++) {
                key6Command[i + 5] = data[i];
            }
            return transmit(key6Command);
        }
    }

    public static byte[] sendCardInfo() {
        return transmit(cardInfoCommand);

    }

    /**
     * Requires exactly 6 bytes, copied to positions 5 to 10 of keyCommand; any other length
     * returns null.
     */
    public static byte[] setKeyBlock(byte[] data) {
        if (data.length != 6) {
            return null;
        } else {
            for (int i = 0; i < 6; i++) {
                keyCommand[i + 5] = data[i];
            }
            return transmit(keyCommand);
        }
    }


    /**
     * Sends infoCommand and returns the reply body as lowercase hex, or null on a failed exchange
     * or any other status word.
     */
    public static String readResponse() {
        byte[] data = sendInfo();

        if (data != null) {
            // succeeds only on status word 90 00, which is stripped from the result
            if (data[data.length - 2] == -112 && data[data.length - 1] == 0x00) {
                // transmit only returns replies of at least two bytes, so this length is never
                // negative; a reply that is only 90 00 gives a zero-length hex result.
                byte[] responseData = new byte[data.length - 2];
                System.arraycopy(data, 0, responseData, 0, data.length - 2);
                return toHex(responseData);
            }
        }
        return null;
    }

    /**
     * Requires exactly 8 bytes, which are written into positions 5 to 12 of setKeyCommand, not
     * setIdCommand; any other length returns null.
     */
    public static byte[] setIdBlock(byte[] data) {

        if (data.length != 8) {
            return null;
        } else {
            setKeyCommand[5] = data[0];
            setKeyCommand[6] = data[1];
            setKeyCommand[7] = data[2];
            setKeyCommand[8] = data[3];
            setKeyCommand[9] = data[4];
            setKeyCommand[10] = data[5];
            setKeyCommand[11] = data[6];
            setKeyCommand[12] = data[7];
        }

        return transmit(setKeyCommand);
    }

    /**
     * Sends infoCommand unchanged; readResponse builds on this reply.
     */
    public static byte[] sendInfo() {
        return transmit(infoCommand);

    }

    /**
     * Requires exactly 8 bytes, which are written into positions 5 to 12 of setIdCommand; any
     * other length returns null.
     */
    public static byte[] setIdBlockAlt(byte[] data) {

        if (data.length != 8) {
            return null;
        } else {
            setIdCommand[5] = data[0];
            setIdCommand[6] = data[1];
            setIdCommand[7] = data[2];
            setIdCommand[8] = data[3];
            setIdCommand[9] = data[4];
            setIdCommand[10] = data[5];
            setIdCommand[11] = data[6];
            setIdCommand[12] = data[7];
        }

        return transmit(setIdCommand);
    }


    /**
     * Probes the device without going through transmit, so these probes are neither counted nor
     * logged. It returns true as soon as one reply has at least two bytes, and false on an
     * exception.
     */
    public static boolean checkConnection() {
        try {

            byte[] receivedBuffer = new byte[300];

            byte[] params = new byte[]{};
            int i = 1;
            // With i starting at 1 the loop body runs once, and the call after the loop adds a
            // second attempt, so there are at most two probes.
            do {
                int received = device.transCommand(params, 5, receivedBuffer, 3000L);
                if (received >= 2) {
                    return true;
                }
                i--;
            } while (i > 0);
            int received = device.transCommand(params, 5, receivedBuffer, 3000L);

            return (received >= 2) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends a command through the device, records the outcome in the counters and log, and returns
     * the reply bytes. It returns null when the device reports fewer than two bytes.
     */
    public static byte[] transmit(byte[] data) {
        byte[] buffer = new byte[300];
        byte[] payload = null;
        totalCount.incrementAndGet();
        // The return value is treated as the number of reply bytes placed in buffer; 3000L is
        // passed through as given.
        int status = device.transCommand(data, data.length, buffer, 3000L);
        if (status >= 2) {
            // Only the reported bytes are kept: a status of 10 returns buffer[0..10), and the
            // remaining 290 bytes of the scratch buffer are discarded.
            payload = copyRange(buffer, 0, status);
            JSONObject entry = new JSONObject();
            try {
                entry.accumulate("INDEX", String.valueOf(totalCount.intValue()));
                // Each log entry pairs the running call index under "INDEX" with the returned
                // status under the EMPTY key, in both the success and failure branches.
                entry.accumulate(EMPTY, String.valueOf(status));
                commandLog.put(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Failures are counted separately, but they are still logged below in the same format,
            // so the log has one entry per call.
            failedCount.incrementAndGet();
            JSONObject entry = new JSONObject();
            try {
                entry.accumulate("INDEX", String.valueOf(totalCount.intValue()));
                entry.accumulate(EMPTY, String.valueOf(status));
                commandLog.put(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payload;
    }

    /**
     * Transmits signCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendRead() {
        return transmit(signCommand);
    }

    /**
     * Requires exactly 13 bytes, copied to positions 5 to 17 of field13Command; any other length
     * returns null.
     */
    public static byte[] setField13(byte[] data) {
        if (data.length != 13) {
            return null;
        } else {
            field13Command[5] = data[0];
            field13Command[6] = data[1];
            field13Command[7] = data[2];
            field13Command[8] = data[3];
            field13Command[9] = data[4];
            field13Command[10] = data[5];
            field13Command[11] = data[6];
            field13Command[12] = data[7];
            field13Command[13] = data[8];
            field13Command[14] = data[9];
            field13Command[15] = data[10];
            field13Command[16] = data[11];
            field13Command[17] = data[12];
            return transmit(field13Command);
        }
    }

    /**
     * Transmits infoQueryCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendReadCard() {
        return transmit(infoQueryCommand);
    }


    /**
     * Requires exactly 22 bytes, copied to positions 5 to 26 of field22Command; any other length
     * returns null.
     */
    public static byte[] setField22(byte[] data) {
        if (data.length != 22) {

            return null;
        } else {
            field22Command[5] = data[0];
            field22Command[6] = data[1];
            field22Command[7] = data[2];
            field22Command[8] = data[3];
            field22Command[9] = data[4];
            field22Command[10] = data[5];
            field22Command[11] = data[6];
            field22Command[12] = data[7];
            field22Command[13] = data[8];
            field22Command[14] = data[9];
            field22Command[15] = data[10];
            field22Command[16] = data[11];
            field22Command[17] = data[12];
            field22Command[18] = data[13];
            field22Command[19] = data[14];
            field22Command[20] = data[15];
            field22Command[21] = data[16];
            field22Command[22] = data[17];
            field22Command[23] = data[18];
            field22Command[24] = data[19];
            field22Command[25] = data[20];
            field22Command[26] = data[21];

            return transmit(field22Command);

        }

    }

    /**
     * Transmits selectFileCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendSelect() {
        return transmit(selectFileCommand);

    }

    /**
     * Requires exactly 14 bytes, copied to positions 5 to 18 of field14bCommand; any other length
     * returns null.
     */
    public static byte[] setField14b(byte[] data) {
        if (data.length != 14) {
            return null;
        } else {
            field14bCommand[5] = data[0];
            field14bCommand[6] = data[1];
            field14bCommand[7] = data[2];
            field14bCommand[8] = data[3];
            field14bCommand[9] = data[4];
            field14bCommand[10] = data[5];
            field14bCommand[11] = data[6];
            field14bCommand[12] = data[7];
            field14bCommand[13] = data[8];
            field14bCommand[14] = data[9];
            field14bCommand[15] = data[10];
            field14bCommand[16] = data[11];
            field14bCommand[17] = data[12];
            field14bCommand[18] = data[13];
            return transmit(field14bCommand);
        }
    }

    /**
     * Transmits signDataCommand unchanged and returns the raw reply or null.
     */
    public static byte[] sendSign() {
        return transmit(signDataCommand);

    }

    /**
     * Requires exactly 14 bytes, copied to positions 5 to 18 of field14cCommand; any other length
     * returns null.
     */
    public static byte[] setField14c(byte[] data) {
        if (data.length != 14) {
            return null;
        } else {
            field14cCommand[5] = data[0];
            field14cCommand[6] = data[1];
            field14cCommand[7] = data[2];
            field14cCommand[8] = data[3];
            field14cCommand[9] = data[4];
            field14cCommand[10] = data[5];
            field14cCommand[11] = data[6];
            field14cCommand[12] = data[7];
            field14cCommand[13] = data[8];
            field14cCommand[14] = data[9];
            field14cCommand[15] = data[10];
            field14cCommand[16] = data[11];
            field14cCommand[17] = data[12];
            field14cCommand[18] = data[13];
            return transmit(field14cCommand);

        }
    }


    /**
     * Shared by the query methods: it transmits input and returns the data of the first element
     * the parser yields from the body, as lowercase hex, or null.
     */
    private static String queryResponse(byte[] input) {
        // Passed as is to the TLVParser constructor; a new parser is built on every call.
        byte[] base_key = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, (byte) 0x86};
        com.cylalix.device.utils.TLVParser channel = new com.cylalix.device.utils.TLVParser(base_key);

        byte[] output = transmit(input);
        // requires status word 90 00, then unpacks the body and returns the first block as hex
        if (output != null && output.length > 2 && (output[output.length - 2] == -112 && output[output.length - 1] == 0x00)) {
            byte[] responseBlock = new byte[output.length - 2];
            System.arraycopy(output, 0, responseBlock, 0, output.length - 2);
            // Unlike readResponse, a reply that is only the status word is rejected by the length
            // check above, and an empty parse result also returns null.
            com.cylalix.device.utils.TLV[] unpacked = channel.getTLVs(responseBlock);
            if (unpacked != null && unpacked.length > 0) {
                return toHex(unpacked[0].getData());
            }

        }
        return null;
    }

    public static byte[] sendCounter() {
        return transmit(counterCommand);
    }

    /**
     * Two lowercase hex digits per byte, so 5 becomes "05" and -1 becomes "ff"; a null array
     * returns EMPTY.
     */
    private static String toHex(byte[] buf) {
        if (buf == null) {
            return EMPTY;
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0, len = buf.length; i < len; i++) {
            // Bytes below 0x10 would give a single digit from toHexString, so a leading zero keeps
            // every byte at two characters.
            if ((buf[i] & 0xff) < 0x10) {
                result.append('0');
            }
            result.append(Integer.toHexString(buf[i] & 0xff));
        }
        return result.toString();
    }

    public static void main(String[] args) {
    }

    /**
     * Returns a JSON string with the cumulative counters, the device's Build fields and the
     * entries logged since the previous report.
     */
    public static String buildReport() {
        // Clearing the shared buffer first keeps a new report from being appended to the previous
        // one.
        reportBuffer.delete(0, reportBuffer.length());
        JSONObject entry = new JSONObject();
        try {
            entry.accumulate("TOTAL", totalCount.intValue());
            entry.accumulate("FAILED", failedCount.intValue());
            entry.accumulate("MANUFACTURER", Build.MANUFACTURER);
            entry.accumulate("MODEL", Build.MODEL);
            entry.accumulate("DEVICE", Build.DEVICE);
            entry.accumulate("VERSION", Build.VERSION.RELEASE);
            entry.accumulate("DETAILS", commandLog);
            reportBuffer.append(entry.toString());
            // Replacing the log means each report's DETAILS holds only the calls made since the
            // previous report, while INDEX values keep rising. If a JSONException occurs before
            // this line, the log is kept for the next report.
            commandLog = new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportBuffer.toString();
    }

    public static String queryVersion() {
        return queryResponse(new byte[]{});
    }

    public static String queryId() {
        return queryResponse(new byte[]{});
    }

    public static String queryCardNo() {
        return queryResponse(new byte[]{});
    }

    public static byte[] sendUpdate() {
        return transmit(updateCommand);
    }

    public static byte[] sendRecord() {
        return transmit(recordCommand);
    }

    public static byte[] sendVerify() {
        return transmit(verifyCommand);
    }

    public static byte[] sendLoad() {
        return transmit(loadBlockCommand);
    }

    public static byte[] sendReset2() {
        return transmit(resetBlockCommand);
    }

    /**
     * An instance method that sets the static device, so it affects every caller of the static
     * methods.
     */
    public void setDevice(AndroidDeviceApi androidDeviceApi) {
        device = androidDeviceApi;
    }
}
