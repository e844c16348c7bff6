/*
 * Holds the app's server endpoint addresses as static strings and builds the common parameter map
 * sent with requests. Most addresses are made when the class loads, by appending a path to
 * API_HOST_URL. A few first pass the host through OkHttpClientManager's changeUrl, some are
 * complete standalone addresses, and some are relative paths or format templates that the caller
 * completes. The joins run once during static initialization, in declaration order, so reassigning
 * API_HOST_URL later leaves every derived field unchanged. getParams reads configuration, app
 * resources, device details, stored preferences and the saved user record, and builds a fresh map
 * on every call.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 api类
 */
public class ApiUtil {
    /**
     * 核心地址
     */
    public static String API_HOST_URL = "https://core.walletapp.example/core2/";

    /**
     * 滴击域名
     */
    public static String API_HOST_URL_DJ = "http://192.168.4.22:8081/";

    /**
     * A relative path kept in its own field so the next field can append it to API_HOST_URL. It
     * must stay declared above get_pub_data: Java static initializers run in textual order, and
     * naming a static field by simple name before its declaration in an initializer is a compile
     * error.
     */
    public static String pub_data_else = "pub/merPubData.do";

    // 是否需要引导页显示
    public static String get_pub_data = API_HOST_URL + pub_data_else;
    // 根据手机号判断用户当前状态
    public static String get_mer_status_url = API_HOST_URL + "merchant/getMerStatus";
    // 获取验证码接口,/exam为验证方法，否者为获取验证码方法
    public static String get_captcha_url = API_HOST_URL + "mer/user/mobileCode.do";
    /**
     * The verify step is its own endpoint, separate from the send endpoint above, though both
     * share the mer/user path. A screen that checks a code sent through get_captcha_url posts to
     * this address, not to the send address with an extra suffix.
     */
    public static String exam_captcha_url = API_HOST_URL + "mer/user/verifyMobileCode.do";
    // 注册账号
    public static String register_url = API_HOST_URL + "mer/user/merRegist.do";
    // 登录接口
    public static String login_url = API_HOST_URL + "mer/user/merLoginMbs.do";
    // 更新密码接口
    public static String update_pwd_url = API_HOST_URL + "mer/user/updatePwd.do";
    // 获取图片验证码接口
    public static String card_createpiccode_url = "card/createPicCode?key=%s&model=%s";
    /**
     * This variant is already absolute and ends with "key=", so the caller appends the key value
     * directly. The template on the line above has no host and uses two %s placeholders for
     * String.format. Loading ApiUtil also calls OkHttpClientManager.getInstance() here, because
     * the changeUrl result is computed during static initialization.
     */
    public static String reset_card_createpiccode_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "card/createPicCode?key=";
    // 发送短信验证码接口
    public static String card_newcreatemobilecode_url = API_HOST_URL + "card/newCreateMobileCode?";
    // 开通E收银产品
    public static String shop_show_url = API_HOST_URL + "shopping/shopShow";
    // 搜索商户接口
    public static String shop_search_url = API_HOST_URL + "shopping/searchShop";
    // 搜索商品接口
    public static String goods_show_url = API_HOST_URL + "shopping/shopGoods";
    //E收银生成订单接口
    public static String bill_no_url = API_HOST_URL + "mer/billNo";
    //E收银订单
    public static String shop_order_url = API_HOST_URL + "mer/shopOrderShow";
    // 商家购买的产品
    public static String mer_product_url = API_HOST_URL + "shopping/merProduct";
    // 店家信息接口
    public static String shop_index_url = API_HOST_URL + "store/queryIndexInfo";
    // 商品列表接口
    public static String shop_list_url = API_HOST_URL + "shopping/goodsList";
    // 我的订单接口
    public static String my_order_url = API_HOST_URL + "shopping/myOrder";
    // 获取二维码串接口
    public static String get_gather_code_url = API_HOST_URL + "gather/getGatherCode";
    // 获取打款4要素接口
    public static String work_url = API_HOST_URL + "mer/workKey";
    /**
     * 认证接口
     */
    // 对刷卡数据进行签名及传入参数接口
    public static String swipe_auth_url = API_HOST_URL + "card/auth";
    // 验证短信验证码接口
    public static String ver_mobile_code_url = API_HOST_URL + "card/verifyMobileCode";
    // 提交验证码接口
    public static String ver_user_url = API_HOST_URL + "card/verifyUser";
    /**
     * 快捷刷卡接口
     */
    public static String swipe_card_url = API_HOST_URL + "mer/merGather";

    /**
     * 刷卡上传接口
     */
    // 提交刷卡数据
    public static String sign_up_load_url = API_HOST_URL + "mer/signUpload";
    /**
     * 交易记录接口
     */
    // 交易记录接口
    public static String selectCollectionRecord_url = API_HOST_URL + "collectionRecord/selectCollectionRecord";
    // 交易记录-筛选记录接口
    public static String selectCollectionRecordByParam_url = API_HOST_URL + "collectionRecord/selectCollectionRecordByParam";
    // 交易记录详情接口
    public static String selectCollectionRecordDetail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetail";
    /**
     * 结算记录
     */
    //结算记录
    public static String selectQuerySettle_url = API_HOST_URL + "merchant/querySettle";
    // 结算详情
    public static String selectQuerySettledDetail_url = API_HOST_URL + "merchant/settleDetail";
    /**
     * 我要购买
     */
    //查询套餐详情
    public static String serverDetail_url = API_HOST_URL + "merchant/fialMerCombo";
    //提交再次购买审核资料内容二
    public static String queryServerDetail_url = API_HOST_URL + "merchant/onceMoreCombo";
    //修改商户数据
    public static String upateServerMerInfo_url = API_HOST_URL + "merchant/updateMerInfo";
    //提交再次购买内容一
    public static String upateServerMerInfoTwo_url = API_HOST_URL + "merchant/onceMoreIntoPieces";
    //取消套餐申请
    public static String cancel_serverApply_url = API_HOST_URL + "merchant/awayApplication";
    //获取套餐产品
    public static String server_getproduct_url = API_HOST_URL + "merchant/getProduct";
    //升级套餐
    public static String server_upgradeProduct_url = API_HOST_URL + "merchant/upgradeProduct";
    //获取剩余权益
    public static String server_getMerProduct_url = API_HOST_URL + "merchant/getMerProduct";

    /**
     * 我的接口
     */
    //修改登录密码-1提交密码
    public static String my_validation_pwd_url = API_HOST_URL + "userUpdateController/userValidationPwd";
    //修改登录密码-2更改密码
    public static String my_update_pwd_url = API_HOST_URL + "userUpdateController/userUpdatePwd";
    //修改登录密码
    public static String my_update_new_pwd_url = API_HOST_URL + "userCtrl/modifyPwd";
    //修改手机号
    public static String my_update_phone_url = API_HOST_URL + "userUpdateController/userUpdateMobilephone";
    //绑定登陆公众号
    public static String binding_offical_account = "https://www.payportal.example/v2oem/qrCode/wallet/publicAddress.html";
    //帮助中心
    public static String help_center_url = API_HOST_URL + "explanation";
    //查询套餐内容
    public static String bind_device_qurey_url = API_HOST_URL + "merchant/boundTerminal";
    //查询问题类型
    public static String feedback_type_qurey_url = API_HOST_URL + "userUpdateController/queryFeedbackProblemType";
    //提交反馈信息
    public static String feedback_url = API_HOST_URL + "userUpdateController/addUserFeedback";
    //查询商户公告
    public static String mer_message_url = API_HOST_URL + "merchant/getMerchantNotice";
    //登录时弹框
    public static String mer_loginpopup_url = API_HOST_URL + "merchant/loginPopUp";

    /**
     * 进件接口
     */
    //查询可交易余额
    public static String account_balance_url = API_HOST_URL + "collectionRecord/selectAccountBalance";
    /**
     * 二维码支付接口
     */
    // 二维码支付
    public static String wechat_qrcode_content_url = "/gather/gatherProcess?";
    /**
     * 一键提现活动
     */
    public static String onekey_moremoney = "https://www.payportal.example/amount/view-html/amount.html";
    /**
     * 云测接口
     */
    // 银行卡识别接口
    public static String linkface_url = "http://cloudapi.linkface.cn/ocr/parse_bankcard_ocr_result";
    /**
     * 创客代还款
     */
    //获取已绑定的信用卡通道列表接口
    public static String checkPassage_url = API_HOST_URL + "checkPassage";
    //提现接口
    public static String preFastPayByFront_url = API_HOST_URL + "preFastPayByFront";
    /**
     * 一键开通
     */
    public static String checkActivitySwitch_url = API_HOST_URL + "merchant/checkActivitySwitch";
    /**
     * Part of the same group as checkActivitySwitch_url. It is fixed to whatever API_HOST_URL held
     * when the class loaded, like the other concatenated fields.
     */
    public static String hack_url = API_HOST_URL + "merchant/hack";

    /**
     * 刷卡支付活动
     */
    // 获取token
    public static String getLinkToken_url = API_HOST_URL + "api/getLinkToken";
    // 查询服务费
    public static String getServiceRate = API_HOST_URL + "getServiceRate";
    //低价还款判断
    public static String gatherUserable_url = API_HOST_URL + "gather/gatherUserable";
    //获取"0"元欧气入账时间
    public static String merAccInfo_url = API_HOST_URL + "merchant/merAccInfo";
    /**
     * 餐饮刷
     */
    // 获取蒲公英二维码
    public static String getShareInfo_url = API_HOST_URL + "superPushClient/getShareInfo";

    /**
     * 月付
     */
    // 创蓝查询通道开关状态
    public static String getAutoMbpChannel_url = API_HOST_URL + "autoCheck/getAutoMbpChannel";
    // 触发赠险标识与配置
    public static String getiveInsureState_url = API_HOST_URL + "zjx/givePopup";
    // 赠险开通
    public static String giveSwitch_url = API_HOST_URL + "zjx/giveSwitch";
    //首页banner图
    public static String adQuery_homeBanner1_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=181&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The ad-query entries come in sets of three (_test, _zhun, _online) for each ad slot. Each is
     * a complete address with its query string already filled in and is independent of
     * API_HOST_URL. Within a set, the host and the code value differ between variants.
     */
    public static String adQuery_homeBanner1_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=170&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online variant of the home banner slot. Its path has no extra leading segment, unlike
     * the test variant, so the three variants cannot be derived from one another by swapping only
     * the host.
     */
    public static String adQuery_homeBanner1_online_url = "http://ad-online.example/advAuth/adQuery?code=224&secret=AD_SECRET_PLACEHOLDER";
    // 首页微信banner
    public static String adQuery_homeBanner3_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=185&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The second variant for the home WeChat banner slot, following the same three-entry pattern
     * as the banner set above.
     */
    public static String adQuery_homeBanner3_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=172&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the WeChat banner slot. It carries its own code value, distinct from
     * the code values of the test and _zhun entries.
     */
    public static String adQuery_homeBanner3_online_url = "http://ad-online.example/advAuth/adQuery?code=310&secret=AD_SECRET_PLACEHOLDER";
    //开屏页接口
    public static String advert_LancherSp_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=179&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The launch (splash) screen slot, second variant. It is a full address used as is, with
     * nothing appended.
     */
    public static String advert_LancherSp_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=168&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online launch screen address. Changing API_HOST_URL has no effect on it or on any other
     * ad-query field.
     */
    public static String advert_LancherSp_online_url = "http://ad-online.example/advAuth/adQuery?code=226&secret=AD_SECRET_PLACEHOLDER";
    //立即登录和立即注册页banner接口
    public static String advert_loginOrRegist_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=180&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The login and register banner slot, second variant. It holds the same string as
     * advert_loginOrRegist_url further down, but the two fields are separate and can be reassigned
     * independently.
     */
    public static String advert_loginOrRegist_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=169&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the login and register banner slot, following the same pattern as the
     * other ad sets.
     */
    public static String advert_loginOrRegist_online_url = "http://ad-online.example/advAuth/adQuery?code=225&secret=AD_SECRET_PLACEHOLDER";
    // 签购单接口
    public static String adQuery_sign_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=136&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The sales slip slot, second variant, a complete address.
     */
    public static String adQuery_sign_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=129&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online sales slip entry, with its own code value in the query string.
     */
    public static String adQuery_sign_online_url = "http://ad-online.example/advAuth/adQuery?code=231&secret=AD_SECRET_PLACEHOLDER";
    // 成功页
    public static String adQuery_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=135&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The success page slot, second variant. The field name has no slot word, unlike most of its
     * siblings.
     */
    public static String adQuery_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=130&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online success page entry, a complete address used without changes.
     */
    public static String adQuery_online_url = "http://ad-online.example/advAuth/adQuery?code=230&secret=AD_SECRET_PLACEHOLDER";
    // 失败页
    public static String adQuery_confirm_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=133&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The second failure page set; the name uses "confirm" even though the note above says failure
     * page.
     */
    public static String adQuery_confirm_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=131&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry of the "confirm" set, independent of the other failure page sets.
     */
    public static String adQuery_confirm_online_url = "http://ad-online.example/advAuth/adQuery?code=229&secret=AD_SECRET_PLACEHOLDER";
    // 失败页
    public static String adQuery_swpier_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=134&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The third failure page set; the name contains "swpier" as spelled.
     */
    public static String adQuery_swpier_fail_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=133&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry of the "swpier" failure set.
     */
    public static String adQuery_swpier_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=228&secret=AD_SECRET_PLACEHOLDER";

    // 失败页
    public static String adQuery_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=175&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The fourth failure page set. Three sets in a row share the same note, so only the field name
     * tells them apart.
     */
    public static String adQuery_fail_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=158&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry of the plain "fail" set.
     */
    public static String adQuery_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=227&secret=AD_SECRET_PLACEHOLDER";

    //支付页 关注
    public static String advert_payment_success_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=201&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The "follow" slot on the payment page, second variant.
     */
    public static String advert_payment_success_zhun_url = "http://ad-online.example/advAuth/adQuery?code=387&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the payment page "follow" slot.
     */
    public static String advert_payment_success_online_url = "http://ad-online.example/advAuth/adQuery?code=387&secret=AD_SECRET_PLACEHOLDER";
    //支付失败页 关注
    public static String advert_payment_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=205&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The "follow" slot on the payment failure page, second variant.
     */
    public static String advert_payment_fail_zhun_url = "http://ad-online.example/advAuth/adQuery?code=393&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the payment failure "follow" slot.
     */
    public static String advert_payment_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=393&secret=AD_SECRET_PLACEHOLDER";

    //支付页 看一看
    public static String advert_payment_view_success_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=203&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The "take a look" slot on the payment page, second variant.
     */
    public static String advert_payment_view_success_zhun_url = "http://ad-online.example/advAuth/adQuery?code=388&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the payment page "take a look" slot.
     */
    public static String advert_payment_view_success_online_url = "http://ad-online.example/advAuth/adQuery?code=388&secret=AD_SECRET_PLACEHOLDER";
    //支付失败页 看一看
    public static String advert_payment_view_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=207&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The "take a look" slot on the payment failure page, second variant.
     */
    public static String advert_payment_view_fail_zhun_url = "http://ad-online.example/advAuth/adQuery?code=394&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the payment failure "take a look" slot.
     */
    public static String advert_payment_view_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=394&secret=AD_SECRET_PLACEHOLDER";

    //未结算页面 看一看
    public static String advert_adquery_view_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=211&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The "take a look" slot on the unsettled page, second variant. Each field is its own String,
     * so reassigning one entry never changes another, even when their text matches.
     */
    public static String advert_adquery_view_fail_zhun_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=211&secret=AD_SECRET_PLACEHOLDER";
    /**
     * The online entry for the unsettled page slot.
     */
    public static String advert_adquery_view_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=428&secret=AD_SECRET_PLACEHOLDER";

    /**
     * 修改结算地址
     */
    public static String getMerAddr = API_HOST_URL + "mer/getMerAddr";
    /**
     * Part of the settlement address group. Like getMerAddr, it is built under the mer path.
     */
    public static String getMerRouteArea = API_HOST_URL + "mer/getMerRouteArea";
    /**
     * Another area lookup in the same mer path group, separate from getMerRouteArea.
     */
    public static String getZxMerArea = API_HOST_URL + "mer/getZxMerArea";
    /**
     * The write endpoint of the settlement address group; the three fields above only read.
     */
    public static String updateMerAddrList = API_HOST_URL + "mer/updateMerAddr";

    /**
     * 修改商户信息
     */
    //修改商户名称
    public static String updateMerName = API_HOST_URL + "mer/updateMerName";
    //商户风险120检测
    public static String riskhandleRisk120 = API_HOST_URL + "riskhandle/risk120";
    //风险人脸比对
    public static String riskhandleFaceCheck = API_HOST_URL + "riskhandle/faceCheck";
    //查询结算地址以及经营类型
    public static String getMerAddrAndType = API_HOST_URL + "mer/getMerAddrAndType";
    //查询经营类型列表
    public static String getMerType = API_HOST_URL + "mer/getMerType";
    //修改经营类型
    public static String updateMerType = API_HOST_URL + "mer/updateMerType";
    /**
     * 服务商开户
     */
    // 推客计划说明
    public static String get_ushareExplanation = "https://www.payportal.example/v2oem/youxiangjihua-walletczb.html";
    /**
     * 问题中心
     */
    public static String kfcenter_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "kfcenter/index.html#/?merchantNo=%1$s&phoneNo=%2$s&isShow=%3$s&appNo=%4$s&teamId=%5$s";
    /**
     * The same path and five positional placeholders as kfcenter_url, but with no host. The caller
     * must prepend a base address and then fill %1$s to %5$s with String.format in this order:
     * merchantNo, phoneNo, isShow, appNo, teamId. The format arguments are numbered explicitly, so
     * if they are passed out of order the wrong value lands in each slot.
     */
    public static String kfcenter_url_parameter = "kfcenter/index.html#/?merchantNo=%1$s&phoneNo=%2$s&isShow=%3$s&appNo=%4$s&teamId=%5$s";
    /**
     * 准入简化
     */
    // 跳出指引
    public static String industryMcc = API_HOST_URL + "industryMcc/getList";
    // 营业执照检测
    public static String licenseCheck = API_HOST_URL + "merchant/licenseCheck";
    // 上传照片
    public static String uploadImage = API_HOST_URL + "upload/image";
    // 查询商户产品
    public static String get_mer_pro_url = API_HOST_URL + "merchant/getMerProduct";
    // 查询进件项
    public static String get_require_item = API_HOST_URL + "merchant/getRequire";
    // 上传证件照
    public static String upload_photo_ur = API_HOST_URL + "merchant/merInfoAdd";
    // 查询商户类别
    public static String get_mcc = API_HOST_URL + "merchant/mcc";
    // 身份证校验
    public static String check_id_no = API_HOST_URL + "merchant/regAgeScope";
    // 银行卡检测
    public static String check_bank_card = API_HOST_URL + "merchant/checkSettleAccountNo";
    // 基本信息检测
    public static String check_base_info = API_HOST_URL + "merchant/BaseInfoCheck";
    // 查询支行
    public static String get_branch = API_HOST_URL + "merchant/getBankAndCnap";
    // 保存进件信息
    public static String save_into_info = API_HOST_URL + "merchant/merInfoAdd";
    //修改商户信息
    public static String merchant_updateMerchant_info = API_HOST_URL + "merchant/updateMerchant";

    /**
     * 服务页面
     */
    //服务界面中间详情列表显示接口
    public static String service_info_url = API_HOST_URL + "store/getServices";
    //查询本月累计货款金额及费率信息
    public static String month_money_url = API_HOST_URL + "merchant/getTransAmount";
    /**
     * 继续申请
     **/
    //继续申请
    public static String get_terminal_type = API_HOST_URL + "terminalApply/queryTerminalType";
    //继续申请 刷卡设备申请接口
    public static String apply_terminal_api = API_HOST_URL + "terminalApply/addTerminalApply";
    /**
     * 机具申请记录
     **/
    //机具申请记录
    public static String terminal_apply_record = API_HOST_URL + "terminalApply/terminalApplyRecord";
    /**
     * 提现模块接口
     */
    // 验证码
    public static String validation_code_url = API_HOST_URL + "userUpdateController/validationCode";
    // 更新密码-1提交验证登录密码
    public static String validation_pay_pwd_url = API_HOST_URL + "userUpdateController/userValidationPayPwd";
    // 下一步-验证验证码并提交
    public static String commit_pay_pwd_url = API_HOST_URL + "userUpdateController/commitPayPwd";
    // 提现记录接口
    public static String tx_record_url = API_HOST_URL + "settle/selectSettleInfo";
    // 显示结算详情
    public static String tx_details_url = API_HOST_URL + "settle/selectSettleInfoDetail";
    // 显示结算金额
    public static String tx_settle_money_url = API_HOST_URL + "settle/selectSettleMoney";
    // 结算信息校验
    public static String tx_commit_val_url = API_HOST_URL + "settle/valdataSettle";
    // 提交结算信息
    public static String tx_commit_url = API_HOST_URL + "settle/commitSettleMoney";

    /**
     * 二维码管理接口
     */
    // 更新二维码备注
    public static String update_gather_code_url = API_HOST_URL + "gather/updateGatherCode";

    /**
     * 信用卡中心
     */
    // 获取已绑定的信用卡列表
    public static String get_bank_card_url = API_HOST_URL + "creditCard/getAllCreditCard";
    // 添加信用卡
    public static String add_credit_card_url = API_HOST_URL + "creditCard/addCreditCard";
    // 删除绑定的信用卡
    public static String del_credit_card_url = API_HOST_URL + "creditCard/deleteCreditCard";
    // 获取邮件警告信用卡
    public static String get_warn_credit_card = API_HOST_URL + "creditCard/getWarnCreditCard";
    // 消除信用卡到期警告信息
    public static String remove_credit_url = API_HOST_URL + "creditCard/removeCreditWarn";
    // 获取银行名称列表
    public static String get_bank_name_url = API_HOST_URL + "creditCard/getBankName";
    //  修改绑定的信用卡
    public static String update_credit_url = API_HOST_URL + "creditCard/updateCreditCard";
    // 获取已绑定的信用卡列表
    public static String get_credit_card_url = API_HOST_URL + "creditCard/getMerCreditCard";
    // 快捷消费接口
    public static String quick_pay_url = API_HOST_URL + "preFastPay";
    // 快捷消费-验证短信
    public static String val_quick_pay_url = API_HOST_URL + "valFastPay";
    // 快捷消费-查询结果
    public static String query_quick_pay_url = API_HOST_URL + "queryFastPay";

    /**
     * 云收银
     */
    // 交易记录接口
    public static String collection_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordV22";
    // 交易记录详情接口
    public static String collection_record_detail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetailV22";


    /**
     * 快捷账户
     */
    // 显示快捷账户信息
    public static String show_settlement_account = API_HOST_URL + "card/showSettlementAccount";
    // 修改结算信息
    public static String update_settlement_account = API_HOST_URL + "card/updateSettlementAccount";

    /**
     * 店员管理
     */
    // 显示店员列表
    public static String get_clerk_all_info = API_HOST_URL + "store/getStorAllInfo";
    // 添加店员
    public static String add_clerk = API_HOST_URL + "store/insertInfo";
    // 修改店员信息
    public static String update_clerk_Info = API_HOST_URL + "store/updateInfo";
    // 删除店员信息
    public static String delete_clerk = API_HOST_URL + "store/delInfo";

    //店员交易记录
    public static String clerk_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordStore";


    /**
     * 商户类型
     */
    public static String get_merchant_type_url = API_HOST_URL + "mer/getAcqMerchatTypeList.do";
    //易生商户类型
    public static String get_merchant_type2_url = API_HOST_URL + "mer/getYSAcqMerchatTypeList";

    //获取帮助中心或者联系客服地址
    public static String get_help_url = API_HOST_URL + "merchant/contactInformation";

    // APP日志
    public static String app_log_url = API_HOST_URL + "applog/log/file";

    //欢乐送接口
    public static String show_happy_send = API_HOST_URL + "activity/happySendActivity";
    /**
     * This queries withdrawal information under the activity path. It is a different endpoint from
     * happySendWithdrawals, which is built under cloudPay.
     */
    public static String happy_send_withdrawals_info = API_HOST_URL + "activity/happySendWithdrawals";
    /**
     * This sits under the settle path, not activity. The information field above and this action
     * field reach different server paths.
     */
    public static String happy_send_withdrawals = API_HOST_URL + "settle/hlsCash";
    //欢乐送协议
    public static String happy_send_agreement = "https://www.payportal.example/happysend/agreement.html";

    //绑定设备
    public static String bind_device_url = API_HOST_URL + "merchant/terminalBinding";


    /**
     * 全民合伙人
     */
    // 超级推广头部新闻
    public static String super_push_notice = "https://www.payportal.example/walletczb/view-html/notice.html";
    //显示全民合伙人，激活码
    public static String super_jh_code = API_HOST_URL + "merchant/superJhCode";
    //验证全民合伙人的激活码以及显示商户信息与交易信息
    public static String check_super_sn = API_HOST_URL + "merchant/checkSuperCodeSn";
    //推广收益
    public static String super_push_profit = API_HOST_URL + "superPushClient/superPushProfit";
    //推广收益详情
    public static String super_push_profit_details = API_HOST_URL + "superPushClient/superPushProfitDetail";
    //我推荐的商户列表(全部)
    public static String get_merchant_list = API_HOST_URL + "superPushClient/merList";
    //提现
    public static String super_withdrawals = API_HOST_URL + "cjt/happySendWithdrawals";
    //提现调用接口
    public static String super_push_cash = API_HOST_URL + "cjt/superPushCash";
    //提现记录接口
    public static String super_withdrawals_record = API_HOST_URL + "cjt/getCashList";
    //微信分享二维码图片接口
    public static String super_push_wechat_share = "https://www.payportal.example/walletczb/view-html/share.html?teamId=200010&recommendedSource=1&recommendedUserId=";
    //我的二维码接口地址
    public static String super_push_qrcode = API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=";
    //微信分享小图标地址
    public static String super_push_wechat_share_icon = "https://static.shareicons.example/icon_weixinhaoyou.png";
    //推广收益详情页地址
    public static String super_push_wcy_details = "https://www.payportal.example/walletczb/view-html/wcy-detail.html";

    /**
     * 签到发蒲公英币活动
     */
    //签到发蒲公英币接口
    public static String sign_in_url = API_HOST_URL + "coupon/sign";
    //签到返利记录接口
    public static String get_rebate_url = API_HOST_URL + "coupon/giving_list";
    //蒲公英币使用明细列表
    public static String get_usedetails_url = API_HOST_URL + "superFanClient/findCouponUsedDetail";
    //获取首页用户的蒲公英币和待发放币的数量
    public static String get_bonusCount_url = API_HOST_URL + "coupon/bonusCount";

    /**
     * 超级合伙人进件经营返利红包活动
     */
    //超级合伙人进件经营返利活动
    public static String get_super_rebate = API_HOST_URL + "activity/superReturn";
    /**
     * The second rebate endpoint of this activity group. It is built under activity like
     * get_super_rebate, but at a different path.
     */
    public static String get_super_rebate_2 = API_HOST_URL + "activity/signinReturn";

    //首页领取优惠劵（交易折扣券）的接口
    public static String get_trade_discount = API_HOST_URL + "superFanClient/transOrderCouponInfo";

    //充值返现调起领取红包接口
    public static String get_rechargecount = API_HOST_URL + "rechargeReturn/rechargeCount";
    /**
     * Paired with get_rechargecount: both share the rechargeReturn path and are fixed when the
     * class loads.
     */
    public static String get_rechargeCouponList = API_HOST_URL + "rechargeReturn/rechargeCouponList";

    /**
     * 商户界面上的客服联系窗口接口
     */
    public static String show_customer_url = API_HOST_URL + "customServiceOnline/openEntrance";
    /*
     *  云付超级推 & 云付返现
     */
    // 云付超推 收益
    public static String cloudPayProfit = API_HOST_URL + "cloudPay/cloudPayProfitNew";
    // 提现
    public static String cloudCash = API_HOST_URL + "cloudPay/cloudCash";
    /**
     * This is a different address from happy_send_withdrawals_info, despite the similar name,
     * because it uses the cloudPay path. Code that switches between the two must pick the field by
     * path, not by name.
     */
    public static String happySendWithdrawals = API_HOST_URL + "cloudPay/happySendWithdrawals";//查询欢乐送的提现信息
    // 代理商 明细
    public static String cloudPayProfitDetail = API_HOST_URL + "cloudPay/cloudPayProfitDetailNew";

    /**
     * 蒲公英天天领红包界面
     */
    public static String get_getCoupons = API_HOST_URL + "rechargeReturn/getCoupons";
    /**
     * This sits under coupon, while its neighbours in this group use rechargeReturn.
     */
    public static String get_checkCouponNum = API_HOST_URL + "coupon/checkCouponNum";
    /**
     * Lists used coupons under rechargeReturn, next to get_getCoupons.
     */
    public static String get_getUsedCoupons = API_HOST_URL + "rechargeReturn/getUsedCoupons";

    /**
     * 创客排查
     */
    public static String czf_order_url = API_HOST_URL + "mer/czfOrderShow";
    /**
     * A sibling of czf_order_url under the mer path, built from the same host at class load.
     */
    public static String czf_payment_url = API_HOST_URL + "mer/czfPayment";

    //商户名称过滤
    public static String merchant_name_filter_url = API_HOST_URL + "merchant/checkMerName";
    //商户贷款H5页面
    public static String loan_url = "http://loan.lender.example/loan/wx/index!index.action?merchantNo=";
    /**
     * 鼓励金的使用规则
     */
    public static String encouragingGold_url = "https://www.payportal.example/v2oem/EncouragingGold/eg-agreement-wallet.html";

    //查询地址限制   微信、支付宝   用于判断功能是否将小按钮高亮显示
    public static String getAddressLimit_url = API_HOST_URL + "merchant/getAddressLimit";
    /**
     * This differs from getAddressLimit_url only in the first path segment (mer instead of
     * merchant), so the two reach different server handlers.
     */
    public static String getAddressLimit2_url = API_HOST_URL + "mer/getAddressLimit";

    //针对不同商编，对应不同顶部图片的接口
    public static String get_zjxTransOrderDetail = API_HOST_URL + "zjx/zjxTransOrderDetail";
    //针对不同商编，对应不同顶部图片的接口
    public static String get_zjxExplanation = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "zjx/zjxExplanation?exType=";

    /**
     * One of the few final constants here. It is a complete address that cannot be reassigned at
     * run time and does not depend on API_HOST_URL.
     */
    public static final String superback_agreement_url = "https://www.payportal.example/v2oem/superback.html";
    /**
     * A final, absolute download address for an APK file. It is not built from the API host.
     */
    public static final String hjj_download_url = "https://app-files.oss-cn-shenzhen.aliyuncs.com/hfx/huijiujiu.apk";
    // 协议及活动说明页面
    public static final String HAPPY_RETURNS_AGREEMENT = "https://www.payportal.example/HY_agreement.html";
    /**
     * A final agreement page address, a full address used as is.
     */
    public static final String new_activeexplain_url = "https://www.payportal.example/wallet-agreement/wallet-activeExplain.html";
    /**
     * A final agreement page in the same group as new_activeexplain_url.
     */
    public static final String new_shengqianbao_agreement_url = "https://www.payportal.example/wallet-agreement/wallet-HY_agreement.html";
    /**
     * A final rules page address. It belongs to the same group as the two entries above and is
     * also unaffected by host changes.
     */
    public static final String new_shengqianbao_url = "https://www.payportal.example/wallet-agreement/wallet-activeRules.html";
    //欢迎人人达利加盟
    public static String renrendaili_mengzhu = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "merchant/toMyAlly?merchantNo=%1$s&mobilePhone=%2$s&teamId=%3$s";

    // LinkFace 授权信息地址
    public static final String LICENSE_INFO_URL = "https://cloud-license.linkface.cn/json/LICENSE_ID_PLACEHOLDER.json";

    /**
     * Qualifying with ApiUtil gives the same result as the bare API_HOST_URL used elsewhere, since
     * the code is inside the same class. It is still read once, when the class loads.
     */
    public static String newestanswer_url = ApiUtil.API_HOST_URL + "riskhandle/newestanswer";
    /**
     * Part of the riskhandle answer series, built like the line above.
     */
    public static String answerdetails_url = ApiUtil.API_HOST_URL + "riskhandle/answerdetails";
    /**
     * Lists earlier answers under the same riskhandle path.
     */
    public static String historyanswer_url = ApiUtil.API_HOST_URL + "riskhandle/historyanswer";
    /**
     * The submit endpoint of the riskhandle answer series.
     */
    public static String answer_url = ApiUtil.API_HOST_URL + "riskhandle/answer";
    /**
     * The last step of the riskhandle series, under the same host and path.
     */
    public static String finishdeal_url = ApiUtil.API_HOST_URL + "riskhandle/finishdeal";


    /**
     * 调单
     */
    //查询调单筛选筛选条件
    public static String dallot_selectSearchParams = API_HOST_URL + "surveyOrder/selectSearchParams";
    //查询调单列表
    public static String dallot_querySurveyOrder = API_HOST_URL + "surveyOrder/querySurveyOrder?";
    //查询调单列表详情信息
    public static String dallot_selectSurveyOrderDetail = API_HOST_URL + "surveyOrder/selectSurveyOrderDetail";
    //查询调单回复和查询调单回复记录
    public static String dallot_selectReplyRecord = API_HOST_URL + "surveyOrder/selectReplyRecord";
    //查询调单申请
    public static String dallot_submitSurveyRelay = API_HOST_URL + "surveyOrder/submitSurveyRelay";
    //查询申请记录
    public static String dallot_showSurveyStatus = API_HOST_URL + "surveyOrder/showSurveyStatus";

    //大转盘
    public static String sheet_api_url = API_HOST_URL + "luck/index";

    //放心T+0提现开通
    public static String VIPYX_AGREMENT_H5_api_url = "https://www.payportal.example/v2oem/youxiang.html";
    //VIP活动列表
    public static String VipList_api_url = API_HOST_URL + "subscribeVip/getActivityVipList";
    /**
     * Reads the user's subscription state under subscribeVip.
     */
    public static String getUserSubscribeInfo_api_url = API_HOST_URL + "subscribeVip/getUserSubscribeInfo";
    /**
     * Applies for a VIP subscription paid by card; the Alipay and WeChat variants below are
     * separate endpoints.
     */
    public static String applyForVipSubscribeByCard_api_url = API_HOST_URL + "subscribeVip/applyForVipSubscribeByCard";
    /**
     * A plain concatenation; the trailing note marks it as the first verification step.
     */
    public static String vipcharge_commitForVipSubscribe_url = API_HOST_URL + "subscribeVip/commitForVipSubscribe";//认证第一步
    /**
     * The Alipay order endpoint under subscribeVip.
     */
    public static String vipcharge_applyForVipSubscribeAliPay_url = API_HOST_URL + "subscribeVip/applyForVipSubscribeAliPay";//支付宝下订单
    /**
     * The WeChat order endpoint under subscribeVip.
     */
    public static String vipcharge_applyForVipSubscribeWeChat_url = API_HOST_URL + "subscribeVip/applyForVipSubscribeWeChat";//微信下订单
    /**
     * Unlike its neighbours, the host here first passes through OkHttpClientManager's changeUrl.
     * Loading the class therefore needs OkHttpClientManager to be ready to give an instance.
     */
    public static String vipcharge_topay_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "pay/topay";
    /**
     * A plain concatenation under the pay path, next to the topay address built through changeUrl.
     */
    public static String vipcharge_queryOrder_url = API_HOST_URL + "pay/queryOrder";//查询订单状态


    //公告页
    public static String advert_adQuery_url = "http://192.168.3.21:8080/adChannel/advAuth/adQuery?code=182&secret=AD_SECRET_PLACEHOLDER";
    //登陆和注册页面
    public static String advert_loginOrRegist_url = "http://ad-staging.example/advAuth/adQuery?code=169&secret=AD_SECRET_PLACEHOLDER";

    //银联快捷支付协议H5
    public static String KJZF_XIEYI_URL = "https://www.payportal.example/v2oem/yinliankuaijie.html";
    //银联快捷查看支持银行及限额
    public static String SUPPORT_BANKS_AND_QUOTAS = "https://www.payportal.example/v2oem/bankList.html";
    //超级推加入升级新手版，新的接口
    public static String cjt_cjtIndex = API_HOST_URL + "cjt/cjtIndex?";
    //一物一码添加分享二维码页面
    public static String cjt_share_for_aliyun = API_HOST_URL + "cjt/cjtShareForAliYun?";
    //一物一码邀请好友页面
    public static String cjt_share_friend = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL);
    //一物一码交易折线图
    public static String cjt_merchant_trans_graph = API_HOST_URL + "cjt/merchantTransGraph?";
    //全部交易记录------成功交易量-----详情
    public static String cjt_per_month_trade_detail = API_HOST_URL + "cjt/perMonthTradeDetail?";
    //全部交易记录------成功交易-----详情----底部详情
    public static String cjt_per_day_trade_detail = API_HOST_URL + "cjt/perDayTradeDetail?";

    //一物一码折线图
    public static String cjt_merchant_profit_graph = API_HOST_URL + "cjt/merchantProfitGraph?";
    //一物一码全部收益-----详情
    public static String cjt_day_profit_detail = API_HOST_URL + "cjt/perDayProfitDetail?";
    // 一物一码邀请好友统计
    public static String cjt_mer_count = API_HOST_URL + "cjt/cjtMerCount?";
    // 一物一码邀请好友列表
    public static String cjt_mer_list = API_HOST_URL + "cjt/cjtMerList?";

    //超级推终端商城列表
    public static String cjt_ter_terlist = API_HOST_URL + "cjtTer/terList?";
    //超级推终端商城商品详情
    public static String cjt_ter_goods_detail = API_HOST_URL + "cjtTer/goodsDetail?";
    //超级推终端商城前去下单
    public static String cjt_ter_go_order = API_HOST_URL + "cjtTer/goOrder?";
    // 超级推创建订单
    public static String cjt_ter_create_good_order = API_HOST_URL + "cjtTer/createGoodOrder?";
    //一物一码物流查询
    public static String cjt_ter_order_query = API_HOST_URL + "cjtTer/terOrderQuery?";
    //超级推售后分页查询
    public static String cjt_ter_quer_yafter_sale_page = API_HOST_URL + "cjtTer/queryAfterSalePage?";

    //超级推获取售后类型
    public static String cjt_ter_query_sale_type = API_HOST_URL + "cjtTer/querySaleType?";
    //超级推提交售后申请
    public static String cjt_ter_commit_sale_order = API_HOST_URL + "cjtTer/commitSaleOrder?";
    //超级推取消售后
    public static String cjt_ter_cancel_sale_order = API_HOST_URL + "cjtTer/cancelSaleOrder?";
    //超级推售后详情
    public static String cjt_ter_query_after_sale_detail = API_HOST_URL + "cjtTer/queryAfterSaleDetail?";
    //超级推订单详情
    public static String cjt_order_detail_by_id = API_HOST_URL + "cjtTer/cjtOrderDetailById?";
    //更新订单状态
    public static String cjt_update_order_status = API_HOST_URL + "cjtTer/confirmReceipt?";
    //一物一码查询收货地址--
    public static String cjt_ter_query_address = API_HOST_URL + "cjtTer/queryAddress?";
    //地市列表
    public static String cjt_ter_list_city = API_HOST_URL + "merchant/riskAreaList?";
    //地市列表
    public static String all_list_city = API_HOST_URL + "merchant/areaList?";
    //添加收货地址
    public static String cjt_ter_add_address = API_HOST_URL + "cjtTer/addAddress?";
    //修改收货地址
    public static String cjt_ter_update_address = API_HOST_URL + "cjtTer/updateAdress?";
    //删除收货地址
    public static String cjt_ter_delete_address = API_HOST_URL + "cjtTer/deleteAddress?";

    /**
     * This is built through changeUrl and ends with "?", so callers append the query string
     * without a leading separator.
     */
    public static String wechat_ay_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "cjtPay/topay?";

    //商城列表 微信及支付宝支付调用
    public static String cjt_pay_query_order = API_HOST_URL + "cjtPay/queryOrder?";
    //超级推购物预支付（金额为0时用）
    public static String cjt_pay_goods_prePay = API_HOST_URL + "cjtTer/goodsPrePay?";
    //超级推商城，快捷支付支付请求
    public static String cjt_pay_confirm_goods_pay = API_HOST_URL + "cjtTer/confirmGoodsPay?";

    // 超级推用户已认证
    public static String vip_th_leaguerinfo = "th/leaguerinfo?";
    // 被分流商户领取激活奖励
    public static String activity_newActivityReward = API_HOST_URL + "activity/newActivityReward";
    // 查询用户属于哪个页面
    public static String user_userCenter = API_HOST_URL + "user/userCenter";
    // 模块弹窗点击
    public static String user_clickMenu = API_HOST_URL + "user/clickMenu";

    /**
     * 返现
     */
    //返现录入首页列表
    public static String spillOver = API_HOST_URL + "spillOver/index";
    //返现综合查询记录
    public static String spillOverRecords = API_HOST_URL + "spillOver/spillOverRecords";
    //返现每月录入
    public static String spillOverRecord = API_HOST_URL + "spillOver/spillOverRecord";
    //返现列表
    public static String cashReturnedRecords = API_HOST_URL + "/spillOver/cashReturnedRecords";

    /********************盛e码接口*************************/
    public static String AppFunctionModule = API_HOST_URL + "/cjf/getAppFunctionModule";//判断用户属于哪条流程

    /**
     * 超级推会员弹框
     */
    public static String memberEntrance = API_HOST_URL + "popUp/memberEntrance";

    /**
     * 超级推POS刷卡
     */
    public static String gather_salePosPayment = API_HOST_URL + "gather/salePosPayment?";//刷卡支付预结算
    /**
     * It ends with "?", like the salePosPayment field above, so callers append parameters
     * directly.
     */
    public static String gpay_queryOrder = API_HOST_URL + "gpay/queryOrder?";

    /**
     * 首页弹窗
     */
    public static String getPopUpAlertInfo = API_HOST_URL + "popUp/popUpAlert";// 获取首页弹窗信息
    /**
     * A sibling of getPopUpAlertInfo under popUp. The trailing note describes it.
     */
    public static String getOpenRedBagInfo = API_HOST_URL + "popUp/openRedBag";// 获取自动领取升级版红包信息
    /**
     * Another popUp endpoint, built at class load.
     */
    public static String getPopupVipAlertInfo = API_HOST_URL + "popUp/popupVipAlert";// 获取开通电签模块赠送复利的信息
    /**
     * The last of the popUp group; it reads configuration rather than alert content.
     */
    public static String getSuspendConfig = API_HOST_URL + "popUp/getSuspendConfig";// 获取悬浮配置

    /**
     * 首页显示赠险的接口
     */
    public static String zjx_everyTimes_url = API_HOST_URL + "zjx/everyTimes";//获取赠送的次数
    /**
     * One of the zjx group, all built from the same host under the zjx path.
     */
    public static String zjx_merJzx_url = API_HOST_URL + "zjx/merZjx";//进件领取赠险
    /**
     * A status query in the zjx group.
     */
    public static String zjx_status_url = API_HOST_URL + "zjx/status";//商户开通体验账户接口
    /**
     * The alert query in the zjx group.
     */
    public static String zjx_alert_url = API_HOST_URL + "zjx/alert";//赠险弹框接口

    /**
     * The header data for the coupon list; the list itself is the next field.
     */
    public static String couponListHeader_url = API_HOST_URL + "coupon/couponListHeader";
    /**
     * The coupon list under the coupon path.
     */
    public static String couponList_url = API_HOST_URL + "coupon/couponList";
    /**
     * A count of available coupons, in the same coupon path group.
     */
    public static String availableCouponNum_url = API_HOST_URL + "coupon/availableCouponNum";

    /**
     * Coupon order list, built like the coupon fields just above.
     */
    public static String couponOrderList_url = API_HOST_URL + "coupon/couponOrderList";

    //商户公告滚动
    public static String carouselNotice_url = API_HOST_URL + "/merchant/carouselNotice";
    //统计
    public static String showPlannedSpeed_url = API_HOST_URL + "/popUp/showPlannedSpeed";

    //高拍仪demo获取真实请求地址接口
    public static String getRealUrl = API_HOST_URL + "popUp/getRealUrl";
    //字符串字段获取接口
    public static String getMiniParam = API_HOST_URL + "mini/getMiniParam";
    //导航菜单获取
    public static String getNavigationMenu = API_HOST_URL + "popUp/navigationMenu";

    /**
     * 其他必须要的参数
     *
     * @return 公共请求参数
     */
    public static Map<String, String> getParams() {
        // A new map is made on every call, so a caller can add or overwrite keys without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        // This is a fixed value and is not read from any setting.
        params.put("superPushTag", "1"); //是否是超级推1-是
        // appType and appNo both take ConfigPorperties' getAppType value. Changing the source of
        // one key does not change the other.
        params.put("appType", ConfigPorperties.getInstance().getAppType());
        params.put("appNo", ConfigPorperties.getInstance().getAppType());
        // This is read through the application instance's resources. getParams therefore needs
        // MyApplication.getInstance() to give a live instance before any request is built.
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        // This key and the next five are always present with an empty string, not left out, so the
        // server receives them blank. HashMap.put replaces values, so a caller can overwrite any
        // of them after getParams returns.
        params.put("channel", "");
        params.put("mbsSeqNo", "");
        params.put("divNo", "");
        params.put("tradeId", "");
        // It is blank here; a request that needs the merchant number must put it into the returned
        // map itself.
        params.put("merchantNo", "");
        params.put("posName", "");
        // This is hard-coded, not detected at run time.
        params.put("mbsc_phoneOS", "0");//00-IOS，0-安卓，01-TOUCH
        // The version name comes from ConfigPorperties, the same object that supplies appType.
        params.put("clientVersion", ConfigPorperties.getInstance().getVersionName());
        // This reads the device model through ABAppUtil, using the application as context.
        params.put("phone_model", ABAppUtil.getPhoneMODEL(MyApplication.getInstance()));
        // This reads the system version through ABAppUtil and needs no context.
        params.put("os_version", ABAppUtil.getSystemVersion());
        // The "" default keeps the key present even when nothing is stored under imsi.
        params.put("imsi", PreferenceUtils.getStringParam("imsi", ""));
        // It also defaults to "", so imei is always present in the map.
        params.put("imei", PreferenceUtils.getStringParam("imei", ""));
        // TextUtils.isEmpty is true for null and for "", so a missing or blank Latitude selects
        // the fallback branch. Only Latitude is checked; Longitude is read as stored.
        if (!TextUtils.isEmpty(PreferenceUtils.getStringParam("Latitude"))) {
            // Latitude comes first, then a comma, then longitude. For example, stored values
            // "31.2" and "121.5" give "31.2,121.5".
            params.put("location", PreferenceUtils.getStringParam("Latitude") + "," + PreferenceUtils.getStringParam("Longitude"));//纬度,经度
        } else {
            // This fallback keeps the location key present on every call.
            params.put("location", "0.0,0.0");
        }
        // A token is added only when the saved user record holds a non-empty one. Before login the
        // map has no token key at all, rather than a blank one.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
            // This reads the saved user record again to get the value, in addition to the read in
            // the check above.
            params.put("token", UserData.getUserDataInSP().getToken());
        }

        // This follows the same rule as token: the authCode key exists only when a non-empty value
        // is stored.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getAuthCode())) {
            params.put("authCode", UserData.getUserDataInSP().getAuthCode());
        }
        // The map always holds 17 keys; it holds up to 19 when token and authCode are both
        // present.
        return params;
    }

}
