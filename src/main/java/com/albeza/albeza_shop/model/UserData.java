/*
 * Keeps the signed-in user's profile and feature flags in one process-wide UserData object and
 * persists it as a single string preference. getInstance lazily creates an empty object, and
 * getUserDataInSP restores the saved one the first time it is needed. saveUserInfo writes the
 * shared object back, and removeUserInfo drops both the object and the stored record. From SDK 28
 * the stored string is Base64 text; below 28 it is AES text keyed by an MD5 of the phone, with the
 * key kept under "l_a_p". Call getUserDataInSP before getInstance, because getInstance never reads
 * preferences.
 */
package com.albeza.albeza_shop.model;

import android.os.Build;

import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.SerializeUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.io.Serializable;

/**
 * Description: UserData
 */
public class UserData implements Serializable {
    /**
     * Preference key for the stored record: saveUserInfo writes it, getUserDataInSP reads it and
     * removeUserInfo deletes it, so all three must keep using this one constant.
     */
    private static final String USER_INFO = "user_info";
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see the reference before the constructor's field writes, such as the default strings
     * below, are visible.
     */
    private static volatile UserData instance;

    private String token;//用户唯一标识
    private String userId;//进件系统用户编号，对应pos系统的用户member_id
    private String phone;//用户手机号
    private String userName;//用户姓名
    private String merchantName;//商户名
    private String merchantNo;//进件系统商户编号 对应pos系统的merchant_no
    private String authCode;//商户认证状态码 ：0未认证 1 认证通过，2认证 中 , 3认证未通过
    private String merStatus;//商户状态 2,未提交    3,审核通过   4,冻结不起作用   5,审核中   6,累计申请次数大于3  7,认证失败  8,提交资料审核不通过
    private String showHappySend;
    private String showSuperPush;
    private String recommendedSource;//推荐人来源
    private String superPushMsg;
    private String superPushBpId;
    private String showMyCard;
    private String manage;//0，不是总经理结构 1，是总经理结构)
    private String bp_type;//( 总携盟主个人推荐盟主 bp_type 为空字符串,超携盟主bp_type为dls_pid）
    private boolean pay_pwd ;
    private String showSuperRebate; //超级分润
    private String cmAgentNo; //超级分润作为总经理的agentNo
    private String agentControl;//是否有报单和新注册的启动分润记录唱一台 1,是 ,其他不是
    private String newFlag;// ocr识别时使用 1-老代理商-2-新代理商

    private String spillOverStatus;//审核中的（4-4,5,6,7,8 5-5,6,7）是否过渡

    private String ocrFailNumber;//ocr识别失败次数    （4-8显示，大于2时手输）

    private boolean showVipScoreGuide;//是否展示中间的会员动画 默认是false
    private String happySend;//0 展示红点
    private String superPos;//是否有超级pos权限，
    private String pos;//是否有pos权限，
    private String qr;//是否有微信权，
    private String fast;//是否有快速交易权限，
    private String menuInfo;//是否有菜单

    private String parentNode;

    private boolean showSurveyMenu;// false 流动性测算入口
    private boolean showSurveyRedDot;// true 流动性测算入口
    /**
     * Starts false on every object that getInstance creates, including the fresh one that replaces
     * the shared object after removeUserInfo.
     */
    private boolean isLogin = false;
    private String answerControl;//控制秒还的版本答题

    private String YSmerchantNo = "";//银盛被通道商户号  空值表示没开启
    private String keyChannel = "";//代理商上送的渠道、对应上传注册成功后的vendor分配的键值
    private String perAgent ; //上一代 一代
    private String hpId; //用户hp_id
    private String userCode; //用户logo
    private String ally; //用户ally
    private String agentNo;
    private String vipYxShow;
    private String vipShow;//是否显示商家权益提额
    private String luckShow;//是否显示消费有惊喜
    private String receiveAddress = "1";//1:有收货地址信息   0:无收货地址信息
    private String snApplyOrder = "1";//1:有领取过SN码的机具   0:无SN码申领记录
    private String showService = "1";//是否有服务  1:服务   0:隐服务
    private String businessNo;//商圈编号
    private String vipScoreKey;//会员二维码提额你Key
    private String showVipScore;//是否展示会员
    private String isReexamineTip;
    private String reexamineTipMsg;
    private String riskControl;//控制风控的代还按钮
    /**
     * Starts as "0" on a new object, so code that reads it before any setter call sees "0" rather
     * than null.
     */
    private String showLocation="0";

    private boolean zjx_alert=false ;//超级盟主首次登录显示 历史交易（false  未显示过  true  显示过）
    private boolean zjx_everyTimes =false; //超级盟主首次交易
    private boolean zjx_merJzx=false; //是否有超级盟主进件权限
    private boolean zjx_status=false; //超级盟主是否开通超级象盟

    public String getOcrFailNumber() {
        return ocrFailNumber;
    }

    public void setOcrFailNumber(String ocrFailNumber) {
        this.ocrFailNumber = ocrFailNumber;
    }

    public String getSpillOverStatus() {
        return spillOverStatus;
    }

    public void setSpillOverStatus(String spillOverStatus) {
        this.spillOverStatus = spillOverStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public String getAnswerControl() {
        return answerControl;
    }

    public void setAnswerControl(String answerControl) {
        this.answerControl = answerControl;
    }

    public String getYSmerchantNo() {
        return YSmerchantNo;
    }

    public void setYSmerchantNo(String YSmerchantNo) {
        this.YSmerchantNo = YSmerchantNo;
    }

    public String getKeyChannel() {
        return keyChannel;
    }

    public void setKeyChannel(String keyChannel) {
        this.keyChannel = keyChannel;
    }

    public String getPerAgent() {
        return perAgent;
    }

    public void setPerAgent(String perAgent) {
        this.perAgent = perAgent;
    }

    public String getHpId() {
        return hpId;
    }

    public void setHpId(String hpId) {
        this.hpId = hpId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAlly() {
        return ally;
    }

    public void setAlly(String ally) {
        this.ally = ally;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getSuperPushBpId() {
        return superPushBpId;
    }

    public void setSuperPushBpId(String superPushBpId) {
        this.superPushBpId = superPushBpId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getShowHappySend() {
        return showHappySend;
    }

    public void setShowHappySend(String showHappySend) {
        this.showHappySend = showHappySend;
    }

    public String getShowSuperPush() {
        return showSuperPush;
    }

    public void setShowSuperPush(String showSuperPush) {
        this.showSuperPush = showSuperPush;
    }

    public String getRecommendedSource() {
        return recommendedSource;
    }

    public void setRecommendedSource(String recommendedSource) {
        this.recommendedSource = recommendedSource;
    }

    public String getSuperPushMsg() {
        return superPushMsg;
    }

    public void setSuperPushMsg(String superPushMsg) {
        this.superPushMsg = superPushMsg;
    }

    public String getShowMyCard() {
        return showMyCard;
    }

    public void setShowMyCard(String showMyCard) {
        this.showMyCard = showMyCard;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public String getBp_type() {
        return bp_type;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    public boolean isPay_pwd() {
        return pay_pwd;
    }

    public void setPay_pwd(boolean pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public String getShowSuperRebate() {
        return showSuperRebate;
    }

    public void setShowSuperRebate(String showSuperRebate) {
        this.showSuperRebate = showSuperRebate;
    }

    public String getCmAgentNo() {
        return cmAgentNo;
    }

    public void setCmAgentNo(String cmAgentNo) {
        this.cmAgentNo = cmAgentNo;
    }

    public String getAgentControl() {
        return agentControl;
    }

    public void setAgentControl(String agentControl) {
        this.agentControl = agentControl;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public boolean isShowVipScoreGuide() {
        return showVipScoreGuide;
    }

    public void setShowVipScoreGuide(boolean showVipScoreGuide) {
        this.showVipScoreGuide = showVipScoreGuide;
    }

    public String getHappySend() {
        return happySend;
    }

    public void setHappySend(String happySend) {
        this.happySend = happySend;
    }

    public String getSuperPos() {
        return superPos;
    }

    public void setSuperPos(String superPos) {
        this.superPos = superPos;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getFast() {
        return fast;
    }

    public void setFast(String fast) {
        this.fast = fast;
    }

    public String getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    /**
     * Private, so outside code cannot create a second UserData. In this class, new objects come
     * only from getInstance or from SerializeUtils.deSerialization in getUserDataInSP.
     */
    private UserData() {
    }


    /**
     * The first null check skips the lock once the object exists. The second check, inside the
     * lock, stops two threads that both saw null from each building their own object.
     */
    public static UserData getInstance() {
        if (instance == null) {
            synchronized (UserData.class) {
                if (instance == null) {
                    instance = new UserData();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the preference only while no shared object exists. Once getInstance or an earlier call
     * has set instance, that object is returned as is, and the stored record is not consulted.
     */
    public static UserData getUserDataInSP() {
        if (instance == null) {
            // The raw stored string is read once and reused by both decode attempts below, so the
            // AES fallback works on the same text as the Base64 try.
            String info = PreferenceUtils.getStringParam(USER_INFO);
            // From SDK 28 the Base64 form is tried first, and the AES form is tried only when that
            // yields null. Below 28 the AES form is the only one tried.
            if (Build.VERSION.SDK_INT >= 28) {
                String infoAES = "";
                try {
                    // A decode failure is only printed. infoAES then keeps its initial value and
                    // is still passed to deSerialization.
                    infoAES = Base64.decode(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cast expects the stored text to deserialize to a UserData. Another type
                // would throw ClassCastException here, outside both try blocks, while a null
                // result passes through the cast.
                instance = (UserData) SerializeUtils.deSerialization(infoAES);
                if (instance == null) {
                    // A record written before the system moved to 28 or up is still AES text.
                    try {
                        // The key read here is the MD5 of the phone number that a pre-28
                        // saveUserInfo stored, and decryption only restores the record if it
                        // matches that save.
                        String SPK = PreferenceUtils.getStringParam("l_a_p");
                        // Any exception from reading the key, decrypting or deserializing is
                        // printed and leaves instance null, which the check after the branch then
                        // handles.
                        instance = (UserData) SerializeUtils.deSerialization(AESUtils.decrypt(SPK, info));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //安卓9.0以下，用手机号的md5作密钥对用户信息做AES加密
                String SPK = PreferenceUtils.getStringParam("l_a_p");
                // Unlike the SDK 28 path, this call sits in no try block, so a runtime exception
                // from decrypt or deserialization propagates to the caller.
                instance = (UserData) SerializeUtils.deSerialization(AESUtils.decrypt(SPK, info));
            }
            // Whenever every restore attempt yields null, the caller still gets a non-null, empty
            // object from getInstance rather than null.
            if (instance == null) {
                instance = getInstance();
            }
        }
        return instance;
    }

    /**
     * Serializes the static instance, not this, so it saves whatever object getInstance or
     * getUserDataInSP currently holds. When instance is null, for example after removeUserInfo, it
     * only logs a failure and writes nothing.
     */
    public void saveUserInfo() {
        if (instance != null) {
            String info = SerializeUtils.serialize(instance);
            if (Build.VERSION.SDK_INT >= 28) {
                // From SDK 28 the serialized text is only Base64-encoded, and the "l_a_p"
                // preference is left untouched.
                info = Base64.encode(info);
                PreferenceUtils.saveParam(USER_INFO, info);
            } else {
                //安卓9.0以下，用手机号的md5作密钥对用户信息做AES加密
                String SPK = Md5.encode(getPhone());
                // The key is derived from the current phone, and the key and the record are both
                // rewritten on each save. A changed phone number therefore yields a new key that
                // is stored together with the record it encrypts.
                String infoAES = AESUtils.encrypt(SPK, info);
                PreferenceUtils.saveParam("l_a_p", SPK);
                PreferenceUtils.saveParam(USER_INFO, infoAES);
            }
        } else {
            LogUtils.d("保存用户信息失败");
        }
    }

    /**
     * Clears the shared object and the USER_INFO record but leaves the "l_a_p" preference in
     * place. The next getInstance call starts from a new empty object.
     */
    public static void removeUserInfo() {
        instance = null;
        PreferenceUtils.removeKey(USER_INFO);
    }

    public boolean isShowSurveyMenu() {
        return showSurveyMenu;
    }

    public void setShowSurveyMenu(boolean showSurveyMenu) {
        this.showSurveyMenu = showSurveyMenu;
    }

    public boolean isShowSurveyRedDot() {
        return showSurveyRedDot;
    }

    public void setShowSurveyRedDot(boolean showSurveyRedDot) {
        this.showSurveyRedDot = showSurveyRedDot;
    }

    public String getVipYxShow() {
        return vipYxShow;
    }

    public void setVipYxShow(String vipYxShow) {
        this.vipYxShow = vipYxShow;
    }

    public String getVipShow() {
        return vipShow;
    }

    public void setVipShow(String vipShow) {
        this.vipShow = vipShow;
    }

    public String getLuckShow() {
        return luckShow;
    }

    public void setLuckShow(String luckShow) {
        this.luckShow = luckShow;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getSnApplyOrder() {
        return snApplyOrder;
    }

    public void setSnApplyOrder(String snApplyOrder) {
        this.snApplyOrder = snApplyOrder;
    }

    public String getShowService() {
        return showService;
    }

    public void setShowService(String showService) {
        this.showService = showService;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getVipScoreKey() {
        return vipScoreKey;
    }

    public void setVipScoreKey(String vipScoreKey) {
        this.vipScoreKey = vipScoreKey;
    }


    public String getShowVipScore() {
        return showVipScore;
    }

    public void setShowVipScore(String showVipScore) {
        this.showVipScore = showVipScore;
    }

    public String getIsReexamineTip() {
        return isReexamineTip;
    }

    public void setIsReexamineTip(String isReexamineTip) {
        this.isReexamineTip = isReexamineTip;
    }

    public String getReexamineTipMsg() {
        return reexamineTipMsg;
    }

    public void setReexamineTipMsg(String reexamineTipMsg) {
        this.reexamineTipMsg = reexamineTipMsg;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public boolean getZjx_alert() {
        return zjx_alert;
    }

    public void setZjx_alert(boolean zjx_alert) {
        this.zjx_alert = zjx_alert;
    }
    public boolean getZjx_everyTimes() {
        return zjx_everyTimes;
    }

    public void setZjx_everyTimes(boolean zjx_everyTimes) {
        this.zjx_everyTimes = zjx_everyTimes;
    }


    public boolean getZjx_merJzx() {
        return zjx_merJzx;
    }

    public void setZjx_merJzx(boolean zjx_merJzx) {
        this.zjx_merJzx = zjx_merJzx;
    }

    public boolean getZjx_status() {
        return zjx_status;
    }

    public void setZjx_status(boolean zjx_status) {
        this.zjx_status = zjx_status;
    }

}
