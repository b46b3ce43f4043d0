package com.android.fcclauncher;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

/**
 * The launcher's shared state for the whole process.
 */
public class LauncherAppState {

    private static LauncherAppState instance;
    private final ContactStore contactStore;
    private final IconCache iconCache = new IconCache();
    private WidgetPreviewLoader widgetPreviewLoader;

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

    public WidgetPreviewLoader getWidgetPreviewLoader() {
        if (widgetPreviewLoader == null) widgetPreviewLoader = new WidgetPreviewLoader(FlyNormalApplication.getAppContext());
        return widgetPreviewLoader;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    /** The icons use the platform's accessibility behaviour. */
    public android.view.View.AccessibilityDelegate getAccessibilityDelegate() {
        return null;
    }

    /** Builds the shared state on this context when none exists yet (getInstance builds it on the application's). */
    public static synchronized void setApplicationContext(android.content.Context context) {
        if (instance == null) instance = new LauncherAppState(context);
    }

    /** The shared state with its icon store on the given context. */
    private LauncherAppState(android.content.Context context) {
        contactStore = new ContactStore(context);
    }
}
