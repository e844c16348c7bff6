/*
 * Drives the clerk screens end to end on the home-screen test base. Each test logs the merchant
 * in, builds the clerk list screen, and opens the add or edit screen from the intent that the list
 * started. It then checks toasts, request log lines and list counts. logInAsClerk signs in as a
 * clerk and waits for the cashier screen's records request before the test asserts on that screen.
 * The steps must keep their order, because each relies on the server state the step before it
 * left, such as the new clerk existing before it logs in.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Clerks: the merchant adds and edits them; a clerk is an account that logs in to the cashier's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClerksTest extends HomeScreenTest {

    /**
     * Polls for the latest toast text instead of reading it at once, because the save and login
     * answers arrive asynchronously.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returning the same screen lets a test fill it again after a refused save, as the add test
     * does for each refused phone.
     */
    private ModifyClerkActivity fill(ModifyClerkActivity modify, String name, String phone, String pwd) {
        type(modify, R.id.screen_et_clerk_name, name);
        type(modify, R.id.screen_et_clerk_phone, phone);
        type(modify, R.id.screen_et_clerk_pwd, pwd);
        modify.findViewById(R.id.screen_btn_clerk_save).performClick();
        return modify;
    }

    /** Logs in on the login screen and opens the screen it starts, which must be the cashier's. */
    private ClerkActivity logInAsClerk(String phone, String password) {
        // The intent the login screen started is opened as the cashier screen.
        ClerkActivity clerk = open(ClerkActivity.class, nextStarted(logIn(phone, password)));
        // Waiting for the records request means the cashier screen has asked for its list; settle
        // then lets the answer fill it before the test asserts on it.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("selectCollectionRecordStore")));
        settle();
        return clerk;
    }

    @Test
    public void anAddedClerkLogsInToAnEmptyCashierScreen() {
        logInToHome("13800000000");
        // The controller is kept so that the list can later be paused and resumed, which reloads
        // it.
        ActivityController<ClerkManageActivity> controller = Robolectric.buildActivity(ClerkManageActivity.class).setup();
        ClerkManageActivity manage = controller.get();
        settle();
        assertEquals("the seeded clerk", 1, manage.listAdapter.getCount());

        manage.findViewById(R.id.view_add_clerk).performClick();
        ModifyClerkActivity add = open(ModifyClerkActivity.class, nextStarted(manage));
        fill(add, "李四", "1390000001", "clerk123");
        toast("请输入店员手机号"); // checked in the app: ten digits
        // Only the phone differs between the attempts, so each toast is tied to the phone alone.
        fill(add, "李四", "13800000000", "clerk123");
        toast("该手机号已注册"); // the merchant's own login
        fill(add, "李四", "13900000011", "clerk123");
        waitFor(add::isFinishing);
        toast("保存成功");
        // The insert request must carry the accepted phone, which shows the save reached the
        // server.
        assertTrue(log.stream().anyMatch(l -> l.contains("store/insertInfo") && l.contains("mobile=13900000011")));

        // After the reload, the new clerk is second, after the seeded one.
        controller.pause().resume();
        waitFor(() -> manage.listAdapter.getCount() == 2);
        assertEquals("李四", manage.listAdapter.getItem(1).getUser_name());

        ClerkActivity clerk = logInAsClerk("13900000011", "clerk123");
        // The records request carries the id the server gave the new clerk, so the cashier screen
        // loads that clerk's records, of which there are none.
        assertTrue(log.stream().anyMatch(l -> l.contains("selectCollectionRecordStore") && l.contains("userId=U20231001")));
        assertEquals(0, clerk.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, clerk.tvEmpty.getVisibility());
    }

    @Test
    public void editingAClerksPhoneMovesItsLoginAndDeletingEndsIt() {
        logInToHome("13800000000");
        ActivityController<ClerkManageActivity> controller = Robolectric.buildActivity(ClerkManageActivity.class).setup();
        ClerkManageActivity manage = controller.get();
        settle();
        // The seeded clerk's row is found by its phone.
        tap(manage, "13800000002");
        ModifyClerkActivity edit = open(ModifyClerkActivity.class, nextStarted(manage));
        // The password is left empty: the update request below must have no password field, and
        // the old password still works under the new phone.
        fill(edit, "王小二", "13900000033", "");
        waitFor(edit::isFinishing);
        assertTrue(log.stream().anyMatch(l -> l.contains("store/updateInfo") && l.contains("userId=U20230003")
                && !l.contains("password=")));

        // The old phone no longer logs in.
        logIn("13800000002", "abc12345");
        toast("手机号或密码错误");
        ClerkActivity clerk = logInAsClerk("13900000033", "abc12345");
        assertEquals("its seeded records, newest first", 3, clerk.listView.getAdapter().getCount());
        assertTrue(clerk.listView.getAdapter().getItem(0).toString().startsWith("¥1200.00"));

        // The merchant logs in again before managing clerks, because the last login was the
        // clerk's.
        logInToHome("13800000000");
        controller = Robolectric.buildActivity(ClerkManageActivity.class).setup();
        ClerkManageActivity again = controller.get();
        settle();
        // The row is now found by the edited name.
        tap(again, "王小二");
        ModifyClerkActivity delete = open(ModifyClerkActivity.class, nextStarted(again));
        delete.findViewById(R.id.screen_btn_clerk_delete).performClick();
        // Delete asks for confirmation, and tapping confirm in the dialog carries it out.
        tapInDialog("确定");
        waitFor(delete::isFinishing);
        toast("删除成功");
        controller.pause().resume();
        waitFor(() -> again.listAdapter.getCount() == 0); // the last clerk gone from the list too
        // The deleted clerk's login is refused as well.
        logIn("13900000033", "abc12345");
        toast("手机号或密码错误");
    }
}
