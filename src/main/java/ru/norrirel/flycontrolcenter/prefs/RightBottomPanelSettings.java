/*
 * Activity shown as a narrowed dialog-style window where the user configures three buttons of a
 * right-bottom panel, numbered 4, 5 and 6. Each button has an image view showing its icon, a
 * spinner choosing its click action from an app list, and a reset button restoring a built-in
 * default. Actions are stored in the default SharedPreferences under
 * right_panel_app_on_click_action_buttonN, and icons are saved through AppUtils under
 * right_panel_iconN. An icon comes either from a gallery image, returned in onActivityResult under
 * request code 1254, 1255 or 1256, or from the cached icon table queried by loadIcon when a
 * spinner selection changes. Pressing done sets FCC_Service.obdActive and closes the screen.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.allapps.AppListProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * The three buttons are handled by parallel code: button N uses iconNView, buttonN, spinnerN, the
 * preference key ending in buttonN and the bitmap name right_panel_iconN, so a change to one slot
 * usually has to be repeated for the other two.
 */
public class RightBottomPanelSettings extends AppCompatActivity {

    final String logTag = "RightBottomPanelSetting";

    Button doneButton;

    ImageView icon4View;
    Button button4;

    ImageView icon5View;
    Button button5;

    ImageView icon6View;
    Button button6;

    String packageName = "";
    String componentName = "";
    String label = "";
    byte[] icon = null;
    Context appContext;
    Context activityContext;
    /**
     * Holds the bitmap most recently found by loadIcon; a lookup that finds no row leaves the
     * previous value in place.
     */
    Bitmap iconBitmap = null;
    String iconLabel = "";
    /**
     * Kept so the anonymous click listeners can pass this activity to RightBottomPermissions.
     */
    RightBottomPanelSettings activity;
    /**
     * Created in onCreate, so loadIcon must not run before onCreate has set it.
     */
    ContactStore.DbHelper iconDbHelper;


    // Looks up the cached launcher icon for the given component name.
    private Bitmap loadIcon(String component) {
        // Stays null when no row matches, so callers get null both for a missing entry and for an
        // undecodable blob.
        Bitmap iconB = null;
        final SQLiteDatabase db = iconDbHelper.getReadableDatabase();
        // Matches both the component and ContactStore.profileId; only the first matching row is
        // read, and only its icon column, index 0 in the projection.
        final Cursor c = db.query("icons", new String[]{"icon", "label"},
                "componentName = ? AND profileId = ?",
                new String[]{component, Long.toString(ContactStore.profileId)}, null, null, null);
        try {
            if (c.moveToNext()) {
                iconB = decodeIcon(c, 0, null);
                iconBitmap = iconB;

            }
        } finally {
            // The cursor is closed in finally so it is released whether or not a row was found.
            c.close();
        }
        return iconB;
    }

    /**
     * Decodes the blob in the given column; a null opts uses the default decode options.
     */
    private static Bitmap decodeIcon(Cursor c, int column, BitmapFactory.Options opts) {
        Bitmap b = null;
        byte[] data = c.getBlob(column);
        try {
            // A NULL blob makes data.length throw inside the try, and any decode error is caught
            // as well, so the method returns null in both cases instead of throwing.
            b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Restores the built-in icon for button 4; resetIcon5 and resetIcon6 do the same with their
     * own drawables.
     */
    private void resetIcon4() {
        icon4View.setImageBitmap(null);
        icon4View.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.minimap));
    }

    private void resetIcon5() {
        icon5View.setImageBitmap(null);
        icon5View.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.car_user_audio));
    }

    private void resetIcon6() {
        icon6View.setImageBitmap(null);
        icon6View.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.settings_qs_tiles));
    }

    /**
     * The act argument is passed on as the request code, so it must be one of the codes that
     * onActivityResult handles, or the picked image is ignored.
     */
    public void openImagePicker(int act) {
        Intent pickIntent;
        try {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickIntent.setType("image/*");
            // If no app can handle the content request, the exception is caught below, a toast is
            // shown and a store search for a gallery app is tried.
            startActivityForResult(pickIntent,act);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.gallery_not_found), Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
            } catch (ActivityNotFoundException anfe) {
                // When the store cannot be opened either, the failure is only printed and the user
                // sees just the toast.
                anfe.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap;

        Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode);

        // Each request code maps to one slot: 1254 to icon 4, 1255 to icon 5 and 1256 to icon 6.
        // Any other code, a result other than RESULT_OK or a null intent leaves the views and
        // saved files unchanged.
        if (requestCode == 1254) {
            if (resultCode == RESULT_OK) {
                if (data == null) { return; }
                try {
                    InputStream inputStream = activityContext.getContentResolver().
                            openInputStream(data.getData());
                    // ARGB_8888 is requested so the picked image keeps an alpha channel and full
                    // colour depth.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (inputStream != null) inputStream.close();

                    // The decoded bitmap is shown and then saved under the slot's name, which is
                    // what onCreate reloads the next time the screen opens.
                    icon4View.setImageBitmap(bitmap);
                    AppUtils.saveBitmap(getApplicationContext(), bitmap, "right_panel_icon4");

                } catch (IOException e) {
                    // A failure to open or close the stream is only printed; the icon shown before
                    // the pick stays in place.
                    e.printStackTrace();
                }
            }
        } else
        if (requestCode == 1255) {
            if (resultCode == RESULT_OK) {
                if (data == null) { return; }
                try {
                    InputStream inputStream = activityContext.getContentResolver().
                            openInputStream(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (inputStream != null) inputStream.close();

                    icon5View.setImageBitmap(bitmap);
                    AppUtils.saveBitmap(getApplicationContext(), bitmap, "right_panel_icon5");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else
        if (requestCode == 1256) {
            if (resultCode == RESULT_OK) {
                if (data == null) { return; }
                try {
                    InputStream inputStream = activityContext.getContentResolver().
                            openInputStream(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (inputStream != null) inputStream.close();

                    icon6View.setImageBitmap(bitmap);
                    AppUtils.saveBitmap(getApplicationContext(), bitmap, "right_panel_icon6");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;

        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = prefs.edit();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activityContext = this;
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.rightbar5_layout);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Integer arithmetic: on a 1080 px wide screen a tablet gets 1080 * 7 / 8 = 945 px and a
        // phone gets 1080 * 4 / 5 = 864 px.
        lp.width = isTablet ? screenWidth * 7 / 8 : screenWidth * 4 / 5;
        getWindow().setAttributes(lp);

        iconDbHelper = new ContactStore.DbHelper(activityContext);

        icon4View = findViewById(R.id.icon4Button);
        icon5View = findViewById(R.id.icon5Button);
        icon6View = findViewById(R.id.icon6Button);

        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        doneButton = findViewById(R.id.done);

        icon5View.setBackgroundColor(Color.TRANSPARENT);
        icon6View.setBackgroundColor(Color.TRANSPARENT);

        // The defaults are applied first and saved bitmaps are laid over them, so a slot with no
        // saved file keeps its built-in icon.
        resetIcon4();
        resetIcon5();
        resetIcon6();

        Bitmap savedIcon4 = AppUtils.loadBitmap(getApplicationContext(),"right_panel_icon4");
        Bitmap savedIcon5 = AppUtils.loadBitmap(getApplicationContext(),"right_panel_icon5");
        Bitmap savedIcon6 = AppUtils.loadBitmap(getApplicationContext(),"right_panel_icon6");

        if (savedIcon4 != null) {
            icon4View.setImageBitmap(savedIcon4);
        }

        if (savedIcon5 != null) {
            icon5View.setImageBitmap(savedIcon5);
        }

        if (savedIcon6 != null) {
            icon6View.setImageBitmap(savedIcon6);
        }

        // These fallback actions match the values the reset buttons write, so a fresh install and
        // a reset select the same spinner entries.
        final String action4 = prefs.getString("right_panel_app_on_click_action_button4", "#toggle_minimap");
        final String action5 = prefs.getString("right_panel_app_on_click_action_button5", "#all_apps");
        final String action6 = prefs.getString("right_panel_app_on_click_action_button6", "#fcc_settings");

        final Spinner spinner4 = findViewById(R.id.spinner4);
        final Spinner spinner5 = findViewById(R.id.spinner5);
        final Spinner spinner6 = findViewById(R.id.spinner6);

        // The spinners display names but store components[position], so both arrays must have the
        // same length and the same order for a position to mean one app in both.
        final String[] names = AppListProvider.getAppList(activityContext, true, true);
        final String[] components = AppListProvider.getAppList(activityContext, false, true);

        icon4View.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The request code given here is the same one onActivityResult checks to know
                // which icon view and file receive the picked image.
                RightBottomPermissions.requestAndRun(activity, 1254);
            }
        });

        icon5View.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RightBottomPermissions.requestAndRun(activity, 1255);
            }
        });

        icon6View.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RightBottomPermissions.requestAndRun(activity, 1256);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The default is written before the spinner is moved, so when the spinner's
                // listener fires for the new position its guard matches the stored action and does
                // not overwrite the reset with a looked-up icon.
                editor.putString("right_panel_app_on_click_action_button4", "#toggle_minimap");
                editor.apply();
                // Deleting the saved file means the next onCreate falls back to the built-in icon
                // set by resetIcon4.
                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon4");
                    spinner4.setSelection(Arrays.asList(components).indexOf(prefs.
                            getString("right_panel_app_on_click_action_button4",
                                    "#toggle_minimap")));
                    resetIcon4();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same reset sequence as button 4, with the all-apps default and the
                // right_panel_icon5 file.
                editor.putString("right_panel_app_on_click_action_button5", "#all_apps");
                editor.apply();
                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon5");
                    spinner5.setSelection(Arrays.asList(components).indexOf(prefs.
                            getString("right_panel_app_on_click_action_button5",
                                    "#all_apps")));
                    resetIcon5();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same reset sequence as button 4, with the settings default and the
                // right_panel_icon6 file.
                editor.putString("right_panel_app_on_click_action_button6", "#fcc_settings");
                editor.apply();
                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon6");
                    spinner6.setSelection(Arrays.asList(components).indexOf(prefs.
                            getString("right_panel_app_on_click_action_button6",
                                    "#fcc_settings")));
                    resetIcon6();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The static service flag is set before the activity finishes, so it is already
                // set whenever the screen is closed through this button.
                FCC_Service.obdActive = true;
                finish();
            }
        });

        // One adapter backs all three spinners, so they all list the same entries in the same
        // order.
        final ArrayAdapter<String> appsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names);

        spinner4.setAdapter(appsAdapter);
        // The initial position comes from the stored action; the first selection callback after
        // layout reports that same position and is stopped by the guard below.
        spinner4.setSelection(Arrays.asList(components).indexOf(action4));
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The check compares against the currently stored action, so selecting the entry
                // that is already stored (on open or after a reset) returns without saving.
                if(Arrays.asList(components).indexOf(prefs.getString(
                        "right_panel_app_on_click_action_button4", "#toggle_minimap")) == position) {
                    return;
                }
                // The new action is stored before the icon lookup, so it is kept even when no
                // cached icon is found.
                editor.putString("right_panel_app_on_click_action_button4", components[position]);
                editor.apply();

                // Stored component names use '_' in place of '/'
                String component = components[position].replace("_", "/");

                // An example of the conversion above: a stored entry such as pkg_pkg.Main is
                // looked up as pkg/pkg.Main.
                Bitmap icon = loadIcon(component);

                // When an icon is found it is shown and saved. When none is found, the
                // not-configured drawable is saved as the slot's file and the view is cleared, so
                // that drawable only appears after the screen is opened again.
                if (icon != null) {
                    icon4View.setImageBitmap(icon);
                    AppUtils.saveBitmap(getApplicationContext(), icon,
                            "right_panel_icon4");
                } else {
                    Bitmap noIcon = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.app_not_configured));
                    AppUtils.saveBitmap(getApplicationContext(), noIcon,
                            "right_panel_icon4");
                    icon4View.setImageBitmap(null);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same as spinner 4, using the button5 key with the #all_apps default, and icon5View with
        // right_panel_icon5.
        spinner5.setAdapter(appsAdapter);
        spinner5.setSelection(Arrays.asList(components).indexOf(action5));
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(Arrays.asList(components).indexOf(prefs.getString(
                        "right_panel_app_on_click_action_button5", "#all_apps")) == position) {
                    return;
                }
                editor.putString("right_panel_app_on_click_action_button5", components[position]);
                editor.apply();

                String component = components[position].replace("_", "/");

                Bitmap icon = loadIcon(component);

                if (icon != null) {
                    icon5View.setImageBitmap(icon);
                    AppUtils.saveBitmap(getApplicationContext(), icon,
                            "right_panel_icon5");
                } else {
                    Bitmap noIcon = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.app_not_configured));
                    AppUtils.saveBitmap(getApplicationContext(), noIcon,
                            "right_panel_icon5");
                    icon5View.setImageBitmap(null);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same as spinner 4, using the button6 key with the #fcc_settings default, and icon6View
        // with right_panel_icon6.
        spinner6.setAdapter(appsAdapter);
        spinner6.setSelection(Arrays.asList(components).indexOf(action6));
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(Arrays.asList(components).indexOf(prefs.getString(
                        "right_panel_app_on_click_action_button6", "#fcc_settings")) == position) {
                    return;
                }
                editor.putString("right_panel_app_on_click_action_button6", components[position]);
                editor.apply();

                String component = components[position].replace("_", "/");

                Bitmap icon = loadIcon(component);

                if (icon != null) {
                    icon6View.setImageBitmap(icon);
                    AppUtils.saveBitmap(getApplicationContext(), icon,
                            "right_panel_icon6");
                } else {
                    Bitmap noIcon = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.app_not_configured));
                    AppUtils.saveBitmap(getApplicationContext(), noIcon,
                            "right_panel_icon6");
                    icon6View.setImageBitmap(null);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Permission results are passed on unchanged to RightBottomPermissions together with this
     * activity, after the superclass has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        RightBottomPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
