/*
 * Initializes the RightSegment SDK when the application process is created and sets its dmid
 * parameter before any activity starts.
 */
package jp.co.quanotia.bokudora_and;

import android.app.Application;

import jp.co.rightsegment.RightSegmentSDK;

public class ApplicationEX extends Application {
    @Override
    public void onCreate()
    {
        super.onCreate();
        //SDKを初期化する。
        RightSegmentSDK.initialize(this);

        //setParamで、dmidを入れる
        RightSegmentSDK.setParam("dmid","YOUR_DMID");
    }
}
