/*
 * Activity that lets the user give each of three buttons an app action and an icon. Each slot has
 * an ImageView, a reset button and a spinner. The spinner shows app labels and writes the matching
 * entry of a parallel component array to the default SharedPreferences under
 * right_panel_app_on_click_action_buttonN. An icon comes either from a picked image, handled in
 * onActivityResult, or from the icons table read through ContactStore.DbHelper. Either way it is
 * saved with AppUtils under right_panel_iconN, so onCreate can show it again later. onCreate must
 * run first, because it sets context, dbHelper and the views that the other methods use.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.allapps.AppListProvider;

import app.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * The three slots use copied code that differs only in the view, preference key, icon file name,
 * default action and request code, so a change to one slot usually needs the same change in the
 * other two.
 */
public class RightTopPanelSettings extends AppCompatActivity {

    final String tag = "RightTopPanelSettings";

    String lastIconPath = "";
    String lastAction = "";
    String lastComponent = "";
    String lastLabel = "";
    byte[] blob = null;
    Button resetButton1, resetButton2, resetButton3;
    Button closeButton;
    /**
     * Holds this activity so the anonymous click listeners can pass it to RightTopPermissions.
     */
    RightTopPanelSettings activity;

    Context context, appContext = context;

    /**
     * Keeps the last bitmap decoded by loadIconBitmap.
     */
    Bitmap currentBitmap = null;

    ImageView icon1View;

    ImageView icon2View;

    ImageView icon3View;

    /**
     * Created in onCreate; loadIconBitmap reads the icons table through it.
     */
    ContactStore.DbHelper dbHelper;


    /**
     * Looks up the cached icon for a component in the icons table, limited to the current
     * ContactStore.profileId, and decodes the icon column of the first matching row. It returns
     * null when no row matches or the blob cannot be decoded. The label column is fetched but not
     * read.
     */
    private Bitmap loadIconBitmap(String componentName) {

        String columns[] = {"icon", "label"};
        String selection = "componentName = ? AND profileId = ?";
        String selectionArgs[] = {componentName, Long.toString(ContactStore.profileId)};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("icons", columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToNext()) {
                currentBitmap = decodeBlob(cursor, 0, null);
                return currentBitmap;
            }
            return null;
        } finally {
            // Closing in finally releases the cursor even if decoding throws.
            cursor.close();
        }
    }

    /**
     * Turns the blob in the given column into a Bitmap. Any failure yields null instead of an
     * exception, including a null blob, whose length access throws inside the try.
     */
    private static Bitmap decodeBlob(Cursor cursor, int col, BitmapFactory.Options opts) {

        byte[] data = cursor.getBlob(col);
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes a stream, ignoring null and only logging an IOException from close.
     */
    private static void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Slot 1 falls back to the R.drawable.zero image, while slots 2 and 3 fall back to an empty
     * view with a transparent background.
     */
    private void resetIcon1() {
        icon1View.setImageBitmap(null);
        Drawable dr = ContextCompat.getDrawable(getApplicationContext(),R.drawable.zero);
        icon1View.setImageDrawable(dr);
    }
    private void resetIcon2() {
        icon2View.setImageBitmap(null);
        icon2View.setBackgroundColor(0x00000000);
    }
    private void resetIcon3() {
        icon3View.setImageBitmap(null);
        icon3View.setBackgroundColor(0x00000000);
    }


    /**
     * Asks for any image through ACTION_GET_CONTENT and uses pick_id as the request code, so
     * onActivityResult can tell which slot the image belongs to. If launching fails, a toast is
     * shown and a store search for gallery apps is tried. If that cannot be opened either, the
     * error is only logged.
     */
    public void pickImage(int pick_id)
    {


        try
        {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setType("image/*");
            startActivityForResult(intent, pick_id);

        }
        catch (Exception e)
        {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), getString(R.string.right_panel_gallery_not_found_message), Toast.LENGTH_LONG).show();


            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps")));
            }
            catch (ActivityNotFoundException e1)
            {
                e1.printStackTrace();
            }

        }

    }


    /**
     * Handles request codes 1251, 1252 and 1253, one per slot; other codes, results that are not
     * RESULT_OK and null data change nothing. The chosen image is decoded as ARGB_8888, shown in
     * the slot's view and saved with AppUtils under that slot's file name, so onCreate shows it
     * again next time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        InputStream imageStream;
        Bitmap selectedImage;

        Log.d(tag, "onActivityResult data = " +
                data + ", resultCode = " + resultCode);

        if (requestCode == 1251 && resultCode == RESULT_OK) {

            if (data == null) return;

            try {
                // context is set in onCreate, which runs before any result is delivered to the
                // activity.
                imageStream = context.getContentResolver().openInputStream(data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                // The stream is closed right after decoding. An unreadable URI only logs the
                // FileNotFoundException and leaves the view as it was.
                closeStream(imageStream);
                icon1View.setImageBitmap(selectedImage);

                AppUtils.saveBitmap(getApplicationContext(), selectedImage, "right_panel_icon1");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        else if (requestCode == 1252 && resultCode == RESULT_OK) {

            if (data == null) return;

            try {
                imageStream = context.getContentResolver().openInputStream(data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                closeStream(imageStream);
                icon2View.setImageBitmap(selectedImage);

                AppUtils.saveBitmap(getApplicationContext(), selectedImage, "right_panel_icon2");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        else if (requestCode == 1253 && resultCode == RESULT_OK) {

            if (data == null) return;

            try {
                imageStream = context.getContentResolver().openInputStream(data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                closeStream(imageStream);
                icon3View.setImageBitmap(selectedImage);

                AppUtils.saveBitmap(getApplicationContext(), selectedImage, "right_panel_icon3");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

    }



    /**
     * Builds the screen in a fixed order: window width, database helper and views first, then
     * default and saved icons, then click listeners. The spinners come last, each getting its
     * adapter and stored selection before its listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        activity = this;
        // p and editor both use the default preferences of the application context; the listeners
        // below read through p and write through editor.
        SharedPreferences p  = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = p.edit();


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        setContentView(R.layout.right_top_panel_settings);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // The window takes 7/8 of the screen width on tablets and 4/5 on phones. For example, a
        // phone 1080 px wide gets 1080 * 4 / 5 = 864 px, and integer division drops any fraction.
        wmlp.width = isTablet ? (dm.widthPixels * 7 / 8) : (dm.widthPixels * 4 / 5);

        getWindow().setAttributes(wmlp);


        dbHelper = new ContactStore.DbHelper(context);

        icon1View = (ImageView) findViewById(R.id.btn1);
        icon2View = (ImageView) findViewById(R.id.btn2);
        icon3View = (ImageView) findViewById(R.id.btn3);

        String storeAction1 = p.getString("right_panel_app_on_click_action_button1", "#gvoice");
        String storeAction2 = p.getString("right_panel_app_on_click_action_button2", "#none");
        String storeAction3 = p.getString("right_panel_app_on_click_action_button3", "#none");


        resetButton1 = (Button) findViewById(R.id.resetButton1);
        resetButton2 = (Button) findViewById(R.id.resetButton2);
        resetButton3 = (Button) findViewById(R.id.resetButton3);

        closeButton = (Button) findViewById(R.id.closeButton);


        for (int i = 0; i < 1; i++ ) {

            if (i == 0) icon2View.setBackgroundColor(0x00000000);
            if (i == 0) icon3View.setBackgroundColor(0x00000000);

        }


        // Defaults are applied first, so a slot with no saved bitmap keeps them; any saved bitmap
        // loaded next replaces the default.
        resetIcon1();
        resetIcon2();
        resetIcon3();

        Bitmap btn1 = AppUtils.loadBitmap(getApplicationContext(), "right_panel_icon1");
        Bitmap btn2 = AppUtils.loadBitmap(getApplicationContext(), "right_panel_icon2");
        Bitmap btn3 = AppUtils.loadBitmap(getApplicationContext(), "right_panel_icon3");

        if (btn1 != null)
        {
            icon1View.setImageBitmap(btn1);
        }

        if (btn2 != null)
        {
            icon2View.setImageBitmap(btn2);
        }

        if (btn3 != null)
        {
            icon3View.setImageBitmap(btn3);
        }



        // The stored actions are read once here to preselect the spinners. The listeners read the
        // preference again because it changes while the screen is open.
        final String initialAction1 = p.getString("right_panel_app_on_click_action_button1", "#gvoice");
        final String initialAction2 = p.getString("right_panel_app_on_click_action_button2", "#none");
        final String initialAction3 = p.getString("right_panel_app_on_click_action_button3", "#none");


        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);

        // Both arrays come from AppListProvider with a different first flag. labels feeds the
        // spinner, and a spinner position is used as an index into component, so the two arrays
        // must match in length and order.
        final String[] labels = AppListProvider.getAppList(context, true, true);
        final String[] component = AppListProvider.getAppList(context, false, true);


        // Each icon click passes the activity and a request code to
        // RightTopPermissions.requestAndRun. Each slot's code is the one onActivityResult handles
        // for that slot.
        icon1View.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                RightTopPermissions.requestAndRun(activity, 1251);

            }
        });

        icon2View.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                RightTopPermissions.requestAndRun(activity, 1252);

            }
        });


        icon3View.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                RightTopPermissions.requestAndRun(activity, 1253);

            }
        });


        // Reset restores the slot's default: it writes the default action, deletes the saved
        // bitmap, moves the spinner to the default's index and resets the view.
        resetButton1.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                editor.putString("right_panel_app_on_click_action_button1", "#gvoice");
                editor.apply();


                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon1");


                // If setSelection triggers the listener, its guard finds the preference already
                // equal to this position and returns, so no icon is saved over the reset.
                spinner1.setSelection(Arrays.asList(component)
                        .indexOf(p.getString("right_panel_app_on_click_action_button1", "#gvoice")));

                resetIcon1();


            }
        });


        resetButton2.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                // Same steps as slot 1, with #none as the default action.
                editor.putString("right_panel_app_on_click_action_button2", "#none");
                editor.apply();


                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon2");

                spinner2.setSelection(Arrays.asList(component)
                        .indexOf(p.getString("right_panel_app_on_click_action_button2", "#none")));

                resetIcon2();


            }
        });



        resetButton3.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                editor.putString("right_panel_app_on_click_action_button3", "#none");
                editor.apply();


                AppUtils.deleteBitmap(getApplicationContext(), "right_panel_icon3");

                spinner3.setSelection(Arrays.asList(component)
                        .indexOf(p.getString("right_panel_app_on_click_action_button3", "#none")));

                resetIcon3();


            }
        });




        closeButton.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick(View view) {


                // Sets FCC_Service.obdActive before closing the activity.
                FCC_Service. obdActive = true;

                finish();


            }
        });



        // One adapter over the labels is shared by all three spinners.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, labels);


        spinner1.setAdapter(adapter);

        // indexOf returns -1 when the stored action is not among the components.
        spinner1.setSelection(Arrays.asList(component).indexOf(initialAction1));
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {


                // Skips the position of the action currently stored, so showing the screen or
                // resetting does not rewrite the preference or the icon.
                if (Arrays.asList(component).indexOf(p.getString("right_panel_app_on_click_action_button1", "#gvoice")) == position) {


                    return;

                }

                // The new component is stored first, so later callbacks for the same position stop
                // at the guard above.
                editor.putString("right_panel_app_on_click_action_button1", component[position]);
                editor.apply();


                // The icons table is queried with every underscore turned into a slash; for
                // example pkg_pkg.Main becomes pkg/pkg.Main. Underscores inside the names are
                // replaced too.
                String cmp = component[position].replace("_", "/");

                Bitmap bmp = loadIconBitmap(cmp);

                if (bmp != null) {

                    icon1View.setImageBitmap(bmp);

                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon1");

                }
                else {

                    // With no cached icon, the bundled R.drawable.right_panel_icon1 image is saved
                    // as this slot's file, while the view itself is cleared.
                    bmp = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),R.drawable.right_panel_icon1));
                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon1");

                    icon1View.setImageBitmap(null);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Nothing selected

            }
        });



        spinner2.setAdapter(adapter);

        spinner2.setSelection(Arrays.asList(component).indexOf(initialAction2));
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {


                if (Arrays.asList(component).indexOf(p.getString("right_panel_app_on_click_action_button2", "#none")) == position) {


                    return;

                }

                // Same flow as slot 1, using the slot 2 key, view and file name.
                editor.putString("right_panel_app_on_click_action_button2", component[position]);
                editor.apply();


                String cmp = component[position].replace("_", "/");

                Bitmap bmp = loadIconBitmap(cmp);

                if (bmp != null) {

                    icon2View.setImageBitmap(bmp);

                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon2");

                }
                else {

                    // Slot 2 also falls back to the R.drawable.right_panel_icon1 image.
                    bmp = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),R.drawable.right_panel_icon1));
                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon2");

                    icon2View.setImageBitmap(null);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Nothing selected

            }
        });



        spinner3.setAdapter(adapter);

        spinner3.setSelection(Arrays.asList(component).indexOf(initialAction3));
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {


                if (Arrays.asList(component).indexOf(p.getString("right_panel_app_on_click_action_button3", "#none")) == position) {


                    return;

                }

                // Same flow as slot 1, using the slot 3 key, view and file name.
                editor.putString("right_panel_app_on_click_action_button3", component[position]);
                editor.apply();


                String cmp = component[position].replace("_", "/");

                Bitmap bmp = loadIconBitmap(cmp);

                if (bmp != null) {

                    icon3View.setImageBitmap(bmp);

                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon3");

                }
                else {

                    bmp = AppUtils.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(),R.drawable.right_panel_icon1));
                    AppUtils.saveBitmap(getApplicationContext(), bmp, "right_panel_icon3");

                    icon3View.setImageBitmap(null);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Nothing selected

            }
        });


    }


    /**
     * Hands permission results to RightTopPermissions.handlePermissionResult together with this
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RightTopPermissions.handlePermissionResult(this, requestCode, grantResults);

    }


}
