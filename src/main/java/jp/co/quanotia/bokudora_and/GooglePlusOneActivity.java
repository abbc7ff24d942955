/*
 * Dialog-style activity that shows a Google +1 button for this app's store listing, plus buttons
 * that open a store URL or close the dialog. The layout and the button are looked up by resource
 * name at run time. The store URL arrives as the "storeUrl" extra set by GooglePlusOneManager. A
 * +1 click hands its intent to startActivityForResult, and onActivityResult shows a thank-you
 * toast when that flow returns RESULT_OK.
 */
package jp.co.quanotia.bokudora_and;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;

public class GooglePlusOneActivity extends Activity
{

    // requestCodeは'プラスワンボタンがクリックされた'イベントを区別するために使用される
    private static final int PLUS_ONE_REQUEST = 1;

    private static final String GOOGLE_PLAY_URL_FOR_PLUS_ONE = "https://market.android.com/details?id=";

    private static final String MESSAGE_SUCCESS = "ありがとうございました！";

    private static final String R_LAYOUT = "google_plus_one_dialog";
    private static final String R_GOOGLE_PLUS_BUTTON = "plus_one_button";

    private String storeUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Looking the layout up by name lets this class compile without the host app's generated R
        // class.
        int layout = this.getResources().getIdentifier(R_LAYOUT, "layout", this.getPackageName());

        this.setContentView(layout);

        // getExtras must be non-null here, so the activity has to be started with the storeUrl
        // extra, as GooglePlusOneManager does.
        storeUrl = (String)this.getIntent().getExtras().get("storeUrl");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Initializing in onResume binds the button again each time the activity returns to the
        // front, for example after the +1 flow finishes.
        InitializePlusOneButton();
    }

    // プラスワンボタンの初期化
    private void InitializePlusOneButton()
    {
        int googlePlusButtonID = this.getResources().getIdentifier(R_GOOGLE_PLUS_BUTTON, "id", this.getPackageName());

        // カスタムViewのIDからインスタンスを取得。
        PlusOneButton plusOneButton = (PlusOneButton) this.findViewById(googlePlusButtonID);

        // androidでGoogle Playで既にあるアプリには以下のURIでユニークアプリを指定
        String applicationURL = GOOGLE_PLAY_URL_FOR_PLUS_ONE + this.getPackageName();

        plusOneButton.initialize(applicationURL, new PlusOneButton.OnPlusOneClickListener()
        {
            @Override
            public void onPlusOneClick(Intent intent)
            {
                // このメソッドは、ユーザーがプラスワンボタンをクリックする時に呼び出される。
                GooglePlusOneActivity.this.startActivityForResult(intent, PLUS_ONE_REQUEST);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity, and the super call still runs afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The public signature with a single View argument is the form an XML onClick attribute
     * requires.
     */
    public void OnClickGooglePlayStore(View view)
    {
        Uri uri = Uri.parse(this.storeUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);

        finish();
    }

    public void OnClickClose(View view)
    {
        finish();
    }

    // 結果を取得。requestCodeが、'プラスワンボタンをクリックする'イベントと同じ場合、結果を処理する。
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PLUS_ONE_REQUEST)
        {
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                {
                    Toast.makeText(this, MESSAGE_SUCCESS, Toast.LENGTH_SHORT).show();
                }
                break;

                // A cancelled +1 flow and any other result code are ignored without feedback.
                case Activity.RESULT_CANCELED:
                {
                }
                break;
            }
        }
    }
}
