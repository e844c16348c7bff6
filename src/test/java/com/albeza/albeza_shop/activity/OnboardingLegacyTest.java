/*
 * Drives the older onboarding path under Robolectric: a test merchant logged in at the home screen
 * answers the gate dialog, fills the older form, picks a branch from a list, then adds four photos
 * and goes through the liveness screen to the commit screen. The helpers build on each other:
 * form() reaches the form, fillForm() completes it, photos() submits it and returns the photo
 * screen, and choose, scan and camera take each photo item through the chooser. Results between
 * screens are handed back by hand with receiveResult. The request log from HomeScreenTest is
 * searched by path to check which server calls were made, with which parameters and in which
 * order.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.List;

/**
 * The older form (IntoStep2Activity and the branch list SelectBankActivity) and the older
 * photos (IntoPhotoActivity, ChooseImageActivity, CameraNewActivity, then HumanVerActivity), for
 * 13800000006, a merchant an agent recommended (the gate's 确定 -> merchant/getRequire of product 11).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingLegacyTest extends HomeScreenTest {

    /**
     * The gate's progress dialog is kept in a static field: a new one for this test's home screen. The
     * phone's shared storage is mounted where it was at the first app start (ABFileUtil.SD_CARD_PATH,
     * kept from then on, as on a device; the liveness picture is written there and read back from
     * Environment's directory).
     */
    @Before
    public void newProgressDialogAndStorage() {
        AllUtils.clearProgressDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created before the shadow points at it, so pictures written later have a
        // parent directory; mkdirs does nothing when the folder already exists.
        new java.io.File(ABFileUtil.SD_CARD_PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(ABFileUtil.SD_CARD_PATH).toPath());
    }

    /**
     * Sets a LabelEditText by id; the cast throws ClassCastException if the id names another kind
     * of view.
     */
    private static void fill(Activity a, int id, String text) { ((LabelEditText) a.findViewById(id)).setEditContent(text); }

    /**
     * Reads the right-hand text of a LeftRightText row, where the form shows picked values such as
     * the bank and the branch.
     */
    private static String right(Activity a, int id) { return ((LeftRightText) a.findViewById(id)).getRightText(); }

    /**
     * Draining the main looper after the click lets handlers and posted work from the click run
     * before the caller inspects the screen or the started intents.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first request to the path from the log's entry `from` on, once all have come; -1 if none. */
    private int index(String path, int from) { settle(); for (int i = from; i < log.size(); i++) if (log.get(i).contains(path)) return i; return -1; }

    /**
     * Searches the whole log, starting at its first entry.
     */
    private int index(String path) { return index(path, 0); }

    /** The next toast, once shown. */
    private void toast(Runnable action, String text) {
        // Resetting first means an identical toast left over from an earlier step cannot satisfy
        // the wait before the action has run.
        ShadowToast.reset();
        action.run();
        // Calling equals on the expected text lets the wait poll safely while no toast has been
        // shown yet and the latest text is null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The area view tapped: the picker (城市选择) answered 确定 with its first choice, 上海-上海市-黄浦区. */
    private void pickArea(Activity a, int id) {
        click(a, id);
        // The dialog must be showing and contain the picker's title, so an older dialog that is
        // still the latest one does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        findByText(picker.getWindow().getDecorView(), "确定").performClick();
        // Settling lets the picked area reach the form and finish any request it triggers before
        // the next field is touched.
        settle();
    }

    /** 13800000006 at the home's gate: 确定 -> getRequire -> the older form. */
    private IntoStep2Activity form() {
        HomeActivity home = logInToHome("13800000006");
        tapInDialog("确定");
        // The gate's 确定 starts the form; nextStarted takes that intent from the home screen and
        // open builds the activity from it.
        IntoStep2Activity form = open(IntoStep2Activity.class, nextStarted(home));
        // The form sends requests when it opens, such as the industry list, and these must finish
        // before fields are filled.
        settle();
        return form;
    }

    /** The form filled, the branch searched for 黄浦 and picked in the list. */
    private void fillForm(IntoStep2Activity f) {
        fill(f, R.id.let_into_merName, "赵六小吃店");
        // The same picker serves both the shop area and the account area, and each call takes its
        // first choice.
        pickArea(f, R.id.tv_into_area);
        ((TextView) f.findViewById(R.id.et_into_address)).setText("南京东路100号");
        fill(f, R.id.let_step2_username, "赵六");
        fill(f, R.id.let_step2_idNo, "110101199003074231");
        fill(f, R.id.let_step2_bank_no, "6222021202041234569");
        pickArea(f, R.id.lrt_step2_area);
        // No tap on the bank row comes before this check, so the bank name is expected to be
        // filled by the steps above.
        assertEquals("中国工商银行", right(f, R.id.lrt_step2_account));
        click(f, R.id.lrt_bank_branch);
        // The intent is kept because the branch list's result has to be delivered against it
        // later.
        Intent asked = nextStarted(f);
        SelectBankActivity banks = open(SelectBankActivity.class, asked);
        ListView list = banks.findViewById(R.id.lv_select_branch);
        // The list starts with two branches; typing the district must narrow it to one.
        assertEquals(2, list.getAdapter().getCount());
        ((TextView) banks.findViewById(R.id.et_zh)).setText("黄浦");
        // Idling first runs the work the typed text posts, and the wait then covers any filtering
        // that finishes later.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter().getCount() == 1);
        tap(banks, "中国工商银行上海市黄浦支行");
        // The list answers with result code 100 rather than RESULT_OK, and the same code is passed
        // on to the form.
        assertEquals(100, shadowOf(banks).getResultCode());
        // The branch list's result is handed to the form by hand, because the two activities were
        // built separately and Robolectric does not pass results between them.
        shadowOf(f).receiveResult(asked, 100, shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行上海市黄浦支行", right(f, R.id.lrt_bank_branch));
    }

    /** The filled form's 下一步: the photo screen it starts. */
    private IntoPhotoActivity photos() {
        IntoStep2Activity f = form();
        fillForm(f);
        click(f, R.id.btn_into_next);
        // 下一步 starts the photo screen only after the server checks succeed, so nextStarted fails
        // if any check refused.
        IntoPhotoActivity p = open(IntoPhotoActivity.class, nextStarted(f));
        settle();
        return p;
    }

    /** The item tapped: the chooser it opens (request 103) and the intent that opened it. */
    private Object[] choose(IntoPhotoActivity p, String item) {
        tap(p, item);
        Intent asked = nextStarted(p);
        // Both are returned so callers can open the next screen from the chooser and still deliver
        // the chooser's result to the photo screen against the original request.
        return new Object[]{open(ChooseImageActivity.class, asked), asked};
    }

    /** The screen `from` started answers itself (a scanner stand-in) or has answered: its result goes back to `to`. */
    private void answer(Activity to, Intent asked, Activity from) {
        // The responding screen sets its result as it finishes, so waiting for isFinishing keeps
        // the code and data from being read before they are set.
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An ID side or the card: the chooser starts the linkface scanner at once, which reads it. */
    private void scan(IntoPhotoActivity p, String item, Class<? extends Activity> scanner) {
        Object[] c = choose(p, item);
        ChooseImageActivity chooser = (ChooseImageActivity) c[0];
        // The chooser starts the scanner at once, without any tap in between.
        Intent scan = nextStarted(chooser);
        assertEquals(scanner.getName(), scan.getComponent().getClassName());
        // The scanner is only created, not resumed; creating it is enough here for it to set a
        // result and finish.
        answer(chooser, scan, Robolectric.buildActivity(scanner, scan).create().get());
        // Results travel back in two hops: scanner to chooser, then chooser to the photo screen.
        answer(p, (Intent) c[1], chooser);
    }

    /** The hand-held photo: 拍照 -> CameraNewActivity -> the system camera writes its picture. */
    private void camera(IntoPhotoActivity p, String item) throws Exception {
        Object[] c = choose(p, item);
        ChooseImageActivity chooser = (ChooseImageActivity) c[0];
        click(chooser, R.id.btn_into_camera);
        Intent toCamera = nextStarted(chooser);
        CameraNewActivity cam = open(CameraNewActivity.class, toCamera);
        Intent capture = nextStarted(cam);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A small one-colour picture is written as a JPEG to the URI named by EXTRA_OUTPUT, which
        // is where a capture intent expects the camera to store its photo.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4A90D9);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With EXTRA_OUTPUT set, the picture is in the file rather than in the returned data, so
        // an empty intent with RESULT_OK is enough.
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent());
        answer(chooser, toCamera, cam);
        answer(p, (Intent) c[1], chooser);
    }

    private void grantPhotoPermissions() {
        // Granting storage and camera up front keeps the photo screen and the chooser from
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void formRunsTheServerChecksAndOpensThePhotos() {
        IntoStep2Activity f = form();
        // The industry list is requested as soon as the form opens, before anything is filled.
        assertTrue("industry list asked", index("merchant/mcc") >= 0);
        fillForm(f);
        settle();
        int from = log.size(); // the filled fields' own checks run at once, in any order: the chain of 下一步 after them
        click(f, R.id.btn_into_next);
        Intent next = nextStarted(f);

        assertEquals(IntoPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JSKJ", next.getStringExtra("ocr"));
        assertEquals("JSKJ", next.getStringExtra("tag"));
        int age = index("regAgeScope", from), card = index("checkSettleAccountNo", from), name = index("checkMerName", from),
                base = index("BaseInfoCheck", from), channel = index("getAutoMbpChannel", from);
        // A missing request gives -1, so 0 <= age together with the strict chain proves that all
        // five were sent after `from` and in this order; for example, a missing channel call gives
        // -1, which fails base < channel.
        assertTrue(log.toString(), 0 <= age && age < card && card < name && name < base && base < channel);
        // The branch lookup sends the first part of the picked area as the city name; the trailing
        // & keeps a longer value that starts with the same text from matching.
        assertTrue(log.stream().anyMatch(l -> l.contains("getBankAndCnap") && l.contains("cityName=上海&")));
        assertTrue(log.stream().anyMatch(l -> l.contains("BaseInfoCheck") && l.contains("agentNo=A10001")
                && l.contains("cnaps_no=102290002019") && l.contains("account_name=赵六")));
        // The address sent joins the picked area and the typed street with dashes.
        assertTrue(log.stream().anyMatch(l -> l.contains("checkMerName") && l.contains("merchantName=赵六小吃店")
                && l.contains("address=上海-上海市-黄浦区-南京东路100号")));
        // The chosen product, the branch code and the branch name are stored for the later
        // screens.
        IntoInfo info = SPUtils.getIntoInfo();
        assertEquals("11", info.getBpId());
        assertEquals("102290002019", info.getCnaps_no());
        assertEquals("中国工商银行上海市黄浦支行", info.getZh_name());
    }

    @Test
    public void photosGoThroughLivenessToTheSubmission() throws Exception {
        grantPhotoPermissions();
        IntoPhotoActivity p = photos();
        // The items go in the screen's order; the hand-held photo goes through the camera instead
        // of a scanner.
        scan(p, "身份证正面", IDCardActivity.class);
        scan(p, "身份证反面", IDCardActivity.class);
        camera(p, "手持身份证");
        scan(p, "结算银行卡", BankCardActivity.class);
        click(p, R.id.btn_into_next);
        Intent next = nextStarted(p);

        assertEquals(HumanVerActivity.class.getName(), next.getComponent().getClassName());
        // PaperFile holds the paths of the four pictures, and each file must exist on disk and be
        // non-empty.
        List<?> files = (List<?>) next.getSerializableExtra("PaperFile");
        assertEquals(4, files.size());
        assertTrue(files.toString(), files.stream().allMatch(f -> new java.io.File(f.toString()).length() > 0));
        // The card number typed in the form has reached the stored info by the time the photos are
        // done.
        assertEquals("6222021202041234569", SPUtils.getIntoInfo().getCardAccountNo());

        HumanVerActivity human = open(HumanVerActivity.class, next);
        settle();
        Button button = human.findViewById(R.id.btn_into_next);
        // The first tap runs the liveness step (merchant/hack); once it passes, the same button
        // reads 提交申请, and the second tap submits.
        button.performClick();
        waitFor(() -> "提交申请".equals(button.getText().toString()));
        assertTrue(index("merchant/hack") >= 0);
        button.performClick();
        Intent done = nextStarted(human);
        assertEquals(IntoCommitActivity.class.getName(), done.getComponent().getClassName());
        // The submission names the saved pictures by number and carries the card number from the
        // form.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("merInfoAdd") && l.contains("0.jpg")
                && l.contains("3.jpg") && l.contains("16.jpg") && l.contains("cardAccountNo=6222021202041234569")));
    }

    @Test
    public void formNamesWhatIsMissingOrWrong() {
        IntoStep2Activity f = form();
        // Each 下一步 names only the first problem, so the fields are corrected one at a time in the
        // order the screen checks them.
        Runnable next = () -> click(f, R.id.btn_into_next);
        toast(next, "请输入商户名称");
        fill(f, R.id.let_into_merName, "赵六");
        // A two-character name fails the rule of four or more characters; the five-character name
        // then passes.
        toast(next, "商户名称须为4个以上汉字");
        fill(f, R.id.let_into_merName, "赵六小吃店");
        toast(next, "请选择地区并输入详细地址");
        pickArea(f, R.id.tv_into_area);
        ((TextView) f.findViewById(R.id.et_into_address)).setText("南京东路100号");
        toast(next, "请填写有效的用户名");
        // Using the shop name as the account holder trips the rule that the two must differ.
        fill(f, R.id.let_step2_username, "赵六小吃店");
        toast(next, "商户名称不能与开户名相同");
        fill(f, R.id.let_step2_username, "赵六");
        // This number differs from the accepted one only in its last digit.
        fill(f, R.id.let_step2_idNo, "110101199003074230");
        toast(next, "请填写有效的身份证号");
        fill(f, R.id.let_step2_idNo, "110101199003074231");
        // Like the ID number, this card number differs from the accepted one only in its last
        // digit.
        fill(f, R.id.let_step2_bank_no, "6222021202041234560");
        toast(next, "请输入有效的银行卡号");
        fill(f, R.id.let_step2_bank_no, "6222021202041234569");
        toast(next, "请获取开户行");
        // Here the bank is fetched by tapping its row, and the wait covers the lookup request.
        click(f, R.id.lrt_step2_account);
        waitFor(() -> "中国工商银行".equals(right(f, R.id.lrt_step2_account)));
        toast(next, "请选择开户地区");
        // While no account area is picked, the branch row refuses as well, with its own text
        // ending in !.
        toast(() -> click(f, R.id.lrt_bank_branch), "请选择开户地区!");
        pickArea(f, R.id.lrt_step2_area);
        toast(next, "请选择开户支行");
        // Every refusal happens on the device: no base-info check was sent and no screen was
        // started.
        assertEquals(-1, index("BaseInfoCheck"));
        assertNull(shadowOf(f).peekNextStartedActivity());
    }

    @Test
    public void photosNeedEveryItem() {
        grantPhotoPermissions();
        IntoPhotoActivity p = photos();
        // With no photos added, the first item in the screen's order is named.
        toast(() -> click(p, R.id.btn_into_next), "请添加身份证正面");
        scan(p, "身份证正面", IDCardActivity.class);
        toast(() -> click(p, R.id.btn_into_next), "请添加身份证反面");
        // The second refusal also starts nothing and sends no submission.
        assertNull(shadowOf(p).peekNextStartedActivity());
        assertEquals(-1, index("merInfoAdd"));
    }
}
