/*
 * Edits one row of routes_links, chosen by the "id" extra. The screen loads that row's name,
 * coordinates and icon, and lets the user set the point by tapping the map, typing a search or
 * speaking one. On OK it writes the name and point back. Place searches run on background threads,
 * and their markers are placed through runOnUiThread, either inline or through GeocodeRunnable and
 * UiUpdateRunnable. Two speech recognizers fill the search field and the name field, and each
 * swaps its field for an animated progress view while listening. markerPoints carries the chosen
 * point to onOkClicked. Saves, deletes and icon changes broadcast a relayout action.
 */
package ru.norrirel.flycontrolcenter.minimap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.icons.CenteredIconAdapter;
import app.minimap.GeoResult;
import app.minimap.MinimapUtils;
import app.routes.RouteDatabaseHelper;
import app.util.AppUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.destinations.DestinationsActivity;
import ru.norrirel.flycontrolcenter.radioAW.RadioActivity;
import ru.norrirel.flycontrolcenter.widgets.Icons;

/**
 * Implements OnMapReadyCallback so initMap can hand this activity to getMapAsync. onMapReady then
 * installs the map and its click listeners.
 */
public class RoutePointsConfig extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Only used as the suffix of the bitmap key in onCreate. With its value of 0 the key is
     * "tripwidget_custom_icon_1_0".
     */
    public int widgetSlot = 0;
    /**
     * Package-private because GeocodeRunnable and UiUpdateRunnable log under the same tag.
     */
    final String logTag = "RoutePointsConfig";
    /**
     * Assigned only in onMapReady. The tap, search and UiUpdateRunnable paths all draw on it
     * afterwards.
     */
    GoogleMap map;
    UiSettings uiSettings;
    /**
     * Holds the chosen point. The tap and search paths clear it before adding, while onMapReady
     * adds to the list created fresh in onCreate. onOkClicked saves only element 0.
     */
    ArrayList<LatLng> markerPoints;
    EditText searchField, nameField;
    RecognitionProgressView speechProgressView, nameProgressView;
    LinearLayout rootLayout;
    AppCompatActivity activity;
    private SpeechRecognizer speechRecognizer;
    private Intent speechIntent;
    private SpeechRecognizer nameSpeechRecognizer;
    private Intent nameSpeechIntent;
    /**
     * Request code that onActivityResult compares against to recognise the image picker's answer.
     */
    private static int pickImageRequestCode = 19333;
    private boolean speechActive = false;
    SpeechListener speechListener;
    NameSpeechListener nameSpeechListener;
    Boolean isLargeScreen;
    /**
     * The point the camera is centred on in onMapReady.
     */
    LatLng lastPoint;
    /**
     * Static, so every instance shares it. It is -1 when the "id" extra is missing, and both row
     * updates require a value above 0, so in that case nothing is written.
     */
    static int routeId;
    LocationManager locationManager;
    AppWidgetManager widgetManager;
    Bitmap routeIcon;
    ImageView iconView;
    /**
     * Updated only after onMapSearch has placed a marker successfully.
     */
    private static String lastSearchQuery = "";
    /**
     * Stored as text, and set to "" when the column is null. Being static, these coordinates are
     * overwritten only when the cursor finds a row. onMapReady restores a saved point only when
     * both are non-empty.
     */
    static String destLat = "";
    static String destLon = "";
    Context appContext;
    /**
     * Each screen has its own cursor, helper and database. onDestroy closes the cursor and the
     * database.
     */
    Cursor routeCursor;
    RouteDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * justFinish reads this flag to decide whether to reopen DestinationsActivity. onCreate resets
     * it before reading the extra.
     */
    private static boolean fromAllDestinations = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate config");

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds two
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = RoutePointsConfig.this;
        fromAllDestinations = false;

        widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        appContext = getApplicationContext();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        isLargeScreen = getResources().getBoolean(R.bool.isLargeScreen);

        Intent intent = getIntent();

        // The route id decides which row is read here and which row is later updated or deleted.
        routeId = intent.getIntExtra("id", -1);
        fromAllDestinations = intent.getBooleanExtra("from_all_destinations", false);
        Log.d(logTag, "onCreate fromAllDestinations = " + fromAllDestinations);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setContentView(R.layout.config_layout);
        searchField = findViewById(R.id.mapSearch);
        nameField = findViewById(R.id.itemName);

        dbHelper = new RouteDatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        // The same write-ahead-logging switch, skipped while Launcher.closeFolder is set, is
        // repeated before each later write.
        if (!Launcher.closeFolder)
            database.enableWriteAheadLogging();
        // The id is bound as a parameter. The cursor stays open until onDestroy closes it.
        routeCursor = database.rawQuery("select * from routes_links where _id=?",
                new String[]{String.valueOf(routeId)});

        // When no row matches, the name stays empty, routeIcon stays null and the coordinates keep
        // their earlier static values.
        if (routeCursor != null && routeCursor.getCount() > 0) {

            Log.d(logTag, "routedb routeCursor = " + routeCursor.getCount());
            routeCursor.moveToFirst();

            nameField.setText(routeCursor.getString(routeCursor
                    .getColumnIndex("dest_name")));
            destLat = routeCursor.getString(routeCursor
                    .getColumnIndex("dest_lat"));
            destLon = routeCursor.getString(routeCursor
                    .getColumnIndex("dest_lon"));
            // Decodes the icon blob, passing null as the fallback, so a missing icon leaves
            // routeIcon null.
            routeIcon = AppUtils.decodeBlobBitmap(routeCursor, routeCursor
                    .getColumnIndex("dest_icon"), null);
            // Normalised to "" because onMapReady calls equals on both values without a null
            // check.
            if (destLat == null)
                destLat = "";
            if (destLon == null)
                destLon = "";
        }

        AppUtils.loadBitmap(appContext, "tripwidget_custom_icon_1_" + widgetSlot);

        iconView = findViewById(R.id.destinationIcon);
        // A route with no stored icon shows the default map drawable.
        if (routeIcon == null) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_map));
        } else {
            iconView.setImageBitmap(routeIcon);
        }

        // Created fresh on each create, so onMapReady starts from an empty list.
        markerPoints = new ArrayList<>();
        // The location permission step is handed to PermissionRequests before the map can show the
        // user's position.
        PermissionRequests.requestLocationPermission(this);
        setupSpeechRecognition();
    }

    /**
     * Reverses showSpeechProgress. It fades the progress view out over 100 ms, hides it and resets
     * its alpha, then fades the search field back in. Only after the field is fully visible does
     * it stop the recognizer. It acts only while the progress view is visible. It is
     * package-private because UiUpdateRunnable calls it.
     */
    final void endSpeechRecognition() {
        Log.d(logTag, "endSpeechRecognition");
        if (speechProgressView != null && speechProgressView.getVisibility() == View.VISIBLE) {
            Log.d(logTag, "endSpeechRecognition run");
            speechProgressView.animate().setDuration(100).alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            speechProgressView.setVisibility(View.GONE);
                            speechProgressView.setAlpha(1.0f);
                            speechProgressView.stop();
                            // The field restarts from alpha 0 so that the 100 ms fade-in is
                            // actually seen.
                            searchField.setAlpha(0.0f);
                            searchField.setVisibility(View.VISIBLE);
                            searchField.animate().setDuration(100).alpha(1.0f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            searchField.setAlpha(1.0f);
                                            // Stopping comes last, after both animations have
                                            // finished.
                                            speechRecognizer.stopListening();
                                            Log.d(logTag, "endSpeechRecognition DONE");
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Name-field twin of endSpeechRecognition, with the same 100 ms crossfade. NameSpeechListener
     * calls it after every result as well as after an error.
     */
    private void endNameSpeechRecognition() {
        Log.d(logTag, "endSpeechRecognitionName");
        if (nameProgressView != null && nameProgressView.getVisibility() == View.VISIBLE) {
            Log.d(logTag, "endSpeechRecognition run");
            nameProgressView.animate().setDuration(100).alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            nameProgressView.setVisibility(View.GONE);
                            nameProgressView.setAlpha(1.0f);
                            nameProgressView.stop();
                            nameField.setAlpha(0.0f);
                            nameField.setVisibility(View.VISIBLE);
                            nameField.animate().setDuration(100).alpha(1.0f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            nameField.setAlpha(1.0f);
                                            nameSpeechRecognizer.stopListening();
                                            Log.d(logTag, "endSpeechRecognition DONE");
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Handles events from the search recognizer. It starts the progress animation when speech
     * begins, restores the search field on an error or an empty result, and otherwise starts a
     * place search for the first match.
     */
    protected class SpeechListener implements RecognitionListener {

        public void onBeginningOfSpeech() {
            speechProgressView.play();
            Log.d(logTag, "SpeechRecognitionListener onBeginingOfSpeech");
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            Log.d(logTag, "SpeechRecognitionListener onEndOfSpeech");
        }

        public void onError(int errno) {
            // Any recognizer error puts the search field back in place of the progress view.
            endSpeechRecognition();
            Log.d(logTag, "SpeechRecognitionListener error = " + errno);
        }

        public void onEvent(int event, Bundle params) {
            Log.d(logTag, "SpeechRecognitionListener onEvent");
        }

        /**
         * Partial results are only logged. The catch covers a missing list or an empty list.
         */
        public void onPartialResults(Bundle partialResults) {
            Log.d(logTag, "SpeechRecognitionListener onPartialResults = " + partialResults.size());
            try {
                ArrayList matches = partialResults
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                Log.d(logTag, "SpeechRecognitionListener onPartialResults = " + matches.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReadyForSpeech(Bundle params) {
            Log.d(logTag, "SpeechRecognitionListener onReadyForSpeech");
        }

        public void onResults(Bundle results) {
            Log.d(logTag, "SpeechRecognitionListener onResults");
            ArrayList matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Needs a non-empty list whose first entry is not null. Any other result restores the
            // search field at once.
            if (matches != null && matches.size() > 0 && matches.get(0) != null) {
                searchField.setText((String) matches.get(0));

                // One-element holder that GeocodeRunnable fills on its thread and UiUpdateRunnable
                // reads on the UI thread.
                LatLng[] lngs = new LatLng[1];
                Log.d(logTag, "SpeechRecognitionListener onResults match => " + matches.get(0));
                try {
                    // The whole match list is passed, but only its first entry is searched. On
                    // success, UiUpdateRunnable closes the progress view and moves the marker.
                    new Thread(new GeocodeRunnable(RoutePointsConfig.this, matches, lngs)).start();
                } catch (Exception e) {
                    try {
                        ToastUtil.showShortToastRes(appContext, R.string.cantsearch);
                        Log.d(logTag, "Google Map Nothing found: " + e);
                    } catch (Exception e1) {
                        endSpeechRecognition();
                        e1.printStackTrace();
                    }
                }
            } else {
                Log.d(logTag, "SpeechRecognitionListener onResults matches == null");
                endSpeechRecognition();
            }
        }

        public void onRmsChanged(float rmsdB) {
        }
    }

    /**
     * Handles events from the name recognizer. A result is written straight into the name field,
     * with no place search.
     */
    protected class NameSpeechListener implements RecognitionListener {

        public void onBeginningOfSpeech() {
            nameProgressView.play();
            Log.d(logTag, "SpeechRecognitionListenerName onBeginingOfSpeech");
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            Log.d(logTag, "SpeechRecognitionListener onEndOfSpeech");
        }

        public void onError(int errno) {
            endNameSpeechRecognition();
            Log.d(logTag, "SpeechRecognitionListener error = " + errno);
        }

        public void onEvent(int event, Bundle params) {
            Log.d(logTag, "SpeechRecognitionListener onEvent");
        }

        public void onPartialResults(Bundle partialResults) {
            Log.d(logTag, "SpeechRecognitionListener onPartialResults = " + partialResults.size());
            try {
                ArrayList matches = partialResults
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                Log.d(logTag, "SpeechRecognitionListener onPartialResults = " + matches.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReadyForSpeech(Bundle params) {
            Log.d(logTag, "SpeechRecognitionListener onReadyForSpeech");
        }

        public void onResults(Bundle results) {
            Log.d(logTag, "SpeechRecognitionListener onResults");
            ArrayList matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null) {
                if (matches.size() > 0) {
                    if (matches.get(0) != null) {
                        // For example, "river park" becomes "River park": only the first character
                        // is upper-cased and the rest is kept as heard.
                        String s = (String) matches.get(0);
                        // Capitalize the first letter of the recognized name
                        String textMatch = s.substring(0, 1).toUpperCase()
                                + s.substring(1);
                        nameField.setText(textMatch);
                    }
                }
            }
            // Runs whether or not a usable match arrived, so the name field always comes back.
            endNameSpeechRecognition();
        }

        public void onRmsChanged(float rmsdB) {
        }
    }

    /**
     * Broadcasts the relayout action so that listeners for it learn of the save or delete, then
     * closes the screen the same way cancel does.
     */
    private void finishWithRelayout() {
        Intent relayoutIntent = new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS");
        sendBroadcast(relayoutIntent);
        justFinish();
    }

    /**
     * Closes this screen. When it was opened from the full destinations list, it also reopens that
     * list.
     */
    private void justFinish() {
        Log.d(logTag, "justFinish fromAllDestinations = " + fromAllDestinations);
        if (fromAllDestinations) {
            finish();
            Intent intent = new Intent(RoutePointsConfig.this, DestinationsActivity.class);
            // NEW_TASK is added because the start request comes from an activity that is already
            // finishing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Builds two separate recognizers, one for the search field and one for the name field. Each
     * gets its own intent and listener, and each is tied to its own progress view.
     */
    private void setupSpeechRecognition() {
        Log.d(logTag, "setupSpeechRecognition");

        // This guard lets showSpeechProgress and showNameSpeechProgress call the method again
        // without creating a second set of recognizers.
        if (speechRecognizer != null)
            return;

        // Binds to a fixed recognition service component given as a flattened name, rather than to
        // the platform default.
        speechRecognizer = SpeechRecognizer
                .createSpeechRecognizer(this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        // When creation yields null, the user is told the service is needed and its store page is
        // opened.
        if (speechRecognizer == null) {
            Toast.makeText(this, getString(R.string.needs_google), Toast.LENGTH_LONG).show();
            AppUtils.openMarketPage(getApplicationContext(), "com.google.android.googlequicksearchbox");
        }

        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

        // Listener objects are created once and reused across calls.
        if (speechListener == null)
            speechListener = new SpeechListener();
        speechRecognizer.setRecognitionListener(speechListener);

        nameSpeechRecognizer = SpeechRecognizer
                .createSpeechRecognizer(this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        if (nameSpeechRecognizer == null) {
            Toast.makeText(this, getString(R.string.needs_google), Toast.LENGTH_LONG).show();
            AppUtils.openMarketPage(getApplicationContext(), "com.google.android.googlequicksearchbox");
        }

        nameSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        nameSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        nameSpeechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

        if (nameSpeechListener == null)
            nameSpeechListener = new NameSpeechListener();
        nameSpeechRecognizer.setRecognitionListener(nameSpeechListener);


        // Looks up views, so it depends on onCreate having already called setContentView.
        speechProgressView = findViewById(R.id.speech_recognition_progress);
        nameProgressView = findViewById(R.id.name_recognition_progress);
        speechProgressView.setSpeechRecognizer(speechRecognizer);
        nameProgressView.setSpeechRecognizer(nameSpeechRecognizer);
        // Both progress views use the same five-colour palette.
        int[] colors = {
                ContextCompat.getColor(this, R.color.normal_red),
                ContextCompat.getColor(this, R.color.normal_blue),
                ContextCompat.getColor(this, R.color.normal_green),
                ContextCompat.getColor(this, R.color.normal_orange),
                ContextCompat.getColor(this, R.color.normal_purple)
        };
        speechProgressView.setColors(colors);
        speechProgressView.setRecognitionListener(speechListener);

        nameProgressView.setColors(colors);
        nameProgressView.setRecognitionListener(nameSpeechListener);
    }

    /**
     * Opens a content picker for any image type, granting read access to the chosen URI. The pick
     * comes back to onActivityResult under pickImageRequestCode.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent, pickImageRequestCode);

        } catch (Exception e) {

            // When no app can open the picker, the user is told and a store search for gallery
            // apps is tried. If that also fails, only stack traces are printed.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.cantopenfilemanager),
                    Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=gallery&c=apps")));
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Asks the map fragment for its map, and onMapReady runs once it is ready. The layout holding
     * R.id.map must already be set.
     */
    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Starts a search session with a fresh free-form intent. It needs setupSpeechRecognition to
     * have created speechRecognizer.
     */
    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizer.startListening(intent);
    }

    /**
     * Same as startListening, but for the name recognizer.
     */
    private void startNameListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        nameSpeechRecognizer.startListening(intent);
    }

    /**
     * Swaps the search field for the progress view: the field fades out over 100 ms, then the view
     * fades in. The crossfade runs only while the view is GONE, so repeated calls do not stack. If
     * the view is still null, recognition is set up instead and no animation runs on this call.
     * Either way, the audio permission step is then handed to PermissionRequests.
     */
    public void showSpeechProgress() {
        if (speechProgressView != null) {
            speechProgressView.play();
            if (speechProgressView != null && speechProgressView.getVisibility() == View.GONE) {
                searchField.animate().setDuration(100).alpha(0.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                searchField.setVisibility(View.GONE);
                                searchField.setAlpha(1.0f);
                                // Starts from alpha 0 so the view fades in rather than popping up.
                                speechProgressView.setAlpha(0.0f);
                                speechProgressView.setVisibility(View.VISIBLE);
                                speechProgressView.animate().setDuration(100).alpha(1.0f)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                speechProgressView.setAlpha(1.0f);
                                            }
                                        });
                            }
                        });
            }
        } else {
            setupSpeechRecognition();
        }
        PermissionRequests.requestAudioForStart(this);
    }

    /**
     * Name-field version of showSpeechProgress. It has no permission step and starts the name
     * recognizer directly at the end.
     */
    public void showNameSpeechProgress() {
        if (nameProgressView != null) {
            nameProgressView.play();
            if (nameProgressView != null && nameProgressView.getVisibility() == View.GONE) {
                nameField.animate().setDuration(100).alpha(0.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                nameField.setVisibility(View.GONE);
                                nameField.setAlpha(1.0f);
                                nameProgressView.setAlpha(0.0f);
                                nameProgressView.setVisibility(View.VISIBLE);
                                nameProgressView.animate().setDuration(100).alpha(1.0f)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                nameProgressView.setAlpha(1.0f);
                                            }
                                        });
                            }
                        });
            }
        } else {
            setupSpeechRecognition();
        }
        startNameListening();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;

        // Only a successful answer to the image-picker request with non-null data is handled.
        // Anything else is ignored.
        if (requestCode == pickImageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (null == data)
                    return;
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream inputStream = appContext.getContentResolver()
                            .openInputStream(data.getData())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Asks for 32-bit ARGB pixels so transparency survives the decode.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                    if (bitmap != null) {
                        // Resized before it is stored, so the database and the icon view hold the
                        // same smaller bitmap.
                        bitmap = AppUtils.resizeBitmap(bitmap, 100);
                        updateLogoInDb(routeId, bitmap);
                        iconView.setImageBitmap(bitmap);
                    }
                    // The relayout broadcast is sent even when decodeStream returned null and
                    // nothing changed.
                    Intent relayoutIntent = new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS");
                    sendBroadcast(relayoutIntent);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void onCancelClicked(View view) {
        justFinish();
    }

    /**
     * Offers three icon choices: an image from the gallery, one of the built-in icons, or removing
     * the icon.
     */
    public void onClickPickRoutePoint(View view) {
        RoutePointsConfig self = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setMessage(R.string.routepointicon);
        builder.setPositiveButton(R.string.photogallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The gallery choice only requests storage permission. Picking then continues
                // through PermissionRequests.
                PermissionRequests.requestStoragePermission(self);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.standard,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The grid is inflated without a parent because it becomes the whole
                        // content of its own dialog.
                        final GridView gridView = (GridView) (LayoutInflater.from((Context) self)
                                .inflate(R.layout.icons_grid_view, null));
                        final AlertDialog pickerDialog = new AlertDialog.Builder((Context) self)
                                .setView(gridView).create();
                        pickerDialog.setCanceledOnTouchOutside(true);
                        gridView.setAdapter(new CenteredIconAdapter(
                                (Context) self));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView<?> parent, final View v,
                                    int position, long id) {
                                // The cell position indexes Icons.mainDrawableIds directly. For
                                // example, tapping the third cell shows and stores
                                // mainDrawableIds[2].
                                iconView.setImageResource(Icons.mainDrawableIds[position]);
                                // The drawable is turned into a bitmap so it can be stored as
                                // bytes, just like a gallery image.
                                updateLogoInDb(routeId,
                                        AppUtils.drawableToBitmap(
                                                (getResources()
                                                        .getDrawable(Icons.mainDrawableIds[position]))));
                                Intent relayoutIntent = new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS");
                                sendBroadcast(relayoutIntent);
                                pickerDialog.dismiss();
                            }
                        });
                        pickerDialog.show();
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(R.string.delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing null clears dest_icon, and the view falls back to the default
                        // map drawable.
                        updateLogoInDb(routeId, null);
                        Intent relayoutIntent = new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS");
                        sendBroadcast(relayoutIntent);
                        if (iconView != null)
                            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_map));
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Stores the icon as bytes in dest_icon of row id, and a null bitmap writes null to clear the
     * column. It reopens the database if the field is null. For an id of 0 or below, such as -1
     * from a missing extra, nothing is written, although callers still update the view and
     * broadcast.
     */
    private void updateLogoInDb(long id, Bitmap logoBitmap) {
        Log.d(logTag, "updateLogoInDb");
        ContentValues args = new ContentValues();
        if (database == null)
            database = dbHelper.getWritableDatabase();
        if (!Launcher.closeFolder)
            database.enableWriteAheadLogging();
        byte[] logoBytes = null;
        if (logoBitmap != null)
            logoBytes = RadioActivity.bitmapToBytes(logoBitmap);
        args.put("dest_icon", logoBytes);
        if (id > 0) {
            // The id is a long and is appended to the where clause, so the clause contains only
            // digits.
            database.update("routes_links", args, "_id=" + String.valueOf(id), null);
        }
    }

    /**
     * Asks for confirmation before deleting the row. Cancel just closes the dialog.
     */
    public void onDeleteClicked(View view) {
        RoutePointsConfig self = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(self)
                .setTitle(getString(R.string.removepoint))
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (database == null)
                            database = dbHelper.getWritableDatabase();
                        if (!Launcher.closeFolder)
                            database.enableWriteAheadLogging();
                        try {
                            // Deletes by bound id. A missing extra gives -1, which matches no row.
                            database.delete("routes_links",
                                    "_id = ?",
                                    new String[]{String.valueOf(routeId)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached even if the delete threw, so the screen always closes after OK.
                        finishWithRelayout();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Closes the cursor before the database it came from, then stops any search session. A failure
     * is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            routeCursor.close();
            database.close();
            if (speechRecognizer != null)
                speechRecognizer.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the typed text on a background thread and then, on the UI thread, replaces the
     * marker with the first place found and zooms to 17.
     */
    public void onMapSearch(final View view) {
        final EditText locationSearch = findViewById(R.id.mapSearch);
        final EditText itemName = findViewById(R.id.itemName);
        final String query = String.valueOf(locationSearch.getText());
        Log.d(logTag, "Google Map onMapSearch = " + query);
        // The name field is filled from the query before the search runs, so it changes even when
        // nothing is found.
        itemName.setText(AppUtils.capitalizeFirst(query));

        final LatLng[] point = new LatLng[1];
        // An empty query starts no thread and leaves the map untouched.
        if (!query.equals("")) {
            Log.d(logTag, "Google Map start search");
            Thread geocodeThread =
                    new Thread(new Runnable() {
                        public void run() {
                            Thread.currentThread().setName("RoutePoints");
                            try {
                                ArrayList<GeoResult> results =
                                        MinimapUtils.searchPlaces(query);

                                if (results != null) {
                                    if (results.size() > 0) {
                                        double latitude = results.get(0).getLatitude();
                                        double longtitude = results.get(0).getLongitude();
                                        // point[0] stays null when the search returns nothing or
                                        // throws, because that catch is empty.
                                        point[0] = new LatLng(latitude, longtitude);
                                        Log.d(logTag, "Google Map point from thread: " + point[0].toString());
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // The marker is placed on the UI thread once the search ends, so the
                            // screen does not wait for the network.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // With a null view the keyboard is left as it is.
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                        // When point[0] is null, this call throws before
                                        // markerPoints or the map change, so the catch shows
                                        // cantsearch and the previous marker remains.
                                        Log.d(logTag, "Google Map point AFTER thread: " + point[0].toString());
                                        markerPoints.clear();
                                        map.clear();
                                        markerPoints.add(point[0]);
                                        MarkerOptions options = new MarkerOptions();
                                        options.position(point[0]);
                                        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                        map.addMarker(options);
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point[0], 17.0f));
                                        // Recorded only after the marker has been placed.
                                        lastSearchQuery = query;
                                    } catch (Exception e) {
                                        ToastUtil.showShortToastRes(appContext, R.string.cantsearch);
                                        Log.d(logTag, "Google Map Nothing found: " + e);
                                    }
                                }
                            });
                        }
                    });
            geocodeThread.start();
        }
    }

    /**
     * Saves the name and the first marker's coordinates, then always finishes with a relayout.
     * With no marker, or with routeId at 0 or below, nothing is saved. Database errors are only
     * printed.
     */
    public void onOkClicked(View view) {
        ContentValues args = new ContentValues();
        if (markerPoints.size() > 0) {
            if (markerPoints.get(0) != null) {
                try {
                    if (database == null)
                        database = dbHelper.getWritableDatabase();
                    if (!Launcher.closeFolder)
                        database.enableWriteAheadLogging();
                    args.put("dest_name", nameField.getText().toString());
                    // Stored as numbers. onCreate reads them back with getString, and SQLite
                    // converts them to text.
                    args.put("dest_lat", markerPoints.get(0).latitude);
                    args.put("dest_lon", markerPoints.get(0).longitude);
                    if (routeId > 0) {
                        database.update("routes_links", args, "_id=" + String.valueOf(routeId), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finishWithRelayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission outcome is passed on to PermissionRequests, together with this
        // activity.
        PermissionRequests.onPermissionResult(this, requestCode, grantResults);
    }

    public void onSpeechRecognitionClicked(View view) {
        Log.d(logTag, "SpeechRecognitionListener onSpeechRecognitionClicked");
        // Ends the search recognizer's capture. The recognizer can then report through
        // SpeechListener.
        speechRecognizer.stopListening();
    }

    public void onSpeechRecognitionClickedName(View view) {
        Log.d(logTag, "SpeechRecognitionListener onSpeechRecognitionClicked");
        nameSpeechRecognizer.stopListening();
    }

    public void onVoiceInputName(View view) {
        // Voice input for the name hands off to PermissionRequests rather than starting the
        // recognizer here.
        PermissionRequests.requestAudioForStop(this);
    }

    public void onVoiceSearch(View view) {
        // Voice search likewise goes through PermissionRequests, using a different request.
        PermissionRequests.requestAudioForResume(this);
    }

    /**
     * Sets up the map. It turns on the location layer and controls, and restores the saved point
     * or else uses the last known device location. It centres the camera there at zoom 15 and
     * installs tap and long-press listeners that each replace the single marker.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.clear();

        Criteria criteria = new Criteria();
        Log.d(logTag, "oldlat: " + destLat + ", oldlon: " + destLon);

        // The missing-permission lint is suppressed on this method. The location permission is
        // requested in onCreate.
        map.setMyLocationEnabled(true);
        Log.d(logTag, "check1");
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        Log.d(logTag, "check2");
        // Both strings must be non-empty. For example, "55.75" and "37.62" become a marker at
        // 55.75, 37.62.
        if (!destLat.equals("") && !destLon.equals("")) {
            LatLng latLng = new LatLng(Double.parseDouble(destLat), Double.parseDouble(destLon));
            markerPoints.add(latLng);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            map.addMarker(options);
            Log.d(logTag, "Old point");
        } else {
            // Uses a default Criteria, and passing false lets disabled providers be chosen. A null
            // location means no marker is placed.
            Location location = locationManager.getLastKnownLocation(locationManager
                    .getBestProvider(criteria, false));
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                markerPoints.add(latLng);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                map.addMarker(options);
                Log.d(logTag, "Current point");
            }
        }
        try {
            // With no point, get(0) throws, so the camera keeps its default position.
            lastPoint = markerPoints.get(0);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 15.0f));
        } catch (Exception ignored) {
        }
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        Log.d(logTag, "check2");
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                Log.d(logTag, "Map Click");
                Log.d(logTag, "markerPoints.size: " + markerPoints.size());
                if (markerPoints.size() > 0) {
                    markerPoints.clear();
                    map.clear();
                }
                // Keep only the new point
                markerPoints.clear();
                map.clear();
                markerPoints.add(point);

                // Creating MarkerOptions
                MarkerOptions options = new MarkerOptions();

                // Setting the position of the marker
                options.position(point);

                if (markerPoints.size() == 1) {
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                } else if (markerPoints.size() == 2) {
                    options.icon(BitmapDescriptorFactory.defaultMarker(240.0f));
                }

                // Add new marker to the map
                map.addMarker(options);
                // Overwrites the search text with the coordinates. For example, a tap at 55.75,
                // 37.62 shows "55.75, 37.62".
                searchField.setText(point.latitude + ", " + point.longitude);
            }
        });

        // A long press replaces the marker just as a tap does.
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            public void onMapLongClick(LatLng point) {
                Log.d(logTag, "Map Click");
                markerPoints.clear();
                map.clear();

                markerPoints.add(point);

                // Creating MarkerOptions
                MarkerOptions options = new MarkerOptions();

                // Setting the position of the marker
                options.position(point);

                if (markerPoints.size() == 1) {
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                }
                // Add new marker to the map

                map.addMarker(options);
                // Same coordinate text as the tap listener.
                searchField.setText(point.latitude + ", " + point.longitude);
            }
        });
    }
}
