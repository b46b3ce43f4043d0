package com.prisaza.android.OneContact;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppActivity extends AppCompatActivity {

	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is referenced by its numeric resource id, not an R constant.
		setContentView(2131492936);
    }
}
