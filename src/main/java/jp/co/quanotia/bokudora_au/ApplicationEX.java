/*
 * Initializes the RightSegmentSDK with this Application at process start, then sets its "dmid"
 * parameter.
 */
package jp.co.quanotia.bokudora_au;

import android.app.Application;

import jp.co.rightsegment.RightSegmentSDK;

public class ApplicationEX extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RightSegmentSDK.initialize(this);
        RightSegmentSDK.setParam("dmid","YOUR_DMID");
    }
}
