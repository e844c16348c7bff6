/*
 * Parses server JSON into model lists and stores ad lists in preferences. getDynamicPassword pulls
 * a fixed-length number out of text, and getMerType turns a "body" array into MerType entries with
 * nested types. setDataList and getDataList save and restore a PubADVInfo list as a Gson string
 * under a tag key. The nested JSONParser builds a province, city and district tree in three calls,
 * each taking the previous call's result so that the ids at one level select the arrays of the
 * next.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.MerType;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Holds the result of the latest getMerType call. Each call starts a fresh list, so
	 * entries from earlier calls are not repeated.
	 */
	private static List<MerType> merTypeList = new ArrayList<>();
	/* 从字符串中抽取指定长度的验证码 */
	public static String getDynamicPassword(String resource, int codeLength) {
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(resource);
		String dynamicPassword = "";
		// Keeps the last run of digits and dots that is exactly codeLength characters long; otherwise
		// returns "". With codeLength 6, "code 123456" gives "123456", and "12.345" also matches because
		// dots count.
		while (m.find()) {
			if (m.group().length() == codeLength) {
				dynamicPassword = m.group();
				
			}
		}

		return dynamicPassword;
	}

	/** 获取商户行业 */
	public static List<MerType> getMerType(String json) {
		// Expects {"body":[{"sys_value":…,"sys_name":…,"array":[…]}]}. Any parse error is only
		// logged, and the entries built before it are returned.
		merTypeList = new ArrayList<>();
		try {
			JSONObject merType = new JSONObject(json);
			JSONArray body = merType.getJSONArray("body");
			for (int i = 0; i < body.length(); i++) {
				JSONObject jsonObject = (JSONObject) body.get(i);
				MerType merType1 = new MerType(jsonObject.getString("sys_value"), jsonObject.getString("sys_name"));
				JSONArray array = jsonObject.getJSONArray("array");
				TypeToken<List<MerType.InduType>> type = new TypeToken<List<MerType.InduType>>() {
				};
				Gson gson = new Gson();
				// Gson maps the raw "array" onto MerType.InduType objects, which are stored
				// through setSysValue.
				List<MerType.InduType> induTypeList = gson.fromJson(array.toString(), type.getType());
				merType1.setSysValue(induTypeList);
				merTypeList.add(merType1);
				Log.d("saki","list.size(): " + induTypeList.size());
			}
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return merTypeList;
	}

	/**
	 * 保存广告对象列表
	 */
	public static void setDataList(String tag, List<PubADVInfo> datalist) {
		// A null or empty list is not saved, so whatever was stored earlier under the tag stays in
		// place.
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		PreferenceUtils.saveParam(tag, strJson);
	}

	/**
	 * 获取广告对象列表
	 */
	public static List<PubADVInfo> getDataList(String tag) {
		List<PubADVInfo> datalist = new ArrayList<PubADVInfo>();
		// If nothing is stored under the tag, the result is an empty list, not null.
		String strJson = PreferenceUtils.getStringParam(tag, "");
		if (TextUtils.isEmpty(strJson))
			return datalist;
		Gson gson = new Gson();
		datalist = gson.fromJson(strJson, new TypeToken<List<PubADVInfo>>() {
		}.getType());
		return datalist;
	}

	public static class JSONParser {

		/**
		 * Both code lists only grow: each parse call on the same instance appends to them, so a
		 * second call adds duplicates.
		 */
		public ArrayList<String> province_list_code = new ArrayList<String>();
		public ArrayList<String> city_list_code = new ArrayList<String>();

		public JSONParser() {
			super();
		}

		// 解析省级JSON数据
		public ArrayList<Cityinfo> getJSONParserResult(String JSONString, String tag) {
			// Reads an object of id-to-name pairs under tag, taking entries in the order the keys
			// appear. For example, {"p":{"11":"A"}} yields one Cityinfo with id "11" and name "A".
			// A missing tag makes getAsJsonObject return null, and the loop then throws
			// NullPointerException. Errors are not caught here.
			ArrayList<Cityinfo> province_list = new ArrayList<Cityinfo>();
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(JSONString);
			JsonObject jb = el.getAsJsonObject();
			JsonObject mJsonOBJ = jb.getAsJsonObject(tag);
			Set<Map.Entry<String, JsonElement>> entryseSet = mJsonOBJ.entrySet();      // 循环遍历
			for (Iterator<Map.Entry<String, JsonElement>> iterator = entryseSet.iterator(); iterator.hasNext(); ) {
				Cityinfo info = new Cityinfo();
				Map.Entry<String, JsonElement> entry = iterator.next();
				String map_value = entry.getValue().getAsString();
				info.setCity_name(map_value);
				info.setId(entry.getKey());
				province_list_code.add(entry.getKey());
				province_list.add(info);
			}
			LogUtils.d("province_list_code = " + province_list_code);
			return province_list;
		}

		// 解析市级JSON数据
		public ArrayList<ArrayList<Cityinfo>> getJSONParserResultArray(String JSONString, String tag, ArrayList<Cityinfo> options1Items) {
			// Under tag, each province id maps to an array of [id, name] pairs, and the i-th inner
			// list matches options1Items.get(i). For example, "11":[["1101","X"]] gives a Cityinfo
			// with id "1101" and name "X". A province id with no array throws.
			ArrayList<ArrayList<Cityinfo>> city_list = new ArrayList<ArrayList<Cityinfo>>();
			JsonParser parser = new JsonParser();
			JsonObject mJsonOBJ = null;
			JsonArray mJsonArr = null;
			JsonElement el2 = parser.parse(JSONString);
			JsonObject jb2 = el2.getAsJsonObject();
			mJsonOBJ = jb2.getAsJsonObject(tag);
			for (Cityinfo cityinfo : options1Items) {

				ArrayList<Cityinfo> mList = new ArrayList<Cityinfo>();
				mJsonArr = mJsonOBJ.getAsJsonArray(cityinfo.getId());
				for (int i = 0; i < mJsonArr.size(); i++) {
					Cityinfo info = new Cityinfo();
					info.setCity_name(mJsonArr.get(i).getAsJsonArray().get(1).getAsString());
					info.setId(mJsonArr.get(i).getAsJsonArray().get(0).getAsString());
					city_list_code.add(mJsonArr.get(i).getAsJsonArray().get(0).getAsString());
					mList.add(info);

				}
				city_list.add(mList);
			}
			return city_list;
		}

		// 解析区级JSON数据
		public ArrayList<ArrayList<ArrayList<Cityinfo>>> getJSONParserResultArray2(String JSONString, String tag, ArrayList<ArrayList<Cityinfo>> options2Items) {
			// Uses the same [id, name] layout keyed by city id, giving lists indexed
			// [province][city]. Districts are read from last to first, so each list is in reverse
			// JSON order, and no district codes are recorded.
			ArrayList<ArrayList<ArrayList<Cityinfo>>> district_list = new ArrayList<ArrayList<ArrayList<Cityinfo>>>();
			JsonParser parser = new JsonParser();
			JsonObject mJsonOBJ = null;
			JsonArray mJsonArr = null;
			JsonElement el2 = parser.parse(JSONString);
			JsonObject jb2 = el2.getAsJsonObject();
			mJsonOBJ = jb2.getAsJsonObject(tag);

			for (int i = 0; i < options2Items.size(); i++) {
				ArrayList<ArrayList<Cityinfo>> mList = new ArrayList<ArrayList<Cityinfo>>();
				for (int m = 0; m < options2Items.get(i).size(); m++) {
					ArrayList<Cityinfo> mList2 = new ArrayList<Cityinfo>();
					mJsonArr = mJsonOBJ.getAsJsonArray(options2Items.get(i).get(m).getId());
					for (int j = mJsonArr.size() - 1; j >= 0; j--) {
						Cityinfo info = new Cityinfo();
						info.setCity_name(mJsonArr.get(j).getAsJsonArray().get(1).getAsString());
						info.setId(mJsonArr.get(j).getAsJsonArray().get(0).getAsString());
						mList2.add(info);
					}
					mList.add(mList2);
				}
				district_list.add(mList);
			}
			return district_list;
		}
	}
}
