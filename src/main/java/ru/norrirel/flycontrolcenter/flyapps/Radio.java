/*
 * Calls AppUtils.openRadio with this activity and finishes immediately, so the activity has no
 * screen of its own.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import connect.ConnectUtil;

public class Radio extends AppCompatActivity {
    private ConnectUtil connUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.openRadio(this);
        finish();
    }

    /**
     * Release runs only for a non-null connUtil, and any exception from it is discarded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Radio", "AWRadio.onDestroy. mConnetUtil  = " + connUtil);
        try {
            if (connUtil != null) {
                connUtil.release();
            }
        } catch (Exception e) {}
    }
}
