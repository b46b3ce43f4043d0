/*
 * Configuration screen for one home-screen widget, identified by the app-widget id taken from the
 * launching intent. onCreate reads the widget's values from the private "widget_pref" file, where
 * every key ends in the widget id. It fills the preview views and wires the navigation-app spinner
 * and the alpha seek bar. Public handlers that take a View open pickers for images, icons,
 * background styles and colors. Each choice is written through one shared editor and applied at
 * once, then UtilsWidgets.refreshWidget redraws the widget, so the widget follows edits live.
 * Image picks return through onActivityResult and color picks through onColorSelected, each routed
 * by a numeric code set where the request started.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter2;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

public class ImageWidget_Config extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Carries the widget id back to the host; the same intent goes with the cancel result set in
     * onCreate and with every later OK result.
     */
    Intent resultIntent;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no id, and then onCreate finishes
     * before any view is set up.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    AppWidgetManager appWidgetManager;

    /**
     * Per-widget settings file; each key is a prefix plus widgetId, so widget 42 stores its alpha
     * under widget_color_alpha_42.
     */
    SharedPreferences prefs;
    /**
     * One editor shared by all handlers; each apply commits every put made on it so far, including
     * puts that had no apply of their own.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Application context, set in onCreate; handlers use it for storage and refresh calls, so none
     * of them may run before onCreate has set it.
     */
    Context context;
    /**
     * Read from the is_portrait resource; it only chooses the dialog width fraction in onCreate.
     */
    Boolean isPortrait;
    /**
     * The colors hold the last value shown or chosen; each is reloaded from prefs when its picker
     * opens and overwritten in onColorSelected.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int warningColor;
    private int criticalColor;


    /**
     * Cancel button of the delete confirmation: closes the dialog and leaves the widget and this
     * screen as they were.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final String logTag = "ImageWidgetConfig";

    /**
     * Confirm button of the delete confirmation: passes the widget id to
     * SettingsUtil.deleteWidget, then closes the dialog and this screen; the result was already
     * set to OK in onWidgetDeleteClicked.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        this.finish();
    }

    /**
     * Paints a color swatch as a filled circle on the given view, then redraws the widget. The
     * drawable depends on API level: an oval ShapeDrawable from Lollipop, otherwise
     * ColorCircleDrawable, set with setBackground from Jelly Bean, the first level that has it,
     * and with setBackgroundDrawable below that.
     */
    private void applyCircleColor(View targetView, int color) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
            circleDrawable.getPaint().setColor(color);
            targetView.setBackground(circleDrawable);
        } else if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(new ColorCircleDrawable(color));
        } else {
            targetView.setBackgroundDrawable(new ColorCircleDrawable(color));
        }
        targetView.invalidate();
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * Receives picked images. Nothing happens unless the result is OK and carries data. The
     * request code decides which preview shows the bitmap and the name it is saved under.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode);
        if (data != null && resultCode == RESULT_OK) {

            switch (requestCode) {
                // 1227 comes from onCustomBackgroundClicked and 1224 from choosing the custom
                // style in the style grid; both are handled the same way.
                case 1227:
                case 1224:
                    // try-with-resources closes the content stream even when decoding or saving
                    // throws; a missing URI lands in the IOException branch, because
                    // FileNotFoundException is an IOException.
                    try (InputStream imageStream = context.getContentResolver().openInputStream(data.getData())) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // ARGB_8888 keeps the alpha channel of the picked image, so a transparent
                        // PNG stays transparent.
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, opt);
                        Log.d(logTag, "onActivityResult bmp = " + bmp);
                        ((ImageView) this.findViewById(R.id.widget_background_style_selected)).setImageBitmap(bmp);
                        // Saved under a per-widget name so each widget keeps its own background
                        // image; onCreate loads it back under this name when the style is
                        // bkg_style_custom.
                        SettingsUtil.saveBitmap(context, bmp, "background_custom_image_" + widgetId);
                        Log.d(logTag, "onActivityResult DONE");
                        // The refresh comes after the image is stored, so the redraw happens with
                        // the new file in place.
                        UtilsWidgets.refreshWidget(context, widgetId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // 1228 comes from onCustomImageClicked; the bitmap is saved under
                // widget_icon_bitmap_original_filename_<id>, the name onCreate loads for the
                // custom image preview.
                case 1228:
                    try (InputStream imageStream = context.getContentResolver().openInputStream(data.getData())) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, opt);
                        Log.d(logTag, "onActivityResult PICK_CUSTOM_COMPASS_ARROW_IMAGE bmp = " + bmp);
                        // The preview is set only when the current layout contains this view.
                        if (null != findViewById(R.id.imagewidget_custom_image)) {
                            ((ImageView) this.findViewById(R.id.imagewidget_custom_image)).setImageBitmap(bmp);
                        }
                        SettingsUtil.saveBitmap(context, bmp, "widget_icon_bitmap_original_filename_" + widgetId);
                        Log.d(logTag, "onActivityResult DONE = " + widgetId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sets up the screen for one widget, and the order of steps matters. The widget id must be
     * known before any key is built. The cancel result must be set before the user can back out.
     * setContentView must run before any findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate config");
        // Read before the window is resized; it is the base for the dialog width below.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
        // Private per-app file holding the settings of every widget, told apart by the id suffix.
        prefs = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        context = this.getApplicationContext();
        isPortrait = this.getResources().getBoolean(R.bool.is_portrait);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultIntent);
        setContentView(R.layout.widget_imagewidget_config);
        // Set the dialog width to a fraction of the screen width
        params = this.getWindow().getAttributes();
        // Width is the screen width times a fraction in integer math, multiplied first: 1080 px in
        // portrait gives 1080*7/8 = 945, and 1920 px in landscape gives 1920*4/5 = 1536.
        if (isPortrait)
            params.width = screenWidth * 7 / 8;
        else
            params.width = screenWidth * 4 / 5;

        getWindow().setAttributes(params);

        // read current settings;

        prefs = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Stored style name, or "none" when this widget has none stored.
        String currentStyle = prefs.getString("widget_background_style_" + widgetId, "none");

        ImageView iconSelected = findViewById(R.id.widget_background_style_selected);
        // A custom style shows the saved per-widget bitmap. Any other name is mapped to a
        // drawable, and a result of -1 from getBackgroundStyleResId leaves the preview unchanged.
        if (currentStyle.equalsIgnoreCase("bkg_style_custom")) {
            if (iconSelected != null)
                iconSelected.setImageBitmap(SettingsUtil.loadBitmap(context, "background_custom_image_" + widgetId));
        } else {
            if (Icons.getBackgroundStyleResId(currentStyle) != -1)
            {
                if (iconSelected != null) {
                    iconSelected.setImageResource(Icons.getBackgroundStyleResId(currentStyle));
                }
            }
        }
        // Per-widget alpha, falling back to the app-wide value from SettingsUtil.getWidgetAlpha.
        // onStopTrackingTouch updates that value, so a widget with no stored alpha starts from the
        // last value dragged on any widget.
        int currentAlpha = prefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getWidgetAlpha(context));
        final ImageView backgroundStylePreview = findViewById(R.id.widget_background_style_selected);

        if (currentStyle.equalsIgnoreCase("bkg_style_custom")) {
            if (backgroundStylePreview != null)
                backgroundStylePreview.setImageBitmap(SettingsUtil.loadBitmap(context, "background_custom_image_" + widgetId));
        } else {
            if (backgroundStylePreview != null && Icons.getBackgroundStyleResId(currentStyle) != -1)
                backgroundStylePreview.setImageResource(Icons.getBackgroundStyleResId(currentStyle));
        }
        // Package of the app opened on click, or "#none" when unset.
        String defaultNavigationApp = prefs.getString("widget_app_on_click_" + widgetId, "#none");
        // Writes the current value back so the key exists; it is committed only by the next apply
        // on the shared editor.
        prefsEditor.putString("widget_app_on_click_" + widgetId, defaultNavigationApp);
        ImageView customImageView;
        customImageView = (ImageView) this.findViewById(R.id.imagewidget_custom_image);
        // Shows the saved custom image, or the stock gallery icon when loadBitmap returns null.
        Bitmap bitmap = SettingsUtil.loadBitmap(context, "widget_icon_bitmap_original_filename_" + widgetId);
        if (bitmap != null)
            customImageView.setImageBitmap(bitmap);
        else
            customImageView.setImageResource(android.R.drawable.ic_menu_gallery);

        Spinner spinner = (Spinner) this.findViewById(R.id.navi_selector);
        // Packages and display names are parallel arrays. The spinner shows the names, and a
        // position is turned back into a package through appPackages, so both arrays need the same
        // order and length.
        final String appPackages[] = SettingsUtil.getNaviAppPackages(context);
        String appNames[] = SettingsUtil.getNaviAppNames(context);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, appNames));
        // Position of the stored package in the list; indexOf gives -1 when it is not there.
        int selectedApp = Arrays.asList(appPackages).indexOf(defaultNavigationApp);
        spinner.setSelection(selectedApp);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the package at the chosen position and commits it at once.
                prefsEditor.putString("widget_app_on_click_" + widgetId, appPackages[position]);
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        SeekBar sb_alpha = this.findViewById(R.id.alphaSeekBar);
        final TextView tv_alphaValue = this.findViewById(R.id.alphaSeekBarValue);
        this.findViewById(R.id.alphaSeekBar_up).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The step buttons move the bar by one. SeekBar.setProgress clamps to the
                        // bar's range and, when the value changes, calls onProgressChanged, which
                        // saves and redraws.
                        sb_alpha.setProgress(sb_alpha.getProgress() + 1);
                    }
                }
        );
        this.findViewById(R.id.alphaSeekBar_down).setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sb_alpha.setProgress(sb_alpha.getProgress() - 1);
                    }
                }
        );
        // Set before the listener is attached, so this initial value triggers no save or refresh.
        sb_alpha.setProgress(currentAlpha);
        tv_alphaValue.setText(String.valueOf(currentAlpha));
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Saves on every change, from a drag or a step button, and redraws the widget live;
            // the label shows the same value.
            @Override
            public void onProgressChanged(SeekBar seekBarAlpha, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBarAlpha.getProgress());
                prefsEditor.apply();
                tv_alphaValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarAlpha) {
            }

            // At the end of a drag the value is saved again and also made the app-wide alpha
            // through SettingsUtil.setWidgetAlpha; the step buttons never reach this method.
            @Override
            public void onStopTrackingTouch(SeekBar seekBarAlpha) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBarAlpha.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, widgetId);
                SettingsUtil.setWidgetAlpha(context, seekBarAlpha.getProgress());
            }
        });

        // In the WIDGET_RECOVERY or SETUP app state the screen accepts the widget at once and
        // closes, without waiting for the user.
        if (FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {

            Log.d(logTag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Opens a content picker for any image; the result comes back to onActivityResult with code
     * 1227. If starting it throws, the exception is only printed and nothing else happens.
     */
    public void onCustomBackgroundClicked(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setType("image/*");
            startActivityForResult(i, 1227);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same picker with code 1228, whose result fills the custom image preview.
     */
    public void onCustomImageClicked(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setType("image/*");
            startActivityForResult(i, 1228);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the icon grid in a dialog; tapping outside closes it without a change.
     */
    public void onDrawablePickerClicked(View v) {
        GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(gridView)
                .create();
        dialog.setCanceledOnTouchOutside(true);

        gridView.setAdapter(new DrawablePickerAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((ImageView) ImageWidget_Config.this.findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[position]);

                // The grid position is stored, not a resource id, and it indexes
                // Icons.mainDrawableIds. Position 0 turns the icon off, while picking position 3
                // stores widget_icon_<id> = 3 and widget_show_icon_<id> = true.
                prefsEditor.putInt("widget_icon_" + widgetId, position);
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, position != 0);
                prefsEditor.apply();

                dialog.cancel();
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });
        dialog.show();
    }

    /**
     * Accepts the widget: an OK result tells the host to keep it, then a final refresh runs and
     * the screen closes.
     */
    public void onOkClicked(View v) {
        setResult(RESULT_OK, resultIntent);
        UtilsWidgets.refreshWidget(context, widgetId);
        Log.d(logTag, "finish config " + widgetId);
        this.finish();
    }


    /**
     * Redraws whenever the screen leaves the foreground, including when an image picker opens over
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "config onPause");
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * Redraws on return, including coming back from a picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "config onResume");
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * The number passed to setDialogId() is the dialog id. It must match the case in onColorSelected that
     * stores the chosen color: 0 background, 1 primary text, 2 secondary text, 4 warning, 5
     * critical.
     */
    public void onSelectBackgroundColorNew(View v) {
        // The stored background color, or the graphite resource when none is stored, seeds the
        // picker so it opens on the current value.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, androidx.core.content.ContextCompat.getColor(this, R.color.graphite));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(0) // dialog id
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)

                .setShowColorShades(true)
                .setColor(backgroundColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectCriticalColorNew(View v) {
        // Seeded with the stored critical color or the red resource; the pick comes back to
        // onColorSelected with dialog id 5.
        criticalColor = prefs.getInt("widget_color_critical_" + widgetId, androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryRed));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(5) // dialog id
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)

                .setShowColorShades(true)
                .setColor(criticalColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectPrimaryTextColorNew(View v) {
        // Seeded with the stored primary text color or the white resource; the pick returns with
        // id 1.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(1) // dialog id
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)

                .setShowColorShades(true)
                .setColor(primaryTextColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectSecondaryTextColorNew(View v) {
        // Unlike the other pickers, the fallback here is the app-wide value from
        // SettingsUtil.getSecondaryTextColor; the pick returns with id 2.
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getSecondaryTextColor(context));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(2) // dialog id
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)

                .setShowColorShades(true)
                .setColor(secondaryTextColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectWarningColorNew(View v) {
        // Seeded with the stored warning color or the banana resource; the pick returns with id 4.
        warningColor = prefs.getInt("widget_color_warning_" + widgetId, androidx.core.content.ContextCompat.getColor(this, R.color.banana));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(4) // dialog id
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)

                .setShowColorShades(true)
                .setColor(warningColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Lets the user pick a background style. The style name from Icons.backgroundStyleNames is stored,
     * so reordering the grid does not change saved widgets.
     */
    public void onWidgetBackgroundStyleClicked(View v) {
        // Style grid dialog; StylePickerAdapter2 positions must line up with
        // Icons.backgroundStyleNames, because a tapped position is looked up in that array.
        GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(gridView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        gridView.setAdapter(new StylePickerAdapter2(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                ((ImageView) ImageWidget_Config.this.findViewById(R.id.widget_background_style_selected)).setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));
                String bgStyle = Icons.backgroundStyleNames[position];
                // The name is saved and applied before the custom branch, so choosing custom
                // stores bkg_style_custom even if no image is picked afterwards.
                prefsEditor.putString("widget_background_style_" + widgetId, bgStyle);
                prefsEditor.apply();

                // The custom style opens the image picker with code 1224, and onActivityResult
                // then saves the image and refreshes. If starting the picker throws, a toast says
                // no gallery app exists and a store search for gallery apps opens, itself guarded
                // against a missing store app.
                if (bgStyle.equalsIgnoreCase("bkg_style_custom")) {
                    try {

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setType("image/*");
                        startActivityForResult(i, 1224);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        } catch (ActivityNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    Log.d(logTag, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);

                    // Other styles need no image, so the widget is redrawn here.
                    dialog.cancel();
                    UtilsWidgets.refreshWidget(context, widgetId);
                }
            }
        });
        dialog.show();

    }

    /**
     * The result is set to OK before asking, so the host sees OK whichever button is pressed; the
     * settings are deleted only on confirm.
     */
    public void onWidgetDeleteClicked(View view) {
        setResult(RESULT_OK, resultIntent);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        builder.setPositiveButton(getString(R.string.delete), (dialog, id) -> onDeleteConfirmed(dialog, id));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> onDeleteCancelled(dialog, id));
        final AlertDialog dialog = builder.create();
        dialog.show();

        Log.d(logTag, "delete widget => " + widgetId);
    }

    /**
     * A color dialog closing without a pick needs no action.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Routes a picked color by dialog id. Each case stores it under its per-widget key, applies
     * it, and paints the matching swatch, which also redraws the widget. Ids without a case, such
     * as 3, are ignored.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                // The background color is also stored app-wide through SettingsUtil.
                SettingsUtil.setWidgetBackgroundColor(context, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                break;
            case 4:
                warningColor = color;
                prefsEditor.putInt("widget_color_warning_" + widgetId, warningColor);
                // The warning color is also written to the default preferences under a key with no
                // widget id, giving one shared value beside the per-widget one.
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("widget_color_warning_", warningColor).apply();
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_warning_color_circle), warningColor);
                break;
            case 5:
                criticalColor = color;
                prefsEditor.putInt("widget_color_critical_" + widgetId, criticalColor);
                // The critical color gets the same shared copy in the default preferences.
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("widget_color_critical_", criticalColor).apply();
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_critical_color_circle), criticalColor);
                break;
        }
    }
}
