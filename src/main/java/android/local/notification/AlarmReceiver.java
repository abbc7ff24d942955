/*
 * Handles each alarm broadcast by loading the message saved for its id (1 if the extra is absent),
 * then posting a status-bar notification and possibly opening the dialog.
 */
package android.local.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    @Deprecated
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 1);

        // ステータスバー通知
        String message = Common.LoadMessage(context, id);
        Common.NotifyStatusBar(context, message, id);

        // ダイアログ表示
        Common.ShowDialog(context, message, id);
    }
}
