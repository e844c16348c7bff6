/*
 * Defines both sides of the VIP charge screen. The Presenter sends each request with the calling
 * activity and a parameter map. The View has one matching success callback per request, plus hooks
 * for messages and the progress dialog.
 */
package com.albeza.albeza_shop.activity.vipcharge;

import android.app.Activity;

import com.albeza.albeza_shop.model.BillNoApiRsBean;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.VIPChargeCreateOrderRsBean;
import com.albeza.albeza_shop.model.VIPListRsBean;
import com.albeza.albeza_shop.model.VipChargeQueryOrderRsBean;
import com.albeza.albeza_shop.model.VipChargeSubNetPayRsBean;
import com.albeza.albeza_shop.model.VipChargeUserSubInfoRsBean;

import java.util.List;
import java.util.Map;

/**
 * VIP 畅享充值页面与其 Presenter 之间的约定。
 */
public interface VipChargeContract {

    /**
     * These are callbacks into the screen. Each Success method receives the parsed response bean,
     * except commitVipSubSuccess, which receives nothing. showBVMsg shows text, and
     * showBVProgressDialog and dismissBVProgressDialog open and close the progress dialog.
     */
    interface View {
        void getActivityVipListSuccess(List<VIPListRsBean.BodyBean> mSuccessDatas);

        void getUserSubscribeInfoSuccess(VipChargeUserSubInfoRsBean mVipChargeUserSubInfoRsBean);

        void commitVipSubSuccess();

        void createOderByCardSuccess(VIPChargeCreateOrderRsBean.BodyBean mBodyBean);

        void billNoApiSuccess(BillNoApiRsBean.BodyBean mBodyBean);

        void queryOrderSuccess(VipChargeQueryOrderRsBean mVipChargeQueryOrderRsBean);

        void createOdeByAliPaySuccess(VipChargeSubNetPayRsBean mVipChargeSubNetPayRsBean);

        void createOdeByWxPaySuccess(VipChargeSubNetPayRsBean mVipChargeSubNetPayRsBean);

        void getGatherCodeApiSuccess(GatherCodeInfo gatherCodeInfo);

        void showBVMsg(String msg);

        void showBVProgressDialog();

        void dismissBVProgressDialog();
    }

    /**
     * Every request method takes the activity and a map of request parameters and returns void.
     * Results must therefore reach the screen through the View callbacks.
     */
    interface Presenter {
        void getActivityVipList(Activity mActivity, Map<String, String> params);

        void getUserSubscribeInfo(Activity mActivity, Map<String, String> params);

        void createOderByCard(Activity mActivity, Map<String, String> params);

        void billNoApi(Activity mActivity, Map<String, String> params);

        void queryOrder(Activity mActivity, Map<String, String> params);

        void createOdeByAliPay(Activity mActivity, Map<String, String> params);

        void createOdeByWxPay(Activity mActivity, Map<String, String> params);

        void getGatherCodeApi(Activity mActivity, Map<String, String> params);

        void commitVipSub(Activity mActivity, Map<String, String> params);
    }
}
