/*
 * Sets up the analytics SDK and wraps its shared instance in static helpers for the rest of the
 * app. initSensorsDataSDK must run first. It creates the shared instance with a server URL chosen
 * from a stored preference, registers the app label as a common property, enables four auto-track
 * event types, excludes one activity, and turns on fragment-screen and crash tracking. Every other
 * method calls sharedInstance() with no context, so each one relies on that earlier setup. The
 * named-event helpers build a JSONObject of properties and pass it through openAutoSensors(String,
 * JSONObject) to track().
 */
package com.albeza.albeza_shop.utils.sensors;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.albeza.albeza_shop.activity.TestUpdateIPAct;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsInstance {

    /**
     * The project-and-token suffixes below are appended to this base, so the two full server URLs
     * are fixed when the class loads.
     */
    final static String SA_SERVER_URL_BASE = "https://sensors.shop.example/sa?project=";
    final static String SA_SERVER_TOKEN_DEBUG = "default&token=YOUR_SA_TOKEN_DEBUG";//测试服务器
    final static String SA_SERVER_TOKEN_RELEASE = "production&token=YOUR_SA_TOKEN_RELEASE";//生产服务器
    final static String SA_SERVER_URL_DEBUG = SA_SERVER_URL_BASE+SA_SERVER_TOKEN_DEBUG;//测试服务器
    final static String SA_SERVER_URL_RELEASE = SA_SERVER_URL_BASE+SA_SERVER_TOKEN_RELEASE;//生产服务器

    /**
     * 初始化神策数据
     */
    public static void initSensorsDataSDK(Context mContext){
        try {
            // The server URL is resolved from the preference only at this moment. A later change
            // to the preference takes effect only through SensorDataSetNewServerUrl.
            SAConfigOptions configOptions = new SAConfigOptions(checkSensorsServerByHost());
            // The two-argument sharedInstance call creates the singleton. Every later no-argument
            // sharedInstance() call in this class depends on it having run.
            SensorsDataAPI.sharedInstance(mContext, configOptions);

            //注册公共属性
            JSONObject properties = new JSONObject();
            // getAppName returns null if the package lookup fails, so this value can be absent.
            properties.put("AppName", getAppName(mContext));
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

            //打开自动采集,并指定追踪哪些 AutoTrack 事件
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);//$AppStart
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);//$AppEnd
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);//$AppViewScreen
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);//$AppClick
            // This is the same four-type list that openAllSensors enables. Change both together so
            // re-enabling matches initial setup.
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);//全开启

            SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(TestUpdateIPAct.class);//过滤掉
            // This runs after auto-tracking is configured, because it also calls the shared
            // instance.
            SensorDataOtherSetting();
        } catch (Exception e) {
            // Any failure here is printed and swallowed. The SDK may be left partly configured,
            // and the caller gets no signal.
            e.printStackTrace();
        }
    }

    //开启其他设置信息
    private static void SensorDataOtherSetting(){
        // 开启 Fragment 自动埋点采集
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        //开启 App 崩溃日志采集
        SensorsDataAPI.sharedInstance().trackAppCrash();
    }

    /**
     * 切换神策服务器地址
     */
    public static void SensorDataSetNewServerUrl(){
        // The preference is read again. For example, after change_key is stored as 2, the live
        // instance is pointed at the debug server URL.
        SensorsDataAPI.sharedInstance().setServerUrl(checkSensorsServerByHost());
    }

    public static String getAppName(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 means no extra package data is requested; only applicationInfo is used.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when NameNotFoundException was caught, so callers must accept null.
        return null;
    }

    public static boolean isDebugMode(Context context){
        try {
            final int flags = context.getApplicationInfo().flags;
            // FLAG_DEBUGGABLE is set in applicationInfo.flags when the app is built debuggable.
            // Any exception falls through to false.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**通过参数判断获取SensorsData 服务器地址  1、2、3 使用测试服务器，其余使用生产服务器
     *
     */
    public static String checkSensorsServerByHost(){
        // Release is the default, and only the branch below can replace it.
        String mSensorsDataServer = SA_SERVER_URL_RELEASE;

        // -1 is the default used when change_key was never stored. For example, a missing key or 0
        // gives release, 1 to 3 give debug, and 7 also gives release.
        int changeHostType = PreferenceUtils.getIntParam("change_key", -1);
        // This branch is left empty on purpose, so the release default stands.
        if (changeHostType == -1 || changeHostType == 0) {//这里选择的是生产服务器

        }else if (changeHostType == 1 || changeHostType == 2 || changeHostType == 3) {//测试环境- 使用测试服务器
            mSensorsDataServer = SA_SERVER_URL_DEBUG;

        }
        return mSensorsDataServer;
    }


    /**
     * 切换账号登陆
     */
    public static void loginSensorsInfo(String user_id){
        // Events tracked after this call are tied to user_id.
        SensorsDataAPI.sharedInstance().login(user_id);
    }

    /**
     * 打开采集
     */
    public static void openAllSensors(){
        try {
            //打开自动采集,并指定追踪哪些 AutoTrack 事件
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);//$AppStart
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);//$AppEnd
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);//$AppViewScreen
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);//$AppClick
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);//全开启
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自动采集  支持json格式
     * @param properties
     */
    public static void openAutoSensors(JSONObject properties){
        //自动采集
        SensorsDataAPI.sharedInstance().track("ViewProduct", properties);
    }

    /**
     * 自动采集
     * @param sensorEvent
     * @param properties
     */
    public static void openAutoSensors(String sensorEvent,JSONObject properties){
        //自动采集
        SensorsDataAPI.sharedInstance().track(sensorEvent,properties);
    }


    /**
     * 设置用户属性信息
     * @param properties
     */
    public static void profileSet(final JSONObject properties){
        // This writes user profile attributes, not an event.
        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    /**
     * 注册页面信息
     * @param user_id
     * @param team_id
     */
    public static void ShenceRegistEvent(String user_id,String team_id){
        JSONObject jsonObject = new JSONObject();//扩展信息
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("team_id", team_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The two ids are sent as properties of the merRegist event. If a put fails, the event is
        // still sent with whatever keys were set.
        openAutoSensors("merRegist", jsonObject);//设置事件信息
    }

    /**
     * 注册页面信息
     * @param properties
     */
    public static void ShenceRegistEvent(JSONObject properties){
        openAutoSensors("merRegist", properties);//设置事件信息
    }

    /**
     * 资料填写页面信息
     * @param user_id
     * @param team_id
     */
    public static void ShenceMerInfoAddEvent(String user_id,String team_id){
        JSONObject jsonObject = new JSONObject();//扩展信息
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("team_id", team_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This builds the same user_id and team_id properties as ShenceRegistEvent and tracks them
        // under the event name shown.
        openAutoSensors("merRegist", jsonObject);//设置事件信息
    }

    /**
     * 资料填写页面信息
     * @param properties
     */
    public static void ShenceMerInfoAddEvent(JSONObject properties){
        openAutoSensors("merRegist", properties);//设置事件信息
    }



    /**
     * View屏蔽$AppClick 事件
     * @param view
     */
    public static void ShenceIgnoreView(View view){
        SensorsDataAPI.sharedInstance().ignoreView(view);
    }

    /**
     * View屏蔽$AppClick 事件
     * @param views
     */
    public static void ShenceIgnoreView(List<View> views){
        // The list must be non-null. Each view in it is excluded from $AppClick tracking.
        for (final View view : views) {
            SensorsDataAPI.sharedInstance().ignoreView(view);
        }
    }



    /**
     * This property key carries the auto-check choice on the choose_auto_check event.
     */
    final static String KEY_SHENCE_CHOOSE_AUTO_CHECK = "if_auto_check";//是否勾选自动检查
    /**
     * 上报是否勾选自动检查
     * @param ifAutoCheck
     */
    public static void ShenceChoose_auto_check(boolean ifAutoCheck){
        JSONObject jsonObject = new JSONObject();//扩展信息
        try {
            jsonObject.put(KEY_SHENCE_CHOOSE_AUTO_CHECK, ifAutoCheck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openAutoSensors("choose_auto_check", jsonObject);//设置事件信息
    }

    /**
     * 人脸识别登记信息
     *
     * @param shenceData
     */
    public static void ShenceFacialRecognition(JSONObject shenceData){
        // The caller supplies the full property set. SensorsLivenessUtils builds it.
        openAutoSensors("FacialRecognition", shenceData);//设置事件信息
    }

}
