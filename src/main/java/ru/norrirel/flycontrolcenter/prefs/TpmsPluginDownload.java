package ru.norrirel.flycontrolcenter.prefs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

/**
 * Forwards to the TPMS plugin if the "ru.norrirel.tpms" package is installed. Otherwise it shows
 * a hint and opens the plugin's download page. It finishes in both cases and never shows its own
 * layout.
 */
public class TpmsPluginDownload extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.isPackageInstalled(getApplicationContext(), "ru.norrirel.tpms")) {
            AppUtils.openTpmsPlugin(getApplicationContext());

            finish();
        }
        else {
            Toast.makeText(getApplicationContext(),  "Please install fcc_usb_tpms plugin!", Toast.LENGTH_LONG).show();

            try {
                // Without an app to open the page, this step is skipped silently.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://files.example/tpms-plugin")));
            }
            catch (ActivityNotFoundException anfe) {
            }

            finish();
        }

    }
}
