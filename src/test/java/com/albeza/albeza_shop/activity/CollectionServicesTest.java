/*
 * Tests the collection-services screens against seeded merchant data. Helpers open a screen from a
 * fresh intent and wait for its first request in the log. They then drain the screens it started,
 * so that nextStarted and startedForResult return only what the test triggers next. The
 * application form's sections are opened from the detail's rows with their request codes. Each
 * section's intent is kept in the sections map, so that back can hand the section's parceled
 * result to the detail, as the system would. The tests cover the list's rows and buttons, finding
 * services by a reader's serial or by a scanned code, the section checks, submitting, and
 * cancelling.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The collection services: the merchant's list (seed "services": 超级付 in use, 快捷收款 rejected, 聚合收款
 * upgradable), requesting a service by a reader's serial or a scanned code, applying for it (the form's
 * red items: the ID number, the business address, the settlement account), cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionServicesTest extends HomeScreenTest {
    /**
     * The text after the last equals sign, PSN2026121701, is sent as pasmNo in the product
     * request.
     */
    private static final String CODE = "https://pos.example/into?pasmNo=PSN2026121701";

    /**
     * Granted before each test, so screens that ask for the camera or storage find these
     * permissions already granted.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for a logged request that has both the path and the parameter. It then settles, so the
     * answer reaches the screen before the test reads it.
     */
    private void request(String path, String part) {
        waitFor(() -> log.stream().anyMatch(l -> l.contains(path) && l.contains(part)));
        settle();
    }

    /** The intent as another screen gets it on a device: through a parcel (no list shared with its caller). */
    private static Intent parceled(Intent intent) {
        // The write and the read-back give a new Intent with its own extras. The class loader is
        // set so that extras of the app's own types can be read back. recycle in finally returns
        // the parcel even if reading fails.
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(CollectionServicesTest.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** The list row showing this service's name (a row the adapter makes, on screen or not). */
    private static View row(Activity a, String name) {
        // Returns the first row that contains the name, so a name shown in two rows yields the
        // earlier one.
        ListView list = a.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findByText(row, name) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Forgets the screens started so far (both queues), so that nextStarted gives the next one. */
    private static <T extends Activity> T drained(T a) {
        // Each call removes one intent from its queue, so the empty loops run until both queues
        // are empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // taken
        }
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // taken
        }
        return a;
    }

    private CollectionServeActivity services() {
        CollectionServeActivity list = open(CollectionServeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionServeActivity.class));
        // The list screen is ready once its product request for this merchant has been logged and
        // answered.
        request("merchant/getProduct", "merchantNo=M880000000001");
        return drained(list);
    }

    private ServeDetailActivity apply() {
        // Tag apply, bpid 13 and the scanned serial open the form for a new application to service
        // 13.
        ServeDetailActivity detail = open(ServeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ServeDetailActivity.class).putExtra("tag", "apply").putExtra("bpid", "13").putExtra("scancode", "PSN2026121701"));
        // The form loads its data through onceMoreCombo with isUpgraded=0.
        request("merchant/onceMoreCombo", "isUpgraded=0");
        return drained(detail);
    }

    /** The screen the activity started last, with its request code (both queues of started screens taken). */
    private ShadowActivity.IntentForResult startedForResult(Activity a) {
        nextStarted(a);
        // The loop empties the for-result queue and keeps its last entry, which is the screen the
        // latest click started.
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            last = r;
        }
        return last;
    }

    /** A section of the detail (its row clicked) opened as the system would, parceled. */
    private <T extends Activity> T section(ServeDetailActivity detail, int row, Class<T> screen, int requestCode) {
        detail.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = startedForResult(detail);
        // The codes are 104 for basic, 105 for business and 106 for settlement. The intent is
        // stored by screen class so that back can pair the result with it.
        assertEquals(requestCode, started.requestCode);
        sections.put(screen, started.intent);
        return open(screen, parceled(started.intent));
    }

    /**
     * Filled by section and read by back; there is one entry per section class, and opening the
     * same class again replaces its entry.
     */
    private final java.util.Map<Class<?>, Intent> sections = new java.util.HashMap<>();

    /** The section's result, parceled back into the detail. */
    private void back(ServeDetailActivity detail, Activity section) {
        // A section closes itself after an accepted next click, and its result code must be
        // RESULT_OK before the result is delivered.
        waitFor(section::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(section).getResultCode());
        shadowOf(detail).receiveResult(sections.get(section.getClass()), Activity.RESULT_OK, parceled(shadowOf(section).getResultIntent()));
    }

    @Test
    public void theServicesListShowsEachStateAndItsWidgetsAndAnUpgrade() {
        logInToHome("13800000000");
        CollectionServeActivity list = services();
        // The three seeded services.
        assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        assertNotNull(findByText(row(list, "快捷收款"), "修改"));
        View upgradable = row(list, "聚合收款");
        assertEquals(View.VISIBLE, upgradable.findViewById(R.id.collect_serve_item_update).getVisibility());

        // The binding button of the service in use opens the binding screen with bpid 2 and
        // rely_hardware 1.
        row(list, "超级付").findViewById(R.id.collect_serve_item_binding).performClick();
        Intent binding = nextStarted(list);
        assertEquals(BindingMachineActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("2", binding.getStringExtra("bpid"));
        assertEquals("1", binding.getStringExtra("rely_hardware"));

        // Editing the rejected service opens the detail with tag fail.
        findByText(row(list, "快捷收款"), "修改").performClick();
        Intent fix = nextStarted(list);
        assertEquals(ServeDetailActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("fail", fix.getStringExtra("tag"));

        list.findViewById(R.id.collection_serve_apply_btn).performClick();
        assertEquals(RequestServeActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        upgradable.findViewById(R.id.collect_serve_item_update).performClick();
        UpdateServeActivity upgrade = open(UpdateServeActivity.class, nextStarted(list));
        assertEquals("scanCode", upgrade.getIntent().getStringExtra("tag"));
        upgrade.findViewById(R.id.screen_btn_submit).performClick();
        // The submit sends the upgrade with the row's code, and the screen finishes.
        request("merchant/upgradeProduct", "jhCode=JH880000000007");
        assertTrue(upgrade.isFinishing());

        CollectionServeActivity again = services(); // upgraded: no 更新 any more
        assertEquals(View.INVISIBLE, row(again, "聚合收款").findViewById(R.id.collect_serve_item_update).getVisibility());
        // Submitting the same code again is refused, because no newer version exists.
        upgrade = open(UpdateServeActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdateServeActivity.class)
                .putExtra("tag", "scanCode").putExtra("text", "JH880000000007"));
        upgrade.findViewById(R.id.screen_btn_submit).performClick();
        toast("该服务暂无可升级版本");
    }

    @Test
    public void servicesAreOfferedForAReadersSerialAndForAScannedCode() {
        logInToHome("13800000000");
        RequestServeActivity request = drained(open(RequestServeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestServeActivity.class)));
        ListView list = request.findViewById(R.id.listView);

        // The connect screen is started for a result. Its result carries the reader's serial in
        // _ksn, which is sent as sn.
        request.findViewById(R.id.btn_conn_device).performClick();
        ShadowActivity.IntentForResult connect = startedForResult(request);
        assertEquals(ConnectDeviceActivity.class.getName(), connect.intent.getComponent().getClassName());
        assertEquals("connect_into", connect.intent.getStringExtra("intent_flag"));
        shadowOf(request).receiveResult(connect.intent, Activity.RESULT_OK, new Intent().putExtra("_ksn", "88600000000000067890"));
        request("merchant/getMerProduct", "sn=88600000000000067890");
        assertEquals("the reader's one product", 1, list.getAdapter().getCount());

        // Switches to code mode. Bare text with no equals sign is refused, and the full code is
        // accepted.
        request.findViewById(R.id.rbtn_reg_code).performClick();
        request.findViewById(R.id.btn_scan_code).performClick();
        ShadowActivity.IntentForResult scan = startedForResult(request);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(request).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "PSN2026121701"));
        toast("二维码有误"); // the code's text after its last "=" is the pasmNo
        shadowOf(request).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", CODE));
        request("merchant/getMerProduct", "pasmNo=PSN2026121701");
        assertEquals("the code's first page", 8, list.getAdapter().getCount());

        // getChildAt(0) is the first row that has been laid out.
        list.getChildAt(0).findViewById(R.id.collect_serve_item_binding).performClick(); // 申请
        Intent apply = nextStarted(request);
        assertEquals(ServeDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("apply", apply.getStringExtra("tag"));
        // bpid 11 is the first listed product, and scancode carries the pasmNo taken from the
        // code.
        assertEquals("11", apply.getStringExtra("bpid"));
        assertEquals("PSN2026121701", apply.getStringExtra("scancode"));
    }

    @Test
    public void applyingSubmitsTheEditedSectionsAndTheServiceIsInReview() {
        logInToHome("13800000000");
        ServeDetailActivity detail = apply();

        ServerBasicActivity basic = section(detail, R.id.serve_detail_basic_info, ServerBasicActivity.class, 104);
        // A valid ID number; next checks it through regAgeScope before the section finishes.
        type(basic, R.id.tv_certid, "110101199003074231");
        basic.findViewById(R.id.btn_next).performClick();
        request("merchant/regAgeScope", "id_card_no=110101199003074231");
        back(detail, basic);

        ServerBusActivity business = section(detail, R.id.serve_detail_operate_info, ServerBusActivity.class, 105);
        // The area and the detail are joined with a hyphen in the submitted address, as checked
        // below.
        type(business, R.id.tv_address, "上海-上海市-黄浦区");
        type(business, R.id.tv_address_detail, "南京西路200号");
        business.findViewById(R.id.btn_next).performClick();
        back(detail, business);

        ServerSettleActivity settle = section(detail, R.id.serve_detail_account_info, ServerSettleActivity.class, 106);
        type(settle, R.id.tv_accno, "6222021202041234601");
        settle.findViewById(R.id.btn_next).performClick();
        request("merchant/checkSettleAccountNo", "settleAccountNo=6222021202041234601");
        back(detail, settle);

        // The rate screen is opened plainly, not for a result, and lists the service's two rates.
        detail.findViewById(R.id.serve_detail_serve_rate).performClick();
        ServerFeeActivity fee = open(ServerFeeActivity.class, nextStarted(detail));
        assertEquals(2, ((ListView) fee.findViewById(R.id.screen_list)).getAdapter().getCount());

        // Confirm first requests the function module. It then submits onceMoreIntoPieces with
        // every edited item and the scanned pasmNo.
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        request("cjf/getAppFunctionModule", "showNewFunc=1");
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/onceMoreIntoPieces") && l.contains("isUpgraded=0")
                && l.contains("id_card_no=110101199003074231") && l.contains("account_no=6222021202041234601")
                && l.contains("address=上海-上海市-黄浦区-南京西路200号") && l.contains("pasmNo=PSN2026121701")));
        toast("申请成功");
        // A successful submit returns to the services list.
        assertEquals(CollectionServeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        View applied = row(services(), "企业收款"); // bp 13: listed by the scanned code's products
        assertEquals("企业收款服务，T+1到账", ((TextView) applied.findViewById(R.id.collect_serve_item_scribe)).getText().toString());
        // A second application for the same service is refused.
        apply(); // once only
        toast("该服务已申请");
    }

    @Test
    public void eachSectionRefusesAnUneditedOrWrongItem() {
        logInToHome("13800000000");
        ServeDetailActivity detail = apply();
        // Confirm with nothing edited is refused before any section is opened.
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        // "结算账号未修改或是未提交", at once replaced in the screen's one toast by server_no_write
        toast(detail.getString(R.string.server_no_write));

        ServerBasicActivity basic = section(detail, R.id.serve_detail_basic_info, ServerBasicActivity.class, 104);
        basic.findViewById(R.id.btn_next).performClick();
        toast("请输入身份证号码"); // unchanged
        // The last digit differs by one from the accepted 110101199003074231, which is enough to
        // fail the check digit.
        type(basic, R.id.tv_certid, "110101199003074232");
        basic.findViewById(R.id.btn_next).performClick();
        toast("请输入正确身份证号"); // check digit
        assertFalse(basic.isFinishing());

        ServerBusActivity business = section(detail, R.id.serve_detail_operate_info, ServerBusActivity.class, 105);
        business.findViewById(R.id.btn_next).performClick();
        toast("请选择经营地区");
        assertFalse(business.isFinishing());

        ServerSettleActivity settle = section(detail, R.id.serve_detail_account_info, ServerSettleActivity.class, 106);
        settle.findViewById(R.id.btn_next).performClick();
        toast("请输入结算账号"); // unchanged
        // The last two digits differ from the accepted 6222021202041234601, so the account check
        // fails.
        type(settle, R.id.tv_accno, "6222021202041234560");
        settle.findViewById(R.id.btn_next).performClick();
        toast(settle.getString(R.string.please_input_right_account)); // the account rule: its check digit
        // This number passes the digit check, so the server is asked about it, and it answers that
        // the card is a credit card.
        type(settle, R.id.tv_accno, "6225880212345673");
        settle.findViewById(R.id.btn_next).performClick();
        request("merchant/checkSettleAccountNo", "settleAccountNo=6225880212345673");
        toast("结算卡须为借记卡"); // a credit card
        assertFalse(settle.isFinishing());
        // None of the refusals led to a submit.
        assertFalse(log.stream().anyMatch(l -> l.contains("merchant/onceMoreIntoPieces")));
    }

    @Test
    public void cancellingWithdrawsTheRejectedApplication() {
        logInToHome("13800000000");
        // Tag fail opens the rejected service 5, which is loaded through fialMerCombo.
        ServeDetailActivity detail = open(ServeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ServeDetailActivity.class).putExtra("tag", "fail").putExtra("bpid", "5"));
        request("merchant/fialMerCombo", "bpId=5");
        drained(detail);
        // The cancel button is shown for a rejected application.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.serve_detail_serve_cancel).getVisibility());
        detail.findViewById(R.id.serve_detail_serve_cancel).performClick();
        request("merchant/awayApplication", "bpId=5");
        assertEquals(CollectionServeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        CollectionServeActivity list = services();
        // The withdrawn service has left the list, and two remain.
        assertNull(findByText(list.getWindow().getDecorView(), "快捷收款"));
        assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
