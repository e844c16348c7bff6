/*
 * Resets a forgotten password from the login screen, using the picture code and then the SMS code,
 * and checks the refusals on the way. setUp starts the backend, sets what the login screen would
 * otherwise ask for, and waits for the login screen's first request. tearDown stops the backend,
 * clears the saved login prefill and the user, and destroys the image loader. Everything is
 * cleared so the next test starts fresh. One test completes a reset and logs in with the new
 * password. The other shows that a wrong picture code and a wrong SMS code are refused, and that a
 * used SMS code is refused too.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.albeza.albeza_shop.R;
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

/** A forgotten password reset from the login screen through the picture code and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends BackendScreenTest {
    /**
     * Built in setUp, and used both to start the reset and for the final logins.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend();
        PreferenceUtils.saveParam("protocolVer", 1);
        // Marks the location request as already made, so the login screen does not make it.
        PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication()); // done by the launch screen
        // built once per app process from the host then set (ApiUtil.java:57); this JVM outlives many
        ApiUtil.reset_card_createpiccode_url = OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + "card/createPicCode?key=";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The merPubData request shows that the login screen has finished its first load.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merPubData")));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing these keys stops the next test's login screen from being filled in.
        for (String saved : new String[]{"l_p", "l_p_new", "l_a_p"}) { // the login's saved prefill outlives the test
            PreferenceUtils.saveParam(saved, "");
        }
        com.albeza.albeza_shop.model.UserData.removeUserInfo();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy(); // a fresh one per test app
    }

    @Test
    public void resetWithTheCodesChangesThePassword() {
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        // The forgot-password link opens the register screen in its reset mode.
        assertEquals("reset_pwd", toRegister.getStringExtra("intent_flag"));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(reg, R.id.et_phone, "13800000000");
        // captcha(), from the base class, supplies the current picture code.
        type(reg, R.id.etxt_imagecode, captcha());
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code request for a reset carries type=100021, and the whole log is printed if it
        // does not.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100021")));
        type(reg, R.id.et_captcha, server.lastSms());
        reg.findViewById(R.id.btn_next_step).performClick();
        waitFor(reg::isFinishing);
        Intent toSetPwd = shadowOf(reg).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), toSetPwd.getComponent().getClassName());

        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
        // 12345 has no letters, so it is refused before the confirmation is compared.
        type(set, R.id.et_pwd, "12345");
        set.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入4到20位登陆密码，需包含数字和字母", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd, "new12345");
        type(set, R.id.et_pwd_confirm, "new12346");
        set.findViewById(R.id.btn_complete).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd_confirm, "new12345");
        set.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("back to the login screen", set.isFinishing());

        // The old password first brings up a dialog, which is closed with 关闭 before the login is
        // tried again and gets the error toast.
        logIn("13800000000", "abc12345");
        tapInDialog("关闭");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn("13800000000", "new12345");
        // peek waits without consuming, so the started intent can still be read with get.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrUsedSmsCodeIsRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("intent_flag", "reset_pwd")).setup().get();
        // Fetches a picture, but the wrong code 0000 is typed on purpose.
        captcha();
        type(reg, R.id.et_phone, "13800000000");
        type(reg, R.id.etxt_imagecode, "0000");
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, the new picture's code is needed.
        type(reg, R.id.etxt_imagecode, captcha()); // a new picture after the refusal
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        String sms = server.lastSms();
        // Picks a code that differs from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(reg, R.id.et_captcha, sms.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.btn_next_step).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!reg.isFinishing());
        type(reg, R.id.et_captcha, sms);
        reg.findViewById(R.id.btn_next_step).performClick();
        waitFor(reg::isFinishing);
        assertNotNull(shadowOf(reg).getNextStartedActivity());
        // Clearing the toasts means the wait below can only match a toast from the new screen.
        ShadowToast.reset();
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("intent_flag", "reset_pwd")).setup().get();
        type(again, R.id.et_phone, "13800000000");
        // The picture code is just a placeholder here, since this step checks only the SMS code.
        type(again, R.id.etxt_imagecode, "x");
        type(again, R.id.et_captcha, sms);
        again.findViewById(R.id.btn_next_step).performClick();
        // The code was accepted once above, so the same code is refused now.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types the phone and password and taps login, then runs what the tap queued on the main
     * looper.
     */
    private void logIn(String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
