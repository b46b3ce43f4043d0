/*
 * Runs the intro slide that picks the head-unit type. It first detects the type from Build fields,
 * then lets the user change it with one button per type. onCreateView joins manufacturer, model,
 * device and board into a lowercase signature and tests it against substrings in a fixed order.
 * The first match highlights its button, sets the static FCC_Service.screenState, stores the same
 * number as a string under "isFlyAudioDevice" and calls the matching AppUtils settings method.
 * Each button's touch listener repeats this for its own type. The editor created in onCreateView
 * is shared by the listeners and by showMtcTypeDialog, so both need onCreateView to have run
 * first.
 */
package app.intro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.util.AppUtils;
import app.util.MtcUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

/**
 * A custom slide that shows device type selection button
 */


public class DeviceTypeSlideFragment extends Fragment {

    /**
     * Default shared preferences; the single editor below is reused for every write in this
     * fragment, including those from the listeners and the dialog.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String manufacturer = "";
    String model = "";
    String device = "";
    String board = "";
    /**
     * Lowercased "manufacturer_model_device_board", built in onCreateView and matched by
     * substring.
     */
    String deviceSignature = "";
    /**
     * Static, so the count is shared by every instance of this fragment. It starts at 1, and
     * showMtcTypeDialog puts it back to 1.
     */
    private static int selectionCount = 1;

    private Button flyAudioButton;
    private Button rockchipButton;
    private Button allwinnerButton;
    private Button defaultButton;
    private Button myOutButton;
    private Button button8227;
    private Button teyesButton;
    private Button atotoButton;

    /**
     * Matches by substring, so a process whose name only contains processName also counts. Any
     * exception, such as a null process list, is caught and the method returns false.
     */
    private boolean isProcessRunning(Context context, String processName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for(int i = 0; i<procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProc = procList.get(i);
                if(appProc.processName.contains(processName)) {
                    Log.d("IntroSelectDeviceType", "checkIfAppIsRunning. FOUND >>>>>>> "+appProc.processName);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("IntroSelectDeviceType", "checkIfAppIsRunning. RESULT >>>>>>> "+false);
        return false;
    }
    /**
     * Dims all eight buttons, so a listener can then highlight one and leave exactly one marked.
     */
    private void resetButtonStates() {
        dimButton(flyAudioButton);
        dimButton(rockchipButton);
        dimButton(allwinnerButton);
        dimButton(defaultButton);
        dimButton(myOutButton);
        dimButton(button8227);
        dimButton(teyesButton);
        dimButton(atotoButton);
    }

    /**
     * Shows the button as pressed and tints it with colorAccent; dimButton undoes both using the
     * inactive color.
     */
    private void highlightButton(Button btn) {
        btn.setPressed(true);
        ViewCompat.setBackgroundTintList(btn, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
    }
    private void dimButton(Button btn) {
        btn.setPressed(false);
        ViewCompat.setBackgroundTintList(btn, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.button_inactive_text)));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Creates the one editor that every later write goes through; each write then needs
        // apply() to be stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferencesEditor = preferences.edit();
        View view = inflater.inflate(R.layout.fragment_intro_slide4_device_type, container, false);

        flyAudioButton = (Button)view.findViewById(R.id.button_flyaudio);
        rockchipButton = (Button)view.findViewById(R.id.button_rockchip);
        allwinnerButton = (Button)view.findViewById(R.id.button_allwinner);
        defaultButton = (Button)view.findViewById(R.id.button_default);
        myOutButton = (Button)view.findViewById(R.id.button_myout);
        button8227 = (Button)view.findViewById(R.id.button_8227);
        teyesButton = (Button)view.findViewById(R.id.button_teyes);
        atotoButton = (Button)view.findViewById(R.id.button_atoto);

        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        device = Build.DEVICE;
        board = Build.BOARD;

        // Text that is logged now and shown on the slide further down.
        String deviceSpecs = "Manufacturer: "+manufacturer+"\n" +
                "Model: "+model+"\n" +
                "Device: "+device+"\n" +
                "Board: "+board;
        Log.d("IntroSelectDeviceType", deviceSpecs);

        // Lowercased so the matching is case-insensitive. For example,
        // "Rockchip","PX5","rk3368","rk30sdk" becomes "rockchip_px5_rk3368_rk30sdk".
        deviceSignature = manufacturer+"_"+model+"_"+device+"_"+board;
        deviceSignature = deviceSignature.toLowerCase();

        resetButtonStates();

        // Defaults staged before matching. Only the rockchip branch changes mtc_type, so every
        // other type keeps "3".
        FCC_Service.screenState = 0;
        preferencesEditor.putString("mtc_type", "3");

        // Preselect the device type from the build signature
        if (deviceSignature.contains("flyaudio")) {
            FCC_Service.screenState = 1;
            highlightButton(flyAudioButton);
            preferencesEditor.putString("isFlyAudioDevice", "1");
            preferencesEditor.apply();
            AppUtils.applyFlyAudioSettings(getContext());
            AppUtils.startFlyAudioService(getContext());
        } else if (isProcessRunning(getContext(), "com.my.out")) {
            FCC_Service.screenState = 5;
            preferencesEditor.putString("isFlyAudioDevice", String.valueOf(5));
            preferencesEditor.apply();
            highlightButton(myOutButton);
            AppUtils.applyMyOutSettings(getContext());
        } else if (deviceSignature.contains("8227")) {
            FCC_Service.screenState = 6;
            preferencesEditor.putString("isFlyAudioDevice", String.valueOf(6));
            preferencesEditor.apply();
            highlightButton(button8227);
            AppUtils.apply8227Settings(getContext());

        } else if (deviceSignature.contains("rockchip") ||
                deviceSignature.contains("px")||
                deviceSignature.contains("mtc")) {
            // Traced with the signature "rockchip_px5_rk3368_rk30sdk": it contains "px5", so
            // mtc_type and mtc_bt_interface become "5". Without px5, mtcd, mtce or px3, the
            // Android version decides: "5" on Oreo or later, otherwise "3".
            FCC_Service.screenState = 2;
            highlightButton(rockchipButton);

            if (
                    deviceSignature.contains("px5") ||
                            deviceSignature.contains("mtcd") ||
                            deviceSignature.contains("mtce")) {
                preferencesEditor.putString("mtc_type", "5");
                preferencesEditor.putString("mtc_bt_interface", "5");
                preferencesEditor.putString("isFlyAudioDevice", "2");
            } else if (deviceSignature.contains("px3")){
                preferencesEditor.putString("mtc_type", "3");
                preferencesEditor.putString("mtc_bt_interface", "3");
                preferencesEditor.putString("isFlyAudioDevice", "2");
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                preferencesEditor.putString("mtc_type", "5");
                preferencesEditor.putString("mtc_bt_interface", "5");
                preferencesEditor.putString("isFlyAudioDevice", "2");
            } else {
                preferencesEditor.putString("mtc_type", "3");
                preferencesEditor.putString("mtc_bt_interface", "3");
                preferencesEditor.putString("isFlyAudioDevice", "2");
            }
            preferencesEditor.putString("isFlyAudioDevice", "2");
            preferencesEditor.apply();
            AppUtils.applyDefaultSettings(getContext());

        } else if (deviceSignature.contains("allwinner") ||
                deviceSignature.contains("t3") ||
                deviceSignature.contains("t8")) {
            FCC_Service.screenState = 3;
            highlightButton(allwinnerButton);
            AppUtils.applyAllwinnerSettings(getContext());
            preferencesEditor.putString("isFlyAudioDevice", "3");
            preferencesEditor.apply();
        } else if (deviceSignature.contains("atoto")) {
            FCC_Service.screenState = 4;
            highlightButton(atotoButton);
            AppUtils.applyAtotoSettings(getContext());

            preferencesEditor.putString("isFlyAudioDevice", "4");
            preferencesEditor.apply();
        } else if (deviceSignature.contains("teyes") ||
                deviceSignature.contains("sprd") ||
                deviceSignature.contains("spreadtrum") ||
                deviceSignature.contains("sophia")) {
            FCC_Service.screenState = 7;
            highlightButton(teyesButton);
            AppUtils.applyTeyesSettings(getContext());

            preferencesEditor.putString("isFlyAudioDevice", "7");
            preferencesEditor.apply();
        } else {
            FCC_Service.screenState = 0;
            highlightButton(defaultButton);
            AppUtils.applyDefaultSettings(getContext());

            preferencesEditor.putString("isFlyAudioDevice", "0");
            preferencesEditor.apply();
        }
        preferencesEditor.apply();

        TextView deviceDataTextView = (TextView) view.findViewById(R.id.device_specification_view);
        deviceDataTextView.setText(deviceSpecs);

        // Every detected type except flyaudio (state 1) gets refreshSettings.
        if (FCC_Service.screenState != 1) { AppUtils.refreshSettings(getContext()); }
        // Runs for every detected type after its branch-specific settings. Key codes are always
        // reset with 3 here, whatever the detected MTC type.
        AppUtils.saveSettings(getContext());
        AppUtils.applyDefaultSettings(getContext());
        MtcUtils.resetKeyCodes(getContext(), 3);

        // onTouch runs for every motion event of a touch (down, any moves, up), so one tap repeats
        // each listener body. Returning true consumes the events.
        flyAudioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButtonStates();
                highlightButton(flyAudioButton);
                // Each listener stores the same code it assigns to screenState: flyaudio 1,
                // rockchip 2, allwinner 3, atoto 4, myOut 5, 8227 6, teyes 7, default 0.
                preferencesEditor.putString("isFlyAudioDevice", "1");
                preferencesEditor.apply();
                FCC_Service.screenState = 1;
                AppUtils.applyFlyAudioSettings(getContext());
                AppUtils.startFlyAudioService(getContext());

                return true;
            }
        });

        rockchipButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButtonStates();
                highlightButton(rockchipButton);
                preferencesEditor.putString("isFlyAudioDevice", "2");
                preferencesEditor.apply();
                FCC_Service.screenState = 2;
                AppUtils.refreshSettings(getContext());
                AppUtils.applyDefaultSettings(getContext());

                // Because one tap delivers several touch events, this guard lets only the first
                // open the dialog. For example, with the count at 1, the down event shows the
                // dialog and raises it to 2, and the up event raises it to 3 without a second
                // dialog.
                if (selectionCount < 2) {
                    showMtcTypeDialog();
                }
                selectionCount++;

                return true;
            }
        });

        allwinnerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButtonStates();
                highlightButton(allwinnerButton);
                preferencesEditor.putString("isFlyAudioDevice", "3");
                preferencesEditor.apply();
                FCC_Service.screenState = 3;
                AppUtils.applyAllwinnerSettings(getContext());
                AppUtils.refreshSettings(getContext());
                return true;
            }
        });

        defaultButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButtonStates();
                highlightButton(defaultButton);
                preferencesEditor.putString("isFlyAudioDevice", "0");
                preferencesEditor.apply();
                FCC_Service.screenState = 0;
                AppUtils.refreshSettings(getContext());
                return true;
            }
        });


        myOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FCC_Service.screenState = 5;
                resetButtonStates();
                highlightButton(myOutButton);
                preferencesEditor.putString("isFlyAudioDevice", String.valueOf(5));
                preferencesEditor.apply();
                highlightButton(myOutButton);
                AppUtils.applyMyOutSettings(getContext());

                return true;
            }
        });


        button8227.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FCC_Service.screenState = 6;
                resetButtonStates();
                highlightButton(button8227);
                preferencesEditor.putString("isFlyAudioDevice", String.valueOf(6));
                preferencesEditor.apply();
                highlightButton(button8227);
                AppUtils.apply8227Settings(getContext());

                return true;
            }
        });

        teyesButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FCC_Service.screenState = 7;
                resetButtonStates();
                highlightButton(teyesButton);
                preferencesEditor.putString("isFlyAudioDevice", String.valueOf(7));
                preferencesEditor.apply();
                highlightButton(teyesButton);
                AppUtils.applyTeyesSettings(getContext());

                return true;
            }
        });

        atotoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FCC_Service.screenState = 4;
                resetButtonStates();
                highlightButton(atotoButton);
                preferencesEditor.putString("isFlyAudioDevice", String.valueOf(4));
                preferencesEditor.apply();
                highlightButton(atotoButton);
                AppUtils.applyAtotoSettings(getContext());

                return true;
            }
        });

        // An exception from this second save is ignored, so the view is still returned.
        try {
            AppUtils.saveSettings(getContext());
        }
        catch (Exception ex) {

        }
        return view;
    }

    /**
     * Uses preferencesEditor from onCreateView, so it must not run before that. The choice is
     * written to mtc_type and mtc_bt_interface, and the key codes are reset to match.
     */
    public void showMtcTypeDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.github.appintro.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.mtc_keys_type_header)
                .setItems(R.array.mtc_keys_type_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 stores type "1" with interface "2" and resets key codes with 1.
                        // Item 1 stores "3"/"3" and item 2 stores "5"/"5", and both reset with 3.
                        // Any other index writes nothing but still clears the count.
                        switch (which) {
                            case 0:
                                preferencesEditor.putString("mtc_type", "1");
                                preferencesEditor.putString("mtc_bt_interface", "2");
                                preferencesEditor.apply();
                                MtcUtils.resetKeyCodes(getContext(), 1);

                                break;
                            case 1:
                                preferencesEditor.putString("mtc_type", "3");
                                preferencesEditor.putString("mtc_bt_interface", "3");
                                preferencesEditor.apply();
                                MtcUtils.resetKeyCodes(getContext(), 3);
                                break;
                            case 2:
                                preferencesEditor.putString("mtc_type", "5");
                                preferencesEditor.putString("mtc_bt_interface", "5");
                                preferencesEditor.apply();
                                MtcUtils.resetKeyCodes(getContext(), 3);
                                break;
                        }

                        // Reset on every choice so the next rockchip tap can open the dialog
                        // again; cancelling the dialog without a choice resets it as well.
                        selectionCount = 1;
                    }
                });
        // Cancelling also clears the count; otherwise the rockchip button would never open the
        // dialog again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectionCount = 1;
            }
        });
        builder.show();

    }

}
