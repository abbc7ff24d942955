/*
 * Unity main activity that keeps itself in a static field, registers with Google Cloud Messaging
 * on a background thread when it is created, and schedules a daily local notification through
 * AlarmManager that starts LocalNotificationService.
 */
package jp.co.zensatix.ayakasi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;
import java.util.Calendar;

public class MyUnityPlayerNativeActivity extends UnityPlayerNativeActivity  {

    private GoogleCloudMessaging gcm;
    private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    /**
     * Set in onCreate, so it is null until then and afterwards holds the most recently created
     * instance.
     */
    public static MyUnityPlayerNativeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        registerInBackground();
    }

    public void registerInBackground() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Created on the background thread the first time it is needed, then kept for
                    // later registrations by this instance.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(MyUnityPlayerNativeActivity.this);
                    }
                    String regid = gcm.register(PROJECT_NUMBER);
                    msg = "Device registered, registration ID=" + regid;
                } catch (IOException ex) {
                    // Success and failure are both only logged through onPostExecute; the
                    // registration ID is not kept.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i("msg", msg);
            }
        }.execute(null, null, null);
    }


    public void LocalNotification(String tickerText, String contentText, int hour, int minute){

        Intent intent=new Intent(this, LocalNotificationService.class);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("contentText", contentText);

        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set; the date, seconds and milliseconds stay at the current
        // time. Example: hour 9, minute 30 called at 14:05:12 gives today at 09:30:12, a time
        // already past.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Request code -1 with FLAG_UPDATE_CURRENT gives one shared pending intent, so a new call
        // replaces the extras and also replaces the alarm set with that intent.
        PendingIntent pending=PendingIntent.getService(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
        // RTC does not wake the device, and inexact repeating lets the system shift delivery, so
        // it recurs roughly once a day.
        am.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

}
