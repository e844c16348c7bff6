/*
 * Loads app and device settings once into a lazily created singleton. The constructor reads
 * config.properties from the assets, then string resources, package info and android.os.Build, and
 * the getters only return the stored fields. Every field is filled inside one try block, so a
 * failure at any step leaves that field and all later ones at their defaults (null, 0 or false),
 * and nothing is retried.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.utils.ABAppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** 
 * Description: 读取config.properties及资源中的配置
 * 包含项目的基本信息
 */	 
public  class ConfigPorperties {

	private static ConfigPorperties sharedInstance;

	/**
	 * Creates the instance on the first call made once MyApplication.getInstance() is non-null and
	 * returns null before that; later calls return the same object, so values are never reloaded
	 * while the process lives.
	 */
	public static ConfigPorperties getInstance() {
		if (sharedInstance == null && MyApplication.getInstance() != null) {
			sharedInstance = new ConfigPorperties(MyApplication.getInstance());
		}
		return sharedInstance;
	}

	private String appName;

	private String appNo;	//项目编号 app_no

	private int versionCode;

	private String versionName;

	private boolean show_log;

	private String imei;

	private String systemVersion;

	private String model;

	private String board;

	private String platform;

	private String appType;

	private String teamId;

	private int appTag;

	private int posType;

	public ConfigPorperties(Context context) {
		Properties props = new Properties();
		try {
			// If config.properties is missing, open throws IOException before any field is set, so
			// even platform stays null.
			InputStream in = context.getAssets().open("config.properties");
			props.load(in);
			if (in != null){
				in.close();
			}

			platform = "android";

			// Spaces are stripped here and for model, e.g. "Pixel 7" becomes "Pixel7".
			board = Build.BOARD.replaceAll(" ", "");

			model = Build.MODEL.replaceAll(" ", "");

			// RELEASE is the user-visible Android version string, e.g. "13".
			systemVersion = Build.VERSION.RELEASE;

			imei = ABAppUtil.getDeviceIMEI(context);

			appName = context.getResources().getString(R.string.lib_app_name);

			appNo = context.getResources().getString(R.string.app_no);

			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			// Any value other than "0" turns logging on: "1" or "true" gives true, while a missing
			// key falls back to "0" and gives false.
			show_log = !props.getProperty("show_log","0").equals("0");

			appType = context.getResources().getString(R.string.app_no);

			teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);

			// apptag
			appTag = Integer.valueOf(props.getProperty("apptag","0"));

			// A non-numeric value throws NumberFormatException into the generic catch and leaves
			// the field at 0, e.g. postype=abc gives 0 while postype=2 gives 2.
			posType = Integer.valueOf(props.getProperty("postype","0"));

			show_log = !props.getProperty("show_log","0").equals("0");


		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether loading succeeded or failed; the values needed have already been copied
			// into fields by then.
			props.clear();
		}
	}

	public String getAppNo() {
		return appNo;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isShow_log() {
		return show_log;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * Holds "android" once the asset file has loaded, and null if the constructor failed at that
	 * first step.
	 */
	public String getPv() {
		return platform;
	}

	public String getSb() {
		return board;
	}

	public String getSm() {
		return model;
	}

	public String getSv() {
		return systemVersion;
	}

	public String getImei() {
		return imei;
	}

	public String getAppType() {
		return appType;
	}

	public String getTeamId() {
		return teamId;
	}

	public int getAppTag() {return  appTag;}

	public int getPosType() {
		return posType;
	}

	/**
	 * Returns the field without creating it, so it is null until getInstance has built the object.
	 */
	public static ConfigPorperties getCfp() {
		return sharedInstance;
	}
}
