/*
 * Drives LoginActivity against a backend that setUp starts and tearDown stops. setUp stores two
 * preferences, builds the screen and waits for its first merPubData request. The tests then enter
 * a phone and password with logIn, step past the proxy warning with passProxyWarning, and read the
 * started intent, the stored user and the request log. Between them they cover a merchant and a
 * cashier login, a relayed deep link, refused and empty inputs, the login ad, and the certificate
 * notice that logs the user out.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.BackendScreenTest;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



/** The login screen against the backend stand-in: log in, refusals, input checks, its ad. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendScreenTest {
    /**
     * Built fresh in setUp; the deep-link test replaces it with a screen built from its own
     * intent.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend();
        // Both preferences are stored before the activity is built, so they are already in place
        // when it starts.
        PreferenceUtils.saveParam("protocolVer", 1);
        PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting for the screen's merPubData request means every test starts after the screen has
        // loaded its public data.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merPubData")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightPasswordSavesTokenAndMenuAndOpensHome() {
        logIn("13800000000", "abc12345");
        passProxyWarning();
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserData user = UserData.getUserDataInSP();
        assertEquals("M880000000001", user.getMerchantNo());
        // A successful login stores a 32-character token, and the later getAppFunctionModule
        // request must carry that same token.
        assertEquals(32, user.getToken().length());
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("getAppFunctionModule") && l.contains("token=" + user.getToken())));
        assertTrue(user.getMenuInfo().contains("mer_gather"));
        // The phone is stored under l_p, and a new login screen built afterwards comes up with
        // both fields already filled.
        assertEquals("13800000000", PreferenceUtils.getStringParam("l_p"));
        LoginActivity next2 = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("the next login is prefilled", "13800000000",
                ((TextView) next2.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("abc12345", ((TextView) next2.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void cashierLogsInToTheCashierScreen() {
        logIn("13800000002", "abc12345");
        passProxyWarning();
        // peekNextStartedActivity only looks without taking the intent, so getNextStartedActivity
        // can still read it after the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ClerkActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relayedDeepLinkGoesOnToItsScreenAfterLogin() {
        // The tag and text extras make this screen relay the link: after login it starts
        // ActionActivity with the same text.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()
                .putExtra("tag", "SCHEME_ACTIONACTIVITY").putExtra("text", "A100")).setup().get();
        logIn("13800000000", "abc12345");
        passProxyWarning();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A100", next.getStringExtra("text"));
    }

    @Test
    public void refusedLoginShowsServerMessage() {
        logIn("13800000000", "wrong-pass");
        passProxyWarning();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the limited account gets error "422": its message in a dialog
        logIn("13800000001", "abc12345");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(ShadowDialog.getLatestDialog(),
                "您的账户存在风险，已被限制登录，请联系客服") != null);
        // The refused login starts no screen and leaves the stored token empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getToken()));
    }

    @Test
    public void emptyPhoneOrPasswordIsToasted() {
        logIn("", "abc12345");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        logIn("13800000000", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        // Empty fields are caught before any request: takeLog shows no merLoginMbs call.
        assertTrue(server.takeLog().stream().noneMatch(l -> l.contains("merLoginMbs")));
    }

    @Test
    public void loginAdIsShownAndItsLinkOpensItsPage() {
        View ad = login.findViewById(R.id.iv_login_advert);
        // The ad view stays hidden until the ad data arrives, so the click waits for it to become
        // visible.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewBVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.payportal.example/activity/rate.html", next.getStringExtra("url"));
        assertEquals("刷卡费率优惠", next.getStringExtra("title"));
    }

    @Test
    public void certificateNoticeLogsOutToTheLoginScreen() {
        logIn("13800000000", "abc12345");
        passProxyWarning();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!TextUtils.isEmpty(UserData.getUserDataInSP().getToken()));
        // The notice screen is built after a successful login, so a token is stored and its
        // clearing can be checked.
        TransparentActivity notice = Robolectric.buildActivity(TransparentActivity.class,
                new Intent().putExtra("tag", "https_cert_error")).setup().get();
        tapInDialog("确定");
        assertTrue(notice.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getToken()));
    }

    /**
     * The app warns once about a proxy network (the runner's proxy setting) and stops that login
     * tap; the user closes the warning and taps again. Where no warning shows, the login goes on.
     */
    private void passProxyWarning() {
        // Waits until either the login request has gone out or a dialog offering 关闭 is present,
        // whichever the run produces.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merLoginMbs"))
                || (ShadowDialog.getLatestDialog() != null && findByText(ShadowDialog.getLatestDialog(), "关闭") != null));
        // The isShowing check keeps a warning that was already closed from causing a second login
        // tap.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog(), "关闭") != null) {
            tapInDialog("关闭");
            login.findViewById(R.id.btn_login).performClick();
        }
    }

    private void logIn(String phone, String pwd) {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        // Idles the main looper so the click's handling, including any toast, is done before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the dialog's decor view for a view showing exactly this text.
     */
    private static View findByText(Dialog d, String text) {
        return findByText(d.getWindow().getDecorView(), text);
    }
}
