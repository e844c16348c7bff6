/*
 * Checks HomeActivity after logInToHome for several accounts that the backend answers differently.
 * One test checks the requests home sends on load, two shop figures, each tab and the two-step
 * back-key logout. Others check where each shop entry leads, the onboarding gate and bind-card
 * prompts, notice paging with its stored totals, the service-center address and the daily sign-in
 * limit. Each step reads the started intent with nextStarted and the sent requests in log.
 * settle() runs between taps that start screens.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.AppRun;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The home screen after a login: its calls, tabs, shop figures, notices, help and sign-in, the gate, and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends HomeScreenTest {

    @Test
    public void homeLoadsItsDataShowsEveryTabAndBackLogsOut() {
        HomeActivity home = logInToHome("13800000000");
        // Each name is matched as a substring of some logged request line; the whole log is the
        // failure message, so a missing call shows what was sent instead.
        for (String call : new String[]{"coupon/bonusCount", "getMerchantNotice", "user/userCenter", "popUp/navigationMenu",
                "popUp/getSuspendConfig", "merchant/carouselNotice", "code=181", "code=185", "gatherUserable", "cloudPayProfitNew"}) {
            assertTrue(call + " in " + log, log.stream().anyMatch(l -> l.contains(call)));
        }
        assertEquals("3268.50", ((TextView) home.findViewById(R.id.tv_today_receive)).getText().toString());
        assertEquals("1520.00", ((TextView) home.findViewById(R.id.tv_no_settle)).getText().toString());
        assertEquals("the life tab comes from the navigation menu", View.VISIBLE, home.findViewById(R.id.rl_life).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_vip).getVisibility());
        // A selected tab is disabled, so a disabled view after its click marks it as current; the
        // loop ends on tv_shop, which leaves the shop tab selected for later steps.
        for (int tab : new int[]{R.id.tv_shopping, R.id.tv_vip_sys, R.id.tv_life, R.id.tv_my, R.id.tv_shop}) {
            home.findViewById(tab).performClick();
            settle();
            assertTrue("the current tab is marked", !home.findViewById(tab).isEnabled());
        }
        // Visiting the tabs must have sent both cjt/cjtIndex and zjx/status.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("cjt/cjtIndex")) && log.stream().anyMatch(l -> l.contains("zjx/status")));

        // The back key only asks first: cancelling leaves home running, and only the second back
        // with 确定 starts login, finishes home and clears the stored user.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapInDialog("取消");
        assertTrue(!home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Either a null or an empty token counts as cleared.
        assertTrue("the user is cleared", UserData.getUserDataInSP().getToken() == null || UserData.getUserDataInSP().getToken().isEmpty());
    }

    @Test
    public void shopEntriesGoThroughTheirHandlers() throws Exception {
        HomeActivity home = logInToHome("13800000000");
        home.findViewById(R.id.collection_server_tv).performClick();
        assertEquals(CollectionServeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        settle();
        tap(home.findViewById(R.id.gv_shop), "欢乐送"); // the menu entry the happy-send activity adds
        assertEquals(HappyStarActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        settle();
        tap(home, "分润钱包");
        assertEquals(ProfitMoneyActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        settle();
        // no pay password yet: quick collection asks to set one first
        tap(home, "快捷收款");
        tapInDialog("去设置");
        assertEquals(SetPayPwd1Activity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The quick-collection tap sends getGatherCode with source=2 before the set-password
        // dialog sends the user on.
        assertTrue(log.stream().anyMatch(l -> l.contains("getGatherCode") && l.contains("source=2")));
        settle();
        tap(home, "扫码收款"); // the scan-collection page on the host getGatherCode names
        WebViewActivity gather = open(WebViewActivity.class, nextStarted(home));
        assertTrue(new AppRun.Browser(server.port()).serveLoads(Collections.singletonList(gather.getWindow().getDecorView()))
                .contains("[web] page 200 \"扫码收款\""));
    }

    @Test
    public void merchantThatHasNotFinishedOnboardingMeetsTheGate() {
        HomeActivity home = logInToHome("13800000003");
        // This account has not finished onboarding; its shop data hides the VIP and super-push
        // tabs, and a gate dialog shows on arrival.
        assertEquals("showVipScore 0: no VIP tab", View.GONE, home.findViewById(R.id.rl_vip).getVisibility());
        assertEquals("no super-push tab", View.GONE, home.findViewById(R.id.tv_shopping).getVisibility());
        tapInDialog("确定");
        assertEquals(IntoRegActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.tv_life).performClick();
        settle();
        // Since a selected tab is disabled, an enabled life tab after its click shows the tab did
        // not become current.
        assertTrue("the life tab opens only once onboarded", home.findViewById(R.id.tv_life).isEnabled());
    }

    @Test
    public void merchantWithoutSettlementCardIsAskedToBindOne() {
        HomeActivity home = logInToHome("13800000004");
        tapInDialog("去绑卡");
        assertEquals(AddBindActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void bellOpensNoticesPageByPageAndClearsTheRedDot() {
        HomeActivity home = logInToHome("13800000000");
        String phone = UserData.getUserDataInSP().getPhone();
        // Login stores the notice total, 13, under a key suffixed with the phone, so each account
        // keeps its own count.
        assertEquals(13, PreferenceUtils.getIntParam("key_totalelenments_last" + phone, 0));
        // the carousel's current notice has no link of its own: a tap opens the notice list
        assertEquals(0, ((com.albeza.albeza_shop.view.VerticalTextview) home.findViewById(R.id.vtv_notice_content2)).getVarIndexValue());
        home.findViewById(R.id.ll_notice_contents).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The built MessageActivity comes from the very intent the bell started, so its extras are
        // the ones home passed.
        home.findViewById(R.id.tv_right).performClick();
        Intent intent = nextStarted(home);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity messages = org.robolectric.Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Opening the list sets the seen total to the same 13, so the two totals agree and the red
        // dot has nothing new to show.
        assertEquals("the baseline is the total seen", 13, PreferenceUtils.getIntParam("key_totalelenments" + phone, 0));
        // Pages hold 10 notices: the first load gives 10, the first onLoadMore adds the remaining
        // 3, and a further onLoadMore sends no request, which the p=2 and p=3 checks prove.
        waitFor(() -> messages.listAdapter.getCount() == 10);
        messages.onLoadMore();
        waitFor(() -> messages.listAdapter.getCount() == 13);
        messages.onLoadMore();
        settle();
        assertEquals("no page past the last", 13, messages.listAdapter.getCount());
        assertTrue(log.stream().anyMatch(l -> l.contains("getMerchantNotice") && l.contains("p=2")));
        assertTrue(log.stream().noneMatch(l -> l.contains("getMerchantNotice") && l.contains("p=3")));
    }

    @Test
    public void serviceCenterOpensItsPageAndTheDailySignInStopsAtItsLimit() {
        HomeActivity home = logInToHome("13800000000");
        tap(home, "客服中心");
        Intent web = nextStarted(home);
        assertEquals(WebX5ViewAct.class.getName(), web.getComponent().getClassName());
        // The address carries the merchant number of the logged-in account, the same M880000000001
        // that LoginTest finds stored for this phone.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("kfcenter/index.html")
                && web.getStringExtra("url").contains("merchantNo=M880000000001"));

        // SuperRebateActivity is built directly rather than reached through a tab.
        SuperRebateActivity rebate = org.robolectric.Robolectric.buildActivity(SuperRebateActivity.class).setup().get();
        settle();
        // The first sign-in sends coupon/sign and shows a dialog; after it the button reads 已签到,
        // and tapping that only toasts the daily limit.
        tap(rebate, "签到");
        tapInDialog("知道了");
        assertTrue(log.stream().anyMatch(l -> l.contains("coupon/sign")));
        tap(rebate, "已签到");
        assertEquals("已达到当日最大签到次数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Skipping the first coupon/sign line and finding nothing proves exactly one sign-in
        // request went out.
        assertNull("no second sign-in is sent", log.stream().filter(l -> l.contains("coupon/sign")).skip(1).findFirst().orElse(null));
    }
}
