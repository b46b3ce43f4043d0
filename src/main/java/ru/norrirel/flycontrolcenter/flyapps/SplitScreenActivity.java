/*
 * Shows the split-screen layout, then has SplitScreenModeUtil open two apps, found by fixed
 * package names, side by side, using this activity as context.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.util.SplitScreenModeUtil;

public class SplitScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_screen);

        // getLaunchIntentForPackage returns null for a package that is not installed, and that
        // null is passed on unchanged.
        Intent mPackageIR1 = getPackageManager().getLaunchIntentForPackage("com.ttxapps.wifiadb");
        Intent mPackageIR2 = getPackageManager().getLaunchIntentForPackage("com.aimp.player");

        SplitScreenModeUtil splitScreenMode = new SplitScreenModeUtil();
        splitScreenMode.launchSplitScreen(this, mPackageIR1, mPackageIR2);
    }
}
