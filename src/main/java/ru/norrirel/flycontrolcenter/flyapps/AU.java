/*
 * Calls AppUtils.openAux and finishes immediately, so the activity serves only as a launch point
 * with no screen of its own.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import connect.ConnectUtil;

public class AU extends AppCompatActivity {

    private ConnectUtil connUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.openAux(this);
        finish();
    }

    /**
     * Release runs only for a non-null connUtil, and any exception from it is discarded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AU", "AUX.onDestroy. mConnetUtil  = " + connUtil);
        try {
            if (connUtil != null) {
                connUtil.release();
            }
        } catch (Exception e) {}
    }
}
