/*
 * Starts the detection activity matching FCC_Service.screenState, passes it button 6, and finishes
 * itself straight away.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton6 extends AppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This default stays in place unless screenState is 3.
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// With screenState 3 the AW detector opens, otherwise the MTC one; both receive int
		// extra "button" = 6.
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
		// An int extra, so the detector must read it as an int.
		intent.putExtra("button", 6);
		startActivity(intent);
		// Finishing removes this launcher from the back stack.
		finish();
	}
}
