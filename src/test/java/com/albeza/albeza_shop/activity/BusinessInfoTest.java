/*
 * Drives the merchant's business-info screen and its three edit screens (address, scope, name) in
 * Robolectric, checking what each screen shows and which request lines reach the shared log. Each
 * test logs in, then opens MyBusinessInfoAct through info(), which waits for the confirm button to
 * become visible as the sign that loading finished. An edit screen is reached by clicking a link
 * on the info screen and opening the intent that click started. Helpers idle the main looper after
 * clicks and key events, so posted work, dialogs and popups are in place before anything is
 * asserted.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Business info (my tab -> 商家地址): address, scope and name, each changeable once, and the discard question. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessInfoTest extends HomeScreenTest {

    /**
     * Polls until the most recent toast's text equals the expected one, so a toast posted after an
     * asynchronous reply is still caught; an earlier toast with the same text would also pass,
     * which is why the mistakes loop resets toasts first.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
     * has no view with that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The info screen, loaded (mer/getMerAddrAndType). */
    private MyBusinessInfoAct info() {
        // setup() runs the activity through create, start and resume, but the fields fill in
        // later, so the confirm button turning visible is used as the loaded signal before any
        // caller reads a field.
        MyBusinessInfoAct info = Robolectric.buildActivity(MyBusinessInfoAct.class).setup().get();
        waitFor(() -> info.findViewById(R.id.btn_confirm_update).getVisibility() == View.VISIBLE);
        return info;
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a started dialog or popup, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key as the activity gets it: down, then (if the down started tracking) up. */
    private static void back(Activity a) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // Activity's default onKeyDown starts tracking the back key, and its onKeyUp acts only on
        // a tracked, uncancelled up, so the up is sent with FLAG_TRACKING; if an override consumed
        // the down without tracking it, no up is sent.
        if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0,
                    KeyEvent.FLAG_TRACKING));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the latest dialog exists, is showing and contains a view with the given text,
     * so a dismissed earlier dialog never counts.
     */
    private static boolean asked(String question) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), question) != null;
    }

    /** The name screen from the info screen's name link. */
    private MyMerchantNameAct nameScreen(MyBusinessInfoAct info) {
        // The intent this click started is opened as the name screen.
        click(info, R.id.txt_name_update);
        return open(MyMerchantNameAct.class, nextStarted(info));
    }

    /**
     * A new region makes the address screen go on to the scope screen instead of finishing, and
     * one wheel row of scope is saved in that same flow; the name is then changed, and a fresh
     * info screen must show all three new values.
     */
    @Test
    public void newAddressLeadsToTheScopeAndWithTheNewNameTheInfoShowsTheNewValues() {
        logInToHome("13800000000");
        MyBusinessInfoAct info = info();
        assertEquals("张三便利店", text(info, R.id.tv_name));
        assertEquals("上海-上海市-徐汇区", text(info, R.id.tv_address));
        assertEquals("百货超市", text(info, R.id.tv_fw));

        click(info, R.id.txt_address_update);
        MyBusinessNewAddressAct address = open(MyBusinessNewAddressAct.class, nextStarted(info));
        click(address, R.id.tv_address);
        // Confirming the picker's first rows gives a district that differs from the loaded one,
        // which is what switches the button's label.
        tapInDialog("确定"); // the area picker's first rows
        assertEquals("上海-上海市-黄浦区", text(address, R.id.tv_address));
        assertEquals("a new region goes on to the scope", "下一步", text(address, R.id.btn_confirm_update));
        type(address, R.id.tv_address_detail, "南京东路100号");
        click(address, R.id.btn_confirm_update);
        MyBusinessScopeAct scope = open(MyBusinessScopeAct.class, nextStarted(address));
        settle(); // mer/getMerType
        // The wheel is dragged instead of set, so the pick goes through the popup's own touch
        // handling; confirm then takes the row the wheel rests on.
        View popup = turnTheScopeWheelOneRow(scope);
        popup.findViewById(R.id.tv_confirm).performClick();
        String picked = text(scope, R.id.tv_scope);
        assertNotEquals("百货超市", picked);
        click(scope, R.id.btn_confirm_update);
        // The scope screen is waited on because it closes only after the update, so both request
        // lines are in the log before the checks that follow.
        waitFor(scope::isFinishing);
        assertTrue(log.stream().anyMatch(l -> l.contains("mer/updateMerAddr") && l.contains("address=上海-上海市-黄浦区-南京东路100号")));
        // isTimes=0 marks the scope change that came through the address flow; a scope opened on
        // its own later counts as 1.
        assertTrue("from the address flow", log.stream().anyMatch(l -> l.contains("mer/updateMerType") && l.contains("isTimes=0")));

        MyMerchantNameAct name = nameScreen(info);
        type(name, R.id.tv_acq_merchantname, "张三鲜果超市");
        click(name, R.id.btn_confirm_update);
        toast("修改成功");
        assertTrue(name.isFinishing());
        // The new name must also be in the stored user data, not only on the screen.
        assertEquals("张三鲜果超市", UserData.getUserDataInSP().getMerchantName());

        // A new info screen instead of the old one, so every value comes from a fresh load.
        MyBusinessInfoAct after = info();
        assertEquals("张三鲜果超市", text(after, R.id.tv_name));
        assertEquals("上海-上海市-黄浦区", text(after, R.id.tv_address));
        assertEquals("南京东路100号", text(after, R.id.tv_address_detail));
        assertEquals(picked, text(after, R.id.tv_fw));
        click(after, R.id.btn_confirm_update);
        assertTrue("确定 closes", after.isFinishing());
    }

    @Test
    public void nameNeedsFourChineseAChangeAndNoOtherMerchantsName() {
        logInToHome("13800000000");
        MyMerchantNameAct name = nameScreen(info());
        assertEquals("商户名称仅可修改一次，须为4个以上汉字", text(name, R.id.txt_save_hint));
        // The button is disabled while the name is unchanged, but performClick still calls its
        // listener, which is why the click below still gets a toast.
        assertFalse("unchanged", name.findViewById(R.id.btn_confirm_update).isEnabled());
        click(name, R.id.btn_confirm_update);
        toast("请修改商户名称");
        // Each pair is typed input and its expected toast: empty, fewer than four characters,
        // mixed letters and characters, and a name already in use; only the last passes the
        // screen's own checks and reaches the name-check request.
        String[][] mistakes = {{"", "请输入商户名称"}, {"新店", "商户名称须为4个以上汉字"},
                {"Zhang便利店", "商户名称须为4个以上汉字"}, {"李四五金店", "该商户名称已被使用"}};
        for (String[] m : mistakes) {
            // Cleared for each case, so toast() cannot pass on the previous case's message.
            ShadowToast.reset();
            type(name, R.id.tv_acq_merchantname, m[0]);
            // Any edit away from the current name enables the button, even an empty or invalid
            // one.
            assertTrue(name.findViewById(R.id.btn_confirm_update).isEnabled());
            click(name, R.id.btn_confirm_update);
            toast(m[1]);
        }
        assertTrue("李四五金店 reached the check", log.stream().anyMatch(l -> l.contains("checkMerName") && l.contains("李四五金店")));
        assertFalse(log.stream().anyMatch(l -> l.contains("mer/updateMerName")));
        assertFalse(name.isFinishing());
    }

    /**
     * Once the address and the name have each been changed, their links only toast and start
     * nothing, while the scope link still opens; picking the loaded scope again closes with no
     * update request.
     */
    @Test
    public void aFieldChangedOnceOnlyToastsItsTip() {
        logInToHome("13800000000");
        MyBusinessInfoAct info = info();
        click(info, R.id.txt_address_update);
        MyBusinessNewAddressAct address = open(MyBusinessNewAddressAct.class, nextStarted(info));
        type(address, R.id.tv_address_detail, "漕溪北路99号");
        // The region is unchanged and only the detail changed, so the button finishes here and the
        // screen closes itself instead of moving on to the scope.
        assertEquals("only the detail: done here", "完成", text(address, R.id.btn_confirm_update));
        click(address, R.id.btn_confirm_update);
        waitFor(address::isFinishing);
        // The address sent joins the unchanged region and the new detail with hyphens.
        assertTrue(log.stream().anyMatch(l -> l.contains("address=上海-上海市-徐汇区-漕溪北路99号")));

        MyMerchantNameAct name = nameScreen(info);
        type(name, R.id.tv_acq_merchantname, "张三生鲜超市");
        click(name, R.id.btn_confirm_update);
        toast("修改成功");
        MyBusinessInfoAct after = info();
        assertEquals("漕溪北路99号", text(after, R.id.tv_address_detail));
        click(after, R.id.txt_address_update);
        toast("经营地址仅可修改一次，您已修改过");
        click(after, R.id.txt_name_update);
        toast("商户名称仅可修改一次，您已修改过");
        assertNull("no edit screen opens", shadowOf(after).getNextStartedActivity());

        click(after, R.id.txt_scope_update); // still open once, counted (isTimes 1)
        MyBusinessScopeAct scope = open(MyBusinessScopeAct.class, nextStarted(after));
        settle();
        click(scope, R.id.tv_scope);
        // The last root view is the popup that was just added; confirming without turning takes
        // the wheel's first row, which equals the loaded scope.
        List<View> windows = Screens.rootViews();
        windows.get(windows.size() - 1).findViewById(R.id.tv_confirm).performClick(); // the first row: 百货超市, unchanged
        click(scope, R.id.btn_confirm_update);
        assertTrue("the same type: closed without a request", scope.isFinishing());
        assertFalse(log.stream().anyMatch(l -> l.contains("mer/updateMerType")));
    }

    /**
     * Cancelling after a turn must leave the loaded scope shown, so confirm closes the screen
     * without sending anything.
     */
    @Test
    public void aWheelTurnThenCancelledIsNotSaved() {
        logInToHome("13800000000");
        MyBusinessInfoAct info = info();
        click(info, R.id.txt_scope_update);
        MyBusinessScopeAct scope = open(MyBusinessScopeAct.class, nextStarted(info));
        settle(); // mer/getMerType
        View popup = turnTheScopeWheelOneRow(scope);
        popup.findViewById(R.id.tv_cancel).performClick();
        assertEquals("百货超市", text(scope, R.id.tv_scope));
        click(scope, R.id.btn_confirm_update);
        settle();
        assertFalse("the cancelled type was sent", log.stream().anyMatch(l -> l.contains("mer/updateMerType")));
        assertTrue("nothing picked: closed", scope.isFinishing());
    }

    /**
     * Back closes an untouched address screen at once and asks about a changed one, where cancel
     * keeps the screen and confirm closes it; the scope screen asks its own question even when
     * untouched, and none of these exits sends an update.
     */
    @Test
    public void leavingAnEditScreenWithChangesAsksWhetherToGiveThemUp() {
        logInToHome("13800000000");
        MyBusinessInfoAct info = info();
        click(info, R.id.txt_address_update);
        MyBusinessNewAddressAct address = open(MyBusinessNewAddressAct.class, nextStarted(info));
        back(address);
        assertTrue("nothing changed: it just closes", address.isFinishing());

        click(info, R.id.txt_address_update);
        MyBusinessNewAddressAct changed = open(MyBusinessNewAddressAct.class, nextStarted(info));
        type(changed, R.id.tv_address_detail, "漕溪北路99号");
        back(changed);
        assertTrue(asked("是否放弃修改"));
        tapInDialog("取消");
        assertFalse(changed.isFinishing());
        back(changed);
        tapInDialog("确定");
        assertTrue(changed.isFinishing());

        MyMerchantNameAct name = nameScreen(info);
        // The title bar's back must raise the same question as the back key.
        name.findViewById(R.id.lib_tb_left).performClick(); // the title bar's back
        assertTrue(asked("是否放弃修改"));
        tapInDialog("确定");
        assertTrue(name.isFinishing());

        click(info, R.id.txt_scope_update);
        MyBusinessScopeAct scope = open(MyBusinessScopeAct.class, nextStarted(info));
        back(scope);
        assertTrue(asked("是否放弃变更"));
        tapInDialog("确定");
        assertTrue(scope.isFinishing());
        // The mer/update prefix matches the address, type and name updates alike.
        assertFalse("nothing sent", log.stream().anyMatch(l -> l.contains("mer/update")));
    }

    /** Opens the scope wheel and drags it with a finger 100 px up, to the next row; returns its popup. */
    private View turnTheScopeWheelOneRow(MyBusinessScopeAct scope) {
        click(scope, R.id.tv_scope);
        List<View> windows = Screens.rootViews();
        View popup = windows.get(windows.size() - 1);
        View wheel = popup.findViewById(R.id.snp_type);
        // Every event shares t as its down time, while event times step 20 ms apart, from t to
        // t+220.
        long t = android.os.SystemClock.uptimeMillis();
        // Width and height are zero until the popup is laid out, which would put every touch at
        // the wheel's corner.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) { // a finger drags the wheel 100 px up: the next row
            // Twelve events: the down at the centre at i=0, ten moves of 10 px each up to 100 px,
            // and then the up at i=11, also at 100 px because Math.min caps i at 10, so the
            // release adds no further drag.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y - 10 * Math.min(i, 10), 0));
        }
        return popup;
    }
}
