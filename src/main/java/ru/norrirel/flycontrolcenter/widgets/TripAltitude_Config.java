/*
 * Runs the configuration screen for one home-screen altitude widget, identified by the app-widget
 * id in the launching intent. onCreate reads the widget's settings from the "widget_pref" file
 * under keys ending in that id, writes them back so every key exists, fills the controls and
 * attaches listeners. Each control handler, the colour-picker callback, the gallery result and the
 * two grid pickers write their key at once and call UtilsWidgets.refreshWidget, so the widget
 * follows each edit live. The activity result starts as cancelled and becomes OK only through the
 * OK button, the delete button, or the setup and recovery app states.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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
import androidx.core.content.ContextCompat;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter2;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

/**
 * Deprecation warnings come from PreferenceManager and from the setBackgroundDrawable call used
 * below JELLY_BEAN in applyColorCircle.
 */
@SuppressWarnings("deprecation")
public class TripAltitude_Config extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * These ids are passed to each ColorPickerDialog through setDialogId, and onColorSelected
     * switches on them to learn which colour a picked value belongs to, so they must stay
     * distinct.
     */
    private static final int DIALOG_BACKGROUND = 0;
    private static final int DIALOG_PRIMARY_TEXT = 1;
    private static final int DIALOG_SECONDARY_TEXT = 2;

    final String logTag = "TripAltitude";
    /**
     * Starts as invalid so that onCreate can detect a launch without the widget-id extra and
     * finish.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Carries the widget id back to the host. It is built once in onCreate and reused by every
     * setResult call.
     */
    Intent resultIntent;
    AppWidgetManager appWidgetManager;
    /**
     * Holds the application context, assigned in onCreate before any listener can fire. Preference
     * helpers and widget refreshes use it, so they do not keep a reference to this activity.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * One editor for the per-widget preference file, shared by all handlers. Each handler puts a
     * value and then calls apply.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * These cached colours mirror the stored per-widget values. The picker methods reload them
     * from prefs before opening a dialog, and onColorSelected replaces them.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    /**
     * Holds the widget's secondary line as free text. Its content is saved only by onOkClicked.
     */
    EditText secondaryTextInput;
    /**
     * Read from the is_portrait boolean resource, so it follows whichever resource qualifier
     * matches the current configuration.
     */
    Boolean isPortrait;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(logTag, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied) {
            Log.d(logTag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        } else {
            Log.d(logTag, "attachBaseContext without custom font");
            super.attachBaseContext(base);
        }
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode);
        // custom background image picked from the gallery
        if(requestCode == 1224 && resultCode == RESULT_OK){
            if(data == null) return;
            // try-with-resources closes the content stream even when decoding fails. An
            // IOException from opening or closing the stream is only printed.
            try (InputStream inputStream = context.getContentResolver().openInputStream( data.getData() )) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks for a 32-bit ARGB bitmap so that any transparency in the picked image is
                // kept.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
                Log.d(logTag, "onActivityResult bmp = " + bmp);
                ImageView imageViewBGStyle = findViewById(R.id.widget_background_style_selected);
                imageViewBGStyle.setImageBitmap(bmp);
                // Saved under the same key that onCreate loads when the style is bkg_style_custom,
                // so the preview and the widget find this image on later visits.
                SettingsUtil.saveBitmap(context, bmp,"widget_custom_background_image_" + appWidgetId);
                Log.d(logTag, "onActivityResult DONE");
                UtilsWidgets.refreshWidget(context, appWidgetId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate config");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Keeps the soft keyboard closed when the window first appears, even though
        // secondaryTextInput can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        context = getApplicationContext();

        isPortrait = getResources().getBoolean(R.bool.is_portrait);  // portrait or landscape

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid widget id there are no keys to edit, so the screen closes before
        // anything is inflated.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result is set to cancelled first, so leaving by back or by the system reports
        // cancellation to the host. For a widget being added, that is the standard app-widget
        // signal to discard it.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_tripaltitude_config);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window width is a fraction of the screen width. For example, 1080 px in portrait
        // gives 1080 * 7 / 8 = 945, and 1920 px in landscape gives 1920 * 4 / 5 = 1536.
        // Multiplying before dividing keeps integer division from truncating the fraction to zero.
        attributes.width = isPortrait ? width * 7/8 : width * 4/5;
        getWindow().setAttributes(attributes);

        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each read falls back when the widget has no stored key yet. Most fallbacks come from
        // SettingsUtil defaults; three are literals: 12 for the secondary size, 75 for the icon
        // index and true for showing the secondary text.
        backgroundColor = prefs.getInt("widget_color_background_" + appWidgetId, SettingsUtil.getDefaultWidgetBackgroundColor(context));
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + appWidgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(context));
        int alpha = prefs.getInt("widget_color_alpha_" + appWidgetId, SettingsUtil.getDefaultWidgetAlpha(context));
        int sizeLandPrimaryDP = prefs.getInt("widget_size_land_primary_text_dp_" + appWidgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + appWidgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        boolean showSecondaryTextView = prefs.getBoolean("widget_show_secondary_text_" + appWidgetId, true);
        int sizeLandSecondaryDP = prefs.getInt("widget_size_land_secondary_text_dp_"+appWidgetId, 12);
        int icon = prefs.getInt("widget_icon_" + appWidgetId, 75);

        // Put default values to prefs
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + appWidgetId, sizeLandPrimaryDP);
        // The tap target defaults to "#none". It is written back together with the values read
        // above, so every per-widget key exists after the first open and readers of these keys see
        // what this screen shows, even if the user changes nothing.
        String currentSelectedApp = prefs.getString("widget_app_on_click_" + appWidgetId, "#none");
        prefsEditor.putString("widget_app_on_click_" + appWidgetId, currentSelectedApp);
        prefsEditor.putInt("widget_color_background_" + appWidgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + appWidgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + appWidgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + appWidgetId, alpha);
        prefsEditor.putBoolean("widget_show_secondary_text_" + appWidgetId, showSecondaryTextView);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_"+appWidgetId, sizeLandSecondaryDP);
        prefsEditor.putInt("widget_icon_" + appWidgetId, icon);
        prefsEditor.apply();

        secondaryTextInput = findViewById(R.id.secondary_text_input);

        ImageView imageViewBGStyle = findViewById(R.id.widget_background_style_selected);
        String widgetBGStyle = prefs.getString("widget_background_style_"+appWidgetId, "none");

        // A custom style shows the saved bitmap. Any other style name, including the fallback
        // "none", is mapped by Icons.getBackgroundStyleResId to a drawable. The null checks cover
        // layouts that lack the preview view.
        if(widgetBGStyle.equalsIgnoreCase("bkg_style_custom")){
            if(imageViewBGStyle != null) imageViewBGStyle.setImageBitmap(SettingsUtil.loadBitmap(context, "widget_custom_background_image_"+appWidgetId));
        } else {
            if(imageViewBGStyle != null) imageViewBGStyle.setImageResource(Icons.getBackgroundStyleResId(widgetBGStyle));
        }

        // The feet setting lives in the app-wide default preferences, not per widget. Toggling it
        // here therefore affects every widget that reads it, as well as the static service flag.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();

        boolean alInFeet = defaultPrefs.getBoolean("show_altitude_in_feet", false);
        final CheckBox mphCheckBox = findViewById(R.id.mph_checkbox);
        mphCheckBox.setChecked(alInFeet);
        mphCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides storing the flag and setting FCC_Service.showAltitudeInFeet, each branch
                // replaces the secondary text with the matching unit string. That replacement
                // reaches the per-widget prefs only when OK is pressed.
                if(mphCheckBox.isChecked()){
                    defaultPrefsEditor.putBoolean("show_altitude_in_feet", true);
                    defaultPrefsEditor.apply();
                    secondaryTextInput.setText(R.string.feet);
                    FCC_Service.showAltitudeInFeet = true;
                } else {
                    defaultPrefsEditor.putBoolean("show_altitude_in_feet", false);
                    defaultPrefsEditor.apply();
                    secondaryTextInput.setText(R.string.m);
                    FCC_Service.showAltitudeInFeet = false;
                }
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
        });

        // When no secondary text is stored, the unit word matching the feet setting is used; for
        // example, the feet string when show_altitude_in_feet is true.
        String secondaryText = prefs.getString("widget_secondary_text_" + appWidgetId, alInFeet ? context.getString(R.string.feet) : context.getString(R.string.m));
        secondaryTextInput.setText(secondaryText);

        Spinner spinner = (Spinner) findViewById(R.id.navi_selector);
        // appKeys and appLabels are parallel arrays. The spinner shows the labels, the stored
        // value is the key at the same position, and the initial selection is found by looking up
        // the stored key in the key list.
        final String[] appKeys = SettingsUtil.getAppOnClickKeys(context);
        String[] appLabels = SettingsUtil.getAppOnClickLabels(context);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, appLabels);
        spinner.setAdapter(adapter);
        List<String> appKeysList = Arrays.asList(appKeys);
        spinner.setSelection(appKeysList.indexOf(currentSelectedApp));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen key is stored without a widget refresh, unlike the other controls.
                prefsEditor.putString("widget_app_on_click_" + appWidgetId, appKeys[position]);
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // showSecondaryTextView
        final CheckBox showSecondaryCheckBox = findViewById(R.id.show_secondary_text_checkbox);
        showSecondaryCheckBox.setChecked(showSecondaryTextView);
        showSecondaryCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches store the checkbox state under widget_show_secondary_text_ for
                // this widget, and a refresh follows either way.
                if(showSecondaryCheckBox.isChecked()){
                    prefsEditor.putBoolean("widget_show_secondary_text_" + appWidgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + appWidgetId, false);
                    prefsEditor.apply();
                }
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
        });

        // colors circles
        final View circleViewBkgr = findViewById(R.id.widget_color_circle_bkgr);
        final View circleViewPrimaryText = findViewById(R.id.widget_color_circle_primary_text);
        final View circleViewSecondaryText = findViewById(R.id.widget_color_circle_secondary_text);
        // Paints the three preview swatches with the loaded colours. Each applyColorCircle call
        // also refreshes the widget.
        applyColorCircle(circleViewBkgr, backgroundColor);
        applyColorCircle(circleViewPrimaryText, primaryTextColor);
        applyColorCircle(circleViewSecondaryText, secondaryTextColor);
        // ALPHA seekBar
        final SeekBar alphaSeekBar = findViewById(R.id.alphaSeekBar);
        final TextView alphaSeekBarCurrent = findViewById(R.id.alphaSeekBarValue);
        final View alphaSeekBarUp = findViewById(R.id.alphaSeekBar_up);
        // The up and down buttons move the progress by one. SeekBar clamps the value to its range
        // and, when the value changes, calls onProgressChanged, which stores it and refreshes.
        // onStopTrackingTouch does not run for these taps.
        alphaSeekBarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() + 1);
            }
        });
        final View alphaSeekBarDown = findViewById(R.id.alphaSeekBar_down);
        alphaSeekBarDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() - 1);
            }
        });
        // The stored value is set before the listener is attached, so loading it triggers no write
        // or refresh.
        alphaSeekBar.setProgress(alpha);
        alphaSeekBarCurrent.setText(String.valueOf(alpha));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores on every change, whether it comes from dragging or from the step buttons,
                // so the widget updates live during a drag.
                prefsEditor.putInt("widget_color_alpha_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                alphaSeekBarCurrent.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, the value also goes to SettingsUtil.setDefaultWidgetAlpha.
                // onCreate uses SettingsUtil.getDefaultWidgetAlpha as the fallback for a widget
                // with no stored alpha.
                prefsEditor.putInt("widget_color_alpha_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, appWidgetId);
                SettingsUtil.setDefaultWidgetAlpha(context, seekBar.getProgress());
            }
        });
        // primarySizeSeekBar
        final SeekBar primarySizeSeekBar = findViewById(R.id.primary_text_scale_seekbar);
        final TextView primarySizeSeekBarCurrent = findViewById(R.id.primary_text_scale_seekbar_value);
        final View primarySizeSeekBarUp = findViewById(R.id.primary_text_scale_seekbar_up);
        primarySizeSeekBarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primarySizeSeekBar.setProgress(primarySizeSeekBar.getProgress() + 1);
            }
        });
        final View primarySizeSeekBarDown = findViewById(R.id.primary_text_scale_seekbar_down);
        primarySizeSeekBarDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primarySizeSeekBar.setProgress(primarySizeSeekBar.getProgress() - 1);
            }
        });
        // As with alpha, the initial value is set before the listener, so nothing is written on
        // load.
        primarySizeSeekBar.setProgress(sizeLandPrimaryDP);
        primarySizeSeekBarCurrent.setText(String.valueOf(sizeLandPrimaryDP));
        primarySizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                primarySizeSeekBarCurrent.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag, the primary size also goes to
                // SettingsUtil.setDefaultWidgetPrimaryTextSize, which pairs with the getter
                // onCreate uses as its fallback.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, appWidgetId);
                SettingsUtil.setDefaultWidgetPrimaryTextSize(context, seekBar.getProgress());
            }
        });
        // secondarySizeSeekBar
        final SeekBar secondarySizeSeekBar = findViewById(R.id.secondary_text_scale_seekbar);
        final TextView secondarySizeSeekBarCurrent = findViewById(R.id.secondary_text_scale_seekbar_value);
        final View secondarySizeSeekBarUp = findViewById(R.id.secondary_text_scale_seekbar_up);
        secondarySizeSeekBarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondarySizeSeekBar.setProgress(secondarySizeSeekBar.getProgress() + 1);
            }
        });
        final View secondarySizeSeekBarDown = findViewById(R.id.secondary_text_scale_seekbar_down);
        secondarySizeSeekBarDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondarySizeSeekBar.setProgress(secondarySizeSeekBar.getProgress() - 1);
            }
        });
        secondarySizeSeekBar.setProgress(sizeLandSecondaryDP);
        secondarySizeSeekBarCurrent.setText(String.valueOf(sizeLandSecondaryDP));
        secondarySizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                secondarySizeSeekBarCurrent.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlike alpha and primary size, the secondary size is stored only for this widget
                // and is not passed on as a default.
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
        });
        // end size seekBars ------------------------------------------------- //

        // apply icon selection
        if(icon != -1){
            // icon is a position in Icons.mainDrawableIds, the same index the picker stores. A value of -1
            // skips setting the preview.
            ImageView iconImageView = findViewById(R.id.icon_selected);
            iconImageView.setImageResource(Icons.mainDrawableIds[icon]);
            UtilsWidgets.refreshWidget(context, appWidgetId);
        }

        final LinearLayout iconSection = findViewById(R.id.show_change_icon_section);
        final LinearLayout secondaryShowHideSection = findViewById(R.id.secondary_text_showhide_section);
        final LinearLayout secondaryTitleSection = findViewById(R.id.secondary_text_title_section);
        final LinearLayout secondaryDimensionSection = findViewById(R.id.secondary_text_seekbar_section);
        final LinearLayout secondaryColorSection = findViewById(R.id.secondary_text_color_section);
        // These three sections are forced visible whatever the layout declares. The title and
        // dimension sections are looked up but left as the layout sets them.
        iconSection.setVisibility(View.VISIBLE);
        secondaryShowHideSection.setVisibility(View.VISIBLE);
        secondaryColorSection.setVisibility(View.VISIBLE);

        // In the setup or widget-recovery state no user input is awaited. Once the defaults above
        // are saved, the widget is confirmed with OK and the screen closes.
        if(FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP){
            Log.d(logTag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Shows a grid of icons in a dialog. A tap stores the tapped position as this widget's icon
     * index, which onCreate later uses to index Icons.mainDrawableIds, so the adapter's order must
     * match that array.
     */
    public void onDrawablePickerClicked(View view){

        final LayoutInflater inflater = LayoutInflater.from(this);
        final GridView gridView = ((GridView)inflater.inflate(R.layout.dialog_drawable_picker, null));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);

        gridView.setAdapter(new DrawablePickerAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((ImageView)findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[position]);
                prefsEditor.putInt("widget_icon_" + appWidgetId, position);
                // Position 0 turns the icon off: widget_show_icon_ is false only for the first
                // entry.
                prefsEditor.putBoolean("widget_show_icon_" + appWidgetId, position != 0);
                prefsEditor.apply();
                dialog.cancel();
                UtilsWidgets.refreshWidget(context, appWidgetId);
            }
        });
        dialog.show();
    }

    /**
     * This is the only handler that saves secondaryTextInput. Leaving by back discards typed text
     * and keeps the result cancelled.
     */
    public void onOkClicked(View view){
        // return RESULT_OK when leaving the config
        setResult(RESULT_OK, resultIntent);
        prefsEditor.putString("widget_secondary_text_" + appWidgetId, secondaryTextInput.getText().toString());
        prefsEditor.apply();
        UtilsWidgets.refreshWidget(context, appWidgetId);
        Log.d(logTag, "finish config " + appWidgetId);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "config onPause");
        UtilsWidgets.refreshWidget(context, appWidgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "config onResume");
        UtilsWidgets.refreshWidget(context, appWidgetId);
    }


    /**
     * Reloads the stored colour so the picker opens on the current value. Because onCreate has
     * already written this key, the graphite fallback applies only if the key is missing.
     */
    public void onSelectBackgroundColorNew(View view) {
        backgroundColor = prefs.getInt("widget_color_background_" + appWidgetId,  ContextCompat.getColor(this, R.color.graphite));
        // The picker offers material presets plus custom colours without an alpha slider, since
        // transparency is stored separately through the alpha seek bar.
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(DIALOG_BACKGROUND)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(backgroundColor)
                .create();

        // The chosen colour arrives in onColorSelected, tagged with DIALOG_BACKGROUND.
        colorPickerDialog.show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Works like the background picker but for primary text, tagged DIALOG_PRIMARY_TEXT. Its
     * fallback is the colorPrimaryWhite resource.
     */
    public void onSelectPrimaryTextColorNew(View view) {
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + appWidgetId,  ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(DIALOG_PRIMARY_TEXT)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(primaryTextColor)
                .create();

        colorPickerDialog.show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Opens the secondary-text picker, tagged DIALOG_SECONDARY_TEXT. Its fallback is the same
     * SettingsUtil default that onCreate uses.
     */
    public void onSelectSecondaryTextColorNew(View view) {
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + appWidgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(DIALOG_SECONDARY_TEXT)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(secondaryTextColor)
                .create();

        colorPickerDialog.show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Lists background styles in a dialog. A tap updates the preview and stores
     * Icons.backgroundStyleNames[position] before checking whether that style needs a user image.
     */
    public void onWidgetBackgroundStyleClicked(View view){
        final LayoutInflater inflater = LayoutInflater.from(this);
        final GridView gridView = ((GridView)inflater.inflate(R.layout.style_picker, null));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);
        gridView.setAdapter(new StylePickerAdapter2(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                ((ImageView)findViewById(R.id.widget_background_style_selected)).setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));
                String styleSelected = Icons.backgroundStyleNames[position];
                prefsEditor.putString("widget_background_style_" + appWidgetId, styleSelected);
                prefsEditor.apply();
                // For the custom style, only the name is recorded here. The image arrives later in
                // onActivityResult under request code 1224, and the widget is refreshed there
                // rather than now.
                if(styleSelected.equalsIgnoreCase("bkg_style_custom")) {

                    try {
                        // ACTION_GET_CONTENT with an image MIME type lets any installed content
                        // provider supply the picture. If no activity handles it, the launch
                        // throws, and the catch falls back to a toast and a store search for a
                        // gallery app.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 1224);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG)
                                .show();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                        }
                        e1.printStackTrace();
                    }
                    // The style dialog closes whether or not the picker could be launched.
                    dialog.cancel();

                } else {
                    Log.d("TripAltitude", "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + appWidgetId);
                    dialog.cancel();
                    UtilsWidgets.refreshWidget(context, appWidgetId);
                }
            }
        });
        dialog.show();
    }

    /**
     * Paints a view as a filled circle of the given colour, using the drawable suited to the
     * running API level, then refreshes the widget. Both onCreate and onColorSelected call it, so
     * each colour change also refreshes.
     */
    private void applyColorCircle(View aView, int bkgrColor){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The new ShapeDrawable is read back through getBackground to set its paint colour.
            // This works because it was assigned on the line above.
            aView.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable)aView.getBackground()).getPaint().setColor(bkgrColor);  // new color
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            aView.setBackground(new ColorCircleDrawable(bkgrColor));
        } else {
            aView.setBackgroundDrawable(new ColorCircleDrawable(bkgrColor));
        }
        aView.invalidate();
        // Update widget now
        UtilsWidgets.refreshWidget(context, appWidgetId);
    }

    /**
     * The result is marked OK before the question is asked, so cancelling the dialog and then
     * leaving still reports OK. SettingsUtil.deleteWidget runs only on the positive button, which
     * also closes the screen.
     */
    public void onWidgetDeleteClicked(View view){
        setResult(RESULT_OK, resultIntent);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        builder.setPositiveButton(getString(R.string.delete),
                (dialog, which) -> {
                    SettingsUtil.deleteWidget(getApplicationContext(), appWidgetId);
                    dialog.dismiss();
                    finish();
                });
        builder.setNegativeButton(getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
        // This is logged as soon as the dialog is shown, before the user has answered.
        Log.d("TripAltitude", "delete widget => " + appWidgetId);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case DIALOG_BACKGROUND:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + appWidgetId, backgroundColor);
                prefsEditor.apply();
                applyColorCircle(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(context, backgroundColor);
                break;
            case DIALOG_PRIMARY_TEXT:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + appWidgetId, primaryTextColor);
                prefsEditor.apply();
                applyColorCircle(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                SettingsUtil.setDefaultWidgetPrimaryTextColor(context, primaryTextColor);
                break;
            case DIALOG_SECONDARY_TEXT:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + appWidgetId, secondaryTextColor);
                prefsEditor.apply();
                applyColorCircle(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                break;
        }
    }

    /**
     * A dismissed picker leaves the stored colour unchanged, so nothing is done here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
