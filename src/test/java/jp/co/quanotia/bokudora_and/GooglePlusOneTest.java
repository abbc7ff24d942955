/*
 * Checks GooglePlusOneActivity, the dialog that ShowGooglePlusOneDialog starts for a store url.
 * Before each test, showDialog builds the activity from the started intent. The +1 button is found
 * by id. The other buttons are reached by position through clickButton: the first child of the
 * content frame is the dialog layout, whose child 1 opens the store and child 2 closes.
 */
package jp.co.quanotia.bokudora_and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusOneTest {

    private static final String STORE_URL = "market://details?id=jp.co.quanotia.bokudora_and";

    private GooglePlusOneActivity activity;

    @Before
    public void showDialog() {
        GooglePlusOneManager.ShowGooglePlusOneDialog(RuntimeEnvironment.getApplication(), STORE_URL);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(GooglePlusOneActivity.class, intent).setup().get();
    }

    private void clickButton(int index) {
        ViewGroup dialog = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        dialog.getChildAt(index).performClick();
    }

    @Test
    public void plusOneThanksTheUserOnOk() {
        activity.findViewById(R.id.plus_one_button).performClick();
        IntentForResult plusOne = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://market.android.com/details?id=jp.co.quanotia.bokudora_and", plusOne.intent.getDataString());

        // Returning RESULT_OK for that request makes the activity thank the user with a toast.
        shadowOf(activity).receiveResult(plusOne.intent, Activity.RESULT_OK, null);
        assertEquals("ありがとうございました！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeButtonOpensTheStoreUrl() {
        clickButton(1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());
        // Opening the store also closes the dialog activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishes() {
        clickButton(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishes() {
        // Back is handled in onKeyDown, which the test calls directly.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
