package com.android.fcclauncher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * The home screen: its pages (Workspace) as kept in launcher.db.
 */
public class Launcher extends AppCompatActivity {

    /**
     * Set by FlyNormalApplication.enableDisableHomeApps: true while FccShortcutHandler is the home
     * entry (split-screen mode), which HomeActivity then starts instead of the launcher.
     */
    public static boolean finishing = false;
    /** The premium flag. It stays false. */
    public static boolean customArrowEnabled = false;

    public Workspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        workspace = findViewById(R.id.workspace);
        workspace.bindScreens(loadScreenIds());
        FlyNormalApplication.appState = FlyNormalApplication.AppState.NORMAL;
    }

    /** The ids of the home-screen pages, in rank order. */
    private ArrayList<Long> loadScreenIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(this).getReadableDatabase();
        Cursor cursor = db.query(LauncherProvider.TABLE_WORKSPACE_SCREENS, new String[]{"_id"},
                null, null, null, null, "screenRank");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        db.close();
        return ids;
    }
}
