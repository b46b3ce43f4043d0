/*
 * Opens IntroActivityNew3 as soon as it is created and stays beneath it in the back stack, since
 * it does not finish itself. It also logs the path of a document returned under request code 2.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import ru.norrirel.flycontrolcenter.intro_new.IntroActivityNew3;

public class MyTest extends AppCompatActivity
{

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			if (resultData != null) {
				uri = resultData.getData();
				Log.d("MyTest", "onActivityResult = " + uri);
				// The File is built from the URI path only for logging; nothing is opened or read.
				final File docFile = new File(uri.getPath());
				Log.d("MyTest", "onActivityResult file = " + docFile);
			}
		}
	}

	@Override
	public void onCreate(final Bundle state)
	{
		super.onCreate(state);

		Intent introIntent = new Intent(this, IntroActivityNew3.class);
		startActivity(introIntent);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
