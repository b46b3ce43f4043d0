/*
 * Lets the user pick a skin for the launcher's current screen and stores the result in shared
 * preferences, keyed by screen id. A grid click sets skinName and takes one of three routes:
 * custom_skin goes through the storage permission check, the image picker and onActivityResult;
 * no_skin or screensaver clears the screen's skin and finishes; any other name is treated as an
 * existing skin. Custom and existing skins then get a yes/no dialog that either finishes through
 * reapplySkinSetup or opens a color picker, whose result onColorSelected tints and saves the
 * bitmap. Fields skinName, existingSkin, screenId and color carry state between these callbacks.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.icons.IconListAdapter;
import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorShape;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.Icons;

public class SkinsSelector extends AppCompatActivity implements ColorPickerDialogListener {

    final String tag = "SkinsSelector";

    /**
     * Entry of Icons.skinNames for the last clicked grid cell. It is null until the first click,
     * which is why the dialog and color handlers check it before use.
     */
    String skinName;
    Context activityContext;
    /**
     * Holds this activity for the anonymous grid listener, which passes it to SkinsPermissions.
     */
    SkinsSelector selectorRef;
    /**
     * True when the chosen skin counts as an existing one. The setup dialog and the color handler
     * then leave the saved bitmap alone, and reapplySkinSetup broadcasts a full-setup intent
     * instead of writing the skin name.
     */
    boolean existingSkin = false;

    /**
     * Copied from Launcher.currentScreenId in onCreate and used in the bitmap and color-filter
     * keys, while the skin-name keys read Launcher.currentScreenId at the moment they are written.
     */
    long screenId = -1;
    /**
     * Starts as the app-wide color filter set in onCreate. onColorSelected replaces it for
     * non-custom skins, and it is sent as the color extra of the full-setup broadcast.
     */
    int color = -1;

    /**
     * Finds skin_name's position in Icons.skinNames and returns the entry at the same position in
     * mapStyleIconsDark. An unknown name makes indexOf return -1, the array access then throws,
     * and the catch returns -1.
     */
    public static int findSkinResource (String skin_name) {
        try {
            return Icons.mapStyleIconsDark[Arrays.asList(Icons.skinNames).indexOf(skin_name)];
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Same lookup as findSkinResource, reading the parallel array mapStyleIconsContrast; an
     * unknown name gives -1.
     */
    public static int findSkinPreviewResource (String skin_name) {
        try {
            return Icons.mapStyleIconsContrast[Arrays.asList(Icons.skinNames).indexOf(skin_name)];
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Same lookup as findSkinResource, reading mapStyleIconsAlt; an unknown name gives -1.
     */
    public static int findSkinTintResource (String skin_name) {
        try {
            return Icons.mapStyleIconsAlt[Arrays.asList(Icons.skinNames).indexOf(skin_name)];
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Same lookup as findSkinResource, reading mapStyleIconsLight; an unknown name gives -1.
     */
    public static int findSkinIndexResource (String skin_name) {

        try {
            return Icons.mapStyleIconsLight[Arrays.asList(Icons.skinNames).indexOf(skin_name)];
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Writes the panel layout that goes with a skin: the status bar and both side panels are
     * hidden, and for any name other than custom_skin a 6-row, 10-column grid is stored as
     * strings. skinName must be non-null, and every caller checks this first.
     */
    private void applyCustomSkinPanelSettings() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("hide_statusbar", true);
        editor.putBoolean("hide_left_panel", true);
        editor.putBoolean("hide_right_panel", true);

        if (!skinName.equalsIgnoreCase("custom_skin")) {
            editor.putString("custom_main_screen_rows", "6");
            editor.putString("custom_main_screen_cols", "10");
        }

        editor.apply();
    }

    /**
     * Sets existingSkin from the button pressed (positive means a new skin; negative means an
     * existing one and also shows a toast). It then shows the same que5 yes/no dialog, handled by
     * setupDialogListener; any failure to build or show that dialog is ignored.
     */
    DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    existingSkin = false;

                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                        alertDialogBuilder.setMessage(R.string.que5);
                        alertDialogBuilder.setPositiveButton(getString(R.string.yes), setupDialogListener);
                        alertDialogBuilder.setNegativeButton(getString(R.string.no), setupDialogListener);
                        alertDialogBuilder.show();
                    }
                    catch (Exception ex) {
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    existingSkin = true;

                    ToastUtil.showLongToastRes(getApplicationContext(), R.string.normal_skin_exist);

                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                        alertDialogBuilder.setMessage(R.string.que5);
                        alertDialogBuilder.setPositiveButton(getString(R.string.yes), setupDialogListener);
                        alertDialogBuilder.setNegativeButton(getString(R.string.no), setupDialogListener);
                        alertDialogBuilder.show();
                    }
                    catch (Exception ex) {
                    }

                    break;
            }
        }
    };

    /**
     * Answers the que5 dialog. Yes keeps the skin as it is: for a new non-custom skin it clears
     * the stored color filter, renders the skin's drawable into the per-screen bitmap and writes
     * the panel settings, and in every case it then calls reapplySkinSetup. No opens the color
     * picker instead.
     */
    DialogInterface.OnClickListener setupDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            SharedPreferences.Editor editor = sp.edit();

            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    if (!existingSkin) {
                        // A new skin starts untinted, so any color saved for this screen is
                        // dropped.
                        editor.remove("skin_color_filter_" + screenId);
                        editor.apply();

                        if (skinName != null) {
                            if (!skinName.equalsIgnoreCase("custom_skin")) {
                                AppUtils.deleteBitmap(activityContext, "skin_custom_bitmap_for_screen_" + screenId);
                                int custom_skin_res_id = findSkinResource(skinName);

                                Bitmap custom_skin_bitmap = AppUtils.drawableToBitmap(ContextCompat.getDrawable(activityContext, custom_skin_res_id));

                                AppUtils.saveBitmap(activityContext, custom_skin_bitmap, "skin_custom_bitmap_for_screen_" + screenId);
                            }
                        }

                        if (skinName != null && !skinName.equalsIgnoreCase("custom_skin"))
                            applyCustomSkinPanelSettings();
                    }

                    reapplySkinSetup();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    // Presets the picker with this screen's saved filter, or with the app-wide
                    // filter when none is stored.
                    int current_color = sp.getInt("skin_color_filter_" + screenId, AppUtils.getColorFilter(activityContext));

                    // Dialog id 10 is the value onColorSelected checks, so the chosen color comes
                    // back to this activity through ColorPickerDialogListener.
                    ColorPickerDialog.newBuilder()
                            .setDialogType(1)
                            .setDialogTitle(R.string.color_palette)
                            .setColorShape(ColorShape.CIRCLE)
                            .setDialogId(10)
                            .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                            .setAllowPresets(true)
                            .setAllowCustom(true)
                            .setShowAlphaSlider(false)
                            .setShowColorShades(true)
                            .setColor(current_color)
                            .create()
                            .show(getSupportFragmentManager(), "color_dialog_test");

                    break;
            }
        }
    };

    /**
     * Opens a content chooser for any image type with request code 1224, the code onActivityResult
     * matches. setFlags sets the read grant and addFlags adds the write grant. If no app can
     * handle the intent, a toast is shown and a store search for gallery apps is opened; if that
     * fails too, only stack traces are printed and the activity stays open.
     */
    public void pickSkinImage() {
        Log.d(tag, "getSkinImage skinNameForScreen = " + skinName);

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent, 1224);
        }
        catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.gallery_warning), Toast.LENGTH_LONG).show();

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
            }
            catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }

            ex.printStackTrace();
        }
    }

    /**
     * Completes the selection. For a normal skin (non-null, not custom_skin and not no_skin) with
     * existingSkin set, it shows a toast and broadcasts SKIN_FULL_SETUP with the name, screen id,
     * restart flag and current color. Without existingSkin, and for custom_skin, no_skin or null,
     * it stores the name under skin_name_for_screen_ plus the current screen and sets
     * FCC_Service.obdActive. The activity always finishes.
     */
    public void reapplySkinSetup() {
        Log.d(tag, "resetupDialog skinNameForScreen = " + skinName);

        if (skinName != null && !skinName.equalsIgnoreCase("custom_skin") &&
                !skinName.equalsIgnoreCase("no_skin")) {		// normal skin

            if (existingSkin) {
                Log.d(tag, "resetupDialog send intent skinSetupExistingSkin");

                ToastUtil.showLongToastRes(activityContext, R.string.normal_skin_exist);

                Intent intent = new Intent("ru.norrirel.flycontrolcenter.SKIN_FULL_SETUP");
                intent.putExtra("skinNameForScreen", skinName);
                // The extra is an int, so the long screen id is cast.
                intent.putExtra("currScreenId", (int)screenId);
                intent.putExtra("restart", true);
                intent.putExtra("color", color);

                sendBroadcast(intent);
            }
            else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("skin_name_for_screen_" + Launcher.currentScreenId, skinName);
                editor.apply();

                Log.d(tag, "custom skin for screen = " + Launcher.currentScreenId + ", skinNameForScreen = " + skinName);

                FCC_Service.obdActive = true;
            }

            finish();
        }
        else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("skin_name_for_screen_" + Launcher.currentScreenId, skinName);
            editor.apply();

            FCC_Service.obdActive = true;

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // An image was picked from the gallery
        if (requestCode == 1224 && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.sendLongToastBroadcast(getApplicationContext(), "Error: no picture was selected");
                return;
            }

            // Store the picked image as the skin bitmap for this screen
            try {
                // The previous bitmap is deleted once the picked file has been read, so a file
                // that cannot be opened keeps it. A non-image file leaves the screen without a
                // saved bitmap, and the setup dialog is still shown when decoding returns null.
                Bitmap bitmap;
                // try-with-resources closes the picked file's stream before the old bitmap is
                // deleted, and ARGB_8888 decodes with full color and alpha.
                try (InputStream fis = activityContext.getContentResolver().openInputStream(data.getData())) {
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(fis, null, bfo);
                }
                AppUtils.deleteBitmap(activityContext, "skin_custom_bitmap_for_screen_" + screenId);

                if (bitmap != null)
                    AppUtils.saveBitmap(activityContext, bitmap, "skin_custom_bitmap_for_screen_" + screenId);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                alertDialogBuilder.setMessage(R.string.que5);
                alertDialogBuilder.setPositiveButton(getString(R.string.yes), setupDialogListener);
                alertDialogBuilder.setNegativeButton(getString(R.string.no), setupDialogListener);
                alertDialogBuilder.show();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.sendLongToastBroadcast(getApplicationContext(), "Error: the picture could not be opened");
            }
            catch (Exception e) {
                e.printStackTrace();
                ToastUtil.sendLongToastBroadcast(getApplicationContext(), "Error: the picture could not be loaded");
            }
        }
    }

    /**
     * Sets up the skin grid. The soft keyboard is kept hidden, color and screenId are taken once,
     * and the window is sized to full screen height and four fifths of the width; for example, a
     * width of 1280 px gives 1024. The preferences editor is created once here and reused by every
     * grid click.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = sp.edit();

        selectorRef = this;
        activityContext = this;

        color = AppUtils.getColorFilter(this);
        screenId = Launcher.currentScreenId;

        setContentView(R.layout.skins);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = screenHeight;
        params.width = screenWidth*4/5;		// 4/5 of screen
        this.getWindow().setAttributes(params);

        GridView gridview = findViewById(R.id.gridview);
        IconListAdapter adapter = new IconListAdapter(this);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is used directly as an index into Icons.skinNames, so this relies on
                // the adapter listing the skins in the same order.
                skinName = Icons.skinNames[position];

                Log.d(tag,"skinNameForScreen = " + skinName + ", screenId = " + Launcher.currentScreenId);
                // custom_skin needs read access to storage before the picker opens, and
                // SkinsPermissions opens it either now or after the grant.
                if (skinName.equalsIgnoreCase("custom_skin")) {
                    SkinsPermissions.pickSkinImageWithPermission(selectorRef);
                } else if (skinName.equalsIgnoreCase("no_skin") || skinName.equalsIgnoreCase("screensaver")) {
                    Log.d(tag, "no_skin = skin_custom_bitmap_for_screen_" + screenId);

                    editor.remove("skin_color_filter_" + screenId);
                    editor.putString("skin_name_for_screen_" + Launcher.currentScreenId, "no_skin");
                    editor.apply();

                    AppUtils.deleteBitmap(activityContext, "skin_custom_bitmap_for_screen_" + screenId);

                    FCC_Service.obdActive = true;

                    finish();
                } else {
                    // Any other grid entry counts as an existing skin, so either answer to the
                    // dialog ends in the full-setup broadcast rather than in writing a bitmap.
                    try {
                        existingSkin = true;

                        ToastUtil.showLongToastRes(getApplicationContext(), R.string.normal_skin_exist);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                        alertDialogBuilder.setMessage(R.string.que5);
                        alertDialogBuilder.setPositiveButton(getString(R.string.yes), setupDialogListener);
                        alertDialogBuilder.setNegativeButton(getString(R.string.no), setupDialogListener);
                        alertDialogBuilder.show();
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    /**
     * Forwards every permission result to SkinsPermissions, which reacts only to its own request
     * code 30.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SkinsPermissions.handlePermissionResult(SkinsSelector.this, requestCode, grantResults);
    }

    /**
     * Handles the color chosen in dialog 10. For a non-custom skin it keeps the color in
     * this.color and, only when existingSkin is false, stores it as the screen's filter and saves
     * a tinted render of the skin drawable. For custom_skin it tints the saved picked image in
     * place. Example: clicking an existing skin sets existingSkin, so a color chosen here only
     * updates this.color, writes the panel settings and makes reapplySkinSetup broadcast that
     * color.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = sp.edit();

        if (dialogId == 10) {
            Log.d(tag, "insertNewWorkspaceScreen skinNameForScreen " + skinName +
                    ", PUT onColorSelected = " + color + ", currScreenId = " + Launcher.currentScreenId);

            if (skinName == null) {
                Log.e(tag,"onColorSelected exception => skinNameForScreen is null");
                return;
            }

            if (!skinName.equalsIgnoreCase("custom_skin")) {
                this.color = color;

                if (!existingSkin) {
                    AppUtils.deleteBitmap(activityContext, "skin_custom_bitmap_for_screen_" + screenId);

                    editor.putInt("skin_color_filter_" + screenId, color);
                    editor.apply();
                    int custom_skin_res_id = findSkinResource(skinName);

                    Bitmap custom_skin_bitmap = AppUtils.drawableToBitmap(ContextCompat.getDrawable(activityContext, custom_skin_res_id));
                    Bitmap tinted_skin_bitmap = AppUtils.tintBitmap(custom_skin_bitmap, true, color);

                    if (tinted_skin_bitmap != null)
                        AppUtils.saveBitmap(activityContext, tinted_skin_bitmap, "skin_custom_bitmap_for_screen_" + screenId);
                    if (custom_skin_bitmap != null) {
                        // The untinted source is recycled once the tinted copy has been saved;
                        // nothing here uses it again.
                        custom_skin_bitmap.recycle();
                    }
                }
            }
            else {
                // Reloads the image saved by onActivityResult, so each color choice tints that
                // stored image, not the picked file.
                Bitmap custom_skin_bitmap = AppUtils.loadBitmap(
                        activityContext, "skin_custom_bitmap_for_screen_" + screenId);
                Bitmap tinted_skin_bitmap = AppUtils.tintBitmap(custom_skin_bitmap, true, color);

                if (tinted_skin_bitmap != null)
                    AppUtils.saveBitmap(activityContext, tinted_skin_bitmap, "skin_custom_bitmap_for_screen_" + screenId);
                if (custom_skin_bitmap != null) {
                    custom_skin_bitmap.recycle();
                }
            }

            if (!skinName.equalsIgnoreCase("custom_skin"))
                applyCustomSkinPanelSettings();

            reapplySkinSetup();
        }
    }

    /**
     * Nothing happens when the color picker is dismissed without a choice, and the activity stays
     * on screen.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
