/*
 * Runs the plug-in's entry points in the order a game session would. A link opens UrlScheme, which
 * starts the main activity; local and push notifications are scheduled; a storage permission popup
 * is answered; the +1 dialog is opened; and a daily reminder is set. Each activity the code starts
 * is taken from the shadow application's started-activity queue and built by hand, so the order of
 * starts matters. Scheduled alarms are then listed, the screen is turned off, chosen alarms are
 * fired, and the resulting notifications are printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.local.notification.AndroidLocalNotificationManager;
import android.local.notification.AndroidPushNotificationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.scheme.UrlScheme;

import jp.co.quanotia.android.runtimepermission.RuntimePermissionActivity;
import jp.co.quanotia.android.runtimepermission.RuntimePermissionManager;
import jp.co.quanotia.bokudora_and.GooglePlusOneActivity;
import jp.co.quanotia.bokudora_and.GooglePlusOneManager;
import jp.co.zensatix.ayakasi.LocalNotificationService;
import jp.co.zensatix.ayakasi.MyUnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric plays Android, and this plays the game's scripts, calling what they call
 * and printing what comes back. An example, not a test: it asserts nothing, and the plain test run
 * leaves it out. Run it with: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void play() throws Exception {
        // Routing ShadowLog to System.out makes the Unity callbacks and other log lines visible as
        // they happen.
        ShadowLog.stream = System.out;
        // AsyncTask work runs inline, so the push registration completes within the idle that
        // follows it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's clock in app code starts at 1970: set it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());

        // The player opens a link to the game; UrlScheme starts the main activity.
        Robolectric.buildActivity(UrlScheme.class, new Intent(Intent.ACTION_VIEW, Uri.parse("unityplugin://event/42"))).setup();
        // The intent that UrlScheme started is used to build the real game activity.
        // getNextStartedActivity consumes it, so it must be read before anything else starts an
        // activity.
        MyUnityPlayerNativeActivity game = Robolectric.buildActivity(MyUnityPlayerNativeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        System.out.println("URL host: " + UrlScheme.GetURLHost() + ", scheme: " + UrlScheme.GetURLScheme());
        UrlScheme.TrackAdjustUrlScheme();

        // The game's scripts.
        AndroidLocalNotificationManager notifications = new AndroidLocalNotificationManager();
        // The notification manager takes seconds since the epoch, hence the division. The first
        // reminder is a one-shot due in a minute; the second repeats daily, starting in an hour.
        long now = System.currentTimeMillis() / 1000;
        notifications.ScheduleLocalNotification(1, now + 60, "Your stamina is full", false);
        notifications.ScheduleLocalNotification(2, now + 3600, "Daily bonus is waiting", true);
        new AndroidPushNotificationManager("123456789").RegisterInBackground("PushReceiver");
        idle();

        RuntimePermissionManager.ShowPopup(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, "PermissionReceiver");
        RuntimePermissionActivity popup = Robolectric.buildActivity(RuntimePermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("The user allows " + shadowOf(popup).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 is the one RuntimePermissionActivity asks with, and the granted result
        // makes the activity report the permission as granted and finish.
        popup.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        GooglePlusOneManager.ShowGooglePlusOneDialog(game, "market://details?id=" + app.getPackageName());
        GooglePlusOneActivity plusOne = Robolectric.buildActivity(GooglePlusOneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("+1 dialog shown: " + plusOne.getComponentName().getClassName());

        // Sets a daily reminder at 20:00 through the activity's own path, which is later handled
        // by LocalNotificationService.
        game.LocalNotification("Come back!", "Your friends are waiting", 20, 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("Alarm at " + new java.util.Date(alarm.triggerAtTime) + " for " + shadowOf(alarm.operation).getSavedIntent());
        }

        // The player turns the screen off, and the due alarms go off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm is picked by its saved intent: id 1 is the one-minute reminder, and alarms
            // without an id extra read as 0. An alarm repeating each day starts
            // LocalNotificationService, which is built from the next started service intent and
            // run by hand.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == 1) {
                alarm.operation.send();
            } else if (alarm.interval == AlarmManager.INTERVAL_DAY) {
                alarm.operation.send();
                Robolectric.buildIntentService(LocalNotificationService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            }
        }
        // Idling delivers the sent broadcasts; because the screen is off, the receiver posts its
        // notification.
        idle();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification: " + shadowOf(notification).getContentTitle() + " - " + shadowOf(notification).getContentText());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
