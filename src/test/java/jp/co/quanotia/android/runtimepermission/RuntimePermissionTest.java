/*
 * Checks RuntimePermissionManager and RuntimePermissionActivity against the test manifest, which
 * declares INTERNET and WRITE_EXTERNAL_STORAGE but not CAMERA, as
 * manifestPermissionsAreSplitByGrant asserts. install grants INTERNET and clears the log, so
 * answers sent through UnitySendMessage can be read back in order from the Unity tag. answer walks
 * the popup path: ShowPopup starts the activity, the test builds it from that intent, checks which
 * permission it asked for, and feeds it a result.
 */
package jp.co.quanotia.android.runtimepermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    @Before
    public void install() {
        app = RuntimeEnvironment.getApplication();
        // Normal permissions are granted at install time.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ShadowLog.clear();
    }

    private String answer(int grantResult) {
        RuntimePermissionManager.ShowPopup(app, STORAGE, "Permission");
        Intent intent = shadowOf(app).getNextStartedActivity();
        RuntimePermissionActivity activity = Robolectric.buildActivity(RuntimePermissionActivity.class, intent).setup().get();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 and a one-element grant array are what the activity reads. It finishes
        // after reporting, whatever the answer.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{grantResult});
        assertTrue(activity.isFinishing());
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void userAnswerIsSentToTheGameObject() {
        // A granted result is reported through OnPermissionGranted and a denied one through
        // OnPermissionRefused, each with the permission name as argument. The log is cleared
        // between the two calls, so get(0) in the second answer is that answer's own line.
        assertEquals("Permission.OnPermissionGranted(" + STORAGE + ")", answer(PackageManager.PERMISSION_GRANTED));
        ShadowLog.clear();
        assertEquals("Permission.OnPermissionRefused(" + STORAGE + ")", answer(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void undeclaredOrGrantedPermissionIsAnsweredWithoutAsking() {
        // Neither call starts an activity. CAMERA is not in the manifest and is refused at once;
        // INTERNET is already granted and is reported granted at once. The answers arrive in call
        // order.
        RuntimePermissionManager.ShowPopup(app, Manifest.permission.CAMERA, "Permission");
        RuntimePermissionManager.ShowPopup(app, Manifest.permission.INTERNET, "Permission");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Permission.OnPermissionRefused(" + Manifest.permission.CAMERA + ")",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("Permission.OnPermissionGranted(" + Manifest.permission.INTERNET + ")",
                ShadowLog.getLogsForTag("Unity").get(1).msg);
    }

    @Test
    public void manifestPermissionsAreSplitByGrant() {
        // The expected arrays fix the order: INTERNET, then WRITE_EXTERNAL_STORAGE.
        // IsPermissionExist reflects the manifest rather than the grant state, so STORAGE exists
        // while still not granted.
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, STORAGE}, RuntimePermissionManager.GetAllPermissions(app));
        assertArrayEquals(new String[]{Manifest.permission.INTERNET}, RuntimePermissionManager.GetGrantedPermissions(app));
        assertArrayEquals(new String[]{STORAGE}, RuntimePermissionManager.GetNotGrantedPermissions(app));
        assertTrue(RuntimePermissionManager.IsPermissionGranted(app, Manifest.permission.INTERNET));
        assertFalse(RuntimePermissionManager.IsPermissionGranted(app, STORAGE));
        assertTrue(RuntimePermissionManager.IsPermissionExist(app, STORAGE));
        assertFalse(RuntimePermissionManager.IsPermissionExist(app, Manifest.permission.CAMERA));
    }
}
