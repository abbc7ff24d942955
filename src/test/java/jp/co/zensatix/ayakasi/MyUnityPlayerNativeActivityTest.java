/*
 * Checks the main game activity. Launching it registers for push, and LocalNotification sets a
 * daily alarm whose service posts the notification. launch makes AsyncTask run inline and idles
 * the looper, so the registration started during setup has logged its result before each test.
 */
package jp.co.zensatix.ayakasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyUnityPlayerNativeActivityTest {

    private MyUnityPlayerNativeActivity activity;

    @Before
    public void launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MyUnityPlayerNativeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchRegistersForPushAndLogsTheResult() {
        // The logged registration id begins with YOUR_GCM_SENDER_ID and a colon, matching the form
        // GoogleCloudMessaging.register returns.
        assertTrue(ShadowLog.getLogsForTag("msg").get(0).msg.startsWith("Device registered, registration ID=YOUR_GCM_SENDER_ID:"));
    }

    @Test
    public void dailyReminderPostsANotificationThatOpensTheGame() throws Exception {
        // Hour 8 and minute 30 become the alarm's local time of day, and the alarm repeats at
        // INTERVAL_DAY.
        activity.LocalNotification("ticker", "content", 8, 30);

        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));

        // The alarm starts a service rather than posting directly. Robolectric only records
        // service starts, so the test takes that intent and runs
        // LocalNotificationService.handleIntent itself.
        alarm.operation.send();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(LocalNotificationService.class, intent).create().handleIntent();

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 0, with the title Game, the content as its text and
        // the ticker as tickerText, and it opens the game activity.
        Notification notification = shadowOf(notificationManager).getNotification(0);
        assertEquals("Game", shadowOf(notification).getContentTitle());
        assertEquals("content", shadowOf(notification).getContentText());
        assertEquals("ticker", notification.tickerText);
        assertEquals(MyUnityPlayerNativeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
