/*
 * Opens the settings activity of com.ts.MainUI, then calls finish so nothing of its own stays on
 * screen. A launch failure is printed.
 */
package ru.norrirel.flycontrolcenter.customapps.mtk;

import android.content.Intent;
import android.os.Bundle;

public class Settings extends androidx.appcompat.app.AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Intent launchApp = new Intent();
			launchApp.setClassName("com.ts.MainUI", "com.ts.set.SetMainActivity");
			startActivity(launchApp);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finish();
	}
}
