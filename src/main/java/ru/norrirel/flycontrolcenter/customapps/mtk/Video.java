/*
 * Starts the USB media activity of com.ts.MainUI and finishes itself at once, printing any
 * exception thrown while starting it.
 */
package ru.norrirel.flycontrolcenter.customapps.mtk;

import android.content.Intent;
import android.os.Bundle;

public class Video extends androidx.appcompat.app.AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent launchApp = new Intent();
			launchApp.setClassName("com.ts.MainUI", "com.ts.main.Media.USBMainActivity");
			startActivity(launchApp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
