/*
 * Sends the START_ALL_APPS broadcast, printing any exception instead of throwing it, then
 * finishes. It logs under the same tag as AllApps.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class AllApps2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("AllApps", "onStart START");
        try {
            Log.d("AllApps", "onStart SEND");
            sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.START_ALL_APPS"));
        } catch (Exception e) {
            // Catching here means a failed send does not stop finish from being reached.
            e.printStackTrace();
        }
        finish();
        Log.d("AllApps", "onStart FINISH");
    }
}
