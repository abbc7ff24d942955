/*
 * Checks UrlScheme, the activity that receives a link. It records the link's host and scheme in
 * static state, starts MyUnityPlayerNativeActivity and finishes. The static getters return what
 * the last launch recorded; without a data URI, they report noScheme.
 */
package android.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import jp.co.zensatix.ayakasi.MyUnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeTest {

    @Test
    public void viewIntentRecordsTheUrlAndStartsTheMainActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("unityplugin://campaign/page"));
        UrlScheme activity = Robolectric.buildActivity(UrlScheme.class, view).setup().get();

        assertEquals("campaign", UrlScheme.GetURLHost());
        assertEquals("unityplugin", UrlScheme.GetURLScheme());
        assertEquals(MyUnityPlayerNativeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The log is cleared so that only the tracking calls are counted. The url is logged under
        // the tag adjust, and two calls are made so that a single Adjust log line shows the second
        // call did not reach Adjust again.
        ShadowLog.clear();
        UrlScheme.TrackAdjustUrlScheme();
        UrlScheme.TrackAdjustUrlScheme();
        assertEquals("unityplugin://campaign/page", ShadowLog.getLogsForTag("adjust").get(0).msg);
        // Adjust, never started here, answers the one call it gets with a log line.
        assertEquals(1, ShadowLog.getLogsForTag("Adjust").size());
    }

    @Test
    public void launchWithoutUrlReadsNoScheme() {
        // With no intent data, both getters fall back to noScheme.
        Robolectric.buildActivity(UrlScheme.class).setup();
        assertEquals("noScheme", UrlScheme.GetURLHost());
        assertEquals("noScheme", UrlScheme.GetURLScheme());
    }
}
