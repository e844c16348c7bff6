/*
 * Tests the settlement-card change screen reached from the settings: scanning a card, picking the
 * account area and its branch, sending the SMS code and submitting, along with the screen's own
 * field checks and the refusal of a wrong SMS code. openChangeCard waits until the current card
 * shows masked, and a second call after a submit shows what the screen loads afresh. The helpers
 * scanCard, pickArea and sendSmsCode are called in that order by the tests. Each helper waits for
 * a visible result, such as the bank name, the area text or a success toast, before it returns.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.linkface.bankcard.BankCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the settlement card (ChangeCardActivitys, from the settings): the card scanned, its bank's
 * branch in the picked area, the SMS code (type 100060), card/updateSettlementAccount; the screen's
 * checks before it sends anything, and the backend's refusal of a wrong SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeSettlementCardTest extends HomeScreenTest {

    /** The bank-card scanner's card (reader.card.pan's default), a 中国工商银行 debit card. */
    private static final String SCANNED = "6222021202041234569";

    @Rule
    public final TestRule imageLoader = imageLoader();

    /**
     * Polls for the latest toast's text, because a field check or a server reply can post its
     * toast after the click returns.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the value side of a two-part row, where the screen shows the current card's data.
     */
    private static String right(ChangeCardActivitys a, int id) {
        return ((LeftRightText) a.findViewById(id)).getRighText();
    }

    private static void click(ChangeCardActivitys a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted, such as a dialog or a started scan, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 设置 -> 更换结算卡, once it shows the current card. */
    private ChangeCardActivitys openChangeCard() {
        // The settings activity is built only to start the change screen from its menu row.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.hv_change_settle_card).performClick();
        ChangeCardActivitys change = open(ChangeCardActivitys.class, nextStarted(setup));
        // A number containing * means the current card has loaded; settle lets the remaining
        // startup work finish.
        waitFor(() -> right(change, R.id.lrt_card_no).contains("*"));
        settle();
        return change;
    }

    /** The card photographed: the camera allowed, the scanner's answer handed back to the screen. */
    private void scanCard(ChangeCardActivitys change) {
        // Camera and storage permissions are granted before the click, so the scan row can start
        // the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(change, R.id.ll_updateBankCard);
        Intent scan = nextStarted(change);
        BankCardActivity scanner = open(BankCardActivity.class, scan);
        // The scanner's result code and intent are passed back by hand as the change screen's
        // activity result; the expected bank name appearing shows that the number was looked up.
        shadowOf(change).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> "中国工商银行".equals(right(change, R.id.lrt_account_bank)));
    }

    /** 开户地区: the picker's first choice (上海-上海市-黄浦区), then the bank's branch there. */
    private void pickArea(ChangeCardActivitys change) {
        click(change, R.id.lrt_step2_area);
        // The picker dialog is found by its title text before its first rows are confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null);
        tapInDialog("确定");
        // Picking an area starts a bank-and-branch lookup, and the area text is checked only after
        // that lookup has settled.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("getBankAndCnap")));
        settle();
        assertEquals("上海-上海市-黄浦区", right(change, R.id.lrt_step2_area));
    }

    /** The bank's phone, the picture code, 获取验证码: the SMS code sent. */
    private void sendSmsCode(ChangeCardActivitys change) {
        type(change, R.id.et_changecard_phone, "13800000000");
        // The picture code comes from captcha(); the success toast and type=100060 in the request
        // show which kind of SMS code was asked for.
        type(change, R.id.etxt_changecard_imagecode, captcha());
        click(change, R.id.btn_get_sms_code);
        toast("获取验证码成功");
        assertTrue(log.stream().anyMatch(l -> l.contains("newCreateMobileCode") && l.contains("type=100060")));
    }

    /**
     * The scanned card, the area and the SMS code read from server.lastSms submit the change with
     * a card photo; success starts HomeActivity and closes the screen, and a new screen shows the
     * new 19-digit card as its first 4 digits, 11 stars and its last 4.
     */
    @Test
    public void scannedCardReplacesTheSettlementCard() {
        logInToHome("13800000000");
        ChangeCardActivitys change = openChangeCard();
        assertEquals("6222***********1234", right(change, R.id.lrt_card_no));
        assertEquals("张三", right(change, R.id.lrt_card_username));
        scanCard(change);
        // The field may hold the number grouped with spaces, so they are stripped before
        // comparing.
        assertEquals(SCANNED, ((LabelEditText) change.findViewById(R.id.let_change_card_no)).getEditContent().replace(" ", ""));
        pickArea(change);
        sendSmsCode(change);
        type(change, R.id.et_changecard_captcha, server.lastSms());
        click(change, R.id.btn_confirm);
        toast("结算卡更换成功");
        // The request must carry exactly one file part, cardPic.
        assertTrue(log.stream().anyMatch(l -> l.contains("updateSettlementAccount") && l.contains("files=[cardPic]")));
        assertEquals(HomeActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());

        ChangeCardActivitys again = openChangeCard();
        assertEquals("the new card, as card/showSettlementAccount has it", "6222***********4569", right(again, R.id.lrt_card_no));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheCardStays() {
        logInToHome("13800000000");
        ChangeCardActivitys change = openChangeCard();
        scanCard(change);
        pickArea(change);
        sendSmsCode(change);
        // The wrong code can never equal the real one: 111111 when the code sent happens to be
        // 000000, otherwise 000000.
        String wrong = server.lastSms().equals("000000") ? "111111" : "000000";
        type(change, R.id.et_changecard_captcha, wrong);
        click(change, R.id.btn_confirm);
        waitFor(() -> log.stream().anyMatch(l -> l.contains("updateSettlementAccount")));
        // The refusal arrives in a dialog, not a toast; after it is confirmed the screen stays
        // open with its button enabled for another try, and the stored card is unchanged.
        waitFor(() -> ShadowDialog.getLatestDialog() != null // the backend's answer, in the screen's notice dialog
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误") != null);
        tapInDialog("确定");
        assertFalse(change.isFinishing());
        assertTrue(change.findViewById(R.id.btn_confirm).isEnabled());

        ChangeCardActivitys again = openChangeCard();
        assertEquals("6222***********1234", right(again, R.id.lrt_card_no));
    }

    /**
     * Each submit toasts the first requirement not yet met, in this order: card number, branch,
     * phone, SMS code, card photo; the bank lookup separately rejects a bad check digit and a
     * credit card, and no update request is ever sent.
     */
    @Test
    public void screenChecksEachFieldBeforeSendingAndTheBackendRefusesACreditCard() {
        logInToHome("13800000000");
        ChangeCardActivitys change = openChangeCard();
        click(change, R.id.btn_confirm);
        toast("请输入正确的银行卡号");

        ((LabelEditText) change.findViewById(R.id.let_change_card_no)).setEditContent("6225880012345670");
        // Under the Luhn check used for bank cards, this number's digit sum is 55 and the next
        // one's is 60, so only the next passes.
        click(change, R.id.lrt_account_bank); // the bank asked for by the number: its check digit is wrong
        toast("请输入有效的银行卡号");
        ((LabelEditText) change.findViewById(R.id.let_change_card_no)).setEditContent("6225880012345675");
        click(change, R.id.lrt_account_bank); // a credit card
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结算卡须为借记卡") != null);
        tapInDialog("确定");

        ((LabelEditText) change.findViewById(R.id.let_change_card_no)).setEditContent(SCANNED);
        click(change, R.id.btn_confirm);
        // With a valid number but no area picked, the branch is the first thing missing.
        toast("请选择开户支行");
        pickArea(change);
        click(change, R.id.btn_confirm);
        toast("请输入正确的手机号");
        type(change, R.id.et_changecard_phone, "13800000000");
        click(change, R.id.btn_confirm);
        toast("请输入短信验证码");
        type(change, R.id.et_changecard_captcha, "123456");
        click(change, R.id.btn_confirm);
        // The number was typed, not scanned, so no card photo exists and that is the last check to
        // fail.
        toast("请拍银行卡正面照片");
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("updateSettlementAccount")));
    }
}
