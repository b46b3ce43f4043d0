/*
 * Configuration screen for one home-screen widget, chosen by the widget id in the launching
 * intent. onCreate loads that widget's settings from the "widget_pref" preferences, using keys
 * ending in the id, and writes the resolved values straight back. It then binds the checkbox, seek
 * bars, color previews and pickers. Each control writes its key through the shared editor and
 * calls UtilsWidgets.refreshWidget, so the widget follows every change while the screen is open.
 * The activity result stays RESULT_CANCELED until OK, delete or the setup/recovery auto-finish
 * sets RESULT_OK. The three color pickers share onColorSelected and are told apart by dialog ids
 * 0, 1 and 2.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.adapters.StylePickerAdapter2;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

@SuppressLint({"NewApi", "CommitPrefEdits"})
public class RamWidget_Config extends AppCompatActivity implements ColorPickerDialogListener {
    // Init start variables
    SharedPreferences prefs;
    // One editor shared by every listener. Each put is followed by apply, so no change waits for a
    // later commit.
    SharedPreferences.Editor prefsEditor;
    AppWidgetManager appWidgetManager;
    Context appContext;

    // Stays INVALID_APPWIDGET_ID unless the intent carries an id. onCreate finishes immediately in
    // that case.
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Intent resultIntent;

    // Cached colors. Each picker method reloads its color from prefs before opening, and
    // onColorSelected overwrites it with the choice.
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;

    final String logTag = "RamWidget";
    // Taken from the R.bool.is_portrait resource. It decides the dialog width in onCreate.
    Boolean isPortrait;

    // The context passes through the ViewPump font wrapper only when the application-wide custom font flag is set.
    // Otherwise it is used unchanged.
    protected void attachBaseContext(Context context) {
        Log.d(logTag, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied) {
            Log.d(logTag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
        } else {
            Log.d(logTag, "attachBaseContext without custom font");
            super.attachBaseContext(context);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode );
        // 1224: request code of the custom background image picker
        if(requestCode == 1224 && resultCode == RESULT_OK) {
            // A successful result with no data carries no image, so nothing is saved and the
            // preview is left as it is.
            if(data == null){
                return;
            }
            // try-with-resources closes the stream. A missing content raises
            // FileNotFoundException, which is an IOException and is caught below.
            try (InputStream inputStream = appContext.getContentResolver().openInputStream(data.getData())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps an alpha channel, so transparent parts of the chosen image
                // survive decoding.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
                Log.d(logTag, "onActivityResult bmp = " + bmp);
                ImageView iv;
                iv = findViewById(R.id.widget_background_style_selected);
                iv.setImageBitmap(bmp);

                // This key includes the widget id and matches the one onCreate loads when the
                // stored style is bkg_style_custom. The refresh therefore runs only after the file
                // is written.
                SettingsUtil.saveBitmap(appContext, bmp, "widget_custom_background_image_" + widgetId);
                Log.d(logTag, "onActivityResult DONE");

                UtilsWidgets.refreshWidget(appContext, widgetId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate config");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Keeps the keyboard hidden when the window opens, since no control here takes text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appContext = getApplicationContext();
        isPortrait = getResources().getBoolean(R.bool.is_portrait);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is nothing to configure. finish runs before any result is set,
        // so the launcher receives the default RESULT_CANCELED.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The result starts as canceled but carries the id. Leaving by back or any path other than
        // OK, delete or auto-finish therefore reports this widget as not confirmed.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_ramwidget_config);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is a fraction of the screen, using integer division. For example, 1080 px in
        // portrait gives 1080*7/8 = 945, and 2340 px in landscape gives 2340*4/5 = 1872.
        params.width = isPortrait? (screenWidth*7)/8 : (screenWidth*4)/5;
        getWindow().setAttributes(params);

        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Get saved or default parameters
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(appContext));
        // Each value falls back to a default when the widget has no key yet. Colors, alpha and
        // primary size come from SettingsUtil defaults, the secondary size falls back to 12,
        // secondary text to shown, and the icon index to 0.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(appContext));
        int alphaValue = prefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(appContext));
        int primaryTextScale = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(appContext));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        int secondaryTextScale = prefs.getInt("widget_size_land_secondary_text_dp_" + widgetId, 12);

        int speedometerIconId = prefs.getInt("widget_icon_" + widgetId, 0);

        primaryTextScale = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(appContext));

        // Save default parameters
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextScale);
        // Writing the resolved values back means every key for this widget id holds a value after
        // the first opening, even if the user changes nothing.
        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + widgetId, alphaValue);
        prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextScale);
        prefsEditor.putInt("widget_icon_" + widgetId, speedometerIconId);

        prefsEditor.apply();

        ImageView ivStyle = findViewById(R.id.widget_background_style_selected);
        // A style name is stored as a string, with "none" when unset. Only bkg_style_custom loads
        // a saved bitmap. Every other name is mapped to a drawable by
        // Icons.getBackgroundStyleResId.
        String bkgStyle = prefs.getString("widget_background_style_" + widgetId, "none");

        if(bkgStyle.equalsIgnoreCase("bkg_style_custom")){
            // The null checks let a layout without this view skip the preview instead of throwing.
            if (ivStyle != null) {
                ivStyle.setImageBitmap(SettingsUtil.loadBitmap(appContext, "widget_custom_background_image_" + widgetId));
            }
        } else {
            if (ivStyle != null) {
                ivStyle.setImageResource(Icons.getBackgroundStyleResId(bkgStyle));
            }
        }

        CheckBox showSecondaryTextCheckBox   = findViewById(R.id.show_secondary_text_checkbox);

        showSecondaryTextCheckBox.setChecked(showSecondaryText);
        // onClick fires after the checkbox toggles, so isChecked already shows the new state that
        // is stored.
        showSecondaryTextCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (showSecondaryTextCheckBox.isChecked()) {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, false);
                    prefsEditor.apply();
                }
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        // Update the color preview circles
        View circlePreviewBkgr = findViewById(R.id.widget_color_circle_bkgr);
        View circlePreviewPrimaryText = findViewById(R.id.widget_color_circle_primary_text);
        View circlePreviewSecondaryText = findViewById(R.id.widget_color_circle_secondary_text);
        // Shows the current colors as filled circles. Each call also refreshes the widget, so
        // onCreate refreshes it three times here.
        updateCircleColor(circlePreviewBkgr, backgroundColor);
        updateCircleColor(circlePreviewPrimaryText, primaryTextColor);
        updateCircleColor(circlePreviewSecondaryText, secondaryTextColor);

        SeekBar alphaSeekBar      = findViewById(R.id.alphaSeekBar);
        TextView alphaValueText   = findViewById(R.id.alphaSeekBarValue);
        // The up and down buttons step the progress by one. SeekBar clamps setProgress to its
        // range, so a step past either end leaves the value unchanged. Each step fires
        // onProgressChanged, which saves the value.
        findViewById(R.id.alphaSeekBar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() + 1);
            }
        });
        findViewById(R.id.alphaSeekBar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() - 1);
            }
        });
        // The initial progress is set before the listener is attached, so loading the stored value
        // does not write it again or refresh the widget.
        alphaSeekBar.setProgress(alphaValue);
        alphaValueText.setText(String.valueOf(alphaValue));

        // Alpha value seek bar listener
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for drags and for button steps alike, saving and refreshing on every unit of
            // change, not only on release.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                alphaValueText.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                // Only releasing a drag stores the alpha as the global default, which onCreate
                // uses for widgets with no saved alpha. Button steps change this widget only.
                SettingsUtil.setDefaultWidgetAlpha(appContext, seekBar.getProgress());
            }
        });

        // Primary text scale seek bar
        SeekBar primaryTextScaleSeekBar = findViewById(R.id.primary_text_scale_seekbar);
        TextView primaryTextScaleValue = findViewById(R.id.primary_text_scale_seekbar_value);
        findViewById(R.id.primary_text_scale_seekbar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryTextScaleSeekBar.setProgress(primaryTextScaleSeekBar.getProgress() + 1);
            }
        });
        findViewById(R.id.primary_text_scale_seekbar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryTextScaleSeekBar.setProgress(primaryTextScaleSeekBar.getProgress() - 1);
            }
        });
        primaryTextScaleSeekBar.setProgress(primaryTextScale);
        primaryTextScaleValue.setText(String.valueOf(primaryTextScale));

        // Primary text scale seek bar listener
        primaryTextScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the alpha bar, on the key that onCreate reads for the primary
                // text size.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                primaryTextScaleValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                // Like the alpha bar, a finished drag also sets the default primary text size for
                // widgets without their own value.
                SettingsUtil.setDefaultWidgetPrimaryTextSize(appContext, seekBar.getProgress());
            }
        });

        // Secondary text scale seek bar
        SeekBar secondaryTextScaleSeekBar = findViewById(R.id.secondary_text_scale_seekbar);
        TextView secondaryTextScaleValue = findViewById(R.id.secondary_text_scale_seekbar_value);
        findViewById(R.id.secondary_text_scale_seekbar_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryTextScaleSeekBar.setProgress(secondaryTextScaleSeekBar.getProgress() + 1);
            }
        });
        findViewById(R.id.secondary_text_scale_seekbar_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryTextScaleSeekBar.setProgress(secondaryTextScaleSeekBar.getProgress() - 1);
            }
        });
        secondaryTextScaleSeekBar.setProgress(secondaryTextScale);
        secondaryTextScaleValue.setText(String.valueOf(secondaryTextScale));

        // Secondary text scale seek bar listener
        secondaryTextScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Saves the secondary text size on each change. This bar sits inside a section that is
            // hidden below, yet its listener stays attached.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                secondaryTextScaleValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            // Unlike the other two bars, releasing this one does not change any global default.
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        //Apply icon if present
        if (speedometerIconId != -1) {
            ImageView settings_icon;
            settings_icon = findViewById(R.id.icon_selected);
            // The stored icon value is a position in Icons.mainDrawableIds, the same index the drawable
            // picker saves.
            settings_icon.setImageResource(Icons.mainDrawableIds[speedometerIconId]);
            UtilsWidgets.refreshWidget(appContext, widgetId);
        }

        // Hide some elements
        LinearLayout showChangeIconsSection    = findViewById(R.id.show_change_icon_section);
        LinearLayout secondaryTextShowSection  = findViewById(R.id.secondary_text_showhide_section);
        LinearLayout secondaryTextTitle        = findViewById(R.id.secondary_text_title_section);
        LinearLayout secondaryTextSeekBar      = findViewById(R.id.secondary_text_seekbar_section);
        LinearLayout secondaryTextColor        = findViewById(R.id.secondary_text_color_section);

        // The icon chooser stays visible and the secondary-text sections are hidden. The secondary
        // values loaded and saved above remain in prefs even so.
        showChangeIconsSection.setVisibility(View.VISIBLE);
        secondaryTextShowSection.setVisibility(View.GONE);
        secondaryTextTitle.setVisibility(View.GONE);
        secondaryTextSeekBar.setVisibility(View.GONE);
        secondaryTextColor.setVisibility(View.GONE);

        // In these two app states the screen confirms at once, after the defaults above were
        // written. The widget is added with its stored or default settings and no user
        // interaction.
        if(FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {
            Log.d(logTag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        // Removes the widget through SettingsUtil and closes the screen. RESULT_OK was already set
        // when the delete dialog opened.
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();
    }

    // Cancel only closes the dialog. The configuration screen stays open and its result is already
    // RESULT_OK.
    private static void onDeleteCancelled(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @SuppressLint("NewApi")
    private void updateCircleColor(View circleView, int color) {
        // From Lollipop the preview is an oval ShapeDrawable tinted through its paint. Older
        // versions use ColorCircleDrawable, set with setBackgroundDrawable before Jelly Bean,
        // where setBackground is not available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeDrawable circleShape = new ShapeDrawable(new OvalShape());
            circleView.setBackground(circleShape);
            ((ShapeDrawable) circleView.getBackground()).getPaint().setColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            circleView.setBackground(new ColorCircleDrawable(color));
        } else {
            circleView.setBackgroundDrawable(new ColorCircleDrawable(color));
        }

        circleView.invalidate();

        // Every preview update also refreshes the widget, so each color choice reaches it without
        // a separate call.
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /** ON CLICK METHODS START */
    /** Finish widget customization and apply changes. */
    public void onOkClicked(View widgetAdding) {
        // Confirms the configuration to the launcher, refreshes the widget one last time, shows a
        // toast and closes.
        setResult(RESULT_OK, resultIntent);
        UtilsWidgets.refreshWidget(appContext, widgetId);
        Log.d(logTag, "finish config " + widgetId);
        SettingsUtil.showToast(appContext, R.string.ram_toast);

        finish();
    }

    /**
     * Show dialog to pick the background for the widget icon.
     *
     * @param changeBkgrBtn
     *            Reference to the button view that was clicked.
     */
    public void onWidgetBackgroundStyleClicked(View changeBkgrBtn) {
        final LayoutInflater factory = LayoutInflater.from(this);
        final GridView bkgrGrid = (GridView) factory.inflate(R.layout.style_picker, null);
        final AlertDialog stylePickerDialog = new AlertDialog.Builder(this).setView(bkgrGrid).create();
        stylePickerDialog.setCanceledOnTouchOutside(true);

        // The grid positions match Icons.backgroundStyleNames, which the click handler indexes
        // with the same position.
        bkgrGrid.setAdapter(new StylePickerAdapter2(this));

        bkgrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                ImageView ivStyle = findViewById(R.id.widget_background_style_selected);
                // position indexes Icons.backgroundStyleNames. The chosen name is stored and later
                // mapped back to a drawable.
                ivStyle.setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));
                String styleName = Icons.backgroundStyleNames[position];

                // The style name is saved before the gallery opens. Choosing custom and then
                // backing out of the gallery leaves the custom style stored with whatever image
                // was saved earlier.
                prefsEditor.putString("widget_background_style_" + widgetId, styleName);
                prefsEditor.apply();

                if(styleName.equalsIgnoreCase("bkg_style_custom")){
                    try {
                        //Create the intent to open the Gallery
                        Intent GalIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        // Grants read access to the returned content URI, which onActivityResult
                        // opens through the content resolver.
                        GalIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //Set the intent to only images
                        GalIntent.setType("image/*");
                        // The result returns to onActivityResult under request code 1224, where
                        // the image is saved and the widget refreshed.
                        startActivityForResult(GalIntent, 1224);
                    }catch (Exception e){
                        // Reached when the system cannot start the content picker. A toast
                        // explains this, then a store search for gallery apps is tried, and its
                        // own failure is only logged.
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
                        try {
                            //Open the play store install the Gallery
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    // No refresh here for the custom style. It happens in onActivityResult once
                    // the image is saved.
                    stylePickerDialog.cancel();
                } else {
                    Log.d(logTag, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);
                    stylePickerDialog.cancel();
                    UtilsWidgets.refreshWidget(appContext, widgetId);
                }
            }
        });
        stylePickerDialog.show();
    }

    /**
     * Show dialog to pick an icon for the widget.
     *
     * @param btnChangeIcon
     *            Reference to the button view that was clicked.
     */
    public void onDrawablePickerClicked(View btnChangeIcon) {

        final LayoutInflater factory = LayoutInflater.from(this);

        final GridView drawablesGrid = (GridView) factory.inflate(R.layout.dialog_drawable_picker, null);

        final AlertDialog drawablePickerDialog = new AlertDialog.Builder(this).setView(drawablesGrid).create();
        drawablePickerDialog.setCanceledOnTouchOutside(true);

        drawablesGrid.setAdapter(new DrawablePickerAdapter(this));

        drawablesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageView settings_icon;
                settings_icon = findViewById(R.id.icon_selected);
                // The grid position is stored as the icon index that onCreate uses with
                // Icons.mainDrawableIds. The show-icon flag is true for any position except 0, so
                // index 0 means no icon.
                settings_icon.setImageResource(Icons.mainDrawableIds[position]);
                prefsEditor.putInt("widget_icon_" + widgetId, position);
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, Boolean.parseBoolean(String.valueOf(position != 0)));
                prefsEditor.apply();
                drawablePickerDialog.cancel();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        drawablePickerDialog.show();
    }

    /** Delete widget. */
    public void onWidgetDeleteClicked(View deleteBtnMediaPlayer) {
        // RESULT_OK is set before the user answers, so the launcher gets OK even when the delete
        // is cancelled and the screen is left another way.
        setResult(RESULT_OK, resultIntent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        builder.setPositiveButton(getString(R.string.delete), (dialog, id) -> onDeleteConfirmed(dialog, id));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> onDeleteCancelled(dialog, id));

        AlertDialog dialog = builder.create();
        dialog.show();

        Log.d(logTag, "delete widget => " + widgetId);
    }

    @SuppressLint("CommitPrefEdits")
    public void onSelectBackgroundColorNew(View observer) {
        // Reloads the stored background color, with graphite as a fallback, so the picker opens on
        // the widget's current value.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, ContextCompat.getColor(this, R.color.graphite));
        // Dialog id 0 sends the choice to the background branch of onColorSelected.
        final int PICKER_ID = 0;

        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(PICKER_ID)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(backgroundColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    @SuppressLint("CommitPrefEdits")
    public void onSelectPrimaryTextColorNew(View observer) {
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        // Dialog id 1 sends the choice to the primary text branch of onColorSelected.
        final int PICKER_ID = 1;

        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(PICKER_ID)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(primaryTextColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    @SuppressLint("CommitPrefEdits")
    public void onSelectSecondaryTextColorNew(View observer) {
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        // Dialog id 2 sends the choice to the secondary text branch. The picker is still reachable
        // only through a view in a section hidden in onCreate.
        final int PICKER_ID = 2;

        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE)
                .setDialogId(PICKER_ID)
                .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(secondaryTextColor)
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }
    /** ON CLICK METHODS FINISH */

    /** Color picker callbacks. */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // Each branch caches the color, saves it for this widget, and repaints its preview circle,
        // which also refreshes the widget. It then stores the color as the global default that
        // onCreate uses for widgets without their own value.
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                updateCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(appContext, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                updateCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                SettingsUtil.setDefaultWidgetPrimaryTextColor(appContext, primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                updateCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                SettingsUtil.setDefaultWidgetSecondaryTextColor(appContext, secondaryTextColor);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "config onPause");

        // Refreshes whenever the screen is left, for example when the gallery opens over it.
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "config onResume");

        // Refreshes again on return, so changes saved while another activity was on top, such as a
        // newly picked background, are shown.
        UtilsWidgets.refreshWidget(appContext, widgetId);

    }

}
