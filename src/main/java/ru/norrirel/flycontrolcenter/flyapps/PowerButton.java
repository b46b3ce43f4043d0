/*
 * Activity that steps through a fixed cycle of four command codes and sends one code each time it
 * opens. It shows the current step in a toast, waits one second, sends that code through
 * ConnectUtil.Command, advances the step and closes. The step lives in a static field, so
 * successive launches within one process continue the sequence, while a new process starts again
 * at 44. The ConnectUtil instance obtained in onCreate is released in onDestroy.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

import connect.ConnectUtil;

public class PowerButton extends AppCompatActivity {
    /**
     * Cycles 44, 45, 46, 47 and back to 44; for example, the first launch sends 44 and leaves 45,
     * and the fourth sends 47 and resets to 44.
     */
    private static int shutdownStep = 44;

    private ConnectUtil connectUtil = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectUtil = ConnectUtil.getInstance(getApplicationContext());


        // Any exception from building or sending a command is logged, and finish() still runs.
        try {

                switch (shutdownStep) {
                    case 44:
                        Toast.makeText(PowerButton.this, "Выключение = " + shutdownStep, Toast.LENGTH_SHORT).show();
                        try {
                            // The sleep runs on the main thread, so onCreate is held up for a
                            // second before the command goes out.
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A new Command is built around the shared connectUtil for every send;
                        // cases 45 to 47 reuse the local sn declared here because all switch cases
                        // share one scope.
                        ConnectUtil.Command sn = new ConnectUtil.Command(connectUtil);
                        sn.send(shutdownStep);
                        shutdownStep++;
                        break;

                    case 45:
                        Toast.makeText(PowerButton.this, "Выключение = " + shutdownStep, Toast.LENGTH_SHORT).show();
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sn = new ConnectUtil.Command(connectUtil);
                        sn.send(shutdownStep);
                        shutdownStep++;
                        break;

                    case 46:
                        Toast.makeText(PowerButton.this, "Выключение = " + shutdownStep, Toast.LENGTH_SHORT).show();
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sn = new ConnectUtil.Command(connectUtil);
                        sn.send(shutdownStep);
                        shutdownStep++;
                        break;

                    case 47:
                        Toast.makeText(PowerButton.this, "Выключение = " + shutdownStep, Toast.LENGTH_SHORT).show();
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sn = new ConnectUtil.Command(connectUtil);
                        sn.send(shutdownStep);
                        // Resetting instead of incrementing wraps the cycle and keeps the step
                        // inside the handled cases.
                        shutdownStep=44;
                        break;

                    default:
                        // Returns before finish(), so reaching this branch would leave the
                        // activity open.
                        return;
                }
        }catch (Exception e)
        {
            Log.e("PowerButton", "Shutdown step " + shutdownStep + " failed", e);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PowerButton", "Experimental.onDestroy. mConnetUtil  = " + connectUtil);
        try {
            // Errors from release are ignored so onDestroy always finishes.
            if (connectUtil != null)
                connectUtil.release();
        } catch (Exception ignored) {
        }
    }
}
