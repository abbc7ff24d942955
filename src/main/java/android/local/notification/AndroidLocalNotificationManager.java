/*
 * Schedules and cancels notification alarms with AlarmManager, each alarm broadcasting its id to
 * AlarmReceiver. Times passed in are Unix seconds. Repeating notifications are kept in Common's
 * preferences as an id set plus a saved time and message per id. AlarmService, booked daily by
 * ScheduleNextAlarmService, calls ScheduleTodayNotifications to re-arm each of them for the
 * current day. The no-argument constructor stores the activity and process names that Common reads
 * for relaunching the app and for foreground checks.
 */
package android.local.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;

public class AndroidLocalNotificationManager {

    /**
     * Fixed request code for the daily service alarm, so rescheduling replaces the pending run
     * rather than adding a second one.
     */
    private static final int ALARM_SERVICE_REQUEST_CODE = 345346;

    private Context context;

    // ----------------------------------------------------------------------
    // Constructor

    // for Unity Calling
    public AndroidLocalNotificationManager() {

        // Construct instance
        context = UnityPlayer.currentActivity.getBaseContext();
        Common.SaveActivityName(context, UnityPlayer.currentActivity.getClass().getName());
        Common.SaveProcessName(context, UnityPlayer.currentActivity.getApplicationInfo().processName);
    }

    // Android Calling
    public AndroidLocalNotificationManager(Context context) {
        this.context = context;
    }

    // ----------------------------------------------------------------------
    // Public method

    public void ScheduleLocalNotification(int id, long startTime, String message, boolean daily) {
        // Saved in both branches, since AlarmReceiver reads the message back by id when the alarm
        // fires.
        Common.SaveMessage(context, id, message);

        if (daily) {
            // Daily: arm a one-shot alarm at startTime now, then record the id and time so
            // AlarmService re-arms the same time of day on later days.
            ScheduleLocalNotification(id, startTime, message, false);
            Common.AddRepeatingNotificationId(context, id);
            Common.SaveNotificationTime(context, id, startTime);
            ScheduleNextAlarmService(context);

        } else {

            CancelAlarmManager(id);

            PendingIntent sender = CreatePendingIntent(id);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // startTime is in seconds, e.g. 1700000000 becomes 1700000000000 ms; exact and
                // idle-allowed on API 23+, exact on 19+, plain set before that.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime * 1000, sender);

            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                am.setExact(AlarmManager.RTC_WAKEUP, startTime * 1000, sender);

            }else {
                am.set(AlarmManager.RTC_WAKEUP, startTime * 1000, sender);
            }
        }
    }

    public void CancelNotification(int id) {
        // Stops the pending alarm and drops the id from the daily set; the saved message and time
        // stay in prefs.
        CancelAlarmManager(id);
        Common.RemoveRepeatingNotificationIds(context, id);
    }

    private void CancelAlarmManager(int id) {
        PendingIntent sender = CreatePendingIntent(id);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public void DeleteAllPastNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's posted notifications only; scheduled alarms are untouched.
        mNotificationManager.cancelAll();
    }

    // ----------------------------------------------------------------------
    // Private method

    private PendingIntent CreatePendingIntent(int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        // The id is the request code, so each id owns one PendingIntent; rebuilding it with the
        // same id matches the stored one for cancel, as extras do not count in matching.
        return PendingIntent.getBroadcast(context, id, intent, 0);
    }

    // ----------------------------------------------------------------------
    // Auto-schedule

    public void ScheduleTodayNotifications(Context context) {
        // Today
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        int nYear = now.get(Calendar.YEAR);
        int nMonth = now.get(Calendar.MONTH);
        int nDay = now.get(Calendar.DAY_OF_MONTH);

        // Daily
        HashSet<Integer> ids = Common.LoadRepeatingNotificationIds(context);
        Log.i("ids", "" + ids.size());
        for (int id : ids) {
            // Notification time
            long notificationTime = Common.LoadNotificationTime(context, id);

            Calendar calSet = Calendar.getInstance();
            calSet.setTimeInMillis(notificationTime * 1000);
            calSet.setTimeZone(TimeZone.getDefault());
            // Keeps the saved time of day but moves the date to today, e.g. a saved 09:30 on any
            // day becomes 09:30 today.
            calSet.set(nYear, nMonth, nDay);

            // Times already past today are skipped (09:30 when it is now 10:00); tomorrow's 01:00
            // service run arms them for that day.
            if (!calSet.before(now)) {
                String message = Common.LoadMessage(context, id);
                Log.i("id message", id + message + calSet.get(Calendar.MONTH) + "/" + calSet.get(Calendar.DAY_OF_MONTH) + "/" + calSet.get(Calendar.HOUR_OF_DAY) + "/" + calSet.get(Calendar.MINUTE));
                // Uses the one-shot branch, which cancels and replaces any alarm already set for
                // this id.
                ScheduleLocalNotification( id, calSet.getTimeInMillis() / 1000, message, false);
            }
        }
    }

    public void ScheduleNextAlarmService(Context context) {
        Intent intent = new Intent(context, AlarmService.class);
        PendingIntent sender = PendingIntent.getService(context, ALARM_SERVICE_REQUEST_CODE, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(sender);

        // Tomorrow 01:00
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Next day at 01:00 local time; seconds and milliseconds are kept from now, e.g. 14:23:17
        // today becomes 01:00:17 tomorrow.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);

        // 10-minute window on KitKat+
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // RTC rather than RTC_WAKEUP, so a sleeping device runs it at its next wake; on
            // KitKat+ it may fire anywhere from 01:00 to 01:10.
            alarmManager.setWindow(AlarmManager.RTC, cal.getTimeInMillis(), 10 * 60 * 1000, sender);
        }else {
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
        }
    }
}
