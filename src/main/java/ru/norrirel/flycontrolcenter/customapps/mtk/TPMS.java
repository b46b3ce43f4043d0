/*
 * Launches the TPMS activity inside com.ts.MainUI and finishes immediately. Any exception from the
 * launch is printed, and the activity closes either way.
 */
package ru.norrirel.flycontrolcenter.customapps.mtk;

import android.content.Intent;
import android.os.Bundle;

public class TPMS extends androidx.appcompat.app.AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Intent launchApp = new Intent();
			launchApp.setClassName("com.ts.MainUI", "com.ts.main.tpms.TPMSMainActivity");
			startActivity(launchApp);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finish();
	}
}
