/*
 * Opens the app's web screens from their real entry points and drives them through the inherited
 * browser helper. serve runs pending page loads and returns the lines they logged, link acts as a
 * tap on a URL, and js calls a method the page's script can reach. Each test checks how a screen
 * routes URLs: some load in the view, some are handed to another app or screen as an intent read
 * with outside, and some finish the screen. The checks cover the progress dialog, the toolbar
 * title and its cutting to eight characters, the Referer header, the apk download through the file
 * provider, and the call-permission flow for tel links.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.WebScreenTest;
import com.albeza.shop_library.utils.ABFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The app's web screens (WebViewActivity, WebViewBVActivity, WebX5ViewAct) opened as the app opens
 * them, with the pages served by the backend stand-in and the runner's browser part doing what a
 * device's browser engine does (the load, the page's callbacks, a tap on a link, the page's script).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest extends WebScreenTest {
    /**
     * Several tests use this link; the download server answers it with the body "package
     * loan.apk".
     */
    private static final String APK = "http://download.payportal.example/files/loan.apk";
    /**
     * Reads the shared toolbar title each web screen shows.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.lib_tb_title)).getText().toString();
    }

    private Intent outside(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only intents
        // started since the last one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void privacyPolicyLoadsFromTheStandInAndItsProgressEnds() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_my).performClick();
        settle();
        tap(home, "更多");
        MoreActivity more = open(MoreActivity.class, nextStarted(home));
        tap(more, "隐私政策");
        WebViewActivity web = open(WebViewActivity.class, nextStarted(more));
        // Taken right after opening and before serve, while the page is still loading.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the page's progress shows while it loads", progress.isShowing());

        // serve performs the load, and the progress dialog is expected to close with it.
        List<String> lines = serve(web);
        String url = PAGES + "wallet-agreement/privacy-policy.html";
        assertEquals(url, shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(lines.toString(), lines.contains("[web] page 200 \"隐私政策\""));
        // The request log line ends with a space after the path.
        assertTrue(log.toString(), log.contains("GET www.payportal.example/wallet-agreement/privacy-policy.html "));
        assertFalse("the progress ends with the page", progress.isShowing());
        assertEquals("隐私政策", title(web));
    }

    @Test
    public void webViewActivityFollowsItsUrlRules() throws Exception {
        // openPrivacyPolicy reaches the same screen as the first test.
        WebViewActivity web = openPrivacyPolicy();
        WebView view = webView(web.getWindow().getDecorView());

        // an ordinary link loads in the page's view
        assertTrue(browser.link(roots(web), PAGES + "h5/links"));
        assertTrue(serve(web).contains("[web] page 200 \"网页链接\""));
        assertEquals(PAGES + "h5/links", shadowOf(view).getLastLoadedUrl());

        // .apk: to the phone's browser
        browser.link(roots(web), APK);
        // An apk link goes out as a chooser that wraps a VIEW intent for the link.
        Intent chooser = outside(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent apk = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(APK, apk.getDataString());

        // albezaWxFenXiang?<base64 JSON>: the share screen with the decoded fields
        String json = "{\"shareType\":\"2\",\"imageUrl\":\"" + PAGES + "files/share.png\",\"shareUrl\":\"" + PAGES
                + "activity/invite.html\",\"shareTitle\":\"邀请有礼\",\"shareDesc\":\"邀请商户得奖励\"}";
        // The share data is JSON encoded as Base64 after the marker; the screen decodes it into
        // separate extras, and shareType "2" becomes sharewx 1.
        browser.link(roots(web), PAGES + "albezaWxFenXiang?" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        Intent share = outside(web);
        assertEquals(WXShareAct.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("sharewx", -1));
        assertEquals("邀请有礼", share.getStringExtra("shareTitle"));
        assertEquals("邀请商户得奖励", share.getStringExtra("shareDesc"));
        assertEquals(PAGES + "files/share.png", share.getStringExtra("imageUrl"));
        assertEquals(PAGES + "activity/invite.html", share.getStringExtra("shareUrl"));

        // weixin://: the app that handles it, outside
        browser.link(roots(web), "weixin://dl/business/?t=abc");
        Intent weixin = outside(web);
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://dl/business/?t=abc", weixin.getDataString());
        // The category marks the intent as one a browser may open.
        assertTrue(weixin.hasCategory(Intent.CATEGORY_BROWSABLE));

        // &client=client: the WeChat collection screen with the page's name and amount
        browser.link(roots(web), "https://pay.payportal.example/h5/pay?no=1&client=client&payName=%E5%BE%AE%E4%BF%A1&amount=12.00");
        Intent debit = outside(web);
        assertEquals(WechatDebitActivity.class.getName(), debit.getComponent().getClassName());
        // The link is cut at &client=client, so
        // "…pay?no=1&client=client&payName=%E5%BE%AE%E4%BF%A1&amount=12.00" becomes "…pay?no=1",
        // and the name (percent-decoded) and amount travel as extras.
        assertEquals("https://pay.payportal.example/h5/pay?no=1", debit.getStringExtra("qrcodeurl"));
        assertEquals("微信", debit.getStringExtra("payName"));
        assertEquals("12.00", debit.getStringExtra("amount"));

        // &consumeType=payment: the scan-to-pay screen with the link
        String scan = "https://pay.payportal.example/h5/scan?no=2&consumeType=payment";
        browser.link(roots(web), scan);
        Intent capture = outside(web);
        assertEquals(CaptureWechatAliPayActivity.class.getName(), capture.getComponent().getClassName());
        // A payment link is passed on whole, query included.
        assertEquals(scan, capture.getStringExtra("qrcodeurl"));

        // closePayment: back to the home screen, this one closes
        browser.link(roots(web), PAGES + "h5/closePayment");
        Intent back = outside(web);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP returns to the existing home screen instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(web.isFinishing());
    }

    @Test
    public void telLinkAsksToDialTheNumberAndDialsIt() throws Exception {
        WebViewActivity web = openPrivacyPolicy();
        browser.link(roots(web), "tel:4008000000");
        // Without CALL_PHONE the screen shows a toast and sends the user to the app's settings
        // page.
        assertEquals("请先设置拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", outside(web).getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        browser.link(roots(web), "tel:4008000000");
        // After the grant, idling the main looper lets the confirm dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findByText(dialog, "客服电话:4008000000\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？"));
        tapInDialog("确认");
        Intent dial = outside(web);
        // ACTION_DIAL only fills in the number, so it runs without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
    }

    @Test
    public void pageScriptDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // with the phone's shared storage mounted the apk goes to <SD>/albeza/, a folder nothing made
        WebViewActivity.cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza", "xmsd.apk");
        WebViewActivity web = openPrivacyPolicy();
        browser.js(roots(web), "downloadAndroidApk", APK);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否下载小蜜速贷"));
        tapInDialog("马上下载");
        // The download runs off the main thread, so it waits for the install intent.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);

        Intent install = outside(web);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the file handed through the app's file provider, which lets the installer read it
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading through the content resolver shows the provider URI resolves to the downloaded
        // file.
        try (java.io.InputStream in = web.getContentResolver().openInputStream(install.getData())) {
            assertEquals("package loan.apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The same bytes sit in cacheFile on disk.
        assertEquals("package loan.apk", new String(Files.readAllBytes(WebViewActivity.cacheFile.toPath()), StandardCharsets.UTF_8));
        assertTrue(log.toString(), log.contains("GET download.payportal.example/files/loan.apk "));
    }

    @Test
    public void shopBannerOpensItsPageWithTheRefererInTheX5View() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.iv_sale_adv).performClick();
        Intent intent = nextStarted(home);
        String url = intent.getStringExtra("url");
        // The banner's URL points under the activity pages.
        assertTrue(url, url.startsWith(PAGES + "activity/"));
        WebViewBVActivity page = open(WebViewBVActivity.class, intent);

        List<String> lines = serve(page);
        // The first load goes through the X5 view, and the Referer header equals the URL itself.
        assertTrue(lines.toString(), lines.get(0).equals("[web] load " + url + " headers={Referer=" + url + "} (X5 X5WebView)"));
        WebView view = webView(page.getWindow().getDecorView());
        // Here the X5 view hosts a system WebView, which is what the shadow assertions read.
        assertTrue("X5 renders through a system web view here", view.getParent() instanceof com.tencent.smtt.sdk.WebView);
        assertEquals(Collections.singletonMap("Referer", url), shadowOf(view).getLastAdditionalHttpHeaders());
        assertEquals(intent.getStringExtra("title"), title(page));

        // a page link loads in the view; a non-web link is left alone
        browser.link(roots(page), PAGES + "activity/device.html");
        assertTrue(serve(page).contains("[web] page 200 \"device\""));
        browser.link(roots(page), "tel:4008000000");
        // A tel link loads nothing in this screen: serve returns no lines and the last loaded URL
        // stays on the device page.
        assertTrue(serve(page).isEmpty());
        assertEquals(PAGES + "activity/device.html", shadowOf(view).getLastLoadedUrl());

        page.findViewById(R.id.tv_right).performClick();
        assertTrue(page.isFinishing());
        // The close button finishes the screen without starting another.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void launchAdvertPageClosesToTheLogin() throws Exception {
        // the launch ad the first start saved (seed ad 179, link "launch"); a tap on it opens its page
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "advert.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.albeza.shop_library.utils.PreferenceUtils.saveParam("advert_path", png.getAbsolutePath());
        // The link points at the local server's port, so the tap's page is served in the test.
        com.albeza.shop_library.utils.PreferenceUtils.saveParam("advert_link", "http://127.0.0.1:" + server.port() + "/ad/click?id=launch");
        Activity advert = Robolectric.buildActivity(com.albeza.albeza_shop.activity.advert.AdvertActivity.class).setup().get();
        advert.findViewById(R.id.screen_iv_advert).performClick();
        Intent intent = nextStarted(advert);
        // The key_flag extra marks the page as the launch ad, which makes closing it lead to the
        // login screen.
        assertEquals("advert_lanacher_flag", intent.getStringExtra("key_flag"));
        WebViewBVActivity page = open(WebViewBVActivity.class, intent);
        assertTrue(serve(page).contains("[web] page 200 \"spring\""));
        page.findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), outside(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void serviceCentreCutsLongTitlesAndSendsApkLinksToTheBrowser() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        tap(home, "客服中心");
        WebX5ViewAct page = open(WebX5ViewAct.class, nextStarted(home));
        List<String> lines = serve(page);
        // The first load targets the service page with the merchant number and sends a Referer
        // header.
        assertTrue(lines.toString(), lines.get(0).contains("/core2/kfcenter/index.html#/?merchantNo=") && lines.get(0).contains("headers={Referer="));
        assertEquals("客户服务中心", title(page));

        browser.link(roots(page), PAGES + "h5/guide");
        assertTrue(serve(page).contains("[web] page 200 \"收款码使用说明与常见问题解答\""));
        // Page titles longer than eight characters keep the first eight plus "...": the
        // fourteen-character title becomes "收款码使用说明与...".
        assertEquals("收款码使用说明与...", title(page));

        browser.link(roots(page), APK);
        // Unwraps the chooser the apk link starts, as in WebViewActivity.
        Intent apk = outside(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(APK, apk.getDataString());

        // the bundle's title is cut the same way; 8 characters stay whole
        Intent bank = new Intent(RuntimeEnvironment.getApplication(), WebX5ViewAct.class)
                .putExtra("url", PAGES + "h5/banks").putExtra("title", "支持银行与限额表");
        assertEquals("支持银行与限额表", title(open(WebX5ViewAct.class, bank)));
        Intent longer = new Intent(RuntimeEnvironment.getApplication(), WebX5ViewAct.class)
                .putExtra("url", PAGES + "h5/banks").putExtra("title", "支持银行与限额表说明");
        // The ten-character title keeps its first eight characters, followed by "...".
        assertEquals("支持银行与限额表...", title(open(WebX5ViewAct.class, longer)));
    }
}
