/*
 * Lets the user set a brightness level for each of twelve time slots around sunrise and sunset,
 * and stores each level as an int in the app's default SharedPreferences. The slots are night,
 * sunrise −15 to +45, day, and sunset −45 to +15. onCreate reads every key with a fallback, shows
 * it on a SeekBar as level minus one and on a TextView as the level itself, then attaches a
 * listener to each SeekBar. Each listener updates the label while dragging and writes progress
 * plus one back when the touch ends. The night slot has two SeekBar/TextView pairs whose listeners
 * keep each other in step, and onResetClicked applies a defaults set chosen by
 * FCC_Service.screenState, rereads the same keys and redraws every control without saving.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;

/**
 * Keeps no views as fields: the SeekBars, TextViews and preference editor are locals of onCreate
 * captured by the anonymous listeners, and onResetClicked finds the same views again by id.
 */
public class BrightnessSunsetSettingsFlyaudio extends AppCompatActivity {
    /**
     * Fallback for the night and sunrise −15 keys; it equals progress 0 plus the offset of one
     * used throughout, so with an empty preference file those two sliders start at their leftmost
     * position.
     */
    final int minBrightness = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below; every lookup is dereferenced
        // without a null check, so an id absent from this layout would throw a
        // NullPointerException here.
        setContentView(R.layout.brightness_sunset_settings_flyaudio);

        // Obtained from the application context, so this is the package-wide default preference
        // file, the same one onResetClicked rereads after applying defaults.
        SharedPreferences sharedInternalBlockPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // One editor serves all thirteen listeners; each release handler puts one key and calls
        // apply, which writes asynchronously and leaves the editor usable for the next slider.
        SharedPreferences.Editor editorInternal = sharedInternalBlockPref.edit();

        // Fallbacks apply only to keys never written. They run from 1 at night up to 3 after
        // sunrise and through the day, then back down to 1 at sunset, and they must match the
        // fallbacks in onResetClicked or an empty file would show different values after a reset.
        int brightnessNight = sharedInternalBlockPref.getInt("brightnessNight", minBrightness);
        int brightnessSunriseMinus15 = sharedInternalBlockPref.getInt("brightnessSunriseMinus15", minBrightness);
        int brightnessSunrise = sharedInternalBlockPref.getInt("brightnessSunrise", 2);
        int brightnessSunrisePlus15 = sharedInternalBlockPref.getInt("brightnessSunrisePlus15", 2);
        int brightnessSunrisePlus30 = sharedInternalBlockPref.getInt("brightnessSunrisePlus30", 3);
        int brightnessSunrisePlus45 = sharedInternalBlockPref.getInt("brightnessSunrisePlus45", 3);
        int brightnessDay = sharedInternalBlockPref.getInt("brightnessDay", 3);
        int brightnessSunsetMinus45 = sharedInternalBlockPref.getInt("brightnessSunsetMinus45", 2);
        int brightnessSunsetMinus30 = sharedInternalBlockPref.getInt("brightnessSunsetMinus30", 2);
        int brightnessSunsetMinus15 = sharedInternalBlockPref.getInt("brightnessSunsetMinus15", 2);
        int brightnessSunset = sharedInternalBlockPref.getInt("brightnessSunset", 1);
        int brightnessSunsetPlus15 = sharedInternalBlockPref.getInt("brightnessSunsetPlus15", 1);

        SeekBar s1c, s2c, s3c, s4c, s5c, s6c, s7c, s8c, s9c, s10c, s11c, s12c;
        TextView t1c, t2c, t3c, t4c, t5c, t6c, t7c, t8c, t9c, t10c, t11c, t12c;

        // s1c/t1c is a second night slider kept in sync with s2c/t2c
        s1c = findViewById(R.id.seekBar01);
        t1c = findViewById(R.id.textView01);
        s2c = findViewById(R.id.seekBarNight);
        t2c = findViewById(R.id.textViewNight);

        // Local copy captured by the listener below; the s1c listener writes this same label, so
        // both night labels always show the same number.
        TextView finalT4c1 = t2c;
        t2c.setText(String.valueOf(brightnessNight));
        // Progress is zero-based while stored levels start at 1, so a stored 3 becomes progress 2.
        // The listener is attached only after this call, so the initial placement fires no
        // callback and saves nothing.
        s2c.setProgress(brightnessNight - 1);
        SeekBar finalS2c = s2c;
        s2c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress change, including programmatic ones from onResetClicked,
                // so both night labels follow the thumb live; progress 0 shows "1".
                finalT4c1.setText(String.valueOf(progress + 1));
                t1c.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The other night slider's thumb is moved only on release, so it lags during a
                // drag even though its label already updates. A programmatic setProgress does not
                // call onStopTrackingTouch, so the two night listeners cannot trigger each other
                // in a loop.
                s1c.setProgress(seekBar.getProgress());
                // Saved as progress plus one, the inverse of the read in onCreate; releasing at
                // progress 4 stores 5. Nothing is saved while the thumb is still moving, only when
                // the touch ends.
                editorInternal.putInt("brightnessNight", seekBar.getProgress() + 1);
                editorInternal.apply();
            }
        });


        s3c = findViewById(R.id.seekBarSunriseMinus15);
        t3c = findViewById(R.id.textViewSunriseMinus15);

        TextView finalT4c = t3c;
        t3c.setText(String.valueOf(brightnessSunriseMinus15));
        // Every slot from here on repeats the same pattern with its own key. The label is set to
        // the stored level and the slider to level minus one, the label is refreshed on each
        // progress change, and the key is written as progress plus one on release.
        s3c.setProgress(brightnessSunriseMinus15 - 1);
        s3c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This key must match the one read above character for character; otherwise the
                // slider would save to one key and load from another with no error raised.
                editorInternal.putInt("brightnessSunriseMinus15", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s4c = findViewById(R.id.seekBarSunrise);
        t4c = findViewById(R.id.textViewSunrise);

        TextView finalT4c2 = t4c;
        t4c.setText(String.valueOf(brightnessSunrise));
        s4c.setProgress(brightnessSunrise - 1);
        s4c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c2.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunrise", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s5c = findViewById(R.id.seekBarSunrisePlus15);
        t5c = findViewById(R.id.textViewSunrisePlus15);

        TextView finalT4c3 = t5c;
        t5c.setText(String.valueOf(brightnessSunrisePlus15));
        s5c.setProgress(brightnessSunrisePlus15 - 1);
        s5c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c3.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunrisePlus15", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s6c = findViewById(R.id.seekBarSunrisePlus30);
        t6c = findViewById(R.id.textViewSunrisePlus30);

        TextView finalT4c4 = t6c;
        t6c.setText(String.valueOf(brightnessSunrisePlus30));
        s6c.setProgress(brightnessSunrisePlus30 - 1);
        s6c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c4.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunrisePlus30", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s7c = findViewById(R.id.seekBarSunrisePlus45);
        t7c = findViewById(R.id.textViewSunrisePlus45);

        TextView finalT4c5 = t7c;
        t7c.setText(String.valueOf(brightnessSunrisePlus45));
        s7c.setProgress(brightnessSunrisePlus45 - 1);
        s7c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c5.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunrisePlus45", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        // These numbered ids carry the brightnessDay slot.
        s8c = findViewById(R.id.seekBar8);
        t8c = findViewById(R.id.textView8);

        TextView finalT4c6 = t8c;
        t8c.setText(String.valueOf(brightnessDay));
        s8c.setProgress(brightnessDay - 1);
        s8c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c6.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessDay", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s9c = findViewById(R.id.seekBarSunsetMinus45);
        t9c = findViewById(R.id.textViewSunsetMinus45);

        TextView finalT4c7 = t9c;
        t9c.setText(String.valueOf(brightnessSunsetMinus45));
        s9c.setProgress(brightnessSunsetMinus45 - 1);
        s9c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c7.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunsetMinus45", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s10c = findViewById(R.id.seekBarSunsetMinus30);
        t10c = findViewById(R.id.textViewSunsetMinus30);

        TextView finalT4c8 = t10c;
        t10c.setText(String.valueOf(brightnessSunsetMinus30));
        s10c.setProgress(brightnessSunsetMinus30 - 1);
        s10c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c8.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunsetMinus30", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        s11c = findViewById(R.id.seekBarSunsetMinus15);
        t11c = findViewById(R.id.textViewSunsetMinus15);

        TextView finalT4c9 = t11c;
        t11c.setText(String.valueOf(brightnessSunsetMinus15));
        s11c.setProgress(brightnessSunsetMinus15 - 1);
        s11c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c9.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunsetMinus15", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
        // These numbered ids carry the brightnessSunset slot.
        s12c = findViewById(R.id.seekBar12);
        t12c = findViewById(R.id.textView12);

        TextView finalT4c10 = t12c;
        t12c.setText(String.valueOf(brightnessSunset));
        s12c.setProgress(brightnessSunset - 1);
        s12c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c10.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunset", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });

        // Declared on its own rather than in the shared declaration lists, but handled exactly
        // like the other slots; onResetClicked finds it again by the same id.
        SeekBar s13c = findViewById(R.id.seekBarSunsetPlus15);
        TextView t13c = findViewById(R.id.textViewSunsetPlus15);
        TextView finalT4c11 = t13c;
        t13c.setText(String.valueOf(brightnessSunsetPlus15));
        s13c.setProgress(brightnessSunsetPlus15 - 1);
        s13c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                finalT4c11.setText(String.valueOf(progress + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editorInternal.putInt("brightnessSunsetPlus15", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });

        // The second night pair gets the same brightnessNight value as the first, set before its
        // listener is attached, so this placement fires no callback.
        t1c.setText(String.valueOf(brightnessNight));
        s1c.setProgress(brightnessNight - 1);

        // Mirror of the s2c listener with the roles swapped. Both listeners write the
        // brightnessNight key, so whichever night slider was released last decides the stored
        // value.
        s1c.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                t1c.setText(String.valueOf(progress + 1));
                finalT4c1.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moves the first night slider to match on release. That programmatic change runs
                // its onProgressChanged and refreshes both labels, but not its save handler.
                finalS2c.setProgress(seekBar.getProgress());
                editorInternal.putInt("brightnessNight", seekBar.getProgress() + 1);
                editorInternal.apply();

            }
        });
    }

    /**
     * Closes the screen without writing anything, because each slider has already saved its key on
     * release. The public View-taking signature is the form Android requires for a click handler
     * named in a layout.
     */
    public void onOkClicked(View v) {

        finish();
    }

    /**
     * Replaces the schedule with a defaults set and redraws the controls from preferences. It does
     * not save anything itself; the setProgress calls below refresh labels through the onCreate
     * listeners without reaching their release handlers.
     */
    public void onResetClicked(View v) {
        // Read once from the static field; 1 selects the three-level defaults and any other value,
        // such as 2 or 0, selects the full-range set.
        int screenState = FCC_Service.screenState;
        if (screenState == 1)
            AppUtils.applyThreeLevelDefaults(getApplicationContext());
        else if (screenState == 2)
            AppUtils.applyFullRangeDefaults(getApplicationContext());
        else AppUtils.applyFullRangeDefaults(getApplicationContext());

        // Rereads with the same fallbacks as onCreate, so the controls show whatever the defaults
        // call left in the default preferences, or these fallbacks for keys it did not write.
        SharedPreferences sharedInternalBlockPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        int brightnessNight = sharedInternalBlockPref.getInt("brightnessNight", minBrightness);
        int brightnessSunriseMinus15 = sharedInternalBlockPref.getInt("brightnessSunriseMinus15", minBrightness);
        int brightnessSunrise = sharedInternalBlockPref.getInt("brightnessSunrise", 2);
        int brightnessSunrisePlus15 = sharedInternalBlockPref.getInt("brightnessSunrisePlus15", 2);
        int brightnessSunrisePlus30 = sharedInternalBlockPref.getInt("brightnessSunrisePlus30", 3);
        int brightnessSunrisePlus45 = sharedInternalBlockPref.getInt("brightnessSunrisePlus45", 3);
        int brightnessDay = sharedInternalBlockPref.getInt("brightnessDay", 3);
        int brightnessSunsetMinus45 = sharedInternalBlockPref.getInt("brightnessSunsetMinus45", 2);
        int brightnessSunsetMinus30 = sharedInternalBlockPref.getInt("brightnessSunsetMinus30", 2);
        int brightnessSunsetMinus15 = sharedInternalBlockPref.getInt("brightnessSunsetMinus15", 2);
        int brightnessSunset = sharedInternalBlockPref.getInt("brightnessSunset", 1);
        int brightnessSunsetPlus15 = sharedInternalBlockPref.getInt("brightnessSunsetPlus15", 1);

        // Fresh locals; findViewById returns the same view instances that the onCreate listeners
        // captured, so those listeners see the new positions.
        SeekBar s1c, s2c, s3c, s4c, s5c, s6c, s7c, s8c, s9c, s10c, s11c, s12c;
        TextView t1c, t2c, t3c, t4c, t5c, t6c, t7c, t8c, t9c, t10c, t11c, t12c;
        s2c = findViewById(R.id.seekBarNight);
        t2c = findViewById(R.id.textViewNight);

        t2c.setText(String.valueOf(brightnessNight));
        // When the position actually changes, this also runs the s2c listener's onProgressChanged,
        // which rewrites both night labels before t1c is set explicitly below.
        s2c.setProgress(brightnessNight - 1);

        s3c = findViewById(R.id.seekBarSunriseMinus15);
        t3c = findViewById(R.id.textViewSunriseMinus15);
        t3c.setText(String.valueOf(brightnessSunriseMinus15));
        s3c.setProgress(brightnessSunriseMinus15 - 1);

        s4c = findViewById(R.id.seekBarSunrise);
        t4c = findViewById(R.id.textViewSunrise);
        t4c.setText(String.valueOf(brightnessSunrise));
        s4c.setProgress(brightnessSunrise - 1);

        s5c = findViewById(R.id.seekBarSunrisePlus15);
        t5c = findViewById(R.id.textViewSunrisePlus15);
        t5c.setText(String.valueOf(brightnessSunrisePlus15));
        s5c.setProgress(brightnessSunrisePlus15 - 1);

        s6c = findViewById(R.id.seekBarSunrisePlus30);
        t6c = findViewById(R.id.textViewSunrisePlus30);
        t6c.setText(String.valueOf(brightnessSunrisePlus30));
        s6c.setProgress(brightnessSunrisePlus30 - 1);

        s7c = findViewById(R.id.seekBarSunrisePlus45);
        t7c = findViewById(R.id.textViewSunrisePlus45);
        t7c.setText(String.valueOf(brightnessSunrisePlus45));
        s7c.setProgress(brightnessSunrisePlus45 - 1);

        s8c = findViewById(R.id.seekBar8);
        t8c = findViewById(R.id.textView8);
        t8c.setText(String.valueOf(brightnessDay));
        s8c.setProgress(brightnessDay - 1);

        s9c = findViewById(R.id.seekBarSunsetMinus45);
        t9c = findViewById(R.id.textViewSunsetMinus45);
        t9c.setText(String.valueOf(brightnessSunsetMinus45));
        s9c.setProgress(brightnessSunsetMinus45 - 1);

        s10c = findViewById(R.id.seekBarSunsetMinus30);
        t10c = findViewById(R.id.textViewSunsetMinus30);
        t10c.setText(String.valueOf(brightnessSunsetMinus30));
        s10c.setProgress(brightnessSunsetMinus30 - 1);

        s11c = findViewById(R.id.seekBarSunsetMinus15);
        t11c = findViewById(R.id.textViewSunsetMinus15);
        t11c.setText(String.valueOf(brightnessSunsetMinus15));
        s11c.setProgress(brightnessSunsetMinus15 - 1);

        s12c = findViewById(R.id.seekBar12);
        t12c = findViewById(R.id.textView12);
        t12c.setText(String.valueOf(brightnessSunset));
        s12c.setProgress(brightnessSunset - 1);

        SeekBar s13c = findViewById(R.id.seekBarSunsetPlus15);
        TextView t13c = findViewById(R.id.textViewSunsetPlus15);
        t13c.setText(String.valueOf(brightnessSunsetPlus15));
        s13c.setProgress(brightnessSunsetPlus15 - 1);

        // The second night pair is refreshed explicitly because the s2c listener updates only
        // t1c's text on a programmatic change, never s1c's thumb.
        t1c = findViewById(R.id.textView01);
        t1c.setText(String.valueOf(brightnessNight));

        s1c = findViewById(R.id.seekBar01);
        s1c.setProgress(brightnessNight - 1);
    }
}
