/*
 * Activity that, when opened, stores the application context in a static field, sets a system
 * property to enable bar hiding, shows a short toast and closes at once. The static context lets
 * the static sendSongInfo method broadcast track details for other classes, such as
 * SendSongInfoThread, but only after onCreate has run. A Messenger-based service connection is
 * also defined; when it connects, it registers a reply handler with the service, and that handler
 * only logs the codes it receives.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import connect.ConnectUtil;

public class MyTestFlyAudio extends AppCompatActivity {
    /**
     * Set when the service connects and cleared when it disconnects; being static, it stays
     * reachable after this short-lived activity has finished.
     */
    public static Messenger serviceMessenger;
    private static Context appContext;

    private ConnectUtil connectUtil = null;
    int[] startCodes = {137};
    int[] stopCodes = {10};
    private ActivityManager activityManager = null;

    /**
     * Receives the service's replies through replyMessenger and only logs each message code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("apl", "lunch handleMessage" + msg.what);
        }
    };
    private final Messenger replyMessenger = new Messenger(handler);

    private ServiceConnection serviceConnection = new ServiceConnection() {


        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            try {
                Log.i("FccMYTEST", "mConnection: "
                        + serviceConnection + ", mService = "
                        + serviceMessenger);
                // Message code 100 carries replyMessenger in replyTo so the service can answer
                // into the handler above.
                Message msg = Message.obtain(null, 100);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {

            serviceMessenger = null;
        }
    };

    // отправляем состояние проигрывателю
    public static void sendSongInfo(int totals, int index) {

        Intent notificationIntent = new Intent("cn.flyaudio.media.action.SONGINFO");
        notificationIntent.putExtra("index", index);
        notificationIntent.putExtra("totals", totals);
        notificationIntent.putExtra("title", "Привет!");
        // appContext is assigned only in onCreate, so calling this before any instance has been
        // created fails with a NullPointerException.
        appContext.sendBroadcast(notificationIntent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(this);

        SystemProperties.set("sys.status.hidebar_enable", "true");

        Toast.makeText(getBaseContext(), "Тест", Toast.LENGTH_SHORT).show();

        // Finishing straight after the toast means the activity never stays on screen, while the
        // toast still appears because it was shown with the base context.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FccMYTEST", "Experimental.onDestroy. mConnetUtil  = " + connectUtil);
        try {
            // Errors from release are swallowed so teardown always completes.
            if (connectUtil != null)
                connectUtil.release();
        } catch (Exception ignored) {
        }
    }
}
