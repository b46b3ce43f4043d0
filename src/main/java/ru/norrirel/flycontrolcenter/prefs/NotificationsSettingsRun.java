/*
 * Opens the system notification-listener access screen, shows a long toast asking to allow it, and
 * finishes at once; if starting that screen throws, no toast appears and it still finishes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.R;

public class NotificationsSettingsRun extends AppCompatActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			startActivity(new Intent(
					"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            ToastUtil.showLongToastRes(getApplicationContext(), R.string.allow_nav);
		}catch (Exception e){
			e.printStackTrace();
		}
        finish();
	}
}
