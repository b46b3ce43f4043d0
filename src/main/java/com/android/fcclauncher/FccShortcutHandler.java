package com.android.fcclauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home entry in split-screen mode: it starts the launcher in a task of its own and finishes.
 */
public class FccShortcutHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
