/*
 * Static helpers shared by the scheduling and display classes. One private preferences file holds
 * per-id messages and times, the repeating-id set, and the saved activity and process names.
 * NotifyStatusBar and ShowDialog are run by AlarmReceiver and apply the same gate: they act only
 * when the app process is not in the foreground, the screen is off, or the notification dialog is
 * already showing. InForeground compares against the process name saved by
 * AndroidLocalNotificationManager's no-argument constructor.
 */
package android.local.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

public class Common {

    // Consts
    private static String PREF_NAME                     = "notification_prefs";
    /**
     * Per-id keys append the id, e.g. message with id 7 gives the key message7; NOTIFICATION_TIME
     * keys follow the same scheme.
     */
    private static String MESSAGE                       = "message";
    private static String MAIN_ACTIVITY_NAME            = "main_activity_name";
    private static String MAIN_PROCESS_NAME             = "main_process_name";
    private static String NOTIFICATION_TIME             = "notification_time";
    private static String REPEATING_IDS                 = "repeating_ids";
    private static String ICON_FILE_NAME                = "app_icon";
    private static String STATUSBAR_WHITE_ICON_FILE_NAME = "statusbar_white_icon";

    // ----------------------------------------------------------------------
    // Prefs Get/Set

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static void SaveMessage(Context context, int id, String message) {

        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MESSAGE + id, message);
        // apply updates the in-memory prefs at once and writes to disk asynchronously.
        editor.apply();
    }

    static String LoadMessage(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Empty string when no message was saved for this id.
        return preferences.getString(MESSAGE + id, "");
    }

    static void SaveActivityName(Context context, String mainActivityName) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MAIN_ACTIVITY_NAME, mainActivityName);
        editor.apply();
    }

    static String LoadActivityName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(MAIN_ACTIVITY_NAME, "");
    }

    static void SaveProcessName(Context context, String processName) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MAIN_PROCESS_NAME, processName);
        editor.apply();
    }

    static String LoadProcessName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(MAIN_PROCESS_NAME, "");
    }

    static void SaveNotificationTime(Context context, int id, long unixTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NOTIFICATION_TIME + id, unixTime);
        editor.apply();
    }

    static long LoadNotificationTime(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 seconds when no time was saved for the id.
        return preferences.getLong( NOTIFICATION_TIME + id, 0);
    }

    static void AddRepeatingNotificationId(Context context, int id) {
        // Read-modify-write of the whole set; adding an id already present leaves it unchanged but
        // still rewrites the set.
        HashSet<Integer> ids = LoadRepeatingNotificationIds(context);
        if (!ids.contains(id)) {
            ids.add(id);
        }
        SaveRepeatingNotificationIds(context, ids);
    }

    static void RemoveRepeatingNotificationIds(Context context, int id) {
        HashSet<Integer> ids = LoadRepeatingNotificationIds(context);
        if (ids.contains(id)) {
            // id autoboxes to Integer, so this removes that element from the set.
            ids.remove(id);
        }
        SaveRepeatingNotificationIds(context, ids);
    }

    private static void SaveRepeatingNotificationIds(Context context, HashSet<Integer> ids) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Ints are stored as decimal strings because SharedPreferences keeps only string sets.
        HashSet<String> idStrs = new HashSet<String>();
        try {
            for (int id : ids) idStrs.add(Integer.toString(id));
        } catch (NumberFormatException e) {
            idStrs.clear();
        }
        editor.putStringSet(REPEATING_IDS, idStrs);
        editor.apply();
    }

    static HashSet<Integer> LoadRepeatingNotificationIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The stored set is only read here; an absent key yields an empty set.
        HashSet<String> idStrs = (HashSet<String>) preferences.getStringSet(REPEATING_IDS, new HashSet<String>());
        HashSet<Integer> ids;
        try {
            ids = new HashSet<Integer>();
            // A single unparsable entry makes the whole result empty.
            for (String idStr : idStrs) ids.add(Integer.parseInt(idStr));
        } catch (NumberFormatException e) {
            Log.i("e", e.toString());
            ids = new HashSet<Integer>();
        }
        return ids;
    }

    // ----------------------------------------------------------------------
    // Notify

    static void NotifyStatusBar(Context context, String message, int id) {

        // 表示すべきかチェック
        // 未表示
        // アクティビティが前面にない, 画面OFF, ダイアログ表示中の場合
        if (!InForeground(context) || !IsScreenOn(context) || NotificationDialogActivity.IsShowingDialog()) {

            // App 復帰用 PendingIntent
            Intent mIntent;
            // Reached only if the app is in the background, the screen is off, or the dialog is
            // showing; tapping reopens the activity class saved by name, and if it cannot be
            // loaded an empty Intent is used and an error is logged.
            try {
                mIntent = new Intent(context, Class.forName(Common.LoadActivityName(context)));
            } catch (ClassNotFoundException e) {
                mIntent = new Intent();
                Log.e("ClassNotFoundException", "アクティビティが無い");
            }


            // Request code 1 is shared by every notification, so one PendingIntent is reused and
            // updated in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Notification 生成
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(GetAppTitle(context));
            builder.setContentText(message);

            // Large Icon ( Only Lollipop 5.0+ )
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop+ uses the statusbar_white_icon drawable as small icon and the app_icon
                // drawable as large icon; earlier versions use app_icon as the small icon.
                builder.setSmallIcon( context.getResources().getIdentifier(STATUSBAR_WHITE_ICON_FILE_NAME, "drawable", context.getPackageName()) ); // アイコン設定
                // Large Icon 設定
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), GetAppIcon(context));
                builder.setLargeIcon(bmp); // アイコン設定

            }else {
                builder.setSmallIcon( GetAppIcon(context) ); // アイコン設定
            }

            builder.setTicker(message);
            // 通知タップでパネル消去
            builder.setAutoCancel(true);
            // ライト点滅
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            // PendingIntent を設定
            builder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears this app's earlier notifications, so only the newest one stays in the shade
            // whatever its id.
            mNotificationManager.cancelAll();

            // Notification を作る
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 から Notification.Builder.build() が使える
                notification = builder.build();
            } else { // Android 4.1 以前用の処理
                notification = builder.getNotification();
            }

            // Notification Manager を使って Notificationを発行している
            mNotificationManager.notify(id, notification);
        }
    }

    /**
     * Uses the same gate as NotifyStatusBar, so both act or neither does for one alarm.
     */
    static void ShowDialog(Context context, String message, int id) {
        // 表示すべきかチェック
        // 未表示
        // アクティビティが前面にない, 画面OFF, ダイアログ表示中の場合
        if (!InForeground(context) || !IsScreenOn(context) || NotificationDialogActivity.IsShowingDialog()) {

            Intent intent = new Intent(context, NotificationDialogActivity.class);
            // NEW_TASK is required because the Context passed in is the receiver's, not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NotificationDialogActivity reads the message extra back from its intent; the id
            // travels with it.
            intent.putExtra("message", message);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    // ----------------------------------------------------------------------
    // Resource

    static String GetAppTitle(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        // The application label, used as notification and dialog title.
        return pm.getApplicationLabel(ai).toString();
    }

    static int GetAppIcon(Context context) {
        Resources res = context.getResources();
        // Looks up a drawable named app_icon in this package; getIdentifier returns 0 when it is
        // missing.
        return res.getIdentifier(ICON_FILE_NAME, "drawable", context.getPackageName());
    }

    // ----------------------------------------------------------------------
    // Common

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    static boolean InForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            // True only if a running process has the saved process name and foreground importance.
            if (info.processName.equals(Common.LoadProcessName(context))
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    static boolean IsScreenOn(Context context) {

        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        boolean result;
        // isInteractive on API 20+, the older isScreenOn below that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            result = powerManager.isInteractive();
        }else {
            result = powerManager.isScreenOn();
        }

        return result;
    }
}
