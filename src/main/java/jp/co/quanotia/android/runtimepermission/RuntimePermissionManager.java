/*
 * Answers Unity-side permission queries against the permissions the manifest requests, and reports
 * request outcomes back to a named Unity object through UnitySendMessage. ShowPopup
 * short-circuits: a permission the manifest does not request is reported as refused, and one
 * already granted is reported as granted. Otherwise the permission and the object name are packed
 * into an intent that opens RuntimePermissionActivity through a PendingIntent. The granted and
 * not-granted lists both filter the manifest list through IsPermissionGranted, so together they
 * split it in two.
 */
package jp.co.quanotia.android.runtimepermission;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

public final class RuntimePermissionManager {

    /**
     * Extra keys that RuntimePermissionActivity must use to read the permission and the callback
     * object name back from the intent.
     */
    static String BUNDLE_KEY_PERMISSION = "permission";
    static String BUNDLE_KEY_UNITY_CALLBACK_OBJECT_NAME = "unity_callback_object_name";

    public static void ShowPopup(Context context, String permission, String unityCallBackObjectName) {
        if (!IsPermissionExist(context, permission)) {
            callUnityPermissionRequestResult(permission, unityCallBackObjectName, false);
            return;
        }
        if (IsPermissionGranted(context, permission)) {
            callUnityPermissionRequestResult(permission, unityCallBackObjectName, true);
            return;
        }

        Intent intent = new Intent(context, RuntimePermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(BUNDLE_KEY_PERMISSION, permission);
        intent.putExtra(BUNDLE_KEY_UNITY_CALLBACK_OBJECT_NAME, unityCallBackObjectName);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later call
        // replaces the extras instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // The intent fires at once; the grant result reaches Unity later, not from this
            // method.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the permissions the manifest requests. The empty array comes back when none are
     * requested (the field is then null) or the package lookup fails.
     */
    public static String[] GetAllPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pInfo.requestedPermissions != null) {
                return pInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return new String[0];
    }

    public static String[] GetGrantedPermissions(Context context) {
        String[] allPermissions = GetAllPermissions(context);
        ArrayList<String> grantedPermissions = new ArrayList<>();
        for (String permission : allPermissions) {
            if (IsPermissionGranted(context, permission)) {
                grantedPermissions.add(permission);
            }
        }
        // Example: if the manifest lists CAMERA and READ_CONTACTS and only CAMERA is granted, this
        // returns [CAMERA] and GetNotGrantedPermissions returns [READ_CONTACTS].
        return grantedPermissions.toArray(new String[grantedPermissions.size()]);
    }

    public static String[] GetNotGrantedPermissions(Context context) {
        String[] allPermissions = GetAllPermissions(context);
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : allPermissions) {
            if (!IsPermissionGranted(context, permission)) {
                notGrantedPermissions.add(permission);
            }
        }
        return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
    }

    public static boolean IsPermissionGranted(Context context, String permission) {
        // Below API 23 (M) permissions are granted at install, so every permission counts as
        // granted and the not-granted list comes back empty.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean IsPermissionExist(Context context, String permission) {
        String[] allPermissions = GetAllPermissions(context);
        // Exact, case-sensitive match against the manifest list; an empty list from a failed
        // lookup makes every permission count as absent.
        return Arrays.asList(allPermissions).contains(permission);
    }

    /**
     * The two method names are the receivers on the Unity object, and the permission string is
     * passed as the message argument.
     */
    static void callUnityPermissionRequestResult(String permission, String unityObjectName, boolean isGranted) {
        if (isGranted) {
            UnityPlayer.UnitySendMessage(unityObjectName, "OnPermissionGranted", permission);
        } else {
            UnityPlayer.UnitySendMessage(unityObjectName, "OnPermissionRefused", permission);
        }
    }
}
