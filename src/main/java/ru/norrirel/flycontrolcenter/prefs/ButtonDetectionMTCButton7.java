package ru.norrirel.flycontrolcenter.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class ButtonDetectionMTCButton7 extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ButtonDetectionMTCNew.class);
		// ButtonDetectionAWNew handles screenState 3; every other value goes to
		// ButtonDetectionMTCNew. Button number 7 is sent as an int.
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
		intent.putExtra("button", 7);
		startActivity(intent);
		finish();
	}
}
