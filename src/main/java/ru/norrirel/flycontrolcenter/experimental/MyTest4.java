/*
 * Test screen with twelve buttons, each sending one radio-control command so its effect can be
 * checked by hand. onCreate looks up the buttons and labels each with the command it fires. Each
 * onClickButtonN handler does one of four things: it replays CAN bus data, sends a broadcast, sets
 * an audio parameter string, or starts the external radio activity with a frequency. The handlers
 * keep no state between clicks; only button2Text is shared between the label and the toast.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.util.CanbusControl;

public class MyTest4 extends Activity {

    AudioManager audioManager;

    Button firstButton;

    /**
     * Static, so the value outlives any one activity instance; onCreate overwrites it before use.
     */
    private static String button2Text = "Кнопка 2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test4);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Set before the label is assigned below, so the second button's label and its toast
        // always show the same text.
        button2Text ="2. canbus=10190 (pos=1)";

        firstButton = (Button) findViewById(R.id.button1);

        // Local variable names run one behind the view ids (threeButton is button4, elevenButton
        // is button12), while the label numbers follow the ids.
        Button secondButton = (Button) findViewById(R.id.button2);
        Button thirdButton = (Button) findViewById(R.id.button3);
        Button threeButton = (Button) findViewById(R.id.button4);
        Button fourButton = (Button) findViewById(R.id.button5);
        Button fiveButton = (Button) findViewById(R.id.button6);
        Button sixButton = (Button) findViewById(R.id.button7);
        Button sevenButton = (Button) findViewById(R.id.button8);

        Button eightButton = (Button) findViewById(R.id.button9);
        Button nineButton = (Button) findViewById(R.id.button10);
        Button tenButton = (Button) findViewById(R.id.button11);
        Button elevenButton = (Button) findViewById(R.id.button12);

        firstButton.setText("1. send last canbus data");
        secondButton.setText(button2Text);
        thirdButton.setText("3. canbus=10000 (pos=2)");
        threeButton.setText("4. av_channel=fm");
        fourButton.setText("5. av_focus_gain=fm");
        fiveButton.setText("6. av_channel_enter=fm");
        sixButton.setText("7. ctl_radio_tp=1");
        sevenButton.setText("8. open with freq 101900000");
        eightButton.setText("9. open with freq 10190");
        nineButton.setText("10. ctl_radio_ta=0");
        tenButton.setText("11. ctl_radio_ta=1");
        elevenButton.setText("12. radio stop");

    }


    /**
     * Uses the application context rather than the activity, so the call does not hold on to this
     * screen.
     */
    public void onClickButton1(View view) {
        CanbusControl.sendLastCanbusData(getApplicationContext());
    }
    public void onClickButton2(View view) {
        Toast.makeText(getApplicationContext(), button2Text, Toast.LENGTH_SHORT).show();

        // The receiver reads four extras: type, group, fre and index; the third button sends the
        // same broadcast with fre 10000 and index 2.
        Intent intent = new Intent("com.microntek.canbusdisplay");
        intent.putExtra("type", "radio");
        intent.putExtra("group", -1);
        intent.putExtra("fre", 10190);
        intent.putExtra("index", 1);
        sendBroadcast(intent);
    }
    public void onClickButton3(View view) {
        Intent intent = new Intent("com.microntek.canbusdisplay");
        intent.putExtra("type", "radio");
        intent.putExtra("group", -1);
        intent.putExtra("fre", 10000);
        intent.putExtra("index", 2);
        sendBroadcast(intent);
    }
    public void onClickButton4(View view) {
        // This and the other parameter handlers go through the static FCC_Service.audioManager,
        // not the instance fetched in onCreate, so that static field must be set before any of
        // these buttons is pressed.
        FCC_Service.audioManager.setParameters( "av_channel=fm");
    }
    public void onClickButton5(View view) {
        FCC_Service.audioManager.setParameters( "av_focus_gain=fm");
    }
    public void onClickButton6(View view) {
        FCC_Service.audioManager.setParameters( "av_channel_enter=fm");
    }
    public void onClickButton7(View view) {
        FCC_Service.audioManager.setParameters( "ctl_radio_tp=1");
    }
    public void onClickButton8(View view) {
        // The explicit component targets that one activity, and the frequency travels as a String
        // extra, not an int.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName(
                "com.microntek.radio",
                "com.microntek.radio.RadioActivity"));
        intent.putExtra("freq", "101900000");
        // NEW_TASK lets the activity start in its own task, REORDER_TO_FRONT brings an existing
        // instance forward, SINGLE_TOP reuses it when it is already on top, and NO_ANIMATION
        // suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_SINGLE_TOP|
                Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    public void onClickButton9(View view) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName(
                "com.microntek.radio",
                "com.microntek.radio.RadioActivity"));
        // Identical to the eighth button except for this shorter frequency string, so the two can
        // be compared directly.
        intent.putExtra("freq", "10190");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_SINGLE_TOP|
                Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    public void onClickButton10(View view) {
        FCC_Service.audioManager.setParameters( "ctl_radio_ta=0");
    }

    public void onClickButton11(View view) {
        FCC_Service.audioManager.setParameters( "ctl_radio_ta=1");
    }
    public void onClickButton12(View view) {
        // The package to close is passed in the "class" extra of the broadcast.
        Intent intent = new Intent("com.microntek.finish");
        intent.putExtra("class", "com.microntek.radio");
        sendBroadcast(intent);
    }

}
