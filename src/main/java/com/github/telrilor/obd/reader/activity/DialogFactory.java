package com.github.telrilor.obd.reader.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import ru.norrirel.flycontrolcenter.R;

/**
 * The OBD screens' dialogs. The one asked for by id is a yes/no question (deleting the selected
 * trip), whose answer goes back to the listener with that id.
 */
public class DialogFactory {

    public interface DialogResultListener {
        void onDialogResult(int dialogId, boolean isOK);
    }

    public static Dialog create(final int id, Context context, final DialogResultListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.obd_delete_trip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDialogResult(id, true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDialogResult(id, false))
                .create();
    }
}
