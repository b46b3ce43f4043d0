package ru.norrirel.flycontrolcenter.experimental;

import android.content.DialogInterface;

class MyTest3$2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null swkeyConfig is sent as the text cfg_swkey=null.
        activity.setCarParameters("cfg_swkey=" + activity.swkeyConfig);
        activity.finish();
    }
    MyTest3 activity;
}
