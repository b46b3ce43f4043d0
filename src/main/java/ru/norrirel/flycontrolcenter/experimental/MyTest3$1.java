package ru.norrirel.flycontrolcenter.experimental;

import android.content.DialogInterface;

class MyTest3$1 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the activity whichever button was pressed; activity must be set first.
        activity.finish();
    }
    MyTest3 activity;

}
