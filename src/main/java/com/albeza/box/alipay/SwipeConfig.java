/*
 * Holds shared constants: integer event codes delivered as the what argument of UINotifyListener
 * callbacks, of which PayMangerUtil's receiver sends the 200-range ones, and model strings. The
 * model strings serve both as names for choosing and configuring a driver and as patterns matched
 * against discovered Bluetooth names. All integer codes are distinct, so a listener can switch on
 * them directly. For several models the Bluetooth pattern differs from the selection name, so
 * discovery matching and driver choice must be kept in step when a model is added.
 */
package com.albeza.box.alipay;

/**
 * 刷卡配置类
 */

public class SwipeConfig {
    // -->业务
    public static final int do_task_sign = 100;//激活公钥
    public static final int do_task_bind_device = 101;//绑定设备
    public static final int bind_device_succ = 102;//绑定设备-成功
    public static final int bind_device_err = 103;//绑定设备-失败
    public static final int connect_ok = 104;//连接成功
    public static final int blue_disconnect = 12;//设备断开连接
    public static final int open_device_ok = 13;//开启设备
    public static final int blue_stop_search = 14;//停止搜索设备
    public static final int no_device = 15;//设备未安装
    public static final int getksn = 6;//获取PinPad key
    public static final int device_sign_fail = 16;//设备主密钥初始化失败
    public static final int device_show_qrcode_success = 17;//设备生成二维码成功
    public static final int device_show_qrcode_fail = 18;//设备生成二维码失败
    public static final int device_update_progress = 19;//设备更新中
    public static final int device_update_ok = 20;//设备更新完成

    // -->蓝牙
    public static final int blue_200 = 200;//发现设备
    /**
     * Also follows blue_206 when the adapter is switched off.
     */
    public static final int blue_203 = 203;//蓝牙状态变化
    public static final int blue_204 = 204;//设备搜索完毕
    public static final int blue_205 = 205;//开始搜索设备
    /**
     * Sent both on an ACL disconnect and when the adapter turns off.
     */
    public static final int blue_206 = 206;//有设备断开连接
    public static final int blue_207 = 207;//有设备连接
    /**
     * Sent only on unplug; plugging a headset in sends no code.
     */
    public static final int audio_208 = 208;//音频线断开连接

    // -->刷卡器
    public static final int loading_start = 0;//加载对话框显示
    public static final int loading_end = 1;//加载对话框结束
    public static final int insertPlug = 2;//刷卡器设备插入
    public static final int pullPlug = 3;//刷卡器设备拔出
    public static final int destroy = 7;//重置
    public static final int swiper_ok = 8;//刷卡成功
    public static final int swiper_ing = 9;//刷卡中
    public static final int device_error = 10;//设备故障

    // -->M188
    public static final String Device_M188_MODEL = "M188";
    /**
     * Device name for tag 3 and a prefix in discovery, where names that also contain -LE are
     * skipped.
     */
    public static final String Device_M188 = "M188";
    public static final String Device_M188_CN = "超级快";
    // -->M198
    public static final String Device_M198 = "M198";
    public static final String Device_M198_CN = "超级快B";

    // -->SPOS
    public static final String Device_SPOS_MODEL = "SPOS";
    public static final String Device_SPOS = "spos";
    public static final String Device_SPOS_CN = "超级刷";

    // -->ME15
    public static final String Device_ME15_MODEL = "ME15";
    /**
     * Passed to the Newland driver for tag 5 and matched anywhere in a discovered name.
     */
    public static final String Device_ME15 = "ME15";
    public static final String Device_ME15_CN = "超级快X";

    // -->TY63250
    public static final String Device_TY63250_MODEL = "TY63250";
    /**
     * Passed to the TY driver for tag 4 and used as a name prefix during discovery.
     */
    public static final String Device_TY63250 = "TY63250";
    public static final String Device_TY63250_CN = "超级快T";

    // -->SPOS2
    public static final String Device_SPOS2_MODEL = "SPOS_2";
    public static final String Device_SPOS2 = "spos2";
    public static final String Device_SPOS2_CN = "超级刷II";

    //M368
    public static final String Device_M368_BLUE = "M368";
    /**
     * Device name for tag 16; discovery matches it anywhere in the name and skips names containing
     * -LE.
     */
    public static final String Device_M368 = "M368";
    public static final String Device_M368_CN = "M368";

    //AF60
    public static final String Device_AF60_BLUE = "AF60";
    public static final String Device_AF60 = "AF60";
    public static final String Device_AF60_CN = "AF60";

    //M7
    public static final String Device_M7_BLUE = "M7";
    /**
     * Tag 22 gives this name to ITRON_M7_PayManager; the equal Bluetooth pattern is tested near
     * the end of discovery, so names that match earlier patterns never reach it.
     */
    public static final String Device_M7 = "M7";
    public static final String Device_M7_CN = "M7";

    //ANFPOS
    public static final String Device_ANFPOS_BLUE = "ANF";
    /**
     * Selection name for tag 19, while discovery accepts any name containing the shorter ANF.
     */
    public static final String Device_ANFPOS = "ANF_01";
    public static final String Device_ANFPOS_CN = "ANF_01";

    /**
     * Discovery reports names containing G30 or AF60 in one branch; G30 is also the device name
     * the ANFPOS driver gets for tag 20.
     */
    public static final String Device_G30_BLUE = "G30";
    public static final String Device_G30 = "G30";
    public static final String Device_G30_CN = "G30";

    //K205
    public static final String Device_K205_BLUE = "K205";
    /**
     * Tag 21 gives this name to the XGDPOS driver and discovery matches it anywhere in a name.
     */
    public static final String Device_K205 = "K205";
    public static final String Device_K205_CN = "K205";

    //联迪设备
    public static final String Device_LIANDI_M35_BLUE = "M35";
    public static final String Device_LIANDI_M35_CN = "M35";
    public static final String Device_LIANDI_M35 = "M35";
    public static final String Device_LIANDI_M35_Firmware = "010201";

    //-->ME30
    public static final String Device_ME30_SIGN = "NEW_LAND_ME30";//签名使用
    public static final String Device_ME30_MODEL = "ME30";
    public static final String Device_ME30 = "ME30";
    public static final String Device_ME30_CN = "巅付蓝牙类1";
    /**
     * The ME30 family is found by these Bluetooth names instead of by ME30 itself: YPOS_8, C-ME30,
     * MiniPOS and ME32 are each tested with contains.
     */
    public static final String Device_ME30_BLUE = "YPOS_8";
    public static final String Device_C_ME30_BLUE = "C-ME30";
    public static final String Device_ME30_MiniPOS_BLUE = "MiniPOS";


    /**
     * ME32 uses the same Newland driver as ME30 and is selected by tag 25.
     */
    public static final String Device_ME32_CN = "ME32";
    public static final String Device_ME32_BLUE = "ME32";
    public static final String Device_ME32 = "ME32";

     //-->TY
    public static final String Device_TY_MODEL = "TY";
    public static final String Device_TY = "TY";
    public static final String Device_TY_CN = "巅付蓝牙类2";
    /**
     * Matched together with TY711 and MP46 in one discovery branch.
     */
    public static final String Device_TY_BLUE = "YPOS_10";

    /**
     * Both YS constants hold the same value, so comparisons cannot tell them apart.
     */
    public static final String Device_TY_YS = "YS";
    public static final String Device_NEWLAND_YS = "YS";

    /**
     * Used only as a prefix test in discovery; no tag selects a driver with it.
     */
    public static final String Device_TY633 = "TY633";
    public static final String Device_M198_BLUE = "M198";
    //P84
    public static final String Device_SAIFU_P8_CN = "P84";
    /**
     * Discovery looks for P8 while tag 17 passes P84 to the SaiFu driver, so a name such as P84-1
     * contains P8 and is reported.
     */
    public static final String Device_SAIFU_P8_BLUE = "P8";
    public static final String Device_SAIFU_P8 = "P84";

    //蓝牙模块机型
    public static final String Device_TY711_BLUE = "TY711";
    public static final String Device_TY_MP46_BLUE = "MP46";

    /**
     * Device name passed to the TY driver for tag 18.
     */
    public static final String Device_TY63256 = "TY63256";

    //P27
    public static final String Device_SAIFU_P27 = "P27";
    /**
     * P27 is both the device name for tag 6 and the discovery pattern.
     */
    public static final String Device_SAIFU_P27_BLUE = "P27";

    /**
     * Tag 23 gives WM31 to the SaiFu driver, and discovery matches it anywhere in a name.
     */
    public static final String Device_SAIFU_WM31 = "WM31";
    public static final String Device_SAIFU_WM31_BLUE = "WM31";
    public static final String Device_SAIFU_WM31_CN = "WM31";

}
