/*
 * Drives the onboarding flow in Robolectric from login, the scanned code and the identity screen
 * to the settlement screen, then checks the settlement card, the business-licence screen and the
 * settlement photo guide. Tests build their screens by chaining helpers: settlementScreen reaches
 * the settlement screen, settleCard scans a card, picks the area and presses next, licenceScreen
 * opens the licence screen from that intent, and fillLicence completes it. Results are read from
 * the inherited request log, the started intents, the toasts and the IntoInfo saved through
 * SPUtils. Each step relies on the inherited settle and waitFor to let queued and asynchronous
 * work finish before the next tap, and on counting log entries to see that an upload happened.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.IncomeBusinessEntityCerAct;
import com.albeza.albeza_shop.activity.income.IncomeChooseOtherImageAct;
import com.albeza.albeza_shop.activity.income.IncomeLiveCerAct;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSettlementCerAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.view.LabelEditText;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The settlement card (scanned, typed, its bank, area and branch, next step), the business
 * licence (photos, industry, number, area, the server's check) and the photo guide of a
 * settlement picture, reached from the identity screen as OnboardingModeAndIdentityTest does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingSettlementAndLicenceTest extends HomeScreenTest {

    /**
     * Returned as the codedContent extra of the capture screen's result; the into screen's product
     * list is expected to fill only after this arrives.
     */
    private static final String CODE = "https://pos.example/into?pasmNo=PSN2026121701";

    /**
     * Runs after every test, so a card number set through the reader.card.pan property, as the
     * credit-card test does, cannot reach the scanner in a later test run in the same JVM.
     */
    @After
    public void forgetCard() { System.clearProperty("reader.card.pan"); }

    /**
     * Counts log entries containing path, after settle so requests from the previous step are
     * included; tests compare counts taken before and after an action to see that exactly one
     * request was added.
     */
    private long requests(String path) { settle(); return log.stream().filter(l -> l.contains(path)).count(); }

    private static String field(Activity a, int id) { return ((LabelEditText) a.findViewById(id)).getEditContent(); }

    private static void fill(Activity a, int id, String text) { ((LabelEditText) a.findViewById(id)).setEditContent(text); }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so toasts and started activities
        // exist by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog, once it shows this text. */
    private Dialog dialogWith(String text) {
        // The picker and error dialogs appear after posted work, so this waits until the newest
        // dialog is showing and holds the text; the dialog is read again after the wait rather
        // than captured before it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The area field tapped: the picker (城市选择) answered 确定 with its first choice, 上海-上海市-黄浦区. */
    private void pickArea(Activity a, int area) {
        ((LabelEditText) a.findViewById(area)).getEditText().performClick();
        findByText(dialogWith("城市选择").getWindow().getDecorView(), "确定").performClick();
        // settle lets any work queued by the confirm finish before the field is read.
        settle();
        assertEquals("上海-上海市-黄浦区", field(a, area));
    }

    /** The view with this id in the n-th cell of the photo grid. */
    private View cell(Activity a, int grid, int n, int id) {
        // Cells exist only once the grid has laid out its adapter's views; waiting for more than n
        // children keeps getChildAt(n) from returning null.
        waitFor(() -> ((ViewGroup) a.findViewById(grid)).getChildCount() > n);
        return ((ViewGroup) a.findViewById(grid)).getChildAt(n).findViewById(id);
    }

    private static PhotoInfo.Body item(Activity a, int grid, int n) {
        // Reads the adapter's model object rather than the cell view, so assertions see the item
        // id, file path and server picture name the screen stored for that position.
        return (PhotoInfo.Body) ((GridView) a.findViewById(grid)).getAdapter().getItem(n);
    }

    private static Uri picture() throws IOException {
        // System.nanoTime in the name gives each call its own file, so several photos picked in
        // one test do not overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        // A 64x48 bitmap filled with one colour and compressed as JPEG at quality 90 gives a small
        // file that can be decoded and uploaded.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90D9);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The gallery the screen asked answers with a picture. */
    private void gallery(Activity a) throws IOException {
        // The screen must have started an ACTION_PICK intent; its result is then delivered through
        // the shadow with the file Uri as data, as a gallery would return it.
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
    }

    /** A cell tapped: the popup (拍照/从相册选择/取消), 从相册选择, the gallery's picture uploaded. */
    private void pickPhoto(Activity a, View add) throws IOException {
        // Baseline taken before the tap; the wait below ends only once exactly one more
        // upload/image request is logged.
        long uploads = requests("upload/image");
        add.performClick();
        // The latest popup the application shadow tracks is the one this tap opened; choosing
        // 从相册选择 makes the screen start the pick intent that gallery answers.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        gallery(a);
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        settle();
    }

    /** The view tapped starts this linkface scanner, which reads its card at once. */
    private void scanWith(Activity a, View trigger, Class<? extends Activity> scanner) {
        trigger.performClick();
        Intent asked = nextStarted(a);
        // Fails early if the tap started any screen other than the expected scanner class.
        assertEquals(scanner.getName(), asked.getComponent().getClassName());
        // Only create is run, so the scanner's result must already be set during onCreate; that
        // code and intent are then handed back to the screen as the answer to the same request.
        Activity reader = Robolectric.buildActivity(scanner, asked).create().get();
        shadowOf(a).receiveResult(asked, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        settle();
    }

    /**
     * 13800000003 at the gate, the code scanned (past the camera permission), this product, the
     * identity screen filled for this merchant type: the settlement screen it starts.
     */
    private IncomeSettlementCerAct settlementScreen(String product, String type, int incomeType) throws IOException {
        // After login, 确定 in the first dialog makes the home screen start the into screen, whose
        // intent is opened as a real activity.
        HomeActivity home = logInToHome("13800000003");
        tapInDialog("确定");
        IntoRegActivity into = open(IntoRegActivity.class, nextStarted(home));
        settle();
        // The scan button shows a dialog first; 确定 in it leads to the camera permission request
        // recorded by the shadow.
        into.findViewById(R.id.btn_scan_code).performClick();
        tapInDialog("确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(into).getLastRequestedPermission();
        // The permission is granted on the application shadow and the result passed back by hand,
        // since the shadow only records the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        into.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The capture screen is the first intent started after the grant; the loop below then
        // drains any others queued, so later nextStarted calls see only new starts.
        Intent capture = nextStarted(into);
        while (shadowOf(into).getNextStartedActivity() != null) { } // the system's permission request
        shadowOf(into).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", CODE));
        // Products are listed only after the scanned code is handled; tapping earlier would find
        // no row.
        waitFor(() -> into.listAdapter.getCount() > 0);
        // Taps the row whose text is 服务产品 followed by the product code, for example 服务产品 12.
        tap(into, "服务产品 " + product);
        into.findViewById(R.id.btn_into_next).performClick();
        IncomeMerchantCerAct merchant = open(IncomeMerchantCerAct.class, nextStarted(into));
        settle();
        // The merchant type is chosen in a popup opened by the type row; the passed text, such as
        // 个体商户 or 企业商户, is tapped in it.
        merchant.findViewById(R.id.rl_step1_income_merchant_type).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type);
        // Front and back of the identity card are both read by the ID-card scanner; the hand-held
        // photo comes from the gallery path instead.
        scanWith(merchant, merchant.findViewById(R.id.iv_income_idcard_front), IDCardActivity.class);
        scanWith(merchant, merchant.findViewById(R.id.iv_income_idcard_back), IDCardActivity.class);
        pickPhoto(merchant, merchant.findViewById(R.id.iv_income_idcard_handle1));
        fill(merchant, R.id.let_step1_income_merchant_name, "张三便利店");
        fill(merchant, R.id.let_step1_income_merchant_area, "上海市黄浦区");
        fill(merchant, R.id.let_step1_income_merchant_address, "南京东路100号");
        click(merchant, R.id.btn_step1_income_next_step);
        Intent next = nextStarted(merchant);
        // income_type on the started intent must match the merchant type: these tests expect 2 for
        // 个体商户 and 3 for 企业商户, and a mismatch fails before the settlement screen opens.
        assertEquals(incomeType, next.getIntExtra("income_type", 0));
        IncomeSettlementCerAct settlement = open(IncomeSettlementCerAct.class, next);
        settle();
        return settlement;
    }

    /** The card scanned (its picture uploaded), the area picked (the branch found), 下一步: the screen it starts for 701. */
    private Intent settleCard(IncomeSettlementCerAct s) {
        // Baseline before the scan, because scanning the card also uploads its picture.
        long uploads = requests("upload/image");
        scanWith(s, s.findViewById(R.id.iv_settlement_card_add), BankCardActivity.class);
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        // The area is picked after the scan so the area step can use the card details already
        // filled in.
        pickArea(s, R.id.let_step2_area);
        click(s, R.id.btn_income_next_step);
        // the scanners' requests (1601) stay listed; the newest is the one 下一步 starts
        waitFor(() -> shadowOf(s).peekNextStartedActivityForResult() != null
                && shadowOf(s).peekNextStartedActivityForResult().requestCode != 1601);
        // Takes the newest for-result start and asserts its request code is 701; the intent itself
        // is then taken with nextStarted.
        assertEquals(701, shadowOf(s).getNextStartedActivityForResult().requestCode);
        return nextStarted(s);
    }

    /** The licence screen of a 个体商户 whose card is settled. */
    private IncomeBusinessEntityCerAct licenceScreen() throws IOException {
        // Product 12 with 个体商户, expected as income_type 2, is the combination these tests use to
        // reach the licence screen.
        IncomeSettlementCerAct s = settlementScreen("12", "个体商户", 2);
        IncomeBusinessEntityCerAct licence = open(IncomeBusinessEntityCerAct.class, settleCard(s));
        settle();
        return licence;
    }

    /** Its four photos from the gallery, the first industry, name, this number, area and address. */
    private void fillLicence(IncomeBusinessEntityCerAct licence, String number) throws IOException {
        // The licence grid is filled cell by cell from 0 to 3 through the gallery path; each pick
        // waits for its own upload before the next.
        for (int n = 0; n < 4; n++) {
            pickPhoto(licence, cell(licence, R.id.sgv_income_businessentity_into_photos, n, R.id.iv_income_add));
        }
        ((LabelEditText) licence.findViewById(R.id.let_income_businessentity_industry)).getEditText().performClick();
        // The industry picker is a TypeSelectView popup; until it appears, the latest popup is
        // still an earlier one, so the wait checks its type.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TypeSelectView);
        PopupWindow industries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // 确定 without scrolling keeps the first entry, which must read 餐饮-中餐馆.
        tap(industries.getContentView(), "确定");
        assertEquals("餐饮-中餐馆", field(licence, R.id.let_income_businessentity_industry));
        fill(licence, R.id.let_income_businessentity_name, "张三便利店");
        fill(licence, R.id.let_income_businessentity_serialnumber, number);
        pickArea(licence, R.id.let_income_businessentity_area);
        // The address field of the licence layout shares the id let_step1_income_merchant_address
        // with the merchant screen.
        fill(licence, R.id.let_step1_income_merchant_address, "南京东路100号");
    }

    @Test
    public void scannedCardFindsItsBankAndBranchAndLeadsToTheLicence() throws IOException {
        IncomeSettlementCerAct s = settlementScreen("12", "个体商户", 2);
        // For 个体商户 the single card container is shown and the photo grid hidden; the enterprise
        // test checks the reverse.
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_settlement_card_all_container).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.sgv_income_settlement_into_photos).getVisibility());
        Intent next = settleCard(s);

        // The 19-digit number 6222021202041234569 is shown in groups of four, so it splits
        // 4+4+4+4+3.
        assertEquals("6222 0212 0204 1234 569", field(s, R.id.let_step2_into_bankno));
        assertEquals("中国工商银行", field(s, R.id.let_step2_bank_name));
        // The number is sent to checkSettleAccountNo without spaces, and the branch lookup
        // getBankAndCnap is sent the city name 上海 taken from the picked area.
        assertTrue(log.stream().anyMatch(l -> l.contains("checkSettleAccountNo") && l.contains("settleAccountNo=6222021202041234569")));
        assertTrue(log.stream().anyMatch(l -> l.contains("getBankAndCnap") && l.contains("cityName=上海&")));
        // BaseInfoCheck must carry the identity card number and holder name read by the earlier
        // ID-card scan.
        assertTrue(log.stream().anyMatch(l -> l.contains("BaseInfoCheck") && l.contains("id_card_no=110101199003074231")
                && l.contains("account_name=张三")));
        assertEquals(IncomeBusinessEntityCerAct.class.getName(), next.getComponent().getClassName());
        IntoInfo info = SPUtils.getIntoInfo();
        assertEquals("6222021202041234569", info.getAccoun_no());
        assertEquals("中国工商银行", info.getBank_name());
        // The saved branch name must begin with the bank name followed by 上海市; the branch name is
        // printed if it does not.
        assertTrue(info.getZh_name(), info.getZh_name().startsWith("中国工商银行上海市"));
        // Either of two branch codes is accepted, but whichever was saved must be the one sent to
        // BaseInfoCheck.
        assertTrue(Arrays.asList("102290000010", "102290002019").contains(info.getCnaps_no()));
        assertTrue(log.stream().anyMatch(l -> l.contains("BaseInfoCheck") && l.contains("cnaps_no=" + info.getCnaps_no())));
    }

    @Test
    public void filledLicenceIsCheckedAndLeadsToTheLivenessScreen() throws IOException {
        IncomeBusinessEntityCerAct licence = licenceScreen();
        fillLicence(licence, "91310101MA1FPX1234");
        for (int n = 0; n < 4; n++) {
            PhotoInfo.Body photo = item(licence, R.id.sgv_income_businessentity_into_photos, n);
            // The cells hold item ids 12, 13, 30 and 14 in that order, and each uploaded photo's
            // server name starts with IMG.
            assertEquals(Arrays.asList(12, 13, 30, 14).get(n).intValue(), photo.getItem_id());
            assertTrue(photo.getItem_name(), photo.getService_pic_name().startsWith("IMG"));
        }
        // The industry list must have been fetched from industryMcc/getList for the picker to
        // offer entries.
        assertTrue(log.stream().anyMatch(l -> l.contains("industryMcc/getList")));
        click(licence, R.id.btn_step1_income_next_step);

        Intent live = nextStarted(licence);
        assertEquals(IncomeLiveCerAct.class.getName(), live.getComponent().getClassName());
        // licenseArea joins the picked area and the typed address with a hyphen: 上海-上海市-黄浦区 and
        // 南京东路100号.
        assertTrue(log.stream().anyMatch(l -> l.contains("licenseCheck") && l.contains("licenseNo=91310101MA1FPX1234")
                && l.contains("licenseName=张三便利店") && l.contains("licenseArea=上海-上海市-黄浦区-南京东路100号")));
        IntoInfo info = SPUtils.getIntoInfo();
        assertEquals("91310101MA1FPX1234", info.getLicenseNo());
        assertEquals("餐饮-中餐馆", info.getIndustryStr());
        // setup runs the full lifecycle, after which the liveness screen must request a link
        // token.
        Robolectric.buildActivity(IncomeLiveCerAct.class, live).setup();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("api/getLinkToken")));
    }

    @Test
    public void cardGuideShowsTheItemAndItsScanFillsTheCardNumber() throws IOException {
        IncomeSettlementCerAct s = settlementScreen("12", "个体商户", 2);
        // The question icon beside the card opens the guide screen for the card item.
        click(s, R.id.iv_settlement_card_quest);
        Intent asked = nextStarted(s);
        IncomeChooseOtherImageAct guide = open(IncomeChooseOtherImageAct.class, asked);
        assertEquals("结算银行卡", ((TextView) guide.findViewById(R.id.tv_income_chooseimage_type)).getText().toString());
        assertTrue("title", findByText(guide.findViewById(R.id.title_bar), "结算银行卡") != null);
        assertEquals("请拍摄结算银行卡正面，卡号清晰", ((TextView) guide.findViewById(R.id.tv_item_remark)).getText().toString());
        assertEquals("camera only", View.GONE, guide.findViewById(R.id.btn_income_chooseimage_into_album).getVisibility());

        // The guide's camera button starts the bank-card scanner; afterwards the guide finishes
        // with RESULT_OK, item id 11, position 0 and the card number read.
        scanWith(guide, guide.findViewById(R.id.btn_income_chooseimage_into_camera), BankCardActivity.class);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        Intent result = shadowOf(guide).getResultIntent();
        assertEquals(11, result.getIntExtra("key_item_id", 0));
        assertEquals(0, result.getIntExtra("key_choose_position", -1));
        assertEquals("6222021202041234569", result.getStringExtra("income_cimage_bankcardno_key"));
        long uploads = requests("upload/image");
        // Handing the guide's result to the settlement screen uploads the card picture once and
        // fills the number and bank, as a direct scan does.
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, result);
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        assertEquals("6222 0212 0204 1234 569", field(s, R.id.let_step2_into_bankno));
        waitFor(() -> "中国工商银行".equals(field(s, R.id.let_step2_bank_name)));
    }

    @Test
    public void settlementRefusesCreditCardsAndNamesWhatIsMissing() throws IOException {
        IncomeSettlementCerAct s = settlementScreen("12", "个体商户", 2);
        // With no card yet, next names the missing front picture first.
        click(s, R.id.btn_income_next_step);
        assertEquals("请上传提交银行卡正面图片", ShadowToast.getTextOfLatestToast());

        // typed one digit at a time, grouped by four as it goes; the check digit is wrong
        LabelEditText number = s.findViewById(R.id.let_step2_into_bankno);
        // Appending one character at a time fires the text watcher on each change, so the
        // four-digit grouping is applied while typing: 16 digits become four groups.
        for (char c : "6225880212345678".toCharArray()) {
            number.getEditText().append(String.valueOf(c));
        }
        // trim ignores spaces at the ends, so only the grouping between digits is checked.
        assertEquals("6225 8802 1234 5678", number.getEditContent().trim());
        ((LabelEditText) s.findViewById(R.id.let_step2_area)).getEditText().performClick();
        // Tapping the area with an invalid number raises this toast; the city picker that still
        // opens is cancelled, and no checkSettleAccountNo request is sent.
        assertEquals("请输入有效的银行卡号", ShadowToast.getTextOfLatestToast());
        findByText(dialogWith("城市选择").getWindow().getDecorView(), "取消").performClick();
        assertEquals(0, requests("checkSettleAccountNo"));

        // a valid credit card of a known BIN (招商银行 信用卡): the server refuses it
        System.setProperty("reader.card.pan", "6225880212345673");
        // With reader.card.pan set, the scanner returns that number, which the screen then sends
        // for checking.
        scanWith(s, s.findViewById(R.id.iv_settlement_card_add), BankCardActivity.class);
        waitFor(() -> "结算卡须为借记卡".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one check request carries the scanned number.
        assertEquals(1, requests("settleAccountNo=6225880212345673"));
        // Reset so the next assertion sees a toast raised by next itself rather than the one from
        // the scan.
        ShadowToast.reset();
        click(s, R.id.btn_income_next_step);
        assertEquals("结算卡须为借记卡", ShadowToast.getTextOfLatestToast());

        // A valid number typed in and the bank-name field tapped fill the bank name; with no area
        // picked, next then stops at the area toast, before BaseInfoCheck and before any screen
        // starts.
        fill(s, R.id.let_step2_into_bankno, "6222021202041234569");
        ((LabelEditText) s.findViewById(R.id.let_step2_bank_name)).getEditText().performClick();
        waitFor(() -> "中国工商银行".equals(field(s, R.id.let_step2_bank_name)));
        click(s, R.id.btn_income_next_step);
        assertEquals("银行卡开户地区不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("BaseInfoCheck"));
        assertNull(shadowOf(s).peekNextStartedActivity());
    }

    @Test
    public void licenceNeedsItsPhotosAndAValidNumber() throws IOException {
        IncomeBusinessEntityCerAct licence = licenceScreen();
        click(licence, R.id.btn_step1_income_next_step);
        assertEquals("请上传营业执照图片", ShadowToast.getTextOfLatestToast());
        fillLicence(licence, "12345");
        click(licence, R.id.btn_step1_income_next_step);
        dialogWith("营业执照信息有误，请核对");
        assertTrue(log.stream().anyMatch(l -> l.contains("licenseCheck") && l.contains("licenseNo=12345&")));
        assertNull(shadowOf(licence).peekNextStartedActivity());
        assertFalse(licence.isFinishing());
    }

    @Test
    public void enterpriseGridGuidePhotoLandsInItsOwnItem() throws IOException {
        // Product 13 with 企业商户 gives income_type 3, where the settlement screen shows a photo grid
        // whose first item has id 23 and second id 11.
        IncomeSettlementCerAct s = settlementScreen("13", "企业商户", 3);
        int grid = R.id.sgv_income_settlement_into_photos;
        assertEquals(View.VISIBLE, s.findViewById(grid).getVisibility());
        assertEquals(23, item(s, grid, 0).getItem_id());
        assertEquals(11, item(s, grid, 1).getItem_id());
        cell(s, grid, 0, R.id.iv_income_photo_quest).performClick();
        Intent asked = nextStarted(s);
        IncomeChooseOtherImageAct guide = open(IncomeChooseOtherImageAct.class, asked);
        assertEquals("开户许可证", ((TextView) guide.findViewById(R.id.tv_income_chooseimage_type)).getText().toString());
        // For this item the album button is offered, and the gallery answers the pick it starts.
        click(guide, R.id.btn_income_chooseimage_into_album);
        gallery(guide);
        // Idling lets the guide set its result after handling the picked picture.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(guide).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertEquals(23, result.getIntExtra("key_item_id", 0));
        assertEquals(0, result.getIntExtra("key_choose_position", -1));
        // The picture is returned as a file path ending in 23.jpg, matching item id 23, at
        // position 0.
        assertTrue(result.getStringExtra("income_chooseimage_filepath_key").endsWith("23.jpg"));

        long uploads = requests("upload/image");
        // Delivering the guide's result to the settlement screen uploads once and fills item 0
        // only.
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, result);
        waitFor(() -> log.stream().filter(l -> l.contains("upload/image")).count() == uploads + 1);
        settle();
        PhotoInfo.Body licence = item(s, grid, 0);
        assertTrue(String.valueOf(licence.getService_pic_name()), licence.getService_pic_name().startsWith("IMG"));
        assertTrue(licence.getFilaPath(), licence.getFilaPath().endsWith("/23.jpg"));
        PhotoInfo.Body card = item(s, grid, 1);
        // Item 1, id 11, is left without a picture name.
        assertTrue(card.getService_pic_name() == null || card.getService_pic_name().isEmpty());
        click(s, R.id.btn_income_next_step);
        // So next still asks for the card's front picture, since item 11 is empty.
        assertEquals("请上传提交银行卡正面图片", ShadowToast.getTextOfLatestToast());
    }
}
