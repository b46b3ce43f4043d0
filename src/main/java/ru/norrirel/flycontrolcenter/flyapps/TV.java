/*
 * Opens the TV screen through AppUtils.launchTv and finishes immediately, acting only as a
 * forwarder. onDestroy releases connectUtil when it is non-null and swallows any exception from
 * the release.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import connect.ConnectUtil;

public class TV extends AppCompatActivity {

    private ConnectUtil connectUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		AppUtils.launchTv(this);
        finish();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.d("TV", "TV.onDestroy. mConnetUtil  = " + connectUtil);
        try {
            if (null != connectUtil) {
                connectUtil.release();
            }
        }catch (Exception e){
            // SKIP
        }
	}
}
