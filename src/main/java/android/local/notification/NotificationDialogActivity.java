/*
 * Shows the alarm message as an alert dialog in its own activity, turning the screen on over the
 * lock screen. onStart and onNewIntent both rebuild the dialog from the current intent's message
 * extra. A static reference to the last started instance lets Common ask, through IsShowingDialog,
 * whether a dialog is on screen.
 */
package android.local.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

public class NotificationDialogActivity extends Activity {

    // static instance
    private static NotificationDialogActivity instance;

    /**
     * Dialog currently shown by this instance; null until the first ShowNotificationDialog call.
     */
    private Dialog dialog = null;

    @Override
    public void onStart() {
        super.onStart();

        // インスタンス保持
        instance = this;

        // ダイアログ表示
        ShowNotificationDialog();
    }

    /**
     * Stores the new intent so getIntent returns the latest message, and shows it at once, as
     * onStart does not run again while this activity stays in the foreground.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // intent を更新
        setIntent(intent);
        ShowNotificationDialog();
    }

    void ShowNotificationDialog() {
        // 既にダイアログが開いている場合は閉じてから表示
        if (dialog != null) {
            // Dismissing first keeps one dialog per activity, and the new one shows the latest
            // intent's message.
            dialog.dismiss();
        }

        // Info from intent
        String message = getIntent().getStringExtra("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Common.GetAppTitle(this));
        builder.setMessage(message);
        builder.setIcon(Common.GetAppIcon(this));
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 画面を閉じるだけ
                finish();
            }
        });

        // 「開く」ボタンでアプリ復帰
        builder.setPositiveButton("開く", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // アプリ復帰
                try {
                    // Reopens the app through the activity class name saved in prefs; a missing
                    // class is only logged, and the activity still finishes.
                    Intent mIntent = new Intent(NotificationDialogActivity.this, Class.forName(Common.LoadActivityName(NotificationDialogActivity.this)));
                    startActivity(mIntent);
                } catch (ClassNotFoundException e) {
                    Log.e("ClassNotFoundException", "アクティビティが無い");
                }

                // 画面を閉じる
                finish();
            }
        });

        dialog = builder.create();

        // ダイアログ周辺をタップしても閉じないようにする
        dialog.setCanceledOnTouchOutside(false);

        // 表示
        dialog.show();
    }

    /**
     * The flags go on this activity's window so it turns the screen on, dismisses the keyguard and
     * shows above the lock screen.
     */
    @Override
    public void onAttachedToWindow() {
        // ロック画面上でも画面を点灯して表示
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public static Boolean IsShowingDialog() {
        if (instance != null) {
            // False when no instance has started in this process, or when the last instance's
            // dialog is missing or not showing.
            return (instance.dialog != null && instance.dialog.isShowing());
        } else {
            return false;
        }
    }
}
