/*
 * Records the host and scheme of the URI that launched or re-entered this activity in static
 * fields, which other code reads through the static getters. The launch URI is kept until
 * TrackAdjustUrlScheme forwards it to Adjust. On the first resume the activity reads a class name
 * from its manifest meta-data, starts that activity in a new task and finishes itself, so it acts
 * as a pass-through entry point.
 */
package android.scheme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;

//----------------------------------------------------------------------------------------------------
//ここからURLスキーム起動
//----------------------------------------------------------------------------------------------------
public class UrlScheme  extends Activity {

    /**
     * Both fields hold "noCreate" until onCreate or onNewIntent runs, and become "noScheme" when
     * an intent carries no data.
     */
    public static String host = "noCreate";
    public static String scheme = "noCreate";


    private static Uri uri = null;
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // Resetting first keeps a data-less intent from leaving the previous host and scheme in
        // place.
        SetURLHost("noScheme");
        SetURLScheme("noScheme");

        uri = intent.getData();

        if(uri != null){

            SetURLHost(uri.getHost());
            SetURLScheme(uri.getScheme());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetURLHost("noScheme");
        SetURLScheme("noScheme");

        // アプリが起動してくる際に渡されたURLからパラメータを取得する
        uri = this.getIntent().getData();


        if(uri != null){

            SetURLHost(uri.getHost());
            SetURLScheme(uri.getScheme());
        }
    }


    public static String GetURLHost(){
        return host;
    }

    public static String GetURLScheme(){
        return scheme;
    }

    public static void SetURLHost(String txt){
        host = txt;
    }

    public static void SetURLScheme(String txt){
        scheme = txt;
    }

    public static void TrackAdjustUrlScheme(){
        Log.i("adjust",""+uri);
        // Clearing after the call means a second call sends nothing until a new launch URI is
        // stored.
        if(uri != null){
            Adjust.appWillOpenUrl(uri);
            uri = null;
        }

    }



    /**
     * Per-instance flag, so the redirect and finish happen only on the first onResume.
     */
    private boolean mIsFirst  = true;

    @Override
    public void onResume(){
        super.onResume();


        if(mIsFirst){

            mIsFirst = false;

            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                // The value must be a fully qualified class name, because Class.forName resolves
                // it directly.
                String activityName = info.metaData.getString("main_activity_name");

                Class clazz = Class.forName(activityName);

                Intent i = new Intent(getApplication(), clazz);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
            }catch(Exception e){

            }
            // Runs whether or not starting the target activity succeeded.
            finish();
        }
    }
}
