package jp.co.rightsegment;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the RightSegment ad/analytics SDK (not served by any registry): it sends nothing,
 * and keeps what it is given.
 */
public class RightSegmentSDK {

    public static Context context;
    public static final Map<String, String> params = new HashMap<String, String>();

    public static void initialize(Context context) {
        RightSegmentSDK.context = context;
    }

    public static void setParam(String key, String value) {
        params.put(key, value);
    }
}
