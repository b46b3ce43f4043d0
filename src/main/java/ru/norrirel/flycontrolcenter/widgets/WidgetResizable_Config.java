/*
 * Runs the configuration screen for one home-screen app widget, opened with that widget's id in
 * its intent extras. onCreate reads the id and finishes at once if it is missing. Otherwise it
 * reports a cancelled result, copies the widget's settings into per-widget SharedPreferences keys
 * and connects each control. The controls save their values under keys ending in the id and call
 * UtilsWidgets.refreshWidget. The OK and delete buttons end the activity, so every listener relies
 * on appWidgetId, prefsEditor and appContext having been set earlier in onCreate.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.adapters.DrawablePickerAdapter;
import ru.norrirel.flycontrolcenter.util.ColorCircleDrawable;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

public class WidgetResizable_Config extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; onCreate finishes the
     * activity while it is still invalid.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Built in onCreate only after a valid id is found, and carries that id back to the widget
     * host as the activity result.
     */
    Intent resultIntent;
    SharedPreferences prefs;
    /**
     * One editor is shared by every listener; each apply() saves whatever puts are waiting on it
     * at that moment.
     */
    SharedPreferences.Editor prefsEditor;
    Context appContext;
    AppWidgetManager appWidgetManager;
    /**
     * Read from the R.bool.is_portrait resource and used only to choose the dialog width.
     */
    Boolean isPortrait;

    /**
     * The three colours come from per-widget keys or, when those are absent, from the global
     * values in SettingsUtil; here they only paint the colour preview circles.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;

    final String logTag = "WidgetResizable";

    /**
     * The result is set to OK before the confirmation dialog opens, so even a cancelled dialog
     * leaves OK as the result. The deletion itself happens only in onDeleteConfirmed.
     */
    public void onWidgetDeleteClicked(View v) {
        setResult(RESULT_OK, resultIntent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        builder.setPositiveButton(getString(R.string.delete), (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onDeleteCancelled(dialog, which));
        builder.create().show();
        Log.d(logTag, "delete widget => " + appWidgetId);
    }

    /**
     * Passes the id to SettingsUtil.deleteWidget, then closes both the dialog and the
     * configuration activity.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        SettingsUtil.deleteWidget(getApplicationContext(), appWidgetId);
        dialog.dismiss();
        finish();
    }

    /**
     * Static because it only closes the dialog; the activity stays open for further edits.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(logTag, "attachBaseContext");
        // When the application has applied a custom font, the base context is wrapped by ViewPump,
        // so views inflated by this activity go through its inflation interceptors.
        if (FlyNormalApplication.customFontApplied) {
            Log.d(logTag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
        else {
            Log.d(logTag, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate config");
        int widthPx = getResources().getDisplayMetrics().widthPixels;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appContext = getApplicationContext();
        isPortrait = getResources().getBoolean(R.bool.is_portrait);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras the id stays invalid and the check below ends the activity.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // An app widget host discards a new widget whose configuration activity returns
        // RESULT_CANCELED, so leaving this screen by any route other than OK or delete cancels the
        // placement.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.widget_resizable_config);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Integer maths with multiplication first: a 1080 px portrait display gives 1080*7/8 =
        // 945, and a 1920 px landscape display gives 1920*3/5 = 1152.
        layoutParams.width = (isPortrait) ? widthPx * 7 / 8 : widthPx * 3 / 5;
        getWindow().setAttributes(layoutParams);

        backgroundColor = prefs.getInt("widget_color_background_"+appWidgetId, SettingsUtil.getWidgetBackgroundColor(appContext));
        primaryTextColor = prefs.getInt("widget_color_primary_text_"+appWidgetId, SettingsUtil.getWidgetPrimaryTextColor(appContext));
        int alpha = prefs.getInt("widget_color_alpha_"+appWidgetId, SettingsUtil.getWidgetAlpha(appContext));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_"+appWidgetId, SettingsUtil.getWidgetSecondaryTextColor(appContext));
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_"+appWidgetId, true);
        // If nothing is stored, the scale defaults to 1 and the icon to index 12 of
        // Icons.mainDrawableIds.
        int secondaryTextScale = prefs.getInt("widget_scale_secondary_text_"+appWidgetId, 1);
        int iconId = prefs.getInt("widget_icon_"+appWidgetId, 12);

        // Writes the values just read back under the per-widget keys. From the first open on,
        // later reads find this widget's own entries instead of falling back to global defaults
        // that may change.
        prefsEditor.putInt("widget_color_background_"+appWidgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_"+appWidgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_"+appWidgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_"+appWidgetId, alpha);
        prefsEditor.putBoolean("widget_show_secondary_text_"+appWidgetId, showSecondaryText);
        prefsEditor.putInt("widget_scale_secondary_text_"+appWidgetId, secondaryTextScale);
        prefsEditor.putInt("widget_icon_"+appWidgetId, iconId);
        prefsEditor.apply();

        // Выбор Фона
        ImageView backroungStyleSelected = findViewById(R.id.widget_background_style_selected);
        // A stored "bkg_style_custom" loads the bitmap saved for this widget id. Any other name,
        // including the default "none", is mapped to a drawable by Icons.getBackgroundStyleResId.
        String widgetBackgroundStyle = prefs.getString("widget_background_style_"+appWidgetId, "none");
        if (widgetBackgroundStyle.equalsIgnoreCase("bkg_style_custom")) {
            if (backroungStyleSelected != null) {
                backroungStyleSelected.setImageBitmap(SettingsUtil.loadBitmap(appContext, "widget_custom_background_image_"+appWidgetId));
            }
        }
        else {
            if (backroungStyleSelected != null) {
                backroungStyleSelected.setImageResource(Icons.getBackgroundStyleResId(widgetBackgroundStyle));
            }
        }

        // Выбор Стиля
        int defaultStyle = prefs.getInt("widget_default_style_", 0);
        // -1 marks a widget that has never chosen a style, and the spinner then starts at the
        // shared default. For example, style -1 with defaultStyle 2 selects item 2.
        int style = prefs.getInt("widget_style_"+appWidgetId, -1);

        Spinner widgetStyleSelector = findViewById(R.id.widget_style_selector);
        String [] lvwStyleName = getResources().getStringArray(R.array.widget_style_list_name);
        String [] lvwStyle = getResources().getStringArray(R.array.widget_style_list);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, lvwStyleName);

        widgetStyleSelector.setAdapter(adapter);

        if (style == -1)
            widgetStyleSelector.setSelection(defaultStyle);
        else
            widgetStyleSelector.setSelection(style);

        // A Spinner usually reports its initial selection once it is laid out, so this runs on
        // open as well and stores the preselected position.
        widgetStyleSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefsEditor.putInt("widget_style_"+appWidgetId, position);
                // Also updates the shared default, so the next widget configured starts from this
                // style.
                prefsEditor.putInt("widget_default_style_", position);
                prefsEditor.apply();

                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Показ выбора иконки
        LinearLayout changeIconSection = findViewById(R.id.show_change_icon_section);
        LinearLayout showSecondaryTextSection = findViewById(R.id.secondary_text_showhide_section);
        LinearLayout showSecondaryTextTitle = findViewById(R.id.secondary_text_title_section);
        LinearLayout showSecondaryTextSeekBarSection = findViewById(R.id.secondary_text_seekbar_section);
        LinearLayout showSecondaryTextColorSection = findViewById(R.id.secondary_text_color_section);
        List<LinearLayout> sections = new ArrayList<>();
        sections.add(changeIconSection);
        sections.add(showSecondaryTextSection);
        sections.add(showSecondaryTextTitle);
        sections.add(showSecondaryTextSeekBarSection);
        sections.add(showSecondaryTextColorSection);
        // All five sections are shown whatever the stored settings are.
        for (LinearLayout section : sections) {
            section.setVisibility(LinearLayout.VISIBLE);
        }

        // Показ вторичного текста
        CheckBox chbShowSecondaryText = findViewById(R.id.show_secondary_text_checkbox);
        chbShowSecondaryText.setChecked(showSecondaryText);
        // The click arrives after the box has toggled, so isChecked() already holds the new state.
        chbShowSecondaryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((chbShowSecondaryText).isChecked()) {
                    prefsEditor.putBoolean("widget_show_secondary_text_"+appWidgetId, true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("widget_show_secondary_text_"+appWidgetId, false);
                    prefsEditor.apply();
                }
                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }
        });

        //Выбор цветов
        View colorCircleView = findViewById(R.id.widget_color_circle_bkgr);
        View colorCircleViewPrimaryText = findViewById(R.id.widget_color_circle_primary_text);
        View colorCircleViewSecondaryText = findViewById(R.id.widget_color_circle_secondary_text);

        // Each call also refreshes the widget, so opening the screen triggers three refreshes
        // here.
        applyColorCircle(colorCircleView, backgroundColor);
        applyColorCircle(colorCircleViewPrimaryText, primaryTextColor);
        applyColorCircle(colorCircleViewSecondaryText, secondaryTextColor);

        //Выбор прозрачности
        SeekBar alphaSeekBar = findViewById(R.id.alphaSeekBar);
        final TextView alphaValue = findViewById(R.id.alphaSeekBarValue);
        // The initial value is set before the listener is attached, so it is not reported back as
        // a change.
        alphaSeekBar.setProgress(alpha);
        alphaValue.setText(String.valueOf(alpha));

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes and the widget is refreshed with the
                // stored alpha. The new value is saved only when the touch ends.
                alphaValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the value for this widget and also as the global alpha through
                // SettingsUtil, which later widgets use as their fallback.
                prefsEditor.putInt("widget_color_alpha_"+appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, appWidgetId);

                SettingsUtil.setWidgetAlpha(appContext, seekBar.getProgress());
            }
        });

        //Выбор размера текста, а точнее второго

        SeekBar seekBar = findViewById(R.id.secondary_text_scale_seekbar);
        final TextView seekBarValue = findViewById(R.id.secondary_text_scale_seekbar_value);
        final View upBtn = findViewById(R.id.secondary_text_scale_seekbar_up);
        final View downBtn = findViewById(R.id.secondary_text_scale_seekbar_down);
        // SeekBar clamps setProgress to its 0..max range, so the buttons cannot push the scale out
        // of range. The programmatic change reaches onProgressChanged, which saves it.
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        // Set before the listener is attached, like the alpha bar, so opening the screen does not
        // rewrite the stored scale.
        seekBar.setProgress(secondaryTextScale);
        seekBarValue.setText(String.valueOf(secondaryTextScale));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, whether it comes from dragging or from the up and down
                // buttons. onStopTrackingTouch saves the same value once more when a drag ends.
                prefsEditor.putInt("widget_scale_secondary_text_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                seekBarValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("widget_scale_secondary_text_" + appWidgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }
        });

        // выбор иконки
        if (iconId != -1) {
            ImageView btnDrawableView = findViewById(R.id.icon_selected);
            btnDrawableView.setImageResource(Icons.mainDrawableIds[iconId]);
            UtilsWidgets.refreshWidget(appContext, appWidgetId);
        }
    }

    /**
     * On Lollipop and later, an oval ShapeDrawable is installed and its paint tinted. API 16 to 20
     * uses ColorCircleDrawable through setBackground, and older versions use
     * setBackgroundDrawable, since setBackground only exists from API 16.
     */
    private void applyColorCircle(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable) view.getBackground()).getPaint().setColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new ColorCircleDrawable(color));
        } else {
            view.setBackgroundDrawable(new ColorCircleDrawable(color));
        }
        view.invalidate();
        UtilsWidgets.refreshWidget(appContext, appWidgetId);
    }

    /**
     * Shows the icons in a grid dialog. A tapped position indexes Icons.mainDrawableIds directly,
     * so DrawablePickerAdapter must list its items in the same order as that array.
     */
    public void onDrawablePickerClicked(View v) {
        final GridView drawableGrid = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(drawableGrid).create();
        dialog.setCanceledOnTouchOutside(true);
        drawableGrid.setAdapter(new DrawablePickerAdapter(this));
        drawableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageView btnDrawableView = findViewById(R.id.icon_selected);
                btnDrawableView.setImageResource(Icons.mainDrawableIds[position]);
                prefsEditor.putInt("widget_icon_"+appWidgetId, position);
                // Position 0 turns off the icon flag; any other position turns it on.
                prefsEditor.putBoolean("widget_show_icon_"+appWidgetId, position != 0);
                prefsEditor.apply();
                dialog.cancel();
                UtilsWidgets.refreshWidget(appContext, appWidgetId);
            }
        });
        dialog.show();
    }

    /**
     * Returns RESULT_OK with the id, which tells the host to keep the widget, then refreshes it
     * once more before closing.
     */
    public void onOkClicked(View v) {
        setResult(RESULT_OK, resultIntent);

        UtilsWidgets.refreshWidget(appContext, appWidgetId);
        Log.d(logTag, "finish config " + appWidgetId);
        finish();
    }

    @Override
    protected void onPause() {
        // Refreshing on pause shows the latest saved settings on the home screen when the user
        // leaves this screen.
        super.onPause();
        Log.d(logTag, "config onPause");
        UtilsWidgets.refreshWidget(appContext, appWidgetId);
    }

    @Override
    protected void onResume() {
        // Refreshing on resume redraws the widget from the saved settings whenever the screen
        // comes back to the foreground.
        super.onResume();
        Log.d(logTag, "config onResume");
        UtilsWidgets.refreshWidget(appContext, appWidgetId);
    }
}
