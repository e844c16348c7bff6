package kr.co.namee.permissiongen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGenTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Handlers for code 1 are private and declared here, in the superclass. */
    public static class BaseAct extends Activity {
        final List<String> calls = new ArrayList<>();

        @PermissionSuccess(requestCode = 1)
        private void baseOk() {
            calls.add("ok1");
        }

        @PermissionFail(requestCode = 1)
        private void baseFail() {
            calls.add("fail1");
        }
    }

    public static class Act extends BaseAct {
        @PermissionSuccess(requestCode = 2)
        public void ok() {
            calls.add("ok2");
        }
    }

    private Act start() {
        return Robolectric.buildActivity(Act.class).setup().get();
    }

    @Test
    public void grantedPermissionCallsSuccessAtOnceEvenFromSuperclass() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Act act = start();
        PermissionGen.needPermission(act, 2, CAMERA);
        PermissionGen.needPermission(act, 1, CAMERA);
        assertEquals(Arrays.asList("ok2", "ok1"), act.calls);
    }

    @Test
    public void missingPermissionIsRequestedAndResultDispatched() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Act act = start();
        PermissionGen.needPermission(act, 1, CAMERA);
        assertEquals(1, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(shadowOf(act).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, act.calls.size());

        PermissionGen.onRequestPermissionsResult(act, 1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        PermissionGen.onRequestPermissionsResult(act, 1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("fail1", "ok1"), act.calls);
    }
}
