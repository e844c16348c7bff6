/*
 * Checks the my tab and the account settings screens. Each test first logs in through the base
 * class. Screens are built directly or opened from the intent the previous screen started; fields
 * are typed and buttons clicked, and results are read from toasts, the next started intent, stored
 * preferences, and the backend's recorded state and request log. Changes are proved by logging in
 * again: the old value must be refused, then the new one accepted.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.testing.Screens;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/** The my tab and the account settings against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends HomeScreenTest {

    private void toast(String text) {
        // Toasts are not reset between steps, so a text that is already the latest toast matches
        // at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myTabShowsTheCapitalLossRowAndOpensEveryEntry() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.tv_my).performClick();
        settle();
        assertEquals("zjx/status shows the row", View.VISIBLE, home.findViewById(R.id.hv_capial_loss).getVisibility());
        // The phone is shown masked, with its middle four digits as stars.
        assertEquals("138****0000", ((TextView) home.findViewById(R.id.tv_my_phone)).getText().toString());
        // The two arrays are parallel: clicking entries[i] must start screens[i]. nextStarted
        // takes that intent, so each check sees only its own click.
        int[] entries = {R.id.hv_clerk_manage, R.id.hv_settle_card, R.id.hv_set, R.id.hv_merchant_news, R.id.hv_capial_loss};
        Class<?>[] screens = {ClerkManageActivity.class, ServerSettleActivity.class, SetupActivity.class, MessageActivity.class, CapialLossActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        // A browser on the backend's port serves the web view's loads and reports each page as a
        // log line with its status and title.
        AppRun.Browser browser = new AppRun.Browser(server.port());
        String[] pages = {"帮助中心", "绑定公众号"};
        int[] rows = {R.id.hv_help_center, R.id.hv_bindingOffical};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            WebViewActivity web = open(WebViewActivity.class, nextStarted(home));
            // The help and official-account rows each open a web view whose page must load with
            // status 200 and the expected title.
            assertTrue(browser.serveLoads(Collections.singletonList(web.getWindow().getDecorView())).contains("[web] page 200 \"" + pages[i] + "\""));
        }
    }

    @Test
    public void changedLoginPasswordIsTheOneThatLogsIn() {
        logInToHome("13800000000");
        ChangePass1Activity check = Robolectric.buildActivity(ChangePass1Activity.class).setup().get();
        type(check, R.id.et_pwd, "wrong123");
        check.findViewById(R.id.btn_next).performClick();
        // A wrong current password stops on the first screen with this toast.
        toast("原密码输入错误");
        type(check, R.id.et_pwd, "abc12345");
        check.findViewById(R.id.btn_next).performClick();
        // The right password starts the second screen, opened from the intent the first one
        // started.
        ChangePass2Activity change = open(ChangePass2Activity.class, nextStarted(check));
        type(change, R.id.et_pwd1, "new12345");
        type(change, R.id.et_pwd2, "new12346");
        change.findViewById(R.id.btn_next).performClick();
        toast("两次输入的密码不一致");
        type(change, R.id.et_pwd2, "new12345");
        change.findViewById(R.id.btn_next).performClick();
        // A successful change returns to the setup screen.
        assertEquals(SetupActivity.class.getName(), nextStarted(change).getComponent().getClassName());

        // Built after the change, this login screen reads the saved credentials.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("the next login is prefilled with the new password", "new12345",
                ((TextView) login.findViewById(R.id.et_pwd)).getText().toString());
        // The backend refuses the old password, and the login screen stays open.
        LoginActivity old = logIn("13800000000", "abc12345");
        toast("手机号或密码错误");
        assertFalse(old.isFinishing());
        // The new password reaches the home screen.
        assertEquals(HomeActivity.class.getName(), nextStarted(logIn("13800000000", "new12345")).getComponent().getClassName());
    }

    @Test
    public void changedPhoneLogsInAndIsPrefilled() {
        logInToHome("13800000000");
        ChangePhone1Activity check = Robolectric.buildActivity(ChangePhone1Activity.class).setup().get();
        // The phone change is guarded by the login password first.
        type(check, R.id.et_pwd, "abc12345");
        check.findViewById(R.id.btn_next).performClick();
        ChangePhone2Activity change = open(ChangePhone2Activity.class, nextStarted(check));
        type(change, R.id.et_phone, "13900000077");
        change.findViewById(R.id.btn_msg).performClick();
        // type=100030 marks the code request for a phone change.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100030")));
        type(change, R.id.et_msgcode, "000000");
        change.findViewById(R.id.btn_next).performClick();
        toast("验证码错误");
        // The code the backend sent, read back from it.
        type(change, R.id.et_msgcode, server.lastSms());
        change.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // The new phone is stored under the l_p preference, which the login screen prefills.
        assertEquals("the login prefills the new phone", "13900000077", PreferenceUtils.getStringParam("l_p"));
        // The old phone no longer logs in; the new phone with the unchanged password does.
        logIn("13800000000", "abc12345");
        toast("手机号或密码错误");
        assertEquals(HomeActivity.class.getName(), nextStarted(logIn("13900000077", "abc12345")).getComponent().getClassName());
    }

    @Test
    public void payPasswordIsSetThenChangedAndCheckedByTheBackend() {
        logInToHome("13800000000");
        SetPayPwd1Activity code = Robolectric.buildActivity(SetPayPwd1Activity.class).setup().get();
        code.findViewById(R.id.btn_msg).performClick();
        // type=100050 marks the code request for the pay password.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100050")));
        type(code, R.id.et_msgcode, server.lastSms());
        code.findViewById(R.id.btn_next).performClick();
        SetPayPwd2Activity first = open(SetPayPwd2Activity.class, nextStarted(code));
        // Six digits in the grid move on to the repeat screen without a button.
        typeGrid(first, "135790");
        SetPayPwd3Activity repeat = open(SetPayPwd3Activity.class, nextStarted(first));
        typeGrid(repeat, "135791");
        repeat.findViewById(R.id.btn_confirm).performClick();
        toast("两次输入不一致");
        typeGrid(repeat, "135790");
        repeat.findViewById(R.id.btn_confirm).performClick();
        waitFor(repeat::isFinishing);
        // Once the pay password is set, the stored user's pay_pwd flag is true.
        assertTrue(UserData.getUserDataInSP().isPay_pwd());

        ChangePayPwd1Activity old = Robolectric.buildActivity(ChangePayPwd1Activity.class).setup().get();
        // The change screen checks the old pay password as soon as six digits are in, and a wrong
        // one stays on this screen.
        typeGrid(old, "111111");
        toast("交易密码错误");
        typeGrid(old, "135790");
        ChangePayPwd2Activity next = open(ChangePayPwd2Activity.class, nextStarted(old));
        typeGrid(next, "246802");
        ChangePayPwd3Activity confirm = open(ChangePayPwd3Activity.class, nextStarted(next));
        typeGrid(confirm, "246802");
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals(SetupActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());

        // A fresh screen proves the backend now holds the new pay password: the first one is
        // refused, the new one moves on.
        ChangePayPwd1Activity again = Robolectric.buildActivity(ChangePayPwd1Activity.class).setup().get();
        typeGrid(again, "135790");
        toast("交易密码错误");
        typeGrid(again, "246802");
        assertEquals(ChangePayPwd2Activity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void accountCancellationDialsTheServicePhoneOnceAllowed() {
        logInToHome("13800000000");
        LogoutAccActivity cancel = Robolectric.buildActivity(LogoutAccActivity.class).setup().get();
        assertEquals("当前账号：138****0000", ((TextView) cancel.findViewById(R.id.txt_phone)).getText().toString());
        // First try without the call permission: once both dialogs are accepted, the app opens its
        // own settings page.
        cancel.findViewById(R.id.btn_contact).performClick();
        tapInDialog("确认");
        tapInDialog("确定");
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(cancel).getNextStartedActivity().getAction());
        // With the permission granted, one confirmation leads straight to the dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        cancel.findViewById(R.id.btn_contact).performClick();
        tapInDialog("确认");
        Intent dial = shadowOf(cancel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void capitalLossSwitchAsksFirstAndCancelPutsTheBoxBack() {
        logInToHome("13800000000");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        CheckBox box = setup.findViewById(R.id.checkbox_open);
        assertFalse(box.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-click guard
        // Tapping asks first, so cancel must uncheck the box that the click checked.
        box.performClick();
        tapInDialog("取消");
        assertFalse("cancel puts the box back", box.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        box.performClick();
        tapInDialog("确定");
        toast("资金保障服务已开启");
        assertTrue(box.isChecked());
        // The backend records the switch for this merchant, and its request carries oper=1.
        assertTrue(server.zjxEveryTimes("M880000000001"));
        settle();
        assertTrue(log.stream().anyMatch(l -> l.contains("zjx/everyTimes") && l.contains("oper=1")));

        CapialLossActivity loss = Robolectric.buildActivity(CapialLossActivity.class).setup().get();
        // The explanation row opens a page at the capital-loss explanation address.
        tap(loss, "服务说明");
        assertTrue(nextStarted(loss).getStringExtra("url").contains("zjx/zjxExplanation"));
    }

    @Test
    public void moreOpensItsPagesAndExitClearsTheUser() {
        logInToHome("13800000000");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The privacy-policy row and the capital-loss agreement row each start a page given by its
        // url extra.
        more.findViewById(R.id.hv_privacypolicy).performClick();
        assertTrue(nextStarted(more).getStringExtra("url").endsWith("privacy-policy.html"));
        more.findViewById(R.id.hv_zhijin_xieyi).performClick();
        assertTrue(nextStarted(more).getStringExtra("url").contains("zjxExplanation"));
        // Exit asks for confirmation, then returns to login and leaves the stored token null or
        // empty.
        more.findViewById(R.id.btn_exit).performClick();
        tapInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(more).getComponent().getClassName());
        assertTrue(UserData.getUserDataInSP().getToken() == null || UserData.getUserDataInSP().getToken().isEmpty());
    }

    @Test
    public void feedbackNeedsTypeAndContentAndReachesTheBackendWithItsPhoto() throws Exception {
        logInToHome("13800000000");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle();
        // Submit checks the type first and then the content, each with its own toast.
        feedback.findViewById(R.id.btn_next).performClick();
        toast("请选择问题反馈类型");
        feedback.findViewById(R.id.relativeLayout).performClick();
        // The type list opens in its own window, and the newest root view is the last in the list.
        List<View> windows = Screens.rootViews();
        tap(windows.get(windows.size() - 1), "设备问题");
        assertEquals("设备问题", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
        feedback.findViewById(R.id.btn_next).performClick();
        toast("请输入反馈内容");
        type(feedback, R.id.et_feedback_content, "刷卡后机具没有打印小票");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With the permissions granted, the photo button opens the system picker.
        feedback.findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 JPEG in the cache, returned to the screen as a file uri, as a gallery
            // would return it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        feedback.findViewById(R.id.btn_next).performClick();
        // The backend keeps each received feedback; the first one holds the type, the text and the
        // photo bytes.
        waitFor(() -> !server.feedbacks().isEmpty());
        BackendServer.Feedback sent = server.feedbacks().get(0);
        assertEquals("设备问题", sent.typeName);
        assertEquals("刷卡后机具没有打印小票", sent.content);
        assertNotNull("the photo reached the backend", sent.image);
        assertTrue(sent.image.length > 0);
    }
}
