/*
 * Keeps one process-wide link to the head unit's Bluetooth service and forwards media and call
 * commands to it. Construction binds the service. When the binder arrives, BtServiceConnection
 * wraps it in whichever of seven versioned AIDL interfaces MtcUtils reports, initialises it and
 * pushes the current state to FCC_Service. Each command method reads the version again, calls the
 * matching interface if it is bound, and otherwise logs and schedules a delayed not-connected
 * toast. The seven interface fields are the state shared by the connection callbacks, which set
 * and clear them, and the commands, which read them.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.microntek.mtcser_v1.BTServiceInf;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import app.util.MtcUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;

/**
 * Lazy singleton. The Context passed on the first getInstance call is stored and used for the life
 * of the instance.
 */
public class BtServiceController {
    /**
     * Set once by getInstance and never reset, so bindBtService runs from the constructor only the
     * first time.
     */
    private static BtServiceController instance = null;
    /**
     * Holds the last version read from MtcUtils. Every command and every connect overwrites it, so
     * it shows the latest query rather than the version the binder was wrapped with. Values 1 to 7
     * select an interface slot, and anything else takes the not-connected path.
     */
    public int btApiVersion = 0;
    public ArrayList<Object> pendingObjects = new ArrayList<>();
    public int counter = 0;
    public ArrayList<Object> pendingMessages = new ArrayList<>();
    public Context context;

    /**
     * Binding is asynchronous, so all interface slots stay null until onServiceConnected fires.
     * Commands issued before then log and schedule the toast.
     */
    private BtServiceController(Context context) {
        this.context = context;
        bindBtService();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static BtServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new BtServiceController(context);
        }
        return instance;
    }

    /**
     * One slot per service interface version. Each onServiceConnected call fills only the slot
     * matching the version read at that moment, and disconnect or rebind clears all of them.
     */
    private BTServiceInf btInterfaceV1 = null;
    private android.microntek.mtcser_v2.BTServiceInf btInterfaceV2 = null;
    private android.microntek.mtcser_v3.BTServiceInf btInterfaceV3 = null;
    private android.microntek.mtcser_v4.BTServiceInf btInterfaceV4 = null;
    private android.microntek.mtcser_v5.BTServiceInf btInterfaceV5 = null;
    private android.microntek.mtcser_v6.BTServiceInf btInterfaceV6 = null;
    private android.microntek.mtcser_v7.BTServiceInf btInterfaceV7 = null;

    /**
     * Dispatch pattern shared with playPause, playPrev, stopPlayback, dial and getBtState: refresh
     * MtcUtils, read the version, then call the slot for that version. If the version is 3 and the
     * V3 slot is null, no other slot is tried and control falls through to the log and toast. A
     * RemoteException from the binder is printed and swallowed, with no toast.
     */
    public void playNext() {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    btInterfaceV2.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    btInterfaceV3.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    btInterfaceV4.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    btInterfaceV5.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    btInterfaceV6.avPlayNext();
                    return;
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    btInterfaceV7.avPlayNext();
                    return;
                }
            }

            // Reached when the version is outside 1 to 7 or when its slot is null.
            Log.d("ServiceBtReceiver","avPlayNext btApiVersion = "+btApiVersion+", no bt connection!");
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dispatch as playNext, calling avPlayPause on the slot for the current version.
     */
    public void playPause() {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    btInterfaceV2.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    btInterfaceV3.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    btInterfaceV4.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    btInterfaceV5.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    btInterfaceV6.avPlayPause();
                    return;
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    btInterfaceV7.avPlayPause();
                    return;
                }
            }

            // Unlike the other commands, this log line also prints the V7 slot.
            Log.d("ServiceBtReceiver","avPlayPause btApiVersion = "+btApiVersion+", no bt connection!, btInterfaceV7 = "+btInterfaceV7);
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dispatch as playNext, calling avPlayPrev.
     */
    public void playPrev() {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    btInterfaceV2.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    btInterfaceV3.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    btInterfaceV4.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    btInterfaceV5.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    btInterfaceV6.avPlayPrev();
                    return;
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    btInterfaceV7.avPlayPrev();
                    return;
                }
            }

            Log.d("ServiceBtReceiver","avPlayPrev btApiVersion = "+btApiVersion+", no bt connection!");
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes its own Context parameter, which it uses for the refresh, the version lookup and the
     * toast instead of the stored field.
     */
    public void stopPlayback(Context context) {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    btInterfaceV2.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    btInterfaceV3.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    btInterfaceV4.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    btInterfaceV5.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    btInterfaceV6.avPlayStop();
                    return;
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    btInterfaceV7.avPlayStop();
                    return;
                }
            }

            Log.d("ServiceBtReceiver","avPlayStop btApiVersion = "+btApiVersion+", no bt connection!");
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number goes to dialOut exactly as given, with no check for null or format here.
     */
    public void dial(String telephone) {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    btInterfaceV2.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    btInterfaceV3.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    btInterfaceV4.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    btInterfaceV5.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    btInterfaceV6.dialOut(telephone);
                    return;
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    btInterfaceV7.dialOut(telephone);
                    return;
                }
            }

            Log.d("ServiceBtReceiver","dialOut btApiVersion = "+btApiVersion+", no bt connection!");
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so its callbacks write directly into the outer instance's slots and
     * btApiVersion.
     */
    private class BtServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The version is read here without a preceding MtcUtils.refresh, unlike the command
            // methods.
            btApiVersion = MtcUtils.getBtInterface(context);
            Log.d("ServiceBtReceiver","connectBtRockchip onServiceConnected btApiVersion = "+btApiVersion);
            // A version outside 1 to 7 matches no case, so no slot is set. The init calls below
            // still run for any slots left from an earlier connection.
            switch (btApiVersion) {
                case 1:
                    btInterfaceV1 = BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 2:
                    btInterfaceV2 = android.microntek.mtcser_v2.BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 3:
                    btInterfaceV3 = android.microntek.mtcser_v3.BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 4:
                    btInterfaceV4 = android.microntek.mtcser_v4.BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 5:
                    btInterfaceV5 = android.microntek.mtcser_v5.BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 6:
                    btInterfaceV6 = android.microntek.mtcser_v6.BTServiceInf.Stub.asInterface(iBinder);
                    break;
                case 7:
                    btInterfaceV7 = android.microntek.mtcser_v7.BTServiceInf.Stub.asInterface(iBinder);
                    break;
            }
            // init is called on every non-null slot, not only the one just set. After a fresh
            // bindBtService the others are null, so normally just one is initialised. A
            // RemoteException in any init skips the remaining inits and the state push.
            try {
                if (btInterfaceV1 != null) {
                    btInterfaceV1.init();
                }
                if (btInterfaceV2 != null) {
                    btInterfaceV2.init();
                }
                if (btInterfaceV3 != null) {
                    btInterfaceV3.init();
                }
                if (btInterfaceV4 != null) {
                    btInterfaceV4.init();
                }
                if (btInterfaceV5 != null) {
                    btInterfaceV5.init();
                }
                if (btInterfaceV6 != null) {
                    btInterfaceV6.init();
                }
                if (btInterfaceV7 != null) {
                    btInterfaceV7.init();
                }

                Log.d("ServiceBtReceiver","connectBtRockchip onServiceConnected init DONE btApiVersion = "+btApiVersion);

                // Pushes the initial state. If the current version has no slot, getBtState passes
                // on -1 and also schedules the not-connected toast.
                FCC_Service.setBtStateRockchip(context, getBtState());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * The platform calls this when the service process goes away. Clearing every slot sends
         * later commands down the not-connected path until onServiceConnected runs again.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            btInterfaceV1 = null;
            btInterfaceV2 = null;
            btInterfaceV3 = null;
            btInterfaceV4 = null;
            btInterfaceV5 = null;
            btInterfaceV6 = null;
            btInterfaceV7 = null;
        }
    }

    /**
     * Clears every slot first, so commands issued before the new connection arrives report not
     * connected. Both attempts use one ServiceConnection object, so whichever binding delivers a
     * binder fills the same fields. Each attempt first binds the implicit action intent and falls
     * back to an explicit component only when that call throws: the first attempt falls back to
     * BTSerialService, the second to BlueToothService. On platform releases that reject implicit
     * service intents with an exception, the explicit fallbacks are the bindings that actually
     * happen. A false return from bindService does not trigger a fallback.
     */
    public void bindBtService() {
        btInterfaceV1 = null;
        btInterfaceV2 = null;
        btInterfaceV3 = null;
        btInterfaceV4 = null;
        btInterfaceV5 = null;
        btInterfaceV6 = null;
        btInterfaceV7 = null;

        BtServiceConnection btServiceConnection = new BtServiceConnection();
        try {
            context.bindService(new Intent("com.microntek.btserver"), btServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("ServiceBtReceiver","connectBtRockchip Service exception TRY1 = "+e.getLocalizedMessage()+", btApiVersion = "+btApiVersion);
            try {
                Intent iService = new Intent();
                iService.setComponent(new ComponentName("android.microntek.mtcser",
                        "android.microntek.mtcser.BTSerialService"));
                context.bindService(iService,btServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e2) {
                Log.d("ServiceBtReceiver","connectBtRockchip Service exception2 = "+e2.getLocalizedMessage());
            }
        }
        try {
            context.bindService(new Intent("com.microntek.btserver"), btServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("ServiceBtReceiver","connectBtRockchip Service exception TRY2 = "+e.getLocalizedMessage()+", btApiVersion = "+btApiVersion);
            try {
                Intent iService = new Intent();
                iService.setComponent(new ComponentName("android.microntek.mtcser",
                        "android.microntek.mtcser.BlueToothService"));
                context.bindService(iService,btServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e2) {
                Log.d("ServiceBtReceiver","connectBtRockchip Service exception3 = "+e2.getLocalizedMessage());
            }
        }

        // Marks the last bind attempt. Only the toast logs use it.
        connectTime = System.currentTimeMillis();
    }

    /**
     * Returns the raw state integer from the service for the current version. It returns -1 when
     * that version has no slot or the call throws RemoteException. Only the no-slot case also
     * schedules the toast.
     */
    public int getBtState() {
        try {
            MtcUtils.refresh(context);
            btApiVersion = MtcUtils.getBtInterface(context);
            if(btApiVersion == 1) {
                if (btInterfaceV1 != null) {
                    return btInterfaceV1.getBTState();
                }
            }
            if(btApiVersion == 2) {
                if (btInterfaceV2 != null) {
                    return btInterfaceV2.getBTState();
                }
            }
            if(btApiVersion == 3) {
                if (btInterfaceV3 != null) {
                    return btInterfaceV3.getBTState();
                }
            }
            if(btApiVersion == 4) {
                if (btInterfaceV4 != null) {
                    return btInterfaceV4.getBTState();
                }
            }
            if(btApiVersion == 5) {
                if (btInterfaceV5 != null) {
                    return btInterfaceV5.getBTState();
                }
            }
            if(btApiVersion == 6) {
                if (btInterfaceV6 != null) {
                    return btInterfaceV6.getBTState();
                }
            }
            if(btApiVersion == 7) {
                if (btInterfaceV7 != null) {
                    return btInterfaceV7.getBTState();
                }
            }
            Log.d("ServiceBtReceiver","getBTState btApiVersion = "+btApiVersion+", no bt connection!");
            showNotConnectedToast(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Built with the no-argument Handler constructor, so it attaches to the looper of the thread
     * creating the instance, and the platform throws if that thread has none. Only messages whose
     * what equals 0x10002 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0x10002:{
                    String text = (String) msg.obj;
                    // arg1 carries the state. arg2 and the obj string are passed on, but
                    // onBtMessage does not use them.
                    onBtMessage(msg.arg1, msg.arg2, text);
                    break;
                    }
            }
        }
    };

    /**
     * Forwards only arg1 to FCC_Service, the same call onServiceConnected makes with getBtState's
     * result.
     */
    public void onBtMessage(int arg1, int arg2, String text) {
        FCC_Service.setBtStateRockchip(context, arg1);
    }

    /**
     * Zero until the first bindBtService call completes.
     */
    long connectTime = 0l;
    /**
     * Waits one second, then checks all seven slots rather than only the current version's. The
     * toast shows only if every slot is still null. Example: a command sent 200 ms before
     * onServiceConnected fills a slot logs DO NOT SHOW when the runnable runs at 1000 ms. Also, if
     * the version reads 3 while only the V7 slot is bound, the command fails but no toast appears.
     * Each call posts its own runnable, so several failed commands in a row can each show a toast.
     */
    public void showNotConnectedToast(Context context) {
        Log.d("ServiceBtReceiver","btApiVersion = "+btApiVersion+", showBtNotConnectedToast run "+connectTime);
        // A new Handler on the main looper is made per call, so this works from any calling
        // thread, unlike the field handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the slots when the runnable runs, not when the toast was requested.
                if(btInterfaceV1 == null && btInterfaceV2 == null && btInterfaceV3 == null && btInterfaceV4 == null && btInterfaceV5 == null && btInterfaceV6 == null && btInterfaceV7 == null) {
                    Log.d("ServiceBtReceiver","btApiVersion = "+btApiVersion+", showBtNotConnectedToast SHOW"+connectTime);
                    // string resource of the "bluetooth not connected" message
                    ToastUtil.showLongToastRes(context, 2131820796);
                } else {
                    Log.d("ServiceBtReceiver","btApiVersion = "+btApiVersion+", showBtNotConnectedToast DO NOT SHOW = "+connectTime);
                }
            }
        }, 1000);
    }
}
