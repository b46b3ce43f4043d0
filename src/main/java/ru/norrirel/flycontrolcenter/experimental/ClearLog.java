/*
 * Deletes a log file from the root of external storage when the activity opens, shows a short
 * toast and closes in the same onCreate call. It also carries a static helper that broadcasts a
 * song-info intent, and a thread whose run sends that intent twice. onDestroy releases a
 * ConnectUtil only when one has been assigned.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import connect.ConnectUtil;

public class ClearLog extends AppCompatActivity {

    private ConnectUtil connectUtil = null;
    int[] exitCodes = new int[] {0x89};
    int[] resultCodes = new int[] {0xa};

    /**
     * Broadcasts the SONGINFO action with the given index and total and a fixed title, so any
     * receiver registered for that action gets it.
     */
    public static void sendSongInfo(Context context, int totals, int index) {
        Intent intent = new Intent("cn.flyaudio.media.action.SONGINFO");
        intent.putExtra("index", index);
        intent.putExtra("totals", totals);
        intent.putExtra("title", "Привет!");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        Toast.makeText(getApplicationContext(), "Лог очищен!", Toast.LENGTH_SHORT).show();
        Environment.getExternalStorageDirectory();
        // The path is fcc_log.txt directly under the external storage root; File.delete returns
        // false without throwing when the file is absent, so a missing log ends the same way.
        File f = new File(Environment.getExternalStorageDirectory(), "fcc_log.txt");
        f.delete();
        finish();
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearLog", "Experimental.onDestroy. mConnetUtil  = " + connectUtil);
        // release is skipped while connectUtil is null, and any exception it throws is swallowed,
        // so teardown still completes.
        try {
			if (connectUtil != null) {
				connectUtil.release();
			}
        } catch (Exception e) {
		}
	}


    // Sends the song info twice, a second apart (at once if the sleep is interrupted).
    Thread sendSongInfoThread = new Thread() {
        @Override
        public void run() {
            sendSongInfo(ClearLog.this, 1, 1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendSongInfo(ClearLog.this, 1, 1);
        }
    };
}
