/*
 * Launches a detection screen for button 5, choosing between the AW and MTC variants by
 * FCC_Service.screenState, then finishes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton5	extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preset target used by case 2 and the default branch alike.
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// Picks ButtonDetectionAWNew only for screenState 3, ButtonDetectionMTCNew otherwise,
		// and forwards button number 5 as an int.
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
		// The number travels as an int extra under the key "button".
		intent.putExtra("button", 5);
		startActivity(intent);
		// Closing now means this launcher never remains visible.
		finish();
	}
}
