/*
 * Lets the user configure one home-screen widget instance, identified by the widget ID in the
 * launching intent, and keeps every choice in the "widget_pref" store under keys suffixed with
 * that ID. onCreate resolves stored or default values, writes them back, then binds the layout's
 * seekbars, checkbox, color circles and previews to them. Each listener writes its own key through
 * the shared editor and then calls UtilsWidgets.refreshWidget, so the widget redraws while this
 * dialog-styled activity is open. Color, icon and background-style choices go through dialogs that
 * report back into onColorSelected, an item listener, or onActivityResult. The activity result
 * starts as RESULT_CANCELED and becomes RESULT_OK on OK, on delete, or on automatic completion in
 * two app states.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public class AccVoltage_Config extends AppCompatActivity implements com.jaredrummler.android.colorpicker.ColorPickerDialogListener {

    /**
     * Carries the widget ID back to the host; the same instance is passed to every setResult call.
     */
    Intent resultIntent;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no ID, in which case onCreate
     * finishes at once.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * The three color fields hold the last value read from or written to prefs; each picker
     * re-reads its field before opening and onColorSelected overwrites it.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;

    SharedPreferences prefs;
    /**
     * One editor is shared by all listeners; each change is applied with apply(), which updates
     * the in-memory prefs at once and writes to disk asynchronously.
     */
    SharedPreferences.Editor prefsEditor;

    AppWidgetManager appWidgetManager;
    /**
     * Application context, assigned in onCreate and used for refreshes, bitmap I/O and
     * SettingsUtil calls; it is null until onCreate runs.
     */
    Context context;
    Boolean isPortrait;

    final String LOG_TAG = "AccVoltage";

    /**
     * The base context must be wrapped here, before onCreate inflates any view, so that ViewPump
     * can intercept inflation when the custom-font flag is set; otherwise the context is passed
     * through unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        Log.d(LOG_TAG, "attachBaseContext");

        if (FlyNormalApplication.customFontApplied){
            Log.d(LOG_TAG, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }else {
            Log.d(LOG_TAG, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }


    /**
     * Handles only the image picked after choosing the custom background style; 1224 must match
     * the request code passed to startActivityForResult in the style picker. Other results,
     * cancelled picks and null data leave everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(LOG_TAG, "onActivityResult data = " + data + ", resultCode = " + resultCode);

        if ((requestCode == 1224) && (resultCode == RESULT_OK)) {

            if (data == null) {
                return;
            }
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps a full 8-bit alpha channel, so transparent areas of the picked
                // image survive decoding.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
                // The stream is closed right after decoding; a failure on close is only logged
                // because the bitmap is already in memory.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(LOG_TAG, "onActivityResult bmp = " + bmp);

                ImageView showColorBackgroundStyle  = (ImageView) findViewById(R.id.widget_background_style_selected);
                showColorBackgroundStyle.setImageBitmap(bmp);
                String customImageNamePrefix = "widget_custom_background_image_";
                // The name matches the one onCreate loads when the stored style is
                // "bkg_style_custom"; for example widget 42 saves and later reads
                // "widget_custom_background_image_42".
                SettingsUtil.saveBitmap(context, bmp,  customImageNamePrefix + widgetId);

                Log.d(LOG_TAG, "onActivityResult DONE");

                UtilsWidgets.refreshWidget(context, widgetId);

            } catch (FileNotFoundException e) {
                // If the URI cannot be opened, nothing is saved, the preview keeps its previous
                // image and the widget is not refreshed.
                e.printStackTrace();
            }
        }
    }


    /**
     * Order matters here: the widget ID must be read and validated before any per-widget key is
     * built, and the CANCELED result must be in place before any path can finish the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate config");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        context = getApplicationContext();
        // Read from a boolean resource and used only to pick the window width below.
        isPortrait = getResources().getBoolean(R.bool.is_portrait);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Извлекаем ID конфигурируемого виджета
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // AppWidgetManager.INVALID_APPWIDGET_ID is 0, so this catches both missing extras and a
        // missing ID.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            finish();
            return;
        }

        //Intent result
        resultIntent = new Intent();
        // The host reads the widget ID from the result intent for both the cancelled and the
        // confirmed result.
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        //Пока ждем и устанавливаем возвращаемый результат в RESULT_CANCELED
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_accvoltage_config);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer math multiplies before dividing, so a 1080-pixel-wide screen gives 1080*7/8 =
        // 945 in portrait and a 1920-pixel screen gives 1920*4/5 = 1536 in landscape.
        lp.width = isPortrait ? screenWidth*7/8 : screenWidth*4/5;
        getWindow().setAttributes(lp);

        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Each value comes from this widget's key when present and from a default otherwise; the
        // secondary text size falls back to a fixed 12 and showing secondary text falls back to
        // true.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(context));
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(context));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        int alpha = prefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(context));
        int primaryTextSize = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context));
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        int secondaryTextSize = prefs.getInt("widget_size_land_secondary_text_dp_" + widgetId, 12);
        // Index into Icons.mainDrawableIds, defaulting to 72. -1 means no icon is set; see the check
        // further down.
        int icon = prefs.getInt("widget_icon_" + widgetId, 72);
        primaryTextSize = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context));

        // Writing the resolved values back means each of these keys holds a value from the first
        // time the dialog opens, including when the activity finishes straight away in the
        // app-state check at the end of onCreate.
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextSize);
        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + widgetId, alpha);

        prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextSize);
        prefsEditor.putInt("widget_icon_" + widgetId, icon);

        prefsEditor.apply();

        ImageView backgroundStylePreview = (ImageView) findViewById(R.id.widget_background_style_selected);

        // A stored "bkg_style_custom" shows the saved bitmap; any other name, including the "none"
        // default, is mapped to a resource by Icons.getBackgroundStyleResId.
        String bkgStyle = prefs.getString("widget_background_style_" + widgetId, "none");
        if (bkgStyle.equalsIgnoreCase("bkg_style_custom")) {
            if (backgroundStylePreview != null) {
                backgroundStylePreview.setImageBitmap(SettingsUtil.loadBitmap(context, "widget_custom_background_image_" + widgetId));
            }
        } else {
            if (backgroundStylePreview != null) {
                backgroundStylePreview.setImageResource(Icons.getBackgroundStyleResId(bkgStyle));
            }
        }


        final CheckBox secondaryTextCheckBox = (CheckBox) findViewById(R.id.show_secondary_text_checkbox);
        secondaryTextCheckBox.setChecked(showSecondaryText);
        // The listener stores whatever state the box has after the click, then redraws the widget
        // with it.
        secondaryTextCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondaryTextCheckBox.isChecked()) {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, false);
                    prefsEditor.apply();
                }
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });


        final View circleBkgr = findViewById(R.id.widget_color_circle_bkgr);
        final View circlePrimary = findViewById(R.id.widget_color_circle_primary_text);
        final View circleSecondary = findViewById(R.id.widget_color_circle_secondary_text);

        // Each call also refreshes the widget, so these three lines trigger three refreshes.
        setCircleColor(circleBkgr, backgroundColor);
        setCircleColor(circlePrimary, primaryTextColor);
        setCircleColor(circleSecondary, secondaryTextColor);

        final SeekBar alphaSeekBar = (SeekBar)findViewById(R.id.alphaSeekBar);
        final TextView alphaValue = (TextView) findViewById(R.id.alphaSeekBarValue);

        // Progress is set before the listener is attached, so the initial value neither fires the
        // listener nor rewrites prefs.
        alphaSeekBar.setProgress(alpha);
        alphaValue.setText(String.valueOf(alpha));

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the label changes; the stored alpha is written only in
                // onStopTrackingTouch, so this refresh still draws with the previously stored
                // alpha.
                alphaValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, widgetId);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, widgetId);

                //обновим ТО ЖЕ САМОЕ, но для виджет_ресаурса
                SettingsUtil.setWidgetAlpha(context, seekBar.getProgress());
            }
        });

        // primary text scale seekbar
        final SeekBar primaryTextScaleSeekBar = (SeekBar) findViewById(R.id.primary_text_scale_seekbar);
        final TextView primaryTextScaleSeekBarValue = (TextView) findViewById(R.id.primary_text_scale_seekbar_value);
        View primaryTextScaleSeekBarUp = findViewById(R.id.primary_text_scale_seekbar_up);
        primaryTextScaleSeekBarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeekBar.setProgress clamps to the bar's range and reports the change to
                // onProgressChanged, which is what stores the new size; onStopTrackingTouch is not
                // called for button presses.
                primaryTextScaleSeekBar.setProgress(primaryTextScaleSeekBar.getProgress() + 1);
            }
        });
        View primaryTextScaleSeekBarDown = findViewById(R.id.primary_text_scale_seekbar_down);
        primaryTextScaleSeekBarDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the bar's range like the up button, so pressing down at the lowest
                // value changes nothing.
                primaryTextScaleSeekBar.setProgress(primaryTextScaleSeekBar.getProgress() - 1);
            }
        });
        // As with the alpha bar, the saved size is shown before the listener is attached, so
        // opening the dialog does not write it again.
        primaryTextScaleSeekBar.setProgress(primaryTextSize);
        primaryTextScaleSeekBarValue.setText(String.valueOf(primaryTextSize));
        primaryTextScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from a drag or from the up and down buttons, is stored at
                // once under this widget's primary-size key.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primaryTextScaleSeekBar.getProgress());
                prefsEditor.apply();
                primaryTextScaleSeekBarValue.setText(String.valueOf(progress));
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
                // Only a finished drag also passes the size to SettingsUtil; button presses change
                // just the per-widget key.
                SettingsUtil.setWidgetPrimaryTextSize(context, seekBar.getProgress());
            }
        });


        // secondary text scale seekbar
        final SeekBar secondaryTextScaleSeekBar = (SeekBar) findViewById(R.id.secondary_text_scale_seekbar);
        final TextView secondaryTextScaleSeekBarValue = (TextView) findViewById(R.id.secondary_text_scale_seekbar_value);
        View secondaryTextScaleSeekBarUp = findViewById(R.id.secondary_text_scale_seekbar_up);
        secondaryTextScaleSeekBarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryTextScaleSeekBar.setProgress(secondaryTextScaleSeekBar.getProgress() + 1);
            }
        });
        View secondaryTextScaleSeekBarDown = findViewById(R.id.secondary_text_scale_seekbar_down);
        secondaryTextScaleSeekBarDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryTextScaleSeekBar.setProgress(secondaryTextScaleSeekBar.getProgress() - 1);
            }
        });
        // Same pattern as the primary size bar, except that a finished drag updates only the
        // per-widget key.
        secondaryTextScaleSeekBar.setProgress(secondaryTextSize);
        secondaryTextScaleSeekBarValue.setText(String.valueOf(secondaryTextSize));
        secondaryTextScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondaryTextScaleSeekBar.getProgress());
                prefsEditor.apply();
                secondaryTextScaleSeekBarValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(context, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(context, widgetId);
            }
        });

        // With -1 the icon preview keeps whatever image the layout defines.
        if (icon != -1) {
            ImageView showImageIcon  = (ImageView) findViewById(R.id.icon_selected);
            showImageIcon.setImageResource(Icons.mainDrawableIds[icon]);
            UtilsWidgets.refreshWidget(context, widgetId);
        }

        LinearLayout show_change_icon_section = (LinearLayout) findViewById(R.id.show_change_icon_section);
        LinearLayout secondary_text_showhide_section = (LinearLayout) findViewById(R.id.secondary_text_showhide_section);
        LinearLayout secondary_text_title_section = (LinearLayout) findViewById(R.id.secondary_text_title_section);
        LinearLayout secondary_text_seekbar_section = (LinearLayout) findViewById(R.id.secondary_text_seekbar_section);
        LinearLayout secondary_text_color_section = (LinearLayout) findViewById(R.id.secondary_text_color_section);

        // All five sections are forced visible regardless of their visibility in the layout.
        show_change_icon_section.setVisibility(View.VISIBLE);
        secondary_text_showhide_section.setVisibility(View.VISIBLE);
        secondary_text_title_section.setVisibility(View.VISIBLE);
        secondary_text_seekbar_section.setVisibility(View.VISIBLE);
        secondary_text_color_section.setVisibility(View.VISIBLE);


        // In these two app states the activity confirms the widget and closes straight away, after
        // the defaults above have been written, so no user input is needed.
        if ((FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY) || (FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP)) {

            Log.d(LOG_TAG, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);

            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }


    /**
     * The grid position is used both as the index into Icons.mainDrawableIds and as the stored icon, so
     * the adapter order must match that array. Position 0 turns widget_show_icon off.
     */
    public void onDrawablePickerClicked(final View v) {
        // Inflated with a null parent because the dialog supplies its own container.
        GridView drawableGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this)
                .setView(drawableGridView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        drawableGridView.setAdapter(new DrawablePickerAdapter(this));

        drawableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageView showImageIcon  = (ImageView) findViewById(R.id.icon_selected);
                showImageIcon.setImageResource(Icons.mainDrawableIds[position]);

                prefsEditor.putInt("widget_icon_" + widgetId, position);
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, ! (position == 0) );
                prefsEditor.apply();

                // Closes the picker before redrawing the widget with the new icon.
                dialog.cancel();
                UtilsWidgets.refreshWidget(context, widgetId);

            }
        });
        dialog.show();
    }


    /**
     * Setting RESULT_OK before finishing tells the host to keep the widget.
     */
    public void onOkClicked(View v) {
        setResult(RESULT_OK, resultIntent);
        UtilsWidgets.refreshWidget(context, widgetId);

        Log.d(LOG_TAG, "finish config " + widgetId);

        SettingsUtil.showToast(context, R.string.voltage_not_supported);
        finish();
    }

    /**
     * Redraws when the activity returns to the foreground, for example after the image picker
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d(LOG_TAG, "config onResume");

        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * Redraws once more as the activity leaves the foreground, so the widget reflects the latest
     * stored values.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.d(LOG_TAG, "config onPause");

        UtilsWidgets.refreshWidget(context, widgetId);
    }

    //обновляем view, отображающего выбранный цвет
    private void setCircleColor(View circle, int color)
    {
        // On API 21 and up an oval ShapeDrawable is created and its paint recolored; API 16 to 20
        // use ColorCircleDrawable through setBackground, and older versions fall back to
        // setBackgroundDrawable because setBackground only exists from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circle.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable) circle.getBackground()).getPaint().setColor(color);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            circle.setBackground(new ColorCircleDrawable(color));
        }
        else {
            circle.setBackgroundDrawable(new ColorCircleDrawable(color));
        }

        // Forces the circle to redraw with its new background.
        circle.invalidate();
        // заставим перекраситься сам виджет
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    //кнопка "выбрать цвет фона"
    public void onSelectBackgroundColorNew(View v){
        // Re-reading the stored color makes the picker open on this widget's current value; the
        // graphite fallback applies only if the key is absent, which onCreate normally prevents.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, ContextCompat.getColor(this, R.color.graphite));
        // Dialog ID 0 routes the chosen color to the background case in onColorSelected; the text
        // pickers use IDs 1 and 2.
        com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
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
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    //кнопка "выбрать цвет текста"
    public void onSelectPrimaryTextColorNew(View v){
        // ID 1 below maps to the primary text case in onColorSelected.
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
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
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");
    }

    //кнопка "выбрать цвет текста"
    public void onSelectSecondaryTextColorNew(View v){
        // ID 2 below maps to the secondary text case; this fallback uses the same default as
        // onCreate.
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
        com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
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
                .create()
                .show(getSupportFragmentManager(), "color_dialog_test");

    }


    public void onWidgetBackgroundStyleClicked(final View v) {
        GridView styleGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);
        AlertDialog dialog;

        dialog = new AlertDialog.Builder(this)
                .setView(styleGridView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        styleGridView.setAdapter(new StylePickerAdapter2(this));

        styleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

                String bkgStyle;

                ImageView backgroundStylePreview = (ImageView) findViewById(R.id.widget_background_style_selected);
                // The position indexes Icons.backgroundStyleNames, so StylePickerAdapter2 must list
                // styles in the same order.
                backgroundStylePreview.setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));

                bkgStyle = Icons.backgroundStyleNames[position];

                // The style is stored before the image picker runs, so the key already reads
                // "bkg_style_custom" whether or not an image comes back.
                prefsEditor.putString("widget_background_style_" + widgetId, bkgStyle);
                prefsEditor.apply();

                if (bkgStyle.equalsIgnoreCase("bkg_style_custom")) {

                    Intent pickerIntent = null;
                    try {
                        pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        pickerIntent.setType("image/*");

                        // On success the chosen image arrives in onActivityResult under request
                        // code 1224.
                        startActivityForResult(pickerIntent, 1224);


                    } catch (Exception e) {
                        // Reached when the content request cannot be started, for example when no
                        // activity can handle it; the user is told, and a store search is
                        // attempted as a second step.
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_gallery),
                                Toast.LENGTH_LONG).show();

                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps"));
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException exc) {
                            // if the device doesn't have any market app installed, we end up here
                            exc.printStackTrace();
                        }
                        e.printStackTrace();

                    }

                    // The dialog is closed on both outcomes; the widget is refreshed only once the
                    // picked image has been saved in onActivityResult.
                    dialog.cancel();

                } else {

                    Log.d(LOG_TAG, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);

                    dialog.cancel();

                    UtilsWidgets.refreshWidget(context, widgetId);

                }
            }
        });
        dialog.show();
    }

    public void onWidgetDeleteClicked(View v) {
        // The result becomes OK as soon as the delete button is pressed, even if the user then
        // cancels the confirmation.
        setResult(RESULT_OK, resultIntent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);

        builder.setMessage(getString(R.string.delete_widget_confirmation));
        // Both lambdas forward to the methods below, passing the dialog and the clicked button's
        // id.
        builder.setPositiveButton(getString(R.string.delete), (dialog, id) -> {
            deleteWidget(dialog, id);
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
            dismissDialog(dialog, id);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Log.d(LOG_TAG, "delete widget => " + widgetId);

    }


    private void deleteWidget(DialogInterface dialog, int id) {

        // Removes this widget through SettingsUtil, then closes the dialog and the activity; the
        // result is already OK from onWidgetDeleteClicked.
        SettingsUtil.removeWidget(getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();

    }

    /**
     * Only closes the confirmation; the activity stays open.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The dialog ID set in each builder selects the case; each case updates the field, this
        // widget's key, the preview circle (which also refreshes the widget) and a SettingsUtil
        // value. Any other ID is ignored.
        switch (dialogId) {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
                //обновим ТО ЖЕ САМОЕ, но для виджет_ресаурса
                SettingsUtil.setWidgetBackgroundColor(context, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
                //обновим ТО ЖЕ САМОЕ, но для виджет_ресаурса
                SettingsUtil.setWidgetPrimaryTextColor(context, primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                setCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
                //обновим ТО ЖЕ САМОЕ, но для виджет_ресаурса
                SettingsUtil.setWidgetSecondaryTextColor(context, secondaryTextColor);
                break;
        }
    }

    /**
     * Required by ColorPickerDialogListener; closing a picker without choosing a color leaves all
     * values as they were.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

}
