/*
 * Checks that starting either application class sets up RightSegmentSDK. Both the manifest's
 * ApplicationEX and the au variant selected through Config must leave the SDK holding the running
 * application as its context and YOUR_DMID under the dmid parameter.
 */
package jp.co.quanotia.bokudora_and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import jp.co.rightsegment.RightSegmentSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApplicationEXTest {

    private static void assertSdkSetUp() {
        assertSame(RuntimeEnvironment.getApplication(), RightSegmentSDK.context);
        assertEquals("YOUR_DMID", RightSegmentSDK.params.get("dmid"));
    }

    @Test
    public void manifestApplicationInitialisesRightSegment() {
        // This test also confirms that the manifest names this package's ApplicationEX.
        assertEquals(ApplicationEX.class, RuntimeEnvironment.getApplication().getClass());
        assertSdkSetUp();
    }

    @Test
    @Config(application = jp.co.quanotia.bokudora_au.ApplicationEX.class)
    public void auApplicationInitialisesRightSegment() {
        assertSdkSetUp();
    }
}
