/*
 * Wraps the shop's HTTP POST calls through OkHttpClientManager and hands each result to a
 * NetCallback; on transport failure the callback gets the request's toString() and the exception.
 * Most methods forward the raw response string unchanged. The new-address request instead checks
 * the header, rejects empty bodies, and loads province/city/district lists into CityPickerUtils
 * before forwarding. The pop-up request also checks the header and body before forwarding. Static
 * helpers read a JSON array of host/certificate entries under "key_hostCert" and a JSON object of
 * host mappings under "key_hostmap" to list hosts, decide HTTPS verification, pick certificate
 * text or rewrite a URL.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ListAddressInfo;
import com.albeza.albeza_shop.model.PopUpAlertRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class NetUtil {

    private static final String TAG = "NetUtil";

    /**
     * Shared instance, created lazily by getInstance; it holds no state of its own.
     */
    public static NetUtil mNetUtil;

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static NetUtil getInstance() {
        if (mNetUtil == null) {
            mNetUtil = new NetUtil();
        }
        return mNetUtil;
    }

    // 获取验证码
    public void getMsgCodeHttp(Map<String, String> params, final NetCallback<String> netCallback) {
        // Sends params as given and forwards the raw response; on failure the request's toString()
        // is the error text, a pattern the plain wrappers below repeat.
        OkHttpClientManager.postAsyn(ApiUtil.card_newcreatemobilecode_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                netCallback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String rspBean) {
                netCallback.onResponse(rspBean);
            }
        }, ApiUtil.card_newcreatemobilecode_url);
    }

    // 校验图形验证码
    public void registerApiHttp(Map<String, String> info, final NetCallback<String> netCallback) {
        OkHttpClientManager.postAsyn(ApiUtil.exam_captcha_url, info, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        netCallback.onResponse(rspBean);
                    }
                }, ApiUtil.exam_captcha_url);
    }

    /**
     * 获取省市
     */
    public void getAddressHttp(Map<String, String> info, final NetCallback<String> netCallback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit_url, info,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        netCallback.onResponse(rspBean);
                    }
                }, ApiUtil.getAddressLimit_url);
    }

    // 获取业务系统地址信息
    public void getBusAddressHttp(Map<String, String> map, final NetCallback<String> netCallback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit2_url, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        netCallback.onResponse(rspBean);
                    }
                }, ApiUtil.getAddressLimit_url);
    }

    /**
     *
     * 获取新的地址（带有街道名称）
     * @param type :type为0时使用cjt_ter_list_city，否则使用all_list_city
     */
    public void getNewAddressHttp(String type, Map<String, String> map, final NetCallback<String> netCallback) {
        // Chooses the endpoint: "0" selects cjt_ter_list_city, while "1", any other value or null
        // keeps all_list_city. For example, type "2" posts to all_list_city. TextUtils.equals
        // accepts null.
        String url = ApiUtil.all_list_city;
        if(TextUtils.equals(type,"0")){
            url = ApiUtil.cjt_ter_list_city;
        }else if(TextUtils.equals(type,"1")){
            url = ApiUtil.all_list_city;
        }

        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                netCallback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    // The header is parsed on its own first, so a failed call is reported with the
                    // server's message before the body is parsed. A missing header throws and
                    // lands in the catch below.
                    JsonHeader Header = gson.fromJson(response, JsonHeader.class);
                    if (!Header.getHeader().getSucceed()) {
                        netCallback.onError(Header.getHeader().getErrMsg(), null);
                    } else {
                        ListAddressInfo bean = gson.fromJson(response, ListAddressInfo.class);
                        List<ListAddressInfo.DataBean> body = bean.getBody();
                        // An empty or null body list is reported through onError.
                        if(AllUtils.isListEmpty(body)) {
                            netCallback.onError("数据异常请重试", null);
                            return;
                        }
                        // The picker lists are filled before onResponse runs, so the caller can
                        // use CityPickerUtils straight away. If building them throws, the catch
                        // reports the generic message and onResponse is skipped.
                        getAddressOptionsItem(body);
                        netCallback.onResponse(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    netCallback.onError("数据异常请重试", e);
                }
            }
        });
    }

    /**
     * Flattens the tree into three parallel lists indexed by position: options1 holds each
     * province, options2.get(i) holds the cities of province i, and options3.get(i).get(j) holds
     * the districts of city j in province i. For example, two provinces, the first with three
     * cities, give options2.get(0).size() == 3 and options3.get(0).size() == 3. Null names become
     * "". A null children list throws, which the caller's catch reports as an error.
     */
    private void getAddressOptionsItem(List<ListAddressInfo.DataBean> body){
        ArrayList<Cityinfo> options1Items = new ArrayList<>();
        ArrayList<ArrayList<Cityinfo>> options2Items = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items = new ArrayList<>();

        for (int i = 0; i < body.size(); i++) {//遍历省级单位
            //省的名称
            options1Items.add(new Cityinfo(body.get(i).getCode(), TextUtils.isEmpty(body.get(i).getName()) ? "" : body.get(i).getName()));

            ArrayList<Cityinfo> options2Itemss = new ArrayList<>();
            ArrayList<ArrayList<Cityinfo>> options3Itemss = new ArrayList<>();
            for (int j = 0; j < body.get(i).getChildren().size(); j++) {//遍历地级市
                //市的名称
                options2Itemss.add(new Cityinfo(body.get(i).getChildren().get(j).getCode(), TextUtils.isEmpty(body.get(i).getChildren().get(j).getName()) ? "" : body.get(i).getChildren().get(j).getName()));

                ArrayList<Cityinfo> options3Itemsss = new ArrayList<>();
                for (int k = 0; k < body.get(i).getChildren().get(j).getChildren().size(); k++) {//遍历区县市
                    //区县市的名称
                    options3Itemsss.add(new Cityinfo(body.get(i).getChildren().get(j).getChildren().get(k).getCode(), TextUtils.isEmpty(body.get(i).getChildren().get(j).getChildren().get(k).getName()) ? "" : body.get(i).getChildren().get(j).getChildren().get(k).getName()));
                }
                // Added even when empty, so options3Itemss keeps one entry per city and the
                // indices stay aligned.
                options3Itemss.add(options3Itemsss);
            }
            options2Items.add(options2Itemss);
            options3Items.add(options3Itemss);
        }
        CityPickerUtils.initData(options1Items,options2Items,options3Items);
    }


    /**
     * 获取路由信息
     */
    public void getAutoChannel(Map<String, String> map, final NetCallback<String> netCallback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAutoMbpChannel_url, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        netCallback.onResponse(rspBean);
                    }
                }, ApiUtil.getAutoMbpChannel_url);
    }

    /**
     * Builds its own parameters from ApiUtil.getParams() plus the merchant number and two fixed
     * flags, then signs them.
     */
    public void getAppFunctionModule(final NetCallback<String> netCallback) {
        String relHash="YOUR_SIGN_KEY";
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo()); //商户编号
        params.put("showNewFunc","1");
        params.put("interfaceVer","1");
        // The signature is computed from the map as it stands, together with relHash. "sign" is
        // added only afterwards, so it is not part of its own input.
        String sign = Util.checkSign(params, relHash);
        params.put("sign", sign);
        OkHttpClientManager.postAsyn(ApiUtil.AppFunctionModule, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        netCallback.onResponse(rspBean);
                    }
                }, ApiUtil.AppFunctionModule);
    }

    /**
     * 上传照片
     *
     * @param info     上送参数
     * @param filepath 文件路径
     * @param fileKey  文件参数名
     */
    public void UpLoadPicToNet(Map<String, String> info, final String filepath, String fileKey, final NetCallback<String> netCallback) {
        // Logs the upload parameters as JSON before the request is made.
        LogUtils.d(TAG, "===============UpLoadPicToNet:params:" + GsonUtil.GsonString(info));
        try {
            final File file = new File(filepath);
            // This file overload of postAsyn declares IOException, because new File never throws
            // it. That synchronous failure goes to onError with e.toString() as the message.
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, fileKey, info,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            netCallback.onError(request.toString(), e);
                        }

                        @Override
                        public void onResponse(String responseInfo) {
                            LogUtils.d(TAG, "===============UpLoadPicToNet:response:" + responseInfo);
                            netCallback.onResponse(responseInfo);
                        }
                    }, ApiUtil.uploadImage);
        } catch (IOException e) {
            e.printStackTrace();
            netCallback.onError(e.toString(), e);
        }
    }

    /**
     * 获取现金礼遇季的两个弹窗信息
     */
    public void getPopUpAlertInfo(Map<String, String> params,
                                  final NetCallback<String> netCallback) {
        // Forwards the raw response only when it parses, the header reports success and the body
        // is non-null. Otherwise onError gets the header's errMsg. Appending "" turns a null
        // errMsg into the text "null". A parse exception yields the generic retry message.
        OkHttpClientManager.postAsyn(ApiUtil.getPopUpAlertInfo, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        // 打印下请求接口原数据
                        LogUtils.d("getPopUpAlertInfo() response = " + rspBean);
                        LogUtils.d("获取现金礼遇季的两个弹窗信息 getPopUpAlertInfo() response = "
                                        + rspBean);
                        try {
                            PopUpAlertRsBean bean =  GsonUtil.GsonToBean(rspBean, PopUpAlertRsBean.class);

                            if (bean != null) {
                                if (bean.getHeader().isSucceed()) {
                                    if (bean.getBody() != null) {
                                        netCallback.onResponse(rspBean);
                                    } else {
                                        netCallback.onError(bean.getHeader()
                                                .getErrMsg() + "", null);
                                    }
                                } else {
                                    netCallback.onError(bean.getHeader().getErrMsg() + "", null);
                                }
                            } else {
                                netCallback.onError(bean.getHeader().getErrMsg() + "", null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // 解析异常
                            netCallback.onError("数据异常请重试", null);
                        }
                    }
                }, ApiUtil.getPopUpAlertInfo);
    }

    /**
     * 获取拼红包信息
     *
     * @param params
     * @param netCallback
     */
    public void getOpenRedBagInfo(Map<String, String> params, final NetCallback<String> netCallback) {
        // Logs the response and forwards it without inspecting it.
        OkHttpClientManager.postAsyn(ApiUtil.getOpenRedBagInfo, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        netCallback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String rspBean) {
                        LogUtils.d("==getOpenRedBagInfo()=response = " + rspBean);
                        netCallback.onResponse(rspBean);
                    }
                });
    }

    /**
     * Reads the stored host/certificate array and hands its "host" values, in order, to
     * OkHttpClientManager. optString gives "" for a missing host, so [{"host":"a.example.com"},{}]
     * becomes ["a.example.com", ""]. An empty or unparsable preference throws, is only printed,
     * and the host array is not set.
     */
    public static void setHostNameArray(){
        try {
            String hostCertJson = PreferenceUtils.getStringParam("key_hostCert");
            JSONArray array = new JSONArray(hostCertJson);
            int arraySize = array.length();
            String hosts[] = new String[arraySize];
            for(int i=0;i<arraySize;i++){
                JSONObject object = array.getJSONObject(i);
                hosts[i] = object.optString("host");
            }
            OkHttpClientManager.getInstance().setVERIFY_HOST_NAME_ARRAY(hosts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHttpsVerifier(String url){
        if(url.contains(ApiUtil.pub_data_else)){
            return false;
        }
        try {
            String hostCertJson =  PreferenceUtils.getStringParam("key_hostCert");
            if(TextUtils.isEmpty(hostCertJson)){
                return false;
            }
            JSONArray array = new JSONArray(hostCertJson);
            int sizes = array.length();
            for(int i=0;i<sizes;i++){
                JSONObject object = array.getJSONObject(i);
                if(TextUtils.isEmpty(object.optString("host")))continue;
                if(url.startsWith("https://"+object.optString("host"))){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same prefix match as isHttpsVerifier, but returns the "cer_context" of the first
     * matching entry. It returns "" when nothing matches, the preference is empty or parsing
     * fails. Unlike isHttpsVerifier, it does not exclude pub_data_else URLs.
     */
    public static String getReplaceCer(String url){
        try {
            if(TextUtils.isEmpty(PreferenceUtils.getStringParam("key_hostCert"))){
                return "";
            }
            String hostCertJson =  PreferenceUtils.getStringParam("key_hostCert");
            JSONArray array = new JSONArray(hostCertJson);
            int sizes = array.length();
            for(int i=0;i<sizes;i++){
                JSONObject object = array.getJSONObject(i);
                if(TextUtils.isEmpty(object.optString("host")))continue;
                if(url.startsWith("https://"+object.optString("host"))){
                    return object.optString("cer_context");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The "key_hostmap" JSON object maps substrings to replacements. The URL comes back unchanged
     * when the map is empty or the URL contains pub_data_else.
     */
    public static String getReplaceUrl(String currUrl){
        try {
            String hostMapJson =  PreferenceUtils.getStringParam("key_hostmap");
            if(TextUtils.isEmpty(hostMapJson))return currUrl;
            if(currUrl.contains(ApiUtil.pub_data_else)){
                return currUrl;
            }
            JSONObject object = new JSONObject(hostMapJson);
            Iterator iterator = object.keys();
            // 只替换第一个匹配到的映射
            while (iterator.hasNext()){
                String oldKey = (String) iterator.next();
                String replaceValue = object.optString(oldKey);
                if(currUrl.contains(oldKey)){
                    currUrl = currUrl.replace(oldKey,replaceValue);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currUrl;
    }

    /**
     * Callback whose constructor reads its own type argument, so it has to be created as a
     * subclass with a concrete T, as the anonymous NetCallback<String> classes in this file are.
     */
    public static abstract class NetCallback<T> {

        Type mType;

        /**
         * getClass() is the concrete subclass, so its generic superclass carries the type argument
         * given at creation.
         */
        public NetCallback() {
            mType = getSuperclassTypeParameter(getClass());

        }

        /**
         * The error payload has type T as well; every caller shown here uses String and passes a
         * message.
         */
        abstract public void onError(T errorMsg, Exception e);

        abstract public void onResponse(T response);

        /**
         * For an anonymous new NetCallback<String>(){…}, the generic superclass is
         * NetCallback<String>, so String.class is returned after Gson canonicalisation. A subclass
         * declared without a type argument has a plain Class as its superclass, which triggers the
         * exception.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

}
