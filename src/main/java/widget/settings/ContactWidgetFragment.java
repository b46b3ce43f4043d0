/*
 * Builds the settings screen for one contact widget and fills it from the contact that widget
 * points to. onCreatePreferences takes the widget id from the arguments, asks for contact
 * permissions and builds the rows in the "widget_pref" file, with keys ending in that id. It then
 * calls saveContactData, which loads the stored WidgetConfig, reads the contact and puts its name,
 * photo and phone numbers into the rows. Tapping the name row sets pendingWidgetId and starts the
 * system contact picker with request code 1001. Row change listeners refresh the widget, and size
 * and colour changes first delete its cached icon bitmaps.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.IconPackManager;
import com.android.fcclauncher.Launcher;
import com.prisaza.android.OneContact.ActionData;
import com.prisaza.android.OneContact.ContactInfo;
import com.prisaza.android.OneContact.PhoneInfo;
import com.prisaza.android.OneContact.Storage;
import com.prisaza.android.OneContact.WidgetConfig;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class ContactWidgetFragment extends PreferenceFragmentCompat {

    /**
     * Phone numbers of the loaded contact, set by saveContactData; null until then, and the code
     * that reads it also handles getPhones returning null.
     */
    PhoneInfo[] phones = null;
    Preference namePreference;
    SpinnerPreference phonePreference;
    PreferenceCategory category;
    EditTextPreference titlePreference;
    SelectImagePreference iconPreference;
    SwitchPreference applyColorSwitch, roundAlbumSwitch;
    ColorPreferenceCompat colorPreference;
    android.graphics.Bitmap iconBitmap;
    /**
     * Taken from IconPackManager in onCreatePreferences; null when that manager could not be
     * obtained.
     */
    ContactStore contactStore;
    /**
     * Reads the stored configuration for a widget through Storage; every config load in this class
     * goes through here.
     */
    protected static WidgetConfig loadWidgetConfig(Context context, int widgetId) {
        return Storage.loadWidgetConfig(context, widgetId);
    }
    /**
     * widgetId and expandedChildrenCount are static, so all instances of this class share one
     * pair. Whichever newInstance call or onCreatePreferences ran last decides these values;
     * each screen keeps its own copy of the id for its rows.
     */
    static int widgetId;
    static int expandedChildrenCount;
    /**
     * Starts at -1 and is set to this screen's widget id each time the name row is tapped.
     */
    public static int pendingWidgetId = -1;

    /**
     * Resolves the widget's stored contact URI to a contact, then loads that contact's photo by
     * id. Any exception while loading, including one caused by a null config, is printed and
     * leaves the contact null, and a null contact gives a null result.
     */
    public android.graphics.Bitmap loadContactBitmap(android.content.Context context, int widgetId) {
        WidgetConfig widgetConfig = loadWidgetConfig(context, widgetId);
        ContactInfo contactInfo = null;

        try {
            contactInfo = ContactInfo.load(context, widgetConfig.getUri());
        } catch (Exception ex) { ex.printStackTrace(); }
        if (contactInfo != null) {
            // Long.valueOf turns the id into its decimal text, e.g. 42 becomes "42", which is the
            // form loadPhoto takes here.
            return ContactInfo.loadPhoto(context, Long.valueOf(contactInfo.getId()).toString());
        }
        return null;
    }

    public ContactWidgetFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle carries both values, and the static fields are written at once as well.
     * onCreatePreferences replaces them from the arguments when they are set.
     */
    public ContactWidgetFragment newInstance(int widgetId, int expandedChildrenCount) {
        // The new fragment gets the values through its arguments; the instance this is called on
        // only updates the shared static fields.
        ContactWidgetFragment fragment = new ContactWidgetFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes the contact rows from the widget's stored config: name, title, photo preview and
     * phone choices. Each row is null-checked, so a row not yet built is skipped. When the contact
     * cannot be loaded it returns before touching any row.
     */
    protected void saveContactData(android.content.Context context, int widgetId) {
        // Opens the same "widget_pref" file the preference rows use, so the title read below is
        // the one the title row stores.
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", context.MODE_PRIVATE);


        WidgetConfig widgetConfig = loadWidgetConfig(context, widgetId);
        Log.d("PrefContact","saveContactData widgetConfig = " + widgetConfig);

        ContactInfo contactInfo = null;
        try {
            contactInfo = ContactInfo.load(context, widgetConfig.getUri());
        } catch (Exception ex) { ex.printStackTrace(); }
        if (contactInfo == null) {
            return;
        }

        ActionData action = widgetConfig.getAction();
        android.graphics.Bitmap iconBitmap = ContactInfo.loadPhoto(context, Long.valueOf(contactInfo.getId()).toString());
        String displayName = contactInfo.getDisplayName();

        action.clear();
        if (namePreference != null) {
            namePreference.setSummary(displayName);
        }
        if (titlePreference != null) {
            // An empty stored title means none was set, and both summary and text show the
            // contact's display name; a non-empty stored title is shown instead.
            String widgetPrimaryText = prefs.getString("widget_primary_text_"+widgetId, "");
            if (widgetPrimaryText.equals("")) {
                titlePreference.setSummary(displayName);
                titlePreference.setText(displayName);
            } else {
                titlePreference.setSummary(widgetPrimaryText);
                titlePreference.setText(widgetPrimaryText);
            }
        }
        if (iconPreference != null) {
            iconPreference.setPreviewBitmap(iconBitmap);
        }
        this.phones = contactInfo.getPhones();
        // one entry per phone number plus a trailing "none" entry
        int entryCount = this.phones != null ? this.phones.length + 1 : 1;
        String[] names = new String[entryCount];
        String[] values = new String[entryCount];
        ActionData[] phoneActions = new ActionData[entryCount];
        // phoneIndex ends equal to the number of phones, so it points at the trailing slot; with
        // no phones it stays 0. Example: two phones give entryCount 3, numbers at 0 and 1, the
        // none entry at 2.
        int phoneIndex = 0;
        if (this.phones != null) {
            for (PhoneInfo phoneInfo : this.phones) {
                String namePrefix = phoneInfo.getTypeLabel(context);
                // The shown name pairs the type label with the number, e.g. "Mobile: 123", while
                // the stored value is the bare number.
                names[phoneIndex] = namePrefix + ": " + phoneInfo.getNumber();
                values[phoneIndex] = phoneInfo.getNumber();
                phoneActions[phoneIndex] = new ActionData(phoneInfo.getNumber(), 1);

                phoneIndex++;
            }
        }
        // The trailing entry stores "", the value that stands for no number.
        names[phoneIndex] = getString(2131821194);
        values[phoneIndex] = "";
        phoneActions[phoneIndex] = new ActionData("", 0);
        if (phonePreference != null) {
            phonePreference.setEntries(names);
            phonePreference.setEntryValues(values);
            // A stored number that is not among this contact's entries falls back to values[0],
            // the first phone number, or "" when the contact has no phones.
            if (phonePreference.findIndexOfValue(phonePreference.getValue()) < 0) phonePreference.setValue(values[0]);
        }

    }

    /**
     * Builds the whole screen in one pass. Every row saveContactData fills has to exist before it
     * runs near the end.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        final android.content.Context context = getContext();

        // The arguments override the static values; otherwise the values from the last
        // newInstance call stay in effect.
        Bundle args = getArguments();
        if(args != null){
            widgetId = args.getInt("widgetId", widgetId);
            expandedChildrenCount = args.getInt("expandedChildrenCount", expandedChildrenCount);
        }
        // The anonymous listeners below capture this final local, so each keeps the id this run
        // started with.
        final int widgetId = ContactWidgetFragment.widgetId;


        // Runs before any row is built; when both permissions are already held,
        // onPermissionsGranted runs, and its body here is empty.
        ContactPermissions.requestContactPermissions(this);

        IconPackManager iconPackManager;
        try {
            iconPackManager = IconPackManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // retry once the application context has been handed over
            IconPackManager.init(context.getApplicationContext());
            try {
                iconPackManager = IconPackManager.getInstance();
            } catch (Exception e2) {
                e2.printStackTrace();
                iconPackManager = null;
            }
        }
        // Stays null when both getInstance calls threw.
        contactStore = iconPackManager == null ? null : iconPackManager.getContactStore();

        // Name and mode are set before createPreferenceScreen so the rows read and write the
        // "widget_pref" file. Keys end in the widget id, e.g. widget 7 keeps its phone under
        // "widget_phone_7", so one file holds settings for many widgets.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        category = new PreferenceCategory(context);
        category.setTitle(getString(2131820905));
        // A negative count leaves the category's default.
        if (expandedChildrenCount >= 0) category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(2131232580);
        category.setKey("pref_category_contact");
        preferenceScreen.addPreference(category);


        namePreference = new Preference(context);
        namePreference.setTitle(getString(2131820818));
        namePreference.setSummary("-");
        Intent intent = new Intent(getContext(), Launcher.class);
        intent.setPackage(getContext().getPackageName());
        namePreference.setKey("widget_name_"+widgetId);
        namePreference.setIntent(intent);
        namePreference.setIcon(2131232401);
        namePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d("PrefContact","selectContactPreference CONTACT_PICKER_RESULT = 1001");
                // Recorded before the picker starts, and stays set even if starting it fails
                // below.
                pendingWidgetId = widgetId;

                try {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickIntent, 1001);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("OneContact", "EXCEPTION: launchContactPicker = " + e);
                    ToastUtil.showLongToastRes(context, 2131821382);
                    AppUtils.openAppDetails(context, "com.google.android.contacts");
                }

                return true;
            }
        });
        category.addPreference(namePreference);

        // Its entries stay empty until saveContactData fills them from the contact's numbers; the
        // chosen number is stored under the widget_phone_ key.
        phonePreference = new SpinnerPreference(context, null);
        phonePreference.setTitle(2131821686);
        phonePreference.setSummary(2131820667);
        phonePreference.setIcon(2131232476);
        phonePreference.setKey("widget_phone_"+widgetId);
        phonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        category.addPreference(phonePreference);


        titlePreference = new EditTextPreference(context);
        titlePreference.setTitle(2131821701);
        // Summary and text start from the stored primary text; saveContactData later shows the
        // contact's display name instead when that text is empty.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_"+widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_"+widgetId, ""));
        titlePreference.setIcon(2131232552);
        titlePreference.setKey("widget_primary_text_"+widgetId);
        titlePreference.setDialogMessage(2131820843);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For an EditTextPreference the library calls this listener before it stores the
                // new text, so this refreshWidget call comes before the write.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                preference.setSummary((String)newValue);
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        category.addPreference(titlePreference);




        // Loaded before the icon row is built because the row takes it as its preview bitmap; null
        // when the contact cannot be loaded.
        iconBitmap = loadContactBitmap(context,widgetId);
        iconPreference = new SelectImagePreference(getContext(), null, widgetId, null, iconBitmap, true, true, null);
        iconPreference.setTitle(getString(2131821699));
        iconPreference.setSummary(getString(2131820931));
        iconPreference.setKey("widget_icon_bitmap_original_filename_"+widgetId);
        iconPreference.setIcon(2131232433);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        category.addPreference(iconPreference);


        roundAlbumSwitch = new SwitchPreference(context);
        roundAlbumSwitch.setTitle(getString(2131821632));
        roundAlbumSwitch.setKey("widget_round_album_"+widgetId);
        // The default applies only while nothing is stored under this key, so a new widget starts
        // with the switch on.
        roundAlbumSwitch.setDefaultValue(true);
        roundAlbumSwitch.setIcon(2131232393);
        category.addPreference(roundAlbumSwitch);
        roundAlbumSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });


        // Called only after the name, phone, title and icon rows exist, since it fills each of
        // them.
        saveContactData(context,widgetId);

        PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        // -1 marks a missing value for the check below.
        int widgetIconSize = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_"+widgetId, -1);


        final SeekBarPreferenceWithButtons widgetIconSizePreference = new SeekBarPreferenceWithButtons(context, null);

        widgetIconSizePreference.setTitle(getString(2131821148));
        widgetIconSizePreference.setMax(400);
        // A positive stored size is the start value; 0, a negative number or the -1 default falls
        // back to AppUtils.getDefaultIconSizeDp. This start value is read from the
        // widget_default_icon_size_dp_ key, not from the key this row writes.
        widgetIconSizePreference.setDefaultValue((widgetIconSize > 0? widgetIconSize:AppUtils.getDefaultIconSizeDp(context))); //initial value
        widgetIconSizePreference.setShowSeekBarValue(true); //show the value between the -/+ buttons

        // Launcher.multiScreenOrientation picks the key the size is saved under: the port key when
        // true, the plain one otherwise.
        if (Launcher.multiScreenOrientation) {
            widgetIconSizePreference.setKey("widget_icon_size_port_dp_"+widgetId);
        } else {
            widgetIconSizePreference.setKey("widget_icon_size_dp_"+widgetId);
        }
        widgetIconSizePreference.setIcon(2131232494);
        category.addPreference(widgetIconSizePreference);
        widgetIconSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Deletes both cached icon bitmaps for this widget, the plain and the port one,
                // before either refresh call.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_"+widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_"+widgetId);
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(2131820835));
        applyColorSwitch.setSummary(getString(2131820869));
        applyColorSwitch.setKey("widget_apply_icon_color_"+widgetId);
        applyColorSwitch.setDefaultValue(false);
        applyColorSwitch.setIcon(2131232419);
        category.addPreference(applyColorSwitch);
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The same two cached bitmaps are deleted when the switch changes, before the
                // refresh calls.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_"+widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_"+widgetId);

                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });


        colorPreference = new ColorPreferenceCompat(getContext(), null);
        colorPreference.setTitle(getString(2131821145));
        colorPreference.setSummary(getString(2131820835));
        colorPreference.setKey("widget_icon_color_filter_"+widgetId);
        // The default colour comes from a colour resource and applies only while nothing is stored
        // under this key.
        colorPreference.setDefaultValue(ContextCompat.getColor(context, 2131099714));
        colorPreference.setIcon(2131232419);
        category.addPreference(colorPreference);
        colorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A new colour also clears both cached icon bitmaps first.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_"+widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_"+widgetId);
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The setDependency call comes only after the screen is attached, once the switch with that
        // key is part of it.
        setPreferenceScreen(preferenceScreen);
        // While the apply-colour switch is off, the library disables this colour row.
        colorPreference.setDependency("widget_apply_icon_color_"+widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Invoked by ContactPermissions when both permissions are already held; the body is empty, so
     * that path does nothing more.
     */
    public void onPermissionsGranted() {
        // Called when the contact permissions are already granted

    }

}
