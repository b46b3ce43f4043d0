/*
 * Picks a key-detection screen from the shared FCC_Service.screenState, hands it button number 1,
 * and closes itself at once.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton1 extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting with ButtonDetectionMTCNew lets the default branch keep this target unchanged.
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// screenState 3 opens ButtonDetectionAWNew; 2 and every other value keep
		// ButtonDetectionMTCNew, passing int button 1.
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
		intent.putExtra("button", 1);
		startActivity(intent);
		// Finishing right after the start keeps this launcher off the back stack.
		finish();
	}
}
