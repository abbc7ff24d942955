/*
 * Checks NotificationDialogActivity and NotificationDialogFragment, which show an alert titled
 * Game with the message extra and two buttons. Before each test, startGame launches the game
 * activity and constructs an AndroidLocalNotificationManager. shownDialog takes the latest dialog
 * and asserts that it is showing with the expected title and text. click presses a button and
 * drains the main looper, so the button's handlers and the finish both run. The positive button
 * reopens MyUnityPlayerNativeActivity; the negative one only closes.
 */
package android.local.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import jp.co.zensatix.ayakasi.MyUnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationDialogTest {

    private final Intent intent = new Intent().putExtra("message", "hello");

    @Before
    public void startGame() {
        Robolectric.buildActivity(MyUnityPlayerNativeActivity.class).setup();
        // The instance is dropped, so only the constructor's effects matter here.
        new AndroidLocalNotificationManager();
    }

    private AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game", shadowOf(dialog).getTitle());
        assertEquals("hello", shadowOf(dialog).getMessage());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openButtonReopensTheSavedActivity() {
        NotificationDialogActivity activity = Robolectric.buildActivity(
                NotificationDialogActivity.class, intent).setup().get();
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(MyUnityPlayerNativeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // IsShowingDialog is expected to read false once the positive button has closed the
        // dialog.
        assertFalse(NotificationDialogActivity.IsShowingDialog());
    }

    @Test
    public void cancelButtonOnlyCloses() {
        NotificationDialogActivity activity = Robolectric.buildActivity(
                NotificationDialogActivity.class, intent).setup().get();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondMessageReplacesTheShownOne() {
        // The second intent reaches the same activity through newIntent; shownDialog then requires
        // the latest dialog to carry hello, not first.
        Robolectric.buildActivity(NotificationDialogActivity.class, new Intent().putExtra("message", "first"))
                .setup().newIntent(intent);
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void fragmentShowsTheDialogAndFinishesTheHostWhenItStops() {
        // The host is a plain Activity carrying the message extra, and that intent is the only
        // source of hello the fragment could show.
        Activity host = Robolectric.buildActivity(Activity.class, intent).setup().get();
        new NotificationDialogFragment().show(host.getFragmentManager(), "notification");
        // show commits the fragment transaction asynchronously, so the looper must be idled before
        // the dialog exists for getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MyUnityPlayerNativeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The dialog stops once a button is pressed, and that finishes the host.
        assertTrue(host.isFinishing());
    }
}
