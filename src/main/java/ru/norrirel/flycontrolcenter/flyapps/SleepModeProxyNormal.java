/*
 * Starts SleepModeActivity with NEW_TASK plus CLEAR_TASK, so any existing task for it is cleared
 * first. It then finishes at once and leaves nothing of its own on the back stack.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class SleepModeProxyNormal extends AppCompatActivity {
    final String tag = "SleepModeProxyNormal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "FccLifeCycle " +tag +" start");

        Intent startActivity = new Intent(this, SleepModeActivity.class);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivity);

        finish();

        Log.e(tag, "FccLifeCycle " +tag +" DONE");
    }
}
