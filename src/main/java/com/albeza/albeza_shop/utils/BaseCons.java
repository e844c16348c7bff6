/*
 * Holds the constants the app shares between its screens and components: string keys for extras,
 * bundles, stored flags and data fields, integer request and result codes, broadcast action names,
 * dialog flags and a PEM certificate bundle. The class has no methods and no state beyond these
 * fields. The side that writes a value and the side that reads it must use the same constant, so
 * each string here has to stay exactly as spelled. Some constants share a value (KEY_PHOTO and
 * PHOTO, BLUETOOTH and LOCATION), so both names reach the same entry or code.
 */
package com.albeza.albeza_shop.utils;

/**
 * @类名 BaseCons
 * @描述 类描述：通用的常量标示符存放地
 */
public class BaseCons {

    public static final String RELY_HARDWARE = "rely_hardware"; // 依赖硬件
    /**
     * Prefixing a digit string with this gives a tel: URI, for example "tel:" + "123" becomes
     * "tel:123", the scheme form that Uri.parse and dial intents read.
     */
    public static final String H5_KEFU_NUMBER = "tel:"; // H5 客服电话前缀

    /**
     * These static final String literals are compile-time constants, so javac copies their values
     * into each class that reads them; a change here only takes effect once those callers are
     * recompiled.
     */
    public final static String LF_APP_ID = "YOUR_LF_APP_ID";
    public final static String LF_APP_SECRET = "YOUR_LF_APP_SECRET";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY"; // 签名密钥
    /**
     * The values ("ariList", "prayerList") differ from the field names, so a lookup has to go
     * through the constant and not through a string typed from the identifier.
     */
    public final static String ARILIST = "ariList"; // 飞凡
    public final static String PRAYER = "prayerList"; // 飞凡
    public static final String KEY_LEVEL = "level"; // 飞凡 用到的Key
    /**
     * These two values start with a capital letter, unlike most keys here; string keys are
     * case-sensitive, so "longitude" would not match.
     */
    public static final String KEY_LONGITUDE = "Longitude"; // 飞凡 用到的
    public static final String KEY_LATITUDE = "Latitude"; // 飞凡 用到的
    /**
     * Has the same value as PHOTO further down, so both constants read and write the same entry in
     * any bundle, map or preference store they share.
     */
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_DOLLOT_ORDERNO = "orderNo"; // 流水单号
    public static final String KEY_CHANNEL = "keyChannel"; // 通道
    /**
     * KEY_BPID ("bpid") and APPLY_BPID ("bpId") differ only in case, so they are separate keys,
     * and a value stored under one is not found under the other.
     */
    public static final String KEY_BPID = "bpid"; // bpid
    public static final String KEY_BALANCE = "balance"; // 贝壳余额
    public static final String KEY_IMEI = "imei"; // 手机IMEI 用到的Key
    public static final String KEY_IMSI = "imsi"; // 手机IMSI  用到的Key
    public static final String KEY_PHONE = "mobilephone"; // 手机号
    public static final String KEY_KSN = "ksn"; // 机具编号
    public static final String KEY_OPETATE = "opetate"; // 操作票据号信息
    public static final String KEY_LIVINGTYPE = "livingType"; // 活体
    public static final String KEY_STATUS = "status"; // 状态
    public static final String KEY_OCR = "ocr"; // ocr
    public static final String KEY_OCR_TAG = "ocr_tag"; // ocr标记
    public static final String KEY_CARDNO = "cardNo"; // cardNo
    public static final String KEY_NAME = "name"; // name
    public static final String KEY_LIST = "list"; // list
    public static final String KEY_LIMIT = "limit"; // 限额
    public static final String KEY_RATE = "rate"; // 费率
    public static final String KEY_SCANCODE = "scancode"; // 信用卡扫码类型 收单/toc入账
    public static final String KEY_ACCOUNT = "account"; // 账号Key
    public static final String KEY_OCR_CHANNEL_CODE = "ocrChannelCode"; // ocr的channelCode
    public static final String KEY_AUTOMBPCHANNEL = "autoMbpChannel"; // ocr轮询的mbpChannel
    public static final String KEY_AUTOMBPCHANNEL_SPARE = "autoMbpChannel_spare"; // ocr轮询的备份mbpChannel
    public static final String KEY_OCR_SPARE = "ocr_spare"; // 获取ocr_spare成功次数
    public static final String KEY_STARTDATE = "startDate"; // 分润开始时间
    public static final String KEY_ENDDATE = "endDate";// 分润结束时间
    /**
     * KEY_DEDUCT through KEY_OVERVERIFICATION end in a full-width colon (U+FF1A), not an ASCII
     * ':'; "deduct:" typed with an ASCII colon is a different string, so matches must go through
     * these constants.
     */
    public static final String KEY_DEDUCT = "deduct："; // 分润抵扣信息
    public static final String KEY_DEDUCTCOUPONNO = "deductCouponNo："; // 分润抵扣信息
    public static final String KEY_ENCOURAGECOUPONNO = "encourageCouponNo："; // 分润鼓励金信息
    public static final String KEY_ENCOURAGE = "encourage："; // 分润鼓励金信息
    public static final String KEY_OVERVERIFICATION = "overVerification："; // 分润过账确认信息
    /**
     * Both pagination values are spelled "totalelenments"; the writer and the reader must both use
     * these constants for the spelling to line up.
     */
    public static final String KEY_TOTALELEMENTSLAST = "key_totalelenments_last"; // 分页
    public static final String KEY_TOTALELEMENTS = "key_totalelenments"; // 分页
    public static final String KEY_TEMPSIGNPIC = "tempSignPic"; // 获取tempSignPic路径

    public static final String CHANNELCODE = "WF_ZQ";
    public static final String PROTOCOLVER = "protocolVer";

    public static final String KEY_MERINFO = "merinfo";
    public static final String KEY_DEVICE_IS_SIGN = "is_sign";
    public static final String KEY_DEVICE_WORKKEY = "workKey";
    public static final String KEY_DEVICE_KSN = "_ksn";
    /**
     * KEY_DEVICE_KSN ("_ksn") differs from KEY_KSN ("ksn") by its leading underscore, so the two
     * keys never collide.
     */
    public static final String KEY_DEVICE_BLUENAME = "_bluename";
    public static final String KEY_REEXAMINE_STATUS = "reexamine_status";

    /**
     * The stored value is "is_show_msg", not a string built from the field name, and a persisted
     * flag is found only through this exact string.
     */
    public static final String KEY_IS_SHOW_DIALOG = "is_show_msg"; // 是否显示弹框
    public static final String KEY_IS_SHOW_USER_CLICKMENU = "is_show_user_clickmenu"; // 是否显示底部的菜单
    /**
     * The "isme_" and "is_" values make these two menu flags separate keys, so each one is stored
     * and read on its own.
     */
    public static final String KEY_ISMY_SHOW_USER_CLICKMENU = "isme_show_user_clickmenu"; // 是否显示底部的菜单
    public static final String KEY_BonusCount = "key_bonuscount"; // 获取bonuscount,ordercount，用于设置角标

    public static final String KEY_PUB_MSG_KEY_DIALOG = "pub_msg"; // 公共弹框弹出标记
    public static final String KEY_PUB_MSG_ONEDAY_KEY_DIALOG = "pub_oneday_msg"; // 公共弹框 一天只弹一次
    public static final String KEY_CHOOSE_POSITION = "key_choose_position"; // 设备选择器的下标
    public static final String KEY_ITEMID_VALUE = "key_item_id"; // 个人提额判断的标记
    public static final String KEY_FLAG = "key_flag"; // Intent 通过此参数获取相关的值
    /**
     * KEY_BANK_NO ("bank_no") and BANK_NO ("bankNo") are different keys even though their names
     * match.
     */
    public static final String KEY_BANK_NO = "bank_no"; // 收款银行卡号
    public static final String KEY_APPLY_RECORD = "apply_record"; // 申请记录
    public static final String KEY_TX_RATE = "tx_rate_info"; // 费率信息

    // 银行信息
    public static final String BANK_CODE = "bankCode";
    public static final String BANK_NAME = "bankName";
    public static final String BANK_NO = "bankNo";

    //流程管理状态页
    public static final int RESULTCODE_PHOTO = 103;
    /**
     * Together with RESULTCODE_SUPER_MER, _TX and _PROFIT further down, the result codes in this
     * class use every value from 100 to 112 once each; a new result code needs a number outside
     * that range so callers can still tell the codes apart.
     */
    public static final int RESULTCODE_BASIC = 104;
    public static final int RESULTCODE_BUS = 105;
    public static final int RESULTCODE_SETTLE = 106;
    public static final int RESULTCODE_RECORDDATE = 107;
    public static final int RESULTCODE_100 = 100;
    public static final int RESULTCODE_101 = 101;
    public static final int RESULTCODE_102 = 102;
    public static final int RESULTCODE_111 = 111;
    public static final int RESULTCODE_112 = 112;
    /**
     * INENT_FLAG ("intent_flag") and KEY_FLAG ("key_flag") are separate extras; code that puts one
     * and gets the other reads nothing back.
     */
    public static final String INENT_FLAG = "intent_flag";
    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    public static final String ID = "id";
    public static final String FILE_PATH = "filePath";
    public static final String IMG_FILE = "imgFile";
    public static final String PHOTO_LIST = "PhotoList";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String PHOTO = "photo";

    public static final String PHOTO_REMARK = "remark";
    public static final String TRANS_TYPE = "trans_type";
    public static final String SELECTBYSYSKEYINFO = "selectBySyskeyInfo";
    public static final String SELECT_KEY = "select_key";
    public static final String SELECT_TITLE = "select_title";
    public static final String DZ_TYPE = "dz_type";//分润类型，提额或者贝壳

    /**
     * These keys hold short abbreviated values; PHONE ("l_p") and PWD ("l_p_new") differ only by a
     * suffix, and PHONE is unrelated to KEY_PHONE ("mobilephone").
     */
    public static final String AES_PWD = "l_a_p";
    public static final String PHONE = "l_p";
    public static final String PWD = "l_p_new";//标识是否为新版本

    /**
     * Status markers are lower-case strings, so comparisons must use equals against these
     * constants, not ==, and must match the case exactly.
     */
    public static final String ERROR = "error";
    public static final String FAILED = "failed";
    public static final String SUCCESS = "success";
    public static final String IS_FAILED = "isFailed";
    public static final String IS_SHOW_TITLE = "isShowTitle";

    //重大消息设置的key标志
    public static final String KEY_URL = "url";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TAG2 = "tag2";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TYPE = "type";

    public static final String URL_TAG_Payment = "closePayment";

    /**
     * BLUETOOTH and LOCATION both equal 1, so one callback that receives 1 cannot tell which of
     * the two requests it answers.
     */
    public static final int BLUETOOTH = 1;

    public static final int LOCATION = 1;

    // 倒计时总时长与间隔（毫秒）
    public static final long COUNT_DOWN_TIMER = 60000L;
    /**
     * A 60000 ms total with a 1000 ms interval gives 60000 / 1000 = 60 one-second ticks.
     */
    public static final long COUNT_DOWN_INTERVAL = 1000L;

    /**
     * A receiver only gets a broadcast whose action string equals its filter exactly; these first
     * five use a "com.cn.albeza" prefix and the ones below use "com.albeza.albeza_shop", so the
     * two groups cannot be swapped.
     */
    public static final String BROADCAST_SIGN_SUCC = "com.cn.albeza.sign.succ"; // 设备签到的通知
    public static final String BROADCAST_PROFIT = "com.cn.albeza.profit"; // 奖励金额
    public static final String BROADCAST_EXIT_START = "com.cn.albeza.exit";
    public static final String BROADCAST_EXIT_APP = "com.cn.albeza.exit_app";
    public static final String BROADCAST_DEVICE_BLUE = "com.cn.albeza.device.blue";
    /**
     * These values read like class names but are only action strings, so renaming or moving those
     * activity classes leaves them unchanged.
     */
    public static final String BROADCAST_CHANGE_HOMEORDERDATA = "com.albeza.albeza_shop.activity.HomeActivity_ShopFragment"; // 刷新home订单界面
    public static final String BROADCAST_TAB_INDEX = "com.albeza.albeza_shop.activity.HomeActivity_tab_index"; // 底部default选中首页
    public static final String BROADCAST_TAB_VIP = "com.albeza.albeza_shop.activity.HomeActivity_tab_vip"; // 底部default选中会员中心
    public static final String BROADCAST_PUBLIC_MSG = "com.albeza.albeza_shop.activity.HomeActivity_public_msg"; // 弹出公共弹框消息
    public static final String BROADCAST_NOTICE = "com.albeza.albeza_shop.activity.MessageActivity";//消息通知广播
    public static final String BROADCAST_WX_PAY = "com.albeza.albeza_shop.WxPayResultActivity";//微信支付的回调广播

    /**
     * These two actions use the "albeza_shop_sqb" prefix rather than the "albeza_shop" prefix used
     * above.
     */
    public static final String BROADCAST_WECHAT = "com.albeza.albeza_shop_sqb.wechat";//微信登录
    public static final String BROADCAST_WECHAT_BIND = "com.albeza.albeza_shop_sqb.wechatbind";//微信绑定

    /**
     * Plain marker strings; code that checks them must compare with equals against these
     * constants.
     */
    public static final String LOGIN_SUCCESS = "login_success"; // 登录成功
    public static final String LOGIN_OUT = "login_out"; // 退出登录
    public static final String NOTICE_REDPOINT = "red"; // 消息通知有新消息-显示红点
    public static final String NOTICE_NO_REDPOINT = "no_red"; // 消息通知没有新消息-不显示红点

    //订单的几个状态
    public static final String COMMIT_ORDER = "commit_order";
    /**
     * ORDER_NO ("order_no") differs from KEY_DOLLOT_ORDERNO ("orderNo"), so the two order-number
     * keys never collide.
     */
    public static final String AFTER_SALE = "after_sale";
    public static final String ORDER_INFO = "order_info";
    public static final String ORDER_NO = "order_no";

    //订单页面用到
    public static final String APPLY_NORMAL = "normal";
    public static final String APPLY_REVIEW_OR_FAIL = "review_or_fail";
    public static final String APPLY_BPID = "bpId";//bpid
    public static final String APPLY_GATHERSTATUS = "gatherStatus";//子状态

    public static final String ITEMID_NAME_X = "X";


    /**
     * 23 and 24 are distinct, so one result handler can tell these two requests apart; the 0
     * permission code below does not overlap either of them.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    public static final int REQUEST_CODE_TAKEPIC = 24;
    public static final String PAPER_FILE = "PaperFile";

    // 权限请求成功返回码
    public static final int CAMERA_EXTERNAL_STORAGE = 0;

    /**
     * Two PEM certificates joined into one string, each framed by BEGIN/END CERTIFICATE lines with
     * every line ending in "\n", a form CertificateFactory.generateCertificates can parse as a
     * stream of several certificates. The field is not final, so it is not inlined as a constant
     * and is read at run time.
     */
    public static String cer = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFiTCCBHGgAwIBAgIQDEgYuA9zOSjMF1wIdqC6ZjANBgkqhkiG9w0BAQsFADBu\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
            "d3cuZGlnaWNlcnQuY29tMS0wKwYDVQQDEyRFbmNyeXB0aW9uIEV2ZXJ5d2hlcmUg\n" +
            "RFYgVExTIENBIC0gRzEwHhcNMjAxMTEyMDAwMDAwWhcNMjExMTEyMjM1OTU5WjAb\n" +
            "MRkwFwYDVQQDExBjb3JlLnNxaWFuYmFvLmNuMIIBIjANBgkqhkiG9w0BAQEFAAOC\n" +
            "AQ8AMIIBCgKCAQEAvziuIlxmYt/tG6/38CgMtunQkjDUJrc/DYV9HjlCzCQfVdSd\n" +
            "P6/VEleOjYbEGOtlx1MSBrjyCGNBcFhFh5QuiPn9KK35i1ut6PTQFuh3C7MUQOlE\n" +
            "egSa2a/6r7WRTq1uFdlEJsSCAcTIHAi5r+Yi51jr8UYIjFYtT2aHnAcUkFiM5m7U\n" +
            "+J15/0SwhAYkSvywyrKxCX0jlb/5derdVk71oWatx4bRTRoFP6scFya5oHY/unzQ\n" +
            "sMFXZPwo0feNs+O6SAo6lTbAnFi82HNHZ8uNUBamH3qMZpwqyxYKXccgWo3suP1f\n" +
            "+Yh1xtGNm6/JpXiZUdvND8cmcmM9MToInr6I5wIDAQABo4ICdDCCAnAwHwYDVR0j\n" +
            "BBgwFoAUVXRPsnJP9WC6UNHX5lFcmgGHGtcwHQYDVR0OBBYEFDl7D4+Q1uvTSHsG\n" +
            "+PfJ6eYE5qqjMBsGA1UdEQQUMBKCEGNvcmUuc3FpYW5iYW8uY24wDgYDVR0PAQH/\n" +
            "BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjBMBgNVHSAERTBD\n" +
            "MDcGCWCGSAGG/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2Vy\n" +
            "dC5jb20vQ1BTMAgGBmeBDAECATCBgAYIKwYBBQUHAQEEdDByMCQGCCsGAQUFBzAB\n" +
            "hhhodHRwOi8vb2NzcC5kaWdpY2VydC5jb20wSgYIKwYBBQUHMAKGPmh0dHA6Ly9j\n" +
            "YWNlcnRzLmRpZ2ljZXJ0LmNvbS9FbmNyeXB0aW9uRXZlcnl3aGVyZURWVExTQ0Et\n" +
            "RzEuY3J0MAkGA1UdEwQCMAAwggEEBgorBgEEAdZ5AgQCBIH1BIHyAPAAdgD2XJQv\n" +
            "0XcwIhRUGAgwlFaO400TGTO/3wwvIAvMTvFk4wAAAXW74zmhAAAEAwBHMEUCIQCk\n" +
            "jsjJ9T3UT+tt5jFBw/67tTVq8RCncMkm7oF/K9rkfgIgM0rV0qX2PqRQ9Qb6FCYZ\n" +
            "4mLtpthQumEhs/0cl5b1cvMAdgBc3EOS/uarRUSxXprUVuYQN/vV+kfcoXOUsl7m\n" +
            "9scOygAAAXW74zoQAAAEAwBHMEUCIQDclPgboY4o63eCtpiHM+1WmmQhYpZdECvp\n" +
            "tN9t+gYzHAIgIaCTgLRBIO7PHg+grLEVFoyVpeeC1SnMGJmpuybrZqQwDQYJKoZI\n" +
            "hvcNAQELBQADggEBABuUaUNstgMpe4rq9p5uRlPaMPyszS9F0PwjveJzY+eA96dn\n" +
            "4kAwlUULSd8vIbG80YSjJIgZ32QdWgjD2iwBugzUCeZ82qdun4QMgyGo4NYbYh9H\n" +
            "BvpDJBEMJQPtvlj5xDm+GQsQttRKGYnDdylC7IpjX51ejJZHSpWUaTv06ORaqEs7\n" +
            "17pUsh5UPz7U4LYesjW3HJKS1cifZSKgzTsSYbxdG+DtvOriq/+oQJRHBUuEyGQ2\n" +
            "Zlv+nowJMz1Je2hK6hzGU5qt3ra4aDXdDycrJf73cwnnjI8DIf9NXVc1zVFfsH8h\n" +
            "U7jNx4McrbCgt42bUqeiGio1UBviTxqJv8FRFXo=\n" +
            "-----END CERTIFICATE-----\n" +
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIEqjCCA5KgAwIBAgIQAnmsRYvBskWr+YBTzSybsTANBgkqhkiG9w0BAQsFADBh\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
            "d3cuZGlnaWNlcnQuY29tMSAwHgYDVQQDExdEaWdpQ2VydCBHbG9iYWwgUm9vdCBD\n" +
            "QTAeFw0xNzExMjcxMjQ2MTBaFw0yNzExMjcxMjQ2MTBaMG4xCzAJBgNVBAYTAlVT\n" +
            "MRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxGTAXBgNVBAsTEHd3dy5kaWdpY2VydC5j\n" +
            "b20xLTArBgNVBAMTJEVuY3J5cHRpb24gRXZlcnl3aGVyZSBEViBUTFMgQ0EgLSBH\n" +
            "MTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALPeP6wkab41dyQh6mKc\n" +
            "oHqt3jRIxW5MDvf9QyiOR7VfFwK656es0UFiIb74N9pRntzF1UgYzDGu3ppZVMdo\n" +
            "lbxhm6dWS9OK/lFehKNT0OYI9aqk6F+U7cA6jxSC+iDBPXwdF4rs3KRyp3aQn6pj\n" +
            "pp1yr7IB6Y4zv72Ee/PlZ/6rK6InC6WpK0nPVOYR7n9iDuPe1E4IxUMBH/T33+3h\n" +
            "yuH3dvfgiWUOUkjdpMbyxX+XNle5uEIiyBsi4IvbcTCh8ruifCIi5mDXkZrnMT8n\n" +
            "wfYCV6v6kDdXkbgGRLKsR4pucbJtbKqIkUGxuZI2t7pfewKRc5nWecvDBZf3+p1M\n" +
            "pA8CAwEAAaOCAU8wggFLMB0GA1UdDgQWBBRVdE+yck/1YLpQ0dfmUVyaAYca1zAf\n" +
            "BgNVHSMEGDAWgBQD3lA1VtFMu2bwo+IbG8OXsj3RVTAOBgNVHQ8BAf8EBAMCAYYw\n" +
            "HQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMBIGA1UdEwEB/wQIMAYBAf8C\n" +
            "AQAwNAYIKwYBBQUHAQEEKDAmMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5kaWdp\n" +
            "Y2VydC5jb20wQgYDVR0fBDswOTA3oDWgM4YxaHR0cDovL2NybDMuZGlnaWNlcnQu\n" +
            "Y29tL0RpZ2lDZXJ0R2xvYmFsUm9vdENBLmNybDBMBgNVHSAERTBDMDcGCWCGSAGG\n" +
            "/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BT\n" +
            "MAgGBmeBDAECATANBgkqhkiG9w0BAQsFAAOCAQEAK3Gp6/aGq7aBZsxf/oQ+TD/B\n" +
            "SwW3AU4ETK+GQf2kFzYZkby5SFrHdPomunx2HBzViUchGoofGgg7gHW0W3MlQAXW\n" +
            "M0r5LUvStcr82QDWYNPaUy4taCQmyaJ+VB+6wxHstSigOlSNF2a6vg4rgexixeiV\n" +
            "4YSB03Yqp2t3TeZHM9ESfkus74nQyW7pRGezj+TC44xCagCQQOzzNmzEAP2SnCrJ\n" +
            "sNE2DpRVMnL8J6xBRdjmOsC3N6cQuKuRXbzByVBjCqAA8t1L0I+9wXJerLPyErjy\n" +
            "rMKWaBFLmfK/AHNF4ZihwPGOc7w6UHczBZXH5RFzJNnww+WnKuTPI0HfnVH8lg==\n" +
            "-----END CERTIFICATE-----\n";
    /**
     * Holds a key name, "P_B_KEY", and no key material.
     */
    public static final String PUBLIC_KEY = "P_B_KEY";
    public static final String INTO_INFO = "intoInfo";
    public static final String IS_CHECK = "isCheck";
    public static final String ADDRESS_INFO = "address_info";
    public final static String ADDRESS_ALL = "add_all";
    public final static String ADDRESS_PROVINCE = "add_province";
    /**
     * The value is "add_ci_ty", and the inner underscore is part of the key, so it must be matched
     * exactly.
     */
    public final static String ADDRESS_CITY = "add_ci_ty";
    public static final String ADD_ADDRESS = "add_address";
    public static final String EDIT_ADDRESS = "edit_address";
    public static final String ITEM_NAME = "itemName";
    public static final String ITEM_ID = "itemId";
    public static final String PRICE = "price";
    public static final String DEV_PUR = "devpur";
    public static final String PURCHASE_ORDER = "purchase_order";
    public static final String PAYMENT_TYPE = "payment_type";
    public static final String PAYMENT_STATUS = "payment_status";
    /**
     * Fills codes 108 to 110, between RESULTCODE_RECORDDATE (107) and RESULTCODE_111, which
     * completes the 100 to 112 set.
     */
    public static final int RESULTCODE_SUPER_MER = 108;
    public static final int RESULTCODE_SUPER_TX = 109;
    public static final int RESULTCODE_SUPER_PROFIT = 110;
    /**
     * These push strings relate to the RESULTCODE_SUPER_ codes above only by name; nothing in this
     * class links the two.
     */
    public static final String SUPER_PUSH_MER = "my_merchant";
    public static final String SUPER_PUSH_TX = "withdrawals";
    public static final String SUPER_PUSH_PROFIT = "profit";

    /**
     * Codes 600 to 602 and 700 to 701 sit apart from 0, 23, 24 and the 100 to 112 result codes, so
     * no two request or result codes here share a value.
     */
    public static final int REQUEST_CODE_INCOME_MERCHANT_CER = 600;
    public static final int REQUEST_CODE_INCOME_SETTLEMENT_CER = 601;
    public static final int REQUEST_CODE_INCOME_BUSINESSENTITY_CER = 602;
    public static final int REQUEST_CODE_INCOME_MERCHANT_TO_SEETLEMTN = 700;
    public static final int REQUEST_CODE_INCOME_SEETLEMTN_TO_ENTITY = 701;


    //流程进件选择证件类型
    public static final String Mer_id_accType = "1";//0对私  1对公
    public static final String Mer_id__khm = "2";
    public static final String Mer_id__khAcc = "3";
    public static final String Mer_id__khqc = "4";
    public static final String Mer_id__canps = "5";
    public static final String Mer_id__idcard = "6";
    public static final String Mer_id__address = "7";
    public static final String Mer_id__sfzzm = "9";
    public static final String Mer_id__sfzfm = "10";
    public static final String Mer_id__yhkzm = "11";
    public static final String Mer_id__yyzz = "12";
    //对公证件类型
    public static final String Mer_id__dnz = "13";//对公注册地址
    public static final String Mer_id__mtz = "14";//门头照
    public static final String Mer_id__khAddress = "15";

    public static final String Mer_id__yyzzbh = "34";//营业执照编号
    public static final String Mer_id__yyzzdq = "36";//营业执照有效期
    public static final String Mer_id__sshy = "37";//所属行业
    public static final String Mer_id__yyzzqc = "38";//营业执照名称

    //分享链接跳转标志
    public static final String URL_SHUAKAFUWU = "/#/shuakafuwu/";

    // 人脸识别渠道
    public static final String FACE_PZ = "PZ";
    /**
     * The three channel codes are distinct upper-case strings and are matched case-sensitively.
     */
    public static final String FACE_XSKJ_SDK = "XSKJ";
    public static final String FACE_JSKJ_SDK = "JSKJ";

    public static final String KEY_AUTHACQCODE = "authAcqCode"; // 授权码
    public static final String KEY_ACQ_MERNO = "acqMerNo"; // 收单商户号

    /**
     * The values mix case ("key_hostmap" against "key_hostCert"), so each must be used exactly as
     * written.
     */
    public static final String KEY_HostMap = "key_hostmap";
    public static final String KEY_HostCert = "key_hostCert";
    public static final String KEY_IS_USE = "is_use";
    public static final String KEY_TRADE_MSG = "trade_msg";
    public static final String KEY_TRADE_STATUS = "trade_status";


    //show dialog flag
    public static final String show_happy_retuan_dialog = "show_happy_retuan";
    public static final String show_shop_bang_card_dialog = "show_shop_bang_card";
    public static final String show_shop_msg2_dialog = "show_shop_msg2";
    //会员中心更多活动（商城）弹窗
    public static final String show_vip_more_activities_dialog = "show_shoppage_vip_more_activities";
    //会员分润更多活动（商城）弹窗
    public static final String show_vip_page_more_activities_dialog = "show_vippage_vip_more_activities";
    //会员审核弹窗
    public static final String show_reexamine_tip_dialog = "show_reexamine_tip";
}
