/*
 * Holds shared string and integer constants: lookup keys, flag and status values, request and
 * result codes, and validation patterns, with most feature groups in nested interfaces. Interface
 * fields are implicitly public static final and nested interfaces implicitly static, so callers
 * write Constans.INCOME.INCOME_TYPE and the like, and any class implementing Constans can use the
 * top-level names unqualified. Most flags are strings such as "1" and "0" rather than numbers, so
 * they are compared with equals. The same value often appears in several groups, and only the key
 * it is stored under tells them apart.
 */
package com.albeza.albeza_shop.utils;

public interface Constans {

    /*
     * 权限
     */
    interface PERMISSION{
        //隐私提示
        String MAIN_PRIVACY_HAS_SHOW = "MAIN_PRIVACY_HAS_SHOW";
        //请求权限
        String MAIN_HAS_REQUEST       = "MAIN_HAS_REQUEST";
        //登录时请求定位权限
        String LOGIN_LOCATION_HAS_REQUEST       = "LOGIN_LOCATION_HAS_REQUEST";
    }
    /*
     * 暂存数据
     *
     */
    interface SCHEMEDATA{
        //链接传参
        String SCHEME_ACTIONACTIVITY = "SCHEME_ACTIONACTIVITY";
    }


    /*
     * 营销活动
     */
    interface ACTIVITIESCONS{
        //优惠券
        String ACTIVITIES_COUPON_CHOSE = "activities_coupon_chose";
        //优惠券可使用
        String ACTIVITIES_COUPON_NOUSE = "1";
        //优惠券已使用
        String ACTIVITIES_COUPON_USED = "2";
        //优惠券已失效
        String ACTIVITIES_COUPON_INVALID = "3";

        //抵用券
        String ACTIVITIES_DIYONGQUAN = "activities_diyongquan";
        //抵用券可使用
        String ACTIVITIES_DIYONGQUAN_NOUSE = "activities_diyongquan_nouse";
        //抵用券已使用
        String ACTIVITIES_DIYONGQUAN_USED = "activities_diyongquan_used";
        //抵用券已失效
        String ACTIVITIES_DIYONGQUAN_INVALID = "activities_diyongquan_invalid";

        //抵用金
        String ACTIVITIES_DIYONGJIN = "activities_diyongjin";
        //抵用金可使用
        String ACTIVITIES_DIYONGJIN_NOUSE = "activities_diyongjin_nouse";
        //抵用金已使用
        String ACTIVITIES_DIYONGJIN_USED = "activities_diyongjin_used";
        //抵用金已失效
        String ACTIVITIES_DIYONGJIN_INVALID = "activities_diyongjin_invalid";

        //鼓励券
        String ACTIVITIES_GULIQUAN = "guliquan";
        //鼓励券可使用
        String ACTIVITIES_GULIQUAN_NOUSE = "activities_guliquan_nouse";
        //鼓励券已使用
        String ACTIVITIES_GULIQUAN_USED = "activities_guliquan_used";
        //鼓励券已失效
        String ACTIVITIES_GULIQUAN_INVALID = "activities_guliquan_invalid";

        //鼓励金
        String ACTIVITIES_GULIJIN = "gulijin";
        //鼓励金可使用
        String ACTIVITIES_GULIJIN_NOUSE = "activities_gulijin_nouse";
        //鼓励金已使用
        String ACTIVITIES_GULIJIN_USED = "activities_gulijin_used";
        //鼓励金已失效
        String ACTIVITIES_GULIJIN_INVALID = "activities_gulijin_invalid";
    }


    // 快捷收银
    String PAY_SOURCE = "pay_source";
    /**
     * Pay source values are numeric strings, not ints, and are not in declaration order: "2" is
     * quick, "1" swiper, and "999" stands apart from the 1 to 4 run.
     */
    String PAY_SOURCE_QUICK = "2";
    String PAY_SOURCE_SWIPER = "1";
    String PAY_SOURCE_WE_ALI = "3";
    String PAY_SOURCE_SUPER_SWIPER = "4";
    String PAY_SOURCE_CJF_SWIPER = "999";
    String PAY_SUPER_SWIPER = "superGather";// 超级收款
    String QUICK_PAY = "quick_pay";
    String BP_NAME = "bp_name";
    String DEVICE_NAME = "device_name";
    String QUICK_BXTYPE = "quick_bxType";
    /**
     * Sits between SWIPE_DEVICE_REQUEST 3 and QUICK_PAY_ADD_REQUEST 5, so the int codes 0 to 5
     * declared in this interface are all distinct.
     */
    int QUICK_PAY_PWD_REQUEST = 4;
    String QUICK_AMOUNT = "quick_amount";
    String QUICK_STATUS = "quick_status";
    String QUICK_EXPLAIN = "quick_explain";
    String BLUE_NAME = "blue_name";

    // Fragment
    String MY_FRAGMENT = "my_fragment";
    String SHOP_FRAGMENT = "shop_fragment";
    String VIP_FRAGMENT = "vip_fragment";
    String SHOPPING_FRAGMENT = "shopping_fragment";
    String LIFE_FRAGMENT = "life_fragment";

    String LAST_PHONE = "last_phone";
    String CODE = "code";

    // 消息分类
    String MSG_LOGIN_FLAG = "1";
    /**
     * Login and logout flags are the strings "1" and "0", so compare them with equals, not ==.
     */
    String MSG_LOGINOUT_FLAG = "0";

    String DEL_CARD = "del_card";
    String CLERK_NAME = "name";
    String CLERK_FLAG = "clerk";
    String OPERATE = "operate";
    String RECEIVE = "receive";
    String KSN = "ksn";
    int COLLECTION_SERVE = 0;
    int REQUEST_SERVE = 1;
    int UPDATE_SERVE = 2;
    int SWIPE_DEVICE_REQUEST = 3;
    int QUICK_PAY_ADD_REQUEST = 5;
    /**
     * The result codes 100 to 106 each carry their own value in the name, and none of them
     * collides with the request codes 0 to 5.
     */
    int RESULTCODE_100 = 100;
    int RESULTCODE_101 = 101;
    int RESULTCODE_102 = 102;
    int RESULTCODE_103 = 103;
    int RESULTCODE_104 = 104;
    int RESULTCODE_105 = 105;
    int RESULTCODE_106 = 106;
    String RECEIVE_FLAG = "receive_flag";
    String SERVER_APPLY = "apply";
    String SERVER_FAIL = "fail";
    String SERVER_SUCCESS = "success";
    String SERVER_CHECKING = "checking";
    String SERVER_UPDATE = "update";
    String SUPER_PUSH_CASH_VALIDATE = "YOUR_ENC_KEY";
    String CREAT_EGOODORDER_VALIDATE = "YOUR_EGOOD_ORDER_VALIDATE_KEY";
    /**
     * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by a digit, X or x, with
     * each alternative anchored on its own; for example "12345678901234567X" passes and a 16-digit
     * string fails.
     */
    String ID_REGEX = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
    //人名的合法性的校验需要提示用户：长度为1-30，合法性除中文外，接受的字母包括：各少数民族的拼音、大写英文字母、小写英文字母
    String NAME_REGEX = "[\u4e00-\u9fa5_a-zA-Z\\\u00b7\\\u2022]{1,30}";
    /**
     * Only 16 to 19 digits pass: a 16-digit number matches, while a 15-digit one or one containing
     * spaces fails.
     */
    String CARD_REGEX = "^\\d{16,19}$";
    String INTO_INFO = "intoInfo";
    String INTENT_FLAG = "intent_flag";
    String VIPFEE = "vipFee";
    String VIPFEESHOW = "vipFeeShow";
    String REGISTER = "register";
    String RESET_PWD = "reset_pwd";
    String FROZEN_MONEY = "frozen_money";
    String ITEM_ID = "itemId";
    String TRADE_TYPE = "trade_type";
    String TRADE_MONEY = "trade_money";
    String TRADE_TIME = "trade_time";
    String TRADE_CARD_NO = "trade_card_no";
    String PHOTO = "photo";
    /**
     * With String.matches the whole input must be letters only or digits only, e.g. "abc" and
     * "123" pass and "a1" fails.
     */
    String NUM_LET_REGEX = "^([A-Za-z]+)|([0-9]+)$";
    String MERCHANT_NAME = "merchant_name";
    String MERCHANT_NO = "merchant_no";
    String ITEM_NAME = "itemName";
    String PHONE = "phone";
    String PWD = "pwd";
    String CARD_NO = "card_no";
    String CARD_CONTENT = "card_content";
    String TICKET_INFO = "ticket_info";
    String HAS_HINT = "hasHint";
    String IS_CHECK = "isCheck";
    String IS_CREDIT = "is_credit";
    String IS_FAILED = "isFailed";
    String BANK_NO = "bankNo";
    String PHOTO_LIST = "PhotoList";
    String LAST_BLUETOOTH_ADDRESS = "bluetooth_address";
    String LAST_BLUETOOTH_DEV_SN = "bluetooth_dev_sn";
    String FLAG_RECHARGE_RETURNS = "flag_recharge_returns";
    String FLAG_VIPCHAEGE = "flag_vipcharge";
    String FLAG_ENCOURAGE_GOLD_RETURNS = "flag_encourage_gold_returns";
    String LAST_BLUETOOTH_DEV_TYYE_NAME = "bluetooth_dev_type_name";
    String TERMINAL_NO = "terminal_no";
    String CASH_SERVICE_ID = "cashServiceId";
    String ACQ_MERCHANT_NO = "acqMerchantNo";
    String ACQ_MERCHANT_TYPE = "acqMerchantType";
    String RishManagement = "RishManagement";
    String CONNECT_DEV_AUTO_CONNECT = "connect_dev_auto";// 自动连接
    String CONNECT_DEV_MANUAL_CONNECT = "connect_dev_manual";// 手动连接
    String CONNECT_GO_SWIPE = "connect_go_swipe";// 去刷卡
    String CONNECT_INTO = "connect_into"; // 进件
    String CONNECT_HAPPY_RETURNS = "connect_happy_returns";// 找返现
    String CONNECT_SWIPE = "connect_swipe";// 普通刷卡
    String CONNECT_SUPER_GATHER = "connect_super_gather"; // 超级收款
    String CONNECT_HAPPY_SEND = "connect_happy_send";// 去送积分
    String CONNECT_DEVICE_QRCODE = "connect_device_qrcode";// 终端二维码
    String CONNECT_SUPER_RETURNS = "connect_super_returns";
    String MERCHANT_STUB = "merchant_stub";
    String FILE_PATH = "filePath";
    String IMG_FILE = "imgFile";
    String LIVENESS_FILE_PATH = "livenessfilePath";
    String WIDTH = "width";
    String HEIGHT = "height";
    String STATUS_CREATE = "CREATE";
    String STATUS_PAY_SUCCESS = "PAY_SUCCESS";
    String STATUS_CHECK_IN = "CHECK_IN";
    String PRAYER = "prayerList";
    String PHOTO_REMARK = "remark";
    String PAPER_FILE = "PaperFile";
    String FeedBack_Photo = "feedBackPhoto";
    /**
     * ARGB value: alpha 0xB2 is 178 of 255, about 70 percent opaque, over black RGB.
     */
    int GRAY_LUCENCY_COLOR = 0xB2000000; // 色彩透明度
    String MER_NAME_REGEX = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
    String MERTYPE = "MerType";
    String USER_ID = "uerId";
    /**
     * Message type codes are strings, most of them six digits, while MSG_ACTIVATE_TYPE is the
     * four-character "1001", so compare with equals rather than by length or numeric order.
     */
    String MSG_REG_TYPE = "100010"; // 注册消息类型
    String MSG_SETTINT_PAY_PWD_TYPE = "100050"; // 设置支付密码消息类型
    String MSG_ADD_MODIFY_TYPE = "100070"; // 新增修改结算卡消息类型
    String MSG_UPDATE_SETTLEMENT_CARD_TYPE = "100060"; // 更换结算卡消息类型
    String MSG_UPDATE_MODIFY_PWD_TYPE = "100080"; // 修改密码消息类型
    String MSG_APPLY_DEVICE_TYPE = "100040"; // 申请终端消息类型
    String MSG_FORGET_TYPE = "100021"; // 忘记密码消息类型
    String MSG_UPDATEPHONE_TYPE = "100030"; // 更换手机号消息类型
    String MSG_ACTIVATE_TYPE = "1001"; // 激活消息类型
    String MSG_VALIDATE = "YOUR_MSG_VALIDATE_KEY";
    String ARILIST = "ariList";
    String TRANS_CHOSEMERCHANT_FEE_TYPE = "4";

    /**
     * Menu ids are lowercase strings, apart from HOMEMENU_ANNIVERSARY and
     * HOMEMENU_VIP_SCORE_ACTIVITY_BTN, whose values differ from the field name suffix; match on
     * the value, not the field name.
     */
    interface HOMEMENU {
        String HOMEMENU_BIND_TERMINAL = "bind_terminal";
        String HOMEMENU_BIND_vip_gather = "vip_gather";
        String HOMEMENU_BIND_scan_gather = "scan_gather";
        String HOMEMENU_mer_gather = "mer_gather";
        String HOMEMENU_BIND_mer_gather2 = "mer_gather2";
        String HOMEMENU_BIND_fast_gather = "fast_gather";
        String HOMEMENU_super_card_mng = "super_card_mng";
        String HOMEMENU_happy_send = "happy_send";
        String HOMEMENU_profit_bag = "profit_bag";
        String HOMEMENU_overflow_money = "overflow_money";
        String HOMEMENU_recovery_data = "recovery_data";
        String HOMEMENU_vip_enjoyment = "vip_enjoyment";
        String HOMEMENU_join_alliance = "join_alliance";
        String HOMEMENU_order_sheet = "order_sheet";
        String HOMEMENU_buy_allowance = "buy_allowance";
        String HOMEMENU_happy_return = "happy_return";
        String HOMEMENU_luck_draw = "luck_draw";
        String HOMEMENU_ANNIVERSARY = "anniversary_menu";
        String HOMEMENU_VIP_SCORE_ACTIVITY_BTN = "vip_score_activity_btn";
        String HOMEMENU_buy_encouragement = "buy_encouragement";
    }

    interface XJLYY_DATA {
        /**
         * The popup flags "1" and "2" tell the shop page and the vip page apart.
         */
        String popUpAlertFlagByShopPage = "1";  //店铺页面弹窗标记
        String popUpAlertFlagByVipPage = "2";   //会员页面弹窗标记
    }

    //进件
    interface INCOME {

        String INCOME_TAG = "income_tag";
        //已申请小工具的标记
        String INCOME_TAG_BINDTOOL = "INCOME_TAG_BINDTOOL";

        /**
         * INCOME_TYPE holds one of the three ints below.
         */
        String INCOME_TYPE = "income_type";
        /**
         * Values are not in declaration order: small business 1, personal 2, enterprise 3.
         */
        int IncomeType_SmallBusiness = 1;//小微
        int IncomeType_EnterBusiness = 3;//企业
        int IncomeType_PersonalBusiness = 2;//个体


        /**
         * --------------------商户进件-------------
         */
        String INCOME_MATERIAL_BEAN = "income_material_bean";
        //ocr识别错误时的提交次数
        String INCOME_OCRFAIL_ORIGIN_TIMES = "income_ocrfail_origin_times";
        //ocr提交服务器的真实次数
        String INCOME_OCRFAIL_TRUE_TIMES = "income_ocrfail_true_times";

        //是否已处理小工具进件
        String INCOME_BINDTOOL_FLAG = "income_bindtool_flag";
        //已选择/处理的资料基本信息
        String INCOME_CHOOSE_PHOTOINFO = "income_choose_photoinfo";


        String INCOME_CHOOSEIMAGE_FILEPATH_KEY = "income_chooseimage_filepath_key";

        String INCOME_CHOOSEIMAGE_IDCARDNO_KEY = "income_cimage_idcardno_key";
        String INCOME_CHOOSEIMAGE_IDCARDNAME_KEY = "income_cimage_idcardname_key";
        String INCOME_CHOOSEIMAGE_BANKCARDNO_KEY = "income_cimage_bankcardno_key";
        String INCOME_CHOOSEIMAGE_BANKCARDNAME_KEY = "income_cimage_bankcardname_key";


        //活体返回的照片流
        String INCOME_SIGN_ATURE_KEY = "income_sign_ature_key";

        /**
         * Live capture is "1" and the other living type is "2", both kept as strings.
         */
        String Income_livingType_live = "1";
        String Income_livingType_pz = "2";


        /**
         * Item ids are sparse (8 to 14, then 23 and 30), so they cannot serve as array indexes;
         * look them up by value.
         */
        int Income_ItemId_IdCard_Handler = 8;
        int Income_ItemId_IdCard_Front = 9;
        int Income_ItemId_IdCard_Back = 10;
        int Income_ItemId_BankCard = 11;
        int Income_ItemId_YYZZ = 12;
        int Income_ItemId_MTZ = 13;
        int Income_ItemId_DNZ = 14;
        int Income_ItemId_Khxkz = 23;
        int Income_ItemId_DPHYZ = 30;

        String PhotoSelectVaule_1 = "1";    //小工具选择了照片或拍摄
        String PhotoSelectVaule_2 = "2";    //使用了OCR

        //小工具选择拍照的类型(用于跳转对应的识别界面）
        int PhotoType_IdCard_Front = 0;
        /**
         * The PhotoType values run 0 to 5 without gaps, starting from PhotoType_IdCard_Front at 0,
         * so they can index a six-element array.
         */
        int PhotoType_IdCard_Back = 1;
        int PhotoType_IdCard_Handler = 2;
        int PhotoType_BankCard_Front = 3;
        int PhotoType_BusinessLicense_Front = 4;
        int PhotoType_OpeningPermit_Front_Front = 5;


    }


    /**
     * 渠道标记
     */
    interface CHANNEL {
        /**
         * Channel values are identical to their field names.
         */
        String JSKJ = "JSKJ";
        String XSKJ = "XSKJ";
        String YLSW = "YLSW";
    }


    interface PACKAGENAME {
        String HJJ = "com.yltxdz.share";
    }

    /**
     * VIPYX相关
     *
     */
    interface VIPYX {
        String SHEET_ENC_KEY = "YOUR_ENC_KEY";

        //交易方式
        String VIPYX_PAY_TYPE = "vipyx_pay_type";

        //服务参数
        String VIPYX_SERVICE = "vip_service";
        /**
         * The service on/off flags are "1" and "0"; the service type values below are separate
         * strings.
         */
        String VIPYX_SERVICE_Y = "1";
        String VIPYX_SERVICE_N = "0";

        String YIP_YX_SHOW_Y = "1";
        String YIP_YX_FeeShow_Y = "1";  //会员显示

        String VIPYX_SERVICE_TYPE = "serviceType"; //判断服务Value
        /**
         * Compare "10" and "9" with equals; ordering them as strings would put "10" before "9".
         */
        String VIPYX_ST_VALUE_VIPYX = "10";
        String VIPYX_ST_VALUE_VIP = "9";    //会员服务

        String VIPYX_VIP_TYPE_VALUE = "vipyx_vip_type_value";   //会员服务类型

        String VIPYX_CHECKSIGN_KEY = "YOUR_CHECKSIGN_KEY";

    }



    interface ZJX_ABOUT{
        String zjxQueryFlagKey = "ZJX_QUERY_FLAG_KEY";  //标识key
        /**
         * These status strings equal ZJX_BDTYPE_SUCCESS and ZJX_BDTYPE_FAILED below, so the value
         * alone does not tell a purchase result from a binding state; the key it came under does.
         */
        String Is_ZJX_HASEBUY_SUCCESS = "SUCCESS";
        String Is_ZJX_HASEBUY_FAILED = "FAILED";

        /**
         * Several yes/no pairs in this group share "1" and "0" (to-buy, show, insurance, given,
         * app check), so each is read under its own key.
         */
        String Is_ZJX_TOBUY_Y = "1";    //是
        String Is_ZJX_TOBUY_N = "0";    //否

        String zjxIsShow = "ZJX_IS_SHOUW";
        String isShow_YES = "1";  //显示
        String isShow_NO = "0";  //不显示

        String zjxBuyInsuranceKey = "ZJX_BUY_INSURANCE_KEY";    //标识key
        String Is_ZJX_Y = "1";
        String Is_ZJX_N = "0";

        String zjxHasBuyKey = "ZJX_HAS_BUY__KEY";
        String Is_GIVE_Y = "1"; //已领
        String Is_GIVE_N = "0"; //未领

        String zjxBxUnit = "ZJX_BxUnit";
        String zjxAboutBxUnit_Key = "ZJX_About_BxUnit_KEY";


        String zjxladderZjx = "ZJX_LADDER";

        String zjxAppCheck = "ZJX_APPCHECK";
        String appCheck_YEW = "1";    //1--需要
        String appCheck_NO = "0";    //0--不需要

        //查询类型
        String Is_ZJX_QUERY_TYPE_YES = "1";
        /**
         * Query type has three values: "1" yes, "0" no and "2" for all.
         */
        String Is_ZJX_QUERY_TYPE_NO = "0";
        String Is_ZJX_QUERY_TYPE_ALL = "2";
        String zjxOrderNoFlag = "ZJX_ORDER_NO_FLAG";    //订单号
        String zjxOrderDetailFlag = "ZJX_ORDER_DETAIL_FLAG";    //订单详情

        //绑定状态
        String ZJX_BDTYPE_INIT="INIT";//初始化
        /**
         * Binding moves among INIT, SUCCESS, FAILED and OVERLIMIT, all uppercase strings.
         */
        String ZJX_BDTYPE_SUCCESS="SUCCESS";//绑定成功
        String ZJX_BDTYPE_FAILED="FAILED";//绑定失败
        String ZJX_BDTYPE_OVERLIMIT="OVERLIMIT";//超越上限,不可绑定

        String zjxDeatilKeyFlag = "ZJX_DETAIL_KEY_FLAG";    //标识key
        String zjxOrder_bxType_Key = "zjxOrder_bxType_Key";
        String zjxOrder_nPrm_Key = "zjxOrder_nPrmKey";



    }

    /**
     * 推送相关
     *
     */
    interface JpushAvariable {
        /**
         * Push type values are case-sensitive strings such as "riskRecord" and "CJT" and must
         * match exactly.
         */
        String BizType_RiskRecord = "riskRecord";
        String Type_CJT               = "CJT"       ;
        String Type_VIPSCORE               = "vipScore"       ;//会员积分

        String Type_SurveyOrder = "surveyOrder";    //勘察订单--状态变更
        /**
         * A "control" push is the one tied to logging out of the app.
         */
        String Type_control = "control"; // 控制App,退出登录

    }


    /**
     * UShare参数
     *
     */
    interface USHARE {

        String isUse = "isUse"; //是否需要--
        /**
         * The use and refresh flags are "1" and "0", like the dynamic code switch below.
         */
        String isUse_Y = "1";
        String isUse_N = "0";

        String isRefresh = "isRefresh"; //是否需要刷新--
        String isRefresh_Y = "1";
        String isRefresh_N = "0";

        String ushareSwitch = "ushareSwitch"; //动态码开关
        String ushareSwitch_open = "1";//打开动态码--需要显示
        String ushareSwitch_close = "0";//关闭动态码--不需要显示

        String acqTypeChoose = "acqTypeChoose"; //卡业务--是否显示UShare通道
        /**
         * Unlike the other pairs here, this choice uses "1" and "2" rather than "1" and "0".
         */
        String acqTypeChoose_ushare = "1";//显示
        String acqTypeChoose_selfchose = "2";//不显示

    }



    interface SENSORS {

        /**
         * Event names are camel-case strings and are matched exactly.
         */
        String SENSORS_EVENTNAME_MERREGIST = "merRegist";
        String SENSORS_EVENTNAME_HTMLMERREGIST = "htmlMerRegist";
        String SENSORS_EVENTNAME_MERINFOADD = "merInfoAdd";
    }


    //advert配置相关
    interface ADVERT {
        String advert_lanacher_flag = "advert_lanacher_flag";   //Tab  加载
        String advert_path = "advert_path";         //本地存储的文件路径
        String advert_url_value = "advert_url_value";   //网页网址url
        String advert_indexNumber = "advert_indexNumber";   //页面编号
        String advert_timeNumber = "advert_timeNumber";     //时间戳
        String advert_showTime = "advert_showTime";     //资源显示时间
        String advert_title = "advert_title";     //顶部标题

        String advert_realNumber = "advert_realNumber";     //有效页面数量
        String advert_effNumber = "advert_effNumber";     //总页面数量

        String secondTtype_value = "secondTtype_value";     //分类型参数

        String type_value = "type_value";           //页面资源对应的类型



        /**
         * type_value is one of the four values "pic", "video", "gif" or "font" declared below.
         */
        String type_value_pic = "pic";      //类型--大图/大动图
        String type_value_video = "video";  //类型--视频
        String type_value_gif = "gif";  //类型--gif
        String type_value_font  = "font";   //类型--文字

        String link_value = "link_value";   //点击对应的链接参数

        String bannerType_advert = "bannerType_advert"; //在Tab顶部显示的位置







    }



    interface WEBBV_VIEW_TAG{
        /**
         * A single key shared by every user of this group.
         */
        String BUNDLE_FLAG = "bundle_flag";
    }

    interface LIVENESS {

        /**
         * The extra key is a dotted string, unlike the short keys used elsewhere in the group.
         */
        String EXTRA_MOTION = "cn.linkface.liveness.motion";
        /**
         * COMPLEXITY is the key, and EASY, NORMAL, HARD and HELL are its four lowercase values.
         */
        String COMPLEXITY = "complexity";
        String EASY = "easy";

        String NORMAL = "normal";
        String HARD = "hard";
        String HELL = "hell";


        String RETURN_VIDEO_SWITCH = "return_video_switch";
        String MUSIC_TIP_SWITCH = "music_tip_switch";

        /**
         * The motion names are uppercase strings, while the output type values below are camel
         * case.
         */
        String NOD = "NOD";
        String YAW = "YAW";
        String BLINK = "BLINK";
        String MOUTH = "MOUTH";

        String SINGLEIMG = "singleImg";
        String MULTIIMG = "multiImg";
        String OUTTYPE = "outType";

        String KEY_DETECT_RESULT = "key_detect_result";
        String KEY_DETECT_VIDEO_RESULT = "key_detect_video_result";

        String KEY_PROTO_BUFFER = "save_proto_buffer";
        String KEY_DETECT_HACK_SCORE = "key_detect_hack_score";

        /**
         * These three values are Chinese message text rather than lookup keys.
         */
        String ERROR_SD_REFUSE = "SD卡权限被拒绝";
        String ERROR_CAMERA_REFUSE = "相机权限未获得";
        String ERROR_STORAGE_REFUSE = "存储权限未获得";

    }

    // 时间戳
    String SensorsLiven_startTime_Key = "SensorsLiven_startTime_Key";
}
