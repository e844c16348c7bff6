/*
 * Continues the onboarding flow in Robolectric past the settlement card: the liveness screen with
 * its permissions, checks and upload, the signature pad and its confirmation, the submitted
 * application and the home screen's review status, and the failure pages for a failed token
 * request or an unmatched face. afterSettlement drives login, code scan, identity and settlement;
 * businessLiveScreen adds the licence screen, signatureScreen adds a passed liveness check, and
 * submitSigned signs, confirms and uploads. Assertions read the inherited request log, started
 * intents, toasts and the user data saved in shared preferences. mountStorage runs before each
 * test so files the app writes under its shared-storage path have an existing root.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.IncomeBusinessEntityCerAct;
import com.albeza.albeza_shop.activity.income.IncomeLiveCerAct;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSettlementCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSignAtureCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSignConfirmationCerAct;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.testing.Screens;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendServer;
import standin.camera.ScenePicture;

/**
 * Liveness, the signature and the submitted application (review, approval, the shop), reached
 * from the app's start as OnboardingSettlementAndLicenceTest reaches the licence screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingSubmissionTest extends HomeScreenTest {

    /**
     * Returned as the codedContent extra of the capture screen's result, after which the into
     * screen lists its products.
     */
    private static final String CODE = "https://pos.example/into?pasmNo=PSN2026121701";
    /**
     * The number logged in for every test; the merchant number later saved belongs to this user.
     */
    private static final String PHONE = "13800000003";

    /**
     * The phone's shared storage, mounted and where it was at the first app start (the app keeps
     * its path, ABFileUtil.SD_CARD_PATH, from then on, as on a device).
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory is created before Environment is pointed at it, so files such as the
        // signature's /SfastBox/31.jpg can be written under it.
        new File(ABFileUtil.SD_CARD_PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(ABFileUtil.SD_CARD_PATH).toPath());
    }

    /**
     * Counts log entries containing path after settle; tests compare counts taken before and after
     * an action.
     */
    private long requests(String path) { settle(); return log.stream().filter(l -> l.contains(path)).count(); }

    private static void fill(Activity a, int id, String text) { ((LabelEditText) a.findViewById(id)).setEditContent(text); }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses at least count rather than exactly count, so the wait also passes when more matching
     * requests than that have arrived.
     */
    private void waitForRequest(String path, long count) { waitFor(() -> log.stream().filter(l -> l.contains(path)).count() >= count); }

    /** The area field tapped: the picker's 确定 (its first choice). */
    private void pickArea(Activity a, int area) {
        ((LabelEditText) a.findViewById(area)).getEditText().performClick();
        // The city picker appears after posted work, so this waits until the newest dialog is
        // showing and holds 城市选择.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null);
        // 确定 without scrolling keeps the first choice of each column.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle();
    }

    /** A cell tapped: 从相册选择, the gallery answers with a picture, which is uploaded. */
    private void pickPhoto(Activity a, View add) throws IOException {
        // Baseline taken before the tap; the wait below ends once one more upload/image request is
        // logged.
        long uploads = requests("upload/image");
        add.performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        // System.nanoTime in the name gives each pick its own file; the 64x48 one-colour bitmap is
        // saved as JPEG at quality 90 so it can be decoded and uploaded.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90D9);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick intent started by choosing 从相册选择 is answered with the file Uri as data, as a
        // gallery would answer it.
        Intent pick = nextStarted(a);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForRequest("upload/image", uploads + 1);
        settle();
    }

    /** The view tapped starts this linkface scanner, which reads its card at once. */
    private void scanWith(Activity a, View trigger, Class<? extends Activity> scanner) {
        trigger.performClick();
        Intent asked = nextStarted(a);
        // Only create is run, so the scanner must set its result during onCreate; that result is
        // handed back to the screen as the answer to the same request.
        Activity reader = Robolectric.buildActivity(scanner, asked).create().get();
        shadowOf(a).receiveResult(asked, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        settle();
    }

    /**
     * 13800000003 scans the code, picks this product and merchant type, fills the identity screen,
     * settles the scanned card: the screen the settlement screen starts (the licence or the liveness).
     */
    private Intent afterSettlement(String product, String type) throws IOException {
        HomeActivity home = logInToHome(PHONE);
        tapInDialog("确定");
        IntoRegActivity into = open(IntoRegActivity.class, nextStarted(home));
        settle();
        into.findViewById(R.id.btn_scan_code).performClick();
        tapInDialog("确定");
        // The scan button's dialog leads to a camera permission request that the shadow only
        // records, so it is granted and answered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(into).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        into.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent capture = nextStarted(into);
        // Drains starts queued behind the capture screen so later nextStarted calls see only new
        // ones.
        while (shadowOf(into).getNextStartedActivity() != null) { } // the system's permission request
        shadowOf(into).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", CODE));
        // Products are listed only after the scanned code is handled; tapping earlier would find
        // no row.
        waitFor(() -> into.listAdapter.getCount() > 0);
        tap(into, "服务产品 " + product);
        into.findViewById(R.id.btn_into_next).performClick();
        IncomeMerchantCerAct merchant = open(IncomeMerchantCerAct.class, nextStarted(into));
        settle();
        merchant.findViewById(R.id.rl_step1_income_merchant_type).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type);
        scanWith(merchant, merchant.findViewById(R.id.iv_income_idcard_front), IDCardActivity.class);
        scanWith(merchant, merchant.findViewById(R.id.iv_income_idcard_back), IDCardActivity.class);
        pickPhoto(merchant, merchant.findViewById(R.id.iv_income_idcard_handle1));
        fill(merchant, R.id.let_step1_income_merchant_name, "张三便利店");
        fill(merchant, R.id.let_step1_income_merchant_area, "上海市黄浦区");
        fill(merchant, R.id.let_step1_income_merchant_address, "南京东路100号");
        click(merchant, R.id.btn_step1_income_next_step);
        IncomeSettlementCerAct s = open(IncomeSettlementCerAct.class, nextStarted(merchant));
        settle();
        long uploads = requests("upload/image");
        // Scanning the card uploads its picture, so the next step waits for one more upload/image
        // request.
        scanWith(s, s.findViewById(R.id.iv_settlement_card_add), BankCardActivity.class);
        waitForRequest("upload/image", uploads + 1);
        pickArea(s, R.id.let_step2_area);
        click(s, R.id.btn_income_next_step);
        // The started intent is returned directly, so the screen it names depends on the merchant
        // type: the licence screen for 个体商户 and the liveness screen for 小微商户.
        return nextStarted(s);
    }

    /** The liveness screen of a 个体商户 (product 12) whose licence is checked, its token fetched. */
    private IncomeLiveCerAct businessLiveScreen() throws IOException {
        IncomeBusinessEntityCerAct licence = open(IncomeBusinessEntityCerAct.class, afterSettlement("12", "个体商户"));
        settle();
        for (int n = 0; n < 4; n++) {
            ViewGroup grid = licence.findViewById(R.id.sgv_income_businessentity_into_photos);
            // A lambda can capture only effectively final locals, so the loop variable is copied
            // before the wait uses it.
            int cell = n;
            waitFor(() -> grid.getChildCount() > cell);
            // The wait for more than n children keeps getChildAt(n) from returning null before the
            // grid has laid out that cell.
            pickPhoto(licence, grid.getChildAt(n).findViewById(R.id.iv_income_add));
        }
        ((LabelEditText) licence.findViewById(R.id.let_income_businessentity_industry)).getEditText().performClick();
        // Until the industry picker appears, the latest popup is an earlier one, so the wait
        // checks for the TypeSelectView type.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TypeSelectView);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        fill(licence, R.id.let_income_businessentity_name, "张三便利店");
        fill(licence, R.id.let_income_businessentity_serialnumber, "91310101MA1FPX1234");
        pickArea(licence, R.id.let_income_businessentity_area);
        fill(licence, R.id.let_step1_income_merchant_address, "南京东路100号");
        // With photos, industry, name, number, area and address filled, next sends the licence
        // check and starts the liveness screen.
        click(licence, R.id.btn_step1_income_next_step);
        return liveScreen(nextStarted(licence));
    }

    private IncomeLiveCerAct liveScreen(Intent intent) {
        IncomeLiveCerAct live = open(IncomeLiveCerAct.class, intent);
        // Opening the liveness screen requests a link token; waiting for it keeps later taps from
        // running before the token has arrived.
        waitForRequest("api/getLinkToken", 1);
        settle();
        return live;
    }

    /** 下一步 with the camera and storage allowed: the liveness check, the cloud check, the switch, the hack check. */
    private void passLiveness(IncomeLiveCerAct live) {
        // Both permissions are granted before the tap, so the screen goes on without asking; the
        // steps end with merchant/hack, hence the wait for that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(live, R.id.btn_income_live_next_step);
        waitForRequest("merchant/hack", 1);
        settle();
    }

    /** A finger strokes a zigzag of 26 points across the pad, as the runner's draw step does. */
    private static void sign(IncomeSignAtureCerAct a) {
        View pad = a.findViewById(R.id.writeLayout);
        // Touch points are placed relative to the pad's laid-out size, so the stroke covers it
        // whatever its dimensions.
        float w = pad.getWidth(), h = pad.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 25; i++) {
            // The first point is ACTION_DOWN, the 26th ACTION_UP and the 24 between ACTION_MOVE,
            // all sharing down time t and spaced 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 25 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Ends sit at half height; between them y rises 0.3, 0.5, 0.7 when i mod 6 is below 3
            // and falls 0.7, 0.5, 0.3 otherwise, e.g. i=1 gives 0.5, i=3 gives 0.7, i=5 gives 0.3.
            float y = i == 0 || i == 25 ? 0.5f : i % 6 < 3 ? 0.3f + i % 3 * 0.2f : 0.7f - i % 3 * 0.2f;
            // x moves evenly from 0.1 of the width at i=0 to 0.9 at i=25, in steps of 0.032 of the
            // width.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, w * (0.1f + i * 0.8f / 25), h * y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signature screen a 个体商户 reaches once the liveness check has passed. */
    private IncomeSignAtureCerAct signatureScreen() throws IOException {
        IncomeLiveCerAct live = businessLiveScreen();
        passLiveness(live);
        // A second tap on the same button, after liveness has passed, leads on to the signature
        // screen.
        click(live, R.id.btn_income_live_next_step);
        IncomeSignAtureCerAct signature = open(IncomeSignAtureCerAct.class, nextStarted(live));
        settle();
        return signature;
    }

    /** Signed, confirmed, previewed and uploaded: the submitted screen it leads to. */
    private Intent submitSigned() throws IOException {
        IncomeSignAtureCerAct signature = signatureScreen();
        sign(signature);
        click(signature, R.id.btn_sigin_comfire);
        Intent confirm = nextStarted(signature);
        // Confirming saves the signature and passes its path, which must end in /SfastBox/31.jpg
        // under the mounted storage.
        assertTrue(confirm.getStringExtra("income_sign_ature_key").endsWith("/SfastBox/31.jpg"));
        IncomeSignConfirmationCerAct confirmation = open(IncomeSignConfirmationCerAct.class, confirm);
        ImageView preview = confirmation.findViewById(R.id.icon_income_signconfir_content);
        // The confirmation screen must show the saved signature as a decoded bitmap.
        assertTrue(preview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
        long uploads = requests("upload/image");
        click(confirmation, R.id.btn_income_end_upload);
        Intent next = nextStarted(confirmation);
        // The upload button must send exactly one upload/image request before starting the next
        // screen.
        assertEquals(uploads + 1, requests("upload/image"));
        return next;
    }

    @Test
    public void passedLivenessIsUploadedAndLeadsToTheSignature() throws IOException {
        IncomeLiveCerAct live = businessLiveScreen();
        passLiveness(live);
        // The liveness data goes to the linkface cloud hack-detection endpoint as the
        // liveness_encrypt_data file part.
        assertTrue(log.stream().anyMatch(l -> l.contains("cloudapi.linkface.cn/v2/sdk/hackness/liveness_hack_detect")
                && l.contains("files=[liveness_encrypt_data]")));
        assertTrue(log.stream().anyMatch(l -> l.contains("checkActivitySwitch") && l.contains("activityNo=018")));
        // merchant/hack carries channel JSKJ and the liveness result as a file part.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/hack") && l.contains("autoMbpChannel=JSKJ")
                && l.contains("files=[livenessResult]")));
        // For 个体商户 the button still reads 下一步 and nothing has started: passing liveness alone does
        // not move on.
        assertEquals("下一步", ((TextView) live.findViewById(R.id.btn_income_live_next_step)).getText().toString());
        assertNull(shadowOf(live).peekNextStartedActivity());

        long uploads = requests("upload/image");
        click(live, R.id.btn_income_live_next_step);
        Intent next = nextStarted(live);
        // Only the second tap uploads once and starts the signature screen, passing income_type 2
        // and the JSKJ channel.
        assertEquals(uploads + 1, requests("upload/image"));
        assertEquals(IncomeSignAtureCerAct.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("income_type", 0));
        assertEquals("JSKJ", next.getStringExtra("autoMbpChannel"));
        // No merInfoAdd yet, because for 个体商户 the application is submitted after signing.
        assertEquals(0, requests("merInfoAdd"));
    }

    @Test
    public void signedNameIsConfirmedAndTheApplicationSubmitted() throws IOException {
        Intent next = submitSigned();
        assertEquals(IntoCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The submission carries uploaded picture names, merchant type 2, the licence number and
        // the unspaced card number.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/merInfoAdd") && l.contains("picAttachment=IMG")
                && l.contains("merchantType=2") && l.contains("licenseNo=91310101MA1FPX1234")
                && l.contains("account_no=6222021202041234569")));
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        // The saved merchant number must be M88 followed by exactly ten digits; it is printed if
        // not.
        assertTrue(merchantNo, merchantNo.matches("M88\\d{10}"));
        // The first getAppFunctionModule request, sent at login, must carry no merchantNo; get
        // fails the test if no such request was logged.
        assertFalse("none at login", log.stream().filter(l -> l.contains("cjf/getAppFunctionModule")).findFirst().get().contains("merchantNo="));
    }

    @Test
    public void submittedApplicationWaitsForReviewThenOpensTheShop() throws IOException {
        IntoCommitActivity commit = open(IntoCommitActivity.class, submitSigned());
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        // Next on the commit screen starts the home screen and queries the status and function
        // modules with the new merchant number.
        click(commit, R.id.btn_into_next);
        Intent home = nextStarted(commit);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/getMerStatus") && l.contains("merchantNo=" + merchantNo)));
        assertTrue(log.stream().anyMatch(l -> l.contains("cjf/getAppFunctionModule") && l.contains("merchantNo=" + merchantNo)));
        assertEquals("in review", "1", UserData.getUserDataInSP().getMerStatus());

        // A real home activity built from that intent shows the waiting dialog while the stored
        // status is 1.
        HomeActivity shop = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的进件资料还未审核通过，请等待") != null);
        tapInDialog("确定"); // the status asked again: the operator has approved it
        waitFor(() -> "4".equals(UserData.getUserDataInSP().getMerStatus()));
        // Once the stored status reads 4, the shop's 刷卡收款 entry must appear.
        waitFor(() -> findByText(shop.getWindow().getDecorView(), "刷卡收款") != null);
        waitForRequest("merchant/loginPopUp", 1);
        settle();
        // The visible texts are printed on failure; none may contain 绑定结算卡.
        assertFalse(String.valueOf(Screens.visibleTexts()), Screens.visibleTexts().stream().anyMatch(t -> t.contains("绑定结算卡")));
    }

    @Test
    public void failedTokenRequestOpensTheTimeoutPage() throws IOException {
        Intent live = afterSettlement("11", "小微商户");
        // The route is replaced only after settlement, so of these requests only the liveness
        // screen's token request gets the 500 reply.
        server.route("api/getLinkToken", r -> new BackendServer.Response(500, "text/plain", "down".getBytes()));
        IncomeLiveCerAct screen = liveScreen(live);
        Intent fail = nextStarted(screen);
        // A failed token request starts the fail page with tag 1; the face test expects tag 0.
        assertEquals("1", fail.getExtras().getString("tag"));
        IntoLivenessFailActivity page = open(IntoLivenessFailActivity.class, fail);
        assertEquals("验证失败:验证超时", ((TextView) page.findViewById(R.id.txt_tips_one)).getText().toString());
        click(page, R.id.btn_into_next);
        // The fail page's next button only finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void unsignedPadIsRefusedAndResigningClearsIt() throws IOException {
        IncomeSignAtureCerAct signature = signatureScreen();
        // Confirming an empty pad is refused with a toast.
        click(signature, R.id.btn_sigin_comfire);
        assertEquals("请正确签名", ShadowToast.getTextOfLatestToast());
        sign(signature);
        ViewGroup pad = signature.findViewById(R.id.writeLayout);
        // The pad's first child is the ElectronWriteNameView, whose isSignOk turns true after the
        // stroke and false after btn_sigin_again.
        assertTrue(((ElectronWriteNameView) pad.getChildAt(0)).isSignOk());
        click(signature, R.id.btn_sigin_again);
        assertFalse(((ElectronWriteNameView) pad.getChildAt(0)).isSignOk());
        ShadowToast.reset();
        click(signature, R.id.btn_sigin_comfire);
        // Toasts were reset, so this toast comes from the second confirm on the cleared pad.
        assertEquals("请正确签名", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(signature).peekNextStartedActivity());
        // Neither refusal starts a screen or submits the application.
        assertEquals(0, requests("merInfoAdd"));
    }

    @Test
    public void microMerchantSubmitsFromTheLivenessScreen() throws IOException {
        Intent intent = afterSettlement("11", "小微商户");
        // 小微商户 gets income_type 1 and skips the licence screen.
        assertEquals(1, intent.getIntExtra("income_type", 0));
        IncomeLiveCerAct live = liveScreen(intent);
        passLiveness(live);
        // For 小微商户 the same button reads 提交认证 after liveness and submits at once, without a
        // signature.
        assertEquals("提交认证", ((TextView) live.findViewById(R.id.btn_income_live_next_step)).getText().toString());
        click(live, R.id.btn_income_live_next_step);
        Intent next = nextStarted(live);
        assertEquals(IntoCommitActivity.class.getName(), next.getComponent().getClassName());
        // The submission carries merchant type 1, uploaded picture names and bpId 11.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/merInfoAdd") && l.contains("merchantType=1")
                && l.contains("picAttachment=IMG") && l.contains("bpId=11")));
        assertEquals("资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(UserData.getUserDataInSP().getMerchantNo().matches("M88\\d{10}"));
        // The liveness screen finishes after submitting.
        assertTrue(live.isFinishing());
    }

    @Test
    public void faceUnlikeTheUploadedPicturesOpensTheFailPage() throws IOException {
        IncomeLiveCerAct live = liveScreen(afterSettlement("11", "小微商户"));
        File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other-face.png");
        // A 240x320 picture of another colour is saved as PNG at quality 100 and set as the
        // ScenePicture.FACE property, so the camera's face differs from the uploaded identity
        // photos.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE8604C);
        try (FileOutputStream out = new FileOutputStream(other)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(ScenePicture.FACE, other.getPath()); // the camera sees someone else
        try {
            passLiveness(live);
        } finally {
            System.clearProperty(ScenePicture.FACE);
        }
        Intent fail = nextStarted(live);
        // An unmatched face starts the fail page with tag 0, which shows the photo-recognition
        // message.
        assertEquals("0", fail.getExtras().getString("tag"));
        IntoLivenessFailActivity page = open(IntoLivenessFailActivity.class, fail);
        assertEquals("验证失败:活体照片识别失败", ((TextView) page.findViewById(R.id.txt_tips_one)).getText().toString());
    }
}
