/*
 * Edits one AM station row in the radio_stations table. The activity reads an "id" extra, asks for
 * storage permission through StoragePermissionAm, and adds a RadioAmFragment that carries the id.
 * The fragment builds a frequency string from three digit pickers. Each picker change is passed to
 * AppUtils.applyFrequency and looked up to show the stored name and logo, and an FM_CHANGED
 * broadcast moves the pickers. Saving updates or inserts by the exact fm string, and a picked
 * image is scaled and stored as PNG bytes in image_data. The activity and fragment share the
 * static dbHelper, database and stationId, so the fragment's onCreate (which builds dbHelper) must
 * run before onCreateView opens the database, and the fragment's onDestroy closes it.
 */
package ru.norrirel.flycontrolcenter.radioAW;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.fcclauncher.Launcher;

import db.NativeInterfaces;
import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class RadioActivityAm extends AppCompatActivity {
    /**
     * Helper built anew in each fragment's onCreate. It is static so that updateLogoInDb can
     * reopen the database through it.
     */
    private static NativeInterfaces dbHelper;
    /**
     * Opened writable in onCreateView and closed in the fragment's onDestroy. Every query, update,
     * insert and delete in this file goes through this one shared handle.
     */
    private static SQLiteDatabase database;
    /**
     * _id of the station being edited. It is 0 when the screen opens without an id, and -1 after
     * findStationIdByFreq finds no row. onCreateView, updateLogoAndNameByFreq and saveStation
     * overwrite it, and onActivityResult and pickImage read it.
     */
    private static long stationId = -1;

    /**
     * Holds the whole editing screen and listens to the three frequency pickers through
     * onValueChange.
     */
    public static class RadioAmFragment extends Fragment implements NumberPicker.OnValueChangeListener {
        EditText stationNameEdit;
        NumberPicker freqHundredsPicker;
        NumberPicker freqTensPicker;
        NumberPicker freqOnesPicker;
        NumberPicker decimalPicker;
        ImageView logoView;
        Button deleteButton;
        Button saveButton;
        Button radioButton;
        Button backButton;
        Button pickLogoButton;
        /**
         * Last frequency composed from the pickers or read from the row. The save, delete and
         * value-change paths each rebuild it before use.
         */
        String freqString;
        /**
         * Reacts to the FM_CHANGED action registered in onCreate by moving the pickers to the
         * broadcast frequency.
         */
        private BroadcastReceiver freqReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The key is "fm_freq" even here. Values with a "." or outside 501..1999 are then
                // ignored by setPickersFromFreq.
                String freq = intent.getStringExtra("fm_freq");
                Log.d("RadioActivity", "freqReceived = " + freq);
                RadioAmFragment.this.setPickersFromFreq(freq);
            }
        };

        /**
         * Looks the frequency up with findStationIdByFreq and then reads the full row by _id.
         * Because it stores the match in stationId, a logo picked afterwards goes to the station
         * now shown. With no match, stationId becomes -1, the _id=-1 query returns no rows, and
         * the placeholder image and an empty name are shown.
         */
        private void updateLogoAndNameByFreq(String freq) {
            try {
                Log.d("RadioActivity", "setLogoAndRadioNameByFreq search = " + freq);
                RadioActivityAm.stationId = findStationIdByFreq(freq);
                // The code reads this row's columns by index: 1 as fm, 2 as name and 5 as the
                // image_data blob.
                Cursor cursor = RadioActivityAm.database.rawQuery("select * from radio_stations where _id=?", new String[]{String.valueOf(RadioActivityAm.stationId)});
                if (cursor == null || cursor.getCount() <= 0) {
                    this.logoView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.radio_noimage));
                    this.stationNameEdit.setText("");
                } else {
                    cursor.moveToFirst();
                    Log.d("RadioActivity", "setLogoAndRadioNameByFreq FOUND ITEMS = " + cursor.getCount() + ", cursor = " + cursor.getPosition());
                    Log.d("RadioActivity", "setLogoAndRadioNameByFreq image = " + cursor.getString(2));
                    this.stationNameEdit.setText(cursor.getString(2));
                    // A station saved without a logo has a null blob, and bytesToBitmap cannot
                    // take null because it reads bytes.length.
                    byte[] blob = cursor.getBlob(5);
                    if (blob != null) {
                        this.logoView.setImageBitmap(RadioActivityAm.bytesToBitmap(blob));
                    } else {
                        this.logoView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.radio_noimage));
                    }
                }
                // Closing is wrapped on its own, so a null cursor only logs ERROR2 instead of
                // reaching the outer handler.
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.d("RadioActivity", "setLogoAndRadioNameByFreq ERROR2 = " + e);
                }
            } catch (Exception e) {
                Log.d("RadioActivity", "setLogoAndRadioNameByFreq ERROR = " + e);
            }
        }

        // Splits an AM frequency in kHz (e.g. "1530") into the three digit pickers
        private void setPickersFromFreq(String freq) {
            // freq must hold digits only. Integer.parseInt throws NumberFormatException on anything
            // else, and this method does not catch it.
            if (freq != null && !freq.contains(".")) {
                int freqKhz = Integer.parseInt(freq);
                // Both bounds are exclusive, so "500" and "2000" leave the pickers unchanged.
                if (freqKhz > 500 && freqKhz < 2000) {
                    // For 1530: hundreds = 15, lastTwoDigits = 30, tens = 3, ones = 0.
                    int hundreds = freqKhz / 100;
                    int lastTwoDigits = freqKhz % 100;
                    int tens = lastTwoDigits / 10;
                    int ones = lastTwoDigits % 10;
                    this.freqHundredsPicker.setValue(hundreds);
                    this.freqTensPicker.setValue(tens);
                    this.freqOnesPicker.setValue(ones);
                }
            }
        }

        /**
         * Carries the station id in the arguments under "id", where onCreateView reads it back
         * into stationId.
         */
        public static RadioAmFragment newInstance(long id) {
            RadioAmFragment radioAmFragment = new RadioAmFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            radioAmFragment.setArguments(bundle);
            return radioAmFragment;
        }

        /**
         * Concatenates the picker digits into freqString, updates the row with that exact fm if
         * one exists and inserts otherwise, then looks the id up again so stationId holds the
         * written row's _id. Any exception is printed, and the row may then be left unchanged.
         */
        private void saveStation() {
            try {
                ContentValues contentValues = new ContentValues();
                StringBuilder sb = new StringBuilder();
                // No zero padding: digits 5, 3, 0 give "530" and 15, 3, 0 give "1530".
                sb.append(this.freqHundredsPicker.getValue());
                sb.append("");
                sb.append(this.freqTensPicker.getValue());
                sb.append("");
                sb.append(this.freqOnesPicker.getValue());
                this.freqString = sb.toString();
                Log.d("RadioActivity", "freqString1 = " + this.freqString + ", id = " + RadioActivityAm.findStationIdByFreq(this.freqString));
                // AM frequencies go into the fm column too. RadioMainActivity treats a value with
                // no "." or "," as AM and routes it back here.
                contentValues.put("fm", this.freqString);
                contentValues.put("name", this.stationNameEdit.getText().toString());
                RadioActivityAm.stationId = RadioActivityAm.findStationIdByFreq(this.freqString);
                // Matched exactly, so "530" never hits "1530".
                if (RadioActivityAm.stationId > 0) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("saveData UPDATE freqString1 = ");
                    sb2.append(this.freqString);
                    sb2.append(", id = ");
                    sb2.append(RadioActivityAm.findStationIdByFreq(this.freqString));
                    Log.d("RadioActivity", sb2.toString());
                    // The update matches on fm, not _id, so every row whose fm equals freqString
                    // gets the new name.
                    RadioActivityAm.database.update("radio_stations", contentValues, "fm = ?", new String[]{this.freqString});
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("saveData INSERT NEW freqString1 = ");
                    sb3.append(this.freqString);
                    sb3.append(", id = ");
                    sb3.append(RadioActivityAm.findStationIdByFreq(this.freqString));
                    Log.d("RadioActivity", sb3.toString());
                    // An inserted row has no image_data, and the logo is written later by
                    // updateLogoInDb.
                    RadioActivityAm.database.insert("radio_stations", null, contentValues);
                }
                // After an insert this re-query is what gives stationId the new row's _id.
                RadioActivityAm.stationId = RadioActivityAm.findStationIdByFreq(this.freqString);
                Log.d("RadioActivity", "saveData DONE id = " + RadioActivityAm.stationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the bitmap's PNG bytes into image_data for the given _id. It reopens the database
         * through dbHelper when the static handle is null. A null bitmap stores SQL NULL, and ids
         * of 0 or below write nothing.
         */
        private void updateLogoInDb(long id, Bitmap bitmap) {
            Log.d("RadioActivity", "updateLogoInDb");
            ContentValues contentValues = new ContentValues();
            if (RadioActivityAm.database == null) {
                RadioActivityAm.database = RadioActivityAm.dbHelper.getWritableDatabase();
            }
            // Write-ahead logging is enabled under the same Launcher.closeFolder condition as in
            // onCreateView.
            if (!Launcher.closeFolder) {
                RadioActivityAm.database.enableWriteAheadLogging();
            }
            contentValues.put("image_data", RadioActivityAm.bitmapToBytes(bitmap));
            if (id > 0) {
                RadioActivityAm.database.update("radio_stations", contentValues, "_id=" + String.valueOf(id), null);
            }
        }

        /**
         * Asks any installed app for an image with request code 1221, which onActivityResult
         * matches. When no app handles GET_CONTENT, the exception lands in the catch, which shows
         * a message and opens a store search for gallery apps; if that also has no handler, the
         * error is only printed.
         */
        public void pickImage() {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            intent.putExtra("id", RadioActivityAm.stationId);
            try {
                startActivityForResult(intent, 1221);
            } catch (Exception ignored) {
                try {
                    Toast.makeText(getContext(), getString(R.string.no_gallery_message), Toast.LENGTH_LONG).show();
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=gallery&c=apps")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Handles only request 1221 with RESULT_OK. saveStation runs first so the station row
         * exists and stationId holds its _id before the logo is written. The image is then
         * decoded, processed, scaled with 200 and stored, and shown if it is not null.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            Bitmap bitmap;
            super.onActivityResult(requestCode, resultCode, intent);
            Log.d("RadioActivity", "onActivityResult data = " + intent + ", resultCode = " + resultCode);
            if (requestCode == 1221 && resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    Log.e("RadioActivity", "Error while saving Radio Logo!");
                    return;
                }
                try {
                    saveStation();
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(intent.getData());
                    Bitmap decoded;
                    try {
                        // The stream is closed in finally whether or not decoding succeeds.
                        decoded = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If processBitmap throws, the unprocessed decoded bitmap is kept and still
                    // scaled.
                    try {
                        decoded = AppUtils.processBitmap(decoded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bitmap = AppUtils.scaleBitmap(decoded, 200);
                    Log.d("RadioActivity", "onActivityResult bmp = " + bitmap + ", id = " + RadioActivityAm.stationId);
                    // -1 means saveStation could not find the row, so the database is left without
                    // a logo while the view still shows it.
                    if (RadioActivityAm.stationId != -1) {
                        updateLogoInDb(RadioActivityAm.stationId, bitmap);
                    }
                    if (bitmap != null) {
                        this.logoView.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * setRetainInstance keeps this instance across configuration changes, so onCreate and
         * onDestroy, and with them the receiver registration, run once per real lifetime.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // RadioActivity.fragmentActive is set here and cleared in onDestroy.
            RadioActivity.fragmentActive = true;
            // Must exist before onCreateView, which opens the database through it.
            RadioActivityAm.dbHelper = new NativeInterfaces(getActivity());
            Context appContext = getActivity().getApplicationContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ru.norrirel.flycontrolcenter.FM_CHANGED");
            // Registered on the application context and unregistered in onDestroy.
            appContext.registerReceiver(this.freqReceiver, intentFilter);
        }

        /**
         * Binds the views and configures the pickers. Hundreds run 5..17, tens 0..9 and ones 0..9,
         * so 500..1799 kHz can be picked. The decimal picker is fixed at 0 and disabled. When
         * stationId is above 0 the stored row fills the screen; otherwise the screen starts at 500
         * with no name.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_radioam, container, false);
            this.stationNameEdit = (EditText) rootView.findViewById(R.id.radioStationName);
            this.logoView = (ImageView) rootView.findViewById(R.id.radioSeletedImage);
            this.deleteButton = (Button) rootView.findViewById(R.id.btRadioStationDelete);
            this.saveButton = (Button) rootView.findViewById(R.id.btRadioStationSave);
            this.radioButton = (Button) rootView.findViewById(R.id.goToRadioButton);
            this.pickLogoButton = (Button) rootView.findViewById(R.id.pickRadioLogo);
            this.backButton = (Button) rootView.findViewById(R.id.backButton);
            this.freqHundredsPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker);
            // A minimum of 5 and a maximum of 17 are the first two digits of 500 and 1700.
            this.freqHundredsPicker.setMinValue(5);
            this.freqHundredsPicker.setMaxValue(17);
            this.freqHundredsPicker.setValue(5);
            this.freqHundredsPicker.setOnValueChangedListener(this);
            this.freqTensPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker2);
            this.freqTensPicker.setMinValue(0);
            this.freqTensPicker.setMaxValue(9);
            this.freqTensPicker.setValue(0);
            this.freqTensPicker.setOnValueChangedListener(this);
            this.freqOnesPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker3);
            this.freqOnesPicker.setMinValue(0);
            this.freqOnesPicker.setMaxValue(9);
            this.freqOnesPicker.setValue(0);
            this.freqOnesPicker.setOnValueChangedListener(this);
            this.decimalPicker = (NumberPicker) rootView.findViewById(R.id.decimalPicker);
            this.decimalPicker.setMinValue(0);
            this.decimalPicker.setMaxValue(0);
            this.decimalPicker.setValue(0);
            this.decimalPicker.setEnabled(false);
            // newInstance always sets "id", and the activity passes 0 when its intent had none.
            RadioActivityAm.stationId = getArguments() != null ? getArguments().getLong("id") : 0;
            this.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), RadioActivity.class));
                }
            });
            // The database opens here, before any listener below can run, and every later database
            // call relies on it.
            RadioActivityAm.database = RadioActivityAm.dbHelper.getWritableDatabase();
            if (!Launcher.closeFolder) {
                RadioActivityAm.database.enableWriteAheadLogging();
            }
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioActivityAm.finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilt from the pickers at click time, so the row deleted is the one
                    // matching the digits now shown.
                    StringBuilder sb = new StringBuilder();
                    sb.append(RadioAmFragment.this.freqHundredsPicker.getValue());
                    sb.append("");
                    sb.append(RadioAmFragment.this.freqTensPicker.getValue());
                    sb.append("");
                    sb.append(RadioAmFragment.this.freqOnesPicker.getValue());
                    freqString = sb.toString();
                    // Deletes the row with exactly the picked frequency, not by stationId.
                    RadioActivityAm.database.delete("radio_stations", "fm = ?", new String[]{freqString});
                    RadioActivityAm.finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves before leaving; saveStation swallows its own errors, so the screen
                    // closes even if nothing was written.
                    saveStation();
                    RadioActivityAm.finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });
            // The button and a tap on the logo image both start the same image pick.
            this.pickLogoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });
            this.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });
            if (RadioActivityAm.stationId > 0) {
                try {
                    // If the row is missing, moveToFirst fails and getString throws. The empty
                    // catch then leaves the pickers at 500 with an empty name, while the delete
                    // button stays visible.
                    Cursor cursor = RadioActivityAm.database.rawQuery("select * from radio_stations where _id=?", new String[]{String.valueOf(RadioActivityAm.stationId)});
                    cursor.moveToFirst();
                    this.freqString = cursor.getString(1);
                    Log.d("RadioActivity", "freqString2 = " + this.freqString);
                    if (this.freqString != null) {
                        setPickersFromFreq(this.freqString);
                    }
                    byte[] blob = cursor.getBlob(5);
                    if (blob != null) {
                        this.logoView.setImageBitmap(RadioActivityAm.bytesToBitmap(blob));
                    }
                    this.stationNameEdit.setText(cursor.getString(2));
                    cursor.close();
                } catch (Exception ignored) {
                }
            } else {
                // A new station has nothing to delete.
                this.deleteButton.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * Unregisters from the same application context used in onCreate; any error, such as a
         * receiver that is not registered, is ignored. It then closes the shared database handle,
         * which stays non-null.
         */
        @Override
        public void onDestroy() {
            RadioActivity.fragmentActive = false;
            try {
                if (this.freqReceiver != null) {
                    getActivity().getApplicationContext().unregisterReceiver(this.freqReceiver);
                }
            } catch (Exception ignored) {
            }
            try {
                RadioActivityAm.database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }

        /**
         * Fires for any of the three pickers. With hundreds 15 and ones 0, moving tens from 2 to 3
         * gives "1530", which is sent to AppUtils.applyFrequency and then looked up to refresh the
         * name and logo. Each change runs two database queries.
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Log.d("RadioActivity", "onValueChange newVal = " + newVal);
            StringBuilder sb = new StringBuilder();
            sb.append(this.freqHundredsPicker.getValue());
            sb.append("");
            sb.append(this.freqTensPicker.getValue());
            sb.append("");
            sb.append(this.freqOnesPicker.getValue());
            this.freqString = sb.toString();
            AppUtils.applyFrequency(getActivity(), this.freqString);
            updateLogoAndNameByFreq(this.freqString);
        }
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, so the result may be null.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * PNG is lossless and ignores the quality argument, so 0 does not lower image quality. A null
     * bitmap gives null, which updateLogoInDb stores as NULL.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Finishes this screen and opens the station list, whose onResume reloads the rows and so
     * shows any save or delete.
     */
    private static void finishAndOpenMain(AppCompatActivity activity) {
        activity.finish();
        activity.startActivity(new Intent(activity, RadioMainActivity.class));
    }

    /**
     * Returns the _id of the row whose fm is exactly freq. Returns -1 when nothing matches or
     * the query throws, including when database is null.
     */
    private static long findStationIdByFreq(String freq) {
        long id = -1;
        try {
            Log.d("RadioActivity", "findStationIdByFreq AM search = " + freq);
            // The distinct query selects _id and name where fm matches exactly, and when several
            // rows share the frequency the first row's _id is returned.
            Cursor cursor = RadioActivityAm.database.query(true, "radio_stations", new String[]{"_id", "name"}, "fm = ?", new String[]{freq}, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                id = -1;
            } else {
                Log.d("RadioActivity", "findStationIdByFreq FOUND ITEMS = " + cursor.getCount());
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            try {
                // A null cursor makes close throw, which is logged as ERROR2 and leaves id at -1.
                cursor.close();
            } catch (Exception e) {
                Log.d("RadioActivity", "findStationIdByFreq ERROR2 = " + e);
            }
        } catch (Exception e) {
            Log.d("RadioActivity", "findStationIdByFreq ERROR = " + e);
        }
        return id;
    }

    /**
     * Calling super is what lets the fragment receive results for the requests it started itself,
     * such as 1221.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the station id (0 when absent) and asks for storage permission. The fragment is added
     * only on first creation, because the fragment manager restores it when savedInstanceState is
     * non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radioam);
        Bundle extras = getIntent().getExtras();
        long id = 0;
        if (extras != null) {
            id = extras.getLong("id");
        }
        StoragePermissionAm.requestStoragePermission(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, RadioAmFragment.newInstance(id)).commit();
        }
    }

    /**
     * StoragePermissionAm acts only on its own request code, 22.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionAm.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Called when permission is already held or is granted; nothing else happens here.
     */
    public void onStoragePermissionGranted() {
    }
}
