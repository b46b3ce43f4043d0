/*
 * Lets the user apply a colour theme and then closes. On start it reads a saved colour int from
 * the default shared preferences, falling back to a colour resource, and shows it as a filled
 * circle. When OK is pressed, that int is split into red, green and blue by toRgbArray and rebuilt
 * as an opaque colour by packColor. The result is written to a system property, stored as text in
 * the "colorSet" preferences and sent in a broadcast, and then the activity finishes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import connect.ConnectUtil;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import app.util.ToastUtil;

public class FlyaudioColorScheme extends AppCompatActivity {
  protected final String blueColor = "#0092EE";
  protected final String tealColor = "#018387";
  protected final String orangeColor = "#CF6C02";
  protected final String redColor = "#FF0000";
  protected final String greenColor = "#3CB401";
  protected final String blackColor = "#000000";

  private ConnectUtil colorHelper = null;
  int[] defaultBrightness = new int[] {137};
  int[] defaultContrast = new int[] {10};

  private int selectedColor;
  Boolean nightModeEnabled;

  /**
   * A new oval drawable replaces any existing background, and then its paint is tinted. The
   * invalidate call makes the view redraw with the new colour.
   */
  private void setOvalBackground(View view, int color) {
    view.setBackground(new ShapeDrawable(new OvalShape()));
    ((ShapeDrawable) view.getBackground()).getPaint().setColor(color);
    view.invalidate();
  }


  protected void saveColorPrefs(Context context, int index, int[] rgb) {
    SharedPreferences prefs = context.getSharedPreferences("colorSet", Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      // The key is "rgb" plus the index, and the value is the three channels joined by dashes,
      // e.g. {0,146,238} is stored as "0-146-238". rgb needs at least three elements.
      editor.putString("rgb" + index, rgb[0] + "-" + rgb[1] + "-" + rgb[2]);
      editor.apply();
    }
  }

  protected void applyColorTheme(int[] rgb) {
    Log.d("color", "R: " + rgb[0] + "  G: " + rgb[1] + "  B: " + rgb[2]);
    // The alpha channel is forced to 0xFF, so the stored int is negative whenever it is read as
    // signed. For example, {0,146,238} becomes 0xFF0092EE, which is -16739602.
    int rgbInt = packColor(rgb[0], rgb[1], rgb[2]);
    SystemProperties.set("persist.fly.colortheme", Integer.toString(rgbInt));
    // This is always written at index 0, so each apply replaces the single "rgb0" entry.
    saveColorPrefs(this, 0, rgb);
    Intent intent = new Intent("action.flyaudio.colortheme");
    intent.putExtra("rgb", rgbInt);
    sendBroadcast(intent);
    Log.d("color", "FlyColorTheme: " +  SystemProperties.get("persist.fly.colortheme"));

    ToastUtil.showShortToast(getApplicationContext(), "Color Theme is applied!");
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492976);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
    nightModeEnabled = getResources().getBoolean(2131034124);
    // A missing "flyudio_colorscheme" preference falls back to the colour resource. The value is
    // read only here, so later changes to the preference show up only after the activity is
    // recreated.
    selectedColor = prefs.getInt("flyudio_colorscheme", ContextCompat.getColor(this, 2131099733));
    setOvalBackground(findViewById(2131297655), selectedColor);
  }


  public void onOkClicked(View view) {
    int[] colorResult = toRgbArray(selectedColor);
    applyColorTheme(colorResult);
    Log.d("color", "getRGB: " + SystemProperties.get("persist.fly.colortheme"));
    finish();
  }
  @Override
  protected void onResume() {
    super.onResume();
  }

  protected int[] toRgbArray(int color) {
    // The alpha byte is dropped and each channel is masked to 0..255, e.g. 0xFF0092EE gives
    // {0,146,238}.
    return new int[] {(color >> 16) & 0xFF, (color >> 8) & 0xFF, (color >> 0) & 0xFF};
  }

  protected int packColor(int r, int g, int b) {
    // The inputs are expected in 0..255. Larger values are not masked, so they spill into the
    // neighbouring channel's bits.
    return 0xFF000000 | (r << 16) | (g << 8) | b;
  }
}
