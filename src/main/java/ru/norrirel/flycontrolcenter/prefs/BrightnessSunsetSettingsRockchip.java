/*
 * Lets the user edit twelve brightness values kept in the default shared preferences, one slider
 * and label per key, plus a main slider held in step with the night slider. onCreate picks the
 * slider range from FCC_Service.screenState and may apply that mode's preset first. It then loads
 * every value and wires listeners that update labels while dragging and save a value only when the
 * finger is lifted. onResetClicked applies the preset for the current mode and reloads the same
 * views, relying on the listeners and bounds set up in onCreate. onOkClicked just closes the
 * screen.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fcc.FccUtils;
import app.util.AppUtils;
import app.util.AtotoUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * The class holds no fields; all state lives in the shared preferences and in the views, which
 * onCreate and onResetClicked each look up by id.
 */
public class BrightnessSunsetSettingsRockchip extends AppCompatActivity {

    /**
     * Runs in three stages. It first chooses the scale for the current screen mode, possibly
     * resetting stored values. It then loads the twelve values into their sliders and labels while
     * attaching listeners, and finally bounds every slider by maxLevel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brightness_settings_suset);
        
        // The single editor below is captured by every listener in this method, and each apply()
        // writes in the background without blocking the UI thread.
        SharedPreferences prefServ = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = prefServ.edit();

        // Each screen mode uses its own brightness scale; values saved for another scale are reset
        int maxLevel = 255;
        // The stored brightnessDay value is the only one inspected to tell which scale the saved
        // values were written for.
        switch (FCC_Service.screenState){
            case 1:
                maxLevel = 3;
                // Example: day saved as 255 on the full scale, now in mode 1, so 255 > 200 and the
                // three-level preset is applied. This happens before the reads below, so the
                // sliders load whatever that preset left in the preferences.
                if (prefServ.getInt("brightnessDay", 255) > 200){
                    AppUtils.applyThreeLevelDefaults(BrightnessSunsetSettingsRockchip.this);
                }
                break;
            case 2:
                // Example: day saved as 3 by a three-level setup, now in mode 2, so 3 < 4 and the
                // full-range preset is applied. A day of 4 or more is kept as stored.
                if (prefServ.getInt("brightnessDay", 255) < 4){
                    AppUtils.applyFullRangeDefaults(BrightnessSunsetSettingsRockchip.this);
                }
                maxLevel = 255;
                break;
            case 3:
                // Same threshold as mode 1: a day of 201 or more triggers the ten-level preset,
                // and 200 or less is kept as stored.
                if (prefServ.getInt("brightnessDay", 255) > 200){
                    AppUtils.applyTenLevelDefaults(BrightnessSunsetSettingsRockchip.this);
                }
                maxLevel = 10;
                break;
            case 4:
                // The maximum comes from the helper at runtime; for modes 4 and 5 no stored value
                // is checked or reset.
                maxLevel = AtotoUtils.getMaxBrightness();
                break;
            case 5:
                maxLevel = FccUtils.getMaxBrightness();
                break;
            // Any other screen mode keeps the 255 scale and leaves stored values untouched.
            default:
                break;
        }

        // These fallbacks apply only to a key that has never been written. They are on the 0-255
        // scale and form a curve rising from night (10) through sunrise to day (255) and falling
        // back to 25 after sunset.
        final int brightnessNight = prefServ.getInt("brightnessNight", 10);
        final int brightnessSunriseMinus15 = prefServ.getInt("brightnessSunriseMinus15", 25);
        final int brightnessSunrise = prefServ.getInt("brightnessSunrise", 40);
        final int brightnesSunrisePlus15 = prefServ.getInt("brightnessSunrisePlus15", 100);
        final int brightnessSunrisePlus30 = prefServ.getInt("brightnessSunrisePlus30", 180);
        final int brightnessSunrisePlus45 = prefServ.getInt("brightnessSunrisePlus45", 230);
        final int brightnessDay = prefServ.getInt("brightnessDay", 255);
        final int brightnesSunsetMinus45 = prefServ.getInt("brightnessSunsetMinus45", 230);
        final int brightnessSunsetMinus30 = prefServ.getInt("brightnessSunsetMinus30", 180);
        final int brightnesSunsetMinus15 = prefServ.getInt("brightnessSunsetMinus15", 100);
        final int brightnessSunset = prefServ.getInt("brightnessSunset", 40);
        final int brightnesSunsetPlus15 = prefServ.getInt("brightnessSunsetPlus15", 25);

        // The main slider and the night slider show and save the same value; their listeners copy
        // progress to each other on release.
        final SeekBar brightnessMain = (SeekBar) findViewById(R.id.brightness);
        final TextView textViewBrightness = (TextView) findViewById(R.id.brightnessValue);

        final SeekBar brightnessTestSeekBar = (SeekBar) findViewById(R.id.brightnessNight);
        final TextView brightnessTestSeekBarTxt = (TextView) findViewById(R.id.brightnessNightValue);
        brightnessTestSeekBarTxt.setText(String.valueOf(brightnessNight));
        brightnessTestSeekBar.setProgress(brightnessNight);
        // Each listener is attached after that slider's initial setProgress, so loading the saved
        // value fires no callback here.
        brightnessTestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Copying to the main slider fires its onProgressChanged but not its
                // onStopTrackingTouch. The two listeners therefore cannot bounce back and forth,
                // and brightnessNight is saved once per release.
                brightnessMain.setProgress(seekBar.getProgress());
                // Saving only on release avoids a preferences write for every intermediate step of
                // a drag.
                editor.putInt("brightnessNight", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both labels follow the drag, so the mirrored pair shows the same number even
                // before the main slider's progress is copied on release.
                brightnessTestSeekBarTxt.setText(String.valueOf(progress));
                textViewBrightness.setText(String.valueOf(progress));

            }
        });

        // Each remaining slider repeats one pattern: label and position come from the loaded
        // value, the label changes on every step, and the value is saved under its own key on
        // release. The key written must match the key read in the block above, or the value will
        // not come back next time.
        SeekBar brightnessSeekBarSunriseMinus15 = (SeekBar) findViewById(R.id.brightnessSunriseMinus15);
        final TextView brightnessTextSeekBarSunriseMinus15 = (TextView) findViewById(R.id.brightnessSunriseMinus15Value);
        brightnessTextSeekBarSunriseMinus15.setText(String.valueOf(brightnessSunriseMinus15));
        brightnessSeekBarSunriseMinus15.setProgress(brightnessSunriseMinus15);
        brightnessSeekBarSunriseMinus15.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release writes; a drag that is abandoned mid-way still saves wherever
                // the thumb was left.
                editor.putInt("brightnessSunriseMinus15", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunriseMinus15.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunrise = (SeekBar) findViewById(R.id.brightnessSunrise);
        final TextView brightnessTextSeekBarSunrise = (TextView) findViewById(R.id.brightnessSunriseValue);
        brightnessTextSeekBarSunrise.setText(String.valueOf(brightnessSunrise));
        brightnessSeekBarSunrise.setProgress(brightnessSunrise);
        brightnessSeekBarSunrise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrise", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunrise.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunrisePlus15 = (SeekBar) findViewById(R.id.brightnessSunrisePlus15);
        final TextView brightnessTextSeekBarSunrisePlus15 = (TextView) findViewById(R.id.brightnessSunrisePlus15Value);
        brightnessTextSeekBarSunrisePlus15.setText(String.valueOf(brightnesSunrisePlus15));
        brightnessSeekBarSunrisePlus15.setProgress(brightnesSunrisePlus15);
        brightnessSeekBarSunrisePlus15.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus15", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunrisePlus15.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunrisePlus30 = (SeekBar) findViewById(R.id.brightnessSunrisePlus30);
        final TextView brightnessTextSeekBarSunrisePlus30 = (TextView) findViewById(R.id.brightnessSunrisePlus30Value);
        brightnessTextSeekBarSunrisePlus30.setText(String.valueOf(brightnessSunrisePlus30));
        brightnessSeekBarSunrisePlus30.setProgress(brightnessSunrisePlus30);
        brightnessSeekBarSunrisePlus30.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus30", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunrisePlus30.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunrisePlus45 = (SeekBar) findViewById(R.id.brightnessSunrisePlus45);
        final TextView brightnessTextSeekBarSunrisePlus45 = (TextView) findViewById(R.id.brightnessSunrisePlus45Value);
        brightnessTextSeekBarSunrisePlus45.setText(String.valueOf(brightnessSunrisePlus45));
        brightnessSeekBarSunrisePlus45.setProgress(brightnessSunrisePlus45);
        brightnessSeekBarSunrisePlus45.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus45", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunrisePlus45.setText(String.valueOf(progress));
            }
        });

        // The day value saved here is also what the next onCreate inspects to decide whether the
        // stored values belong to another scale.
        SeekBar brightnessSeekBarDay = (SeekBar) findViewById(R.id.brightnessDay);
        final TextView brightnessTextSeekBarDay = (TextView) findViewById(R.id.brightnessDayValue);
        brightnessTextSeekBarDay.setText(String.valueOf(brightnessDay));
        brightnessSeekBarDay.setProgress(brightnessDay);
        brightnessSeekBarDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessDay", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarDay.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunsetMinus45 = (SeekBar) findViewById(R.id.brightnessSunsetMinus45);
        final TextView brightnessTextSeekBarSunsetMinus45 = (TextView) findViewById(R.id.brightnessSunsetMinus45Value);
        brightnessTextSeekBarSunsetMinus45.setText(String.valueOf(brightnesSunsetMinus45));
        brightnessSeekBarSunsetMinus45.setProgress(brightnesSunsetMinus45);
        brightnessSeekBarSunsetMinus45.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus45", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunsetMinus45.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunsetMinus30 = (SeekBar) findViewById(R.id.brightnessSunsetMinus30);
        final TextView brightnessTextSeekBarSunsetMinus30 = (TextView) findViewById(R.id.brightnessSunsetMinus30Value);
        brightnessTextSeekBarSunsetMinus30.setText(String.valueOf(brightnessSunsetMinus30));
        brightnessSeekBarSunsetMinus30.setProgress(brightnessSunsetMinus30);
        brightnessSeekBarSunsetMinus30.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus30", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunsetMinus30.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunsetMinus15 = (SeekBar) findViewById(R.id.brightnessSunsetMinus15);
        final TextView brightnessTextSeekBarSunsetMinus15 = (TextView) findViewById(R.id.brightnessSunsetMinus15Value);
        brightnessTextSeekBarSunsetMinus15.setText(String.valueOf(brightnesSunsetMinus15));
        brightnessSeekBarSunsetMinus15.setProgress(brightnesSunsetMinus15);
        brightnessSeekBarSunsetMinus15.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus15", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunsetMinus15.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunset = (SeekBar) findViewById(R.id.brightnessSunset);
        final TextView brightnessTextSeekBarSunset = (TextView) findViewById(R.id.brightnessSunsetValue);
        brightnessTextSeekBarSunset.setText(String.valueOf(brightnessSunset));
        brightnessSeekBarSunset.setProgress(brightnessSunset);
        brightnessSeekBarSunset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunset", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunset.setText(String.valueOf(progress));
            }
        });

        SeekBar brightnessSeekBarSunsetPlus15 = (SeekBar) findViewById(R.id.brightnessSunsetPlus15);
        final TextView brightnessTextSeekBarSunsetPlus15 = (TextView) findViewById(R.id.brightnessSunsetPlus15Value);
        brightnessTextSeekBarSunsetPlus15.setText(String.valueOf(brightnesSunsetPlus15));
        brightnessSeekBarSunsetPlus15.setProgress(brightnesSunsetPlus15);
        brightnessSeekBarSunsetPlus15.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetPlus15", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessTextSeekBarSunsetPlus15.setText(String.valueOf(progress));
            }
        });

        // The main slider starts at the night value; it is set before its listener is attached, so
        // this fires no callback.
        textViewBrightness.setText(String.valueOf(brightnessNight));
        brightnessMain.setProgress(brightnessNight);


        // Mirror of the night slider's listener: it saves the same key and updates the same two
        // labels.
        brightnessMain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Copying back fires the night slider's onProgressChanged, which rewrites both
                // labels, but not its save path.
                brightnessTestSeekBar.setProgress(seekBar.getProgress());
                editor.putInt("brightnessNight", seekBar.getProgress());
                editor.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewBrightness.setText(String.valueOf(progress));
                brightnessTestSeekBarTxt.setText(String.valueOf(progress));
            }
        });

        // Every one of the thirteen sliders gets the single bound chosen by the screen-mode
        // switch, so the twelve saved values and the main slider share one scale.
        brightnessSeekBarDay.setMax(maxLevel);
        brightnessTestSeekBar.setMax(maxLevel);
        brightnessMain.setMax(maxLevel);
        brightnessSeekBarSunrise.setMax(maxLevel);
        brightnessSeekBarSunriseMinus15.setMax(maxLevel);
        brightnessSeekBarSunrisePlus15.setMax(maxLevel);
        brightnessSeekBarSunrisePlus30.setMax(maxLevel);
        brightnessSeekBarSunrisePlus45.setMax(maxLevel);
        brightnessSeekBarSunset.setMax(maxLevel);
        brightnessSeekBarSunsetMinus15.setMax(maxLevel);
        brightnessSeekBarSunsetMinus30.setMax(maxLevel);
        brightnessSeekBarSunsetMinus45.setMax(maxLevel);
        brightnessSeekBarSunsetPlus15.setMax(maxLevel);
    }

    /**
     * There is nothing to save here, because each slider already saved its value when it was
     * released.
     */
    public void onOkClicked(View v){
        finish();
    }

    /**
     * Resets to the current mode's preset and refreshes the views in place. The listeners and
     * bounds set in onCreate stay attached, so no slider is rebuilt or re-bounded here.
     */
    public void onResetClicked(View v){

        // Unlike onCreate, mode 4 gets its own preset here, while mode 5 and any unlisted value
        // fall to the full-range preset.
        switch (FCC_Service.screenState){
            case 1:
                AppUtils.applyThreeLevelDefaults(getApplicationContext());
                break;
            case 2:
                AppUtils.applyFullRangeDefaults(getApplicationContext());
                break;
            case 3:
                AppUtils.applyTenLevelDefaults(getApplicationContext());
                break;
            case 4:
                AppUtils.applyAtotoDefaults(getApplicationContext());
                break;
            default:
                AppUtils.applyFullRangeDefaults(getApplicationContext());
                break;
        }

        // Read only after the preset call, so the views reflect whatever it wrote to the
        // preferences.
        SharedPreferences prefServ = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // These small fallbacks (1 to 3) differ from onCreate's and are used only for a key that
        // is still absent after the preset.
        final int brightnessNight = prefServ.getInt("brightnessNight", 1);
        final int brightnessSunriseMinus15 = prefServ.getInt("brightnessSunriseMinus15", 1);
        final int brightnessSunrise = prefServ.getInt("brightnessSunrise", 2);
        final int brightnesSunrisePlus15 = prefServ.getInt("brightnessSunrisePlus15", 2);
        final int brightnessSunrisePlus30 = prefServ.getInt("brightnessSunrisePlus30", 3);
        final int brightnessSunrisePlus45 = prefServ.getInt("brightnessSunrisePlus45", 3);
        final int brightnessDay = prefServ.getInt("brightnessDay", 3);
        final int brightnesSunsetMinus45 = prefServ.getInt("brightnessSunsetMinus45", 2);
        final int brightnessSunsetMinus30 = prefServ.getInt("brightnessSunsetMinus30", 2);
        final int brightnesSunsetMinus15 = prefServ.getInt("brightnessSunsetMinus15", 2);
        final int brightnessSunset = prefServ.getInt("brightnessSunset", 1);
        final int brightnesSunsetPlus15 = prefServ.getInt("brightnessSunsetPlus15", 1);

        // These are the same view objects as in onCreate. When a value changes, setProgress here
        // fires their existing onProgressChanged, which rewrites the labels again. Nothing is
        // saved, because saving happens only in onStopTrackingTouch.
        final SeekBar brightnessMain = (SeekBar) findViewById(R.id.brightness);
        final TextView textViewBrightness = (TextView) findViewById(R.id.brightnessValue);

        final SeekBar brightnessTestSeekBar = (SeekBar) findViewById(R.id.brightnessNight);
        final TextView brightnessTestSeekBarTxt = (TextView) findViewById(R.id.brightnessNightValue);
        brightnessTestSeekBarTxt.setText(String.valueOf(brightnessNight));
        // Moving the night slider also sets the main label through its listener; the main slider's
        // own position is set at the end.
        brightnessTestSeekBar.setProgress(brightnessNight);

        SeekBar brightnessSeekBarSunriseMinus15 = (SeekBar) findViewById(R.id.brightnessSunriseMinus15);
        final TextView brightnessTextSeekBarSunriseMinus15 = (TextView) findViewById(R.id.brightnessSunriseMinus15Value);
        brightnessTextSeekBarSunriseMinus15.setText(String.valueOf(brightnessSunriseMinus15));
        brightnessSeekBarSunriseMinus15.setProgress(brightnessSunriseMinus15);

        SeekBar brightnessSeekBarSunrise = (SeekBar) findViewById(R.id.brightnessSunrise);
        final TextView brightnessTextSeekBarSunrise = (TextView) findViewById(R.id.brightnessSunriseValue);
        brightnessTextSeekBarSunrise.setText(String.valueOf(brightnessSunrise));
        brightnessSeekBarSunrise.setProgress(brightnessSunrise);

        SeekBar brightnessSeekBarSunrisePlus15 = (SeekBar) findViewById(R.id.brightnessSunrisePlus15);
        final TextView brightnessTextSeekBarSunrisePlus15 = (TextView) findViewById(R.id.brightnessSunrisePlus15Value);
        brightnessTextSeekBarSunrisePlus15.setText(String.valueOf(brightnesSunrisePlus15));
        brightnessSeekBarSunrisePlus15.setProgress(brightnesSunrisePlus15);

        SeekBar brightnessSeekBarSunrisePlus30 = (SeekBar) findViewById(R.id.brightnessSunrisePlus30);
        final TextView brightnessTextSeekBarSunrisePlus30 = (TextView) findViewById(R.id.brightnessSunrisePlus30Value);
        brightnessTextSeekBarSunrisePlus30.setText(String.valueOf(brightnessSunrisePlus30));
        brightnessSeekBarSunrisePlus30.setProgress(brightnessSunrisePlus30);

        SeekBar brightnessSeekBarSunrisePlus45 = (SeekBar) findViewById(R.id.brightnessSunrisePlus45);
        final TextView brightnessTextSeekBarSunrisePlus45 = (TextView) findViewById(R.id.brightnessSunrisePlus45Value);
        brightnessTextSeekBarSunrisePlus45.setText(String.valueOf(brightnessSunrisePlus45));
        brightnessSeekBarSunrisePlus45.setProgress(brightnessSunrisePlus45);

        SeekBar brightnessSeekBarDay = (SeekBar) findViewById(R.id.brightnessDay);
        final TextView brightnessTextSeekBarDay = (TextView) findViewById(R.id.brightnessDayValue);
        brightnessTextSeekBarDay.setText(String.valueOf(brightnessDay));
        brightnessSeekBarDay.setProgress(brightnessDay);

        SeekBar brightnessSeekBarSunsetMinus45 = (SeekBar) findViewById(R.id.brightnessSunsetMinus45);
        final TextView brightnessTextSeekBarSunsetMinus45 = (TextView) findViewById(R.id.brightnessSunsetMinus45Value);
        brightnessTextSeekBarSunsetMinus45.setText(String.valueOf(brightnesSunsetMinus45));
        brightnessSeekBarSunsetMinus45.setProgress(brightnesSunsetMinus45);

        SeekBar brightnessSeekBarSunsetMinus30 = (SeekBar) findViewById(R.id.brightnessSunsetMinus30);
        final TextView brightnessTextSeekBarSunsetMinus30 = (TextView) findViewById(R.id.brightnessSunsetMinus30Value);
        brightnessTextSeekBarSunsetMinus30.setText(String.valueOf(brightnessSunsetMinus30));
        brightnessSeekBarSunsetMinus30.setProgress(brightnessSunsetMinus30);

        SeekBar brightnessSeekBarSunsetMinus15 = (SeekBar) findViewById(R.id.brightnessSunsetMinus15);
        final TextView brightnessTextSeekBarSunsetMinus15 = (TextView) findViewById(R.id.brightnessSunsetMinus15Value);
        brightnessTextSeekBarSunsetMinus15.setText(String.valueOf(brightnesSunsetMinus15));
        brightnessSeekBarSunsetMinus15.setProgress(brightnesSunsetMinus15);

        SeekBar brightnessSeekBarSunset = (SeekBar) findViewById(R.id.brightnessSunset);
        final TextView brightnessTextSeekBarSunset = (TextView) findViewById(R.id.brightnessSunsetValue);
        brightnessTextSeekBarSunset.setText(String.valueOf(brightnessSunset));
        brightnessSeekBarSunset.setProgress(brightnessSunset);

        SeekBar brightnessSeekBarSunsetPlus15 = (SeekBar) findViewById(R.id.brightnessSunsetPlus15);
        final TextView brightnessTextSeekBarSunsetPlus15 = (TextView) findViewById(R.id.brightnessSunsetPlus15Value);
        brightnessTextSeekBarSunsetPlus15.setText(String.valueOf(brightnesSunsetPlus15));
        brightnessSeekBarSunsetPlus15.setProgress(brightnesSunsetPlus15);

        textViewBrightness.setText(String.valueOf(brightnessNight));
        brightnessMain.setProgress(brightnessNight);
    }
}
