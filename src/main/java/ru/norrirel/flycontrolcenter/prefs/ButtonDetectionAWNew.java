/*
 * Activity that receives key messages through TwUtilHelper and shows a short description of the
 * last key, along with the stored remap string for the button chosen by the caller. onCreate sets
 * keyMessage, registers the static keyHandler and writes a request on that code. The handler then
 * decodes each matching message into the static keyTextView. onDestroy clears that reference, and
 * lastKeyState, set by the handler, decides what the clear button writes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.tw.john.TWUtil;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import twutil.TwUtilHelper;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class ButtonDetectionAWNew extends AppCompatActivity {

    private static String TAG = "ButtonDetectionAW";
    /**
     * This is the message code the handler accepts; it starts at 259 and is replaced with 264 in
     * onCreate before the handler is registered.
     */
    private static int keyMessage = 259;

    TextView remapTextView;
    /**
     * Static so the static handler can reach it; it points at remapTextView while the activity
     * lives and is null before and after.
     */
    private static TextView keyTextView;
    int customButton = -1;

    private int initialWhat = 259;

    private TwUtilHelper twUtil = null;

    /**
     * Holds the last arg2 seen with arg1 == 0; onClearRemapButtonClicked reads it to pick the
     * value it writes.
     */
    private static int lastKeyState = 2;
    private static int[] keyCounts = new int[14];

    private static final Handler keyHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try {
                int k = 0;
                int x = 0;
                int f = 0;
                int key = msg.arg2;

                // arg2 packs three bytes: bits 0-7 go into k, 8-15 into x and 16-23 into f. Here
                // they are only logged, and setKeyTextView decodes them again.
                k = key & 0xFF;
                x = (key >> 8) & 0xFF;
                f = (key >> 16) & 0xFF;

                Log.d(TAG, "ButtonDetectionAW WHAT: " + msg.what
                        + ", arg1 = " + msg.arg1
                        + ", arg2 = " + msg.arg2
                        + ", k|x|f = " + k +"|"+ x +"|"+ f);

                if (msg.what != keyMessage)
                    return;
                // When arg1 == 0, arg2 is recorded as the key state and keyCounts is zeroed
                // without touching the label; any other arg1 passes arg2 on for display.
                if (msg.arg1 == 0){
                    if (lastKeyState != msg.arg2) {
                        lastKeyState = msg.arg2;
                    }
                    for (int i = 0;keyCounts.length > i;i++){
                        keyCounts[i] = 0;
                    }
                    return;
                }
                setKeyTextView(msg.arg2);

            } catch (Exception e) {
                Log.e("KeypadActivity", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Builds the label text from the packed key; a zero low byte leaves the label unchanged.
     */
    private static void setKeyTextView(int key){

        String result = "";

        int k = 0;
        int x = 0;
        int f = 0;

        k = key & 0xFF;
        x = (key >> 8) & 0xFF;
        f = (key >> 16) & 0xFF;

        Log.d(TAG, "setKeyTextView key = " + key + ", k = " + k + ", x = " + x + ", f = " + f);

        if (k == 0)
            return;

        result = "key" + "/";

        // A suffix is added only when f's lowest bit is set, the other f bits are not exactly 4, x
        // is non-zero, and some other f bit is set. Example: key 0x090105 gives x=1, f=9, f&~1=8,
        // so "key/sf(S)"; 0x030105 gives "key/sf(L)", and an even f leaves "key/".
        if ((f & 1) == 1){

            if ((f & ~1) == 4){
            } else if (x == 0){
            } else if ((f & ~1) != 0){
                result += "sf";
                if ((f & ~1) == 8) {
                    result += "(S)";
                } else if ((f & ~1) == 2) {
                    result += "(L)";
                }
            }
        }
        // keyTextView is null once the activity is destroyed, so a late message sets no text.
        if (keyTextView != null) keyTextView.setText(result);
    }

    public void onClearRemapButtonClicked(View v){
        // Writes on keyMessage with 2 when the last state is 0, and with 0 otherwise.
        if(lastKeyState == 0){
            Log.d(TAG, "mStart = 0");
            ((TWUtil) twUtil).write(keyMessage, 0, 2);
        } else {
            Log.d(TAG, "mStart != 0");
            ((TWUtil) twUtil).write(keyMessage, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_awbuttonsetting);
        remapTextView = (TextView) findViewById(R.id.remappedTextView);
        keyTextView = remapTextView;

        // A "button" extra from 1 to 7 selects which stored remap string is shown; without it
        // customButton stays -1 and nothing is shown.
        Intent activityIntent = getIntent();
        if (activityIntent.hasExtra("button")){
            customButton = activityIntent.getIntExtra("button", -1);
            Log.d(TAG, "onCreate customButtonKey = " + customButton);
        }

        twUtil = TwUtilHelper.getInstance();
        Intent intent = getIntent();
        // This write is skipped only when the intent carries key == 1, and its result is compared
        // with 121 just for logging.
        if (intent == null || intent.getIntExtra("key", 0) != 1) {
            if (((TWUtil) twUtil).write(65521) == 121) {
                Log.d(TAG, "onCreate case 121 key_warning");
            }
        }

        // keyMessage must change before the handler is added, since the handler filters messages
        // by this code.
        keyMessage = 264;
        ((TWUtil) twUtil).addHandler("KeypadActivity", keyHandler);
        ((TWUtil) twUtil).write(keyMessage, 255);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        switch (customButton){
            case 1:
                // An empty or missing stored string leaves the label as laid out; otherwise the
                // string is shown in brackets.
                if (!defaultSharedPreferences.getString("remapped_buton1", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton1", "") + "]");
                }
                break;
            case 2:
                if (!defaultSharedPreferences.getString("remapped_buton2", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton2", "") + "]");
                }
                break;
            case 3:
                if (!defaultSharedPreferences.getString("remapped_buton3", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton3", "") + "]");
                }
                break;
            case 4:
                if (!defaultSharedPreferences.getString("remapped_buton4", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton4", "") + "]");
                }
                break;
            case 5:
                if (!defaultSharedPreferences.getString("remapped_buton5", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton5", "") + "]");
                }
                break;
            case 6:
                if (!defaultSharedPreferences.getString("remapped_buton6", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton6", "") + "]");
                }
                break;
            case 7:
                if (!defaultSharedPreferences.getString("remapped_buton7", "").equalsIgnoreCase("")) {
                    remapTextView.setText("[" + defaultSharedPreferences.getString("remapped_buton7", "") + "]");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyTextView = null;
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
