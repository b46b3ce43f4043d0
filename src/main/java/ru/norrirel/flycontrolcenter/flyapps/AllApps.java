/*
 * Sends the START_ALL_APPS broadcast and finishes at once, logging before the send, after it and
 * after finish.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class AllApps extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("AllApps", "onStart START");
        sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.START_ALL_APPS"));
        Log.d("AllApps", "onStart DONE");
        finish();
        // This log still runs because finish only schedules destruction and does not return from
        // onCreate.
        Log.d("AllApps", "onStart FINISH");
    }
}
