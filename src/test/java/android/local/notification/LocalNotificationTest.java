/*
 * Drives AndroidLocalNotificationManager under Robolectric and checks what it leaves in the shadow
 * alarm and notification managers. Before each test, startGame launches the main game activity and
 * pins the clock to midnight on day 2 of 1970, local time, so that daily times can be written with
 * localTime. alarmsFor separates the AlarmReceiver alarms, which post the notification, from the
 * AlarmService alarms, which re-arm daily ones. fire delivers one alarm and drains the main
 * looper. runAlarmService runs the service with the intent of the first pending AlarmService
 * alarm.
 */
package android.local.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.prime31.InAppBilling.R;

import jp.co.zensatix.ayakasi.MyUnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    private AndroidLocalNotificationManager manager;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(MyUnityPlayerNativeActivity.class).setup();
        manager = new AndroidLocalNotificationManager();
        // Day 2 of 1970 at midnight, local time, whatever the time zone.
        SystemClock.setCurrentTimeMillis(localTime(2, 0, 0));
    }

    /**
     * Matches on the class name of the component in each alarm's saved PendingIntent and keeps the
     * order the shadow reports. It returns an empty list when nothing matches, which the cancel
     * tests rely on.
     */
    private List<ScheduledAlarm> alarmsFor(Class<?> component) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(component.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // PendingIntent.send only queues the broadcast; idling the main looper is what delivers it
        // to the receiver before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runAlarmService() {
        // Only the first AlarmService alarm is used, and get(0) throws when none is scheduled.
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        Intent intent = shadowOf(alarmsFor(AlarmService.class).get(0).operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Clearing every field first leaves seconds and milliseconds at zero, so the result is an
     * exact epoch-millisecond value in the default time zone; for example, localTime(2, 8, 30) is
     * 8:30 on 2 January 1970, local time.
     */
    private static long localTime(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1970, Calendar.JANUARY, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void oneShotAlarmNotifiesAndOpensDialogWhenScreenIsOff() throws Exception {
        // The trigger is given in seconds since the epoch and false makes it one-shot. The alarm
        // is expected at the same instant in milliseconds (1700000000 × 1000), as an RTC_WAKEUP
        // alarm.
        manager.ScheduleLocalNotification(7, 1700000000L, "hello", false);
        ScheduledAlarm alarm = alarmsFor(AlarmReceiver.class).get(0);
        assertEquals(1700000000000L, alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // With the screen off, the receiver is expected both to post a notification under the
        // scheduled id 7 and to start NotificationDialogActivity with the text in its message
        // extra.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        fire(alarm);

        Notification notification = shadowOf(notificationManager).getNotification(7);
        assertEquals("Game", shadowOf(notification).getContentTitle());
        assertEquals("hello", shadowOf(notification).getContentText());
        assertEquals(R.drawable.statusbar_white_icon, notification.getSmallIcon().getResId());
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyUnityPlayerNativeActivity.class.getName(), reopen.getComponent().getClassName());

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("hello", dialog.getStringExtra("message"));
    }

    @Test
    public void nothingIsShownWhileTheAppIsInFrontWithTheScreenOn() throws Exception {
        // The screen stays interactive and the game activity from startGame is in front, so firing
        // the alarm must post nothing and start no activity.
        manager.ScheduleLocalNotification(7, 1700000000L, "hello", false);
        fire(alarmsFor(AlarmReceiver.class).get(0));

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyNotificationIsReArmedEachDayByAlarmService() {
        // In daily mode, the notification alarm rings at 8:30 on day 2 and the re-arm alarm is set
        // for 1:00 on day 3.
        manager.ScheduleLocalNotification(3, localTime(2, 8, 30) / 1000, "daily", true);
        assertEquals(localTime(2, 8, 30), alarmsFor(AlarmReceiver.class).get(0).triggerAtTime);
        assertEquals(localTime(3, 1, 0), alarmsFor(AlarmService.class).get(0).triggerAtTime);

        // Moving the clock to 1:00 on day 3 and running the service must re-arm both alarms: the
        // notification at 8:30 on day 3 and the service again at 1:00 on day 4.
        SystemClock.setCurrentTimeMillis(localTime(3, 1, 0));
        runAlarmService();

        assertEquals(localTime(3, 8, 30), alarmsFor(AlarmReceiver.class).get(0).triggerAtTime);
        assertEquals(localTime(4, 1, 0), alarmsFor(AlarmService.class).get(0).triggerAtTime);
    }

    @Test
    public void alarmServiceSkipsADailyTimeAlreadyPastToday() {
        manager.ScheduleLocalNotification(3, localTime(2, 8, 30) / 1000, "daily", true);
        // At 9:00 on day 3, the 8:30 time has already passed. The old AlarmReceiver alarm is
        // cancelled by hand, so any receiver alarm found afterwards must come from the service,
        // which is expected to set none for today but still its own run at 1:00 on day 4.
        SystemClock.setCurrentTimeMillis(localTime(3, 9, 0));
        alarmManager.cancel(alarmsFor(AlarmReceiver.class).get(0).operation);
        runAlarmService();

        assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());
        assertEquals(localTime(4, 1, 0), alarmsFor(AlarmService.class).get(0).triggerAtTime);
    }

    @Test
    public void cancelledNotificationIsNeitherPendingNorRepeated() {
        manager.ScheduleLocalNotification(3, localTime(2, 8, 30) / 1000, "daily", true);
        // Cancelling removes the pending notification alarm. The later service run must not bring
        // it back, so the daily entry must not survive the cancel.
        manager.CancelNotification(3);
        assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());

        SystemClock.setCurrentTimeMillis(localTime(3, 1, 0));
        runAlarmService();
        assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());
    }

    @Test
    public void deleteAllPastNotificationsClearsTheStatusBar() {
        // The notification is posted directly rather than by the manager, so
        // DeleteAllPastNotifications is shown to clear notifications it did not post itself.
        notificationManager.notify(1, new Notification.Builder(app).setSmallIcon(R.drawable.app_icon).build());
        manager.DeleteAllPastNotifications();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
