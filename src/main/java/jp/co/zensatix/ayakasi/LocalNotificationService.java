/*
 * Service started by the daily alarm that MyUnityPlayerNativeActivity schedules; it reads the
 * ticker and content text extras and posts them through MyNotificationManager on IntentService's
 * worker thread.
 */
package jp.co.zensatix.ayakasi;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

public class LocalNotificationService extends IntentService{
    static final String TAG = "SendNotificationService";

    public LocalNotificationService() {
        super("SendNotificationService");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onHandleIntent(Intent intent) {
        // 1.インテントからデータを抜き出す
        String tickerText = intent.getStringExtra("tickerText");
        String contentText = intent.getStringExtra("contentText");

        // 2.NotificationManagerにnotifyを依頼する
        MyNotificationManager nm =
                new MyNotificationManager(this);
        nm.notify(tickerText, contentText);

    }
}
