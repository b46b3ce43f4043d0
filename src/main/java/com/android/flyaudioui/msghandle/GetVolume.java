/*
 * Receives volume broadcasts, keeps the key_volume extra in the static volume field, stores it as
 * lastvolume in the application's default shared preferences and passes it to
 * FCC_Service.processVolume.
 */
package com.android.flyaudioui.msghandle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class GetVolume extends BroadcastReceiver
{
	public static int volume = 0;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.android.flyaudioui.volume"))
		{
			Log.d("GetVolumeReceiver", "------------STREAM VOLUME------                 " + intent.getIntExtra("channel", -1));
		
			// A missing key_volume extra yields -1, which is stored and forwarded like any other
			// value.
			volume = intent.getIntExtra("key_volume", -1);
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();
			ed.putInt("lastvolume", volume);
			FCC_Service.processVolume(context, volume);
			ed.apply();
		}
	}
}
