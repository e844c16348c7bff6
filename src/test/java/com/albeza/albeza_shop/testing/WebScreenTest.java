/*
 * Logs in, walks to web screens and hands the loads their web views were asked for to AppRun's
 * browser part, tied to the port of the backend each test starts. Only the activity's own window
 * is searched for web views.
 */
package com.albeza.albeza_shop.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;

import org.junit.Before;

import java.util.Collections;
import java.util.List;

/** Tests of the app's web screens: the runner's browser part against the stand-in's pages. */
public abstract class WebScreenTest extends HomeScreenTest {
    protected static final String PAGES = "https://www.payportal.example/";
    protected AppRun.Browser browser;

    @Before
    public void browser() {
        browser = new AppRun.Browser(server.port());
        AppRun.installBrowser();
    }

    /**
     * Unlike Screens.rootViews, this gives just the activity's decor view, so web views in dialogs
     * or popups are not served.
     */
    protected static List<View> roots(Activity a) {
        return Collections.singletonList(a.getWindow().getDecorView());
    }

    /** The pages the screen's web views were asked to load, served; the runner's lines. */
    protected List<String> serve(Activity a) {
        try {
            List<String> lines = browser.serveLoads(roots(a));
            settle();
            return lines;
        } catch (Exception e) {
            // Checked failures from serving become assertion errors, so test methods need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none;
     * for a view that is not a group, the loop never runs.
     */
    protected static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 我的 → 更多 → 隐私政策, as the user goes. */
    protected WebViewActivity openPrivacyPolicy() {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_my).performClick();
        // Waits for half a second without new backend log lines, so the 我的 tab's requests are done
        // before 更多 is looked for.
        settle();
        tap(home, "更多");
        MoreActivity more = open(MoreActivity.class, nextStarted(home));
        tap(more, "隐私政策");
        WebViewActivity web = open(WebViewActivity.class, nextStarted(more));
        // The policy page is served and settled before the screen is handed back.
        serve(web);
        return web;
    }
}
