/*
 * Holds app-wide static helpers: an activity stack, reusable and one-off dialogs, code-to-label
 * maps for transaction records, file path helpers, request signing and encryption, and device
 * feature checks. The onboarding flow is the main chain of calls. getSuperPushSn fetches a pasmNo,
 * getSuperBpId turns it into a bpId, and getRequireItem loads the required data items, stores them
 * through SPUtils and IntoInfo, then opens IntoStep2Activity. getSuperPushSnNew and the positive
 * button of showDialog skip the first two steps and call getRequireItemNew with the bpId stored in
 * UserData. The static dialog fields are shared by every caller, so each new dialog replaces the
 * one stored before it. One progress dialog spans all the network steps and is dismissed only on
 * error or when the last step answers.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.DevPurchaseAct;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUtils {

    /**
     * Activities registered through addActivity, created lazily by getStack and emptied by
     * finishActivity.
     */
    private static Stack<Activity> stack;
    /**
     * Most recent dialog from showHappySendDialog; its click callbacks read this field when
     * clicked, not when built.
     */
    public static HappyDialog dialog;
    /**
     * Most recent dialog from showHappyRetuanDialog; showing a new one first dismisses and drops
     * the old one.
     */
    public static HappyRetuanDialog happyRetuanDialog;
    /**
     * Shared by showDialog, showDialogApplyDevice, showExamDialog and showOptimizeExamDialog, so
     * each of them replaces the previous instance; callbacks that call dismiss() act on whatever
     * this field holds at click time.
     */
    public static CustomDialog mCustonDialog;
    /**
     * Single progress dialog reused across calls until clearProgressDialog drops it; the context
     * and message of the first show are the ones it keeps.
     */
    protected static CustomDialog progressDialog;

    /**
     * Data items parsed from the last successful required-item response, also saved to SPUtils
     * under "ariList".
     */
    private static List<PhotoInfo.Body> ariList;
    /**
     * Second item list from the same response; it reaches IntoStep2Activity only through mBundle.
     */
    private static List<PhotoInfo.Body> prayerList;
    /**
     * Rebuilt for each required-item request; it stays null when the response has no prayerList
     * entries, and then the next activity gets no extras.
     */
    private static Bundle mBundle;
    /**
     * Onboarding state loaded from SPUtils, updated with agent, node, bpId and pasmNo, then saved
     * back before IntoStep2Activity opens.
     */
    private static IntoInfo intoInfo;


    /**
     * Appends the last 10 characters of old_ksn to the device name before mapping the prefix.
     * old_ksn must have at least 10 characters, or substring throws
     * StringIndexOutOfBoundsException; a null old_ksn throws NullPointerException.
     */
    public static String getShowDeviceName(String old_dev_name, String old_ksn) {
        return getShowDeviceName(old_dev_name + old_ksn.substring(old_ksn.length() - 10, old_ksn.length()));
    }

    /**
     * Only the first matching rule applies. The first three rules test startsWith and the last
     * three test contains, and String.replace swaps every occurrence of the code. "TY63250" is
     * tested before "TY633", so a name starting with "TY63250" gets the "T" suffix and not
     * "T-NFC". For example, "TY63250ABC" becomes the app_old_name string + "T" + "ABC". A name
     * that matches no rule is returned unchanged.
     */
    public static String getShowDeviceName(String tempBlueName) {
        if (tempBlueName.startsWith("M188")) {
            tempBlueName = tempBlueName.replace("M188", MyApplication.getInstance().getResources().getString(R.string.app_old_name));
        } else if (tempBlueName.startsWith("TY63250")) {
            tempBlueName =tempBlueName.replace("TY63250", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "T");
        } else if (tempBlueName.startsWith("TY633")) {
            tempBlueName =tempBlueName.replace("TY633", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "T-NFC");
        } else if (tempBlueName.contains("ME15")) {
            tempBlueName =tempBlueName.replace("ME15", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "X");
        } else if (tempBlueName.contains("P27")) {
            tempBlueName =tempBlueName.replace("P27", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "D");
        } else if (tempBlueName.contains("M198")) {
            tempBlueName =tempBlueName.replace("M198", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "B");
        }
        return tempBlueName;
    }

    /**
     * 对财务信息进行排序
     */
    public static List<FinanceInfo> orderByFinanceDESC(List<FinanceInfo> temp) {
        if (temp == null) return temp;
        int j, k;
        int size = temp.size();
        FinanceInfo x; // 临时记录变量
        for (k = 0; k < size - 1; k++) {
            for (j = 0; j < size - k - 1; j++) {
                if (temp.get(j).getId() > temp.get(j + 1).getId()) {
                    x = temp.get(j);
                    temp.remove(j);
                    temp.add((j + 1), x);
                }
            }
        }
        return temp;
    }

    /**
     * 懒汉单例模式
     */
    public static Stack<Activity> getStack() {
        if (stack == null) {
            synchronized (AllUtils.class) {
                if (stack == null) {
                    stack = new Stack<>();
                }
            }
        }
        return stack;
    }

    /**
     * Pushes onto the shared stack; finishActivity later finishes it along with all others pushed
     * since.
     */
    public static void addActivity(Activity activity) {
        stack = getStack();
        stack.push(activity);
    }

    /**
     * Pops and finishes activities in reverse push order (most recent first) until the stack is
     * empty, so it holds no activity references afterwards.
     */
    public static void finishActivity() {
        stack = getStack();
        while (!stack.isEmpty()) {
            stack.pop().finish();
        }
    }


    /**
     * 显示AlertDialog
     */
    public static void showDialog(final Context mContext) {
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles("温馨提示");
        mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource()) && (TextUtils.isEmpty(UserData.getUserDataInSP().getPerAgent()) || !TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1"))) {
            mCustonDialog.setMessage("您还未完善资料，请先完善资料");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenSwitch.switchActivity(mContext, IntoRegActivity.class, null, -1);
                }
            });
        } else {
            String addMessage = "您还未完善资料，请先完善资料";
            mCustonDialog.setMessage(!TextUtils.isEmpty(UserData.getUserDataInSP().getSuperPushMsg()) ? UserData.getUserDataInSP().getSuperPushMsg() : addMessage);
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String agent_no = UserData.getUserDataInSP().getAgentNo();
                    String parent_node = UserData.getUserDataInSP().getParentNode();
                    String super_bpid = UserData.getUserDataInSP().getSuperPushBpId();
                    //直接用新版本定义的bpid
                    getRequireItemNew(agent_no, parent_node, super_bpid, "-1", mContext);
                }
            });
        }
        if (mCustonDialog != null) mCustonDialog.show();
    }

    /**
     * 获取超级推蓝牙机的新方法.
     *
     * @param mContext
     */
    public static void getSuperPushSnNew(Context mContext) {
        String agent_no = UserData.getUserDataInSP().getAgentNo();
        String parent_node = UserData.getUserDataInSP().getParentNode();
        String super_bpid = UserData.getUserDataInSP().getSuperPushBpId();
        getRequireItemNew(agent_no, parent_node, super_bpid, "-1", mContext);
    }


    /**
     * 显示AlertDialog
     */
    public static void showDialogApplyDevice(final Context mContext, String msg) {
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles("尊敬的用户您好：", Gravity.LEFT);
        mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mCustonDialog.setMessage(Gravity.LEFT, "" + msg);
        mCustonDialog.setPositiveButton("申领机具", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSwitch.switchActivity(mContext, DevPurchaseAct.class, null, -1);
            }
        });
        if (mCustonDialog != null) mCustonDialog.show();
    }

    /**
     * Same flow as showDialogApplyDevice, built with the CommomDialog builder instead of the
     * shared mCustonDialog field, so it does not replace that field.
     */
    public static void showDialogCjtPur(final Context mContext, String msg) {
        CommomDialog.with(mContext)
                .setTitle("尊敬的用户您好：")
                .setMessage("" + msg).setMessageGravity(Gravity.LEFT)
                .setNegativeButton("我再想想")
                .setPositiveButton("申领超级推机具")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        ScreenSwitch.switchActivity(mContext, DevPurchaseAct.class, null, -1);
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    /**
     * 显示AlertDialog
     */
    public static void showExamDialog(final Context context, final String merStatus) {
        mCustonDialog = new CustomDialog(context);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(true);
        if ("3".equals(merStatus)) {
            mCustonDialog.setMessage("进件失败，请重新修改资料!");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("3".equals(merStatus)) {
                        ScreenSwitch.switchActivity(context, CollectionServeActivity.class, null, -1);
                    }
                }
            });
            mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if ("-1".equals(merStatus)) {
            mCustonDialog.setMessage("商户没有收款服务，请申请");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenSwitch.switchActivity(context, CollectionServeActivity.class, null, -1);
                    mCustonDialog.dismiss();
                }
            });
        } else {
            mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open until the status request answers. A failed header
                    // shows its error as a toast and leaves the dialog up; a network error just
                    // closes it.
                    Map<String, String> paramMap = ApiUtil.getParams();
                    paramMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                    String url = ApiUtil.get_mer_status_url;
                    //获取当前商户状态
                    OkHttpClientManager.postAsyn(url, paramMap, new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            mCustonDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("getMerStatusApi ：response = " + response);
                            // The response is parsed with Gson into MerStatusModel; a response
                            // whose JSON has no header makes getHeader() return null and the call
                            // throw here.
                            MerStatusModel merStatusModel = (new Gson()).fromJson(
                                    response, MerStatusModel.class);
                            if (merStatusModel.getHeader().getSucceed()) {
                                UserData userLoginData = UserData.getUserDataInSP();
                                // Saves both the new merchant status and the VIP flag to stored
                                // user data, so later calls that read merStatus see the refreshed
                                // value.
                                userLoginData.setMerStatus(merStatusModel.getBody().getStatus());
                                userLoginData.setVipShow(merStatusModel.getBody().getVipYxShow());
                                userLoginData.saveUserInfo();
                                mCustonDialog.dismiss();
                            } else {
                                Toast.makeText(context, merStatusModel.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        }
        mCustonDialog.show();
    }

    /**
     * 显示AlertDialog
     */
    public static void showOptimizeExamDialog(final Context context, final String merStatus, final ShowExamDialogListener examDialogListener) {
        mCustonDialog = new CustomDialog(context);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(true);
        if ("3".equals(merStatus)) {
            mCustonDialog.setMessage("进件失败，请重新修改资料!");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("3".equals(merStatus)) {
                        ScreenSwitch.switchActivity(context, CollectionServeActivity.class, null, -1);
                    }
                }
            });
            mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examDialogListener.Listener(merStatus);
                }
            });
        } else if ("-1".equals(merStatus)) {
            mCustonDialog.setMessage("商户没有收款服务，请申请");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenSwitch.switchActivity(context, CollectionServeActivity.class, null, -1);
                    mCustonDialog.dismiss();
                }
            });
        } else {
            mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> paramMap = ApiUtil.getParams();
                    paramMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                    String url = ApiUtil.get_mer_status_url;
                    //获取当前商户状态
                    OkHttpClientManager.postAsyn(url, paramMap, new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            mCustonDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("getMerStatusApi ：response = " + response);
                            MerStatusModel merStatusModel = (new Gson()).fromJson(
                                    response, MerStatusModel.class);
                            if (merStatusModel.getHeader().getSucceed()) {
                                UserData userLoginData = UserData.getUserDataInSP();
                                userLoginData.setMerStatus(merStatusModel.getBody().getStatus());
                                // The listener runs before saveUserInfo, so code reading the saved
                                // user data inside the callback can still see the old VIP flag.
                                examDialogListener.Listener(merStatusModel.getBody().getStatus());
                                userLoginData.setVipShow(merStatusModel.getBody().getVipYxShow());
                                userLoginData.saveUserInfo();
                                mCustonDialog.dismiss();
                            } else {
                                Toast.makeText(context, merStatusModel.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        }
        mCustonDialog.show();
    }

    /**
     * 显示欢乐送冻结大于0的提示框
     */
    public static void showHappySendDialog(final Context context, final String froMoney, String context1) {
        dialog = new HappyDialog(context);
        dialog.setCancelable(true);
        dialog.setContent(context1);
        dialog.setClicklistener(new HappyDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                //去连蓝牙
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_happy_send");
                bundle.putString("frozen_money", froMoney);
                ScreenSwitch.switchActivity(context, ConnectDeviceActivity.class, bundle, -1);
                dialog.dismiss();
            }

            @Override
            public void doAgree() {
                //跳转协议页面
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(context, WebViewActivity.class, bundle, -1);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示欢乐返代冻结大于0的提示框
     */
    public static void showHappyRetuanDialog(final Context context, final String froMoney, final String content, final String subType) {
        // Any earlier dialog is dismissed and cleared first, so a fresh one is always built with
        // the current content and subType.
        if (happyRetuanDialog != null) {
            happyRetuanDialog.dismiss();
            happyRetuanDialog = null;
        }
        if (happyRetuanDialog == null) {
            happyRetuanDialog = new HappyRetuanDialog(context);
            happyRetuanDialog.setCancelable(true);
            happyRetuanDialog.setContent(content);
            //自定义app同意条款的语言
            if ("2".equals(subType)) {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.new_fun_please_agree));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.new_fun_agreement_returns));
            } else if ("3".equals(subType)) {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.superback_please_agree));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.superback_agreement_returns));
            } else {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.fun_please_agree_returns));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.fun_agreement_returns));
            }
            happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
                @Override
                public void doCancel() {
                    happyRetuanDialog.dismiss();
                }

                @Override
                public void doAgree() {
                    //跳转协议页面
                    Bundle bundle = new Bundle();
                    if ("2".equals(subType)) {
                        bundle.putString("title", "新欢乐送活动用户协议");
                        bundle.putString("url", "https://www.agreement.example/sqb-agreement/shengqianbao-HY_agreement.html");
                    } else if ("3".equals(subType)) {
                        bundle.putString("title", "超级返活动用户协议");
                        bundle.putString("url", "https://www.agreement.example/v2oem/superback.html");
                    } else {
                        bundle.putString("title", "欢乐返活动用户协议");
                        // The default agreement URL comes from a string resource, unlike the two
                        // fixed URLs above.
                        bundle.putString("url", context.getString(R.string.app_xy_hlf));
                    }
                    ScreenSwitch.switchActivity(context, WebViewActivity.class, bundle, -1);
                }

                @Override
                public void doConfirm() {
                    Bundle bundle = new Bundle();
                    if ("2".equals(subType)) {
                        bundle.putString("intent_flag", "connect_happy_returns");
                    } else if ("3".equals(subType)) {
                        bundle.putString("intent_flag", "connect_super_returns");
                    } else {
                        bundle.putString("intent_flag", "connect_happy_returns");
                    }
                    bundle.putString("frozen_money", froMoney);
                    // The raw subType is forwarded as well, so the connection screen can tell "2"
                    // from the default case even though both use the same intent_flag.
                    bundle.putString("subType", subType);  //1,欢乐返   2：新欢乐送
                    ScreenSwitch.switchActivity(context, ConnectDeviceActivity.class, bundle, -1);
                    happyRetuanDialog.dismiss();
                }
            });
        }
        happyRetuanDialog.show();
    }


    /**
     * Builds the dialog only when none exists; afterwards calls only re-show it, and each call is
     * a no-op while it is already visible.
     */
    public static void showProgressDialog(final Context mContext) {
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The message applies only when this call creates the dialog; if one already exists, msg is
     * ignored and the earlier text stays.
     */
    public static void showProgressDialog(final Context mContext, String msg) {
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, msg);
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Drops the reference without dismissing, so the next show builds a new dialog with the
     * caller's context and message.
     */
    public static void clearProgressDialog() {
        progressDialog = null;
    }

    /**
     * Hides the dialog but keeps the instance for reuse by the next show call.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取超级推机具的sn号
     */
    public static void getSuperPushSn(final Context mContext) {
        showProgressDialog(mContext, "获取数据中,请稍等");
        Map<String, String> paramMap = ApiUtil.getParams();
        paramMap.put("userId", UserData.getUserDataInSP().getUserId());
        String url = ApiUtil.super_jh_code;
        OkHttpClientManager.postAsyn(url, paramMap, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The header is checked with Gson first; the body is then reparsed with org.json,
                // and only pasmNo is read from it.
                JsonHeader jsonBpId = (new Gson()).fromJson(response, JsonHeader.class);
                if (jsonBpId.getHeader().getSucceed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        //只获取pasm_no就可以了
                        String pasm_no = body.getString("pasmNo");
                        getSuperBpId(pasm_no, mContext);
                    } catch (Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(mContext, jsonBpId.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 通过pasm_no model_code(Bp_type) 和 p 获取超级推的BpId
     *
     * @param pasm_no
     * @param mContext
     */
    private static void getSuperBpId(final String pasm_no, final Context mContext) {
        showProgressDialog(mContext);
        Map<String, String> paramMap = ApiUtil.getParams();
        String Bp_type = "0";
        paramMap.put("bpType", Bp_type);
        paramMap.put("p", "1");
        paramMap.put("pasmNo", pasm_no);
        paramMap.put("userId", UserData.getUserDataInSP().getUserId());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, paramMap, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // The full response is written to both the Android log and standard output.
                    Log.d("simple", " simple: " + response);
                    System.out.println(" simple: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject header = jsonObject.getJSONObject("header");
                        if (header.getBoolean("succeed")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            String agent_no = body.getString("agentNo");
                            String parent_node = body.getString("parentNode");
                            JSONObject res = body.getJSONObject("res");
                            JSONArray content = res.getJSONArray("content");
                            if (content.length() == 1) {
                                int bp_id = content.getJSONObject(0).getInt("bp_id");
                                // agentNo and parentNode come from this response, not from stored
                                // user data, and go into the onboarding state in getRequireItem.
                                getRequireItem(agent_no, parent_node, "" + bp_id, pasm_no, mContext);
                            } else {
                                dismissProgressDialog();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.get_bpId_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dismissProgressDialog();
                            String err_Msg = header.getString("errMsg");
                            Toast.makeText(mContext, err_Msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                }


            }
        });


    }

    /**
     * 获取进件需要的资料内容(资料项，数据字典)
     *
     * @param agent_no
     * @param bp_id
     */
    private static void getRequireItem(final String agent_no, final String parent_node, final String bp_id, final String pasm_no, final Context mContext) {
        // Reset so a prayerList from an earlier request never leaks into this navigation.
        mBundle = null;
        showProgressDialog(mContext);
        Map<String, String> paramMap = ApiUtil.getParams();
        paramMap.put("agentNo", agent_no);
        paramMap.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, paramMap, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    LogUtils.d("response = " + response);
                    if (response == null) return;
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject header = responseJson.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        JSONObject body = responseJson.getJSONObject("body");
                        JSONArray ariArray = body.getJSONArray("ariList");
                        int ari_len = ariArray.length();
                        List<PhotoInfo.Body> old_ariList = SPUtils.getList("ariList");
                        if (old_ariList != null && old_ariList.size() > 0) {
                            SPUtils.removeList(old_ariList.size(), "ariList");
                        }
                        if (ariArray != null && ariArray.length() != 0) {
                            Type type = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ariList = gson.fromJson(ariArray.toString(), type);
                            SPUtils.saveList("ariList", ariList);

                        }
                        JSONArray prayerArray = body.getJSONArray("prayerList");
                        if (prayerArray != null && prayerArray.length() != 0) {
                            Type type = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();
                            Gson gson = new Gson();
                            prayerList = gson.fromJson(prayerArray.toString(), type);
                            Log.d("prayer", "prayerList1 --> " + prayerList.size());
                            mBundle = new Bundle();
                            mBundle.putSerializable("prayerList", (Serializable) prayerList);
                        }
                        intoInfo = SPUtils.getIntoInfo();
                        if (intoInfo == null) {
                            intoInfo = new IntoInfo();
                        }
                        intoInfo.setAgentNo(agent_no);
                        intoInfo.setParentNode(parent_node);
                        intoInfo.setBpId(bp_id);
                        // The pasmNo is stored through setSnOrPasmNo with the first argument 1;
                        // the flows through getRequireItemNew pass "-1" here.
                        intoInfo.setSnOrPasmNo(1, pasm_no);
                        SPUtils.saveIntoInfo(intoInfo);
                        // mBundle is null when prayerList was empty, so IntoStep2Activity then
                        // starts with no extras.
                        ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
                    } else {
                        String errMsg = header.getString("errMsg");
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取进件需要的资料内容(资料项，数据字典)
     * 获取超级推机具后，再获取该机具的进件资料
     *
     * @param agent_no
     * @param bp_id
     */
    private static void getRequireItemNew(final String agent_no, final String parent_node, final String bp_id, final String pasm_no, final Context mContext) {
        mBundle = null;
        showProgressDialog(mContext);
        Map<String, String> paramMap = ApiUtil.getParams();
        paramMap.put("agentNo", agent_no);
        paramMap.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, paramMap, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    LogUtils.d("response = " + response);
                    if (response == null) return;
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject header = responseJson.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        JSONObject body = responseJson.getJSONObject("body");
                        JSONArray ariArray = body.getJSONArray("ariList");
                        int ari_len = ariArray.length();
                        List<PhotoInfo.Body> old_ariList = SPUtils.getList("ariList");
                        if (old_ariList != null && old_ariList.size() > 0) {
                            SPUtils.removeList(old_ariList.size(), "ariList");
                        }
                        if (ariArray != null && ariArray.length() != 0) {
                            Type type = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ariList = gson.fromJson(ariArray.toString(), type);
                            SPUtils.saveList("ariList", ariList);

                        }
                        JSONArray prayerArray = body.getJSONArray("prayerList");
                        if (prayerArray != null && prayerArray.length() != 0) {
                            Type type = new TypeToken<List<PhotoInfo.Body>>() {
                            }.getType();
                            Gson gson = new Gson();
                            prayerList = gson.fromJson(prayerArray.toString(), type);
                            Log.d("prayer", "prayerList1 --> " + prayerList.size());
                            mBundle = new Bundle();
                            mBundle.putSerializable("prayerList", (Serializable) prayerList);
                        }
                        intoInfo = SPUtils.getIntoInfo();
                        if (intoInfo == null) {
                            intoInfo = new IntoInfo();
                        }
                        intoInfo.setAgentNo(agent_no);
                        intoInfo.setParentNode(parent_node);
                        intoInfo.setBpId(bp_id);
                        intoInfo.setSnOrPasmNo(1, pasm_no);
                        SPUtils.saveIntoInfo(intoInfo);
                        ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
                    } else {
                        String errMsg = header.getString("errMsg");
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 代付方式
     */
    public static String payMethod(String transferType, String describe) {
        String payMethod = null;
        switch (transferType) {
            case "1":
                if ("0".equals(describe)) payMethod = "实时出款";
                else if ("1".equals(describe)) payMethod = "普通出款";
                else payMethod = "其他出款";
                break;
            case "2":
                payMethod = "手工提现";
                break;
            case "3":
            case "4":
                payMethod = "T1结算";
                break;
        }
        return payMethod;
    }

    /**
     * @param describe1 记录是否结算，0-未结算 1-已结算
     */
    public static String settleStatus(String describe1) {
        String tempS;
        if ("1".equals(describe1)) tempS = "已结算";
        else if ("0".equals(describe1) || TextUtils.isEmpty(describe1)) tempS = "未结算";
        else if ("2".equals(describe1)) tempS = "结算中";
        else if ("3".equals(describe1)) tempS = "结算失败";
        else tempS = "其他";
        return tempS;
    }

    /**
     * 成功跟结算无关
     */
    public static String collectionMethod(String transferType, String payMethod, String describe2) {
        String collectionMethod = null;
        switch (transferType) {
            case "1":
                if ("0".equals(describe2))
                    collectionMethod = collectionPayMethod(payMethod) + "即时收款";
                else if ("1".equals(describe2))
                    collectionMethod = collectionPayMethod(payMethod) + "普通收款";
                else collectionMethod = collectionPayMethod(payMethod) + "收款";
                break;
            case "2":
                collectionMethod = "手工提现";
                break;
            case "3":
            case "4":
                collectionMethod = "T1结算";
                break;
        }
        return collectionMethod;
    }

    /**
     * 成功跟结算无关
     */
    public static String collectionMethod(String payMethod, String describe2) {
        String collectionMethod = null;
        if ("0".equals(describe2))
            collectionMethod = collectionPayMethod(payMethod) + "即时收款";
        else if ("1".equals(describe2))
            collectionMethod = collectionPayMethod(payMethod) + "普通收款";
        else collectionMethod = collectionPayMethod(payMethod) + "收款";
        return collectionMethod;
    }

    /**
     * Unknown or null codes map to "", so callers get just the suffix with no channel prefix.
     */
    private static String collectionPayMethod(String payMethod) {
        String payMethod1 = "";
        if ("1".equals(payMethod)) payMethod1 = "刷卡";
        else if ("2".equals(payMethod)) payMethod1 = "支付宝";
        else if ("3".equals(payMethod)) payMethod1 = "微信";
        else if ("4".equals(payMethod)) payMethod1 = "快捷";
        return payMethod1;
    }

    /**
     * Exact, case-sensitive match against the listed status codes; lower-case, null or unknown
     * codes all map to the "other" label.
     */
    public static String collectionStatus(String status) {
        String status1 = "";
        if ("SUCCESS".equals(status)) status1 = "交易成功";
        else if ("FAILED".equals(status)) status1 = "交易失败";
        else if ("INIT".equals(status)) status1 = "初始化";
        else if ("REVERSED".equals(status)) status1 = "已冲正";
        else if ("REVOKED".equals(status)) status1 = "已撤销";
        else if ("SETTLE".equals(status)) status1 = "已结算";
        else if ("OVERLIMIT".equals(status)) status1 = "超额";
        else if ("REFUND".equals(status)) status1 = "已退款";
        else if ("COMPLETE".equals(status)) status1 = "已完成";
        else if ("CLOSED".equals(status)) status1 = "关闭";
        else status1 = "其他";
        return status1;
    }

    /**
     * 检测sd卡
     */
    public static boolean sdCardIsExit() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * 获取sd文件夹路径
     */
    public static String getSDCardPath() {
        boolean isExit = sdCardIsExit();
        if (isExit) return Environment.getExternalStorageDirectory().toString() + "/";
        else return null;
    }

    /**
     * 在SD卡上创建文件夹
     */
    public static String creatDir2SDCard(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) dirFile.mkdirs();
        return path;
    }

    /**
     * 字符串是否为空白
     *
     * @return
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) return true;
        for (int i = 0; i < strLen; i++)
            if (!Character.isWhitespace(str.charAt(i))) return false;
        return true;
    }

    /**
     * 在SD卡上创建文件
     */
    public static String creatFile2SDCard(String path) throws IOException {
        String realPath = creatDir2SDCard(getFileDir(path)) + getFileName(path);
        File _file = new File(realPath);
        if (!_file.exists()) _file.createNewFile();
        return realPath;
    }

    /**
     * 获取文件在sd卡上所在的文件夹路径
     */
    private static String getFileDir(String path) {
        if (path.startsWith(getSDCardPath())) {
            return path.replace(getFileName(path), "");
        } else {
            return getSDCardPath() + path.replace(getFileName(path), "");
        }
    }

    /**
     * 得到文件名
     *
     * @return
     */
    private static String getFileName(String path) {
        int start = path.lastIndexOf("/");
        String filename = "";

        if (start != -1) filename = path.substring(start + 1);
        if (filename.contains(".")) return filename;
        return "";
    }

    /**
     * 时间格式化
     */
    public static String getFormatTime(String dateStr) {
        //时间
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        //前天
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        String beforeYesterday = s.format(calendar.getTime());
        //昨天
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String yesterday = s.format(calendar.getTime());
        //今天
        String today = s.format(Calendar.getInstance().getTime());
        //今年
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String ret = "";
        if (dateStr != null && dateStr.length() > 16) {
            ret = dateStr.substring(0, 16);
            String YMD = dateStr.substring(0, 10);
            String Y = dateStr.substring(0, 4);
            if (today.equals(YMD))
                ret = "今天  " + dateStr.substring(11, 16);
            else if (yesterday.equals(YMD))
                ret = "昨天  " + dateStr.substring(11, 16);
            else if (beforeYesterday.equals(YMD))
                ret = "前天  " + dateStr.substring(11, 16);
            else if (thisYear.equals(Y))
                ret = dateStr.substring(0, 11);
        }
        return ret;
    }

    /**
     * 拼接data的值
     */
    public static String setReqParam(String temp, Map<String, String> reqaram) {
        List<String> sore = new ArrayList<>();
        //data的值
        String s3 = Md5.encode(temp.substring(0, temp.length() - 1));
        temp = temp + "sign=" + s3;
        // 返回加密后的数据
        String tempResult = "";
        // 每组至多117个字符，且至多117字节（一个RSA块的容量）：含中文（如姓名）的组截短
        List<String> chunks = new ArrayList<>();
        for (int start = 0, end; start < temp.length(); start = end) {
            end = Math.min(start + 117, temp.length());
            // Shrinks the block one character at a time until it fits in 117 bytes. A
            // 117-character window made only of 3-byte Chinese characters (351 bytes) ends at 39
            // characters.
            while (temp.substring(start, end).getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 117) {
                end--;
            }
            chunks.add(temp.substring(start, end));
        }
        int forSize = chunks.size();
        LogUtils.d("forSize=" + forSize);
        String[] decodeStr = chunks.toArray(new String[forSize]);
        String[] decodeBase64 = new String[forSize];
        //拼接加密之后的字符串
        for (int i = 0; i < forSize; i++) {
            try {
                decodeBase64[i] = Base64.encode(EncRSA.EncPass(decodeStr[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first encrypted block starts the result with no prefix, so the caller supplies
            // whatever key comes before it.
            if (i == 0) {
                // 如果是首条数据不加&data=
                tempResult = decodeBase64[i];
            } else {
                tempResult = tempResult + "&data=" + decodeBase64[i];
            }
            sore.add(decodeBase64[i]);
        }
        LogUtils.d("tempResult=" + tempResult);
        return tempResult;
    }

    /**
     * API_KEY验证
     *
     * @param params
     * @param API_KEY
     * @return
     */
    public static String sortASCIISign(Map<String, String> params, String API_KEY) {
        StringBuffer sb = new StringBuffer();
        TreeMap sortedParams = new TreeMap();
        Set<String> set = params.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!TextUtils.isEmpty(params.get(key))) {
                sortedParams.put(key, params.get(key));
            }
        }
        Set<String> key = sortedParams.keySet();
        Iterator it2 = key.iterator();
        while (it2.hasNext()) {
            String key2 = (String) it2.next();
            sb.append(key2);
            sb.append("=");
            sb.append(sortedParams.get(key2));
            sb.append("&");
        }
        // 日志中不输出签名密钥
        LogUtils.d("验签前的数据：" + sb.toString());
        sb.append("key=");
        sb.append(API_KEY);
        String sign = Md5.encode(sb.toString()).toUpperCase();
        LogUtils.d("MD5后的数据：" + sign);
        return sign;
    }

    /**
     * 判断设备是否有密码密钥
     */
    public static boolean isHavePwdKey(String devCode) {
        boolean isHavaPWD = false;
        if ("TY".equals(devCode) || "ME30".equals(devCode) || "M368".equals(devCode) || "P84".equals(devCode) || "G30".equals(devCode)
                || "AF60".equals(devCode) || "K205".equals(devCode) || "M7".equals(devCode) || "WM31".equals(devCode) || "M35".equals(devCode)
                || "ME32".equals(devCode)) {
            isHavaPWD = true;
        }
        return isHavaPWD;
    }

    /**
     * This and the four checks below return false only when the running package name equals one
     * specific value, and true for every other build.
     */
    public static boolean isHaveOnlineCustomer(Context context) {
        String pkgName = context.getPackageName();
        if ("com.albeza.albeza_shop_ylstczb".equals(pkgName)) {
            return false;
        }
        return true;
    }

    public static boolean isHaveGLJ(Context context) {
        String pkgName = context.getPackageName();
        if ("com.albeza.albeza_shop_ylstczb".equals(pkgName)) {
            return false;
        }
        return true;
    }

    public static boolean isHaveCJJF(Context context) {
        String pkgName = context.getPackageName();
        if ("com.albeza.albeza_shop_ylstczb".equals(pkgName)) {
            return false;
        }
        return true;
    }

    public static boolean isHaveBuyGLJ(Context context) {
        String pkgName = context.getPackageName();
        if ("com.albeza.albeza_shop_ylstczb".equals(pkgName)) {
            return false;
        }
        return true;
    }

    public static boolean isHaveGLJSign(Context context) {
        String pkgName = context.getPackageName();
        if ("com.albeza.albeza_shop_ylstczb".equals(pkgName)) {
            return false;
        }
        return true;
    }

    /**
     * 随机选取开户银行中的分行，没有分行时从全部银行中随机选取
     */
    public static BankInfo.Body randomBankName(List<BankInfo.Body> bankList) {
        if (bankList == null) {
            return null;
        }
        int numBankCount = bankList.size();
        BankInfo.Body bodyNormal = null;
        List<BankInfo.Body> bodyLists = new ArrayList<>();
        for (int i = 0; i < numBankCount; i++) {
            bodyNormal = bankList.get(i);
            String bank_name = bodyNormal.getBank_name();
            if (!TextUtils.isEmpty(bank_name) && bank_name.contains("分行")) {
                bodyLists.add(bodyNormal);
            }
        }
        BankInfo.Body returnBody = null;
        if (!bodyLists.isEmpty()) {
            returnBody = bodyLists.get(getRandomNum(bodyLists.size()));
        } else {
            returnBody = bankList.get(getRandomNum(numBankCount));
        }
        return returnBody;
    }

    /**
     * 产生一个随机数
     */
    public static int getRandomNum(int number) {
        int ran = 0;
        if (number > 0) {
            Random random = new Random();
            ran = random.nextInt(number);
        }
        return ran;
    }


    public static boolean isListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    // 自定义接口
    public interface ShowExamDialogListener {
        void Listener(String state);
    }
}
