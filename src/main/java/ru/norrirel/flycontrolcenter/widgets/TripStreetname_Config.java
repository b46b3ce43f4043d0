/*
 * Lets the user configure one home-screen widget, identified by the app-widget id in the launching
 * intent, and redraws that widget live as settings change. onCreate reads every per-widget setting
 * from the "widget_pref" preferences, whose keys end in the widget id, and writes them straight
 * back. It then binds spinners, seek bars, a checkbox, colour circles and picker dialogs; most
 * listeners save with apply() and then call UtilsWidgets.refreshWidget. The three colour dialogs
 * report back through onColorSelected, told apart by dialog ids 0, 1 and 2, and a custom
 * background image returns through onActivityResult under request code 1224. The activity result
 * starts as RESULT_CANCELED and becomes RESULT_OK through the OK button, the delete button, or the
 * setup/recovery early exit in onCreate.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter2;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

/**
 * Receives colour choices from ColorPickerDialog through the ColorPickerDialogListener callbacks
 * onColorSelected and onDialogDismissed.
 */
public class TripStreetname_Config extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id extra, in which case onCreate
     * finishes at once without setting any content.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    AppWidgetManager appWidgetManager;
    /**
     * Used only as the log tag.
     */
    final String providerName = "TripStreetname";
    Context appContext;
    /**
     * Carries EXTRA_APPWIDGET_ID back to the caller; the same intent is reused for both the
     * cancelled and the OK result.
     */
    Intent resultIntent;
    SharedPreferences prefs;
    boolean singleLineText;
    /**
     * One editor shared by every listener; each put is followed by apply(), so changes are written
     * without waiting for OK.
     */
    SharedPreferences.Editor prefsEditor;
    Boolean isPortrait;
    String streetSource = "all";
    EditText secondaryTextInput;

    /**
     * Cached copies of the three colours; the picker methods reload them from prefs before opening
     * a dialog, and onColorSelected overwrites them with the choice.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;

    /**
     * Reached from the delete dialog's positive button; removes the widget through
     * SettingsUtil.deleteWidget, then closes the dialog and the activity, keeping the RESULT_OK
     * set by onWidgetDeleteClicked.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();
    }

    /**
     * Closes only the dialog; the activity stays open and its result remains whatever
     * onWidgetDeleteClicked set.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Paints a preview circle. Every call also redraws the widget background, including the three
     * calls made while onCreate builds the screen.
     */
    private void applyCircleColor(final View v, int color) {
        int sdk = Build.VERSION.SDK_INT;
        // On API 21 and up the circle is a ShapeDrawable oval coloured through its Paint. API 16
        // to 20 uses ColorCircleDrawable via setBackground, which needs API 16, and older versions
        // fall back to setBackgroundDrawable.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            v.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable) v.getBackground()).getPaint().setColor(color);
        } else if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(new ColorCircleDrawable(color));
        } else {
            v.setBackgroundDrawable(new ColorCircleDrawable(color));
        }
        // Forces the preview to redraw with the new background straight away.
        v.invalidate();
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /**
     * Wraps the base context with ViewPump only when the application reports a custom font, so
     * view inflation in this activity passes through ViewPump; otherwise the plain context is
     * used.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(providerName, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied) {
            Log.d(providerName, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            Log.d(providerName, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Handles the image chosen in the gallery opened by onWidgetBackgroundStyleClicked. The
     * picture is decoded as ARGB_8888 and shown in the background preview. It is saved with
     * SettingsUtil.saveBitmap under widget_custom_background_image_<id>, the same name onCreate
     * loads it from, and the widget is then refreshed. An IOException from opening or closing the
     * stream is printed and nothing is saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bmp;
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(providerName, "onActivityResult data = " + data + ", resultCode = " + resultCode);

        // Any other request code, or a cancelled pick, returns here. The style preference was
        // already set to bkg_style_custom before the gallery opened, so it keeps that value.
        if (requestCode != 1224 || resultCode != RESULT_OK)
            return;

        if (data == null)
            return;

        // try-with-resources closes the stream after decoding, including when decoding throws.
        try (InputStream stream = appContext.getContentResolver()
                    .openInputStream(data.getData())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bmp = BitmapFactory.decodeStream(stream, null, options);
            Log.d(providerName, "onActivityResult bmp = " + bmp);
            ImageView btnBitmap = findViewById(R.id.widget_background_style_selected);
            btnBitmap.setImageBitmap(bmp);
            SettingsUtil.saveBitmap(appContext, bmp, "widget_custom_background_image_" + widgetId);
            Log.d(providerName, "onActivityResult DONE");
            UtilsWidgets.refreshWidget(appContext, widgetId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(providerName, "onCreate config");
        // Full screen width in pixels, read before setContentView and used below to size the
        // window.
        int w = getResources().getDisplayMetrics().widthPixels;
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        appContext = getApplicationContext();
        // Resource boolean that differs by configuration and picks the window width fraction
        // below.
        isPortrait = getResources().getBoolean(R.bool.is_portrait);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is nothing to configure, so the activity closes before any
        // preference is touched.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Set as the result before anything else so that backing out of the screen reports
        // RESULT_CANCELED; the app-widget host treats a cancelled configuration as the widget not
        // being added.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_tripstreetname_config);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer maths on the screen width: 7/8 in portrait, 4/5 otherwise. A 1080 px portrait
        // screen gives 1080 * 7 / 8 = 945 px; a 2400 px landscape screen gives 2400 * 4 / 5 = 1920
        // px.
        lp.width = isPortrait ? w * 7 / 8 : w * 4 / 5;
        getWindow().setAttributes(lp);

        prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Default values for widget
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId,
                SettingsUtil.getDefaultWidgetBackgroundColor(appContext));
        // Stored per-widget values win; missing ones fall back to app-wide defaults from
        // SettingsUtil. This screen updates those defaults whenever a colour, opacity or primary
        // size is chosen, so a new widget starts from the last choices. The secondary size falls
        // back to 8 and the icon index to 0.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId,
                SettingsUtil.getDefaultWidgetPrimaryTextColor(appContext));
        int opacity = prefs.getInt("widget_color_alpha_" + widgetId,
                SettingsUtil.getDefaultWidgetAlpha(appContext));
        int textLandPrimarySize = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId,
                SettingsUtil.getDefaultWidgetPrimaryTextSize(appContext));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId,
                SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        singleLineText = prefs.getBoolean("widget_single_line_text_" + widgetId, false);
        int   textLandSecondarySize = prefs.getInt("widget_size_land_secondary_text_dp_" + widgetId,
                8);
        int iconIndex = prefs.getInt("widget_icon_" + widgetId, 0);

        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, textLandPrimarySize);

        final String[] providerValues = SettingsUtil.getAppOnClickValues(appContext);
        final String[] providerTitles = SettingsUtil.getAppOnClickTitles(appContext);

        // Tap action for the widget, with "#toggle_minimap" as the fallback when nothing is
        // stored.
        final String app_on_click = prefs.getString("widget_app_on_click_" + widgetId,
                "#toggle_minimap");

        prefsEditor.putString("widget_app_on_click_" + widgetId, app_on_click);

        // Every value read above is written back, defaults included, and flushed with the single
        // apply() below. A fresh widget therefore has all its keys stored even if the user changes
        // nothing.
        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + widgetId, opacity);
        prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        prefsEditor.putBoolean("widget_single_line_text_" + widgetId, singleLineText);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, textLandSecondarySize);
        prefsEditor.putInt("widget_icon_" + widgetId, iconIndex);

        prefsEditor.apply();

        Spinner navigator_spinner = findViewById(R.id.navi_selector);
        ArrayAdapter<String> adapter_state = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, providerTitles);
        navigator_spinner.setAdapter(adapter_state);
        // providerTitles and providerValues are parallel arrays, so the stored value's index in
        // providerValues selects the matching title. The listener maps the chosen position back to
        // a value the same way.
        navigator_spinner.setSelection(Arrays.asList(providerValues).indexOf(app_on_click));
        navigator_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                prefsEditor.putString("widget_app_on_click_" + widgetId, providerValues[position]);
                prefsEditor.apply();
            }
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        // Icon style background
        final ImageView btnBitmap = findViewById(R.id.widget_background_style_selected);
        // Falls back to "none" when no style is stored for this widget.
        final String background_style = prefs.getString("widget_background_style_" + widgetId, "none");

        // The custom style shows the bitmap saved by onActivityResult; every other style name maps
        // to a drawable through Icons.getBackgroundStyleResId.
        if (background_style.equalsIgnoreCase("bkg_style_custom")) {
            if (btnBitmap != null) {
                btnBitmap.setImageBitmap(SettingsUtil.loadBitmap(appContext,
                        "widget_custom_background_image_" + widgetId));
            }
        } else {
            if (btnBitmap != null)
                btnBitmap.setImageResource(Icons.getBackgroundStyleResId(background_style));
        }

        secondaryTextInput = findViewById(R.id.secondary_text_input);

        final CheckBox singleLineText_input = findViewById(R.id.single_line_checkbox);
        // The checkbox starts from the stored value; each click stores the new checked state and
        // refreshes the widget.
        singleLineText_input.setChecked(singleLineText);
        singleLineText_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleLineText_input.isChecked()) {
                    prefsEditor.putBoolean("widget_single_line_text_" + widgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_single_line_text_" + widgetId, false);
                    prefsEditor.apply();
                }
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        final View widget_color_circle_bkgr =
                findViewById(R.id.widget_color_circle_bkgr);
        final View widget_color_circle_primary_text =
                findViewById(R.id.widget_color_circle_primary_text);
        final View widget_color_circle_secondary_text =
                findViewById(R.id.widget_color_circle_secondary_text);

        applyCircleColor(widget_color_circle_bkgr, backgroundColor);
        applyCircleColor(widget_color_circle_primary_text, primaryTextColor);
        applyCircleColor(widget_color_circle_secondary_text, secondaryTextColor);

        final SeekBar alphaSB = findViewById(R.id.alphaSeekBar);
        final TextView alphaSBV = findViewById(R.id.alphaSeekBarValue);

        View alphaSBbtnUp = findViewById(R.id.alphaSeekBar_up);
        alphaSBbtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up and down buttons step the bar by one. setProgress keeps the value inside
                // the bar's range and triggers onProgressChanged, which does the saving.
                alphaSB.setProgress(alphaSB.getProgress() + 1);
            }
        });

        View alphaSBbtnDown = findViewById(R.id.alphaSeekBar_down);
        alphaSBbtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSB.setProgress(alphaSB.getProgress() - 1);
            }
        });

        // Initial progress and label are set before the listener is attached, so this setup does
        // not write back or refresh.
        alphaSB.setProgress(opacity);
        alphaSBV.setText(String.valueOf(opacity));
        alphaSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Saves and redraws on every change, whether it comes from dragging or from the
                // step buttons.
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                alphaSBV.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                // Only the end of a drag also stores the opacity as the app-wide default for new
                // widgets; steps made with the buttons change just this widget.
                SettingsUtil.setDefaultWidgetAlpha(appContext, seekBar.getProgress());
            }
        });

        final SeekBar selectPrimaryTextScaleSB = findViewById(R.id.primary_text_scale_seekbar);
        final TextView selectPrimaryTextScaleSBV = findViewById(R.id.primary_text_scale_seekbar_value);

        View selectPrimaryTextScaleupSBbtnUp = findViewById(R.id.primary_text_scale_seekbar_up);
        selectPrimaryTextScaleupSBbtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPrimaryTextScaleSB.setProgress(selectPrimaryTextScaleSB.getProgress() + 1);
            }
        });

        View selectPrimaryTextScaleupSBbtnBtnDown = findViewById(R.id.primary_text_scale_seekbar_down);
        selectPrimaryTextScaleupSBbtnBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPrimaryTextScaleSB.setProgress(selectPrimaryTextScaleSB.getProgress() - 1);
            }
        });

        // Same pattern as the opacity bar: the initial value is set before the listener, every
        // change is saved per widget, and only a finished drag copies the size to the app-wide
        // default.
        selectPrimaryTextScaleSB.setProgress(textLandPrimarySize);
        selectPrimaryTextScaleSBV.setText(String.valueOf(textLandPrimarySize));
        selectPrimaryTextScaleSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                selectPrimaryTextScaleSBV.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                SettingsUtil.setDefaultWidgetPrimaryTextSize(appContext, seekBar.getProgress());
            }
        });

        // Street source lives in the application's default preferences, not in widget_pref, so it
        // is one app-wide setting shared by every widget rather than keyed by widget id.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        final SharedPreferences.Editor defaultPrefsEditor = sharedPref.edit();

        String streetSource = sharedPref.getString("street_source", "all");
        Spinner streetSourceSpinner = findViewById(R.id.source_of_street_data);
        String[] streetSourceTitles = getResources().getStringArray(R.array.widget_street_source_title);
        final String[] streetSourceValues = getResources().getStringArray(R.array.widget_street_source_values);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, streetSourceTitles);
        streetSourceSpinner.setAdapter(adapter);
        // As with the tap-action spinner, the titles and values arrays from resources are matched
        // by index, and the stored value selects its position.
        streetSourceSpinner.setSelection(Arrays.asList(streetSourceValues).indexOf(streetSource));
        streetSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                if(streetSourceValues[position] != null){
                    defaultPrefsEditor.putString("street_source", streetSourceValues[position]);
                    defaultPrefsEditor.apply();
                }

            }
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        // The stored index must fall inside Icons.mainDrawableIds. A value of -1 leaves the preview unset
        // and skips the redraw.
        if (iconIndex != -1) {
            ((ImageView) findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[iconIndex]);
            // Redraws the widget once the icon preview is set.
            UtilsWidgets.refreshWidget(appContext, widgetId);
        }

        LinearLayout show_config_section = findViewById(R.id.show_change_icon_section);
        // While the app is in setup or widget recovery, the screen confirms straight away with
        // RESULT_OK and closes. The widget is then added with the defaults stored above, without
        // user input.
        if (FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {
            Log.d(providerName, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }

    /**
     * The grid position doubles as the icon index stored in widget_icon_<id>, so the adapter's
     * order must match Icons.mainDrawableIds. Position 0 also turns widget_show_icon off.
     */
    public void onDrawablePickerClicked(View v) {
        // Inflates a grid into a dialog; tapping outside closes it with no change.
        GridView icon_picker_drawablelist = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(icon_picker_drawablelist).create();
        dialog.setCanceledOnTouchOutside(true);

        icon_picker_drawablelist.setAdapter(new DrawablePickerAdapter(this));

        icon_picker_drawablelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView selectedIconView = findViewById(R.id.icon_selected);
                selectedIconView.setImageResource(Icons.mainDrawableIds[position]);
                // Saves the position as the icon index, then closes the dialog and refreshes the
                // widget.
                prefsEditor.putInt("widget_icon_" + widgetId, position);
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, position != 0);
                prefsEditor.apply();
                dialog.cancel();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        dialog.show();
    }

    /**
     * Confirms the widget with RESULT_OK and redraws it before closing; every setting was already
     * saved as it changed.
     */
    public void onOkClicked(View v) {
        setResult(RESULT_OK, resultIntent);
        UtilsWidgets.refreshWidget(appContext, widgetId);
        Log.d(providerName, "finish config " + widgetId);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(providerName, "config onPause");
        // Refreshes on pause and on resume so the widget matches the stored settings when the user
        // leaves this screen or returns, for example from the gallery.
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(providerName, "config onResume");
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }
    public void onSelectBackgroundColorNew(View v) {

        // Reloads the stored background colour so the dialog opens on it. Dialog id 0 routes the
        // choice to the background branch of onColorSelected, and the alpha slider is hidden
        // because opacity has its own seek bar.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId,
                androidx.core.content.ContextCompat.getColor(this, R.color.graphite));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(0)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(backgroundColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectPrimaryTextColorNew(View v) {
        // Same as the background picker, with dialog id 1 for the primary text colour.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId,
                androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(1)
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

        // Same again, with dialog id 2 for the secondary text colour; its fallback is the
        // SettingsUtil default rather than a colour resource.
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId,
                SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(2)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(secondaryTextColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // For each id the colour is cached, saved for this widget, painted on its preview circle
        // (which also refreshes the widget) and stored as the app-wide default for new widgets.
        // Ids other than 0, 1 and 2 are ignored.
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(appContext, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                SettingsUtil.setDefaultWidgetPrimaryTextColor(appContext, primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                applyCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                SettingsUtil.setDefaultWidgetSecondaryTextColor(appContext, secondaryTextColor);
                break;
        }
    }

    /**
     * Closing a colour dialog without a choice changes nothing.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * The grid position indexes Icons.backgroundStyleNames, so the adapter's order must match that
     * array.
     */
    public void onWidgetBackgroundStyleClicked(View v) {
        // get view
        GridView background_picker_drawablelist = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);

        // create dialog window
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(background_picker_drawablelist).create();
        dialog.setCanceledOnTouchOutside(true);

        // create grid adapter
        background_picker_drawablelist.setAdapter(new StylePickerAdapter2(this));
        // The chosen style name is saved at once, even for the custom style before any image has
        // been picked.
        background_picker_drawablelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());

                // change widget icon preview
                ImageView selectedStyleView = findViewById(R.id.widget_background_style_selected);
                selectedStyleView.setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));

                // change widget background style in prefs
                final String background_style = Icons.backgroundStyleNames[position];
                prefsEditor.putString("widget_background_style_" + widgetId, background_style);
                prefsEditor.apply();

                // The custom style asks a gallery app for an image. The result comes back through
                // onActivityResult with request code 1224, which saves and shows the bitmap.
                if (background_style.equalsIgnoreCase("bkg_style_custom")) {
                    // Open default gallery
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        // When no app can handle the request, startActivityForResult throws. The
                        // catch then shows a toast and opens an app-store search for a gallery; a
                        // failure of that second launch is only printed.
                        startActivityForResult(intent, 1224);
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_gallery),
                                Toast.LENGTH_LONG).show();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    // The dialog closes in both outcomes. For the custom style the widget is
                    // refreshed later, once the image arrives or when this activity resumes.
                    dialog.cancel();
                } else {
                    Log.d(providerName, "Apply icon background style " +
                            "WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);
                    dialog.cancel();
                    // Non-custom styles take effect immediately.
                    UtilsWidgets.refreshWidget(appContext, widgetId);
                }
            }
        });
        dialog.show();
    }

    public void onWidgetDeleteClicked(View v) {
        // The result is set before the confirmation is shown, so it stays OK whether the user
        // confirms or cancels.
        setResult(RESULT_OK, resultIntent);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(TripStreetname_Config.this,
                        R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        // The positive button goes to onDeleteConfirmed and the negative one to onDeleteCancelled.
        builder.setPositiveButton(getString(R.string.delete), (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onDeleteCancelled(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
        Log.d(providerName, "delete widget => " + widgetId);
    }

}
