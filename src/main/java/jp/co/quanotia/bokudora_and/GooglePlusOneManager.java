/*
 * Opens GooglePlusOneActivity from any Context and passes the store URL as the "storeUrl" extra.
 * NEW_TASK allows a non-activity context, and request code 1 with FLAG_UPDATE_CURRENT reuses one
 * pending intent whose extras are replaced on each call.
 */
package jp.co.quanotia.bokudora_and;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GooglePlusOneManager
{
    public static void ShowGooglePlusOneDialog(Context context, String url)
    {
        Intent intent = new Intent(context, GooglePlusOneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("storeUrl", url);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try
        {
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
    }
}
