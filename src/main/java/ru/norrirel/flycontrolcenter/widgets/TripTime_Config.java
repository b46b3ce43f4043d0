/*
 * Lets the user configure one trip-time home-screen widget, identified by the app-widget id in the
 * launching intent, and stores every setting in the "widget_pref" file under keys that end with
 * that id. onCreate reads each setting, using defaults where a setting is missing, and writes them
 * all back. It then fills the controls and wires listeners, and each listener saves its change at
 * once and asks UtilsWidgets to redraw the widget. The result sent to the widget host starts as
 * RESULT_CANCELED. It becomes RESULT_OK through the OK button, the delete button, or straight away
 * in the recovery and setup app states. Colors come back through the ColorPickerDialogListener
 * callbacks, keyed by dialog id, and a custom background image comes back through
 * onActivityResult.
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
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import java.io.FileNotFoundException;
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

public class TripTime_Config extends AppCompatActivity implements ColorPickerDialogListener
{
    /**
     * Log tag shared by every log call in this activity.
     */
    final String tag = "TripTime";
    /**
     * Carries the widget id back to the host. It is built in onCreate and then handed to every
     * setResult call, whether the result is cancel or OK.
     */
    Intent resultIntent;
    /**
     * One editor shared by every listener. Each change is followed by apply(), so nothing waits
     * for a final save except the secondary text, which is saved in onOkClicked.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Read only in onOkClicked. Edits typed here are lost if the activity closes any other way.
     */
    EditText secondaryTextInput;
    /**
     * Stays invalid unless the launching intent supplies an id, and onCreate finishes at once in
     * that case. Every preference key and every refreshWidget call uses this value.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Cached copies of the three colors. Each is reloaded from prefs before its picker opens and
     * updated in onColorSelected.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    SharedPreferences prefs;

    Context appContext;
    /**
     * Set from a resource boolean, so it follows the current configuration. It only picks the
     * dialog width factor in onCreate.
     */
    Boolean isPortrait;
    AppWidgetManager appWidgetManager;

    /**
     * Positive-button handler of the delete dialog. It removes the widget through SettingsUtil and
     * closes the activity. The result is already RESULT_OK, because onWidgetDeleteClicked set it
     * before showing the dialog.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which)
    {
        SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Static because it touches no activity state. It only closes the dialog and leaves the
     * configuration screen open.
     */
    private static void onDeleteCancelled(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }

    /**
     * Paints a view's background as a filled circle of the given color, choosing the drawable by
     * API level. It also refreshes the widget, so every call redraws it, including the three calls
     * during onCreate.
     */
    private void setCircleColor(View v, int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The paint color is set after the ShapeDrawable is attached, through getBackground(),
            // so it works on the same drawable instance the view now holds.
            v.setBackground(new ShapeDrawable(new OvalShape()));
            ((ShapeDrawable) v.getBackground()).getPaint().setColor(color);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // API 16 to 20 use ColorCircleDrawable with the modern setBackground. Older levels
            // fall through to the deprecated setter below.
            v.setBackground(new ColorCircleDrawable(color));
        }
        else
        {
            //noinspection deprecation
            v.setBackgroundDrawable(new ColorCircleDrawable(color));
        }

        // Forces the view to redraw with its new background right away.
        v.invalidate();
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /**
     * The ViewPump wrapper must be applied here, before onCreate inflates the layout, so that the
     * custom font reaches this activity's views. When the application flag is off, the base
     * context is passed through unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        Log.d(tag, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied)
        {
            Log.d(tag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
        else
        {
            Log.d(tag, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Handles only request code 1224 with RESULT_OK. That request is the image picker launched
     * from onWidgetBackgroundStyleClicked. The chosen image is decoded, shown in the style
     * preview, and saved under "widget_custom_background_image_" plus the widget id, which is the
     * key onCreate loads for the custom style. Any other code, or a cancel, changes nothing here,
     * although the style preference was already set to the custom style before the picker opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult data = " + data + ", resultCode = " + resultCode);
        if ((requestCode == 1224) && (resultCode == RESULT_OK))
        {
            // A null intent means nothing was picked. Returning keeps the stored image and the
            // preview as they were.
            if (data == null)
            {
                return;
            }
            InputStream is = null;
            try
            {
                is = appContext.getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Asking for ARGB_8888 keeps the alpha channel and full color depth of the picked
                // image.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
                Log.d(tag, "onActivityResult bmp = " + bmp);
                ImageView imageView = findViewById(R.id.widget_background_style_selected);
                imageView.setImageBitmap(bmp);
                SettingsUtil.saveBitmap(appContext, bmp, "widget_custom_background_image_" + widgetId);
                Log.d(tag, "onActivityResult DONE");
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
            catch (FileNotFoundException e)
            {
                // If the content URI cannot be opened, the error is only logged. No bitmap is
                // saved and the widget is not refreshed.
                e.printStackTrace();
            }
            finally
            {
                // The stream is null if openInputStream threw, so only a stream that was really
                // opened gets closed. A failure while closing is logged and not rethrown.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the whole screen. It validates the widget id, presets a cancel result, sizes the
     * window, loads and writes back the settings, fills each control, and attaches listeners that
     * save and refresh on every change. In the recovery and setup app states it ends by accepting
     * the defaults and finishing.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Log.d(tag, "onCreate config");

        // The width in pixels, captured before the layout is set, is used to size the dialog-style
        // window below.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Keeps the soft keyboard closed on entry, even though the layout has a text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Private preferences file holding all widgets' settings. Because every key ends with the
        // widget id, two widgets never share a value.
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appContext = getApplicationContext();

        isPortrait = getResources().getBoolean(R.bool.is_portrait);

        // get appWidgetId
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is nothing to configure. Returning here skips setResult and
        // layout inflation entirely.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            finish();
            return;
        }

        // create result intent
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Presetting RESULT_CANCELED means that leaving by the back key reports a cancel, and
        // under the app-widget configuration contract the host then does not keep the new widget.
        setResult(RESULT_CANCELED, resultIntent);
        setContentView(R.layout.widget_triptime_config);

        WindowManager.LayoutParams lparams = getWindow().getAttributes();
        // Integer arithmetic multiplies before dividing. A 1080 px portrait screen gives 1080 * 7
        // / 8 = 945 px, and a 2000 px landscape screen gives 2000 * 4 / 5 = 1600 px.
        lparams.width = isPortrait ? screenWidth * 7 / 8 : screenWidth * 4 / 5;
        getWindow().setAttributes(lparams);

        // Opens the same file again and replaces the editor. All listeners below read the field,
        // so they use this editor.
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Each setting falls back to a SettingsUtil default, or to a literal for a few keys:
        // secondary size 8, icon 60, and secondary text shown.
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(appContext));
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(appContext));
        int colorAlpha = prefs.getInt("widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(appContext));
        int primary_text_size_land = prefs.getInt("widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(appContext));
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        boolean showSecondaryText = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
        int secondary_text_size_land = prefs.getInt("widget_size_land_secondary_text_dp_" + widgetId, 8);
        int widgetIcon = prefs.getInt("widget_icon_" + widgetId, 60);

        // save settings in editor
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primary_text_size_land);

        // The tap action defaults to "#reset_trip" when none is stored yet.
        String selectedOnClickApp = prefs.getString("widget_app_on_click_" + widgetId, "#reset_trip");
        prefsEditor.putString("widget_app_on_click_" + widgetId, selectedOnClickApp);
        // Writing back every value just read, defaults included, stores each key explicitly.
        // Whatever later reads this widget's settings finds them even if the user changes nothing.
        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.putInt("widget_color_alpha_" + widgetId, colorAlpha);

        prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secondary_text_size_land);

        prefsEditor.putInt("widget_icon_" + widgetId, widgetIcon);

        // apply() updates the in-memory preferences at once and writes the file in the background.
        prefsEditor.apply();

        // The preview shows the saved bitmap for the custom style and otherwise the drawable that
        // Icons maps from the style name. The default name is "none".
        final ImageView selectedStyle = findViewById(R.id.widget_background_style_selected);
        String style = prefs.getString("widget_background_style_" + widgetId, "none");
        if (style.equalsIgnoreCase("bkg_style_custom"))
        {
            if (selectedStyle != null)
            {
                selectedStyle.setImageBitmap(SettingsUtil.loadBitmap(appContext, "widget_custom_background_image_" + widgetId));
            }
        }
        else
        {
            if (selectedStyle != null)
            {
                selectedStyle.setImageResource(Icons.getBackgroundStyleResId(style));
            }
        }

        Spinner navi_selector = findViewById(R.id.navi_selector);
        // Parallel arrays: the spinner shows the titles, and a position is turned back into a
        // value through actionValues. Both arrays must keep the same order.
        final String[] actionValues = SettingsUtil.getWidgetActionValues(appContext);
        final String[] actionTitles = SettingsUtil.getWidgetActionTitles(appContext);
        navi_selector.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, actionTitles));
        // The starting row is found by looking up the stored value in actionValues. With values
        // ["a", "#reset_trip"], the stored default selects row 1.
        navi_selector.setSelection(Arrays.asList(actionValues).indexOf(selectedOnClickApp));
        navi_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores the action value at the chosen position, so the widget's tap behavior
                // changes immediately, without waiting for OK.
                prefsEditor.putString("widget_app_on_click_" + widgetId, actionValues[position]);
                prefsEditor.apply();
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        secondaryTextInput = findViewById(R.id.secondary_text_input);
        // An empty string is used when no secondary text has been stored for this widget.
        String secondary_text = prefs.getString("widget_secondary_text_" + widgetId, "");
        secondaryTextInput.setText(secondary_text);

        SeekBar primary_text_scale_seekbar = findViewById(R.id.primary_text_scale_seekbar);
        final TextView primary_text_scale_seekbar_value = findViewById(R.id.primary_text_scale_seekbar_value);

        final View primary_text_scale_seekbar_button_up = findViewById(R.id.primary_text_scale_seekbar_up);
        primary_text_scale_seekbar_button_up.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // SeekBar clamps progress to its range. setProgress also fires onProgressChanged,
                // so a button tap is saved and refreshed through the same listener as a drag.
                primary_text_scale_seekbar.setProgress(primary_text_scale_seekbar.getProgress() + 1);
            }
        });

        final View primary_text_scale_seekbar_button_down = findViewById(R.id.primary_text_scale_seekbar_down);
        primary_text_scale_seekbar_button_down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                primary_text_scale_seekbar.setProgress(primary_text_scale_seekbar.getProgress() - 1);
            }
        });

        // The starting progress and label are set before the listener is attached, so restoring
        // the stored value does not trigger a save or a refresh.
        primary_text_scale_seekbar.setProgress(primary_text_size_land);
        primary_text_scale_seekbar_value.setText(String.valueOf(primary_text_size_land));
        primary_text_scale_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Each progress step is saved and shown, and the widget is redrawn live while the
                // user drags.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                primary_text_scale_seekbar_value.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Only the end of a touch drag also records the size as the default for new
                // widgets. Button taps never start a touch, so they leave the default unchanged.
                prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                SettingsUtil.setDefaultWidgetPrimaryTextSize(appContext, seekBar.getProgress());
            }
        });

        CheckBox showSecondaryTextCheckBox = findViewById(R.id.show_secondary_text_checkbox);
        showSecondaryTextCheckBox.setChecked(showSecondaryText);
        // A click listener runs after the box has toggled, so isChecked() already reports the new
        // state.
        showSecondaryTextCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Is the CheckBox checked?
                if (showSecondaryTextCheckBox.isChecked())
                {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, true);
                    prefsEditor.apply();
                }
                else
                {
                    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, false);
                    prefsEditor.apply();
                }

                // The refresh runs after either branch, so the widget shows or hides its secondary
                // text at once.
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        View widget_color_circle_bkgr = findViewById(R.id.widget_color_circle_bkgr);
        View widget_color_circle_primary_text = findViewById(R.id.widget_color_circle_primary_text);
        View widget_color_circle_secondary_text = findViewById(R.id.widget_color_circle_secondary_text);
        // Each of these three calls also refreshes the widget, through setCircleColor.
        setCircleColor(widget_color_circle_bkgr, backgroundColor);
        setCircleColor(widget_color_circle_primary_text, primaryTextColor);
        setCircleColor(widget_color_circle_secondary_text, secondaryTextColor);

        // Alpha uses the same pattern as the primary text size. The up and down buttons step the
        // bar by one, every change is saved and refreshed, and the end of a drag also stores the
        // value as the default alpha.
        final SeekBar alphaSeekBar = findViewById(R.id.alphaSeekBar);
        final TextView alphaSeekBarValue = findViewById(R.id.alphaSeekBarValue);

        final View alphaSeekBarUp = findViewById(R.id.alphaSeekBar_up);
        alphaSeekBarUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() + 1);
            }
        });

        final View alphaSeekBarDown = findViewById(R.id.alphaSeekBar_down);
        alphaSeekBarDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alphaSeekBar.setProgress(alphaSeekBar.getProgress() - 1);
            }
        });

        // Set before the listener is attached, for the same reason as the primary size bar.
        alphaSeekBar.setProgress(colorAlpha);
        alphaSeekBarValue.setText(String.valueOf(colorAlpha));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                alphaSeekBarValue.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
                SettingsUtil.setDefaultWidgetAlpha(appContext, seekBar.getProgress());
            }
        });

        // Secondary text size follows the same pattern, except that the end of a drag does not
        // record a default.
        SeekBar secondary_text_scale_seekbar = findViewById(R.id.secondary_text_scale_seekbar);
        final TextView secondary_text_scale_seekbar_value = findViewById(R.id.secondary_text_scale_seekbar_value);

        final View secondary_text_scale_seekbar_up = findViewById(R.id.secondary_text_scale_seekbar_up);
        secondary_text_scale_seekbar_up.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                secondary_text_scale_seekbar.setProgress(secondary_text_scale_seekbar.getProgress() + 1);
            }
        });

        final View secondary_text_scale_seekbar_down = findViewById(R.id.secondary_text_scale_seekbar_down);
        secondary_text_scale_seekbar_down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                secondary_text_scale_seekbar.setProgress(secondary_text_scale_seekbar.getProgress() - 1);
            }
        });

        // Restored before the listener is attached, so this does not write to prefs.
        secondary_text_scale_seekbar.setProgress(secondary_text_size_land);
        secondary_text_scale_seekbar_value.setText(String.valueOf(secondary_text_size_land));
        secondary_text_scale_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                secondary_text_scale_seekbar_value.setText(String.valueOf(progress));
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
                prefsEditor.apply();
                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        // -1 means no icon. Any other value is used as an index into Icons.mainDrawableIds.
        if (widgetIcon != -1)
        {
            // The preview shows the stored icon. The icon picker writes the same index, so the two
            // stay in step.
            ImageView selectedIcon = findViewById(R.id.icon_selected);
            selectedIcon.setImageResource(Icons.mainDrawableIds[widgetIcon]);
            UtilsWidgets.refreshWidget(appContext, widgetId);
        }

        LinearLayout show_change_icon_section = findViewById(R.id.show_change_icon_section);
        LinearLayout secondary_text_showhide_section = findViewById(R.id.secondary_text_showhide_section);
        LinearLayout secondary_text_title_section = findViewById(R.id.secondary_text_title_section);
        LinearLayout secondary_text_seekbar_section = findViewById(R.id.secondary_text_seekbar_section);
        LinearLayout secondary_text_color_section = findViewById(R.id.secondary_text_color_section);

        // All optional sections are made visible for this widget type, whatever the layout
        // declares.
        show_change_icon_section.setVisibility(View.VISIBLE);
        secondary_text_showhide_section.setVisibility(View.VISIBLE);
        secondary_text_title_section.setVisibility(View.VISIBLE);
        secondary_text_seekbar_section.setVisibility(View.VISIBLE);
        secondary_text_color_section.setVisibility(View.VISIBLE);

        // In these two app states no user input is awaited. The activity reports RESULT_OK and
        // finishes, so the widget keeps the settings already written above.
        if ((FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY) || (FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP))
        {
            Log.d(tag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Shows a grid of icons. The clicked position indexes Icons.mainDrawableIds, so
     * DrawablePickerAdapter must list icons in that same order.
     */
    public void onDrawablePickerClicked(final View v)
    {
        // Create
        final AlertDialog dialog;
        final GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
        dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);

        // Set up gridview
        final DrawablePickerAdapter adapter = new DrawablePickerAdapter(this);
        gridView.setAdapter(adapter);

        // React to user clicks on item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Position 0 saves show_icon as false, and any other position saves it as true. For
            // example, position 3 stores icon 3 and shows it.
            public void onItemClick(AdapterView parentAdapter, View view, int position, long id)
            {
                final ImageView selectedIcon = findViewById(R.id.icon_selected);
                selectedIcon.setImageResource(Icons.mainDrawableIds[position]);

                prefsEditor.putInt("widget_icon_" + widgetId, position);
                prefsEditor.putBoolean("widget_show_icon_" + widgetId, (position != 0));

                prefsEditor.apply();

                // Closes the grid dialog once the choice is saved. The refresh afterwards redraws
                // the widget with the new icon.
                dialog.cancel();

                UtilsWidgets.refreshWidget(appContext, widgetId);
            }
        });

        dialog.show();
    }

    /**
     * Order matters: the OK result is set before finish, so the host receives it. The secondary
     * text is saved only here, so the refresh that follows already sees it.
     */
    public void onOkClicked(View view)
    {
        setResult(RESULT_OK, resultIntent);

        // store secondary text:
        prefsEditor.putString("widget_secondary_text_" + widgetId, secondaryTextInput.getText().toString());
        prefsEditor.apply();

        UtilsWidgets.refreshWidget(appContext, widgetId);

        Log.d(tag, "finish config " + widgetId);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d(tag, "config onPause");
        // Refreshing when the activity pauses and when it resumes keeps the widget in step with
        // the latest saved values whenever this screen leaves or returns to the foreground.
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(tag, "config onResume");
        UtilsWidgets.refreshWidget(appContext, widgetId);
    }

    /**
     * Reloads the stored color so the picker opens on the saved value. onCreate already wrote this
     * key, so the graphite fallback applies only if the key is missing. Dialog id 0 sends the
     * result to the background branch of onColorSelected.
     */
    public void onSelectBackgroundColorNew(View view)
    {
        backgroundColor = prefs.getInt("widget_color_background_" + widgetId, ContextCompat.getColor(this, R.color.graphite));
        // Presets and custom colors are both allowed. The alpha slider is off because transparency
        // is stored separately by the alpha seekbar.
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE).setDialogId(0).setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true).setAllowCustom(true).setShowAlphaSlider(false).setShowColorShades(true).setColor(backgroundColor)
                .create().show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Same flow as the background picker, with dialog id 1 for the primary text color.
     */
    public void onSelectPrimaryTextColorNew(View view)
    {
        primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE).setDialogId(1).setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true).setAllowCustom(true).setShowAlphaSlider(false).setShowColorShades(true).setColor(primaryTextColor)
                .create().show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Same flow with dialog id 2 for the secondary text color. Its fallback is the SettingsUtil
     * default that onCreate also uses.
     */
    public void onSelectSecondaryTextColorNew(View view)
    {
        secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(appContext));
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setDialogTitle(R.string.cpv_default_title)
                .setColorShape(ColorShape.CIRCLE).setDialogId(2).setPresets(ColorPickerDialog.MATERIAL_COLORS)
                .setAllowPresets(true).setAllowCustom(true).setShowAlphaSlider(false).setShowColorShades(true).setColor(secondaryTextColor)
                .create().show(getSupportFragmentManager(), "color_dialog_test");
    }

    /**
     * Routes a picked color by the dialog id that opened it. Each branch caches the color, saves
     * it for this widget, repaints the matching circle (which also refreshes the widget), and
     * stores it as the default for new widgets. An unknown id is ignored.
     */
    @Override
    public void onColorSelected(int dialogId, int color)
    {
        switch (dialogId)
        {
            case 0:
                backgroundColor = color;
                prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
                prefsEditor.apply();
                View widget_color_circle_bkgr = findViewById(R.id.widget_color_circle_bkgr);
                setCircleColor(widget_color_circle_bkgr, backgroundColor);
                SettingsUtil.setDefaultWidgetBackgroundColor(appContext, backgroundColor);
                break;
            case 1:
                primaryTextColor = color;
                prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
                prefsEditor.apply();
                View widget_color_circle_primary_text = findViewById(R.id.widget_color_circle_primary_text);
                setCircleColor(widget_color_circle_primary_text, primaryTextColor);
                SettingsUtil.setDefaultWidgetPrimaryTextColor(appContext, primaryTextColor);
                break;
            case 2:
                secondaryTextColor = color;
                prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
                prefsEditor.apply();
                View widget_color_circle_secondary_text = findViewById(R.id.widget_color_circle_secondary_text);
                setCircleColor(widget_color_circle_secondary_text, secondaryTextColor);
                SettingsUtil.setDefaultWidgetSecondaryTextColor(appContext, secondaryTextColor);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the background style grid. The clicked position indexes Icons.backgroundStyleNames, so
     * StylePickerAdapter2 must use that same order.
     */
    public void onWidgetBackgroundStyleClicked(View v)
    {
        // Create
        final AlertDialog dialog;
        final GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);
        dialog = new AlertDialog.Builder(this).setView(gridView).create();
        dialog.setCanceledOnTouchOutside(true);

        // Set up gridview
        final StylePickerAdapter2 adapter = new StylePickerAdapter2(this);
        gridView.setAdapter(adapter);

        // React to user clicks on item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // The style name at the clicked position is saved before anything else, so the custom
            // style is already stored while its image picker is still open.
            public void onItemClick(AdapterView parentAdapter, View view, int position, long id)
            {
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                final ImageView selectedStyle = findViewById(R.id.widget_background_style_selected);
                selectedStyle.setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));

                String style = Icons.backgroundStyleNames[position];
                prefsEditor.putString("widget_background_style_" + widgetId, style);
                prefsEditor.apply();
                if (style.equalsIgnoreCase("bkg_style_custom"))
                {
                    try
                    {
                        // Opens any content picker for images. Its result comes back to
                        // onActivityResult with request code 1224.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 1224);
                    }

                    catch (Exception e)
                    {
                        // Reached when launching the picker throws, for example because no app
                        // handles the request. A toast is shown and a market search for gallery
                        // apps is tried, and if that fails too the error is only logged.
                        Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
                        try
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    // The grid closes in both outcomes. For the custom style, the widget is
                    // refreshed only after an image arrives in onActivityResult.
                    dialog.cancel();
                }
                else
                {
                    Log.d(tag, "Apply icon background style WIDGET_BACKGROUND_STYLE. position = " + position + ", widgetID = " + widgetId);
                    // Built-in styles need no extra input, so the widget is redrawn right away.
                    dialog.cancel();
                    UtilsWidgets.refreshWidget(appContext, widgetId);
                }
            }
        });

        dialog.show();
    }

    /**
     * The result is set to OK before asking. Confirming deletes the widget and finishes, while
     * cancelling keeps the screen open with OK already set. show() does not block, so the log line
     * runs before the user answers.
     */
    public void onWidgetDeleteClicked(@SuppressWarnings("unused") View v)
    {
        setResult(RESULT_OK, resultIntent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setMessage(getString(R.string.delete_widget_confirmation));
        builder.setPositiveButton(getString(R.string.delete), (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> onDeleteCancelled(dialogInterface, which));
        builder.create().show();
        Log.d(tag, "delete widget => " + widgetId);
    }

    /**
     * Required by ColorPickerDialogListener. Picked colors arrive through onColorSelected, so
     * closing a picker needs no handling here.
     */
    @Override
    public void onDialogDismissed(int dialogId)
    {

    }
}
