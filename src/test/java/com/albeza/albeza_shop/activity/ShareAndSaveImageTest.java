/*
 * Follows web page links in WebViewActivity that start sharing or saving a picture. openPage opens
 * the privacy page and follows a link to a test page. A share link carries a base64 JSON
 * description, and the WXShareAct intent it starts is opened and tapped. No client app is
 * installed, so each share fails, and what the share SDK was asked is read from its ShareAction
 * log. The save path checks the permissions, the storage state, the written file and the
 * media-scan broadcast.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.WebScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Sharing from a web page (WXShareAct: the page's albezaWxFenXiang? link, the goods page's cjtShare? /
 * cjtshare/ links; the phone has no WeChat, so the share SDK ends in its error and the request it was
 * given is read from its log) and keeping a web page's picture (a long press on it in WebViewActivity:
 * the permissions, 保存到相册, the picture fetched from the stand-in and written to WebViewImageLongSave/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndSaveImageTest extends WebScreenTest {
    /**
     * The picture address the long-press tests press on; its fetch is checked in the request log.
     */
    private static final String POSTER = "http://www.payportal.example/files/poster.png";
    /** 我的 → 更多 → 隐私政策, then a link of that page to PAGE, loaded in the screen's web view. */
    private WebViewActivity openPage(String page) {
        // Starts from the privacy policy page and then follows a link on it. The assertion's
        // message is the served log, so a missing request shows what was loaded.
        WebViewActivity web = openPrivacyPolicy();
        browser.link(roots(web), PAGES + page);
        assertTrue(serve(web).toString(), log.contains("GET www.payportal.example/" + page + " "));
        return web;
    }

    /** What the share SDK was asked to share, as it logs it. */
    private static List<String> shares() {
        // Each message logged under the ShareAction tag, one per share attempt, in order.
        return ShadowLog.getLogsForTag("ShareAction").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String shareLink(String shareType, String imageUrl) {
        // The JSON is built by plain concatenation, so the values must hold no quotes. It is
        // base64-encoded from UTF-8 after albezaWxFenXiang?, with no further URL encoding.
        String json = "{\"shareType\":\"" + shareType + "\",\"imageUrl\":\"" + imageUrl + "\",\"shareUrl\":\"" + PAGES
                + "activity/invite.html\",\"shareTitle\":\"邀请有礼\",\"shareDesc\":\"邀请商户得奖励\"}";
        return PAGES + "albezaWxFenXiang?" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void shareLinkOpensThePanelAndWeChatShareCarriesThePagesTitleTextLinkAndPicture() {
        WebViewActivity web = openPage("h5/share");
        // shareType 2 with a picture the server serves: the link starts the share panel.
        assertTrue(browser.link(roots(web), shareLink("2", "http://www.payportal.example/files/share.png")));
        WXShareAct panel = open(WXShareAct.class, nextStarted(web));

        tap(panel, "微信好友");
        // With no client app, the share fails with this toast after the picture has been fetched.
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log.toString(), log.contains("GET www.payportal.example/files/share.png "));
        // The logged request holds the page's title, text and share address, and the fetched
        // picture at 360 by 640.
        assertEquals(Collections.singletonList("share to WEIXIN from WXShareAct: title=邀请有礼 text=邀请商户得奖励"
                + " url=https://www.payportal.example/activity/invite.html media=bitmap 360x640"
                + " -> not shared, WeChat is not installed"), shares());
        assertFalse("the panel stays for another try", panel.isFinishing());

        tap(panel, "朋友圈");
        waitFor(() -> shares().size() == 2);
        assertTrue(shares().get(1), shares().get(1).startsWith("share to WEIXIN_CIRCLE from WXShareAct: title=邀请有礼"));

        tap(panel, "QQ好友");
        // This option is refused with a toast and no share is attempted, so the count stays at
        // two.
        assertEquals("暂不支持该分享方式", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shares().size());
        tap(panel, "取消");
        // Cancel closes the panel.
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharePictureThatCannotBeFetchedFallsBackAndPictureOnlySharesHaveNoText() {
        WebViewActivity web = openPage("h5/share");
        // shareType 1: the picture only; an https picture the stand-in does not serve: the app's icon
        browser.link(roots(web), shareLink("1", PAGES + "files/share.png"));
        Intent intent = nextStarted(web);
        // The panel is told sharewx 0 for this link, as it is for the goods save link below.
        assertEquals(0, intent.getIntExtra("sharewx", -1));
        WXShareAct panel = open(WXShareAct.class, intent);
        tap(panel, "微信好友");
        waitFor(() -> shares().size() == 1);
        // the fallback, android.R.drawable.sym_def_app_icon, is an XML (adaptive) icon here, which
        // BitmapFactory does not decode: the share goes with no picture
        assertNull(BitmapFactory.decodeResource(panel.getResources(), android.R.drawable.sym_def_app_icon));
        // A picture-only share carries no title, text or url.
        assertEquals("share to WEIXIN from WXShareAct: title=null text=null url=null media=no image"
                + " -> not shared, WeChat is not installed", shares().get(0));

        // another shareType: nothing opens
        browser.link(roots(web), shareLink("3", PAGES + "files/share.png"));
        settle();
        // Share type 3 starts no panel.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void goodsSaveImageLinkSharesTheKeptGoodsPagesPicture() {
        WebViewActivity web = openPage("h5/share");
        String save = "http://www.payportal.example/h5/cjtshare/save";
        // no goods page seen yet: nothing to share
        assertTrue(browser.link(roots(web), save));
        // The save link needs a goods page seen before, and with none the app only shows this
        // toast.
        assertEquals("请升级APP或截图屏分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        String goods = "http://www.payportal.example/h5/cjtShare?goodsId=8";
        assertTrue(browser.link(roots(web), goods));
        assertTrue(serve(web).contains("[web] page 200 \"商品详情\""));
        assertTrue(browser.link(roots(web), save));
        Intent intent = nextStarted(web);
        assertEquals(0, intent.getIntExtra("sharewx", -1));
        // The share picture is the last goods page address with operType=saveImage appended.
        assertEquals(goods + "&operType=saveImage", intent.getStringExtra("imageUrl"));

        WXShareAct panel = open(WXShareAct.class, intent);
        tap(panel, "朋友圈");
        waitFor(() -> shares().size() == 1);
        // The panel fetches that address and shares the 360 by 640 result with no text.
        assertTrue(log.toString(), log.contains("GET www.payportal.example/h5/cjtShare goodsId=8&operType=saveImage"));
        assertEquals("share to WEIXIN_CIRCLE from WXShareAct: title=null text=null url=null media=bitmap 360x640"
                + " -> not shared, WeChat is not installed", shares().get(0));
    }

    @Test
    public void longPressOnAPictureAsksThePermissionsAndSavesItToTheAlbum() throws Exception {
        WebViewActivity web = openPage("h5/poster");

        // the permissions refused: the way to the settings
        assertTrue(browser.longPress(roots(web), POSTER));
        tapInDialog("确定");
        // The requested permissions are storage read, storage write and camera, in that order.
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA),
                java.util.Arrays.asList(request.requestedPermissions));
        // Every permission answered as denied leads to the dialog that points to the settings.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(web).getNextStartedActivity(); // the system's permission request
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机或存储权限已被拒绝，请到设置中开启"));
        tapInDialog("去设置");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(web).getNextStartedActivity().getAction());

        // granted: 保存到相册; with no storage the app says so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(browser.longPress(roots(web), POSTER));
        tapInDialog("确定");
        request = shadowOf(web).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // answered as granted.
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        tapInDialog("保存到相册");
        waitFor(() -> "SD卡不存在或者不可读写".equals(ShadowToast.getTextOfLatestToast()));
        // The picture is fetched even though the storage is missing, as the request log shows.
        assertTrue(log.toString(), log.contains("GET www.payportal.example/files/poster.png "));

        // the storage mounted: the sheet shows at once and the picture is written
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(browser.longPress(roots(web), POSTER));
        tapInDialog("保存到相册");
        // Saved pictures go under the external storage root in WebViewImageLongSave, and the toast
        // names its canonical path.
        File dir = new File(Environment.getExternalStorageDirectory(), "WebViewImageLongSave");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已成功保存到"));
        assertEquals("图片已成功保存到" + dir.getCanonicalPath(), ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // One file, named by digits only with .jpg, holding the 360 by 640 picture.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(360, picture.getWidth());
        assertEquals(640, picture.getHeight());
        // The first media-scanner broadcast must name the saved file, so the gallery picks it up.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull("the gallery is told", scan);
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void longPressElsewhereThanOnAPictureIsLeftToTheView() {
        WebViewActivity web = openPage("h5/poster");
        WebView view = webView(web.getWindow().getDecorView());
        // A hit on a link, not an image: the listener returns false so the view keeps its default
        // handling, and no dialog opens.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, PAGES + "h5/guide"));
        assertFalse(shadowOf(view).getOnLongClickListener().onLongClick(view));
        assertTrue("no dialog", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
