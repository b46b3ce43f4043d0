package com.android.fcclauncher;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

/**
 * The launcher's shared state for the whole process.
 */
public class LauncherAppState {

    private static LauncherAppState instance;
    private final ContactStore contactStore;

    private LauncherAppState() {
        contactStore = new ContactStore(FlyNormalApplication.getAppContext());
    }

    public static synchronized LauncherAppState getInstance() {
        if (instance == null) instance = new LauncherAppState();
        return instance;
    }

    public ContactStore getContactStore() {
        return contactStore;
    }
}
