/*
 * Started by the daily alarm: re-arms today's remaining repeating notifications, books its own
 * next run for tomorrow around 01:00, then stops itself.
 */
package android.local.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AlarmService extends Service{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Service", "Start!");

        //当日作成
        AndroidLocalNotificationManager manager = new AndroidLocalNotificationManager(this);
        manager.ScheduleTodayNotifications(getApplicationContext());

        // 翌日実行
        manager.ScheduleNextAlarmService(getApplicationContext());
        //サービス終了
        stopSelf();
        // Not sticky, so a killed service is not restarted; the alarm booked just above starts it
        // next time.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
