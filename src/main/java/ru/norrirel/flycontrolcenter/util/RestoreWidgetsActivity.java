/*
 * Asks the user to confirm before restoring the default widget set through
 * AppUtils.restoreDefaultWidgets, then closes. The activity has no layout of its own and only
 * shows an AlertDialog built in onCreate; each button handler finishes the activity.
 */
package ru.norrirel.flycontrolcenter.util;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;

public class RestoreWidgetsActivity extends AppCompatActivity {
    final String logTag = "RestoreWidgetsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same literal resource id serves as both the title and the positive button label, and
        // a second literal id supplies the message text.
        new AlertDialog.Builder(this)
                .setTitle(2131821618)
                .setMessage(getString(2131821619))
                .setPositiveButton(2131821618, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is used so the restore work does not depend on
                        // this short-lived activity.
                        AppUtils.restoreDefaultWidgets(RestoreWidgetsActivity.this.getApplicationContext());
                        RestoreWidgetsActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.textCancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() is called only from the two button handlers, so the activity
                        // closes itself only when one of the buttons is pressed.
                        dialog.dismiss();
                        RestoreWidgetsActivity.this.finish();
                    }
                })
                .setCancelable(true).show();
    }

}
