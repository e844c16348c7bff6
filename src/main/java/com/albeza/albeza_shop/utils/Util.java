/*
 * Static helpers for text extraction, colour and parameter parsing, choosing URLs by environment,
 * and request signing. getAllMap runs a regex and reads each match's key and value through
 * getNodeText, which hands off to getMiddleText. The three change*URL methods read the
 * "change_key" preference on every call, so changing that preference at run time switches the
 * ApiUtil constants they return. checkSign sorts the parameters through sortMapByKey, joins them
 * and hashes the result.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.enc.Md5;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {


	/**
	 * 得到隐藏后的文字
	 * @param info
	 * @return
	 */
	public static String getHideText(String info){
		if(TextUtils.isEmpty(info)){
			return "";
		}
		// A non-empty info must have at least 4 characters, or a substring call throws;
		// "abcdefghij" gives "abc****ghij", and with 4 to 6 characters the kept head and tail
		// overlap.
		return info.substring(0, 3)+"****"+info.substring(info.length() - 4, info.length());

	}


	/**
	 * 提取动态密码出来
	 * @param text
	 * @param pwdLength动态密码的长度
	 * @return
	 */
	public static String getDynamicPassword(String text,int pwdLength)
	{
		// Digits and dots match together, so "1.23" is one run of length 4, and a longer run such
		// as "12345" never counts for a length of 4.
		Pattern p= Pattern.compile("[0-9\\.]+");
		Matcher m=p.matcher(text);
		String dynamicPassword="";
		// The last run whose length equals pwdLength wins, so "code 1234, ref 5678" with pwdLength 4 yields
		// "5678". With no match it returns "".
		while(m.find()){
			if(m.group().length()==pwdLength)
				dynamicPassword=m.group();
		}
		return dynamicPassword;
	}


	/**
	 * Returns the text between the first <nodeName> and the next </nodeName> after it, so
	 * "<key>id</key>" with "key" gives "id"; null arguments or a missing tag give null.
	 */
	public static String getNodeText(String sourceText, String nodeName)
	{
		if(sourceText==null||nodeName==null)
		{
			return null;
		}
		else
		{
			return getMiddleText(sourceText, "<"+nodeName+">","</"+nodeName+">");
		}

	}
	public static String getMiddleText(String sourceText,String startChar,String endChar)
	{

		if(sourceText==null)
		{
			return null;
		}
		if(sourceText.indexOf(startChar)==-1||sourceText.indexOf(endChar)==-1)
		{
			return null;
		}
		else
		{

			// indexOf searching from just past the start marker returns -1 when no end marker
			// follows, and -1 is below any found start index, so this is the null case; "</a><a>x"
			// with "<a>" and "</a>" ends here.
			if(sourceText.indexOf(endChar, sourceText.indexOf(startChar)+startChar.length())<sourceText.indexOf(startChar))
			{
				return null;
			}
			return sourceText.substring(sourceText.indexOf(startChar)+startChar.length(), sourceText.indexOf(endChar, sourceText.indexOf(startChar)+startChar.length()));
		}
	}
	/**
	 * 此方法只适用于搜索所有的参数
	 * 返回map类型的内容
	 * @param sourceText 要搜索的内容
	 * @param grepStr 搜索的内容
	 * @return
	 */
	public static Map<String, String> getAllMap(String sourceText,String grepStr)
	{

		// grepStr must define at least one capturing group, because group(1) is read for every
		// match; each captured text is then searched for <key> and <value> nodes.
		if(sourceText==null||grepStr==null)
		{
			return null;
		}

		Map<String, String> map=new HashMap<String,String>();
		Pattern pattern_credit = Pattern.compile(grepStr);
		Matcher matcher_creadit = pattern_credit.matcher(sourceText);
		while(matcher_creadit.find())
		{


			String temp=matcher_creadit.group(1);
			// A missing node gives a null key or value, which HashMap accepts, and a repeated key
			// keeps the value from the last match.
			map.put(getNodeText(temp,"key"), getNodeText(temp,"value"));
		}
		return map;
	}

	/**
	 * 把颜色资源转换成RRGGBB形式的十六进制字符串
	 *
	 * @param colorId
	 */

	public static String changeColor(Context activity,int colorId) {

		StringBuffer sb=new StringBuffer();
		// getColor returns a packed ARGB int and the masks drop alpha, so 0xFF3366CC gives red
		// 0x33, green 0x66, blue 0xCC and the result "3366cc".
		final int color=activity.getResources().getColor(colorId);
		final int red=(color&0x00FF0000)>>16;
		final int green=(color&0x0000FF00)>>8;
		final int blue=(color&0x000000FF);
		sb.append(toHexString(red));
		sb.append(toHexString(green));
		sb.append(toHexString(blue));
		LogUtils.d("changecolor="+sb.toString());
		return sb.toString();
	}

	private static String toHexString(int num)
	{
		// Pads single-digit values so each channel takes two characters: 10 becomes "0a" rather
		// than "a".
		if(num<0x10)
		{
			return "0"+ Integer.toHexString(num);

		}
		else
		{
			return Integer.toHexString(num);
		}

	}

	/**
	 *
	 * 分拆url中的参数变成map对象
	 * @param url
	 * @return key为 字段名 value 为url中对应的值
	 */
	public static Map<String, String> spliteURL(String url) {

		Map<String, String> parammap=new HashMap<String, String>();
		if(TextUtils.isEmpty(url))
		{
			return parammap;
		}
		// The whole string is split as given, with no "?" stripped and no URL decoding; "a=1&b=2"
		// gives {a=1, b=2}.
		String[] parms=url.split("&");

		for(String param:parms){
			String[] keyvaules=param.split("=");
			// Only pieces that split into exactly two parts are kept: "a=" gives one part and
			// "a=b=c" gives three, so both are dropped; a repeated name keeps its last value.
			if(keyvaules.length==2)
				parammap.put(keyvaules[0], keyvaules[1]);
		}

		return parammap;
	}


	/**
	 * 根据change_key选择的环境返回对应的广告url
	 * 
	 * @return
	 */
	public static String changeADVURL(int type) {

		// -1 means the preference is unset. The unset value, 0, and any value other than 1 or 2
		// all end with the online set, and type numbers 1 to 10 each select their own URL.
		int change_key = PreferenceUtils.getIntParam("change_key", -1);

		if (change_key != -1) {

			switch (change_key) {
			case 0:
				if(type==1){return ApiUtil.adQuery_sign_online_url;}
				else if(type==2){return ApiUtil.adQuery_online_url;}
				else  if(type==3){return ApiUtil.adQuery_confirm_online_url;}
				else  if(type==4){return ApiUtil.adQuery_swpier_fail_online_url;}
				else  if(type==5){return ApiUtil.adQuery_fail_online_url;}
				else  if(type==6){return ApiUtil.advert_payment_success_online_url;}
				else  if(type==7){return ApiUtil.advert_payment_fail_online_url;}
				else  if(type==8){return ApiUtil.advert_payment_view_success_online_url;}
				else  if(type==9){return ApiUtil.advert_payment_view_fail_online_url;}
				else  if(type==10){return ApiUtil.advert_adquery_view_fail_online_url;}

				// An unmatched type breaks out to the fallback below, which returns
				// adQuery_sign_online_url.
				break;
			case 1://内部测试
				if(type==1){return ApiUtil.adQuery_sign_test_url;}
				else if(type==2){return ApiUtil.adQuery_test_url;}
				else if(type==3){return ApiUtil.adQuery_confirm_test_url;}
				else if(type==4){return ApiUtil.adQuery_swpier_fail_test_url;}
				else if(type==5){return ApiUtil.adQuery_fail_test_url;}
				else if(type==6){return ApiUtil.advert_payment_success_test_url;}
				else if(type==7){return ApiUtil.advert_payment_fail_test_url;}
				else if(type==8){return ApiUtil.advert_payment_view_success_test_url;}
				else if(type==9){return ApiUtil.advert_payment_view_fail_test_url;}
				else if(type==10){return ApiUtil.advert_adquery_view_fail_test_url;}
				// Under key 1 or 2, an unmatched type returns that environment's sign URL, so key
				// 2 with type 11 gives adQuery_sign_zhun_url.
				return ApiUtil.adQuery_sign_test_url;
			case 2://准生产
				if(type==1){return ApiUtil.adQuery_sign_zhun_url;}
				else if(type==2){return ApiUtil.adQuery_zhun_url;}
				else if(type==3){return ApiUtil.adQuery_confirm_zhun_url;}
				else if(type==4){return ApiUtil.adQuery_swpier_fail_zhun_url;}
				else if(type==5){return ApiUtil.adQuery_fail_zhun_url;}
				else if(type==6){return ApiUtil.advert_payment_success_zhun_url;}
				else if(type==7){return ApiUtil.advert_payment_fail_zhun_url;}
				else if(type==8){return ApiUtil.advert_payment_view_success_zhun_url;}
				else if(type==9){return ApiUtil.advert_payment_view_fail_zhun_url;}
				else if(type==10){return ApiUtil.advert_adquery_view_fail_zhun_url;}
				return ApiUtil.adQuery_sign_zhun_url;
			default:
				if(type==1){return ApiUtil.adQuery_sign_online_url;}
				else if(type==2){return ApiUtil.adQuery_online_url;}
				else if(type==3){return ApiUtil.adQuery_confirm_online_url;}
				else if(type==4){return ApiUtil.adQuery_swpier_fail_online_url;}
				else if(type==5){return ApiUtil.adQuery_fail_online_url;}
				else if(type==6){return ApiUtil.advert_payment_success_online_url;}
				else if(type==7){return ApiUtil.advert_payment_fail_online_url;}
				else if(type==8){return ApiUtil.advert_payment_view_success_online_url;}
				else if(type==9){return ApiUtil.advert_payment_view_fail_online_url;}
				else if(type==10){return ApiUtil.advert_adquery_view_fail_online_url;}
				break;
			}
		}
		// Reached when the preference is unset, or when case 0 or default matched no type.
		if(type==1){return ApiUtil.adQuery_sign_online_url;}
		else if(type==2){return ApiUtil.adQuery_online_url;}
		else if(type==3){return ApiUtil.adQuery_confirm_online_url;}
		else if(type==4){return ApiUtil.adQuery_swpier_fail_online_url;}
		else if(type==5){return ApiUtil.adQuery_fail_online_url;}
		else if(type==6){return ApiUtil.advert_payment_success_online_url;}
		else if(type==7){return ApiUtil.advert_payment_fail_online_url;}
		else  if(type==8){return ApiUtil.advert_payment_view_success_online_url;}
		else if(type==9){return ApiUtil.advert_payment_view_fail_online_url;}
		else if(type==10){return ApiUtil.advert_adquery_view_fail_online_url;}
		return ApiUtil.adQuery_sign_online_url;

	}


	/**
	 *
	 * 思路：
	 * 判断change_key的值，然后id值
	 * @return
	 */
	public static String changeBannerADVURL(int type) {
		// Only types 1 and 3 have their own URL; any other type, such as 2, gets the homeBanner1
		// URL of the chosen environment.
		int change_key = PreferenceUtils.getIntParam("change_key", -1);
		if (change_key != -1) {

			switch (change_key) {
			case 0:
				if (type == 1) {
					return ApiUtil.adQuery_homeBanner1_online_url;
				} else if (type == 3) {
					return ApiUtil.adQuery_homeBanner3_online_url;
				}
				break;
			case 1:
				if (type == 1) {
					return ApiUtil.adQuery_homeBanner1_test_url;
				} else if (type == 3) {
					return ApiUtil.adQuery_homeBanner3_test_url;
				}
				return ApiUtil.adQuery_homeBanner1_test_url;
			case 2:
				if (type == 1) {
					return ApiUtil.adQuery_homeBanner1_zhun_url;
				} else if (type == 3) {
					return ApiUtil.adQuery_homeBanner3_zhun_url;
				}
				return ApiUtil.adQuery_homeBanner1_zhun_url;
			default:
				if (type == 1) {
					return ApiUtil.adQuery_homeBanner1_online_url;
				} else if (type == 3) {
					return ApiUtil.adQuery_homeBanner3_online_url;
				}
				break;
			}
		}
		if (type == 1) {
			return ApiUtil.adQuery_homeBanner1_online_url;
		} else if (type == 3) {
			return ApiUtil.adQuery_homeBanner3_online_url;
		} // 返回首页广告位的url

		return ApiUtil.adQuery_homeBanner1_online_url;

	}
	/**
	 * 根据change_key选择的环境返回对应的广告url
	 *
	 * @return
	 */
	public static String changeOtherADVURL(int type) {

		// Chooses the environment as changeADVURL does, but with types 1 and 2 only; any other
		// type gets that environment's LancherSp URL.
		int change_key = PreferenceUtils.getIntParam("change_key", -1);

		if (change_key != -1) {

			switch (change_key) {
			case 0:
				if(type==1){return ApiUtil.advert_LancherSp_online_url;}
				else if(type==2){return ApiUtil.advert_loginOrRegist_online_url;}
				break;
			case 1://内部测试
				if(type==1){return ApiUtil.advert_LancherSp_test_url;}
				else if(type==2){return ApiUtil.advert_loginOrRegist_test_url;}

				return ApiUtil.advert_LancherSp_test_url;
			case 2://准生产
				if(type==1){return ApiUtil.advert_LancherSp_zhun_url;}
				else if(type==2){return ApiUtil.advert_loginOrRegist_zhun_url;}
				return ApiUtil.advert_LancherSp_zhun_url;
			default:
				if(type==1){return ApiUtil.advert_LancherSp_online_url;}
				else if(type==2){return ApiUtil.advert_loginOrRegist_online_url;}
				break;
			}
		}
		if(type==1){return ApiUtil.advert_LancherSp_online_url;}
		else if(type==2){return ApiUtil.advert_loginOrRegist_online_url;}
		return ApiUtil.advert_LancherSp_online_url;

	}


	/**
	 * MD5校验数据的合法性 签名算法 md5 1、 对所有参数进行排序，除了sign字段和空字符串参数 2、按a=1&b=2
	 * 的形式进行组装 3、对&key=***(商户密钥)进行拼接 4、然后md5算法得到最后的字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String checkSign(Map<String, String> map, String key) {

		// Keys are ordered by String.compareTo, so uppercase letters sort before lowercase; the
		// map must be non-null and hold no null key, because TreeMap.putAll throws on either.
		Map<String, String> sortmap = sortMapByKey(map);
		Set<String> sets = sortmap.keySet();

		StringBuffer sb = new StringBuffer();
		for (String keystr : sets) {
			// Skips the sign entry and null or empty values, so {b=2, a=1, sign=x, c=""} with key
			// K builds "a=1&b=2&key=K" before hashing.
			if (!TextUtils.equals("sign", keystr)
					&& !TextUtils.isEmpty(sortmap.get(keystr))
					&& sortmap.get(keystr) != null) {
				sb.append(keystr);
				sb.append("=");
				sb.append(sortmap.get(keystr));
				sb.append("&");
			}

		}
		sb.append("key=");
		sb.append(key);
		return Md5.md5Str(sb.toString());
	}

	/**
	 * 使用 Map按key进行排序
	 * 
	 * @param map
	 * @return
	 */
	private static Map<String, String> sortMapByKey(Map<String, String> map) {

		// Copies into a new TreeMap, leaving the caller's map and its order unchanged.
		Map<String, String> sortmap = new TreeMap<String, String>();

		sortmap.putAll(map);
		return sortmap;
	}

}
