/*
 * Formats payment fields for device requests: amounts are left-padded to twelve characters,
 * characters are turned into uppercase hex, and empty or "NULL" fields are dropped while others
 * get a trailing space. forYsMacString chains these to build the space-separated MAC source text,
 * choosing which fields go in by the card flag.
 */
package com.albeza.box.alipay;

import android.text.TextUtils;

public class DeviceUtil {

	public static final String defaultPd = "FFFFFFFFFFFFFFFF";

	public static String getFormatMoney(String money) {
		if (TextUtils.isEmpty(money))
			return "";
		// Strings of 12 or more characters give zero or a negative count, so they come back
		// unchanged; "100" gives 9 and becomes "000000000100".
		int needZero = 12 - money.length();
		for (int i = 0; i < needZero; i++) {
			money = 0 + money;
		}
		return money;
	}

	/**
	 * 将字符串的每个字符转为十六进制并拼接（大写）
	 */
	public static String convertStringToHex(String str) {

		char[] chars = str.toCharArray();

		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			// Characters are not padded: 'A' (65) adds "41", but a char below 16 such as '\n' adds
			// only "a", and chars above 0xFF add three or four digits.
			hex.append(Integer.toHexString((int) chars[i]));
		}

		return hex.toString().toUpperCase();
	}

	public static String formateString(String data) {
		String backData = "";
		if (!TextUtils.isEmpty(data)) {
			if (TextUtils.equals(data.toUpperCase(), "NULL")) {
				return backData;
			} else {
				// The trailing space separates fields, so the assembled string also ends with a
				// space; an empty or "NULL" field adds nothing, not even the separator.
				return data +" ";
			}
		}
		return backData;
	}

	public static String forYsMacString(String strPAN,String amount,String strYsPz,
										String strCardSequence,String strEncTracks2,String strEncTracks3,
										String strTerminalNum,String merchantNo,String strEncPin,String resultBytes,String newCardFlag ) {
		StringBuffer stringBuffer = new StringBuffer();
		/** 卡类型为01时不拼接卡序列号和51域数据 */
		 if(TextUtils.equals("01", newCardFlag)) {
			stringBuffer.append(formateString(strPAN));  //卡号
			stringBuffer.append(formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));// 交易金额
			stringBuffer.append(formateString(strYsPz));// 平台流水号
			stringBuffer.append(formateString(strEncTracks2));// 磁道密文
			stringBuffer.append(formateString(strTerminalNum)); // 设备序列号
			stringBuffer.append(formateString(merchantNo)); // 商户号
			// The PIN block goes in only when it is not the all-F placeholder, compared
			// case-insensitively through toUpperCase.
			if (!TextUtils.equals(strEncPin.toUpperCase(), DeviceUtil.defaultPd)) {
				stringBuffer.append(formateString(strEncPin));
			}
		}else {
			stringBuffer.append(formateString(strPAN));  //卡号
			stringBuffer.append(formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));// 交易金额
			stringBuffer.append(formateString(strYsPz));// 平台流水号
			stringBuffer.append(formateString(strCardSequence)); // 卡序列
			stringBuffer.append(formateString(strEncTracks2));// 磁道密文
			stringBuffer.append(formateString(strTerminalNum)); // 设备序列号
			stringBuffer.append(formateString(merchantNo)); // 商户号
			// 判断是否是 FFFFFFFFFFFFFFFF
			if (TextUtils.equals(strEncPin.toUpperCase(), DeviceUtil.defaultPd)) {
				// 显示51域密文
				stringBuffer.append(formateString(resultBytes));
			} else {
				stringBuffer.append(formateString(strEncPin)); // 密码密文
				// 显示51域密文
				stringBuffer.append(formateString(resultBytes));
			}

		}
		LogUtils.d("组装MAC数据 length=" + stringBuffer.length());
		return stringBuffer.toString();

	}
}
