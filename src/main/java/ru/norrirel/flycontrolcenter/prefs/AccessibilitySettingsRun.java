/*
 * A screen-less activity: on creation it opens the system accessibility settings, shows a long
 * toast with the service description, and closes itself.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;
import app.util.ToastUtil;

public class AccessibilitySettingsRun extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			ToastUtil.showLongToastRes(getApplicationContext(), R.string.accessibility_service_desc);
		} catch (Exception e) {e.printStackTrace();}
		// Finishing runs whether or not the settings launch succeeded, so this activity never
		// stays open.
		finish();
	}
	
}
