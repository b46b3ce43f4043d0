/*
 * Opens the key-detection activity that suits FCC_Service.screenState for button 3, then ends
 * itself immediately.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton3 extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default branch relies on this preset target.
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// Target is ButtonDetectionAWNew for screenState 3, otherwise ButtonDetectionMTCNew;
		// the int extra "button" is 3.
		switch(FCC_Service.screenState) {
			default:
				break;
			case 2:
				intent = new Intent(this, ButtonDetectionMTCNew.class);
				break;
			case 3:
				intent = new Intent(this, ButtonDetectionAWNew.class);
				break;
			}	
		// Sent as an int, so the receiving activity must read it with getIntExtra; getStringExtra
		// would give null.
		intent.putExtra("button", 3);
		startActivity(intent);
		// The launcher closes at once, so Back from the detector does not return here.
		finish();
	}
}
