/*
 * Drives registration end to end against a backend started for each test. setUp starts the server,
 * seeds preferences, opens the login screen and waits for its merPubData request; tearDown stops
 * the server and clears the stored user. Each test types into RegistIncomeAct fields, clicks, and
 * checks toasts, the inherited request log and the saved UserData. The log is cleared before the
 * steps whose request order is asserted.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.BackendScreenTest;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A merchant registers from the login screen with the picture code and the SMS code, and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends BackendScreenTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend();
        // Saved before any activity is built, so the login screen built below reads these values.
        PreferenceUtils.saveParam("protocolVer", 1);
        PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication()); // done by the launch screen
        // built once per app process from the host then set (ApiUtil.java:57); this JVM outlives many
        ApiUtil.reset_card_createpiccode_url = OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + "card/createPicCode?key=";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Blocks until the login screen has asked for merPubData, so its answer is in before a
        // test clicks anything.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merPubData")));
    }

    @After
    public void tearDown() {
        server.stop();
        UserData.removeUserInfo(); // the new merchant's login outlives the test otherwise
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy(); // a fresh one per test app
    }

    @Test
    public void registerWithTheCodesLogsTheNewMerchantIn() {
        login.findViewById(R.id.tv_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        EncRSA.setRSAKey(null); // no key cached yet: the screen fetches the pub data itself
        // Emptied here so the order check at the end starts with the register screen's own
        // merPubData request, not the login screen's.
        log.clear();
        RegistIncomeAct reg = Robolectric.buildActivity(RegistIncomeAct.class, toRegister).setup().get();
        String pic = captcha();
        type(reg, R.id.et_phone, "1390000000");
        reg.findViewById(R.id.tv_get_captcha).performClick();
        // Only ten digits, so the number is refused on the device before any code request is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_phone, "13900000009");
        type(reg, R.id.etxt_imagecode, pic);
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The whole log is the failure message, so a failure shows every request made; type=100010
        // is the code type this screen's request carries.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100010")));

        type(reg, R.id.et_pwd, "abcdef");
        reg.findViewById(R.id.btn_next_step).performClick();
        // Six letters and no digit break the letters-and-digits rule, so the step stops at this
        // toast.
        assertEquals("密码须为4-20位字母和数字组合", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_pwd, "reg12345");
        reg.findViewById(R.id.btn_next_step).performClick();
        // With a valid password, the next missing field is the SMS code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String sms = server.lastSms();
        // Picks a code that always differs from the one sent. If the server sent 000000 it types
        // 111111, otherwise it types 000000, so the backend must answer with its wrong-code toast.
        type(reg, R.id.et_captcha, sms.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.btn_next_step).performClick(); // the agreement box is not ticked: asked first
        tapInDialog("同意并继续");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend actually sent, read back from it, now lets the registration
        // through.
        type(reg, R.id.et_captcha, sms);
        reg.findViewById(R.id.btn_next_step).performClick();
        waitFor(reg::isFinishing);

        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // Reduces each log line to the word after its last slash and drops a trailing .do; a line
        // ".../merRegist.do ..." becomes merRegist. Lines that do not fit stay whole and fail the
        // name filter. Only these five calls remain, joined with commas in log order, or "" if
        // there are none.
        String order = log.stream().map(l -> l.replaceAll(".*/(\\w+)(\\.do)? .*", "$1")).filter(l -> l.matches(
                "merPubData|merRegist|merLoginMbs|openEntrance|getAppFunctionModule")).reduce((a, b) -> a + "," + b).orElse("");
        assertEquals("merPubData,merRegist,merLoginMbs,openEntrance,getAppFunctionModule", order);
        UserData user = UserData.getUserDataInSP();
        assertEquals("13900000009", user.getPhone());
        // The merchant number is issued by the backend; the failure message shows it if the prefix
        // differs.
        assertTrue(user.getMerchantNo(), user.getMerchantNo().startsWith("M880"));
        // The stored token is a 32-character string.
        assertEquals(32, user.getToken().length());
    }

    @Test
    public void takenPhoneIsRefused() {
        // Built with no intent, since the login screen is not needed here. 13800000000 is already
        // registered, so the same steps end at the backend's refusal.
        RegistIncomeAct reg = Robolectric.buildActivity(RegistIncomeAct.class).setup().get();
        type(reg, R.id.et_phone, "13800000000");
        type(reg, R.id.etxt_imagecode, captcha());
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.et_pwd, "reg12345");
        type(reg, R.id.et_captcha, server.lastSms());
        reg.findViewById(R.id.btn_next_step).performClick();
        tapInDialog("同意并继续");
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal.
        assertTrue(!reg.isFinishing());
    }

    private void logIn(String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
