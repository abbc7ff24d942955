/*
 * Checks that AndroidPushNotificationManager.RegisterInBackground reports its result to the named
 * game object through UnitySendMessage, which writes to the log under the tag Unity. The AsyncTask
 * executor is replaced with one that runs tasks on the calling thread. As a result, only the main
 * looper needs idling, after which the first Unity log line is the callback.
 */
package android.local.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import jp.co.zensatix.ayakasi.MyUnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void startGame() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MyUnityPlayerNativeActivity.class).setup();
        ShadowLog.clear();
    }

    private String register(String senderId) {
        new AndroidPushNotificationManager(senderId).RegisterInBackground("Push");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void registrationIdIsSentToTheGameObject() {
        // GoogleCloudMessaging.register returns the sender id followed by a colon, so the message
        // begins with Push.onCallBack(12345:.
        assertTrue(register("12345").startsWith("Push.onCallBack(12345:"));
    }

    @Test
    public void failedRegistrationSendsAnEmptyId() {
        // An empty sender id makes register throw, and the callback then carries an empty string.
        assertEquals("Push.onCallBack()", register(""));
    }
}
