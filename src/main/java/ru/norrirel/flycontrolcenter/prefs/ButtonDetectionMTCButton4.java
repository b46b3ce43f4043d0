/*
 * Forwards button 4 to one of two detection activities chosen by the static
 * FCC_Service.screenState and closes immediately.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton4 extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any screenState other than 3 keeps this initial target, including values outside the
		// switch.
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// screenState 3 chooses ButtonDetectionAWNew; 2 or anything else falls back to
		// ButtonDetectionMTCNew. Passes button 4.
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
		intent.putExtra("button", 4);
		startActivity(intent);
		// finish follows startActivity so no empty screen of this launcher stays behind.
		finish();
	}
}
