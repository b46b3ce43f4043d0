/*
 * An activity that asks another app's component to create a shortcut and hands the result to the
 * launcher. onCreate builds an ACTION_CREATE_SHORTCUT intent for the pkg and cls extras and starts
 * it through LauncherState with request code 1. onActivityResult forwards the result to the
 * launcher held in Launcher.launcherReference, then finishes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherState;

public class BindShortcutActivity extends AppCompatActivity {
	/**
	 * Set to this activity in onCreate.
	 */
	Context context = null;
	
	/**
	 * Any exception while reaching the launcher or handling the result is logged, and the activity
	 * still finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BindShortcutActivity", "startActivityForResult onActivityResult("
			+requestCode+","+resultCode+","+data+") (handleActivityResult)");
		try {
			Launcher.launcherReference.get().handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) { e.printStackTrace(); }
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Log.d("BindShortcutActivity", "onCreate");
		try {
			// Both extras name the component to ask; ComponentName throws on a null package or
			// class name, which lands in the catch below.
			String pkg = getIntent().getStringExtra("pkg");
			String cls = getIntent().getStringExtra("cls");
			// Any failure building or starting the request is logged, and the activity then
			// finishes.
			ComponentName componentName  = new ComponentName(pkg, cls);
			
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			intent.setComponent(componentName);

			Log.d("BindShortcutActivity", "componentName = " + componentName);
			// Request code 1 comes back in onActivityResult, which passes it to the launcher
			// unchanged.
			LauncherState.startShortcutActivity(this, intent, 1);
		} catch (Exception e) { e.printStackTrace(); finish(); }
	}

}
