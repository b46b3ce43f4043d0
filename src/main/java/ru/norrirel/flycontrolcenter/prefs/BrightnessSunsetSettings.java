/*
 * Lets the user set a screen brightness level for each point of a day-night cycle: night, four
 * steps around sunrise, day, and five steps around sunset, each on its own SeekBar with a value
 * label. onCreate picks the bars' common maximum from FCC_Service.screenState and may call an
 * AppUtils defaults method first. It then fills every bar from the default SharedPreferences and
 * attaches listeners that refresh labels while dragging and store the value when the touch ends. A
 * second "mirror" bar edits the same night value as the night bar, and the two keep each other in
 * step. onResetClicked applies the defaults for the current screenState and refills the bars from
 * preferences.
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
 * Holds no fields; every view and value lives in locals of onCreate or onResetClicked, and the
 * listeners capture them, so preferences are the only state shared between the two methods.
 */
public class BrightnessSunsetSettings extends AppCompatActivity {

    /**
     * Reads preferences after any defaults call in the switch, then fills the bars and wires their
     * listeners; each bar's maximum is set last, after every bar already has its stored value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below looks up an id in this layout, so each of those ids must exist
        // in it or the first call on the missing view fails.
        setContentView(R.layout.activity_preference_brightness_custom);


        // One Editor is shared by every listener below; each release puts only that bar's key and
        // applies, so the keys are saved one at a time rather than as a batch.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();


        // Every branch of the switch assigns this, so the starting 255 is never used as it stands.
        int maxBrightness = 255;
        // screenState is read once here; the branch decides both the bars' range and whether
        // stored values are replaced with a scale's defaults before they are read.
        switch (FCC_Service.screenState) {
            case 1:
                // The stored day value, with fallback 255, tests whether the saved values fit this
                // scale; a day above 200 cannot be a level on a 0..3 bar, and a missing key also
                // passes (255 > 200). The call comes before the reads below, so any values it
                // stores are what those reads return.
                if (preferences.getInt("brightnessDay", 255) > 200){
                    AppUtils.applyThreeLevelDefaults(this);
                }
                // Bars run 0..3, so four positions in all.
                maxBrightness = 3;
                break;
            case 2:
                // The reverse test for the 0..255 scale: a day value under 4, such as 3 saved on
                // the three-level scale, is taken as belonging to a small scale and triggers the
                // full-range defaults.
                if (preferences.getInt("brightnessDay", 255) < 4){
                    AppUtils.applyFullRangeDefaults(this);
                }
                maxBrightness = 255;
                break;
            case 3:
                // Same test as the three-level case; a day of 255 cannot be a level on a 0..10
                // bar.
                if (preferences.getInt("brightnessDay", 255) > 200){
                    AppUtils.applyTenLevelDefaults(this);
                }
                maxBrightness = 10;
                break;
            case 4:

                // The maximum comes from AtotoUtils and no defaults are applied here, so stored
                // values are shown as they are.
                maxBrightness = AtotoUtils.getMaxBrightness();

                break;
            case 5:
                // Same as the previous case but the maximum comes from FccUtils; no defaults call.
                maxBrightness = FccUtils.getMaxBrightness();

                break;
            case 6:
                // States 6 and 7 both use 0..100 and neither applies defaults on opening.
                maxBrightness = 100;
                break;
            case 7:
                maxBrightness = 100;
                break;
            default:
                // Any other screenState, including 0, is handled exactly like state 2.
                if (preferences.getInt("brightnessDay", 255) < 4){
                    AppUtils.applyFullRangeDefaults(this);
                }
                maxBrightness = 255;
                break;
        }


        // These fallbacks are on the 0..255 scale and apply only when a key is missing: night 10,
        // rising through 25, 40, 100, 180 and 230 to day 255, then falling back to 25 after
        // sunset.
        final int brightnessNight = preferences.getInt("brightnessNight", 10);
        final int brightnessSunriseMinus15 = preferences.getInt("brightnessSunriseMinus15", 25);
        final int brightnessSunrise = preferences.getInt("brightnessSunrise", 40);
        final int brightnessSunrisePlus15 = preferences.getInt("brightnessSunrisePlus15", 100);
        final int brightnessSunrisePlus30 = preferences.getInt("brightnessSunrisePlus30", 180);
        final int brightnessSunrisePlus45 = preferences.getInt("brightnessSunrisePlus45", 230);
        final int brightnessDay = preferences.getInt("brightnessDay", 255);
        final int brightnessSunsetMinus45 = preferences.getInt("brightnessSunsetMinus45", 230);
        final int brightnessSunsetMinus30 = preferences.getInt("brightnessSunsetMinus30", 180);
        final int brightnessSunsetMinus15 = preferences.getInt("brightnessSunsetMinus15", 100);
        final int brightnessSunset = preferences.getInt("brightnessSunset", 40);
        final int brightnessSunsetPlus15 = preferences.getInt("brightnessSunsetPlus15", 25);

        // The mirror bar and its label are looked up early because the night listener below
        // captures them.
        final SeekBar brightnessMirror = findViewById(R.id.seekBar_brightness_mirror);
        final TextView brightnessMirrorLabel = findViewById(R.id.textView_bright_mirror_value);


        final SeekBar brightnessNightSeekBar = findViewById(R.id.seekBar_brightness_night);
        final TextView brightnessNightLabel = findViewById(R.id.textView_bright_night_value);
        // Label and progress are set before the listener is attached, so filling the bar does not
        // run the listener; the same order is kept for every bar below.
        brightnessNightLabel.setText(String.valueOf(brightnessNight));
        brightnessNightSeekBar.setProgress(brightnessNight);
        // Night listener: updates both night and mirror labels while dragging and writes the value
        // only when the touch ends.
        brightnessNightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessNightLabel.setText(String.valueOf(progress));
                // Keeps the mirror label equal to the night value during the drag; the mirror bar
                // itself follows only on release.
                brightnessMirrorLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moving the mirror here runs its onProgressChanged with fromUser false, which
                // only sets the two labels again; onStopTrackingTouch is raised only by a touch,
                // so this does not write twice.
                brightnessMirror.setProgress(seekBar.getProgress());
                editor.putInt("brightnessNight", seekBar.getProgress());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this process sees the new value.
                editor.apply();
            }
        });

        final SeekBar brightnessSunriseMinus15SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_minus_15);
        final TextView brightnessSunriseMinus15Label = findViewById(R.id.textView_bright_sunrise_minus_15);
        brightnessSunriseMinus15Label.setText(String.valueOf(brightnessSunriseMinus15));
        brightnessSunriseMinus15SeekBar.setProgress(brightnessSunriseMinus15);
        // This and each following bar use one pattern: the label follows the thumb while dragging,
        // and only the key read for that bar above is written, on release.
        brightnessSunriseMinus15SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSunriseMinus15Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The key must match the one read above for this bar; a different spelling would
                // store a value the screen never shows.
                editor.putInt("brightnessSunriseMinus15", seekBar.getProgress());
                editor.apply();
            }
        });


        final SeekBar brightnessSunriseSeekBar = findViewById(R.id.seekBar_sunrise_brigtness);
        final TextView brightnessSunriseLabel = findViewById(R.id.textView_bright_sunrise);
        brightnessSunriseLabel.setText(String.valueOf(brightnessSunrise));
        brightnessSunriseSeekBar.setProgress(brightnessSunrise);
        brightnessSunriseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSunriseLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrise", seekBar.getProgress());
                editor.apply();
            }
        });

        // The SPlus15 names here belong to sunrise; the sunset +15 bar further down uses the same
        // names with a 2 suffix.
        final SeekBar brightnessSPlus15SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_15);
        final TextView brightnessSPlus15Label = findViewById(R.id.textView_bright_sunrise_plus_15);
        brightnessSPlus15Label.setText(String.valueOf(brightnessSunrisePlus15));
        brightnessSPlus15SeekBar.setProgress(brightnessSunrisePlus15);
        brightnessSPlus15SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSPlus15Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus15", seekBar.getProgress());
                editor.apply();
            }
        });

        final SeekBar brightnessSPlus30SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_30);
        final TextView brightnessSPlus30Label = findViewById(R.id.textView_bright_sunrise_plus_30);
        brightnessSPlus30Label.setText(String.valueOf(brightnessSunrisePlus30));
        brightnessSPlus30SeekBar.setProgress(brightnessSunrisePlus30);
        brightnessSPlus30SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSPlus30Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus30", seekBar.getProgress());
                editor.apply();
            }
        });

        final SeekBar brightnessSPlus45SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_45);
        final TextView brightnessSPlus45Label = findViewById(R.id.textView_bright_sunrise_plus_45);
        brightnessSPlus45Label.setText(String.valueOf(brightnessSunrisePlus45));
        brightnessSPlus45SeekBar.setProgress(brightnessSunrisePlus45);
        brightnessSPlus45SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSPlus45Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunrisePlus45", seekBar.getProgress());
                editor.apply();
            }
        });


        final SeekBar brightnessDaySeekBar = findViewById(R.id.seekBar_brightness_day);
        final TextView brightnessDayLabel = findViewById(R.id.textView_bright_day_value);
        brightnessDayLabel.setText(String.valueOf(brightnessDay));
        brightnessDaySeekBar.setProgress(brightnessDay);
        brightnessDaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessDayLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // brightnessDay is also the value the switch tests on the next opening, so what is
                // saved here decides whether defaults are applied then; on the three-level scale,
                // saving 3 keeps it below 200 and no reset happens.
                editor.putInt("brightnessDay", seekBar.getProgress());
                editor.apply();
            }
        });

        final SeekBar brightnessSMinus45SeekBar = findViewById(R.id.seekBar_sunset_brigtness_minus_45);
        final TextView brightnessSMinus45Label = findViewById(R.id.textView_bright_sunset_minus_45);
        brightnessSMinus45Label.setText(String.valueOf(brightnessSunsetMinus45));
        brightnessSMinus45SeekBar.setProgress(brightnessSunsetMinus45);
        brightnessSMinus45SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSMinus45Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus45", seekBar.getProgress());
                editor.apply();
            }
        });

        final SeekBar brightnessSMinus30SeekBar = findViewById(R.id.seekBar_sunset_brigtness_minus_30);
        final TextView brightnessSMinus30Label = findViewById(R.id.textView_bright_sunset_minus_30);
        brightnessSMinus30Label.setText(String.valueOf(brightnessSunsetMinus30));
        brightnessSMinus30SeekBar.setProgress(brightnessSunsetMinus30);
        brightnessSMinus30SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSMinus30Label.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus30", seekBar.getProgress());
                editor.apply();
            }
        });

        // The sunset -15 label carries a 2 suffix although there is no first one in this method;
        // the suffix has no meaning beyond the name.
        final SeekBar brightnessSMinus15SeekBar = findViewById(R.id.seekBar_sunset_brigtness_minus_15);
        final TextView brightnessSMinus15Label2 = findViewById(R.id.textView_bright_sunset_minus_15);
        brightnessSMinus15Label2.setText(String.valueOf(brightnessSunsetMinus15));
        brightnessSMinus15SeekBar.setProgress(brightnessSunsetMinus15);
        brightnessSMinus15SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSMinus15Label2.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetMinus15", seekBar.getProgress());
                editor.apply();
            }
        });


        final SeekBar brightnessSunsetSeekBar = findViewById(R.id.seekBar_sunset_brigtness);
        final TextView brightnessSunsetLabel = findViewById(R.id.textView_bright_sunset);
        brightnessSunsetLabel.setText(String.valueOf(brightnessSunset));
        brightnessSunsetSeekBar.setProgress(brightnessSunset);
        brightnessSunsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSunsetLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunset", seekBar.getProgress());
                editor.apply();
            }
        });

        // Sunset +15 bar, named with a 2 suffix to avoid clashing with the sunrise +15 locals.
        final SeekBar brightnessSPlus15SeekBar2 = findViewById(R.id.seekBar_sunset_brigtness_plus_15);
        final TextView brightnessSPlus15Label2 = findViewById(R.id.textView_bright_sunset_plus_15);
        brightnessSPlus15Label2.setText(String.valueOf(brightnessSunsetPlus15));
        brightnessSPlus15SeekBar2.setProgress(brightnessSunsetPlus15);
        brightnessSPlus15SeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessSPlus15Label2.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("brightnessSunsetPlus15", seekBar.getProgress());
                editor.apply();
            }
        });


        //Зеркалим ночь
        brightnessMirrorLabel.setText(String.valueOf(brightnessNight));
        // Set before the mirror listener is attached, so this first fill does not touch the night
        // label.
        brightnessMirror.setProgress(brightnessNight);

        // Mirror listener: the reverse of the night listener, so whichever bar is dragged, both
        // labels and both bars end on the same value under brightnessNight.
        brightnessMirror.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessMirrorLabel.setText(String.valueOf(progress));
                brightnessNightLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Setting the night bar runs its onProgressChanged (when the value changes), which
                // rewrites both labels; both listeners store the same key, so the bar released
                // last wins.
                brightnessNightSeekBar.setProgress(seekBar.getProgress());
                editor.putInt("brightnessNight", seekBar.getProgress());
                editor.apply();
            }
        });

        //Назначим число шагов
        brightnessDaySeekBar.setMax(maxBrightness);
        // All thirteen bars get the same maximum, so every stored level is on one scale, such as
        // 0..3, 0..10, 0..100, 0..255 or a device-reported maximum; setMax itself writes nothing
        // to preferences.
        brightnessNightSeekBar.setMax(maxBrightness);
        brightnessMirror.setMax(maxBrightness);
        brightnessSunriseSeekBar.setMax(maxBrightness);
        brightnessSunriseMinus15SeekBar.setMax(maxBrightness);
        brightnessSPlus15SeekBar.setMax(maxBrightness);
        brightnessSPlus30SeekBar.setMax(maxBrightness);
        brightnessSPlus45SeekBar.setMax(maxBrightness);
        brightnessSunsetSeekBar.setMax(maxBrightness);
        brightnessSMinus15SeekBar.setMax(maxBrightness);
        brightnessSMinus30SeekBar.setMax(maxBrightness);
        brightnessSMinus45SeekBar.setMax(maxBrightness);
        brightnessSPlus15SeekBar2.setMax(maxBrightness);


    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen, because each bar
     * already saved its value when it was released.
     */
    public void onOkClicked(View view) {
        finish();
    }

    /**
     * Applies the defaults for the current screenState, then rereads all twelve keys and moves the
     * bars and labels to match; each bar's maximum stays as onCreate set it.
     */
    public void onResetClicked(View view) {

        //Узнаем тип устройства
        switch (FCC_Service.screenState) {
            // screenState 6 shares the 0..100 defaults of state 7.
            case 1:
                // Unlike onCreate, which passes the activity, every branch here passes the
                // application context.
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
            case 5:
                AppUtils.applyFccDefaults(getApplicationContext());
                break;
            case 6:
            case 7:
                AppUtils.applyPercentDefaults(getApplicationContext());
                break;
            default:
                AppUtils.applyFullRangeDefaults(getApplicationContext());
                break;
        }


        // Read after the defaults call so the bars show what it left in preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // These fallbacks (1, 2 or 3, day 3) apply only when a key is still missing after the
        // defaults call; Integer.parseInt of a digit string here is just that number.
        final int brightnessNight = preferences.getInt("brightnessNight", Integer.parseInt("1"));
        final int brightnessSunriseMinus15 = preferences.getInt("brightnessSunriseMinus15", Integer.parseInt("1"));
        final int brightnessSunrise = preferences.getInt("brightnessSunrise", Integer.parseInt("2"));
        final int brightnessSunrisePlus15 = preferences.getInt("brightnessSunrisePlus15", Integer.parseInt("2"));
        final int brightnessSunrisePlus30 = preferences.getInt("brightnessSunrisePlus30", Integer.parseInt("3"));
        final int brightnessSunrisePlus45 = preferences.getInt("brightnessSunrisePlus45", Integer.parseInt("3"));
        final int brightnessDay = preferences.getInt("brightnessDay", Integer.parseInt("3"));
        final int brightnessSunsetMinus45 = preferences.getInt("brightnessSunsetMinus45", Integer.parseInt("2"));
        final int brightnessSunsetMinus30 = preferences.getInt("brightnessSunsetMinus30", Integer.parseInt("2"));
        final int brightnessSunsetMinus15 = preferences.getInt("brightnessSunsetMinus15", Integer.parseInt("2"));
        final int brightnessSunset = preferences.getInt("brightnessSunset", Integer.parseInt("1"));
        final int brightnessSunsetPlus15 = preferences.getInt("brightnessSunsetPlus15", Integer.parseInt("1"));

        // findViewById returns the same views wired in onCreate, so their listeners are still
        // attached.
        final SeekBar brightnessMirror = findViewById(R.id.seekBar_brightness_mirror);
        final TextView brightnessMirrorLabel = findViewById(R.id.textView_bright_mirror_value);


        final SeekBar brightnessNightSeekBar = findViewById(R.id.seekBar_brightness_night);
        final TextView brightnessNightLabel = findViewById(R.id.textView_bright_night_value);
        brightnessNightLabel.setText(String.valueOf(brightnessNight));
        // Because the onCreate listener is still attached, this runs it when the value changes, so
        // the night label and the mirror label both follow; nothing is written, since only a touch
        // release saves.
        brightnessNightSeekBar.setProgress(brightnessNight);


        final SeekBar brightnessSunriseMinus15SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_minus_15);
        final TextView brightnessSunriseMinus15Label = findViewById(R.id.textView_bright_sunrise_minus_15);
        brightnessSunriseMinus15Label.setText(String.valueOf(brightnessSunriseMinus15));
        // The same applies to each bar below: setProgress may run the bar's onProgressChanged,
        // which only sets its label, already set on the line above.
        brightnessSunriseMinus15SeekBar.setProgress(brightnessSunriseMinus15);


        final SeekBar brightnessSunriseSeekBar = findViewById(R.id.seekBar_sunrise_brigtness);
        final TextView brightnessSunriseLabel = findViewById(R.id.textView_bright_sunrise);
        brightnessSunriseLabel.setText(String.valueOf(brightnessSunrise));
        brightnessSunriseSeekBar.setProgress(brightnessSunrise);


        final SeekBar brightnessSPlus15SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_15);
        final TextView brightnessSPlus15Label = findViewById(R.id.textView_bright_sunrise_plus_15);
        brightnessSPlus15Label.setText(String.valueOf(brightnessSunrisePlus15));
        brightnessSPlus15SeekBar.setProgress(brightnessSunrisePlus15);


        final SeekBar brightnessSPlus30SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_30);
        final TextView brightnessSPlus30Label = findViewById(R.id.textView_bright_sunrise_plus_30);
        brightnessSPlus30Label.setText(String.valueOf(brightnessSunrisePlus30));
        brightnessSPlus30SeekBar.setProgress(brightnessSunrisePlus30);


        final SeekBar brightnessSPlus45SeekBar = findViewById(R.id.seekBar_sunrise_brigtness_plus_45);
        final TextView brightnessSPlus45Label = findViewById(R.id.textView_bright_sunrise_plus_45);
        brightnessSPlus45Label.setText(String.valueOf(brightnessSunrisePlus45));
        brightnessSPlus45SeekBar.setProgress(brightnessSunrisePlus45);


        final SeekBar brightnessDaySeekBar = findViewById(R.id.seekBar_brightness_day);
        final TextView brightnessDayLabel = findViewById(R.id.textView_bright_day_value);
        brightnessDayLabel.setText(String.valueOf(brightnessDay));
        // If the reset value exceeds the bar's maximum from onCreate, setProgress limits the thumb
        // to that maximum, while the label above keeps the stored number.
        brightnessDaySeekBar.setProgress(brightnessDay);

        final SeekBar brightnessSMinus45SeekBar = findViewById(R.id.seekBar_sunset_brigtness_minus_45);
        final TextView brightnessSMinus45Label = findViewById(R.id.textView_bright_sunset_minus_45);
        brightnessSMinus45Label.setText(String.valueOf(brightnessSunsetMinus45));
        brightnessSMinus45SeekBar.setProgress(brightnessSunsetMinus45);


        final SeekBar brightnessSMinus30SeekBar = findViewById(R.id.seekBar_sunset_brigtness_minus_30);
        final TextView brightnessSMinus30Label = findViewById(R.id.textView_bright_sunset_minus_30);
        brightnessSMinus30Label.setText(String.valueOf(brightnessSunsetMinus30));
        brightnessSMinus30SeekBar.setProgress(brightnessSunsetMinus30);


        final SeekBar brightnessSMinus15SeekBar2 = findViewById(R.id.seekBar_sunset_brigtness_minus_15);
        final TextView brightnessSMinus15Label2 = findViewById(R.id.textView_bright_sunset_minus_15);
        brightnessSMinus15Label2.setText(String.valueOf(brightnessSunsetMinus15));
        brightnessSMinus15SeekBar2.setProgress(brightnessSunsetMinus15);


        final SeekBar brightnessSunsetSeekBar = findViewById(R.id.seekBar_sunset_brigtness);
        final TextView brightnessSunsetLabel = findViewById(R.id.textView_bright_sunset);
        brightnessSunsetLabel.setText(String.valueOf(brightnessSunset));
        brightnessSunsetSeekBar.setProgress(brightnessSunset);


        final SeekBar brightnessSPlus15SeekBar2 = findViewById(R.id.seekBar_sunset_brigtness_plus_15);
        final TextView brightnessSPlus15Label2 = findViewById(R.id.textView_bright_sunset_plus_15);
        brightnessSPlus15Label2.setText(String.valueOf(brightnessSunsetPlus15));
        brightnessSPlus15SeekBar2.setProgress(brightnessSunsetPlus15);

        //Зеркалим ночь
        brightnessMirrorLabel.setText(String.valueOf(brightnessNight));
        // Brings the mirror back in line with the night value just read; its listener then sets
        // both labels to that same value again.
        brightnessMirror.setProgress(brightnessNight);

    }
}
