/*
 * Lets the user configure one home-screen app widget (icon, style, background, colors, text sizes,
 * margins, click action, weather settings) and stores every choice in the private "widget_pref"
 * preferences, under keys suffixed with the widget id. onCreate reads that id from the launching
 * intent and finishes at once if it is missing. It then loads each stored value with a default,
 * writes the set back, and wires the controls, each of which saves its value and calls
 * UtilsWidgets.refreshWidget. Color dialogs report back through onColorSelected, matched by dialog
 * id, and image pickers report back through onActivityResult, matched by request code. The result
 * intent carrying the widget id starts as RESULT_CANCELED; the OK and delete buttons, or the
 * recovery and setup app states, switch it to RESULT_OK.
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter2;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

/**
 * Registered as the ColorPickerDialogListener for every color dialog it opens, so one
 * onColorSelected method serves all four colors.
 */
public class VoiceWidget_Config extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * Per-widget settings store; keys such as "widget_style_" + widgetId let several widgets share
     * one file without clashing.
     */
    SharedPreferences widgetPrefs;
    SharedPreferences.Editor widgetPrefsEditor;
    /**
     * App-wide default preferences; read here for the temperature unit and the custom weather API
     * flag.
     */
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor defaultPrefsEditor;
    private int primaryTextColor;
    private int secondaryTextColor;
    AppWidgetManager appWidgetManager;
    Context appContext;
    /**
     * Starts as INVALID_APPWIDGET_ID and is replaced in onCreate from the launch extras; if it
     * stays invalid the activity finishes before any setup.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Full-size bitmap most recently decoded from a picked icon image; the scaled and tinted copy
     * is derived from it and saved separately.
     */
    Bitmap customIconBitmap;
    FCC_Service fccService;
    /**
     * Resource-backed orientation flag; onCreate uses it to pick the dialog window width fraction.
     */
    Boolean isPortrait;
    private int backgroundColor;
    private int secondaryTextSizeLand;
    /**
     * Icon size in dp loaded in onCreate; it also serves as the fallback size whenever the stored
     * icon size is read back for scaling.
     */
    private int iconSizeDp;
    /**
     * Tint color applied to the custom icon; kept in step with the stored key by onColorSelected
     * case 15.
     */
    private int iconColorFilter;
    /**
     * Read by tintIconIfEnabled each time a custom icon is rebuilt; the icon color checkbox
     * updates it together with the stored flag.
     */
    private boolean applyIconColor;

    ImageView iconImageView;
    EditText personalApiNameInput;
    /**
     * Result intent holding EXTRA_APPWIDGET_ID; every setResult call in this activity reuses it so
     * the host always receives the widget id.
     */
    Intent configResultIntent;
    final String LOG_TAG = "VoiceWidget_Config";

    /**
     * Returns the bitmap untouched when it is null or icon coloring is off; otherwise it runs it
     * through SettingsUtil.prepareBitmapForTint and tints the result with iconColorFilter, so the
     * current field values decide the outcome at call time.
     */
    private Bitmap tintIconIfEnabled(Bitmap bmp) {
        if (bmp == null) return bmp;
        if (!applyIconColor) return bmp;
        return SettingsUtil.tintBitmap(SettingsUtil.prepareBitmapForTint(bmp), iconColorFilter);
    }

    public VoiceWidget_Config() { super(); }

    /**
     * Positive-button handler of the delete dialog: deletes the widget through SettingsUtil,
     * closes the dialog and ends the activity; the OK result was already set when the dialog
     * opened.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();
    }

    /**
     * Negative-button handler; it only closes the dialog, so the activity stays open with its
     * settings unchanged.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Paints a round color swatch behind the view and then calls refreshWidget, so each call,
     * including the four in onCreate, triggers a widget refresh.
     */
    private void setColorCircle(View colorCircle, int color) {
        // From Lollipop on, a ShapeDrawable with an OvalShape is used and its paint carries the
        // color; older releases fall back to ColorCircleDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorCircle.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable) colorCircle.getBackground()).getPaint().setColor(color);
        } else {
            // setBackground exists only from Jelly Bean (API 16); earlier releases need the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                colorCircle.setBackground(new ColorCircleDrawable(color));
            } else {
                colorCircle.setBackgroundDrawable(new ColorCircleDrawable(color));
            }
        }
        // Forces a redraw so the new swatch color shows at once.
        colorCircle.invalidate();
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /**
     * The base context is wrapped before the activity inflates any view, so when the custom font
     * flag is set every view inflated here goes through ViewPump; changing the flag later has no
     * effect on an activity already created.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(LOG_TAG, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied) {
            Log.d(LOG_TAG, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            Log.d(LOG_TAG, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Handles the two image pickers: request code 1223 comes from onChangeIconClicked (custom
     * icon) and 1224 from onWidgetBackgroundStyleClicked (custom background). Any other code, or a
     * result other than RESULT_OK, leaves the stored settings unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult data = " + data + ", resultCode = " + resultCode);

        if (requestCode == 1223) { // icon custom picture
            if (resultCode == RESULT_OK) {
                // A picker can return OK with no intent; nothing is saved in that case.
                if (data == null) {
                    return;
                }
                Uri imageUri;
                Bitmap bmp;
                try {
                    imageUri = data.getData();
                    // openInputStream throws FileNotFoundException, an IOException, when the URI
                    // can't be opened; the catch below then only logs and nothing is stored.
                    InputStream imageStream = appContext.getContentResolver().openInputStream(imageUri);
                    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                    // ARGB_8888 keeps a full alpha channel, which the later tinting of the icon
                    // depends on.
                    bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // BitmapFactory returns null for data it can't decode rather than throwing.
                    bmp = BitmapFactory.decodeStream(imageStream, null, bmpOptions);
                    imageStream.close();
                    customIconBitmap = bmp;
                    Log.d(LOG_TAG, "onActivityResult bmp = " + bmp);
                    iconImageView.setImageBitmap(customIconBitmap);
                    // The untouched original is saved under its own name so that a later icon
                    // color change (onColorSelected case 15) rebuilds the icon from it instead of
                    // re-tinting an already tinted copy.
                    SettingsUtil.saveBitmapToFile(appContext, bmp, "widget_icon_bitmap_original_filename_" + widgetId);

                    // The stored widget icon is the original scaled to the stored icon size, then
                    // tinted only when icon coloring is enabled.
                    Bitmap scaledIconBmp = SettingsUtil.scaleBitmap(customIconBitmap, widgetPrefs.getInt("widget_icon_size_dp_" + widgetId, iconSizeDp));
                    scaledIconBmp = tintIconIfEnabled(scaledIconBmp);
                    // This scaled and tinted copy is stored under a second name, separate from the
                    // original saved above.
                    SettingsUtil.saveBitmapToFile(appContext, scaledIconBmp, "widget_icon_bitmap_filename_" + widgetId);

                    // Marks the widget as using a picked image; onCreate keeps this flag when it
                    // writes the settings back.
                    widgetPrefsEditor.putBoolean("widget_is_custom_icon_" + widgetId, true);
                    widgetPrefsEditor.apply();

                    Log.d(LOG_TAG, "onActivityResult DONE");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1224) { // custom background picture
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri imageUri;
                Bitmap bmp;
                try {
                    imageUri = data.getData();
                    InputStream imageStream = appContext.getContentResolver().openInputStream(imageUri);
                    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                    bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bmp = BitmapFactory.decodeStream(imageStream, null, bmpOptions);
                    imageStream.close();
                    Log.d(LOG_TAG, "onActivityResult bmp = " + bmp);
                    // Same preview view that onCreate fills from the saved file when the stored
                    // style is custom.
                    ImageView backgroundStyleView = findViewById(R.id.widget_background_style_selected);
                    backgroundStyleView.setImageBitmap(bmp);
                    // Saved under the name that onCreate loads when the background style is
                    // "bkg_style_custom".
                    SettingsUtil.saveBitmapToFile(appContext, bmp, "widget_custom_background_image_" + widgetId);
                    Log.d(LOG_TAG, "onActivityResult DONE");
                    // Unlike the custom background style choice, which skips the refresh, the
                    // refresh happens here once the image exists.
                    UtilsWidgets.refreshWidget(appContext, widgetId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a content picker for any image type; the chosen image returns through onActivityResult
     * with request code 1223.
     */
    public void onChangeIconClicked(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Lets the picker hand back a URI this app can read through the content resolver.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent, 1223);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate config");

        // Screen width in pixels, used further down to size the dialog-style window.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Both the locals and the fields point at the same default preferences; the local names
        // shadow the fields, so the listeners created in onCreate capture these locals.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.defaultPrefsEditor = this.defaultPrefs.edit();
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Private per-widget settings file shared with the rest of the app through its name.
        widgetPrefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        widgetPrefsEditor = widgetPrefs.edit();

        appContext = getApplicationContext();
        isPortrait = getResources().getBoolean(R.bool.is_portrait);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The host passes the widget id under EXTRA_APPWIDGET_ID; without extras the id stays
            // invalid and the activity finishes below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() does not return from onCreate, so the setup below is skipped explicitly for
        // INVALID_APPWIDGET_ID.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Keeps the soft keyboard hidden on open even though the layout holds the API key text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int defaultIconSizeDp = SettingsUtil.getDefaultWidgetIconSize(appContext);
        configResultIntent = new Intent();
        configResultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Setting RESULT_CANCELED with the widget id first means that leaving by back or any path
        // that never sets OK reports the widget as not configured to the host.
        setResult(RESULT_CANCELED, configResultIntent);
        setContentView(R.layout.widget_voicewidget_config);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 7/8 of the screen width in portrait and 4/5 otherwise; multiplying
        // before dividing keeps the integer result exact, e.g. 1080 px gives 1080 * 7 / 8 = 945
        // px, and 1920 px in landscape gives 1536 px.
        params.width = isPortrait ? (width * 7 / 8) : (width * 4 / 5);
        getWindow().setAttributes(params);

        widgetPrefs.getString("widget_icon_saved_componentname_" + widgetId, "none");
        widgetPrefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        widgetPrefsEditor = widgetPrefs.edit();

        // The click action defaults to "#none"; it is written back so the key exists, and the
        // spinner below selects the matching entry.
        String appOnClick = widgetPrefs.getString("widget_app_on_click_" + widgetId, "#none");
        widgetPrefsEditor.putString("widget_app_on_click_" + (widgetId), appOnClick);

        // Each setting is the stored per-widget value or, when the key is absent, a default from
        // SettingsUtil, a color resource or a literal; the block that follows writes every value
        // back so all keys exist after the first open.
        backgroundColor = widgetPrefs.getInt("widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(appContext));
        primaryTextColor = widgetPrefs.getInt("widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(appContext));
        secondaryTextColor = widgetPrefs.getInt("widget_color_secondary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        iconColorFilter = widgetPrefs.getInt("widget_icon_color_filter_" + widgetId, SettingsUtil.getDefaultWidgetIconColor(appContext));
        applyIconColor = widgetPrefs.getBoolean("widget_apply_icon_color_" + widgetId, SettingsUtil.getDefaultApplyIconColor(appContext));
        int backgroundAlpha = widgetPrefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(appContext));
        // Landscape primary text size defaults to 20 dp when unset, as does the secondary size
        // below.
        int primaryTextSizeLand = widgetPrefs.getInt("widget_size_land_primary_text_dp_" + widgetId, 20);
        // This local shadows the secondaryTextColor field and uses a different default. The
        // write-back below and the swatch in setColorCircle(secondaryTextColorCircle, ...) use this local, not
        // the field.
        int secondaryTextColor = widgetPrefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        boolean showSecondaryText = widgetPrefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        secondaryTextSizeLand = widgetPrefs.getInt("widget_size_land_secondary_text_dp_" + widgetId, 20);
        // The icon size falls back to the app-wide default read from SettingsUtil at the top of
        // this method.
        iconSizeDp = widgetPrefs.getInt("widget_icon_size_dp_" + widgetId, defaultIconSizeDp);
        int iconIndex = widgetPrefs.getInt("widget_icon_" + widgetId, 72);
        int iconToTextMarginDp = widgetPrefs.getInt("widget_icon_to_text_margin_dp_" + widgetId, SettingsUtil.getDefaultIconToTextMargin(appContext));
        int iconToSideMarginDp = widgetPrefs.getInt("widget_icon_to_side_margin_dp_" + widgetId, SettingsUtil.getDefaultIconToSideMargin(appContext));
        boolean isCustomIcon = widgetPrefs.getBoolean("widget_is_custom_icon_" + widgetId, false);

        // None of the puts below reach the file until the single apply call after them, which also
        // commits the click action queued above.
        widgetPrefsEditor.putBoolean("widget_is_custom_icon_" + widgetId, isCustomIcon);
        widgetPrefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextSizeLand);
        // The style index is read and written back unchanged; range checking against
        // Icons.styleIcons happens further down.
        int widgetStyle = widgetPrefs.getInt("widget_style_" + widgetId, 0);
        widgetPrefsEditor.putInt("widget_style_" + widgetId, widgetStyle);
        widgetPrefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        widgetPrefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        widgetPrefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        widgetPrefsEditor.putInt("widget_color_alpha_" + widgetId, backgroundAlpha);
        widgetPrefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        widgetPrefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextSizeLand);
        widgetPrefsEditor.putInt("widget_icon_size_dp_" + widgetId, iconSizeDp);
        widgetPrefsEditor.putInt("widget_icon_to_text_margin_dp_" + widgetId, iconToTextMarginDp);
        widgetPrefsEditor.putInt("widget_icon_to_side_margin_dp_" + widgetId, iconToSideMarginDp);
        widgetPrefsEditor.putInt("widget_icon_" + widgetId, iconIndex);
        widgetPrefsEditor.putInt("widget_icon_color_filter_" + widgetId, iconColorFilter);
        widgetPrefsEditor.putBoolean("widget_apply_icon_color_" + widgetId, applyIconColor);
        // apply commits all queued edits in one batch and writes to disk in the background.
        widgetPrefsEditor.apply();

        ImageView backgroundStyleView = findViewById(R.id.widget_background_style_selected);
        // The style is stored as a name string, "none" when unset; Icons.getBackgroundStyleResId
        // maps every name except the custom one to a drawable resource.
        String iconBackgroundStyle = widgetPrefs.getString("widget_background_style_" + widgetId, "none");
        if (iconBackgroundStyle.equalsIgnoreCase("bkg_style_custom")) {
            if (backgroundStyleView != null) {
                // The custom style has no resource, so the preview shows the image saved by
                // onActivityResult for request code 1224.
                Bitmap bmp = SettingsUtil.loadBitmapFromFile(appContext, "widget_custom_background_image_" + widgetId);
                backgroundStyleView.setImageBitmap(bmp);
            }
        } else {
            if (backgroundStyleView != null) {
                backgroundStyleView.setImageResource(Icons.getBackgroundStyleResId(iconBackgroundStyle));
            }
        }

        // preview that shows a picked custom icon
        iconImageView = findViewById(R.id.icon_selected);

        // -1 skips the built-in icon preview. Any other stored value indexes Icons.mainDrawableIds
        // directly, so it must stay within that array.
        if (iconIndex != -1) {
            ImageView selectedIcon = findViewById(R.id.icon_selected);
            selectedIcon.setImageResource(Icons.mainDrawableIds[iconIndex]);
            UtilsWidgets.refreshWidget(appContext, widgetId);
        }

        // The temperature unit is an app-wide setting in the default preferences, not a per-widget
        // key.
        boolean tempInFahrenheit =  defaultPrefs.getBoolean("temp_in_fahrenheit",false);
        CheckBox fahr_checkBox = findViewById(R.id.fahr_checkbox);
        fahr_checkBox.setChecked(tempInFahrenheit);
        fahr_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches zero weather_last_update_time together with the unit, so any age
                // check against that timestamp sees the stored weather as old.
                if (fahr_checkBox.isChecked()) {
                    defaultPrefsEditor.putBoolean("temp_in_fahrenheit", true);
                    defaultPrefsEditor.putLong("weather_last_update_time", 0);
                    defaultPrefsEditor.apply();
                } else {
                    defaultPrefsEditor.putBoolean("temp_in_fahrenheit", false);
                    defaultPrefsEditor.putLong("weather_last_update_time", 0);
                    defaultPrefsEditor.apply();
                }

                // The weather is fetched again (FCC_Service.initWeather) and the widget text is redrawn.
                FCC_Service.initWeather(appContext);
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        // Preview of the chosen widget layout style.
        ImageView style_selectedImg = findViewById(R.id.style_selected);
        int stylePreviousStored = widgetPrefs.getInt("widget_style_" + widgetId, 0);
        // A stored style index at or beyond the styleIcons length falls back to style 0. The
        // fallback is also written back, so later reads agree with what is shown.
        if (stylePreviousStored < Icons.styleIcons.length) {
            style_selectedImg.setImageResource(Icons.styleIcons[widgetPrefs.getInt("widget_style_" + widgetId, 0)]);
        } else {
            style_selectedImg.setImageResource(Icons.styleIcons[0]);
            widgetPrefsEditor.putInt("widget_style_" + widgetId, 0);
            widgetPrefsEditor.apply();
        }

        // This key has no widget id suffix, so every widget's configuration screen shows and
        // overwrites the same API key.
        String personalApiKeyName = widgetPrefs.getString("weather_custom_api_key", "");
        personalApiNameInput = findViewById(R.id.personal_api_nameInput);
        if (personalApiKeyName != null) {
            try {
                personalApiNameInput.setText(personalApiKeyName);
            } catch (Exception e) {
            }
        }

        // The names array fills the spinner and the values array holds what is stored; position i
        // in one matches position i in the other, so both resources must keep the same order and
        // length.
        final Spinner prefSelector_Spinner = findViewById(R.id.navi_selector);
        final String[] intents_data = getResources().getStringArray(R.array.voice_assistant_value);
        final String[] names_data = getResources().getStringArray(R.array.voice_assistant_name);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names_data);
        prefSelector_Spinner.setAdapter(adapter);
        // indexOf returns -1 when the stored click action is not among the values.
        prefSelector_Spinner.setSelection(Arrays.asList(intents_data).indexOf(appOnClick));
        prefSelector_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Every selection is stored at once, including the first callback Android delivers
                // after layout, which re-stores the current value.
                widgetPrefsEditor.putString("widget_app_on_click_" + (widgetId), intents_data[selectedItemPosition]);
                widgetPrefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The spinner shows the stored values themselves, e.g. "60"; the chosen string is saved as
        // weather_update_period in widget_pref, not in the default preferences.
        final Spinner updateWeather_Spinner = findViewById(R.id.weather_update_time_spinner);
        final String[] weather_update_int = getResources().getStringArray(R.array.weather_update_list_item);
        getResources().getStringArray(R.array.weather_update_list_name);
        ArrayAdapter<String> weather_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, weather_update_int);
        updateWeather_Spinner.setAdapter(weather_adapter);
        // The spinner opens on the stored weather_update_period. Android delivers an initial
        // onItemSelected after layout, so that first callback runs the logic below for that
        // value.
        updateWeather_Spinner.setSelection(Arrays.asList(weather_update_int).indexOf(widgetPrefs.getString("weather_update_period", "60")));
        updateWeather_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                if (weather_update_int[selectedItemPosition] != null) {
                    // With the custom API flag set in default preferences, any period is accepted.
                    boolean iscustom = defaultPrefs.getBoolean("weather_is_custom_api", false);
                    if (iscustom) {
                        widgetPrefsEditor.putString("weather_update_period", weather_update_int[selectedItemPosition]).apply();
                    } else {
                        // Without it, an entry passes only if its text contains "60" as a
                        // substring; e.g. "60" is stored, while another entry shows the
                        // need_weather_api message and the spinner snaps back to "60".
                        if (weather_update_int[selectedItemPosition].contains("60")) {
                            widgetPrefsEditor.putString("weather_update_period", weather_update_int[selectedItemPosition]).apply();
                        } else {
                            SettingsUtil.showMessage(appContext, getString(R.string.need_weather_api));
                            // This programmatic selection fires onItemSelected again with "60",
                            // which passes the check and stores it.
                            updateWeather_Spinner.setSelection(Arrays.asList(weather_update_int).indexOf("60"));
                        }
                    }
                }
                // Runs after every selection, including rejected ones and the initial callback.
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Swatches reflect the values loaded above; the secondary one uses the local value from
        // widget_pref.
        View backgroundColorCircle = findViewById(R.id.widget_color_circle_bkgr);
        View primaryTextColorCircle = findViewById(R.id.widget_color_circle_primary_text);
        View secondaryTextColorCircle = findViewById(R.id.widget_color_circle_secondary_text);
        View iconColorCircle = findViewById(R.id.widget_icon_color);
        setColorCircle(backgroundColorCircle, backgroundColor);
        setColorCircle(primaryTextColorCircle, primaryTextColor);
        setColorCircle(secondaryTextColorCircle, secondaryTextColor);
        setColorCircle(iconColorCircle, iconColorFilter);

        // The up and down buttons change progress by one; SeekBar.setProgress clamps to its range,
        // so pressing down at 0 or up at the maximum leaves the value as it is.
        final SeekBar alphaSeekBar = findViewById(R.id.alphaSeekBar);
        final TextView alphaSeekBarValue = findViewById(R.id.alphaSeekBarValue);
        View alphaSeekBar_up = findViewById(R.id.alphaSeekBar_up);
        alphaSeekBar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() + 1);
            }
        });
        View alphaSeekBar_down = findViewById(R.id.alphaSeekBar_down);
        alphaSeekBar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() - 1);
            }
        });
        // Progress is set before the listener is attached, so loading the stored value does not
        // trigger a write or a refresh.
        alphaSeekBar.setProgress(backgroundAlpha);
        alphaSeekBarValue.setText(String.valueOf(backgroundAlpha));
        alphaSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Stored on every change, whether from dragging or the up and down
                        // buttons, so the buttons need no extra code.
                        widgetPrefsEditor.putInt("widget_color_alpha_" + widgetId, alphaSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        alphaSeekBarValue.setText(String.valueOf(progress));
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetPrefsEditor.putInt("widget_color_alpha_" + widgetId, alphaSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                        // Only the end of a drag also saves the alpha as the app default, so
                        // changes from the up and down buttons never update that default.
                        SettingsUtil.setDefaultWidgetAlpha(appContext, seekBar.getProgress());
                    }
                });

        final SeekBar primaryTextSizeSeekBar = findViewById(R.id.primary_text_scale_seekbar);
        final TextView primary_text_scale_seekbar_value = findViewById(R.id.primary_text_scale_seekbar_value);
        View primary_text_scale_seekbar_up = findViewById(R.id.primary_text_scale_seekbar_up);
        primary_text_scale_seekbar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                primaryTextSizeSeekBar.setProgress(primaryTextSizeSeekBar.getProgress() + 1);
            }
        });
        View primary_text_scale_seekbar_down = findViewById(R.id.primary_text_scale_seekbar_down);
        primary_text_scale_seekbar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                primaryTextSizeSeekBar.setProgress(primaryTextSizeSeekBar.getProgress() - 1);
            }
        });
        // Loaded before the listener is attached, so the initial value is not written back.
        primaryTextSizeSeekBar.setProgress(primaryTextSizeLand);
        primary_text_scale_seekbar_value.setText(String.valueOf(primaryTextSizeLand));
        primaryTextSizeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each step is saved and refreshed immediately; onStopTrackingTouch saves
                        // the final value once more.
                        widgetPrefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextSizeSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        primary_text_scale_seekbar_value.setText(String.valueOf(progress));
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetPrefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextSizeSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }
                });

        final SeekBar secondaryTextSizeSeekBar = findViewById(R.id.secondary_text_scale_seekbar);
        final TextView secondary_text_scale_seekbar_value = findViewById(R.id.secondary_text_scale_seekbar_value);
        View secondary_text_scale_seekbar_up = findViewById(R.id.secondary_text_scale_seekbar_up);
        secondary_text_scale_seekbar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondaryTextSizeSeekBar.setProgress(secondaryTextSizeSeekBar.getProgress() + 1);
            }
        });
        View secondary_text_scale_seekbar_down = findViewById(R.id.secondary_text_scale_seekbar_down);
        secondary_text_scale_seekbar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondaryTextSizeSeekBar.setProgress(secondaryTextSizeSeekBar.getProgress() - 1);
            }
        });
        // Same pattern as the primary size bar: load first, then listen, saving on every change.
        secondaryTextSizeSeekBar.setProgress(secondaryTextSizeLand);
        secondary_text_scale_seekbar_value.setText(String.valueOf(secondaryTextSizeLand));
        secondaryTextSizeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        widgetPrefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextSizeSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        secondary_text_scale_seekbar_value.setText(String.valueOf(progress));
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetPrefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextSizeSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }
                });

        // Starts from the value loaded in onCreate, which may be the SettingsUtil default when
        // unset.
        CheckBox change_icon_color_checkbox = findViewById(R.id.change_icon_color_checkbox);
        change_icon_color_checkbox.setChecked(applyIconColor);
        // The stored flag and the applyIconColor field read by tintIconIfEnabled change together.
        change_icon_color_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored flag changes here; an already saved tinted icon file is rebuilt
                // only on a new image pick or an icon color choice.
                applyIconColor = change_icon_color_checkbox.isChecked();
                if (change_icon_color_checkbox.isChecked()) {
                    widgetPrefsEditor.putBoolean("widget_apply_icon_color_" + widgetId, true);
                    widgetPrefsEditor.apply();
                } else {
                    widgetPrefsEditor.putBoolean("widget_apply_icon_color_" + widgetId, false);
                    widgetPrefsEditor.apply();
                }

                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        final SeekBar iconSizeSeekBar = findViewById(R.id.iconsize_scale_seekbar);
        final TextView iconsize_scale_seekbar_value = findViewById(R.id.iconsize_scale_seekbar_value);
        View iconsize_scale_seekbar_up = findViewById(R.id.iconsize_scale_seekbar_up);
        // The size is stored directly from the clamped progress instead of waiting for
        // onProgressChanged, because that callback does not persist the icon size.
        iconsize_scale_seekbar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reading progress back after setProgress stores the clamped value; e.g. at 0,
                // down gives setProgress(-1), which clamps to 0, and 0 is stored.
                int newIconSize =  iconSizeSeekBar.getProgress() + 1;
                iconSizeSeekBar.setProgress(newIconSize);
                widgetPrefsEditor.putInt("widget_icon_size_dp_" + widgetId, iconSizeSeekBar.getProgress());
                widgetPrefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });
        View iconsize_scale_seekbar_down = findViewById(R.id.iconsize_scale_seekbar_down);
        iconsize_scale_seekbar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int newIconSize =  iconSizeSeekBar.getProgress() - 1;
                iconSizeSeekBar.setProgress(newIconSize);
                widgetPrefsEditor.putInt("widget_icon_size_dp_" + widgetId, iconSizeSeekBar.getProgress());
                widgetPrefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        // Set before the listener exists, so opening the screen does not rewrite the size.
        iconSizeSeekBar.setProgress(iconSizeDp);
        iconsize_scale_seekbar_value.setText(String.valueOf(iconSizeDp));
        // Unlike the other bars, dragging only updates the label and redraws. The size is
        // persisted when the drag stops, and the up and down buttons write the size themselves.
        iconSizeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        iconsize_scale_seekbar_value.setText(String.valueOf(progress));
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Size changes here do not rebuild the saved custom icon bitmap; that
                        // happens only when an image is picked or an icon color is chosen.
                        widgetPrefsEditor.putInt("widget_icon_size_dp_" + widgetId, seekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }
                });

        final SeekBar iconToTextMarginSeekBar = findViewById(R.id.icon_to_text_margin_seekbar);
        final TextView icon_to_text_margin_seekbar_value = findViewById(R.id.icon_to_text_margin_seekbar_value);
        View icon_to_text_margin_seekbar_up = findViewById(R.id.icon_to_text_margin_seekbar_up);
        icon_to_text_margin_seekbar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                iconToTextMarginSeekBar.setProgress(iconToTextMarginSeekBar.getProgress() + 1);
            }
        });
        View icon_to_text_margin_seekbar_down = findViewById(R.id.icon_to_text_margin_seekbar_down);
        icon_to_text_margin_seekbar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                iconToTextMarginSeekBar.setProgress(iconToTextMarginSeekBar.getProgress() - 1);
            }
        });
        // Loaded before the listener is attached, like the other bars.
        iconToTextMarginSeekBar.setProgress(iconToTextMarginDp);
        icon_to_text_margin_seekbar_value.setText(String.valueOf(iconToTextMarginDp));
        iconToTextMarginSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Stored, refreshed, then the label is updated; the stop-touch handler
                        // repeats the save with the final value.
                        widgetPrefsEditor.putInt("widget_icon_to_text_margin_dp_" + widgetId, iconToTextMarginSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                        icon_to_text_margin_seekbar_value.setText(String.valueOf(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetPrefsEditor.putInt("widget_icon_to_text_margin_dp_" + widgetId, iconToTextMarginSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }
                });

        final SeekBar iconToSideMarginSeekBar = findViewById(R.id.icon_to_side_margin_seekbar);
        final TextView icon_to_side_margin_seekbar_value = findViewById(R.id.icon_to_side_margin_seekbar_value);
        View icon_to_side_margin_seekbar_up = findViewById(R.id.icon_to_side_margin_seekbar_up);
        icon_to_side_margin_seekbar_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                iconToSideMarginSeekBar.setProgress(iconToSideMarginSeekBar.getProgress() + 1);
            }
        });
        View icon_to_side_margin_seekbar_down = findViewById(R.id.icon_to_side_margin_seekbar_down);
        icon_to_side_margin_seekbar_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                iconToSideMarginSeekBar.setProgress(iconToSideMarginSeekBar.getProgress() - 1);
            }
        });
        // Loaded before the listener is attached, so the initial value triggers no write.
        iconToSideMarginSeekBar.setProgress(iconToSideMarginDp);
        icon_to_side_margin_seekbar_value.setText(String.valueOf(iconToSideMarginDp));
        iconToSideMarginSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Same save-on-every-change behavior as the text size bars; only the label
                        // update comes first here.
                        icon_to_side_margin_seekbar_value.setText(String.valueOf(progress));
                        widgetPrefsEditor.putInt("widget_icon_to_side_margin_dp_" + widgetId, iconToSideMarginSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetPrefsEditor.putInt("widget_icon_to_side_margin_dp_" + widgetId, iconToSideMarginSeekBar.getProgress());
                        widgetPrefsEditor.apply();
                        UtilsWidgets.refreshWidget(appContext, widgetId);
                    }
                });

        // In the recovery and setup app states the activity reports success and closes right after
        // building the screen, so the widget is accepted with the settings written back above
        // without user input.
        if (FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY
                || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {
            Log.d(LOG_TAG, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, configResultIntent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the icon grid in a dialog; the GridView itself is the dialog content, inflated with no
     * parent.
     */
    public void onDrawablePickerClicked(View v) {
        GridView grid = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(grid)
                .create();

        // Tapping outside dismisses the dialog without changing the stored icon.
        dialog.setCanceledOnTouchOutside(true);
        grid.setAdapter(new DrawablePickerAdapter(this));
        grid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedItemIndex, long id) {
                ImageView selectedIcon = findViewById(R.id.icon_selected);
                // The grid position is used directly as the icon index, so the adapter order must
                // match Icons.mainDrawableIds. Position 0 also turns widget_show_icon off; every
                // other position turns it on.
                selectedIcon.setImageResource(Icons.mainDrawableIds[selectedItemIndex]);

                // The index is stored as widget_icon_, the key onCreate uses to show the built-in
                // icon preview.
                widgetPrefsEditor.putInt("widget_icon_" + widgetId, selectedItemIndex);
                widgetPrefsEditor.putBoolean("widget_show_icon_" + widgetId, selectedItemIndex == 0 ? false : true);
                widgetPrefsEditor.apply();
                // The dialog closes before the refresh, so the new icon shows in the widget once
                // it is gone.
                dialog.cancel();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        dialog.show();
    }

    /**
     * Marks configuration as successful, saves the trimmed API key (an empty string included) and
     * closes the screen.
     */
    public void onOkClicked(View view) {
        setResult(RESULT_OK, configResultIntent);
        // the weather fetch (FCC_Service.initWeather) reads the key from widget_pref
        String personalApiKey = personalApiNameInput.getText().toString().trim();
        widgetPrefsEditor.putString("weather_custom_api_key", personalApiKey).apply();
        // An empty key clears FCC_Service.customWeatherKeyApplied; a non-empty key leaves that
        // flag as it was.
        if (personalApiKey.isEmpty()) FCC_Service.customWeatherKeyApplied = false;
        UtilsWidgets.refreshWidget(appContext, widgetId);
        Log.d(LOG_TAG, "finish config " + widgetId);
        finish();
    }

    /**
     * Refreshing on pause and on resume keeps the widget current when the user leaves for a picker
     * and comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "config onPause");
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "config onResume");
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /**
     * Each color button re-reads the stored color to preselect it in the dialog; onCreate has
     * already written the key, so this fallback applies only if the key is missing. The dialog id,
     * here 0, selects the branch in onColorSelected.
     */
    public void onSelectBackgroundColorNew(View v) {
        backgroundColor = widgetPrefs.getInt("widget_color_background_" + widgetId, ContextCompat.getColor(this, R.color.graphite));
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

    /**
     * Dialog id 15 routes the result to the icon color branch of onColorSelected, which also
     * rebuilds the custom icon bitmap.
     */
    public void onSelectIconColorNew(View v) {
        iconColorFilter = widgetPrefs.getInt("widget_icon_color_filter_" + widgetId, SettingsUtil.getDefaultWidgetIconColor(appContext));
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(15)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(iconColorFilter)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Dialog id 1 routes the result to the primary text color branch of onColorSelected.
     */
    public void onSelectPrimaryTextColorNew(View v) {
        primaryTextColor = widgetPrefs.getInt("widget_color_primary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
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

    /**
     * Dialog id 2 routes the result to the secondary text color branch, which also updates the
     * field that onCreate's local shadowed.
     */
    public void onSelectSecondaryTextColorNew(View v) {
        secondaryTextColor = widgetPrefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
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

    /**
     * Shows the layout style grid; the choice is stored as an index into Icons.styleIcons.
     */
    public void onSelectWidgetStyleClicked(View v) {
        GridView grid = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(grid)
                .create();

        dialog.setCanceledOnTouchOutside(true);
        grid.setAdapter(new StylePickerAdapter(this));
        grid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedItemIndex, long id) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                SharedPreferences.Editor editor = prefs.edit();

                ImageView selectedIcon = findViewById(R.id.style_selected);
                // The grid position is stored as widget_style_ and indexes Icons.styleIcons,
                // so the adapter order must match that array.
                selectedIcon.setImageResource(Icons.styleIcons[selectedItemIndex]);

                // Storing an index beyond the styleIcons array would be reset to 0 the next time
                // onCreate runs.
                widgetPrefsEditor.putInt("widget_style_" + widgetId, selectedItemIndex);
                widgetPrefsEditor.apply();
                Log.d(LOG_TAG, "Apply style setPlayerWidgetLayout. position = " + selectedItemIndex + ", widgetID = " + widgetId);
                dialog.cancel();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        dialog.show();
    }

    /**
     * Shows the background style grid; unlike the layout style, the choice is stored as a name
     * from Icons.backgroundStyleNames, looked up by grid position, so the adapter order must match
     * that array.
     */
    public void onWidgetBackgroundStyleClicked(View v) {
        GridView grid = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(grid)
                .create();

        dialog.setCanceledOnTouchOutside(true);
        grid.setAdapter(new StylePickerAdapter2(this));
        grid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedItemIndex, long id) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                ImageView selectedIcon = findViewById(R.id.widget_background_style_selected);
                selectedIcon.setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[selectedItemIndex]));

                String background_style = Icons.backgroundStyleNames[selectedItemIndex];
                widgetPrefsEditor.putString("widget_background_style_" + widgetId, background_style);
                widgetPrefsEditor.apply();
                // The custom style opens an image picker (request code 1224) and leaves the
                // refresh to onActivityResult, after the image is saved; any other style refreshes
                // here.
                if (background_style.equalsIgnoreCase("bkg_style_custom")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1224);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=gallery&c=apps")));
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    Log.d(LOG_TAG, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + selectedItemIndex + ", widgetID = " + widgetId);
                    dialog.cancel();
                    UtilsWidgets.refreshWidget(appContext, widgetId);
                }
            }
        });

        dialog.show();
    }

    /**
     * The OK result is set before the confirmation dialog appears, so the host receives RESULT_OK
     * even if the user cancels the deletion and then leaves.
     */
    public void onWidgetDeleteClicked(View v) {
        setResult(RESULT_OK, configResultIntent);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));

        // The bound method reference keeps access to widgetId; the static cancel handler needs no
        // instance.
        builder.setPositiveButton(getString(R.string.delete), this::onDeleteConfirmed);
        builder.setNegativeButton(getString(R.string.cancel), VoiceWidget_Config::onDeleteCancelled);

        builder.create().show();
        Log.d(LOG_TAG, "delete widget => " + widgetId);
    }

    /**
     * Closing a color dialog without choosing changes nothing.
     */
    @Override
    public void onDialogDismissed(int dialogId) { }

    /**
     * Routes each picked color by the dialog id set in the onSelect...ColorNew methods: every
     * branch updates its field, stores the per-widget key and repaints its swatch. Only the
     * background (0) and icon (15) branches also save the color as the app-wide default.
     */
    @Override
     public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                widgetPrefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                widgetPrefsEditor.apply();
                setColorCircle(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(appContext, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                widgetPrefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                widgetPrefsEditor.apply();
                setColorCircle(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                widgetPrefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                widgetPrefsEditor.apply();
                setColorCircle(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                break;
            case 15:
                iconColorFilter = color;
                widgetPrefsEditor.putInt("widget_icon_color_filter_" + widgetId, iconColorFilter);
                widgetPrefsEditor.apply();
                setColorCircle(findViewById(R.id.widget_icon_color), iconColorFilter);
                SettingsUtil.setDefaultWidgetIconColor(appContext, iconColorFilter);

                // The icon is rebuilt from the saved original: loaded, scaled to the stored icon
                // size and tinted if coloring is on, then saved under the name used for the
                // displayed icon. This runs whether or not the widget uses a custom icon.
                Bitmap bmp = SettingsUtil.loadBitmapFromFile(appContext, "widget_icon_bitmap_original_filename_" + widgetId);
                bmp = SettingsUtil.scaleBitmap(bmp, widgetPrefs.getInt("widget_icon_size_dp_" + widgetId, iconSizeDp));
                bmp = tintIconIfEnabled(bmp);
                SettingsUtil.saveBitmapToFile(appContext, bmp, "widget_icon_bitmap_filename_" + widgetId);
                break;
            // Unknown dialog ids are ignored.
            default:
                break;
        }
    }
}
