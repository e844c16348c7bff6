/*
 * Walks the repair of a rejected service application. rejectedApplication opens its detail and
 * waits for the failed-combo request. photos clicks the certificate row and opens the photo screen
 * from the intent that click started. The tests use receiveResult to answer as the chooser, the
 * liveness check or the photo screen itself would, and the photo screen's list is handed back to
 * the detail before its submit; toasts and the request log show what was sent and what was
 * refused.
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
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo.BodyBean.ItemPhotoBean;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Re-uploading the rejected photos of a collection-service application: the demo merchant's
 * application 快捷收款 (bp 5, seed "services") was rejected for its 门头照 and 刷脸 photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReuploadPhotosTest extends HomeScreenTest {

    @Rule
    public final TestRule imageLoader = imageLoader();

    @Before
    public void grantCameraAndStorage() {
        // Granted before each test, so tapping a photo is not held up by a permission prompt
        // before the started screen is read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void toast(String text) {
        // Waits until the latest toast has exactly this text. An earlier toast with the same text
        // already matches, so a repeated text needs the toasts reset first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rejected application's detail, opened as its row's 修改 opens it. */
    private ServeDetailActivity rejectedApplication() {
        ServeDetailActivity detail = open(ServeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ServeDetailActivity.class).putExtra("tag", "fail").putExtra("bpid", "5"));
        // Waits for the detail's request for application 5, then settles, so the reason text and
        // the photos are shown before the test reads them.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merchant/fialMerCombo") && l.contains("bpId=5")));
        settle();
        return detail;
    }

    /** What the detail started the photo screen with (request 103). */
    private Intent photoIntent;

    /** 证件照片 on the detail: the photo screen it starts. */
    private ServerPhotoActivity photos(ServeDetailActivity detail) {
        detail.findViewById(R.id.serve_detail_certificate).performClick();
        // Kept in the field because the detail must later receive the photo result for exactly
        // this intent.
        photoIntent = nextStarted(detail);
        // Drains every intent started for a result, so later reads on the detail see only what it
        // starts afterwards.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // the screens started so far (this one, request 103, included), taken
        }
        return open(ServerPhotoActivity.class, photoIntent);
    }

    /** A small picture as the camera or album would leave it. */
    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 48 by 48 solid-colour bitmap written as JPEG at quality 90; its path is what the
        // result intents carry as filePath.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 144, 255));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static int gridCount(Activity photos) {
        return ((GridView) photos.findViewById(R.id.sgv_into_photos)).getAdapter().getCount();
    }

    @Test
    public void rejectedPhotosAreUploadedAgainAndTheApplicationIsBackInReview() throws IOException {
        logInToHome("13800000000");
        ServeDetailActivity detail = rejectedApplication();
        assertEquals("门头照不清晰，请重新拍摄；刷脸照片未通过，请重新认证",
                ((TextView) detail.findViewById(R.id.serve_detail_serve_describe)).getText().toString());
        ServerPhotoActivity photos = photos(detail);
        // The grid holds all four photos of the application, rejected or not.
        assertEquals(4, gridCount(photos));

        tap(photos, "门头照");
        ShadowActivity.IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(ChooseImageActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Answers the chooser as it would: the picked file and the photo's id, here as a string.
        shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", picture("13.jpg")).putExtra("itemId", "13"));

        tap(photos, "刷脸");
        ShadowActivity.IntentForResult liveness = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(HumanVerActivity.class.getName(), liveness.intent.getComponent().getClassName());
        String face = picture("face.jpg");
        // The liveness screen returns the same picture as both the face photo and the liveness
        // file.
        shadowOf(photos).receiveResult(liveness.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", face).putExtra("livenessfilePath", face));
        // The liveness file is uploaded as soon as its result arrives, before the next button is
        // pressed.
        waitFor(() -> log.stream().anyMatch(l -> l.contains("merchant/hack") && l.contains("files=[livenessResult]")));
        settle();

        photos.findViewById(R.id.btn_into_next).performClick();
        assertTrue(photos.isFinishing());
        // Next closes the screen with RESULT_OK here because both rejected photos now have new
        // files; the second test shows the refusal otherwise.
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        Intent result = shadowOf(photos).getResultIntent();
        ArrayList<?> returned = (ArrayList<?>) result.getSerializableExtra("photo");
        assertEquals(4, returned.size());
        for (Object o : returned) {
            ItemPhotoBean item = (ItemPhotoBean) o;
            // The failure message is the item's id. Exactly the items whose status is "2" carry a
            // file path, and the others carry none.
            assertEquals(item.getMri_id(), "2".equals(item.getStatus()), item.getFilaPath() != null);
        }
        assertFalse(result.getBooleanExtra("isFailed", true));
        assertEquals("", result.getStringExtra("bankNo"));
        // Hands the result to the detail under the same intent it started, as the framework would
        // when the photo screen closes.
        shadowOf(detail).receiveResult(photoIntent, Activity.RESULT_OK, result);

        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        toast("提交成功，请等待审核");
        // The update for application 5 carries two picture files and the liveness file.
        assertTrue(log.stream().anyMatch(l -> l.contains("merchant/updateMerInfo") && l.contains("bpId=5")
                && l.contains("files=[0.jpg, 1.jpg, livenessResult]")));
        // After the toast, the detail starts the services list, and that list shows the row's new
        // remark.
        CollectionServeActivity services = open(CollectionServeActivity.class, nextStarted(detail));
        waitFor(() -> findByText(services.getWindow().getDecorView(), "资料已重新提交，请等待审核") != null); // the row's remark

        // in review again: no rejection reason, nothing rejected left, a second correction refused
        ServeDetailActivity again = rejectedApplication();
        assertEquals("", ((TextView) again.findViewById(R.id.serve_detail_serve_describe)).getText().toString());
        again.findViewById(R.id.serve_detail_serve_confirm).performClick();
        toast("该申请不在审核失败状态");
    }

    @Test
    public void onlyRejectedPhotosOpenAndSubmittingNeedsANewFileOnEachOfThem() throws IOException {
        logInToHome("13800000000");
        ServerPhotoActivity photos = photos(rejectedApplication());

        // An approved photo is not editable, so no screen is started.
        tap(photos, "身份证正面"); // approved: nothing opens
        assertNull(shadowOf(photos).getNextStartedActivityForResult());

        photos.findViewById(R.id.btn_into_next).performClick();
        toast("审核未通过的资料才可修改"); // server_no_update: neither rejected photo is new
        assertFalse(photos.isFinishing());

        tap(photos, "门头照");
        ShadowActivity.IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals("the request code is the grid position", 2, chooser.requestCode);
        // The chooser gets the photo's id as an int extra, while its answer below carries the id
        // back as a string.
        assertEquals(13, chooser.intent.getIntExtra("itemId", 0));
        shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", picture("13.jpg")).putExtra("itemId", "13"));
        // The same toast text was shown just before, so without this reset toast() would match the
        // old toast at once.
        ShadowToast.reset();
        photos.findViewById(R.id.btn_into_next).performClick();
        toast("审核未通过的资料才可修改"); // 刷脸 still has no new file
        assertFalse(photos.isFinishing());
    }

    @Test
    public void backingOutOfThePhotosKeepsTheApplicationsPhotosAndItsSubmitIsRefused() {
        logInToHome("13800000000");
        ServeDetailActivity detail = rejectedApplication();
        ServerPhotoActivity photos = photos(detail);
        assertEquals(4, gridCount(photos));
        // Closing without a result leaves the detail's photos as they were.
        photos.finish(); // back, no result

        ServerPhotoActivity reopened = photos(detail);
        assertEquals("the detail still holds its four photos", 4, gridCount(reopened));
        reopened.finish();

        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        toast("审核未通过的资料才可修改"); // server_no_update: 门头照 has no new file
        // Lets queued work run, so any late update request would show in the log checked next.
        settle();
        assertFalse(log.stream().anyMatch(l -> l.contains("merchant/updateMerInfo")));
    }
}
