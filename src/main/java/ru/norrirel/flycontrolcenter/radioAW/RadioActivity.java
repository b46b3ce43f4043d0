/*
 * Edits one FM station row in the SQLite table "radio_stations": its frequency, name and PNG logo.
 * The activity reads an "id" extra and hands it to RadioFragment, which loads that row, updates
 * the two pickers when a broadcast reports a new frequency, and on each picker change tunes
 * through AppUtils and reloads the name and logo of the matching station. The fragment and the
 * static helpers share static state: stationId, the database handle and its helper, and the
 * fragmentActive flag. The fragment creates the helper in onCreate and opens the database in
 * onCreateView, before any lookup or button can run. onDestroy closes the database and clears both
 * static references.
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

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;
import db.NativeInterfaces;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class RadioActivity extends AppCompatActivity {

    /**
     * Row id of the station being edited; -1 means no match was found and 0 means a new station,
     * so code treats only values above 0 as an existing row. onCreateView and the frequency
     * lookups overwrite it.
     */
    private static long stationId = -1;
    /**
     * True from the fragment's onCreate until its onDestroy; public so other classes can check
     * whether the editor is open.
     */
    public static boolean fragmentActive;
    private static SQLiteDatabase database;
    private static NativeInterfaces dbHelper;

    /**
     * Replaces a comma with a dot and cuts the text to one decimal digit, then runs a LIKE
     * substring search on the fm column. It returns the _id of the first matching row, or -1 when
     * nothing matches or anything throws. Example: "101,75" becomes "101.75"; the dot is at index
     * 3, so substring(0,5) gives "101.7". For "98.45" the dot is at index 2, giving "98.4".
     */
    private static long findStationIdByFreq(String freqString) {
        long cursorId = -1;
        try {
            String search = freqString.replace(",",".");
            // Text shorter than the cut length, such as "101." (dot at 3, length 4), makes
            // substring throw; the outer catch then returns -1.
            if (search.indexOf(".") == 3) {
                search = search.substring(0,5);
            } else if (search.indexOf(".") == 2) {
                search = search.substring(0,4);
            }
            Log.d("RadioActivity", "findStationIdByFreq search = " + search);
            // The pattern has % on both sides, so any fm value that contains the search text
            // matches, and only the first row's _id is used.
            Cursor c = database.query(true, "radio_stations", new String[]{"_id", "name"},"fm LIKE ?",new String[]{"%" + search + "%"},  null, null, null, null);
            if (c != null && c.getCount() > 0) {
                Log.d("RadioActivity", "findStationIdByFreq FOUND ITEMS = " + c.getCount());
                c.moveToFirst();
                cursorId = c.getLong(0);
            }
            // Closing sits in its own try so a failure there cannot discard the id already read. A
            // null cursor lands here as an exception too.
            try {
                c.close();
            } catch (Exception e1) {
                Log.d("RadioActivity","findStationIdByFreq ERROR2 = "+e1);
            }
        } catch (Exception e) {
            Log.d("RadioActivity","findStationIdByFreq ERROR = "+e);
        }
        return cursorId;
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] image){
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * PNG is lossless, so BitmapFactory ignores the quality argument of 0. Null input yields null,
     * which then gets stored as a null image_data value.
     */
    public static byte[] bitmapToBytes(Bitmap image){
        if (image == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG,0, stream);
        return stream.toByteArray();
    }

    /**
     * Shared exit for the cancel, delete and save buttons: it closes this screen and opens the
     * station list activity.
     */
    private static void finishAndOpenMain(AppCompatActivity from) {
        from.finish();
        Intent mainIntent = new Intent(from, RadioMainActivity.class);
        from.startActivity(mainIntent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493132);

        // Stays 0 when there are no extras, and getLong also returns 0 for a missing key; the
        // fragment reads 0 as a new station.
        long id = 0;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            id = extras.getLong("id");
        }

        // The grant result comes back through onRequestPermissionsResult, which passes it on to
        // StoragePermission.
        StoragePermission.requestStoragePermission(this);

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second editor in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, RadioFragment.newInstance(id)).commit();
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermission.onPermissionResult(this, requestCode, grantResults);
    }

    public void doNothing() {
    }

    /**
     * The editing screen. Its fields hold the inflated views and the last frequency text built
     * from the pickers or read from the row.
     */
    public static class RadioFragment extends Fragment implements NumberPicker.OnValueChangeListener {

        EditText nameEdit;
        ImageView logoView;
        NumberPicker mhzPicker;
        NumberPicker khzPicker;
        Button deleteButton;
        Button saveButton;
        Button amButton;
        Button searchButton;
        Button cancelButton;
        String freqString;

        /**
         * The id goes into the arguments rather than a field, so it survives recreation;
         * onCreateView reads it back.
         */
        public static RadioFragment newInstance(long id) {
            RadioFragment fragment = new RadioFragment();
            Bundle args = new Bundle();
            args.putLong("id",id);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds the frequency from the pickers, for example MHz 101 and digit 7 give "101.7". It
         * updates the matching rows when the frequency already exists and otherwise inserts a new
         * row. It then repeats the lookup so stationId points at the saved row, which the logo
         * update after an image pick relies on. Exceptions are printed and swallowed.
         */
        private void saveStation(){

            try {
                ContentValues newValues = new ContentValues();

                freqString = mhzPicker.getValue() + "." + khzPicker.getValue();
                Log.d("RadioActivity","freqString1 = "+freqString + ", id = " + findStationIdByFreq(freqString));
                newValues.put("fm", freqString);
                newValues.put("name", nameEdit.getText().toString());
                stationId = findStationIdByFreq(freqString);
                if (stationId > 0) {
                    Log.d("RadioActivity","saveData UPDATE freqString1 = "+freqString + ", id = " + findStationIdByFreq(freqString));
                    // The update uses the same contains pattern as the lookup, so every row whose
                    // fm contains the text receives the new name.
                    database.update("radio_stations", newValues, "fm LIKE ?",new String[]{"%" + freqString + "%"});
                } else {
                    Log.d("RadioActivity","saveData INSERT NEW freqString1 = "+freqString + ", id = " + findStationIdByFreq(freqString));
                    database.insert("radio_stations", null, newValues);
                }
                stationId = findStationIdByFreq(freqString);
                Log.d("RadioActivity","saveData DONE id = " + stationId);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Runs on every picker change. It finds the station for the frequency, then selects the
         * full row by id and reads the name from column 2 and the logo blob from column 5 by
         * index. When nothing matches, stationId becomes -1, the query by id returns no rows, and
         * the default drawable and an empty name are shown.
         */
        private void loadStationByFreq(String freq) {
            Cursor cursor = null;
            try {
                byte[] imageBytes;
                String search = freq.replace(",",".");
                if (search.indexOf(".") == 3) {
                    search = search.substring(0,5);
                } else if (search.indexOf(".") == 2) {
                    search = search.substring(0,4);
                }
                Log.d("RadioActivity", "setLogoAndRadioNameByFreq search = " + search);
                 // The text is already trimmed here, so the lookup's own trimming leaves it
                 // unchanged.
                 stationId = findStationIdByFreq(search);
                cursor = database.rawQuery("select * from radio_stations where _id=?", new String[] { String.valueOf(stationId) });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    Log.d("RadioActivity", "setLogoAndRadioNameByFreq FOUND ITEMS = " + cursor.getCount() + ", cursor = "+cursor.getPosition());
                    Log.d("RadioActivity", "setLogoAndRadioNameByFreq image = "+cursor.getString(2));
                    nameEdit.setText(cursor.getString(2));
                    imageBytes = cursor.getBlob(5);
                    if (imageBytes != null) {
                        logoView.setImageBitmap(decodeBitmap(imageBytes));
                    } else {
                        logoView.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131232290));
                    }
                } else {
                    logoView.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131232290));
                    nameEdit.setText("");
                }

                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.d("RadioActivity","setLogoAndRadioNameByFreq ERROR2 = "+e);
                }

            } catch (Exception e) {
                Log.d("RadioActivity","setLogoAndRadioNameByFreq ERROR = "+e);
            }
        }

        /**
         * Writes the PNG bytes of the bitmap into image_data of the row with that _id, and only
         * when the id is above 0. If the handle was cleared, it reopens it from the helper.
         * Write-ahead logging is enabled unless Launcher.closeFolder is set.
         */
        private void updateLogoInDb(long id, Bitmap image){
            Log.d("RadioActivity","updateLogoInDb");
            ContentValues newValues = new ContentValues();
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
            if (!Launcher.closeFolder) database.enableWriteAheadLogging();
            newValues.put("image_data",bitmapToBytes(image));
            if(id > 0) {
                database.update("radio_stations", newValues,"_id=" + String.valueOf(id), null);
            }
        }

        public void pickImage() {
            Intent cropIntent = new Intent(Intent.ACTION_GET_CONTENT);
            cropIntent.setType("image/*");
            cropIntent.putExtra("id", stationId);
            try {
                startActivityForResult(cropIntent,1221);
            } catch (Exception e) {
                try {
                    Toast.makeText(getContext(),getString(2131821385),Toast.LENGTH_LONG).show();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=gallery&c=apps"));
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException ee) {
                    ee.printStackTrace();
                }
            }
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            // handle result of pick image chooser
            Bitmap bmp = null;
            super.onActivityResult(requestCode, resultCode, data);
            Log.d("RadioActivity", "onActivityResult data = "+data+", resultCode = "+resultCode);
            // Only a successful result for request 1221 with data is handled; anything else leaves
            // the screen as it is.
            if (requestCode == 1221 && resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                try {
                    // Saves first so the current frequency has a row and stationId points at it;
                    // otherwise a new station would have no id to attach the logo to.
                    saveStation();
                    InputStream pic = getActivity().getContentResolver().openInputStream(data.getData());
                    try {
                        // decodeStream gives null for content that is not an image; the stream is
                        // closed in finally either way.
                        bmp = BitmapFactory.decodeStream(new BufferedInputStream(pic));
                    } finally {
                        try {
                            if (pic != null) pic.close();
                        } catch (Exception ce) {
                            ce.printStackTrace();
                        }
                    }
                    try {
                        // If prepareBitmap throws, the decoded bitmap is kept as it is and still
                        // goes on to scaling.
                        bmp = AppUtils.prepareBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bmp = AppUtils.scaleBitmap(bmp, 200);
                    Log.d("RadioActivity", "onActivityResult bmp = " + bmp + ", id = " + stationId);
                    // When the save lookup left -1, nothing is written to the database, but a
                    // decoded bitmap is still shown.
                    if(stationId != -1) {
                        updateLogoInDb(stationId, bmp);
                    }
                    if (bmp != null) {
                        logoView.setImageBitmap(bmp);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Registered in onCreate for FM_CHANGED broadcasts carrying an "fm_freq" string. It splits
         * the text at the dot and takes the whole part and the first fraction digit: "101.75"
         * gives 101 and 7. A value without a dot changes nothing. Values outside the picker ranges
         * are ignored. BigDecimal normalizes forms such as "095" to "95" before parsing.
         */
        private BroadcastReceiver freqReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String mhzReceived = null;
                String modReceived = null;
                String freqReceived = intent.getStringExtra("fm_freq");
                Log.d("RadioActivity","freqReceived = "+freqReceived);
                String [] freqReceivedSplit = freqReceived.split(Pattern.quote("."));
                if (freqReceivedSplit.length > 1) {
                    mhzReceived = freqReceivedSplit[0];
                    modReceived = String.valueOf(freqReceivedSplit[1].charAt(0));
                }
                if (mhzReceived != null){
                    String cleanedVal = new BigDecimal(mhzReceived.trim()).toPlainString();
                    try {
                        Integer val = Integer.parseInt(cleanedVal);
                        if (val >= 60 && val <= 108) mhzPicker.setValue(val);
                    } catch(Exception e) {
                        Log.d("RadioActivity", "NOT INTEGER = "+mhzReceived);
                    }
                }
                if (modReceived != null) {
                    String cleanedVal = new BigDecimal(modReceived.trim()).toPlainString();
                    try {
                        Integer val = Integer.parseInt(cleanedVal);
                        if (val >= 0 && val <= 9) khzPicker.setValue(val);
                    } catch(Exception e) {
                        Log.d("RadioActivity", "NOT INTEGER = "+modReceived);
                    }
                }
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance survives configuration changes, which keeps the picker state
            // and the registered receiver attached to the same object.
            setRetainInstance(true);
            fragmentActive = true;
            dbHelper = new NativeInterfaces(getActivity());
            // The receiver is registered on the application context, so onDestroy must unregister
            // it on that same context.
            getActivity().getApplicationContext().registerReceiver(freqReceiver, new IntentFilter("ru.norrirel.flycontrolcenter.FM_CHANGED"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(2131493129, container, false);

            nameEdit = (EditText)view.findViewById(2131296996);
            logoView = (ImageView)view.findViewById(2131297131);
            deleteButton = (Button)view.findViewById(2131296592);
            saveButton = (Button)view.findViewById(2131297185);
            amButton = (Button)view.findViewById(2131296368);
            searchButton = (Button)view.findViewById(2131297057);
            cancelButton = (Button)view.findViewById(2131296400);

            mhzPicker = (NumberPicker)view.findViewById(2131296682);
            // MHz runs from 60 to 108 with a default of 108; the second picker holds one decimal
            // digit from 0 to 9.
            mhzPicker.setMinValue(60);
            mhzPicker.setMaxValue(108);
            mhzPicker.setValue(108);
            mhzPicker.setOnValueChangedListener(this);

            khzPicker = (NumberPicker)view.findViewById(2131297214);
            khzPicker.setMinValue(0);
            khzPicker.setMaxValue(9);
            khzPicker.setOnValueChangedListener(this);

            // Reset to 0 on every view creation, then replaced by the argument id; 0 hides the
            // delete button further down.
            stationId = 0;
            if (getArguments() != null) stationId = getArguments().getLong("id");

            amButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),RadioActivityAm.class);
                    startActivity(intent);
                }
            });

            // Opened here, before any listener or loadStationByFreq can query through the static
            // handle.
            database = dbHelper.getWritableDatabase();

            if (!Launcher.closeFolder) database.enableWriteAheadLogging();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    freqString = mhzPicker.getValue() + "." +khzPicker.getValue();
                    // This removes every row whose fm contains the picker text, not only the row
                    // loaded by id.
                    database.delete("radio_stations", "fm LIKE ?",new String[]{"%" + freqString + "%"});
                    finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveStation();
                    finishAndOpenMain((AppCompatActivity) getActivity());
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });

            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });

            // Fills the screen from an existing row: fm text "95.3" sets the pickers to 95 and 3.
            // The whole fraction is parsed, so "95.35" gives 35, which is out of range and leaves
            // the digit picker unchanged. Any exception, such as no row for the id, is swallowed
            // and the defaults stay.
            Cursor cursor = null;
            if (stationId > 0) {
                try {
                    String cleanString;
                    cursor = database.rawQuery("select * from radio_stations where _id=?", new String[]{String.valueOf(stationId)});
                    cursor.moveToFirst();
                    freqString = cursor.getString(1);
                    Log.d("RadioActivity","freqString2 = "+freqString);
                    if (freqString != null) {
                        String [] freqGot = freqString.split(Pattern.quote("."));
                        String freq = null, mod = null;
                        if (freqGot.length > 1) {
                            freq = freqGot[0];
                            mod = freqGot[1];
                        }
                        if (freq != null){
                            cleanString = new BigDecimal(freq).toPlainString();
                            try {
                                Integer val = Integer.parseInt(cleanString);
                                if (val >= 60 && val <= 108) mhzPicker.setValue(val);
                            } catch(Exception e) {
                                Log.d("RadioActivity", "NOT INTEGER = "+freq);
                            }
                        }
                        if (mod != null) {
                            cleanString = new BigDecimal(mod).toPlainString();
                            try {
                                Integer val = Integer.parseInt(cleanString);
                                if (val >= 0 && val <= 9) khzPicker.setValue(val);
                            } catch(Exception e) {
                                Log.d("RadioActivity", "NOT INTEGER = "+mod);
                            }
                        }
                    }
                    byte[] imageBytes = cursor.getBlob(5);
                    if (imageBytes != null) {
                        logoView.setImageBitmap(decodeBitmap(imageBytes));
                    }
                    nameEdit.setText(cursor.getString(2));
                    cursor.close();
                } catch(Exception e) {}
            } else {
                // A new station has nothing to delete.
                deleteButton.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Clears the flag, unregisters the receiver, closes the database and nulls both static
         * references. Any later lookup then fails inside its catch and returns -1.
         */
        @Override
        public void onDestroy() {
            fragmentActive = false;
            try {
                if (freqReceiver != null) getActivity().getApplicationContext().unregisterReceiver(freqReceiver);
            } catch(Exception e) {}

            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            database = null;
            dbHelper = null;
            super.onDestroy();
        }

        /**
         * Fires for either picker with the combined frequency. It tunes through
         * AppUtils.setFmFrequency unless FCC_Service.screenState is 6. It then reloads the name
         * and logo for that frequency, which also updates stationId.
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Log.d("RadioActivity","onValueChange newVal = "+newVal);
            Float.parseFloat(mhzPicker.getValue() + "." +khzPicker.getValue());
            if(FCC_Service.screenState != 6) {
                AppUtils.setFmFrequency(getActivity(), String.valueOf(mhzPicker.getValue() + "." + khzPicker.getValue()));
            }
            // MHz 99 with digit 0 gives "99.0".
            freqString = mhzPicker.getValue() + "." + khzPicker.getValue();
            loadStationByFreq(freqString);
        }
    }
}
