/*
 * Configuration screen for the map settings that manages the car arrow image and imports tile
 * files, not tied to any single widget. A picked image (request 1229) is decoded, previewed, saved
 * under "map_arrow_custom_path_original" and marked as custom. It then goes through
 * redrawCarArrow, which reloads that original, scales it, optionally tints it, saves it under the
 * matching "_colored" key and asks the launcher to reapply the map type. A picked file (request 1)
 * is copied by its display name into a "tiles" folder under the app's external downloads
 * directory. onCreate fixes the widget id to -1 and sizes the window before the base screen is
 * built.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;
import app.util.ToastUtil;

public class Map_Config extends FccWidgetConfig {

    /**
     * Read from a boolean resource in onCreate; it selects the fraction of the screen width used
     * for the window.
     */
    Boolean wideLayout;

    /**
     * Returns the bitmap unchanged when it is null or when "map_arrow_change_color" is off.
     * Otherwise it tints the result of AppUtils.copyBitmapMutable with "map_car_marker_color",
     * falling back to the color resource. Preferences are read through the application context;
     * the passed context is used only for that fallback color.
     */
    private static Bitmap tintArrowBitmap(Bitmap croppedBmp, Context context)  {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // A null bitmap is returned as is, before any preference is consulted.
        if (croppedBmp == null) {
            return croppedBmp;
        }
        else {
            if (pref.getBoolean("map_arrow_change_color", false)) {
                Bitmap mutableBmp = AppUtils.copyBitmapMutable(croppedBmp);
                return AppUtils.tintBitmap(mutableBmp, true, pref.getInt("map_car_marker_color", ContextCompat.getColor(context, 2131099714)));
            } else {
                return croppedBmp;
            }
        }
    }

    /**
     * The "map_arrow_is_custom" flag picks the key pair: custom or selected. Both branches load
     * the original, scale it to "map_arrow_size" dp (default 100), tint it with tintArrowBitmap
     * and save it; only the keys differ. The original must already be stored under the load key,
     * as onActivityResult ensures for the custom case.
     */
    public static void redrawCarArrow(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        if (pref.getBoolean("map_arrow_is_custom", false)) {
            Bitmap arrow = AppUtils.loadBitmap(context, "map_arrow_custom_path_original");
            Log.d("Map_Config", "redrawCarArrow MAP_ARROW_CUSTOM_PATH_ORIGINAL = " + arrow);
            Bitmap resizedBitmap = AppUtils.scaleBitmap(arrow, AppUtils.dpToPx(context, pref.getInt("map_arrow_size", 100)));
            Bitmap resizedBitmapCopy = tintArrowBitmap(resizedBitmap, context);
            Log.d("Map_Config", "redrawCarArrow MAP_ARROW_CUSTOM_PATH_ORIGINAL resizedBitmap = " + arrow);
            AppUtils.saveBitmap(context, resizedBitmapCopy, "map_arrow_custom_path_colored");
        } else {
            Bitmap arrow = AppUtils.loadBitmap(context, "map_arrow_selected_path_original");
            Log.d("Map_Config", "redrawCarArrow MAP_ARROW_SELECTED_PATH_ORIGINAL = " + arrow);
            Bitmap resizedBitmap = AppUtils.scaleBitmap(arrow, AppUtils.dpToPx(context, pref.getInt("map_arrow_size", 100)));
            Bitmap resizedBitmapCopy = tintArrowBitmap(resizedBitmap, context);
            Log.d("Map_Config", "redrawCarArrow MAP_ARROW_SELECTED_PATH_ORIGINAL resizedBitmap = " + arrow);
            AppUtils.saveBitmap(context, resizedBitmapCopy, "map_arrow_selected_path_colored");
        }
        // When no launcher instance is available, the bitmaps are still saved but no map refresh
        // is requested.
        Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
        if (launcher != null) launcher.applyMapType(context);
    }

    @Override
    public void setupPreferences() {
        // Only the map style preferences are added; none of the per-widget sections used by the
        // widget config screens appear here.
        Log.d("Map_Config_New", "addPreferencesMapStyle");
        addPreferencesMapStyle();
    }

    /**
     * For "content" URIs it reads OpenableColumns.DISPLAY_NAME from the first row of a resolver
     * query. If that yields nothing, or for any other scheme, it falls back to the last segment of
     * the URI path, e.g. "/storage/x/roads.mbtiles" gives "roads.mbtiles". The Range lint check is
     * suppressed because getColumnIndex is passed straight to getString.
     */
    @SuppressLint("Range")
    public String getFileNameFromUri(Uri uri) {
        String fileName = null;
        String scheme = uri.getScheme();
        if (scheme.equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            // A path with no '/' is returned whole.
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }


    /**
     * Handles two picker results; any other request code, or a result other than RESULT_OK, does
     * nothing beyond the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FccWidgetConfig", "onActivityResult data = " + data + ", resultCode = " + resultCode);

        // Check which request we're responding to
        if ((requestCode == 1229) && (resultCode == RESULT_OK)) {
            // A null intent returns before any preference or bitmap is written.
            if (data == null) {
                Log.d("FccWidgetConfig", "onActivityResult error => no data");
                return;
            }
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();

                // If the URI cannot be opened, openInputStream throws FileNotFoundException; the
                // outer catch prints it, and nothing is saved or flagged.
                InputStream inputStream = getApplicationContext().getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the alpha channel of the picked image.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bitmap;
                try {
                    // decodeStream yields null for data it cannot decode, and that null is passed
                    // on unchanged to the preview and the save.
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                Log.d("FccWidgetConfig", "onActivityResult bmp = " + bitmap);

                ImageView i_map_arrow = (ImageView) findViewById(R.id.i_map_arrow);
                i_map_arrow.setImageBitmap(bitmap);

                // The untinted image is stored first, because redrawCarArrow reloads it from this
                // key rather than taking the bitmap in hand.
                AppUtils.saveBitmap(getApplicationContext(), bitmap, "map_arrow_custom_path_original");

                // apply() updates the in-memory preferences at once, so the redrawCarArrow call
                // that follows already sees the custom flag as true.
                editor.putBoolean("map_arrow_is_custom", true);
                editor.apply();
                redrawCarArrow(getApplicationContext());
                Log.d("FccWidgetConfig", "onActivityResult DONE");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            InputStream inputStream = null;

            int size = 0;
            // The target is the "tiles" subfolder of the app-specific external downloads
            // directory.
            File targetDirectory = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/tiles/");
            String targetFileName = "";
            try {
                Uri uri = data.getData();
                targetFileName = getFileNameFromUri(uri);
                Log.d("FccWidgetConfig", "PICK_MBTILES_FILE uri = " + uri + ", targetDirectory = " + targetDirectory + ", targetFileName = " + targetFileName);
                inputStream = getApplicationContext().getContentResolver().openInputStream(uri);
                // available() only estimates the readable bytes; the value is used for logging,
                // and the copy loop does not rely on it.
                size = inputStream.available();
                Log.d("FccWidgetConfig", "PICK_MBTILES_FILE inputStream = " + inputStream + ", size = " + size);

                ToastUtil.showShortToastRes(getApplicationContext(), 2131821420);
                // keep only the last path segment so the copy stays inside the tiles directory
                File file = new File(targetDirectory + File.separator + new File(targetFileName).getName());
                // An existing file with the same name is truncated and overwritten.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // Copies in 8192-byte chunks until read reports end of stream.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                } finally {
                    // Closing in finally releases the output file even if a write fails; a partly
                    // written file stays on disk.
                    outputStream.close();
                }
                // Closed here on success; the finally block closes it again and ignores any error
                // from that second close.
                inputStream.close();
                ToastUtil.showShortToastRes(getApplicationContext(), 2131821421);
                FCC_Service.obdActive = true;
                Log.d("FccWidgetConfig", "PICK_MBTILES_FILE DONE");
            }
            catch (IOException e) {
                // Any I/O failure in the copy is logged and reported to the user with a toast.
                Log.d("FccWidgetConfig", "PICK_MBTILES_FILE failed = " + e);
                ToastUtil.showShortToast(getApplicationContext(),"File download failed");
                e.printStackTrace();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * widgetId and restoreDefaults are assigned before super.onCreate, so they are already in
     * place when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // map settings are not bound to a single widget
        widgetId = -1;

        restoreDefaults = false;

        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dWidth = metrics.widthPixels;

        wideLayout = getResources().getBoolean(2131034124);

        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();

        // Integer arithmetic truncates: on a 1280 px wide screen the wide layout gives 1280*7/8 =
        // 1120 px, and the other layout 1280*4/5 = 1024 px.
        params.width = wideLayout ? dWidth*7/8 : dWidth*4/5;

        getWindow().setAttributes(params);
    }

    @Override
    public boolean isGlobalConfig() {
        // Global, matching the widget id of -1 set in onCreate.
        return true;
    }

    @Override
    public boolean showWidgetPreview() {
        // No widget preview is shown, since these settings do not belong to one widget.
        return false;
    }
}
