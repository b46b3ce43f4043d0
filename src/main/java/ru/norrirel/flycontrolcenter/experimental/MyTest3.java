/*
 * Clears the cached weather update time from the default preferences and closes in the same
 * onCreate call. Its other members build a color theme. onOkClicked unpacks selectedColor into
 * red, green and blue. applyColorTheme packs them back into an opaque ARGB int, stores it in a
 * system property, saves the components to preferences and broadcasts it. Dialog listeners use the
 * static context set by onCreate to open a restore screen, or they send a key config through the
 * car manager, or they just finish.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.microntek.CarManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ColorSlot;
import connect.ConnectUtil;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class MyTest3 extends AppCompatActivity {
    String dataTag = "MyTest3_Data";
    private ConnectUtil connectUtil = null;
    int[] exitCodes = {0x89};
    int[] resultCodes = {0xa};

    /**
     * This is static and set only in onCreate, so restoreListener needs onCreate to have run; it
     * holds the most recently created instance.
     */
    private static Context context;
    /**
     * The static block below fills this once; it is public and its rows are mutable arrays, so any
     * class can replace them.
     */
    public static int[][] colorTable;
    protected final String blueColor = "#0092EE";
    protected final String tealColor = "#018387";
    protected final String orangeColor = "#CF6C02";
    protected final String redColor = "#FF0000";
    protected final String greenColor = "#3CB401";
    protected final String blackColor = "#000000";
    private CarManager carManager = null;
    String swkeyConfig = null;
    private ColorSlot[] itemSlots = new ColorSlot[24];
    private int selectedColor;


    /**
     * Passes the string unchanged to CarManager.setParameters in key=value form, as swkeyListener
     * builds it; carManager must be set before this is called.
     */
    final void setCarParameters(String parameters) {
        this.carManager.setParameters(parameters);
    }

    // Each entry pairs a drawable resource id with a numeric code; entry 0 is unused.
    static {
        // The table is built in a local array and published to colorTable only after all 37 rows
        // are filled; row 0 holds -1 in both fields.
        int[][] table = new int[37][];
        int[] entry = new int[2];
        entry[0] = -1;
        entry[1] = -1;
        table[0] = entry;
        entry = new int[2];
        entry[0] = 2131232256;
        entry[1] = 2048;
        table[1] = entry;
        entry = new int[2];
        entry[0] = 2131232246;
        entry[1] = 310;
        table[2] = entry;
        entry = new int[2];
        entry[0] = 2131232237;
        entry[1] = 308;
        table[3] = entry;
        entry = new int[2];
        entry[0] = 2131232249;
        entry[1] = 309;
        table[4] = entry;
        entry = new int[2];
        entry[0] = 2131232269;
        entry[1] = 273;
        table[5] = entry;
        entry = new int[2];
        entry[0] = 2131232268;
        entry[1] = 281;
        table[6] = entry;
        entry = new int[2];
        entry[0] = 2131232250;
        entry[1] = 256;
        table[7] = entry;
        entry = new int[2];
        entry[0] = 2131232243;
        entry[1] = 295;
        table[8] = entry;
        entry = new int[2];
        entry[0] = 2131232242;
        entry[1] = 296;
        table[9] = entry;
        entry = new int[2];
        entry[0] = 2131232253;
        entry[1] = 305;
        table[10] = entry;
        entry = new int[2];
        entry[0] = 2131232258;
        entry[1] = 297;
        table[11] = entry;
        entry = new int[2];
        entry[0] = 2131232252;
        entry[1] = 258;
        table[12] = entry;
        entry = new int[2];
        entry[0] = 2131232239;
        entry[1] = 304;
        table[13] = entry;
        entry = new int[2];
        entry[0] = 2131232234;
        entry[1] = 316;
        table[14] = entry;
        entry = new int[2];
        entry[0] = 2131232245;
        entry[1] = 317;
        table[15] = entry;
        entry = new int[2];
        entry[0] = 2131232241;
        entry[1] = 332;
        table[16] = entry;
        entry = new int[2];
        entry[0] = 2131232263;
        entry[1] = 384;
        table[17] = entry;
        entry = new int[2];
        entry[0] = 2131232264;
        entry[1] = 267;
        table[18] = entry;
        entry = new int[2];
        entry[0] = 2131232257;
        entry[1] = 299;
        table[19] = entry;
        entry = new int[2];
        entry[0] = 2131232254;
        entry[1] = 300;
        table[20] = entry;
        entry = new int[2];
        entry[0] = 2131232265;
        entry[1] = 311;
        table[21] = entry;
        entry = new int[2];
        entry[0] = 2131232266;
        entry[1] = 312;
        table[22] = entry;
        entry = new int[2];
        entry[0] = 2131232248;
        entry[1] = 298;
        table[23] = entry;
        entry = new int[2];
        entry[0] = 2131232267;
        entry[1] = 320;
        table[24] = entry;
        entry = new int[2];
        entry[0] = 2131232261;
        entry[1] = 277;
        table[25] = entry;
        entry = new int[2];
        entry[0] = 2131232262;
        entry[1] = 321;
        table[26] = entry;
        entry = new int[2];
        entry[0] = 2131232236;
        entry[1] = 319;
        table[27] = entry;
        entry = new int[2];
        entry[0] = 2131232251;
        entry[1] = 331;
        table[28] = entry;
        entry = new int[2];
        entry[0] = 2131232244;
        entry[1] = 303;
        table[29] = entry;
        entry = new int[2];
        entry[0] = 2131232235;
        entry[1] = 306;
        table[30] = entry;
        entry = new int[2];
        entry[0] = 2131232233;
        entry[1] = 338;
        table[31] = entry;
        entry = new int[2];
        entry[0] = 2131232255;
        entry[1] = 257;
        table[32] = entry;
        entry = new int[2];
        entry[0] = 2131232247;
        entry[1] = 337;
        table[33] = entry;
        entry = new int[2];
        entry[0] = 2131232238;
        entry[1] = 349;
        table[34] = entry;
        entry = new int[2];
        entry[0] = 2131232260;
        entry[1] = 278;
        table[35] = entry;
        entry = new int[2];
        entry[0] = 2131232259;
        entry[1] = 276;
        table[36] = entry;
        colorTable = table;
    }

    /**
     * Stores the components under the key rgb plus the slot index, as one dash-joined string. For
     * example, slot 0 with 0, 146, 238 becomes rgb0 = 0-146-238. apply writes asynchronously, and
     * a null preferences object skips the save.
     */
    protected void saveColor(Context context, int i, int[] rgb) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("colorSet", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("rgb" + i, new StringBuilder(String.valueOf(rgb[0])).append("-").append(rgb[1]).append("-").append(rgb[2]).toString());
            editor.apply();
        }
    }

    /**
     * The packed value goes first to persist.fly.colortheme, then to slot 0 of the colorSet
     * preferences, then into the broadcast. The broadcast's rgb extra carries the same int as the
     * property string, and the last log reads the property back.
     */
    protected void applyColorTheme(int[] rgb) {
        Log.d("color", new StringBuilder("R: ").append(rgb[0]).append("  G: ").append(rgb[1]).append("  B: ").append(rgb[2]).toString());
        int argb = packArgb(rgb[0], rgb[1], rgb[2]);
        // The property holds the signed decimal form: 0, 146, 238 packs to 0xFF0092EE, which is
        // stored as -16739602.
        SystemProperties.set("persist.fly.colortheme", String.valueOf(argb));
        saveColor(this, 0, rgb);
        Intent intent = new Intent("action.flyaudio.colortheme");
        intent.putExtra("rgb", argb);
        sendBroadcast(intent);
        Log.d("color", new StringBuilder("FlyColorTheme: ").append(SystemProperties.get("persist.fly.colortheme")).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Removes only this one key and writes it in the background through apply. finish follows
        // immediately and no layout is set, so the activity shows no screen.
        PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit().remove("weather_last_update_time").apply();
        finish();
    }

    DialogInterface.OnClickListener restoreListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button opens the restore screen and closes this one, the negative one only
            // closes, and any other value does nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The target is named by a string, so renaming that class is not caught at
                    // compile time; the static context supplies only the package.
                    Intent intent = new Intent().setClassName(context, "ru.norrirel.flycontrolcenter.backup.NewRestoreFromAssetsActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    return;
                default:
                    return;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onOkClicked(View view) {
        // With selectedColor 0x0092EE the components are 0, 146, 238; if selectedColor stays at
        // its default 0, the applied color is black, 0xFF000000.
        applyColorTheme(unpackRgb(selectedColor));
        Log.d("color", new StringBuilder("getRGB: ").append(SystemProperties.get("persist.fly.colortheme")).toString());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes bits 16-23, 8-15 and 0-7 and drops the alpha byte, so 0xFF0092EE and 0x0092EE unpack
     * alike.
     */
    protected int[] unpackRgb(int color) {
        return new int[]{(color >> 16) & 255, (color >> 8) & 255, color & 255};
    }

    /**
     * Alpha is forced to 0xFF. The components are not masked, so each must be 0 to 255 or it
     * spills into the next byte; for example, red 256 shifts into the alpha byte, which is already
     * 0xFF, leaving red at 0.
     */
    protected int packArgb(int red, int green, int blue) {
        return (((0xff000000 | (red << 16)) | (green << 8)) | blue);
    }

    // Closes the activity whichever button was pressed.
    DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    // Sends swkeyConfig as cfg_swkey (a null one as the text cfg_swkey=null) and closes.
    DialogInterface.OnClickListener swkeyListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setCarParameters("cfg_swkey=" + swkeyConfig);
            finish();
        }
    };
}
