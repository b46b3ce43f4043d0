/*
 * Lets the user teach one of seven steering-wheel buttons, chosen by the "button" intent extra,
 * through two paths. A "com.microntek.irkeyDown" broadcast delivers a key code, which is stored as
 * that button's custom code before the FCC_Service button fields are reloaded. A CarManager
 * "SwStudyKey" event delivers a resistance value, which is written into the cfg_swkey table as a
 * 24-triple list of resistance, short code and long code, and is also recorded under
 * "remapped_butonN". The clear action reverses the resistance path. Preferences, configString and
 * customButtonKey are the state the paths share, and each path finishes the activity.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.microntek.CarManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.util.ColorSlot;
import app.util.MtcUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * onCreate attaches both listeners, onResume and onPause switch rpt_key_mode while the screen is
 * visible, and onDestroy releases the CarManager and the receiver.
 */
public class ButtonDetectionMTCNew extends AppCompatActivity {

    String logTag = "ButtonDetectionMTC";
    /**
     * Set from the "button" extra; the switches act only on 1 to 7, so any other value, including
     * this -1 default, makes them do nothing, though it still forms part of the preference key in
     * onButtonDetected.
     */
    int customButtonKey = -1;
    /**
     * Created in onCreate; readParameter and every cfg_swkey reader depend on it being attached
     * first.
     */
    private CarManager carManager = null;
    /**
     * Overwritten by each cfg_swkey read, so it always holds the raw string from the most recent
     * read.
     */
    private String configString = null;
    TextView resultText;
    private ColorSlot[] keyBindings = new ColorSlot[24];

    /**
     * Runs on the main thread because it is registered without a scheduler; any exception is
     * swallowed, so a failed save leaves the activity open.
     */
    private BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A missing extra gives 0, which is then saved as the custom code like any other
                // value.
                Integer keyCode = intent.getIntExtra("keyCode", 0);
                Log.d(logTag, "mtcKeyReceiver. Fcc ||||||||||||  action  = " + action + "  ||  keyCode = " + keyCode);

                onButtonDetected(keyCode);


            } catch (Exception e) {

            }
        }
    };

    /**
     * Rows pair a drawable resource with a number that initKeyTable filters on; the first row is a
     * -1 placeholder.
     */
    public static int resistanceKeyTable[][] = new int[][]{
            {-1, -1},
            {R.drawable.c_volume_up, 2048},
            {R.drawable.c_volume_down, 310},
            {R.drawable.c_speech, 308},
            {R.drawable.b_source, 309},
            {R.drawable.c_answer, 273},
            {R.drawable.c_cancel, 281},


            {R.drawable.c_pagap, 256},
            {R.drawable.c_pagam, 295},
            {R.drawable.c_eq, 296},
            {R.drawable.c_player, 305},

            {R.drawable.c_switch, 297},
            {R.drawable.c_autoradio, 258},
            {R.drawable.c_apps, 304},

            {R.drawable.c_back, 316},
            {R.drawable.c_mensch, 317},

            {R.drawable.c_dvd, 332},


            {R.drawable.c_settings, 384},
            {R.drawable.c_battery, 267},

            {R.drawable.c_home, 299},
            {R.drawable.c_gps, 300},

            {R.drawable.c_bt, 311},
            {R.drawable.c_wifi, 312},
            {R.drawable.c_mails, 298},

            {R.drawable.c_phone, 320},

            {R.drawable.c_up, 277},
            {R.drawable.c_down, 321},

            {R.drawable.c_red, 319},
            {R.drawable.c_green, 331},
            {R.drawable.c_yellow, 303},

            {R.drawable.c_video, 306},
            {R.drawable.c_star, 338},
            {R.drawable.c_sharp, 257},
            {R.drawable.c_voice, 337},
            {R.drawable.c_dtv, 349},
            {R.drawable.c_left, 278},
            {R.drawable.c_right, 276},
    };

    /**
     * Rebuilds the shared static table in place, compacting the rows that survive the filter to
     * the front. Because the field is static, later instances filter an already filtered table,
     * which changes nothing since the skipped numbers are gone.
     */
    private void initKeyTable() {
        int j = 0;
        int count = resistanceKeyTable.length;
        int[][] oldTable = resistanceKeyTable;
        // The new array keeps the old length, so each skipped row leaves a trailing {0, 0}; of the
        // 37 rows, 6 are skipped, giving 31 kept rows and 6 zero rows.
        resistanceKeyTable = new int[count][2];
        for (int i = 0; i < count; ++i) {
            int entry[] = oldTable[i];
            // Rows whose second column is one of the listed numbers are dropped, and the loop
            // continues without advancing j.
            switch (entry[1]) {
                case 295:
                case 296:
                case 320:
                case 337:
                    continue;
                case 384:
                    isPackageInstalled(this, "com.google.android.googlequicksearchbox");
                    continue;
                case 304:
                    continue;
            }
            // j counts the kept rows, so each kept row moves up by the number of rows skipped
            // before it.
            resistanceKeyTable[j][0] = entry[0];
            resistanceKeyTable[j][1] = entry[1];
            j++;
        }
    }

    /**
     * Handles the broadcast path: it shows the code, saves it for the current button, reloads
     * every button's cached name and code in FCC_Service from preferences, then closes the screen.
     */
    private void onButtonDetected(int keyCode) {
        resultText.setText(String.valueOf(keyCode));

        // After this only the first broadcast is handled; onDestroy repeats the call inside a try
        // because unregistering twice throws.
        unregisterReceiver(keyReceiver);

        Log.d(logTag, "buttonIsDetected = " + String.valueOf(keyCode));
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = myPrefs.edit();
        // Saved under the key that MtcUtils.getCustomKeyCode reads: button 3 stores under
        // "rockchip_wheel_button3_custom".
        editor.putString("rockchip_wheel_button" + customButtonKey + "_custom", String.valueOf(keyCode));
        editor.apply();
        try {
            // Blocks the main thread for one second between saving and reloading; an interrupt
            // only prints the trace and the reload still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // All seven buttons are refreshed, not only the one just changed, so FCC_Service
            // matches preferences for every button afterwards.
            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            FCC_Service.button1Name = mySharedPreferences.getString("rockchip_wheel_button1", "none");
            FCC_Service.button2Name = mySharedPreferences.getString("rockchip_wheel_button2", "none");
            FCC_Service.button3Name = mySharedPreferences.getString("rockchip_wheel_button3", "none");
            FCC_Service.button4Name = mySharedPreferences.getString("rockchip_wheel_button4", "none");
            FCC_Service.button5Name = mySharedPreferences.getString("rockchip_wheel_button5", "none");
            FCC_Service.button6Name = mySharedPreferences.getString("rockchip_wheel_button6", "none");
            FCC_Service.button7Name = mySharedPreferences.getString("rockchip_wheel_button7", "none");
            FCC_Service.button1KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button1Name, "rockchip_wheel_button1", mySharedPreferences);
            FCC_Service.button2KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button2Name, "rockchip_wheel_button2", mySharedPreferences);
            FCC_Service.button3KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button3Name, "rockchip_wheel_button3", mySharedPreferences);
            FCC_Service.button4KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button4Name, "rockchip_wheel_button4", mySharedPreferences);
            FCC_Service.button5KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button5Name, "rockchip_wheel_button5", mySharedPreferences);
            FCC_Service.button6KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button6Name, "rockchip_wheel_button6", mySharedPreferences);
            FCC_Service.button7KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button7Name, "rockchip_wheel_button7", mySharedPreferences);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(logTag, "finish");
        finish();


    }

    /**
     * Removes the "remapped_butonN" value of any button whose stored resistance is within 2 of
     * mKey. For example, with mKey 310 a stored "308" gives |308-310| = 2 < 3 and is cleared, but
     * "313" gives 3 and is kept. The current button's own entry is cleared as well, and the caller
     * writes it again afterwards.
     */
    private void clearConflictingRemaps(int mKey) {
        try {
            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            SharedPreferences.Editor editor = mySharedPreferences.edit();

            // Empty strings are skipped before parsing so that an unset button cannot reach
            // parseInt.
            if (!(mySharedPreferences.getString("remapped_buton1", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton1", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton1");
                    editor.putString("remapped_buton1", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton2", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton2", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton2");
                    editor.putString("remapped_buton2", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton3", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton3", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton3");
                    editor.putString("remapped_buton3", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton4", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton4", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton4");
                    editor.putString("remapped_buton4", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton5", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton5", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton5");
                    editor.putString("remapped_buton5", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton6", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton6", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton6");
                    editor.putString("remapped_buton6", "");
                }
            }

            if (!(mySharedPreferences.getString("remapped_buton7", "").equalsIgnoreCase(""))) {
                if (Math.abs(Integer.parseInt(mySharedPreferences.getString("remapped_buton7", "")) - mKey) < 3) {
                    Log.d(logTag, "clearResistanceFromSharedPrefs remapped_buton7");
                    editor.putString("remapped_buton7", "");
                }
            }


            // Clears from all seven checks go out in this single apply.
            editor.apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites cfg_swkey without the used triples whose resistance is within 2 of mKey, keeping
     * all others in order and padding the end so the list stays at 24 triples.
     */
    private int removeResistanceEntry(int mKey) {
        String item;
        Log.d(this.logTag, "findThisKeyByResistanceValue resistance = " + mKey);
        int j = 0;
        int additionNulls = 0;
        int index = 0;
        int i = 0;
        // 72 slots hold 24 triples of resistance, short code and long code.
        int values[] = new int[72];
        configString = readParameter("cfg_swkey=");
        if (configString != null) {
            // A token that is not a number leaves its slot at 0 but still advances i, so the
            // triples stay aligned; a null read leaves all slots at 0.
            String s[] = configString.split(",");
            for (String y : s) {
                if (i <= s.length) {
                    try {
                        int p = Integer.parseInt(y);
                        values[i] = p;
                    } catch (NumberFormatException e) {
                        // not a number, leave the slot as 0
                    }
                    ++i;
                }
            }
        }

        StringBuffer result = new StringBuffer();

        for (j = 0; j < 24; j++) {
            // A triple counts as used when either code is nonzero; a resistance with both codes at
            // 0 is written back as an empty triple.
            if (values[j * 3 + 1] != 0 || values[j * 3 + 2] != 0) {
                Log.d(this.logTag, "findThisKeyByResistanceValue j = " + j + ", index = " + index + ", mKey = " + values[j * 3 + 0] + " values = " + values[j * 3 + 1] + " | " + values[j * 3 + 2]);
                // Matching allows a difference of up to 2: a stored 308 matches a detected 310,
                // but not 311.
                if (Math.abs(values[j * 3 + 0] - mKey) < 3) {
                    Log.d(this.logTag, "findThisKeyByResistanceValue FOUND RESISTANCE on key j = " + j);
                    // A matched triple is left out, so the triples after it move up one position.
                    additionNulls++;
                } else {
                    result.append(values[j * 3 + 0]);
                    result.append(",");
                    result.append(values[j * 3 + 1]);
                    result.append(",");
                    result.append(values[j * 3 + 2]);
                    result.append(",");
                }
                index++;
            } else {
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
            }
        }

        // One zero triple per dropped triple is added: if the triple at j = 2 is removed, 23
        // triples plus one padding triple still make 24.
        if (additionNulls > 0) {
            for (j = 0; j < additionNulls; j++) {
                Log.d(this.logTag, "put additional nulls i = " + j + ", additionNulls = " + additionNulls);
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
            }
        }

        // Drops the trailing comma; the loop always appends 24 triples, so the buffer is never
        // empty here.
        String finalResult = result.substring(0, result.length() - 1);
        Log.d(this.logTag, "NEW string result = " + finalResult.toString());
        item = "cfg_swkey=" + finalResult;

        applyParameters(item);

        // Always returns -1.
        return -1;
    }

    /**
     * Returns the position of the matching triple counted among used triples only, not its slot.
     * With slot 0 used, slot 1 empty and slot 2 matching, the result is 1. It returns -1 when no
     * used triple is within 2 of mKey.
     */
    private int findKeyIndex(int mKey) {
        int j = 0;
        int index = 0;
        int i = 0;
        Log.d(this.logTag, "findThisKeyByResistanceValue resistance = " + mKey);
        int values[] = new int[72];
        configString = readParameter("cfg_swkey=");
        if (configString != null) {
            String s[] = configString.split(",");
            for (String y : s) {
                if (i <= s.length) {
                    try {
                        int p = Integer.parseInt(y);
                        values[i] = p;
                    } catch (NumberFormatException e) {
                        // not a number, leave the slot as 0
                    }
                    ++i;
                }
            }
        }
        for (j = 0; j < 24; j++) {
            if (values[j * 3 + 1] != 0 || values[j * 3 + 2] != 0) {
                Log.d(this.logTag, "findThisKeyByResistanceValue j = " + j + ", index = " + index + ", mKey = " + values[j * 3 + 0] + " values = " + values[j * 3 + 1] + " | " + values[j * 3 + 2]);
                if (Math.abs(values[j * 3 + 0] - mKey) < 3) {
                    Log.d(this.logTag, "findThisKeyByResistanceValue FOUND j = " + j);
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * The result can be null, and every caller checks for that before splitting.
     */
    private String readParameter(String parm) {
        return carManager.getParameters(parm);
    }

    /**
     * Scans the installed package list and matches names case-insensitively; the
     * GET_UNINSTALLED_PACKAGES flag also lists packages that were removed with their data kept.
     */
    public static boolean isPackageInstalled(Context appContext, String packageName) {
        PackageManager pm = appContext.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            if (packageName.equalsIgnoreCase(packInfo.packageName)) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * Writes a triple of mKey, newKeyCode and newLongKeyCode into cfg_swkey. A used triple that
     * matches mKey gets the new codes. Any other used triple that repeats either code is dropped
     * and padded at the end, so a code ends up on one resistance only. Without a match, the first
     * empty slot takes the new triple; if all 24 are used and none matches, no new triple is
     * written.
     */
    private int saveResistanceMapping(int mKey, int newKeyCode, int newLongKeyCode) {
        String item;
        Log.d(this.logTag, "findThisKeyByResistanceValue resistance = " + mKey);
        int j = 0;
        int additionNulls = 0;
        // Starts true when a used triple already matches, which stops the empty-slot insertion
        // further down; findKeyIndex also reads cfg_swkey, so the parameter is read twice.
        boolean mark = findKeyIndex(mKey) != -1;
        int index = 0;
        int i = 0;
        int values[] = new int[72];
        configString = readParameter("cfg_swkey=");
        Log.d(this.logTag, "INITIAL string result = " + configString);
        if (configString != null) {
            String s[] = configString.split(",");
            for (String y : s) {
                if (i <= s.length) {
                    try {
                        int p = Integer.parseInt(y);
                        values[i] = p;
                    } catch (NumberFormatException e) {
                        // not a number, leave the slot as 0
                    }
                    ++i;
                }
            }
        }

        StringBuffer result = new StringBuffer();
        for (j = 0; j < 24; j++) {
            if (values[j * 3 + 1] != 0 || values[j * 3 + 2] != 0) {
                Log.d(this.logTag, "findThisKeyByResistanceValue j = " + j + ", index = " + index + ", mKey = " + values[j * 3 + 0] + " values = " + values[j * 3 + 1] + " | " + values[j * 3 + 2]);
                // The stored resistance is kept rather than mKey, so a match at 308 for a detected
                // 310 stays 308.
                if (Math.abs(values[j * 3 + 0] - mKey) < 3) {
                    Log.d(this.logTag, "findThisKeyByResistanceValue FOUND RESISTANCE on key j = " + j);
                    result.append(values[j * 3 + 0]);
                    result.append(",");
                    result.append(newKeyCode);
                    result.append(",");
                    result.append(newLongKeyCode);
                    result.append(",");
                    mark = true;
                } else {
                    // Matches on either code alone: a triple with the same short code but a
                    // different long code is still dropped.
                    if (values[j * 3 + 1] == newKeyCode || values[j * 3 + 2] == newLongKeyCode) {
                        Log.d(this.logTag, "found this keyCode = " + newKeyCode + " on ANOTHER RESISTANCE = " + values[j * 3 + 0] + " => do not write");
                        additionNulls++;
                    } else {
                        result.append(values[j * 3 + 0]);
                        result.append(",");
                        result.append(values[j * 3 + 1]);
                        result.append(",");
                        result.append(values[j * 3 + 2]);
                        result.append(",");
                    }
                }


                index++;
            } else {
                // When no used slot matches, the first empty slot takes the new entry.
                // Later empty slots stay as zero triples.
                if (!mark) {
                    result.append(mKey);
                    result.append(",");
                    result.append(newKeyCode);
                    result.append(",");
                    result.append(newLongKeyCode);
                    result.append(",");
                    mark = true;
                } else {
                    result.append(0);
                    result.append(",");
                    result.append(0);
                    result.append(",");
                    result.append(0);
                    result.append(",");
                }
            }
        }

        // Each dropped duplicate becomes a zero triple at the end, keeping the count at 24.
        if (additionNulls > 0) {
            for (j = 0; j < additionNulls; j++) {
                Log.d(this.logTag, "put additional nulls i = " + j + ", additionNulls = " + additionNulls);
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
                result.append(0);
                result.append(",");
            }
        }

        // Produces "cfg_swkey=" followed by 72 comma-separated numbers.
        String finalResult = result.substring(0, result.length() - 1);
        Log.d(this.logTag, "NEW string result = " + finalResult.toString());
        item = "cfg_swkey=" + finalResult;
        applyParameters(item);

        return -1;
    }


    /**
     * The whole "name=value" string is passed to MtcUtils.setAudioParameter.
     */
    private void applyParameters(String mKey) {
        MtcUtils.setAudioParameter(mKey);
    }

    /**
     * Clears the current button's resistance mapping from preferences and from cfg_swkey, then
     * closes the screen.
     */
    public void onClearRemapButtonClicked(View view) {
        int value = 0;
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        switch (customButtonKey) {

            case 1:
                // The value is read before the key is blanked, since it is what
                // removeResistanceEntry needs.
                if (!mySharedPreferences.getString("remapped_buton1", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton1", ""));
                }
                editor.putString("remapped_buton1", "");
                break;
            case 2:
                if (!mySharedPreferences.getString("remapped_buton2", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton2", ""));
                }
                editor.putString("remapped_buton2", "");
                break;
            case 3:
                if (!mySharedPreferences.getString("remapped_buton3", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton3", ""));
                }
                editor.putString("remapped_buton3", "");
                break;
            case 4:
                if (!mySharedPreferences.getString("remapped_buton4", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton4", ""));
                }
                editor.putString("remapped_buton4", "");
                break;
            case 5:
                if (!mySharedPreferences.getString("remapped_buton5", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton5", ""));
                }
                editor.putString("remapped_buton5", "");
                break;
            case 6:
                if (!mySharedPreferences.getString("remapped_buton6", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton6", ""));
                }
                editor.putString("remapped_buton6", "");
                break;
            case 7:
                if (!mySharedPreferences.getString("remapped_buton7", "").equalsIgnoreCase("")) {
                    value = Integer.parseInt(mySharedPreferences.getString("remapped_buton7", ""));
                }
                editor.putString("remapped_buton7", "");
                break;
        }

        editor.apply();
        // With nothing stored, or customButtonKey outside 1 to 7, value stays 0, so only used
        // triples with a resistance from 0 to 2 are removed.
        removeResistanceEntry(value);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate");
        setContentView(R.layout.preferences_normal_remapping);
        resultText = ((TextView) findViewById(R.id.textView2));

        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());


        Intent intent = getIntent();
        if (intent.hasExtra("button")) {
            customButtonKey = intent.getIntExtra("button", -1);
            Log.d(logTag, "onCreate customButtonKey = " + customButtonKey);
        }


        // The broadcast path goes live here, before the CarManager setup, so a key press can
        // arrive even if that setup throws.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.microntek.irkeyDown");
        registerReceiver(keyReceiver, iFilter);

        // A stored resistance is shown in brackets; a fresh detection later replaces it with the
        // bare number.
        switch (customButtonKey) {

            case 1:
                if (!mySharedPreferences.getString("remapped_buton1", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton1", "") + "]");
                }
                break;
            case 2:
                if (!mySharedPreferences.getString("remapped_buton2", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton2", "") + "]");
                }
                break;
            case 3:
                if (!mySharedPreferences.getString("remapped_buton3", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton3", "") + "]");
                }
                break;
            case 4:
                if (!mySharedPreferences.getString("remapped_buton4", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton4", "") + "]");
                }
                break;
            case 5:
                if (!mySharedPreferences.getString("remapped_buton5", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton5", "") + "]");
                }
                break;
            case 6:
                if (!mySharedPreferences.getString("remapped_buton6", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton6", "") + "]");
                }
                break;
            case 7:
                if (!mySharedPreferences.getString("remapped_buton7", "").equalsIgnoreCase("")) {
                    resultText.setText("[" + mySharedPreferences.getString("remapped_buton7", "") + "]");
                }
                break;
        }


        try {


            // Any exception in this block is only printed, which leaves the broadcast path as the
            // sole way to detect a button.
            carManager = new CarManager();
            initKeyTable();
            configString = readParameter("cfg_swkey=");
            Log.d(logTag, "cfg_swkey config = " + configString);

            // The no-argument Handler binds to the looper of the thread running onCreate, so
            // events are handled on the main thread.
            carManager.attach(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String event = (String) msg.obj;
                    // Only "SwStudyKey" events of type "key" are acted on; their "value" is
                    // treated as the resistance.
                    if ("SwStudyKey".equals(event)) {
                        Bundle data = msg.getData();
                        String type = data.getString("type");
                        if ("key".equals(type)) {
                            int value = data.getInt("value");
                            Log.d("WheelButton", "New value received = " + value);

                            int i = findKeyIndex(value);


                            resultText.setText(String.valueOf(value));

                            Log.d(logTag, "find Index = " + findKeyIndex(data.getInt("value")));

                            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            // Each button has a fixed code pair: 1 uses 710/711, 2 uses 720/721, 3
                            // uses 730/731, 4 uses 740/741, 5 uses 742/743, 6 uses 744/745 and 7
                            // uses 746/747.
                            switch (customButtonKey) {

                                case 1:
                                    saveResistanceMapping(value, 710, 711);
                                    // This must run before the put below, because the clear also
                                    // blanks the current button; applying in this order leaves the
                                    // button holding the new value and blanks every other button
                                    // within 2 of it.
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton1", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 2:
                                    saveResistanceMapping(value, 720, 721);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton2", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 3:
                                    saveResistanceMapping(value, 730, 731);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton3", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 4:
                                    saveResistanceMapping(value, 740, 741);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton4", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 5:
                                    saveResistanceMapping(value, 742, 743);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton5", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 6:
                                    saveResistanceMapping(value, 744, 745);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton6", String.valueOf(value));
                                    editor.apply();
                                    break;
                                case 7:
                                    saveResistanceMapping(value, 746, 747);
                                    clearConflictingRemaps(value);
                                    editor.putString("remapped_buton7", String.valueOf(value));
                                    editor.apply();
                                    break;
                            }


                            try {
                                // Closing is posted one second later on the main looper instead of
                                // being done straight away.
                                final Handler handler = new Handler(Looper.getMainLooper());

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            finish();

                                        } catch (Exception ex) {

                                        }

                                    }
                                };

                                handler.postDelayed(runnable, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }, "SwStudyKey");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        carManager.detach();
        try {
            unregisterReceiver(keyReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        applyParameters("rpt_key_mode=normal");
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyParameters("rpt_key_mode=swkey");
    }
}
