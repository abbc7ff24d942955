/*
 * Builds the same kind of alert as NotificationDialogActivity as a DialogFragment: the message
 * comes from the host activity's intent, with buttons to cancel or reopen the app.
 */
package android.local.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getActivity().getIntent().getStringExtra("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Common.GetAppTitle(getActivity()));
        builder.setMessage(message);
        builder.setIcon(Common.GetAppIcon(getActivity()));
        // A null listener means the button only dismisses the dialog.
        builder.setNegativeButton("キャンセル", null);

        // 「開く」ボタンでアプリ復帰
        builder.setPositiveButton("開く", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // アプリ復帰
                try {
                    // Reopens the app through the saved activity class name; a missing class is
                    // only logged.
                    Intent mIntent = new Intent(getActivity(), Class.forName(Common.LoadActivityName(getActivity())));
                    startActivity(mIntent);
                } catch (ClassNotFoundException e) {
                    Log.e("ClassNotFoundException", "アクティビティが無い");
                }
            }
        });

        Dialog dialog = builder.create();

        // ダイアログ周辺をタップしても閉じないようにする
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishes the host activity whenever the fragment stops, so leaving the dialog also
        // closes its host.
        getActivity().finish();
    }

}
