/*
 * Checks that a hidden password typed on the login screen opens the environment setting, and that
 * saving that setting sends the app's requests to another host. The test starts its own backend
 * and sets the preferences so that no environment is saved. It types the password, saves the test
 * environment with the backend's core URL, then checks the saved key, the rewritten login URL and
 * the test panel on a new login screen.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The hidden password opens the environment setting, which points the app's requests elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {
    /**
     * Set inside the test and stopped after it by stop().
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void hiddenPasswordOpensTheSettingWhichRedirectsTheCoreHost() throws Exception {
        server = AppRun.startBackend();
        // change_key -1 stands for no saved environment, which is why the first login screen hides
        // the test panel.
        PreferenceUtils.saveParam("change_key", -1);
        PreferenceUtils.saveParam("protocolVer", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no setting: no test panel", View.GONE, login.findViewById(R.id.login_test_layout).getVisibility());

        ((EditText) login.findViewById(R.id.et_pwd)).setText("#*apptype*#");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TestUpdateIPAct.class.getName(), next.getComponent().getClassName());
        assertEquals("", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());

        TestUpdateIPAct setting = Robolectric.buildActivity(TestUpdateIPAct.class, next).setup().get();
        ((RadioGroup) setting.findViewById(R.id.screen_rg_env)).check(R.id.screen_rb_env_test);
        ((EditText) setting.findViewById(R.id.screen_et_core_url)).setText(server.coreUrl());
        setting.findViewById(R.id.screen_btn_env_save).performClick();
        // Saving closes the setting screen.
        assertEquals(true, setting.isFinishing());
        assertEquals(1, PreferenceUtils.getIntParam("change_key", -1));
        // changeUrl now maps the login path onto the typed core URL.
        assertEquals(server.coreUrl() + "mer/user/merLoginMbs.do",
                OkHttpClientManager.getInstance().changeUrl(ApiUtil.login_url));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("with the setting: the test panel shows the push id", View.VISIBLE,
                again.findViewById(R.id.login_test_layout).getVisibility());
    }
}
