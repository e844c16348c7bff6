package com.newland.common;

/**
 * PIN block (ISO 9564 format 0) helpers: getPinBlock(pin) XOR getPanInfo(pan) via process.
 */
public class ByteUtils {

	/** "0" + PIN length + PIN, padded with F to 8 bytes. */
	public static byte[] getPinBlock(String pin) {
		StringBuilder sb = new StringBuilder("0").append(pin.length()).append(pin);
		while (sb.length() < 16) {
			sb.append('F');
		}
		return hex2byte(sb.toString());
	}

	/** "0000" + the 12 PAN digits left of the check digit, as 8 bytes. */
	public static byte[] getPanInfo(String pan) {
		String digits = pan.substring(0, pan.length() - 1);
		return hex2byte("0000" + digits.substring(digits.length() - 12));
	}

	public static byte[] process(byte[] pinBlock, byte[] panInfo) {
		byte[] result = new byte[pinBlock.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (pinBlock[i] ^ panInfo[i]);
		}
		return result;
	}

	private static byte[] hex2byte(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
