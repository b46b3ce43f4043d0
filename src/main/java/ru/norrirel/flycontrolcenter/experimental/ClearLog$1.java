package ru.norrirel.flycontrolcenter.experimental;

import android.content.Context;

class ClearLog$1 extends Thread {
    Context context;
    @Override
    public void run() {
        ClearLog.sendSongInfo(context, 1, 1);
        try{
            // context must be set before start. The second broadcast follows a second later, or at
            // once if the sleep is interrupted.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ClearLog.sendSongInfo(context, 1, 1);
    }
}
