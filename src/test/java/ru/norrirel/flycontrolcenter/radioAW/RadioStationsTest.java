/*
 * Drives the radio screens through Robolectric the way a user would: helpers open the FM or the AM
 * editor, set its number pickers, type a name and tap Save. The list is then opened from the
 * intent the editor started, and its rows are read back as text. Tests chain these helpers, so
 * each list check sees the database state left by the earlier saves, edits and deletes in the same
 * test. A second group of helpers sets up the unit's radio managers with a database under the
 * app's database directory. They then hand radio info straight to the listeners registered with
 * RegistManager, found by reflection, and idle the main looper so the work those listeners post
 * runs before the assertions.
 */
package ru.norrirel.flycontrolcenter.radioAW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.zhonghong.mcuservice.RadioInfo;
import android.zhonghong.mcuservice.RegistManager;

import com.galravio.radio.RadioDBHelp;
import com.galravio.radio.RadioManager;
import com.galravio.swapdata.CallDeviceTypeManager;
import com.galravio.swapdata.DataEmptyIntoTypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

/**
 * The station list and the FM and AM editors used as a user uses them, and the ATOTO radio's
 * reports reaching the station list and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioStationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the radio database given to RadioManager and reopened with RadioDBHelp in the scan
     * test, so both read the same file.
     */
    private final String atotoDb = app.getDatabasePath("zhclradio.db").getPath();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and listeners exist before a test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void pick(Activity editor, int picker, int value) {
        ((NumberPicker) editor.findViewById(picker)).setValue(value);
    }

    /** Types the name and taps Save; the editor then opens the list, which is returned. */
    private RadioMainActivity save(Activity editor, int nameField, int saveButton, String name) {
        ((EditText) editor.findViewById(nameField)).setText(name);
        editor.findViewById(saveButton).performClick();
        // Save is expected to start the list; building the list from the started intent gives it
        // the same extras the app passes.
        return (RadioMainActivity) open(RadioMainActivity.class, shadowOf(editor).getNextStartedActivity());
    }

    /** The list's rows as "frequency name". */
    private static String rows(RadioMainActivity list) {
        ListView view = list.findViewById(R.id.radio_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is built through getView with a null convertView, so every row is inflated
            // whether or not it would fit on screen.
            View row = view.getAdapter().getView(i, null, view);
            // text1 holds the frequency and text2 the name, and each row ends with ';', so an
            // empty list gives "" and one FM station at 101 and 3 named Radio One gives "101.3
            // Radio One;".
            rows.append(((TextView) row.findViewById(R.id.text1)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.text2)).getText()).append(';');
        }
        return rows.toString();
    }

    /** Taps a row of the list and opens the editor it starts. */
    private static Activity tapRow(RadioMainActivity list, int position) {
        ListView view = list.findViewById(R.id.radio_list);
        // Fires the list's item-click listener with the adapter's id for the position, the same
        // listener a tap reaches.
        view.performItemClick(view.getChildAt(position), position, view.getAdapter().getItemId(position));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Picks the editor class from the component in the started intent: RadioActivity for that
        // name, RadioActivityAm for any other.
        Class<? extends Activity> editor = RadioActivity.class.getName().equals(intent.getComponent().getClassName()) ? RadioActivity.class : RadioActivityAm.class;
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /**
     * The FM frequency is split over two pickers, whole MHz and tenths, so 101 and 3 list as
     * 101.3.
     */
    private RadioMainActivity addFm(int mhz, int tenth, String name) {
        RadioActivity editor = open(RadioActivity.class, new Intent(app, RadioActivity.class));
        pick(editor, R.id.first_freq, mhz);
        pick(editor, R.id.second_freq, tenth);
        return save(editor, R.id.name, R.id.save, name);
    }

    /**
     * The AM pickers join as digits, as the tests show: 5, 3, 0 lists as 530 and 15, 3, 0 as 1530,
     * so the first picker goes past 9 to carry 15.
     */
    private RadioMainActivity addAm(int hundreds, int tens, int ones, String name) {
        RadioActivityAm editor = open(RadioActivityAm.class, new Intent(app, RadioActivityAm.class));
        pick(editor, R.id.numberPicker, hundreds);
        pick(editor, R.id.numberPicker2, tens);
        pick(editor, R.id.numberPicker3, ones);
        return save(editor, R.id.radioStationName, R.id.btRadioStationSave, name);
    }

    /** The ATOTO unit's radio, set up once for the process with its station database here. */
    private void atotoRadio() {
        // These managers are reached through getInstance, so the set-up stays in force for later
        // tests in the same process; RadioManager gets atotoDb as its station database.
        DataEmptyIntoTypeManager.getInstance().init(app, DataEmptyIntoTypeManager.EMPETY_INTO_AIDL);
        CallDeviceTypeManager.getInstance().init(app, 513);
        RadioManager.getInstance().init(app, atotoDb);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The ATOTO unit's MCU service reports radio info, as the unit does during a scan or a tune. */
    private void atotoReports(int freq, boolean found) throws Exception {
        // The radio is set up first so the listeners notified below are registered.
        atotoRadio();
        RadioInfo info = new RadioInfo();
        // freq and LegalFreq hold hundredths of a MHz, as the tests use them: 9810 is 98.10 and
        // 10130 is 101.30; hasLegalFreq comes from found.
        info.freq = freq;
        info.LegalFreq = freq;
        info.hasLegalFreq = found;
        // The listeners sit in RegistManager's private list radio; each receives the info with an
        // empty int array as its first argument.
        Field radio = RegistManager.class.getDeclaredField("radio");
        radio.setAccessible(true);
        for (Object listener : (List<?>) radio.get(RegistManager.getInstance())) {
            ((RegistManager.IRadioInfoChangedListener) listener).notify(new int[0], info);
        }
        // Idling runs what the listeners posted to the main looper, so the station list, the
        // database and the service's fields are up to date before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fmStationIsAddedEditedAndDeleted() {
        RadioMainActivity list = addFm(101, 3, "Radio One");
        assertEquals("101.3 Radio One;", rows(list));

        // The only row opens the FM editor with the stored name filled in; saving under a new name
        // at the same frequency must replace the row, not add one.
        Activity editor = tapRow(list, 0);
        assertTrue(editor instanceof RadioActivity);
        assertEquals("Radio One", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        list = save(editor, R.id.name, R.id.save, "Radio Two");
        assertEquals("101.3 Radio Two;", rows(list));

        editor = tapRow(list, 0);
        // Delete also starts the list, which then has no rows.
        editor.findViewById(R.id.delete).performClick();
        assertEquals("", rows(open(RadioMainActivity.class, shadowOf(editor).getNextStartedActivity())));
    }

    @Test
    public void amStationsOf530And1530StayApart() {
        // 530 and 1530 differ only in the first picker, 5 against 15; both rows must survive, and
        // editing or deleting the first must leave 1530 High as it was.
        addAm(5, 3, 0, "Low");
        RadioMainActivity list = addAm(15, 3, 0, "High");
        assertEquals("530 Low;1530 High;", rows(list));

        Activity editor = tapRow(list, 0);
        assertTrue(editor instanceof RadioActivityAm);
        list = save(editor, R.id.radioStationName, R.id.btRadioStationSave, "Low Two");
        assertEquals("530 Low Two;1530 High;", rows(list));

        editor = tapRow(list, 0);
        editor.findViewById(R.id.btRadioStationDelete).performClick();
        assertEquals("1530 High;", rows(open(RadioMainActivity.class, shadowOf(editor).getNextStartedActivity())));
    }

    @Test
    public void stationWithoutLogoShowsNoOtherStationsLogo() {
        addFm(101, 3, "With Logo");
        android.graphics.Bitmap logo = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        android.content.ContentValues image = new android.content.ContentValues();
        image.put("image_data", RadioActivity.bitmapToBytes(logo));
        // The logo is written straight into the image_data column of the row named With Logo, so
        // only the first station has one.
        new db.NativeInterfaces(app).getWritableDatabase().update("radio_stations", image, "name='With Logo'", null);
        RadioMainActivity list = addFm(102, 5, "No Logo");

        // the second row is drawn in the view of the first, as a scrolled list reuses it
        ListView view = list.findViewById(R.id.radio_list);
        View row = view.getAdapter().getView(0, null, view);
        // Row 0 is drawn first and leaves its logo in the view; row 1 then reuses that view.
        row = view.getAdapter().getView(1, row, view);
        assertEquals("No Logo", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) row.findViewById(R.id.radio_logo)).getDrawable();
        // A null drawable maps to 0, so a view with no image fails on the value instead of a null
        // pointer.
        assertEquals(R.drawable.radio_noimage, shown == null ? 0 : shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void atotoEditorTunesTheUnitsRadio() throws Exception {
        atotoRadio();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isFlyAudioDevice", "4").commit();
        org.robolectric.android.controller.ServiceController<FCC_Service> service = Robolectric.buildService(FCC_Service.class).create();
        RadioActivity editor = open(RadioActivity.class, new Intent(app, RadioActivity.class));
        // Each turn sets a picker and then calls its listener by hand: MHz first, then tenths, so
        // the editor ends on 102.7.
        for (int[] turn : new int[][]{{R.id.first_freq, 102}, {R.id.second_freq, 7}}) {
            NumberPicker picker = editor.findViewById(turn[0]);
            int old = picker.getValue();
            picker.setValue(turn[1]);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, turn[1]);
        }
        service.destroy();
        // the unit's tuner (the RadioProxy stand-in) holds the tuned frequency
        assertEquals(10270, field(field(RadioManager.getInstance().mICallDevice, "mRadioProxy"), "freq"));
    }

    @Test
    public void fmEditorShowsTheNoImageLogoForAStationWithoutOne() {
        // Two stations 0.2 apart; only 101.3 is given a picture, then the editor moves back to
        // 101.1.
        addFm(101, 1, "Plain");
        addFm(101, 3, "Logo");
        RadioActivity editor = open(RadioActivity.class, new Intent(app, RadioActivity.class));
        NumberPicker tenths = editor.findViewById(R.id.second_freq);
        editor.<NumberPicker>findViewById(R.id.first_freq).setValue(101);
        tenths.setValue(3);
        // The listener is called by hand, as setValue does not notify, so the editor takes up
        // 101.3 before the picture arrives.
        shadowOf(tenths).getOnValueChangeListener().onValueChange(tenths, 0, 3);
        // the user picks a picture as the logo of 101.3
        Uri picture = Uri.parse("content://pictures/logo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver serves real PNG bytes for the URI, so an 8 by 8 image can be
        // decoded from it.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The result is handed straight to the fragment in R.id.container with request code 1221
        // and the picture's URI as data.
        editor.getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(1221, Activity.RESULT_OK, new Intent().setData(picture));

        tenths.setValue(1);
        shadowOf(tenths).getOnValueChangeListener().onValueChange(tenths, 3, 1);
        ImageView logo = editor.findViewById(R.id.radio_logo);
        // After moving to 101.1, the logo must be the no-image drawable, not the picture shown for
        // 101.3.
        assertEquals(R.drawable.radio_noimage, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editorsFollowTheTunedFrequency() {
        RadioActivity fm = open(RadioActivity.class, new Intent(app, RadioActivity.class));
        RadioActivityAm am = open(RadioActivityAm.class, new Intent(app, RadioActivityAm.class));

        // The frequency travels as text; both editors are open, so each receives each broadcast.
        app.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.FM_CHANGED").putExtra("fm_freq", "98.10"));
        ShadowLooper.idleMainLooper();
        // "98.10" sets the FM pickers to 98 and 1.
        assertEquals(98, ((NumberPicker) fm.findViewById(R.id.first_freq)).getValue());
        assertEquals(1, ((NumberPicker) fm.findViewById(R.id.second_freq)).getValue());

        app.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.FM_CHANGED").putExtra("fm_freq", "1530"));
        ShadowLooper.idleMainLooper();
        // "1530" sets the AM pickers to 15 and 3, the same split addAm uses.
        assertEquals(15, ((NumberPicker) am.findViewById(R.id.numberPicker)).getValue());
        assertEquals(3, ((NumberPicker) am.findViewById(R.id.numberPicker2)).getValue());
    }

    /**
     * One test, as the ATOTO radio's objects live as long as the process: a station found by a
     * scan is stored and listed, and tuning a station named in the editor shows its name.
     */
    @Test
    public void atotoScanStoresStationsAndTheNameReachesThePlayer() throws Exception {
        // A found station at 9810 must reach both RadioManager's FM list and the database file at
        // atotoDb.
        atotoReports(9810, true);

        assertEquals(9810.0, RadioManager.getInstance().getFMStationList().get(0).getFreq(), 0);
        try (Cursor stored = new RadioDBHelp(app, atotoDb).queryAllRadioStation()) {
            assertTrue(stored.moveToFirst());
            // The delta is 0, so the stored value must be exactly 9810.
            assertEquals(9810.0, stored.getDouble(stored.getColumnIndex("freq")), 0);
        }

        // 101.3 is named through the editor; a tune report for 10130 without a found flag then
        // sets the service's track to that name and its artist to the frequency with two decimals.
        addFm(101, 3, "Radio Test");
        atotoReports(10130, false);

        assertEquals("Radio Test", FCC_Service.lastTrack);
        assertEquals("101.30", FCC_Service.lastArtist);
    }
}
