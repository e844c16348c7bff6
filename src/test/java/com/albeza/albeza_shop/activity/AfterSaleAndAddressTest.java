/*
 * Robolectric flow tests built on HomeScreenTest's helpers and its request log. The first applies
 * for after-sale on a shipped order: it checks the validation prompt, the upload, the listing and
 * detail, the cancellation, and a second application. The second submits a proof photo taken
 * through the camera intent. The third adds a default address and returns it to the ordering
 * screen. Requests are verified by scanning log lines for the endpoint path and form fields, and
 * toasts are awaited because they follow background requests.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AddressInfo;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.albeza_shop.testing.Screens;
import com.albeza.shop_library.utils.ABFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** After-sale on a shipped device order (apply, list, detail, cancel) and the receiving addresses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterSaleAndAddressTest extends HomeScreenTest {

    /**
     * A rule built by the base class's imageLoader(), applied around every test.
     */
    @Rule
    public final TestRule imageLoader = imageLoader();

    private void toast(String text) {
        // Waits until the latest toast text equals the given text, because the toast may come
        // after an asynchronous request.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void click(Activity a, int id) {
        // Each click is followed by settle so the reactions to it are done before the next step.
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps the view with this id in whichever shown window holds it (the type wheel's popup). */
    private void clickInWindows(int id) {
        // Searches every root view, popups included, because the type wheel opens in its own
        // window rather than in the activity's content. It clicks the first shown match and fails
        // if there is none.
        for (View root : Screens.rootViews()) {
            if (root.findViewById(id) != null && root.findViewById(id).isShown()) {
                root.findViewById(id).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** The shipped order's detail, its 申请售后 confirmed: the after-sale form with its types loaded. */
    private ApplyAfterSaleAct afterSaleForm() {
        // Opens the order detail with intent_flag "order_info" and the shipped order's number.
        OrderDetailsAct order = open(OrderDetailsAct.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsAct.class)
                .putExtra("intent_flag", "order_info").putExtra("order_no", "CJT202612100301"));
        settle();
        click(order, R.id.btn_confirm);
        // Confirming the dialog starts the after-sale form, picked up with nextStarted.
        tapInDialog("确定");
        ApplyAfterSaleAct apply = open(ApplyAfterSaleAct.class, nextStarted(order));
        // Waits for the querySaleType request in the log before settling, so the type wheel has
        // data.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("cjtTer/querySaleType")));
        settle();
        return apply;
    }

    @Test
    public void appliedAfterSaleIsListedAndCancelled() throws Exception {
        logInToHome("13800000000");
        ApplyAfterSaleAct apply = afterSaleForm();
        type(apply, R.id.et_desc, "机器无法开机");
        click(apply, R.id.btn_confirm);
        // Submitting with a description but no type is refused with this prompt.
        toast("请选择售后类型");
        click(apply, R.id.rl_type);
        clickInWindows(R.id.tv_confirm); // the wheel's first type
        assertEquals("退货退款", ((TextView) apply.findViewById(R.id.tv_type)).getText().toString());
        // Writes a small JPEG into the cache dir and hands it to selectPhotoPathResult together
        // with its decoded bitmap.
        File photo = new File(apply.getCacheDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        apply.selectPhotoPathResult(photo, BitmapFactory.decodeFile(photo.getPath())); // the album's picture
        click(apply, R.id.btn_confirm);
        toast("提交成功");
        // A single log line must hold the endpoint and every field. files=[0.jpg] shows the upload
        // is named by its index, not by the file name proof.jpg.
        assertTrue(log.stream().anyMatch(l -> l.contains("cjtTer/commitSaleOrder") && l.contains("cjtOrderNo=CJT202612100301")
                && l.contains("saleTypeValue=1") && l.contains("applyRemark=机器无法开机") && l.contains("files=[0.jpg]")));

        Intent next = nextStarted(apply);
        assertEquals("4", next.getStringExtra("intentType")); // the orders' after-sale tab
        PurchaseOrderAct orders = open(PurchaseOrderAct.class, next);
        settle();
        // Taps the list row by its status text to open the after-sale detail.
        tap(orders, "售后状态：待处理");
        AfterSaleDetailsAct detail = open(AfterSaleDetailsAct.class, nextStarted(orders));
        settle();
        assertEquals("待处理", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("机器无法开机", ((TextView) detail.findViewById(R.id.tv_after_sale_explain)).getText().toString());
        GridView proofs = detail.findViewById(R.id.gv_scrip); // 售后凭证: the photo served back
        // Waits until the proof grid has one cell and that cell's image has loaded.
        waitFor(() -> proofs.getChildCount() == 1 && ((ImageView) proofs.getChildAt(0).findViewById(R.id.iv_picture)).getDrawable() != null);
        click(detail, R.id.btn_left); // 取消申请
        tapInDialog("确定");
        toast("取消申请成功");
        // The detail screen finishes once the cancellation succeeds.
        waitFor(detail::isFinishing);

        // cancelled, the order may be applied for again
        log.clear();
        // Reopens the form with a copy of the first form's intent, skipping the order detail.
        ApplyAfterSaleAct again = open(ApplyAfterSaleAct.class, new Intent(apply.getIntent()));
        settle();
        type(again, R.id.et_desc, "仍然无法开机");
        click(again, R.id.rl_type);
        clickInWindows(R.id.tv_confirm);
        // No photo is attached this time, and submission still succeeds.
        click(again, R.id.btn_confirm);
        toast("提交成功");
    }

    @Test
    public void afterSalePhotoTakenWithTheCameraIsUploaded() throws Exception {
        // the shared storage mounted where it was at the first app start (ABFileUtil.SD_CARD_PATH, kept from then on)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creates the directory and points the shadow external storage at it, so the camera output
        // path can be created there.
        new File(ABFileUtil.SD_CARD_PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(ABFileUtil.SD_CARD_PATH).toPath());
        logInToHome("13800000000");
        // Granting storage and camera permissions keeps a permission request from interrupting the
        // camera path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA); // granted earlier
        ApplyAfterSaleAct apply = afterSaleForm();
        type(apply, R.id.et_desc, "机器无法开机");
        click(apply, R.id.rl_type);
        clickInWindows(R.id.tv_confirm);
        click(apply, R.id.iv_pic_proof);
        // Choosing this dialog entry fires the capture intent checked below.
        tapInDialog("拍照");
        Intent capture = nextStarted(apply);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a 64x48 JPEG to the EXTRA_OUTPUT uri, where a camera app would save its shot.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); // a small shot
        }
        // Delivers RESULT_OK for the capture, which makes the form read the file back.
        shadowOf(apply).receiveResult(capture, Activity.RESULT_OK, new Intent());
        GridView photos = apply.findViewById(R.id.gv_album);
        waitFor(() -> photos.getAdapter().getCount() == 2); // the compressed shot shown, a new empty cell
        click(apply, R.id.btn_confirm);
        toast("提交成功");
        // A camera photo is also uploaded under the index name 0.jpg.
        assertTrue(log.stream().anyMatch(l -> l.contains("cjtTer/commitSaleOrder") && l.contains("files=[0.jpg]")));
    }

    @Test
    public void addressAddedAsDefaultIsHandedToTheOrderForm() {
        logInToHome("13800000000");
        // Started with intent_flag "commit_order". The controller is kept so the screen can be
        // paused and resumed later.
        ActivityController<RecevingAddressAct> controller = Robolectric.buildActivity(RecevingAddressAct.class,
                new Intent(RuntimeEnvironment.getApplication(), RecevingAddressAct.class).putExtra("intent_flag", "commit_order")).setup();
        RecevingAddressAct book = controller.get();
        settle();
        ListView list = book.findViewById(R.id.lv_address);
        assertEquals("the seed's default", "张三", ((AddressInfo.BodyBean) list.getAdapter().getItem(0)).getReceiver());

        click(book, R.id.btn_add);
        ManageAddressAct form = Robolectric.buildActivity(ManageAddressAct.class, nextStarted(book)).setup().get();
        settle();
        type(form, R.id.et_contact, "13912345678");
        type(form, R.id.et_details_address, "南京东路100号");
        click(form, R.id.btn_add);
        // With phone and detailed address filled in, a missing receiver name is rejected first.
        toast("请输入收货人姓名");
        type(form, R.id.et_receiver, "李四");
        click(form, R.id.rl_province);
        tapInDialog("确定"); // the picker's first rows
        // The region text joins province, city and district with hyphens.
        assertEquals("上海-上海市-黄浦区", ((TextView) form.findViewById(R.id.tv_receiving_address)).getText().toString());
        // Checking the box marks the new address as the default.
        click(form, R.id.checkbox);
        click(form, R.id.btn_add);
        toast("添加成功");
        // The form finishes itself after a successful add.
        assertTrue(form.isFinishing());

        // The wait below relies on the resume reloading the address list.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 2);
        AddressInfo.BodyBean first = (AddressInfo.BodyBean) list.getAdapter().getItem(0);
        assertEquals("the new default first", "李四", first.getReceiver());
        // is_default is 1 for the default address.
        assertEquals(1, first.getIs_default());
        View row = list.getAdapter().getView(0, null, list);
        // A row view is built from the adapter and passed to performItemClick.
        list.performItemClick(row, 0, 0);
        assertTrue(book.isFinishing());
        // Picking a row finishes the book with RESULT_OK and puts the chosen BodyBean in the
        // "devPurInfo" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        AddressInfo.BodyBean chosen = (AddressInfo.BodyBean) shadowOf(book).getResultIntent().getSerializableExtra("devPurInfo");
        // The stored address joins the region parts without separators, followed by the detailed
        // address.
        assertEquals("上海上海市黄浦区南京东路100号", chosen.getAddress());
        assertEquals("13912345678", chosen.getReceiver_phone());
    }
}
