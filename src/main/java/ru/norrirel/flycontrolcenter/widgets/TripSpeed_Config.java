/*
 * Configures one home-screen widget whose id arrives in the launching intent's extras, and keeps
 * all its settings in the "widget_pref" preferences under keys ending in that id. onCreate loads
 * each setting, falling back to SettingsUtil defaults or literals, and writes the values straight
 * back. It then wires the controls, and each listener saves its change through the shared
 * prefsEditor and calls UtilsWidgets.refreshWidget. The activity result starts as RESULT_CANCELED
 * with the widget id and becomes RESULT_OK in onOkClicked, in onWidgetDeleteClicked, or at once
 * when the app state is WIDGET_RECOVERY or SETUP. The colour dialogs report back through
 * onColorSelected and the gallery image through onActivityResult, and both rely on the context,
 * prefs, prefsEditor and widgetId fields that onCreate sets.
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

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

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
 * Implements ColorPickerDialogListener so that the three colour dialogs opened below deliver their
 * picks to onColorSelected, where the dialog id tells them apart.
 */
public class TripSpeed_Config extends AppCompatActivity implements ColorPickerDialogListener {

  /**
   * Application context set in onCreate; used for the SettingsUtil helpers and for every
   * refreshWidget call.
   */
  Context context;
  SharedPreferences prefs;
  /**
   * One editor shared by onCreate and all listeners; each change is committed with apply() right
   * after its put.
   */
  SharedPreferences.Editor prefsEditor;
  AppWidgetManager appWidgetManager;
  /**
   * Stays INVALID_APPWIDGET_ID when the intent has no id extra, and onCreate then finishes at
   * once.
   */
  int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  /**
   * Mirrors of the stored colours; each colour-picker handler reloads its value from prefs before
   * opening the dialog.
   */
  private int backgroundColor, primaryTextColor, secondaryTextColor;
  EditText secondaryTextEditField;
  Intent resultIntent;
  /**
   * Read from a boolean resource and used only to choose the fraction of screen width given to the
   * window.
   */
  Boolean isPortrait;
  final String logTag = "TripSpeed";

  /**
   * dialogId is the request id passed to setDialogId(...) in the three onSelect...ColorNew methods: 0 is
   * background, 1 is primary text, 2 is secondary text. Any other id is ignored. Each picked
   * colour is saved for this widget and also becomes the default for widgets configured later.
   */
  @Override
  public void onColorSelected(int dialogId, int color) {
    switch (dialogId) {
      case 0:
        backgroundColor = color;
        prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
        prefsEditor.apply();
        // apply() updates the in-memory preferences immediately, so the refreshWidget call inside
        // setCircleColor already sees the new colour.
        setCircleColor(findViewById(R.id.widget_color_circle_bkgr), backgroundColor);
        SettingsUtil.setDefaultWidgetBackgroundColor(context, backgroundColor);
        break;
      case 1:
        primaryTextColor = color;
        prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
        prefsEditor.apply();
        setCircleColor(findViewById(R.id.widget_color_circle_primary_text), primaryTextColor);
        SettingsUtil.setDefaultWidgetPrimaryTextColor(context, primaryTextColor);
        break;
      case 2:
        secondaryTextColor = color;
        prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
        prefsEditor.apply();
        setCircleColor(findViewById(R.id.widget_color_circle_secondary_text), secondaryTextColor);
        SettingsUtil.setDefaultWidgetSecondaryTextColor(context, secondaryTextColor);
        break;
    }
  }

  @Override
  public void onDialogDismissed(int dialogId) {
  }

  /**
   * Handler for the negative button of the delete confirmation; it only closes the dialog, and the
   * widget and its settings stay.
   */
  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Positive-button handler: hands the widget id to SettingsUtil.deleteWidget, closes the dialog
   * and ends the activity, whose result was already set to RESULT_OK when the confirmation opened.
   */
  private void deleteWidget(DialogInterface dialog, int which) {
    SettingsUtil.deleteWidget(getApplicationContext(), widgetId);
    dialog.dismiss();
    finish();
  }

  /**
   * Paints the view's background as a filled circle in the given colour and then refreshes the
   * widget. Every call refreshes, including the three made at the end of setup in onCreate.
   */
  private void setCircleColor(View view, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ShapeDrawable oval = new ShapeDrawable(new OvalShape());
      // The paint is coloured through getBackground() after setting, which reaches the same
      // ShapeDrawable that was just installed.
      view.setBackground(oval);
      ((ShapeDrawable) view.getBackground()).getPaint().setColor(color);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      ColorCircleDrawable colorCircleDrawable = new ColorCircleDrawable(color);
      view.setBackground(colorCircleDrawable);
    } else {
      // setBackground only exists from API 16, so older releases fall back to
      // setBackgroundDrawable with the same circle drawable.
      ColorCircleDrawable colorCircleDrawable = new ColorCircleDrawable(color);
      view.setBackgroundDrawable(colorCircleDrawable); // that's the deprecated method
    }
    // Forces the swatch to redraw with its new background.
    view.invalidate();
    UtilsWidgets.refreshWidget(context, widgetId);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    Log.d(logTag, "attachBaseContext");
    if (FlyNormalApplication.customFontApplied) {
      Log.d(logTag, "attachBaseContext for custom font");
      super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    } else {
      Log.d(logTag, "attachBaseContext without custom font");
      super.attachBaseContext(newBase);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode);
    if ((requestCode == 1224) && (resultCode == RESULT_OK)) {
      // A successful result without data carries no image, so nothing is shown or saved.
      if (data == null) {
        return;
      }
      // try-with-resources closes the stream in every case; an IOException is only printed, and no
      // bitmap is saved or refreshed.
      try (InputStream inputStream = context.getContentResolver().openInputStream(data.getData())) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        Log.d(logTag, "onActivityResult bmp = " + bmp);
        ImageView iconBackgroundView = findViewById(R.id.widget_background_style_selected);
        iconBackgroundView.setImageBitmap(bmp);
        SettingsUtil.saveBitmap(context, bmp, "widget_custom_background_image_" + widgetId);
        Log.d(logTag, "onActivityResult DONE");
        UtilsWidgets.refreshWidget(context, widgetId);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(logTag, "onCreate config");
    // Screen width in pixels, used further down to size this dialog-style window.
    int surfaceWidth = getResources().getDisplayMetrics().widthPixels;

    // Keeps the soft keyboard hidden on entry even though the layout contains the secondary-text
    // EditText.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
    prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
    prefsEditor = prefs.edit();
    context = getApplicationContext();
    isPortrait = getResources().getBoolean(R.bool.is_portrait);
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      widgetId = extras.getInt(
              AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // Without a valid id nothing can be configured; finishing before any setResult leaves the
    // default cancelled result.
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }

    // The cancelled result carrying the id is set before any UI, so leaving with Back reports a
    // cancelled configuration to the widget host, which then does not add the widget.
    resultIntent = new Intent();
    resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_CANCELED, resultIntent);

    setContentView(R.layout.widget_tripspeed_config);

    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    // Integer arithmetic multiplies before dividing; for example, a width of 1080 px gives
    // 1080*7/8 = 945 in portrait and 1080*4/5 = 864 in landscape.
    wmlp.width = isPortrait ? surfaceWidth * 7 / 8 : surfaceWidth * 4 / 5;
    getWindow().setAttributes(wmlp);

    SeekBar seekbarAlpha, primTextSeekbar, secTextSeekbar;
    TextView alphaSeekbarValueText, primTextSeekbarValueText, secTextSeekbarValueText;
    View alphaUpButton, alphaDownButton, primTextScaleSeekbarUp, primTextScaleSeekbarDown,
            secTextScaleSeekbarUp, secTextScaleSeekbarDown;

    prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
    prefsEditor = prefs.edit();
    // Each value comes from its per-widget key or, when absent, from the matching SettingsUtil
    // default. The secondary text size instead falls back to the literal 8, and visibility falls
    // back to true.
    backgroundColor = prefs.getInt(
            "widget_color_background_" + widgetId, SettingsUtil.getDefaultWidgetBackgroundColor(context));
    primaryTextColor = prefs.getInt(
            "widget_color_primary_text_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextColor(context));
    int alpha = prefs.getInt(
            "widget_color_alpha_" + widgetId, SettingsUtil.getDefaultWidgetAlpha(context));
    final int primTextSizeLand = prefs.getInt(
            "widget_size_land_primary_text_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context));
    secondaryTextColor = prefs.getInt(
            "widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
    final boolean secTextVisibility = prefs.getBoolean("widget_show_secondary_text_" + widgetId, true);
    final int secTextSizeLand = prefs.getInt(
            "widget_size_land_secondary_text_dp_" + widgetId, 8);

    // The stored icon is an index into Icons.mainDrawableIds, with 53 used when nothing is saved.
    // The value -1 skips setting the icon image.
    int savedIconResource = prefs.getInt("widget_icon_" + widgetId, 53);

    // Every loaded value, defaults included, is written back, so all of this widget's keys exist
    // even if the user changes nothing. This matters for the immediate-finish path at the end of
    // onCreate.
    prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, primTextSizeLand);
    // "#reset_trip" is the click action stored when this widget has none yet.
    String appToClick = prefs.getString("widget_app_on_click_" + widgetId, "#reset_trip");
    prefsEditor.putString("widget_app_on_click_" + widgetId, appToClick);
    prefsEditor.putInt("widget_color_background_" + widgetId, backgroundColor);
    prefsEditor.putInt("widget_color_primary_text_" + widgetId, primaryTextColor);
    prefsEditor.putInt("widget_color_secondary_text_" + widgetId, secondaryTextColor);
    prefsEditor.putInt("widget_color_alpha_" + widgetId, alpha);
    prefsEditor.putBoolean("widget_show_secondary_text_" + widgetId, secTextVisibility);
    prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, secTextSizeLand);
    prefsEditor.putInt("widget_icon_" + widgetId, savedIconResource);
    prefsEditor.apply();

    /* background style */
    ImageView iconBackgroundView = findViewById(R.id.widget_background_style_selected);
    // "none" is passed to the style lookup when no style has been saved.
    String bkgrStyle = prefs.getString("widget_background_style_" + widgetId, "none");

    // The custom style shows the bitmap saved by onActivityResult; any other style name is mapped
    // to a drawable resource by Icons.getBackgroundStyleResId.
    if (bkgrStyle.equalsIgnoreCase("bkg_style_custom")) {
      if (iconBackgroundView != null) {
        iconBackgroundView.setImageBitmap(SettingsUtil.loadBitmap(context, "widget_custom_background_image_" + widgetId));
      }
    } else {
      if (iconBackgroundView != null) {
        iconBackgroundView.setImageResource(Icons.getBackgroundStyleResId(bkgrStyle));
      }
    }

    final Spinner appClickSelector = findViewById(R.id.navi_selector);
    // navi_pack_ref holds the stored values and navi_pack_ver the displayed names. The listener
    // turns a spinner position into navi_pack_ref[position], so both arrays must list the actions
    // in the same order.
    final String[] navi_pack_ref = SettingsUtil.getClickActionValues(context);
    String[] navi_pack_ver = SettingsUtil.getClickActionNames(context);

    ArrayAdapter<String> adapterNaviAppSelector = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_dropdown_item, navi_pack_ver);
    appClickSelector.setAdapter(adapterNaviAppSelector);
    // Position of the stored action among the values, used as the initial spinner selection.
    int content_ref_pos = Arrays.asList(navi_pack_ref).indexOf(appToClick);
    appClickSelector.setSelection(content_ref_pos);
    appClickSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemSelected, int selItemId, long selectedId) {
        // A spinner may report the initial selection once; that only rewrites the same stored
        // value.
        prefsEditor.putString("widget_app_on_click_" + widgetId, navi_pack_ref[selItemId]);
        prefsEditor.apply();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    secondaryTextEditField = findViewById(R.id.secondary_text_input);

    // check is the unit displaying is kmph or mph and apply the name to the EditText field
    final CheckBox mphCheckBox = findViewById(R.id.mph_checkbox);
    // The mph flag lives in the app-wide default preferences, not under this widget's id, so
    // changing it here affects every widget and the service.
    final SharedPreferences defaultPrefs = PreferenceManager
            .getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

    final SharedPreferences.Editor defPrefsEditor = defaultPrefs.edit();

    final boolean show_in_mph = defaultPrefs.getBoolean("show_in_mph", false);

    mphCheckBox.setChecked(show_in_mph);
    // Toggling also sets the static FCC_Service.useImperialUnits flag and overwrites the EditText
    // with the localized unit name. That text becomes the widget's secondary text only when OK is
    // pressed.
    mphCheckBox.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View mV) {
                if (mphCheckBox.isChecked()) {
                  defPrefsEditor.putBoolean("show_in_mph", true);
                  defPrefsEditor.apply();
                  secondaryTextEditField.setText(R.string.mph);
                  FCC_Service.useImperialUnits = true;
                } else {
                  defPrefsEditor.putBoolean("show_in_mph", false);
                  defPrefsEditor.apply();
                  secondaryTextEditField.setText(R.string.kmph);
                  FCC_Service.useImperialUnits = false;
                }
                UtilsWidgets.refreshWidget(context, widgetId);
            }
    });

    // The per-widget secondary text wins; without it the localized unit name matching the current
    // mph flag is shown.
    String speed_unit = prefs.getString(
            "widget_secondary_text_" + widgetId, show_in_mph ? context.getString(R.string.mph) : context.getString(R.string.kmph));

    secondaryTextEditField.setText(speed_unit);
    Log.d(logTag, "CCCCC_secTextEditField = " + secondaryTextEditField.getText());

    final CheckBox secondaryTextCheckBox = findViewById(R.id.show_secondary_text_checkbox);
    secondaryTextCheckBox.setChecked(secTextVisibility);
    // Only the per-widget visibility flag changes here; the text itself is not touched.
    secondaryTextCheckBox.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View mV) {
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

    View backgroundCircle = findViewById(R.id.widget_color_circle_bkgr);
    View primaryTextCircle = findViewById(R.id.widget_color_circle_primary_text);
    View secondaryTextCircle = findViewById(R.id.widget_color_circle_secondary_text);
    // Each call also refreshes the widget, so opening the screen triggers three refreshes here.
    setCircleColor(backgroundCircle, backgroundColor);
    setCircleColor(primaryTextCircle, primaryTextColor);
    setCircleColor(secondaryTextCircle, secondaryTextColor);

    /* SEEKBARS */
    seekbarAlpha = findViewById(R.id.alphaSeekBar);
    alphaSeekbarValueText = findViewById(R.id.alphaSeekBarValue);
    alphaUpButton = findViewById(R.id.alphaSeekBar_up);
    // The up and down buttons step the bar by one. SeekBar clamps setProgress to its range and
    // calls onProgressChanged only when the value actually changes, so button taps save and
    // refresh through that listener.
    alphaUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        seekbarAlpha.setProgress(seekbarAlpha.getProgress() + 1);
      }
    });
    alphaDownButton = findViewById(R.id.alphaSeekBar_down);
    alphaDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        seekbarAlpha.setProgress(seekbarAlpha.getProgress() - 1);
      }
    });

    // Progress is set before the listener is attached, so showing the stored value neither writes
    // prefs nor refreshes.
    seekbarAlpha.setProgress(alpha);
    alphaSeekbarValueText.setText(String.valueOf(alpha));
    seekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();
        alphaSeekbarValueText.setText(String.valueOf(progress));
        UtilsWidgets.refreshWidget(context, widgetId);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the end of a touch drag also stores the value as the default alpha for future
        // widgets; button taps never change that default.
        prefsEditor.putInt("widget_color_alpha_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();
        UtilsWidgets.refreshWidget(context, widgetId);
        SettingsUtil.setDefaultWidgetAlpha(context, seekBar.getProgress());
      }
    });

    primTextSeekbar = findViewById(R.id.primary_text_scale_seekbar);
    primTextSeekbarValueText = findViewById(R.id.primary_text_scale_seekbar_value);
    primTextScaleSeekbarUp = findViewById(R.id.primary_text_scale_seekbar_up);
    primTextScaleSeekbarUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        primTextSeekbar.setProgress(primTextSeekbar.getProgress() + 1);
      }
    });
    primTextScaleSeekbarDown = findViewById(R.id.primary_text_scale_seekbar_down);
    primTextScaleSeekbarDown.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        primTextSeekbar.setProgress(primTextSeekbar.getProgress() - 1);
      }
    });

    // As with alpha, the initial value is set before the listener so it is not saved again.
    primTextSeekbar.setProgress(primTextSizeLand);
    primTextSeekbarValueText.setText(String.valueOf(primTextSizeLand));
    primTextSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();
        primTextSeekbarValueText.setText(String.valueOf(progress));
        UtilsWidgets.refreshWidget(context, widgetId);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The end of a drag also makes this size the default primary text size for widgets
        // configured later.
        prefsEditor.putInt("widget_size_land_primary_text_dp_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();

        UtilsWidgets.refreshWidget(context, widgetId);
        SettingsUtil.setDefaultWidgetPrimaryTextSize(context, seekBar.getProgress());
      }
    });


    secTextSeekbar = findViewById(R.id.secondary_text_scale_seekbar);
    secTextSeekbarValueText = findViewById(R.id.secondary_text_scale_seekbar_value);
    secTextScaleSeekbarUp = findViewById(R.id.secondary_text_scale_seekbar_up);
    secTextScaleSeekbarUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        secTextSeekbar.setProgress(secTextSeekbar.getProgress() + 1);
      }
    });
    secTextScaleSeekbarDown = findViewById(R.id.secondary_text_scale_seekbar_down);
    secTextScaleSeekbarDown.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        secTextSeekbar.setProgress(secTextSeekbar.getProgress() - 1);
      }
    });

    secTextSeekbar.setProgress(secTextSizeLand);
    secTextSeekbarValueText.setText(String.valueOf(secTextSizeLand));
    secTextSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();
        secTextSeekbarValueText.setText(String.valueOf(progress));
        UtilsWidgets.refreshWidget(context, widgetId);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Unlike alpha and primary size, no default is updated here, which matches the literal
        // fallback used when loading this value.
        prefsEditor.putInt("widget_size_land_secondary_text_dp_" + widgetId, seekBar.getProgress());
        prefsEditor.apply();
        UtilsWidgets.refreshWidget(context, widgetId);
      }
    });

    if (savedIconResource != -1) {
      ((ImageView) findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[savedIconResource]);
      // Refreshes once more after the saved icon is shown in the preview.
      UtilsWidgets.refreshWidget(context, widgetId);
    }

    final LinearLayout showChangeIconSwitch = findViewById(R.id.show_change_icon_section);
    final LinearLayout secondaryTextShowHideSwitch = findViewById(R.id.secondary_text_showhide_section);
    final LinearLayout secondaryTextTitleSwitch = findViewById(R.id.secondary_text_title_section);
    final LinearLayout secondaryTextSeekbarSwitch = findViewById(R.id.secondary_text_seekbar_section);
    final LinearLayout secondaryTextColorSwitch = findViewById(R.id.secondary_text_color_section);

    // All five optional sections are forced visible here, whatever visibility the layout gives
    // them.
    showChangeIconSwitch.setVisibility(View.VISIBLE);
    secondaryTextShowHideSwitch.setVisibility(View.VISIBLE);
    secondaryTextTitleSwitch.setVisibility(View.VISIBLE);
    secondaryTextSeekbarSwitch.setVisibility(View.VISIBLE);
    secondaryTextColorSwitch.setVisibility(View.VISIBLE);

    // In the WIDGET_RECOVERY and SETUP app states the configuration is accepted straight away,
    // without user input, using the values just loaded and written back above.
    if(FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY ||
            FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP){
      Log.d(logTag, "setResult RESULT_OK and finish. mLauncherState = " + FlyNormalApplication.appState);
      setResult(RESULT_OK, resultIntent);
      finish();
    }
  }

  /**
   * Shows a grid of icons in a dialog; the tapped position is stored as the widget's icon index
   * into Icons.mainDrawableIds.
   */
  public void onDrawablePickerClicked(View v) {

    GridView gridView;
    gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_drawable_picker, null);
    final AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(gridView)
        .create();
    dialog.setCanceledOnTouchOutside(true);

    gridView.setAdapter(new DrawablePickerAdapter(this));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ImageView) findViewById(R.id.icon_selected)).setImageResource(Icons.mainDrawableIds[position]);
        prefsEditor.putInt("widget_icon_" + widgetId, position);
        // Position 0 also turns the per-widget show-icon flag off, and any other position turns it
        // on; for example, picking position 3 stores icon 3 with the flag true.
        if (position == 0)
          prefsEditor.putBoolean("widget_show_icon_" + widgetId, false);
        else
          prefsEditor.putBoolean("widget_show_icon_" + widgetId, true);
        prefsEditor.apply();
        // cancel() closes the dialog before the refresh that applies the new icon.
        dialog.cancel();
        UtilsWidgets.refreshWidget(context, widgetId);
      }
    });
    dialog.show();
  }

  /**
   * The secondary text is saved only here, as the EditText's current text or an empty string when
   * the field or its text is null. The result becomes RESULT_OK before the activity finishes.
   */
  public void onOkClicked(View v) {
    setResult(RESULT_OK, resultIntent);
    prefsEditor.putString("widget_secondary_text_" + widgetId,
            secondaryTextEditField != null && secondaryTextEditField.getText() != null ? secondaryTextEditField.getText().toString() : "");
    prefsEditor.apply();
    UtilsWidgets.refreshWidget(context, widgetId);
    Log.d(logTag, "finish config " + widgetId);
    this.finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.d(logTag, "config onPause");
    UtilsWidgets.refreshWidget(context, widgetId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(logTag, "config onResume");
    UtilsWidgets.refreshWidget(context, widgetId);
  }

  public void onSelectBackgroundColorNew(View v) {
    // Reloads the stored colour to preselect it in the dialog. The graphite fallback only applies
    // if the key is missing, and onCreate always writes it.
    backgroundColor = prefs.getInt("widget_color_background_" + widgetId, ContextCompat.getColor(this, R.color.graphite));
    // Dialog id 0 routes the pick to the background case of onColorSelected; presets, custom
    // colours and shades are allowed, and the alpha slider is hidden.
    ColorPickerDialog.newBuilder()
        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
        .setDialogTitle(R.string.cpv_default_title)
        .setColorShape(ColorShape.CIRCLE)
        .setDialogId(0) // request id
        .setPresets(ColorPickerDialog.MATERIAL_COLORS)
        .setAllowPresets(true)
        .setAllowCustom(true)
        .setShowAlphaSlider(false)
        .setShowColorShades(true)
        .setColor(backgroundColor)
        .create().show(getSupportFragmentManager(), "color_dialog_test");
  }

  public void onSelectPrimaryTextColorNew(View v) {
    // Same flow as the background picker, with dialog id 1 routing to the primary text case.
    primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId, ContextCompat.getColor(this, R.color.colorPrimaryWhite));
    ColorPickerDialog.newBuilder()
        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
        .setDialogTitle(R.string.cpv_default_title)
        .setColorShape(ColorShape.CIRCLE)
        .setDialogId(1) // request id
        .setPresets(ColorPickerDialog.MATERIAL_COLORS)
        .setAllowPresets(true)
        .setAllowCustom(true)
        .setShowAlphaSlider(false)
        .setShowColorShades(true)
        .setColor(primaryTextColor)
        .create().show(getSupportFragmentManager(), "color_dialog_test");
  }

  public void onSelectSecondaryTextColorNew(View v) {
    // Same flow again with dialog id 2, for the secondary text colour.
    secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId, SettingsUtil.getDefaultWidgetSecondaryTextColor(context));
    ColorPickerDialog.newBuilder()
        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
        .setDialogTitle(R.string.cpv_default_title)
        .setColorShape(ColorShape.CIRCLE)
        .setDialogId(2) // request id
        .setPresets(ColorPickerDialog.MATERIAL_COLORS)
        .setAllowPresets(true)
        .setAllowCustom(true)
        .setShowAlphaSlider(false)
        .setShowColorShades(true)
        .setColor(secondaryTextColor)
        .create().show(getSupportFragmentManager(), "color_dialog_test");
  }

  /**
   * Background style picker. The grid position indexes Icons.backgroundStyleNames, and the chosen
   * style is saved before any image is picked.
   */
  public void onWidgetBackgroundStyleClicked(View v) {
    GridView gridView;
    gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.style_picker, null);
    final AlertDialog dialog = new AlertDialog.Builder(this)
            .setView(gridView)
            .create();
    dialog.setCanceledOnTouchOutside(true);

    gridView.setAdapter(new StylePickerAdapter2(this));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences sharedPreferencesFeedback = android.preference.PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        ((ImageView) findViewById(R.id.widget_background_style_selected)).setImageResource(Icons.getBackgroundStyleResId(Icons.backgroundStyleNames[position]));

        // Looked up by the same position as the preview image, so the saved name and the shown
        // style always match.
        String bkgrStyle = Icons.backgroundStyleNames[position];
        prefsEditor.putString("widget_background_style_" + widgetId, bkgrStyle);
        prefsEditor.apply();

        // if user chose custom background image style, start image picker and
        // don't recreate the widget now - it will be recreated in the onActivityResult

        if (bkgrStyle.equalsIgnoreCase("bkg_style_custom")) {
          try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent, 1224);
          } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_gallery), Toast.LENGTH_LONG).show();
            try {
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
            } catch (ActivityNotFoundException ex) {
              ex.printStackTrace();
            }
            e.printStackTrace();
          }
          // The dialog closes in both branches, but only the non-custom branch refreshes here; for
          // the custom style the refresh follows a successful image pick.
          dialog.cancel();
        } else {
          Log.d(logTag, "Apply icon background style WIDGET_BACKGROUND_STYLE" +
                  ". position = " + position + ", widgetID = " + widgetId);
          dialog.cancel();
          UtilsWidgets.refreshWidget(context, widgetId);
        }
      }
    });
    dialog.show();
  }

  public void onWidgetDeleteClicked(View v) {
    // RESULT_OK is set before the confirmation appears, so it stays the result even if the user
    // then cancels the dialog.
    setResult(RESULT_OK, resultIntent);
    AlertDialog.Builder builder = new AlertDialog.Builder(this,
            R.style.Theme_AppCompat_Dialog_Alert);
    builder
            .setMessage(getString(R.string.delete_widget_confirmation));
    builder.setPositiveButton(getString(R.string.delete),
            (dialog, which) -> deleteWidget(dialog, which));
    builder.setNegativeButton(getString(R.string.cancel),
            (dialog, which) -> dismissDialog(dialog, which));
    AlertDialog alert = builder.create();
    alert.show();
    Log.d(logTag, "delete widget => " + widgetId);
  }
}
