/*
 * Tests the home screen's two web tabs and the app's deep link under Robolectric. For each tab it
 * reaches the system WebView, reads the URL it loaded and fetches that page over plain HTTP. It
 * then passes the page's links to the web view client's shouldOverrideUrlLoading and checks which
 * screen or intent each link produces. The deep-link tests first resolve the scheme to
 * ActionActivity through the manifest. With the home screen in front, the link either loads a page
 * or just closes the activity. With no screen running, the link is relayed as extras through
 * MainActivity and LoginActivity. fetch, links, systemWebView and drainStarted are helpers shared
 * by the tests.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web tabs of the home screen and the deep link: the VIP tab's signed member page and where
 * its links go, the life tab's page and its links, and ActionActivity opened by a link ?data=N.
 * The X5 web view runs on the system web view underneath (no X5 core here), so its client is the
 * android.webkit one that Robolectric's shadow holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipLifeDeepLinkTest extends HomeScreenTest {

    // ------------------------------------------------------------------ VIP tab

    @Test
    public void vipPageIsSignedForTheBackendAndItsLinksGoToMiniProgramDialerAndWebScreen() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_vip_sys).performClick();
        settle();
        // Opening the VIP tab must log a popUpAlert request with type=2.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("popUp/popUpAlert") && l.contains("type=2")));
        WebView web = systemWebView(home, "vip_fragment");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the business number, a URL-encoded JSON data value and a timestamp,
        // followed by parameters that are not checked here.
        assertTrue(url, url.startsWith("http://vip-test.example/vipScore/th/leaguerinfo?businessNo=B880000000001&data="
                + "%7B%22mobilePhone%22%3A%2213800000000%22%2C%22teamId%22%3A%22200010%22%7D&timestamp="));

        // The backend accepts the URL as loaded with status 200 and serves the member page.
        String page = fetch(url, 200);
        assertTrue(page, page.contains("会员中心") && page.contains("张三便利店"));
        // Changes only the last character: a trailing 0 becomes 1 and anything else becomes 0. For
        // example, ...5 becomes ...0 and ...0 becomes ...1, so the URL always differs from the
        // signed one and must get 403.
        String wrong = url.substring(0, url.length() - 1) + (url.endsWith("0") ? "1" : "0");
        assertTrue(fetch(wrong, 403).contains("签名校验失败"));

        List<String> links = links(url, page);
        // The page has three links, and they are checked in order below.
        assertEquals(links.toString(), 3, links.size());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Emptying the started-activity queue means nextStarted below returns only what these
        // links start.
        drainStarted(home);
        // The toast count before the links, used to show that the first link adds none.
        int toasts = ShadowToast.shownToastCount();

        // ygs001: the mini program's parameters, then the WeChat SDK, which finds no WeChat: nothing opens,
        // the SDK refuses (its own log) and the code shows nothing
        assertTrue(links.get(0), links.get(0).contains("ygs001"));
        client.shouldOverrideUrlLoading(web, links.get(0));
        // The first link makes the app ask the backend for the mini program's parameters.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("mini/getMiniParam") && l.contains("miniType=hjjMini")));
        settle();
        // The SDK's own log line is the only trace of the refused request.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app")));
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals("no message: the code shows none", toasts, ShadowToast.shownToastCount());

        assertTrue(links.get(1), links.get(1).startsWith("tel:"));
        client.shouldOverrideUrlLoading(web, links.get(1));
        // A tel: link becomes a dial intent with the same URI.
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // A web link opens WebViewSuperActivity with the link and the page's title.
        client.shouldOverrideUrlLoading(web, links.get(2));
        Intent superWeb = nextStarted(home);
        assertEquals(WebViewSuperActivity.class.getName(), superWeb.getComponent().getClassName());
        assertEquals(links.get(2), superWeb.getStringExtra("url"));
        assertEquals("会员中心", superWeb.getStringExtra("title"));
    }

    // ------------------------------------------------------------------ life tab

    @Test
    public void lifeTabLoadsTheMenuLinkAndItsLinksOpenTheWebScreen() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_life).performClick();
        settle();
        WebView web = systemWebView(home, "life_fragment");
        String url = shadowOf(web).getLastLoadedUrl();
        // The life tab loads a page from the backend on the loopback address.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/pages/life.html"));
        // fetch asserts status 200, so the page must exist on the backend.
        fetch(url, 200);

        drainStarted(home);
        // A page beside life.html is used as a link taken from it.
        String link = url.replace("life.html", "life-recharge.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent next = nextStarted(home);
        // Links from the life tab open WebViewBVActivity with the URL, unlike the VIP tab's links,
        // which open WebViewSuperActivity.
        assertEquals(WebViewBVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ deep link

    @Test
    public void deepLinkWithHomeInFrontOpensThePageForType1AndLeavesHomeForOtherTypes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("albezashop://action?data=101"));
        // Resolving through the package manager checks the manifest's intent filter rather than
        // the activity's code.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals("the manifest's filter takes the link", ActionActivity.class.getName(), found.activityInfo.name);

        HomeActivity home = logInToHome("13800000000");
        // Home must count as in front before the links arrive.
        assertTrue(HomeActivity.isForeground);
        ActionActivity page = Robolectric.buildActivity(ActionActivity.class, link).setup().get();
        // The web view's last loaded URL appears only after the app has asked for the real URL.
        waitFor(() -> shadowOf(page.originalWebView).getLastLoadedUrl() != null);
        settle();
        // The link's data value is passed on to getRealUrl, whose answer decides the page loaded.
        assertTrue(log.stream().anyMatch(l -> l.contains("popUp/getRealUrl") && l.contains("data=101")));
        assertTrue(shadowOf(page.originalWebView).getLastLoadedUrl().endsWith("/pages/spring-activity.html"));
        assertFalse(page.isFinishing());

        ActionActivity other = Robolectric.buildActivity(ActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("albezashop://action?data=102"))).setup().get();
        // With data=102 the activity finishes without loading a page or starting anything.
        waitFor(other::isFinishing);
        assertNull("a link just closes, back to the home in front", shadowOf(other).getNextStartedActivity());
        assertNull(shadowOf(other.originalWebView).getLastLoadedUrl());
        assertFalse(home.isFinishing());
    }

    @Test
    public void deepLinkWithTheAppClosedIsRelayedThroughStartAndLoginThenLoadsItsPage() {
        ExitUtils.getInstance().finishAll(); // no screen of the app runs
        // These preferences are set before MainActivity runs; with them, the test expects the
        // start screen to start LoginActivity within 800 ms of looper time.
        PreferenceUtils.saveParam("is_use", "2.1.0");
        PreferenceUtils.saveParam("MAIN_PRIVACY_HAS_SHOW", true);
        PreferenceUtils.saveParam("MAIN_HAS_REQUEST", true);
        ActionActivity link = Robolectric.buildActivity(ActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("albezashop://action?data=101"))).setup().get();
        // With nothing running, ActionActivity finishes at once and starts MainActivity, carrying
        // the link along.
        assertTrue(link.isFinishing());
        Intent start = shadowOf(link).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("SCHEME_ACTIONACTIVITY", login.getStringExtra("tag"));
        // The tag and the link's number travel to the login as extras.
        assertEquals("101", login.getStringExtra("text"));

        // the login passes the tag on to ActionActivity (LoginTest); there the number loads its page
        logInToHome("13800000000");
        // Copying all of the login's extras into a plain intent reproduces what the login passes
        // on.
        ActionActivity page = Robolectric.buildActivity(ActionActivity.class, new Intent().putExtras(login.getExtras())).setup().get();
        waitFor(() -> shadowOf(page.originalWebView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page.originalWebView).getLastLoadedUrl().endsWith("/pages/spring-activity.html"));
    }

    // ------------------------------------------------------------------ helpers

    /** The android.webkit view under the X5 web view of the home's fragment with this tag. */
    private static WebView systemWebView(HomeActivity home, String tag) {
        // The tab must already have been shown for its fragment to be found; X5WebView's getView
        // returns the system web view underneath.
        X5WebView x5 = home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.x5webView);
        return (WebView) x5.getView();
    }

    private void drainStarted(HomeActivity home) {
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home started before
        }
    }

    /** The page at this address as the network gives it (the *.example hosts reach the backend through the proxy). */
    private static String fetch(String url, int status) throws Exception {
        // openConnection without a Proxy argument uses the JVM's proxy selection, which the
        // *.example hosts need.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, status, c.getResponseCode());
        // HttpURLConnection throws from getInputStream for status 400 and above, so error pages
        // are read from getErrorStream.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The page's links, resolved against its address as the web view does. */
    private static List<String> links(String base, String page) {
        List<String> out = new ArrayList<>();
        // Matches only double-quoted href values.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            // Relative links resolve against the page's URL, so "../a.html" on .../pages/life.html
            // gives .../a.html, while absolute ones such as tel: come back unchanged.
            out.add(URI.create(base).resolve(m.group(1)).toString());
        }
        return out;
    }
}
