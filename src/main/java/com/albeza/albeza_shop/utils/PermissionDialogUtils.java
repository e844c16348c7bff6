/*
 * Shows a privacy consent dialog. Its message is built with SpanUtils from grey text carrying the
 * app name, two clickable agreement links and a closing sentence. Each link opens WebViewActivity
 * with the agreement address and title in a bundle. The disagree and agree buttons report through
 * IResultCallBack, onFailure and onSucess respectively. Every link and button click is also passed
 * to SensorsDataAutoTrackHelper.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 隐私权限弹窗
 */

public final class PermissionDialogUtils {
    /**
     * Receives the button view that was clicked, so the caller decides what happens after each
     * choice.
     */
    public interface IResultCallBack{
        void onSucess(View view);
        void onFailure(View view);
    }
    /**
     * Does nothing when activity or the callback is null, since both are used inside the click
     * handlers.
     */
    public static void showPrivacyAuthorityDialog(final Activity activity,final IResultCallBack iResultCallBack){
        if(activity == null || iResultCallBack == null) return;
        // The app name is inserted into the opening sentence and twice into the closing one.
        String appName = activity.getResources().getString(R.string.lib_app_name);
        String strTitle = String.format("亲爱的用户，感谢您对%s一直以来的信任！我们依据最新的监管要求更新了", appName);
        // Each appended segment is followed by its own colour and size 13 calls. The two agreement
        // segments also get a ClickableSpan; the first link uses R.color.blue and the second
        // R.color.huise_blue.
        CustomDialog dialog = DialogUtil.getDoubleCustomDialog(activity, R.string.permisstitle,
                new SpanUtils().append(strTitle).setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13,true)
                        .append(activity.getString(R.string.agreement_text)).setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        // Puts the user agreement address and title under the keys "url" and
                        // "title" for WebViewActivity.
                        bundle.putString("url", activity.getString(R.string.useragreement));
                        bundle.putString("title", activity.getString(R.string.useragreementtitle));
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }).setForegroundColor(activity.getResources().getColor(R.color.blue)).setFontSize(13,true)
                        .append("和").setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13,true)
                        .append(activity.getString(R.string.agreement_text2)).setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        // Same as the first link, but with the privacy agreement address and
                        // title.
                        bundle.putString("url", activity.getString(R.string.privacyagreement));
                        bundle.putString("title", activity.getString(R.string.agreement_text_title2));
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }).setForegroundColor(activity.getResources().getColor(R.color.huise_blue)).setFontSize(13,true)
                        .append(String.format("，%s客户端所采集的信息仅用于为您提供优质的服务体验，请您在使用%s前务必仔细阅读。",appName,appName))
                        .setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13,true)
                        .create(),
                R.string.unagree,R.string.agree,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The left button, labelled by R.string.unagree, reports refusal.
                        iResultCallBack.onFailure(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                },  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The right button, labelled by R.string.agree, reports consent.
                        iResultCallBack.onSucess(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        // Showing a dialog for a finishing activity fails with a window error, so the dialog is
        // shown only while the activity is alive and the dialog is not already on screen.
        if(!activity.isFinishing() && !dialog.isShowing()){
            dialog.show();
        }
    }
}
