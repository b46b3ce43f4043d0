/*
 * Takes a tel: intent, derives a dialable number and hands it to one of several Bluetooth calling
 * backends, chosen by FCC_Service.screenState. onCreate runs every step in a fixed order:
 * normalize the number, reject an empty one, check the usage counter in the default
 * SharedPreferences, load settings, dispatch through the switch, then raise the counter and
 * finish. The private make*Call helpers are reached only from that switch, so each launch dials at
 * most once.
 */
package ru.norrirel.flycontrolcenter.functions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.android.fcclauncher.Launcher;

import java.net.URLDecoder;

import app.fcc.FccUtils;
import app.fcc2.TeyesUtils;
import app.util.AtotoUtils;
import app.util.AppUtils;
import app.util.AwUtils;
import app.util.MtcUtils;
import app.util.ToastUtil;
import connect.ConnectUtil;
import mediacontrol.FccMtkUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.receivers.BtServiceController;

public class CallRedirectToBTActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Default-preferences key of the call counter that onCreate reads, checks against its limit
     * and increments.
     */
    public static String callsCountKey = "number_of_calls_made";


    /**
     * Percent-decoded data string of the launching intent. In this class it only feeds
     * numberToCall and the log.
     */
    public String dialedUri;

    /**
     * Static and starts at -1. makeFlyAudioCall only reads it, and a value of 1 only adds a log
     * line after sending.
     */
    public static int btConnectionState = -1;

    /**
     * True when at least one activity matches the intent. MATCH_ALL asks the package manager not
     * to filter the results.
     */
    private boolean canResolveIntent(Intent intent)
    {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).size() > 0;
    }

    /**
     * Each step builds a fresh BtCallSender around the same ConnectUtil. The call is sent whatever
     * btConnectionState holds.
     */
    private void makeFlyAudioCall(String numberToCall){// Звоним на FlyAudio
        Log.d("CallRedirectToBT", "makeFlyAudioCall");
        ConnectUtil connect = ConnectUtil.create(getApplicationContext());
        String DEFAULT_PHONE_INDEX = "";
        new ConnectUtil.BtCallSender(connect).setNumber(DEFAULT_PHONE_INDEX);
        Log.d("CallRedirectToBT", "Fcc.sendCallBTPhone btConnectionState = " + btConnectionState);

        if(btConnectionState == 1) {
            new ConnectUtil.BtCallSender(connect).sendCall(numberToCall);
            Log.d("CallRedirectToBT", "ac.sendCallBTPhone done");
        }
        else{
            new ConnectUtil.BtCallSender(connect).sendCall(numberToCall);
        }
    }

    /**
     * Tries the first activity class name and switches to the second only when the first cannot be
     * resolved. If neither resolves, or starting throws, it shows bt_app_not_found instead.
     */
    private void makeJoyingCall(String numberToCall){
        Log.d("CallRedirectToBT", "makeJoyingCall");
        try
        {
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setClassName("com.syu.bt", "com.syu.app.PhoneActivity");
            callIntent.setData(Uri.parse("tel:" + numberToCall));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!canResolveIntent(callIntent))
            {
                callIntent = new Intent("android.intent.action.CALL");
                callIntent.setClassName("com.syu.bt", "com.syu.bt.PhoneActivity");
                callIntent.setData(Uri.parse("tel:" + numberToCall));
            }
            if(canResolveIntent(callIntent))
            {
                startActivity(callIntent);
            }
            else
            {
                Toast.makeText(getApplicationContext(), R.string.bt_app_not_found, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), R.string.bt_app_not_found, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Dials through the shared BtServiceController instance.
     */
    private void makeRockchipCall(String numberToCall){
        Log.d("CallRedirectToBT", "makeRockchipCall");
        BtServiceController.getInstance(this).dial(numberToCall);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        String numberToCall;

        super.onCreate(savedInstanceState);
        Log.d("CallRedirectToBT", "CallRedirectToBTActivity. onCreate");

        Intent intent = getIntent();
        dialedUri = intent.getDataString();
        // URLDecoder restores percent escapes and also turns a literal '+' into a space. So
        // "tel:+1-555" ends as "1555" after the replaces below. This value feeds only the
        // screenState 1 branch.
        dialedUri = URLDecoder.decode(dialedUri);
        numberToCall = dialedUri.replace("tel:","");
        numberToCall = numberToCall.replace("-","");
        numberToCall = numberToCall.replace(" ","");
        numberToCall = numberToCall.replace("(","");
        numberToCall = numberToCall.replace(")","");
        Log.d("CallRedirectToBT", "Call to: " + dialedUri + " / " + numberToCall);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = pref.edit();


        // Keeps only '+' and digits of the scheme-specific part, e.g. "+1 (555) 010-2000" gives
        // "+15550102000". Every backend except FlyAudio dials this value. An empty result
        // shows a toast and finishes without dialing or counting.
        String phone = getIntent().getData().getSchemeSpecificPart().replaceAll("[^\\+\\d]", "");
        if (phone.length() == 0) {
            ToastUtil.showLongToastRes (this, R.string.invalid_phone_number);
            finish();
            return;
        }

        Log.d("CallRedirectToBT", "Account = " +  AppUtils.getAccount(this));

        // A call goes through while the stored count is at most 10: a count of 10 dials and
        // becomes 11. After that, unless Launcher.customArrowEnabled is true, a toast is shown and
        // onCreate returns before loading settings, dialing or counting.
        int numCalls = pref.getInt(callsCountKey, 0);
        Log.d("CallRedirectToBT", "Количество совершенных звонков. numCalls = " + numCalls);
        if (!Launcher.customArrowEnabled && numCalls > 10){
            Log.d("CallRedirectToBT", "CallRedirectToBTActivity. НЕ премиальные настройки. numCalls = " + numCalls);
            ToastUtil.showLongToastRes (this, R.string.which_activity_to_call_message);
            return;
        }

        // Loaded before the switch reads FCC_Service.screenState.
        FCC_Service.loadSettings(this);

        Log.d("CallRedirectToBT", "CallRedirectToBTActivity. Премиальные настройки. ");

        Log.d("CallRedirectToBT", "CallRedirectToBTActivity -> начинаем звонить через BT");

        // Only case 1 dials numberToCall; every other case uses the digits-and-plus phone. Case 2
        // prefers the installed Bluetooth app's activity and falls back to BtServiceController. An
        // unmatched value dials nothing but still counts the call and finishes.
        switch (FCC_Service.screenState){
            case 1: // FlyAudio
                makeFlyAudioCall(numberToCall);
                break;
            case 2: // Rockchip
                if(MtcUtils.isBtAppInstalled(getApplicationContext())){
                    makeJoyingCall(phone);
                    break;
                }
                makeRockchipCall(phone);
                break;
            case 3: // Android Wear
                AwUtils.dialPhoneBluetooth(getApplicationContext(), phone);
                break;
            case 4: // Atoto
                AtotoUtils.dialPhone(getApplicationContext(), phone);
                break;
            case 5: // FCC
                FccUtils.callNumber (getApplicationContext(), phone);
                break;
            case 6: // Mediacontrol
                FccMtkUtils.sendBluetoothCall(getApplicationContext(), phone);
                break;
            case 7: // Teyes
                TeyesUtils.dialNumber(getApplicationContext(), phone);
                break;
            default:
                break;
        }

        // The counter rises after any dispatch, the default branch included. apply() writes to
        // disk asynchronously.
        numCalls++;
        editor.putInt(callsCountKey, numCalls);
        editor.apply();

        Log.d("CallRedirectToBT", "CallRedirectToBTActivity. finish");
        finish();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Returning true with no inflated items leaves the menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
