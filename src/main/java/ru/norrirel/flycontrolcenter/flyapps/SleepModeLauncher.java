/*
 * Asks FCC_Service to enter sleep mode by calling callOnGoSleepMode with the application context
 * and true, logging before and after; it sets no layout of its own.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class SleepModeLauncher extends AppCompatActivity {
    final String tag = "SleepModeLauncher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "FccLifeCycle " +tag +" start");

        FCC_Service.callOnGoSleepMode(getApplicationContext(), true);

        Log.e(tag, "FccLifeCycle " +tag +" DONE");
    }

}
