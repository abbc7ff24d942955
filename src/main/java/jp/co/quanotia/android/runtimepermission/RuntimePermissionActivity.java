/*
 * Requests one runtime permission named in the launching intent and relays the user's answer.
 * onCreate reads the permission extra and asks for it with request code 1. The system then calls
 * onRequestPermissionsResult, which reads the permission and the callback object name back from
 * the same intent. It passes them, with the grant flag, to
 * RuntimePermissionManager.callUnityPermissionRequestResult and then finishes the activity.
 */
package jp.co.quanotia.android.runtimepermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Started by RuntimePermissionManager.ShowPopup: asks the user for the permission in its extras,
 * hands the answer to the named Unity object and closes.
 */
public class RuntimePermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra(RuntimePermissionManager.BUNDLE_KEY_PERMISSION);
        requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused rather than being read at index 0.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        RuntimePermissionManager.callUnityPermissionRequestResult(
                getIntent().getStringExtra(RuntimePermissionManager.BUNDLE_KEY_PERMISSION),
                getIntent().getStringExtra(RuntimePermissionManager.BUNDLE_KEY_UNITY_CALLBACK_OBJECT_NAME),
                isGranted);
        finish();
    }
}
