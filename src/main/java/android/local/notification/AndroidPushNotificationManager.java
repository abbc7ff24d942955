/*
 * Registers the device with Google Cloud Messaging on a background thread and passes the resulting
 * registration id to a named Unity game object through its onCallBack message.
 */
package android.local.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class AndroidPushNotificationManager {

    private GoogleCloudMessaging gcm;
    /**
     * Taken from the current Unity activity when the instance is created.
     */
    private Context    context = UnityPlayer.currentActivity.getBaseContext();
    private String     projectNumber;

    // ----------------------------------------------------------------------
    // Constructor

    public AndroidPushNotificationManager(String projectNumber){

        // Construct instance
        this.projectNumber = projectNumber;
        // Stores the activity name Common uses to reopen the app from a notification or dialog.
        Common.SaveActivityName(context, UnityPlayer.currentActivity.getClass().getName());
    }

    // ----------------------------------------------------------------------
    // Push register

    public void RegisterInBackground( String gameObjName) {

        // The AsyncTask is built on the calling thread, which gets a Looper here if it has none.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        // GCM register
        new AsyncTask< Void, Void, String >() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // The client is created once and reused by later registrations on this
                    // instance.
                    msg = gcm.register(projectNumber);

                } catch (IOException ex) {
                    // On error, return an empty registration id without retrying.
                }
                // Empty string when registration threw, so the callback receives "" instead of an
                // id.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                UnityPlayer.UnitySendMessage(gameObjName, "onCallBack", msg);
            }
        }.execute(null, null, null);
    }
}
