/*
 * A test screen that sends numbered commands through CarStateManager. onCreate loads the same
 * layout as MyFunctionsTest, sets twelve static labels and copies them onto the twelve buttons.
 * Each onClickButtonN then toasts its label and calls carData.sendCommand. Eleven handlers send 0,
 * 0 and a number from 0 to 10, the twelfth sends 0, 24, 0, and each label shows the value its
 * handler sends.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lanvino.CarStateManager;
import ru.norrirel.flycontrolcenter.R;

public class MyRadioTest extends AppCompatActivity {

	/**
	 * These are static and stay empty until onCreate fills them. Each labelK names the third
	 * argument K that its handler sends, and naviLabel goes with the 24 sent as the second
	 * argument.
	 */
	private static String label0 = "", label1 = "", label2 = "", label3 = "", label4 = "", label5 = "", label6 = "", label7 = "", label8 = "",
			label9 = "", label10 = "", naviLabel="";
	
	Button button0;
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button button10;
	Button naviButton;

	/**
	 * Handlers are numbered from 1, while labels and command values start at 0. onClickButtonK
	 * shows label(K-1) and sends K-1 as its third argument, so onClickButton1 sends 0 and
	 * onClickButton11 sends 10.
	 */
	public void onClickButton1(View v) {
		Toast.makeText(getApplicationContext(), label0, Toast.LENGTH_SHORT).show();
		// getInstance is called on every click rather than cached in a field, and it is given the
		// application context rather than the activity.
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 0);
	}

	public void onClickButton10(View v) {
		Toast.makeText(getApplicationContext(), label9, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 9);
	}

	public void onClickButton11(View v) {
		Toast.makeText(getApplicationContext(), label10, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 10);
	}

	public void onClickButton12(View v) {
		Toast.makeText(getApplicationContext(), naviLabel, Toast.LENGTH_SHORT).show();
		// This is the only handler that varies the second argument: it sends 24 there and 0 as the
		// third.
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 24, 0);
	}

	public void onClickButton2(View v) {
		Toast.makeText(getApplicationContext(), label1, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 1);
	}

	public void onClickButton3(View v) {
		Toast.makeText(getApplicationContext(), label2, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 2);
	}

	public void onClickButton4(View v) {
		Toast.makeText(getApplicationContext(), label3, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 3);
	}

	public void onClickButton5(View v) {
		Toast.makeText(getApplicationContext(), label4, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 4);
	}

	public void onClickButton6(View v) {
		Toast.makeText(getApplicationContext(), label5, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 5);
	}

	public void onClickButton7(View v) {
		Toast.makeText(getApplicationContext(), label6, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 6);
	}

	public void onClickButton8(View v) {
		Toast.makeText(getApplicationContext(), label7, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 7);
	}

	public void onClickButton9(View v) {
		Toast.makeText(getApplicationContext(), label8, Toast.LENGTH_SHORT).show();
		CarStateManager.getInstance(getApplicationContext()).carData.sendCommand(0, 0, 8);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Fcc_RadioTest","Pre-Start");
		super.onCreate(savedInstanceState);
		Log.d("Fcc_RadioTest","Start");
		// The layout number is the same as in MyFunctionsTest; this screen uses all twelve of its
		// buttons, including the four whose listeners MyFunctionsTest clears.
		setContentView(2131492896);
		label0 = "0";
		label1 = "1";
		label2 = "2";
		label3 = "3";
		label4 = "4";
		label5 = "5";
		label6 = "6";
		label7 = "7";
		label8 = "8";
		label9 = "9";
		label10 = "10";
		naviLabel = "NAVI";
		// These lookups must follow setContentView, and the label assignments above must come
		// before setText, or the views are null or show empty text.
		button0 = (Button) findViewById(R.id.mdf_savebutton);
		button1 = (Button) findViewById(R.id.twokeys_setclockbutton);
		button2 = (Button) findViewById(R.id.twokeys_setdatebutton);
		button3 = (Button) findViewById(R.id.twokeys_setkeybrightbutton);
		button4 = (Button) findViewById(R.id.twokeys_setscreenbrightbutton);
		button5 = (Button) findViewById(R.id.twokeys_setmusicvoicebutton);
		button6 = (Button) findViewById(R.id.twokeys_enablemusiccontrol);
		button7 = (Button) findViewById(R.id.twokeys_disablemusiccontrol);
		button8 = (Button) findViewById(R.id.twokeys_setring);
		button9 = (Button) findViewById(R.id.twokeys_disablescreenshot);
		button10= (Button) findViewById(R.id.twokeys_clearallcache);
		naviButton = (Button) findViewById(R.id.button_navi);
		button0.setText(label0);
		button1.setText(label1);
		button2.setText(label2);
		button3.setText(label3);
		button4.setText(label4);
		button5.setText(label5);
		button6.setText(label6);
		button7.setText(label7);
		button8.setText(label8);
		button9.setText(label9);
		button10.setText(label10);
		naviButton.setText(naviLabel);
		Log.d("Fcc_RadioTest","Done");
	}

}
