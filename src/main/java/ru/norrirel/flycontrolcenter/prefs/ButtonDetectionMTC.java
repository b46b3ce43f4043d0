/*
 * Captures one key press and saves its code as a custom button assignment. onCreate takes the
 * preference name from the "button" extra and registers keyReceiver for two broadcast actions. The
 * first usable code goes to saveDetectedButton, which shows it, stops listening, stores
 * "<button>_custom", reloads the four wheel button names and key codes into static FCC_Service
 * fields, and finishes. onDestroy unregisters again, inside a try that absorbs the failure of a
 * second unregister.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MtcUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class ButtonDetectionMTC extends AppCompatActivity {
	String logTag = "ButtonDetectionMTC";
	TextView detectedValueView;
	/**
	 * Prefix of the saved key; it stays empty without a "button" extra, and the code is then
	 * stored as "_custom".
	 */
	String buttonKey = "";
	private BroadcastReceiver keyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only type "key" counts, and its untyped value is turned to text and parsed, so
			// Integer 275 or String "275" both give 275, while a missing value becomes -1 and is
			// ignored.
			if (intent.getAction().equalsIgnoreCase("com.microntek.report.event")) {
				String type = intent.getStringExtra("type");
				if (!"key".equals(type)) return;
				Object value = intent.getExtras() == null ? null : intent.getExtras().get("value");
				if (value == null) value = -1;
				int keyCode = Integer.parseInt(String.valueOf(value));
				if (keyCode != -1) saveDetectedButton(keyCode);
				Log.d(logTag, "ButtonDetectionMTC mtcKeyReceiver. Fcc ||||||||||||  type  = " + type
					+ "  ||  value = " + value + ", action = " + action);
			} else if (action.equalsIgnoreCase("com.microntek.irkeyDown")) {
				try {
					String type = intent.getAction();
					// -1 marks a missing keyCode, and any exception in this branch is dropped.
					Integer keyCode = intent.getIntExtra("keyCode", -1);
					Log.d(logTag, "ButtonDetectionMTC mtcKeyReceiver. Fcc ||||||||||||  action  = " + type
					+ "  ||  keyCode = " + keyCode + ", action = " + type);
					if (keyCode != -1) saveDetectedButton(keyCode);
				} catch (Exception e) {}
			}
		}
	};

	private void saveDetectedButton(int keyCode) {
		detectedValueView.setText(String.valueOf(keyCode));
		// Unregistering here keeps later key broadcasts from saving a second code before the
		// activity finishes.
		unregisterReceiver(keyReceiver);
		Log.d(logTag, "buttonIsDetected = " + String.valueOf(keyCode));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
		SharedPreferences.Editor prefsEditor = sp.edit();
		prefsEditor.putString(buttonKey + "_custom", String.valueOf(keyCode));
		// apply writes to disk in the background but updates the in-memory values at once, so
		// later reads through sp already see this code.
		prefsEditor.apply();
		try {
			// Blocks the calling thread for two seconds before the reload and finish.
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Reload the wheel button assignments held by the service
		try {
			FCC_Service.button1Name = sp.getString("rockchip_wheel_button1", "none");
			FCC_Service.button2Name = sp.getString("rockchip_wheel_button2", "none");
			FCC_Service.button3Name = sp.getString("rockchip_wheel_button3", "none");
			FCC_Service.button4Name = sp.getString("rockchip_wheel_button4", "none");
			// Any exception in this block is printed, and the activity still finishes.
			FCC_Service.button1KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button1Name, "rockchip_wheel_button1", sp);
			FCC_Service.button2KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button2Name, "rockchip_wheel_button2", sp);
			FCC_Service.button3KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button3Name, "rockchip_wheel_button3", sp);
			FCC_Service.button4KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button4Name, "rockchip_wheel_button4", sp);
		} catch (Exception er) {er.printStackTrace();}
		Log.d(logTag, "finish");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(logTag, "onCreate");
		setContentView(R.layout.button_detection_mtc_dialog);
		detectedValueView = (TextView) findViewById(R.id.detectedValue);
		Intent i = getIntent();
		if (i.hasExtra("button")) {
			buttonKey = i.getStringExtra("button").toString();
			Log.d(logTag, "onCreate customButtonKey = " + buttonKey);
			ToastUtil.showShortToast(getApplicationContext(), buttonKey);
		}
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.microntek.report.event");
		commandFilter.addAction("com.microntek.irkeyDown");
		registerReceiver(keyReceiver, commandFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(keyReceiver);
		} catch (Exception e) {}

	}
}
