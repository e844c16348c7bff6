/*
 * Turns the stored menu configuration and the user's payment permissions into two ordered lists
 * for the shop page. Codes that the config marks as shown pick entries from two fixed tables,
 * whose order decides the display order. Transaction entries also need a permission other than
 * "0". getAppVipActivity only refreshes the stored configuration and then tells the page.
 */
package com.albeza.albeza_shop.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.albeza.albeza_shop.model.HomeMenuBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺页菜单：由菜单配置（HomeMenuBean，function_code + is_show）和收款权限
 * （UserData 的 pos/superPos/qr/fast，"0" 为无权限）得出交易菜单和功能菜单。
 */
public class ShopFragmentPresenter {

    /** 交易菜单：nameCode、名称、收款权限（对应 UserData 的字段） */
    private static final String[][] TRANSACTION_MENUS = {
            {"mer_gather", "刷卡收款", "pos"},
            {"vip_gather", "超级刷卡", "superPos"},
            {"mer_gather2", "普通刷卡", "pos"},
            {"fast_gather", "快捷收款", "fast"},
            {"scan_gather", "扫码收款", "qr"},
    };

    /** 功能菜单：nameCode、名称 */
    private static final String[][] ACTIVITY_MENUS = {
            {"buy_allowance", "超级积分"},
            {"buy_encouragement", "超级返"},
            {"overflow_money", "满溢金"},
            {"profit_bag", "分润钱包"},
            {"vip_enjoyment", "VIP畅享"},
            {"vip_score_activity_btn", "会员积分"},
            {"join_alliance", "加盟联盟"},
            {"bind_terminal", "绑定机具"},
            {"order_sheet", "拆单转账"},
            {"recovery_data", "终端恢复"},
            {"luck_draw", "抽奖"},
            {"super_card_mng", "超级卡管理"},
            {"anniversary_menu", "周年庆"},
    };

    /**
     * The code of an extra entry that is not in ACTIVITY_MENUS and is placed ahead of the table
     * entries when happySend is "1".
     */
    private static final String HAPPY_SEND = "happy_send";

    private final ShopFragmentContract.View mView;

    public ShopFragmentPresenter(ShopFragmentContract.View view) {
        mView = view;
    }

    /**
     * 按菜单配置设置菜单。bodyBean 为 null（无配置）时只有交易菜单；
     * 欢乐送在 UserData.happySend 为 "1" 时加在功能菜单最前。
     */
    public void toSetMenuData(Activity mActivity, HomeMenuBean.BodyBean bodyBean) {
        // With no Activity, the method returns without calling the view, so the page gets no menu
        // lists at all.
        if (mActivity == null) {
            return;
        }
        // Collects codes whose is_show is exactly "1". "0", null or any other text hides the
        // entry, and null entries are skipped.
        List<String> shownCodes = new ArrayList<>();
        if (bodyBean != null && bodyBean.getActivity() != null) {
            for (HomeMenuBean.BodyBean.ActivityBean activity : bodyBean.getActivity()) {
                if (activity != null && "1".equals(activity.getIs_show())) {
                    shownCodes.add(activity.getFunction_code());
                }
            }
        }
        // Read once and used for every permission check and for the happySend flag below.
        UserData userData = UserData.getUserDataInSP();

        List<ShopInfo> transactionMenus = new ArrayList<>();
        for (String[] menu : TRANSACTION_MENUS) {
            // A null bodyBean means no config, so every transaction entry passes this test. A
            // non-null bodyBean whose activity list is null, or that lacks the code, hides the
            // entry even when the user has the permission.
            boolean configured = bodyBean == null || shownCodes.contains(menu[0]);
            // Only "0" blocks; null or any other value shows the entry. For example, with no
            // config, pos "1", superPos "0", fast null and qr "0", the result is 刷卡收款, 普通刷卡 and
            // 快捷收款, in table order.
            if (configured && !"0".equals(permission(userData, menu[2]))) {
                transactionMenus.add(newMenu(menu[0], menu[1], android.R.drawable.ic_menu_add));
            }
        }

        List<ShopInfo> activitiesMenus = new ArrayList<>();
        // Added first and flagged with a red point, independent of the config.
        if ("1".equals(userData.getHappySend())) {
            ShopInfo happySend = newMenu(HAPPY_SEND, "欢乐送", android.R.drawable.ic_menu_send);
            happySend.setShowRedPoint(true);
            activitiesMenus.add(happySend);
        }
        // Walks the fixed table, not the config, so entries come in table order, a code listed
        // twice in the config still yields one entry, and unknown codes are ignored. With no
        // config, only 欢乐送 can appear in this list.
        for (String[] menu : ACTIVITY_MENUS) {
            if (shownCodes.contains(menu[0])) {
                activitiesMenus.add(newMenu(menu[0], menu[1], android.R.drawable.ic_menu_info_details));
            }
        }
        mView.getMenuSuccess(transactionMenus, activitiesMenus);
    }

    /**
     * 刷新菜单配置后通知页面（失败时页面用原有配置）
     */
    public void getAppVipActivity() {
        // Response and errMsg are ignored, so the page is told in every case. The stored menuInfo
        // is then either the new reply or the earlier one.
        MenuConfigLoader.load(new MenuConfigLoader.Listener() {
            @Override
            public void onLoaded(String response, String errMsg) {
                mView.getAppVipActivity();
            }
        });
    }

    /**
     * Maps a table's permission name to a UserData getter. Any name other than pos, superPos and
     * fast falls to getQr, which is where "qr" lands.
     */
    private static String permission(UserData userData, String name) {
        switch (name) {
            case "pos":
                return userData.getPos();
            case "superPos":
                return userData.getSuperPos();
            case "fast":
                return userData.getFast();
            default:
                return userData.getQr();
        }
    }

    /**
     * Builds an entry with the given label and framework icon and tags it with its code.
     */
    private static ShopInfo newMenu(String nameCode, String name, int img) {
        ShopInfo shopInfo = new ShopInfo(name, img);
        shopInfo.setNameCode(nameCode);
        return shopInfo;
    }
}
