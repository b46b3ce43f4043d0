/*
 * Runs as the configuration screen for one home-screen widget that shows a distance value with a
 * secondary text label. onCreate reads every setting from the "widget_pref" file under keys ending
 * in the widget id, writes the resolved values back, and wires one control per setting. Nearly
 * every control saves its value at once with apply() and calls UtilsWidgets.refreshWidget, so the
 * widget updates live while the screen is open. The activity result starts as cancelled. It
 * becomes OK through the OK button, the delete button, or automatically during widget recovery or
 * setup. The secondary text is saved only by onOkClicked.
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
 * Implements the color picker listener so that the three onSelect...New methods can receive their
 * picks in onColorSelected, routed by dialog id 0, 1 or 2.
 */
public class TripDistance_Config extends AppCompatActivity implements com.jaredrummler.android.colorpicker.ColorPickerDialogListener {

    /**
     * Points at the "widget_pref" file, which holds the settings of every widget, told apart by
     * the widget id suffix on each key.
     */
    SharedPreferences prefs;
    /**
     * One editor shared by all listeners; each put is followed by apply(), so the write is queued
     * at once and nothing waits for a final commit.
     */
    SharedPreferences.Editor prefsEditor;
    Context context;
    AppWidgetManager widgetManager;
    /**
     * Starts as INVALID so onCreate can tell when the launching intent carried no widget id.
     */
    int widgetId = android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Built once in onCreate with the widget id, and reused by every setResult call so the host
     * always gets the id back.
     */
    Intent resultIntent;
    /**
     * Cached colors, reread from prefs before a picker opens and replaced in onColorSelected.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    final String logTag = "TripDistance";


    /**
     * Kept as a field because both the unit checkbox listener and onOkClicked use it.
     */
    EditText secondaryTextInput;
    /**
     * Read from a resource boolean; it only picks the window width ratio in onCreate.
     */
    Boolean isPortrait;


    @Override
    protected void attachBaseContext(Context base) {
        Log.d(logTag, "attachBaseContext");
        if(FlyNormalApplication.customFontApplied) {
            Log.d(logTag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        } else {
            Log.d(logTag, "attachBaseContext without custom font");
            super.attachBaseContext(base);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(logTag, "onCreate config" );

        DisplayMetrics displayMetrics =
                this.getResources().getDisplayMetrics();
        // Raw pixel width of the display, used below to size this dialog-style window.
        int screenWidth = displayMetrics.widthPixels;

        // Keeps the soft keyboard closed when the screen opens, even though the layout has a text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        widgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
        prefs = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        context = getApplicationContext();

        isPortrait = getResources().getBoolean(R.bool.is_portrait);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to INVALID when the extras bundle lacks the widget id key.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // With no widget id there is nothing to configure, so the activity closes, and the return
        // keeps later code from running with an INVALID id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Sets a cancelled result up front. A widget configuration activity that finishes without
        // RESULT_OK tells the host to drop the new widget, so leaving by back press does not keep
        // a half-configured one.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_tripdistance_config);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Integer math, multiply first. For a 1080 px wide screen: portrait gives 1080*7/8 = 945
        // px, landscape 1080*4/5 = 864 px.
        layoutParams.width = isPortrait ? screenWidth * 7 / 8 : screenWidth * 4 / 5;
        this.getWindow().setAttributes(layoutParams);


        prefs = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Keys are the setting name plus the widget id, so for widget 17 this reads
        // "widget_color_background_17". Missing keys fall back to the app-wide defaults kept by
        // SettingsUtil.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(context));
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(context));
        int alphaValue = prefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(context));
        int primaryTextSizeLand = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context));

        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        // These three fallbacks are fixed here (shown, size 8, icon index 50) rather than taken
        // from SettingsUtil.
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        int secondaryTextSizeLand = prefs.getInt("widget_size_land_secondary_text_dp_" + widgetId, 8);
        int icon = prefs.getInt("widget_icon_" + widgetId, 50);


        // Every resolved value, including fallbacks, is written back, so from the first run the
        // per-widget keys hold explicit values and later readers don't depend on defaults that may
        // change.
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextSizeLand);
        // A new widget's tap action defaults to "#reset_trip".
        String appOnClick = prefs.getString("widget_app_on_click_" + widgetId, "#reset_trip");
        prefsEditor.putString("widget_app_on_click_" + widgetId, appOnClick);

        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + widgetId, alphaValue);
        prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextSizeLand);
        prefsEditor.putInt("widget_icon_" + widgetId, icon);
        prefsEditor.apply();

        Spinner naviSelectorSpinner = findViewById(R.id.navi_selector);
        // Parallel arrays: appValues holds the stored action strings and prettyAppValues the
        // labels shown in the spinner, matched by index.
        String[] appValues = SettingsUtil.getAppOnClickValues(context);
        String[] prettyAppValues = SettingsUtil.getAppOnClickNames(context);
        ArrayAdapter naviArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, prettyAppValues);
        naviSelectorSpinner.setAdapter(naviArrayAdapter);

        List<String> appValuesList = Arrays.asList(appValues);
        // Finds the stored action among the values, so the spinner opens on its matching label.
        int position = appValuesList.indexOf(appOnClick);

        naviSelectorSpinner.setSelection(position);

        naviSelectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the action value, not the label, at the chosen index of the parallel
                // array.
                prefsEditor.putString("widget_app_on_click_" + widgetId, appValues[position]);
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        secondaryTextInput= findViewById(R.id.secondary_text_input);

        // The unit choice lives in the app's default preferences, not in widget_pref, and is
        // mirrored into FCC_Service.useImperialUnits. Changing it affects every widget and the service,
        // not just this one.
        final SharedPreferences flyPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor flyPrefsEditor = flyPrefs.edit();
        // Unit flag from the default preferences; false when unset, meaning kilometres.
        boolean inMph = flyPrefs.getBoolean("show_in_mph", false);

        final CheckBox mphCheckbox = findViewById(R.id.mph_checkbox);
        mphCheckbox.setChecked(inMph);
        mphCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking writes the app-wide flag, fills the secondary text field with the mile
                // string and sets the service's static flag. Unchecking does the same with the km
                // string. The new text in the field is only stored when OK is pressed.
                if (mphCheckbox.isChecked()) {
                    flyPrefsEditor.putBoolean("show_in_mph", true);
                    flyPrefsEditor.apply();
                    secondaryTextInput.setText(R.string.mile);
                    FCC_Service.useImperialUnits = true;
                } else {
                    flyPrefsEditor.putBoolean("show_in_mph", false);
                    flyPrefsEditor.apply();
                    secondaryTextInput.setText(R.string.km);
                    FCC_Service.useImperialUnits = false;
                }

                // Refreshes only this widget right away, although the unit flag is shared.
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });

        // A stored secondary text wins. Without one, the default follows the unit, for example the
        // mile string when show_in_mph is true.
        String secTextValue = prefs.getString("widget_secondary_text_" + widgetId,
                inMph ? context.getString(R.string.mile) : context.getString(R.string.km));
        secondaryTextInput.setText(secTextValue);
        Log.d(logTag, "CCCCC_secTextEditField = " + secondaryTextInput.getText());

        ImageView backgroundStyleImageView = findViewById(R.id.widget_background_style_selected);
        // "none" is the default. "bkg_style_custom" previews the bitmap that onActivityResult
        // saved under this widget's key. Any other name is mapped to a drawable by Icons.
        String backgroundStyleName = prefs.getString("widget_background_style_" + widgetId, "none");

        if(backgroundStyleName.equalsIgnoreCase("bkg_style_custom")) {
            // Null checks let the screen run with a layout that lacks the preview view.
            if(backgroundStyleImageView != null) {
                backgroundStyleImageView.setImageBitmap(SettingsUtil.loadBitmap(context, "widget_custom_background_image_" + widgetId));
            }
        } else {
            if(backgroundStyleImageView != null) {
                backgroundStyleImageView.setImageResource(Icons.getBackgroundStyleResId(backgroundStyleName));
            }
        }

        final CheckBox showSecondaryTextCheckBox = findViewById(R.id.show_secondary_text_checkbox);
        showSecondaryTextCheckBox.setChecked(showSecondaryText);
        showSecondaryTextCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches store the checkbox state under the per-widget key, then refresh
                // the widget.
                if (showSecondaryTextCheckBox.isChecked()) {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, false);
                    prefsEditor.apply();
                }

                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });

        View selectBkgColorCircle = findViewById(R.id.widget_color_circle_bkgr);
        View selectPrimTextColorCircle = findViewById(R.id.widget_color_circle_primary_text);
        View selectSecTextColorCircle = findViewById(R.id.widget_color_circle_secondary_text);
        // Paints the three color previews from the resolved colors. Each call also refreshes the
        // widget.
        setCircleColor(selectBkgColorCircle, backgroundColor);
        setCircleColor(selectPrimTextColorCircle, primaryTextColor);
        setCircleColor(selectSecTextColorCircle, secondaryTextColor);


        final SeekBar alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekBar);
        final TextView alphaValueView = (TextView) findViewById(R.id.alphaSeekBarValue);

        findViewById(R.id.alphaSeekBar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nudge buttons move the bar by one. SeekBar clamps to its range, and a real
                // change fires onProgressChanged, which saves and refreshes.
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() + 1);
            }
        });

        findViewById(R.id.alphaSeekBar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() - 1);
            }
        });

        // Progress and label are set before the listener is attached, so the starting value does
        // not trigger a save and refresh.
        alphaSeekBar.setProgress(alphaValue);
        alphaValueView.setText(String.valueOf(alphaValue));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, including the nudge buttons, so the alpha shows on the
                // widget while the user drags.
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                alphaValueView.setText(String.valueOf(progress));


                UtilsWidgets.refreshWidget(context, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is also stored as the app-wide default alpha, the fallback
                // onCreate uses for widgets with no stored alpha. Nudge buttons never reach this
                // method, so they change only this widget.
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, widgetId);
                SettingsUtil.setDefaultWidgetAlpha(context, seekBar.getProgress());
            }
        });


        final SeekBar primSeekBar = (SeekBar) findViewById(R.id.primary_text_scale_seekbar);
        final TextView primarySeekBarValueView = (TextView) findViewById(R.id.primary_text_scale_seekbar_value);

        findViewById(R.id.primary_text_scale_seekbar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primSeekBar.setProgress(primSeekBar.getProgress() + 1);
            }
        });

        findViewById(R.id.primary_text_scale_seekbar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primSeekBar.setProgress(primSeekBar.getProgress() - 1);
            }
        });

        // Same pattern as the alpha bar: the initial value is applied before the listener so it is
        // not saved again.
        primSeekBar.setProgress(primaryTextSizeLand);
        primarySeekBarValueView.setText(String.valueOf(primaryTextSizeLand));
        primSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Per-widget primary text size, saved and shown on every change.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                primarySeekBarValueView.setText(String.valueOf(progress));

                UtilsWidgets.refreshWidget(context, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();

                UtilsWidgets.refreshWidget(context, widgetId);
                // Dragging also updates the app-wide default primary text size, the fallback read
                // in onCreate.
                SettingsUtil.setDefaultWidgetPrimaryTextSize(context, seekBar.getProgress());
            }
        });


        final SeekBar secondarySeekBar = (SeekBar) findViewById(R.id.secondary_text_scale_seekbar);
        final TextView secondarySeekBarValueView = (TextView) findViewById(R.id.secondary_text_scale_seekbar_value);
        findViewById(R.id.secondary_text_scale_seekbar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondarySeekBar.setProgress(secondarySeekBar.getProgress() + 1);
            }
        });

        findViewById(R.id.secondary_text_scale_seekbar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondarySeekBar.setProgress(secondarySeekBar.getProgress() - 1);
            }
        });

        // Initial secondary size, shown before the listener is attached.
        secondarySeekBar.setProgress(secondaryTextSizeLand);
        secondarySeekBarValueView.setText(String.valueOf(secondaryTextSizeLand));
        secondarySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Per-widget secondary text size, saved on every change.
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                secondarySeekBarValueView.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlike the other two bars, releasing this one stores only the per-widget value,
                // with no app-wide default.
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });

        // -1 means no icon index is stored. Any other value indexes Icons.mainDrawableIds, the same
        // index that onDrawablePickerClicked saves.
        if(icon != -1) {
            ((ImageView) findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[icon]);
            // Refreshes so the widget matches the icon preview just set.
            UtilsWidgets.refreshWidget(context, widgetId);
        }

        LinearLayout showChangeIconSection = findViewById(R.id.show_change_icon_section);
        LinearLayout showAndHideSection = findViewById(R.id.secondary_text_showhide_section);
        LinearLayout titleSection = findViewById(R.id.secondary_text_title_section);
        LinearLayout seekbarSection = findViewById(R.id.secondary_text_seekbar_section);
        LinearLayout colorSection = findViewById(R.id.secondary_text_color_section);


        // These three sections are made visible whatever their state in the layout.
        showChangeIconSection.setVisibility(View.VISIBLE);
        showAndHideSection.setVisibility(View.VISIBLE);
        colorSection.setVisibility(View.VISIBLE);

        // During widget recovery or setup the configuration is accepted without user interaction
        if(FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY ||
                FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {
            // In recovery or setup states the screen accepts itself right away. All defaults were
            // already written above, so the widget gets a full set of settings without user input.
            Log.d(logTag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Shows a grid of background styles in a dialog that closes on an outside tap. A pick stores
     * the style name, updates the preview, and for the custom style opens an image picker.
     */
    public void onWidgetBackgroundStyleClicked(View view) {
        GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);

        gridView.setAdapter(new StylePickerAdapter2(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

                ((ImageView) findViewById(R.id.widget_background_style_selected)).setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));
                // Index into Icons.backgroundStyleNames, the same order StylePickerAdapter2 is
                // expected to show.
                String styleName = Icons.backgroundStyleNames[position];
                prefsEditor.putString("widget_background_style_" + widgetId, Icons.backgroundStyleNames[position]);
                prefsEditor.apply();


                // The custom style name is stored before an image is chosen. The widget refresh
                // for this branch happens in onActivityResult once an image is decoded.
                if (styleName.equalsIgnoreCase("bkg_style_custom")) {
                    try {
                        // Asks any app that can return an image for content, with request code
                        // 1224 matched in onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        // The picked image is handled in onActivityResult
                        startActivityForResult(intent, 1224);
                    } catch (Exception e) {
                        // No app could handle the request: a toast is shown and a store search for
                        // gallery apps is tried. If that fails too, the error is only printed.
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        }
                        catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    // The style dialog closes whether or not the image picker could start.
                    dialog.cancel();
                } else {
                    Log.d(logTag, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);
                    dialog.cancel();
                    // Non-custom styles need no more input, so the widget refreshes at once.
                    UtilsWidgets.refreshWidget(context, widgetId);
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a grid of icons. The clicked position is stored as an index into
     * Icons.mainDrawableIds, the same index onCreate uses for the preview.
     */
    public void onDrawablePickerClicked(View view) {
        GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);

        gridView.setAdapter(new DrawablePickerAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((ImageView) findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[position]);
                prefsEditor.putInt("widget_icon_" + widgetId, position);
                // Position 0 turns the icon off (show flag false); any other position turns it on.
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, position == 0 ? false : true);
                prefsEditor.apply();
                dialog.cancel();
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });

        dialog.show();
    }

    /**
     * The only place the secondary text field is saved. The result is set to OK first, then the
     * text is stored, the widget refreshed and the screen closed.
     */
    public void onOkClicked(View view) {
        setResult(RESULT_OK, resultIntent);

        prefsEditor.putString("widget_secondary_text_" + widgetId, secondaryTextInput.getText().toString());
        prefsEditor.apply();

        UtilsWidgets.refreshWidget(context, widgetId);
        Log.d(logTag, "finish config " + widgetId);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "config onPause" );
        // Refreshes when the screen goes to the background, so the widget shows the latest saved
        // values.
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "config onResume" );
        // Refreshes again when the screen returns, for example after the image picker.
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * Paints a view's background as a colored circle. API 21 and up use an oval ShapeDrawable
     * whose paint gets the color. API 16 to 20 set a ColorCircleDrawable with setBackground. Older
     * versions use setBackgroundDrawable, since setBackground only exists from API 16. Every call
     * also refreshes the widget.
     */
    private void setCircleColor(View view, int color) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            view.setBackground(shapeDrawable);
            ((ShapeDrawable) view.getBackground()).getPaint().setColor(color);
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new ColorCircleDrawable(color));
        } else {
            view.setBackgroundDrawable(new ColorCircleDrawable(color));
        }

        view.invalidate();
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(context, backgroundColor);
                return;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                SettingsUtil.setDefaultWidgetPrimaryTextColor(context, primaryTextColor);
                return;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                SettingsUtil.setDefaultWidgetSecondaryTextColor(context, secondaryTextColor);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    public void onWidgetDeleteClicked(View view) {
        // The result becomes OK before the user confirms. Deletion itself happens only on the
        // positive button.
        setResult(RESULT_OK, resultIntent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        // Delete goes to confirmDelete; Cancel only dismisses and leaves the screen open.
        builder.setPositiveButton(getString(R.string.delete),
                (dialog, which) -> confirmDelete(dialog, which))
                .setNegativeButton(getString(R.string.cancel),
                        (dialog, which) -> dismissDialog(dialog, which))
                .create().show();
        Log.d(logTag, "delete widget => " + widgetId);
    }

    /**
     * Removes the widget through SettingsUtil, then closes the dialog and the screen. The result
     * was already set to OK by onWidgetDeleteClicked.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();
    }

    /**
     * Static because it only closes the dialog and uses no activity state.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.d(logTag, "onActivityResult data = " + imageReturnedIntent + ", resultCode = " + resultCode);
        Bitmap bmp;
        switch (requestCode) {
            case 1224:
                if(resultCode == RESULT_OK) {
                    if(imageReturnedIntent == null) {
                        return;
                    }

                    final Uri imageUri = imageReturnedIntent.getData();
                    // try-with-resources closes the stream after decoding, also when an
                    // IOException is thrown.
                    try (InputStream imageStream = context.getContentResolver().openInputStream(imageUri)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Asks for full 8-bit ARGB pixels when decoding.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bmp = BitmapFactory.decodeStream(imageStream, null, options);
                        Log.d(logTag, "onActivityResult bmp = " + bmp);
                        ((ImageView) findViewById(R.id.widget_background_style_selected)).setImageBitmap(bmp);
                        // Stored under a per-widget key, the same key onCreate loads for the
                        // custom style preview.
                        SettingsUtil.saveBitmap(context, bmp, "widget_custom_background_image_" + widgetId);
                        Log.d(logTag, "onActivityResult DONE");
                        UtilsWidgets.refreshWidget(context, widgetId);
                    } catch (IOException e) {
                        // On an IOException the style name stays custom but no new bitmap is
                        // saved.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void onSelectBackgroundColorNew(View view) {
        // Rereads the stored color (graphite resource as fallback) so the picker opens on the
        // current value. Dialog id 0 routes the result to the background case of onColorSelected.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId,
                androidx.core.content.ContextCompat.getColor(this, R.color.graphite));
        // Preset grid of material colors with shades and a custom tab. There is no alpha slider,
        // because transparency has its own seek bar.
        com.jaredrummler.android.colorpicker.ColorPickerDialog dialog = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
                .setDialogType(com.jaredrummler.android.colorpicker.ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(com.jaredrummler.android.colorpicker.ColorShape.CIRCLE)
                .setDialogId(0)
                .setPresets(com.jaredrummler.android.colorpicker.ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(backgroundColor)
                .create();

        dialog.show(getSupportFragmentManager(), "color_dialog_test");
    }

    public void onSelectPrimaryTextColorNew(View view) {
        // Same flow as the background picker, with the primary text color and dialog id 1.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId,
                androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        com.jaredrummler.android.colorpicker.ColorPickerDialog dialog = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
                .setDialogType(com.jaredrummler.android.colorpicker.ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(com.jaredrummler.android.colorpicker.ColorShape.CIRCLE)
                .setDialogId(1)
                .setPresets(com.jaredrummler.android.colorpicker.ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(primaryTextColor)
                .create();

        dialog.show(getSupportFragmentManager(), "color_dialog_test");

    }

    public void onSelectSecondaryTextColorNew(View view) {
        // Same flow with dialog id 2; its fallback comes from SettingsUtil instead of a color
        // resource.
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId,
                SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        com.jaredrummler.android.colorpicker.ColorPickerDialog dialog = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
                .setDialogType(com.jaredrummler.android.colorpicker.ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(com.jaredrummler.android.colorpicker.ColorShape.CIRCLE)
                .setDialogId(2)
                .setPresets(com.jaredrummler.android.colorpicker.ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(secondaryTextColor)
                .create();
        dialog.show(getSupportFragmentManager(), "color_dialog_test");

    }

}
