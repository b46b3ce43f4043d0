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
}
