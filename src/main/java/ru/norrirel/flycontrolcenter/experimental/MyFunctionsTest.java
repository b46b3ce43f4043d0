/*
 * A test screen of eight buttons that send commands as broadcasts. onCreate loads a layout shared
 * with MyRadioTest and fills the static labels, then bindButtons copies them onto the buttons.
 * Each onClickButtonN shows its label in a toast, and buttons one to six also send a broadcast.
 * Volume and radio commands go out as one action with domain and action extras, and power-off goes
 * out as a separate action with no extras.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;

public class MyFunctionsTest extends AppCompatActivity {

	/**
	 * These are static, so the texts are shared by every instance and persist between openings;
	 * they start empty and get their real values only in onCreate.
	 */
	private static String prevStationLabel = "", fmLabel = "", powerOffLabel = "", label7 = "", label8 = "",
			volUpLabel = "", volDownLabel = "",
			nextStationLabel = "";

	Button volUpButton;
	Button volDownButton;
	Button nextStationButton;
	Button prevStationButton;
	Button fmButton;
	Button powerButton;
	Button button7;
	Button button8;
	AudioManager audioManager;
	
	/**
	 * Looks up the eight views by id and sets their text from the labels. It must run after
	 * setContentView, because before that findViewById returns null and the setText calls throw.
	 * It must also run after the labels are set, or the buttons show empty text. The ids come from
	 * the shared layout and do not match the roles the fields are named for.
	 */
	public void bindButtons() {
		volUpButton = (Button) findViewById(R.id.mdf_savebutton);
		volDownButton = (Button) findViewById(R.id.twokeys_setclockbutton);
		nextStationButton = (Button) findViewById(R.id.twokeys_setdatebutton);
		prevStationButton = (Button) findViewById(R.id.twokeys_setkeybrightbutton);
		fmButton = (Button) findViewById(R.id.twokeys_setscreenbrightbutton);
		powerButton = (Button) findViewById(R.id.twokeys_setmusicvoicebutton);
		button7 = (Button) findViewById(R.id.twokeys_enablemusiccontrol);
		button8 = (Button) findViewById(R.id.twokeys_disablemusiccontrol);
		
		volUpButton.setText(volUpLabel);
		volDownButton.setText(volDownLabel);
		nextStationButton.setText(nextStationLabel);
		prevStationButton.setText(prevStationLabel);
		fmButton.setText(fmLabel);
		powerButton.setText(powerOffLabel);
		button7.setText(label7);
		button8.setText(label8);
		
	}

	public void onClickButton1(View v) {
		Toast.makeText(getApplicationContext(), volUpLabel, Toast.LENGTH_SHORT).show();

		// Every volume and radio command uses this single action; a receiver tells them apart only
		// by the domain and action extras.
		Intent valueVolumeIntent = new Intent("com.globalconstant.BROADCAST_SEND_CMD");
		valueVolumeIntent.putExtra("domain", "volume");
		valueVolumeIntent.putExtra("action", "up");
		sendBroadcast(valueVolumeIntent);
	}

	public void onClickButton2(View v) {
		Toast.makeText(getApplicationContext(), volDownLabel, Toast.LENGTH_SHORT).show();

		Intent valueVolumeIntent = new Intent("com.globalconstant.BROADCAST_SEND_CMD");
		valueVolumeIntent.putExtra("domain", "volume");
		valueVolumeIntent.putExtra("action", "down");
		sendBroadcast(valueVolumeIntent);
	}

	public void onClickButton3(View v) {
		Toast.makeText(getApplicationContext(), nextStationLabel, Toast.LENGTH_SHORT).show();

		Intent valueRadioIntent = new Intent("com.globalconstant.BROADCAST_SEND_CMD");
		valueRadioIntent.putExtra("domain", "radio");
		valueRadioIntent.putExtra("action", "next");
		sendBroadcast(valueRadioIntent);
	}

	public void onClickButton4(View v) {
		Toast.makeText(getApplicationContext(), prevStationLabel, Toast.LENGTH_SHORT).show();
		Intent radioIntent = new Intent("com.globalconstant.BROADCAST_SEND_CMD");
		radioIntent.putExtra("domain", "radio");
		radioIntent.putExtra("action", "prev");
		sendBroadcast(radioIntent);

	}

	public void onClickButton5(View v) {
		Toast.makeText(getApplicationContext(), fmLabel, Toast.LENGTH_SHORT).show();

		Intent radioIntent = new Intent("com.globalconstant.BROADCAST_SEND_CMD");
		radioIntent.putExtra("domain", "radio");
		radioIntent.putExtra("action", "radio");
		// Both tuning values are put as String extras, so they must be read with getStringExtra
		// rather than as numbers.
		radioIntent.putExtra("channelStyle", "FM");
		radioIntent.putExtra("channelValue", "99.9");
		sendBroadcast(radioIntent);

	}

	public void onClickButton6(View v) {
		Toast.makeText(getApplicationContext(), powerOffLabel, Toast.LENGTH_SHORT).show();
		// Power-off uses its own action and carries no extras.
		Intent tsMainPowerOff = new Intent("com.ts.main.uiaccoff");
		sendBroadcast(tsMainPowerOff);



	}

	/**
	 * Buttons seven and eight only show their label; they send nothing.
	 */
	public void onClickButton7(View v) {
		Toast.makeText(getApplicationContext(), label7, Toast.LENGTH_SHORT).show();

	}

	public void onClickButton8(View v) {
		Toast.makeText(getApplicationContext(), label8, Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492896);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		volUpLabel = "1. Vol+";
		volDownLabel = "2. Vol-";
		nextStationLabel = "3. Next station";
		prevStationLabel = "4. Prev station";
		fmLabel = "5. Set 99.9 FM";
		powerOffLabel = "6. Power OFF";
		label7 = "7. ---";
		label8 = "8. ---";

		bindButtons();

		// The shared layout names MyRadioTest's onClickButton9..12, which this screen does not have.
		for (int id : new int[] {R.id.twokeys_setring, R.id.twokeys_disablescreenshot, R.id.twokeys_clearallcache, R.id.button_navi})
			findViewById(id).setOnClickListener(null);

	}

}
