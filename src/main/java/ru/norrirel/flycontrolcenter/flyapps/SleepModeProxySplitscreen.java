/*
 * Forwards to SleepModeActivity under its own log tag. NEW_TASK plus CLEAR_TASK replaces any
 * existing task for that activity, and finish removes this proxy right after the start request.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class SleepModeProxySplitscreen extends AppCompatActivity {
    final String tag = "SleepModeProxySplit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "FccLifeCycle SleepModeProxySplitscreen start");

        Intent startActivity = new Intent(this, SleepModeActivity.class);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivity);

        finish();

        Log.e(tag, "FccLifeCycle SleepModeProxySplitscreen DONE");
    }
}
