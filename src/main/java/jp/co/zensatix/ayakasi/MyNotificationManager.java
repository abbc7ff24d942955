/*
 * Builds and posts a notification titled with the app name, whose tap opens
 * MyUnityPlayerNativeActivity. The newer builder is tried first and the older constructor serves
 * as the fallback.
 */
package jp.co.zensatix.ayakasi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prime31.InAppBilling.R;

@SuppressLint("NewApi")
public class MyNotificationManager {
    private NotificationManager notificationManager;
    private Context context;

    public MyNotificationManager(Context context) {
        this.context = context;
        this.notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(String tickerText, String contentText) {

        // Request code 0 with flags 0 makes repeated calls get the same pending intent for this
        // activity target.
        final int requestCode = 0;
        Intent intent = new Intent(context, MyUnityPlayerNativeActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                requestCode, intent, 0);
        // The title comes from app_name in the R class imported from the billing library's
        // package.
        String contentTitle = context.getString(R.string.app_name);

        Notification notification;

        // Class.forName checks for Notification.Builder. If the class, or its build method (API 16),
        // is absent, the catch builds the notification with the older constructor and
        // setLatestEventInfo.
        try{
            Class.forName("android.app.Notification$Builder");
            notification = new Notification.Builder(context)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(contentTitle)
                    .setTicker(tickerText)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }catch(final ClassNotFoundException | NoSuchMethodError e){
            notification =
                    new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        }

        // Fixed id 0, so each call replaces the notification already shown instead of adding
        // another.
        final int notificationId = 0;
        this.notificationManager.notify(notificationId, notification);
        Log.i("Android", "Notification Send");
    }

}
