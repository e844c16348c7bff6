/*
 * Tests the service application screen that a merchant with unfinished onboarding reaches from the
 * home screen's gate, and the identity screen it leads to. The application screen is driven in
 * three modes: a scanned code, whose part after the equals sign keys a product list loaded page by
 * page; the simple mode, which asks for products under a code beginning with SP; and the device
 * mode, which lists the product for the reader serial that the connection screen returns. The
 * identity screen takes a merchant type from a popup, both ID sides through the scanner and a
 * hand-held photo from the gallery, and each picture is uploaded. Its next step either names the
 * first missing or wrong field, in the screen's order, or starts the settlement screen with the
 * collected material. Results from other screens are delivered by hand with receiveResult, and
 * server calls are checked in the request log from HomeScreenTest.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSettlementCerAct;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.linkface.idcard.IDCardActivity;

import org.junit.After;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service application of a merchant that has not finished onboarding (code, simple and
 * device modes, the products of each, the chosen one's requirements and channels) and its
 * identity screen (merchant type, the ID photos through the scanner and the gallery, next step).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingModeAndIdentityTest extends HomeScreenTest {

    /**
     * A well-formed code: the part after pasmNo= is what the screen shows and sends when it asks
     * for products.
     */
    private static final String CODE = "https://pos.example/into?pasmNo=PSN2026121701";

    @After
    public void forgetScannerSettings() {
        // One test sets this property so the scanner reports a different ID number; clearing it
        // gives later tests the default reading.
        System.clearProperty("ocr.idcard.number");
    }

    /** 13800000003 logged in: the home screen's gate (您还未完善资料) answered 确定 opens the application. */
    private IntoRegActivity intoReg() {
        HomeActivity home = logInToHome("13800000003");
        tapInDialog("确定");
        IntoRegActivity into = open(IntoRegActivity.class, nextStarted(home));
        settle();
        return into;
    }

    /** 扫码 (past the camera permission the first time) and the scanner's answer: this text. */
    private void scan(IntoRegActivity into, String text) {
        into.findViewById(R.id.btn_scan_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started after the tap means the app asked for camera permission first, which
        // happens only on the first scan of a test.
        if (shadowOf(into).peekNextStartedActivity() == null) {
            // 确定 in the explanation dialog leads on to the system permission request, which is
            // then answered below.
            tapInDialog("确定");
            ShadowActivity.PermissionsRequest asked = shadowOf(into).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.CAMERA));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
            // permission is reported as granted.
            into.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Intent capture = nextStarted(into);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Drains the started intents that are left, so the next nextStarted sees only what the
        // scanner's answer causes.
        while (shadowOf(into).getNextStartedActivity() != null) {
            // the system's permission request (REQUEST_PERMISSIONS), started before the scanner
        }
        // The scanned text goes back under codedContent, the extra the screen reads from the
        // scanner's result.
        shadowOf(into).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
        settle();
    }

    /**
     * Collects bp_id for each row in adapter order; with chosenOnly, only the rows marked as
     * applied are kept.
     */
    private static List<String> products(IntoRegActivity into, boolean chosenOnly) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < into.listAdapter.getCount(); i++) {
            ServiceInfo.Body.Res.Content row = (ServiceInfo.Body.Res.Content) into.listAdapter.getItem(i);
            if (!chosenOnly || row.isApply()) {
                ids.add(row.getBp_id());
            }
        }
        return ids;
    }

    /**
     * Settling first lets requests that are still running reach the log before it is counted.
     */
    private long requests(String path) {
        settle();
        return log.stream().filter(l -> l.contains(path)).count();
    }

    /** The identity screen as the app reaches it: the code scanned, its first product (auto-chosen), 下一步. */
    private IncomeMerchantCerAct merchantScreen() {
        IntoRegActivity into = intoReg();
        scan(into, CODE);
        // The first row is chosen when the list loads, so 下一步 needs no tap on a product.
        waitFor(() -> into.listAdapter.getCount() > 0);
        into.findViewById(R.id.btn_into_next).performClick();
        IncomeMerchantCerAct merchant = open(IncomeMerchantCerAct.class, nextStarted(into));
        settle();
        return merchant;
    }

    /**
     * Reads the current content of a LabelEditText by id.
     */
    private static String field(Activity a, int id) {
        return ((LabelEditText) a.findViewById(id)).getEditContent();
    }

    private static void fill(Activity a, int id, String text) {
        ((LabelEditText) a.findViewById(id)).setEditContent(text);
    }

    private void chooseType(IncomeMerchantCerAct merchant, String type) {
        merchant.findViewById(R.id.rl_step1_income_merchant_type).performClick();
        // The type list is a PopupWindow, so it is found as the application's latest popup rather
        // than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), type);
        // The chosen type must show on the right-hand side of the type row.
        assertEquals(type, ((LeftRightText) merchant.findViewById(R.id.lrt_step1_income_merchant_type)).getRightText());
    }

    /** An ID photo tapped: the linkface scanner reads the card, its picture is uploaded. */
    private void scanIdCard(IncomeMerchantCerAct merchant, int photo) {
        // Counting the uploads before the tap lets the wait below look for exactly one new upload.
        long uploads = requests("upload/image");
        merchant.findViewById(photo).performClick();
        Intent asked = nextStarted(merchant);
        assertEquals(IDCardActivity.class.getName(), asked.getComponent().getClassName());
        // Creating the scanner is enough for it to set its result, which is then passed back to
        // the identity screen by hand.
        IDCardActivity scanner = Robolectric.buildActivity(IDCardActivity.class, asked).create().get();
        shadowOf(merchant).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        settle();
    }

    /** 手持身份证: the popup (拍照/从相册选择/取消), 从相册选择, the gallery answers with a picture, uploaded. */
    private void pickHandheld(IncomeMerchantCerAct merchant) throws IOException {
        long uploads = requests("upload/image");
        merchant.findViewById(R.id.iv_income_idcard_handle1).performClick();
        // The popup offers 拍照, 从相册选择 and 取消; the first and last must be present, and only the
        // gallery choice is taken.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(findByText(popup, "拍照"));
        assertNotNull(findByText(popup, "取消"));
        tap(popup, "从相册选择");
        Intent pick = nextStarted(merchant);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small one-colour JPEG in the cache folder is what the gallery returns, as a file URI
        // in the result's data.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "handheld.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90D9);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(merchant).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        settle();
    }

    /** 下一步, refused with this toast. */
    private void refused(IncomeMerchantCerAct merchant, String toast) {
        merchant.findViewById(R.id.btn_step1_income_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refusal must also leave no screen started.
        assertNull(shadowOf(merchant).peekNextStartedActivity());
    }

    @Test
    public void scannedCodeListsItsProductsPageByPageAndTheChosenOneLeadsToTheIdentityScreen() {
        IntoRegActivity into = intoReg();
        // The code mode is selected when the screen opens.
        assertTrue("code mode on open", ((RadioButton) into.findViewById(R.id.rbtn_reg_code)).isChecked());
        scan(into, CODE);
        // Only the part after pasmNo= is shown, not the whole scanned text.
        assertEquals("PSN2026121701", ((LeftRightText) into.findViewById(R.id.lrt_into_code)).getRightText());
        // The first page holds eight products.
        waitFor(() -> into.listAdapter.getCount() == 8);
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "16", "17", "18"), products(into, false));
        // Row 0 is marked as applied without any tap.
        assertEquals("row 0 chosen on load", Arrays.asList("11"), products(into, true));
        into.onLoadMore(); // the list pulled up at its end
        waitFor(() -> into.listAdapter.getCount() == 10);
        assertEquals(Arrays.asList("19", "20"), products(into, false).subList(8, 10));
        // The second page is requested with p=2 under the same code, and its two rows are added
        // after the first eight.
        assertTrue(log.stream().anyMatch(l -> l.contains("getMerProduct") && l.contains("pasmNo=PSN2026121701") && l.contains("p=2")));

        // Tapping another row moves the choice from product 11 to product 12.
        tap(into, "服务产品 12");
        into.findViewById(R.id.btn_into_next).performClick();
        Intent next = nextStarted(into);
        assertEquals(IncomeMerchantCerAct.class.getName(), next.getComponent().getClassName());
        assertEquals("JSKJ", next.getStringExtra("autoMbpChannel"));
        assertEquals("JSKJ", next.getStringExtra("ocr"));
        // Requirements are requested for the chosen product under the logged-in user's agent, and
        // the channel lookup sends the logged-in phone number.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/getRequire") && l.contains("bpId=12") && l.contains("agentNo=A10001")));
        assertTrue(log.stream().anyMatch(l -> l.contains("autoCheck/getAutoMbpChannel") && l.contains("mobilephone=13800000003")));
        IntoInfo info = SPUtils.getIntoInfo();
        assertEquals("12", info.getBpId());
        // The chosen product and merchant type 2 are stored for the later screens.
        assertEquals("2", info.getMerchantType());
    }

    @Test
    public void productChosenOnTheFirstPageStaysChosenWhenTheNextPageLoads() {
        IntoRegActivity into = intoReg();
        scan(into, CODE);
        waitFor(() -> into.listAdapter.getCount() == 8);
        tap(into, "服务产品 12");
        // Loading page two must not move the choice back to row 0.
        into.onLoadMore(); // the list pulled up at its end
        waitFor(() -> into.listAdapter.getCount() == 10);
        settle();
        assertEquals("the choice kept", Arrays.asList("12"), products(into, true));
        into.findViewById(R.id.btn_into_next).performClick();
        nextStarted(into);
        // The kept choice, not row 0, is the product whose requirements are requested.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/getRequire") && l.contains("bpId=12")));
        assertEquals("12", SPUtils.getIntoInfo().getBpId());
    }

    @Test
    public void idPhotosFillTheHolderAndTheFilledScreenLeadsToSettlement() throws IOException {
        IncomeMerchantCerAct merchant = merchantScreen();
        // 个体商户 is the type that later shows as income_type 2 and as stored merchant type "2".
        chooseType(merchant, "个体商户");
        scanIdCard(merchant, R.id.iv_income_idcard_front);
        // Scanning the front side fills in the holder's name and ID number without any typing.
        assertEquals("张三", field(merchant, R.id.let_step2_companypersonal_name));
        assertEquals("110101199003074231", field(merchant, R.id.let_step1_idcard_no));
        scanIdCard(merchant, R.id.iv_income_idcard_back);
        pickHandheld(merchant);
        fill(merchant, R.id.let_step1_income_merchant_name, "张三便利店");
        fill(merchant, R.id.let_step1_income_merchant_area, "上海市黄浦区");
        fill(merchant, R.id.let_step1_income_merchant_address, "南京东路100号");
        merchant.findViewById(R.id.btn_step1_income_next_step).performClick();

        Intent next = nextStarted(merchant);
        assertEquals(IncomeSettlementCerAct.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("income_type", 0));
        assertEquals("JSKJ", next.getStringExtra("ocr"));
        assertEquals("JSKJ", next.getStringExtra("autoMbpChannel"));
        IncomeMaterialBean material = (IncomeMaterialBean) next.getSerializableExtra("income_material_bean");
        assertEquals("张三便利店", material.getmMerchantNameo());
        // The material holds three ID pictures, front, back and hand-held, each marked as uploaded
        // with a returned name starting with IMG.
        assertEquals(3, material.getIdCards().size());
        for (PhotoInfo.Body photo : material.getIdCards()) {
            assertTrue(photo.getItem_name(), photo.isUpLoadPic() && photo.getService_pic_name().startsWith("IMG"));
        }
        // Exactly three uploads were sent, one per picture.
        assertEquals(3, requests("upload/image"));
        IntoInfo info = SPUtils.getIntoInfo();
        assertEquals("张三便利店", info.getMerchantName());
        assertEquals("张三", info.getAccount_name());
        assertEquals("110101199003074231", info.getId_card_no());
        assertEquals("上海市黄浦区", info.getArea());
        assertEquals("南京东路100号", info.getAddress());
        assertEquals("2", info.getMerchantType());
    }

    @Test
    public void codeWithoutEqualsIsRefusedAndAnUnknownCodeOffersNothing() {
        IntoRegActivity into = intoReg();
        // With no code scanned, 下一步 is refused before any request is sent.
        into.findViewById(R.id.btn_into_next).performClick();
        assertEquals("请申请收款服务", ShadowToast.getTextOfLatestToast());
        // A text with no equals sign is refused on the device, so no product request goes out.
        scan(into, "20261217-PSN");
        assertEquals("二维码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("getMerProduct"));

        // A well-formed code for which the server has no products.
        scan(into, "https://pos.example/into?pasmNo=PSN0000000000");
        assertEquals("PSN0000000000", ((LeftRightText) into.findViewById(R.id.lrt_into_code)).getRightText());
        // The empty-result toast only appears after the product request returns, hence the wait.
        waitFor(() -> "未查询到可申请的服务产品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, into.listAdapter.getCount());
        into.findViewById(R.id.btn_into_next).performClick();
        assertEquals("请申请收款服务", ShadowToast.getTextOfLatestToast());
        // With the list empty, 下一步 is still refused and no requirements are requested.
        assertEquals(0, requests("getRequire"));
    }

    @Test
    public void simpleModeIsIssuedANewCodeWithItsProduct() {
        IntoRegActivity into = intoReg();
        // Switching to simple mode loads its product at once, without any scan.
        into.findViewById(R.id.rbtn_reg_simple).performClick();
        waitFor(() -> into.listAdapter.getCount() == 1);
        assertEquals(View.VISIBLE, into.findViewById(R.id.tv_simple_reg).getVisibility());
        assertEquals(Arrays.asList("11"), products(into, true));
        assertTrue(log.stream().anyMatch(l -> l.contains("getMerProduct") && l.contains("simpleInlet=simpleInlet")));
        // The product request carries the simpleInlet flag and a pasmNo of SP followed by digits.
        assertTrue(log.stream().anyMatch(l -> l.contains("getMerProduct") && l.matches(".*pasmNo=SP\\d+.*")));
    }

    @Test
    public void deviceModeListsTheConnectedReadersProduct() {
        IntoRegActivity into = intoReg();
        into.findViewById(R.id.rbtn_reg_dev).performClick();
        settle();
        // The device mode shows its own section, which holds the connect button.
        assertEquals(View.VISIBLE, into.findViewById(R.id.ll_device_reg).getVisibility());
        into.findViewById(R.id.btn_conn_device).performClick();
        Intent connect = nextStarted(into);
        assertEquals(ConnectDeviceActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("connect_into", connect.getStringExtra("intent_flag"));
        // The connection screen answers with the reader's serial under _ksn; the serial is shown
        // on the screen and sent as sn.
        shadowOf(into).receiveResult(connect, Activity.RESULT_OK, new Intent().putExtra("_ksn", "88600000000000067890"));
        waitFor(() -> into.listAdapter.getCount() == 1);
        assertEquals("88600000000000067890", ((LeftRightText) into.findViewById(R.id.lrt_into_sno)).getRightText());
        // The reader's single product, 12, is listed and chosen.
        assertEquals(Arrays.asList("12"), products(into, true));
        assertTrue(log.stream().anyMatch(l -> l.contains("getMerProduct") && l.contains("sn=88600000000000067890")));
    }

    @Test
    public void nextStepNamesWhatIsMissingInTheScreensOrder() throws IOException {
        System.setProperty("ocr.idcard.number", "110101199003074230"); // the scanner misreads the check digit
        IncomeMerchantCerAct merchant = merchantScreen();
        refused(merchant, merchant.getString(R.string.screen_income_type_hint)); // 请选择商户类型
        // Choosing the type moves the refusal on to the first photo.
        chooseType(merchant, "小微商户");
        refused(merchant, "请添加身份证正面");
        scanIdCard(merchant, R.id.iv_income_idcard_front);
        scanIdCard(merchant, R.id.iv_income_idcard_back);
        refused(merchant, "请添加手持身份证");
        pickHandheld(merchant);
        // A name made of one space is refused as if it were empty.
        fill(merchant, R.id.let_step2_companypersonal_name, " ");
        refused(merchant, "请输入姓名");
        fill(merchant, R.id.let_step2_companypersonal_name, "张三");
        // The misread ID number is refused only after the name is accepted, which matches the
        // screen's order of checks.
        refused(merchant, "请输入正确的身份证号");
        fill(merchant, R.id.let_step1_idcard_no, "110101199003074231");
        refused(merchant, "请输入商户名称");
        fill(merchant, R.id.let_step1_income_merchant_name, "张三便利店");
        refused(merchant, "请输入所在地区");
        fill(merchant, R.id.let_step1_income_merchant_area, "上海市黄浦区");
        refused(merchant, "请输入详细地址");
        // After every refusal the identity screen is still open.
        assertFalse(merchant.isFinishing());
    }
}
