/*
 * Intro page where the user picks three quick-player apps, each shown as a spinner plus an icon.
 * onCreateView first rebuilds the shared player list with loadPlayers, then pre-fills the slots.
 * FM radio takes slot 1 when FCC_Service.fmRadioState is non-zero, and installed apps from the
 * player values fill the remaining free slots in list order. Each slot's icon is saved with
 * AppUtils.saveBitmap under that slot's file prefix. The pre-filled values only set the spinners'
 * starting positions; choices are stored through the setQuickPlayer1App to setQuickPlayer3App
 * calls only from the spinner listeners.
 */
package app.intro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.PlayerListAdapter;
import app.media.PlayerState;
import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class IntroSelectPlayersFragment extends Fragment {
    static final String logTag = "IntroSelectPlayers";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext() is null when the fragment is not attached; the value is captured once and
        // reused by the listeners below.
        final Context context = getContext();
        View rootView = inflater.inflate(R.layout.intro_select_player_fragment, container, false);
        final FragmentActivity activity = getActivity();

        final ImageView quickplayer1Icon;
        final ImageView quickplayer2Icon;
        final ImageView quickplayer3Icon;

        // Run for its side effects on FCC_Service's shared list and artwork; nothing it builds is
        // read in this method.
        loadPlayers(context);

        // The true-flag list backs all three spinners and their index lookups; the false-flag list
        // drives the automatic pre-fill below.
        String[] values_with_none = AppUtils.getPlayerValues(true);
        String[] values_without_none = AppUtils.getPlayerValues(false);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<> (activity, android.R.layout.simple_spinner_dropdown_item, values_with_none);

        // "#none" marks a free slot; each installed app goes to the first slot still holding it.
        String mQuickplayer1App = "#none";
        String mQuickplayer2App = "#none";
        String mQuickplayer3App = "#none";

        quickplayer1Icon = rootView.findViewById(R.id.quickplayer1_btn);
        quickplayer2Icon = rootView.findViewById(R.id.quickplayer2_btn);
        quickplayer3Icon = rootView.findViewById(R.id.quickplayer3_btn);

        // With FM radio in slot 1, the loop below starts filling at slot 2; the radio logo is
        // saved under the slot 1 prefix.
        if(FCC_Service.fmRadioState != 0) {
            mQuickplayer1App = "@fmRadio_background";

            Log.d(logTag, "mQuickplayer1App =>>>> " + "@fmRadio_background");
            AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, "@fmRadio_background"), "widget_quickplayer1_logo_");
        }
        for(String preferenced:values_without_none) {
            // An exception on one entry is logged, and the loop goes on with the next.
            try {
                // The standard player and A2DP entries are skipped. Every other entry is "@"
                // followed by a package name, e.g. "@a.b" is checked as "a.b".
                if(!preferenced.equalsIgnoreCase("@standard_player_background")
                        && !preferenced.equalsIgnoreCase("@a2dp_background")) {
                    Bitmap tempBitmap;
                    // remove first char '@'
                    String packageName = preferenced.substring(1, preferenced.length());
                    Log.d(logTag, "check installation status = " + preferenced);
                    // Apps that aren't installed take no slot.
                    if (AppUtils.isAppInstalled(context, packageName)) {
                        if(mQuickplayer1App.equalsIgnoreCase("#none")) {
                            Log.d(logTag, "mQuickplayer1App =>>>> " + preferenced);
                            mQuickplayer1App = preferenced;
                            tempBitmap = AppUtils.getPlayerIcon(context, preferenced);
                            // A null icon clears the slot's image instead of keeping an older one;
                            // the bitmap is saved only when present.
                            if (tempBitmap != null) {
                                AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer1_logo_");
                                quickplayer1Icon.setImageBitmap(tempBitmap);
                            } else {
                                quickplayer1Icon.setImageBitmap(null);
                            }
                            Log.d(logTag, "mQuickplayer1App =>>>> " + preferenced);
                        } else if(mQuickplayer2App.equalsIgnoreCase("#none")) {
                            mQuickplayer2App = preferenced;
                            tempBitmap = AppUtils.getPlayerIcon(context, preferenced);
                            if (tempBitmap != null) {
                                AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer2_logo_");
                                quickplayer2Icon.setImageBitmap(tempBitmap);
                            } else {
                                quickplayer2Icon.setImageBitmap(null);
                            }
                            Log.d(logTag, "mQuickplayer2App =>>>> " + preferenced);
                        } else if(mQuickplayer3App.equalsIgnoreCase("#none")) {
                            mQuickplayer3App = preferenced;
                            tempBitmap = AppUtils.getPlayerIcon(context, preferenced);
                            if (tempBitmap != null) {
                                AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer3_logo_");
                                quickplayer3Icon.setImageBitmap(tempBitmap);
                            } else {
                                quickplayer3Icon.setImageBitmap(null);
                            }
                            Log.d(logTag, "mQuickplayer3App =>>>> " + preferenced);
                            // all three quick players are set
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(logTag, "mQuickplayer EXCEPTION =>>>> " + e);
            }
        }

        Spinner spinnerQuickPlayer1 = rootView.findViewById(R.id.quickplayer1_spinner);
        spinnerQuickPlayer1.setAdapter(adapter);
        // Found by exact, case-sensitive match, while the pre-fill compared with equalsIgnoreCase;
        // indexOf yields -1 if the value is absent.
        int spinnerPosition1 = Arrays.asList(values_with_none).indexOf(mQuickplayer1App);
        spinnerQuickPlayer1.setSelection(spinnerPosition1);

        // On each selection the chosen value is stored for slot 1 and its icon is looked up again.
        // The icon is saved under the slot 1 prefix when present, then shown or cleared. Storing
        // uses getContext() at selection time; the icon lookup uses the context captured at view
        // creation.
        spinnerQuickPlayer1.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Null entries are ignored, so the stored choice and the icon stay as they were.
                if(values_with_none[position] != null) {
                    AppUtils.setQuickPlayer1App(getContext(), values_with_none[position]);
                    Bitmap tempBitmap = AppUtils.getPlayerIcon(context, values_with_none[position]);
                    if (tempBitmap != null) {
                        AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer1_logo_");
                        quickplayer1Icon.setImageBitmap(tempBitmap);
                    } else {
                        quickplayer1Icon.setImageBitmap(null);
                    }
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) { }
        });

        Spinner spinnerQuickPlayer2 = rootView.findViewById(R.id.quickplayer2_spinner);
        spinnerQuickPlayer2.setAdapter(adapter);
        int spinnerPosition2 = Arrays.asList(values_with_none).indexOf(mQuickplayer2App);
        spinnerQuickPlayer2.setSelection(spinnerPosition2);

        // Same steps as slot 1, stored and saved for slot 2.
        spinnerQuickPlayer2.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if( values_with_none[position] != null) {
                    AppUtils.setQuickPlayer2App(getContext(), values_with_none[position]);
                    Bitmap tempBitmap = AppUtils.getPlayerIcon(context, values_with_none[position]);
                    if (tempBitmap != null) {
                        AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer2_logo_");
                        quickplayer2Icon.setImageBitmap(tempBitmap);
                    } else {
                        quickplayer2Icon.setImageBitmap(null);
                    }
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) { }
        });

        Spinner spinnerQuickPlayer3 = rootView.findViewById(R.id.quickplayer3_spinner);
        spinnerQuickPlayer3.setAdapter(adapter);
        int spinnerPosition3 = Arrays.asList(values_with_none).indexOf(mQuickplayer3App);
        spinnerQuickPlayer3.setSelection(spinnerPosition3);

        // Same steps again for slot 3.
        spinnerQuickPlayer3.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if(values_with_none[position] != null) {
                    AppUtils.setQuickPlayer3App(getContext(), values_with_none[position]);
                    Bitmap tempBitmap = AppUtils.getPlayerIcon(context, values_with_none[position]);
                    if (tempBitmap != null) {
                        AppUtils.saveBitmap(context, tempBitmap, "widget_quickplayer3_logo_");
                        quickplayer3Icon.setImageBitmap(tempBitmap);
                    } else {
                        quickplayer3Icon.setImageBitmap(null);
                    }
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) { }
        });
        return rootView;
    }

    /**
     * Builds the list behind FCC_Service.statusDisplay: 200 known-player/blank entries, then every
     * media-button receiver not already listed, each followed by a blank. Also fills any shared
     * artwork field that is still null. FCC_Service builds it the same way when it starts without one.
     */
    public static void loadPlayers(Context context) {
        boolean foundAlreadySupported = false;
        boolean findedInList = false;

        // Each receiver that handles ACTION_MEDIA_BUTTON is treated as an installed player
        // candidate.
        final Intent intent = new Intent(
                android.content.Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> installedPlayersList = context.getPackageManager()
                .queryBroadcastReceivers(intent, 0);

        // Logging only. If the query returned null, size() throws and the exception is caught
        // here, and the null check further down skips the merge.
        try {
            Log.d(logTag, "installedPlayersList size => " + installedPlayersList.size());
            for (int i = 0; i < installedPlayersList.size(); i++) {
                Log.d(logTag, "installedPlayersList => i = " + installedPlayersList.get(i));
            }
        } catch (Exception e) {
            Log.d(logTag, "installedPlayersList EXCEPTION => " + e);
            e.printStackTrace();
        }

        Log.d(logTag, "setupPlayersList playersAdapter start");

        // known players at even positions, empty entries between them
        ArrayList<PlayerState> viewsPlayersList = new ArrayList<>();
        // FCC_Service.getPlayerPackageName and getSourceLabel are asked for the list index itself,
        // so only even indexes 0, 2, ..., 198 are queried, giving 100 known entries and 100
        // blanks.
        for(int i = 0; i < 200; i ++) {
            if(i % 2 == 0) {
                viewsPlayersList.add(new PlayerState(FCC_Service.getPlayerPackageName(context, i),
                        FCC_Service.getSourceLabel(context,i), null,"", "", "", null, null,
                        0, null));
            } else {
                viewsPlayersList.add(new PlayerState("", "", null,
                        "", "", "", null, null, 0, null));
            }
        }

        // check and add players to visible list (from viewsPlayersList)
        if(installedPlayersList != null && installedPlayersList.size() > 0) {
            for (int i = 0; i < installedPlayersList.size(); i++) {
                // Both flags are reset for each receiver.
                findedInList = false;
                foundAlreadySupported = false;
                // The package name of the receiver's component is what gets compared and stored.
                String mUnsupportedPlayerPkg = installedPlayersList.get(i).activityInfo.packageName;
                String mUnsupportedPlayerName = AppUtils.getAppName(context, mUnsupportedPlayerPkg);

                // Scans all entries, including ones appended for earlier receivers, comparing each
                // entry's getTitle() to the receiver's package name. A package named literally
                // "<empty>" is treated as already listed too.
                for (PlayerState entry : viewsPlayersList) {
                    if(findedInList == false && entry != null && entry.getTitle() != null
                            && mUnsupportedPlayerPkg != null && entry.getTitle().equals(mUnsupportedPlayerPkg)) {
                        findedInList = true;
                    } else if(mUnsupportedPlayerPkg.equals("<empty>")) {
                        foundAlreadySupported = true;
                    }
                }
                // Appended only when neither the package match nor the "<empty>" case applied;
                // otherwise the receiver is just logged.
                if(findedInList == false && foundAlreadySupported == false) {
                    Log.d(logTag, "setupPlayersList not supported => i = 0, pkg = " + mUnsupportedPlayerPkg
                            + ", name = " + mUnsupportedPlayerName);

                    // A new player goes after everything already in the list, followed by its
                    // blank, keeping the pairs: two new receivers grow the list from 200 to 204
                    // entries.
                    viewsPlayersList.add(new PlayerState(mUnsupportedPlayerPkg, mUnsupportedPlayerName, null,
                            "", "", "", null, null, 0, null));

                    Log.d(logTag, "setupPlayersList not supported => i = " + 0 + ", pkg = " + "<empty>");
                    viewsPlayersList.add(new PlayerState("", "", null,
                            "", "", "", null, null, 0, null));
                } else {
                    Log.d(logTag, "setupPlayersList this player is ALREADY SUPPORTED by Fcc" +
                            " => do not add second time. pkg = " + mUnsupportedPlayerPkg);
                }
            }
        }

        // Each call replaces the shared adapter with one built on the application context instead
        // of the passed context.
        FCC_Service.statusDisplay = new PlayerListAdapter(context.getApplicationContext(),
                viewsPlayersList);

        // Only null fields are filled, so repeated calls keep existing artwork. Each base image is
        // loaded before the value derived from it, and a null base leaves its derived field null.
        if(FCC_Service.defaultArtwork == null) {
            FCC_Service.defaultArtwork = AppUtils.loadDefaultArtwork(context);
        }
        if(FCC_Service.albumArt == null) {
            FCC_Service.albumArt = (FCC_Service.defaultArtwork == null) ? null :
                    AppUtils.processArtwork(FCC_Service.defaultArtwork);
        }
        if(FCC_Service.bluetoothAlbumArt == null) {
            FCC_Service.bluetoothAlbumArt = AppUtils.loadBluetoothAlbumArt(context);
        }
        if(FCC_Service.defaultAlbumArt == null) {
            FCC_Service.defaultAlbumArt = (FCC_Service.bluetoothAlbumArt == null) ? null :
                    AppUtils.processArtwork(FCC_Service.bluetoothAlbumArt);
        }

        Log.d(logTag, "playersAdapter created");
    }
}
