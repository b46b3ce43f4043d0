/*
 * Variant of SelectImagePreference whose landscape and portrait filename keys come from
 * package-level fields when those are set. When a field is null, the per-widget default key is
 * used.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

public class SelectImagePreferenceCustom extends SelectImagePreference {
    protected SelectImagePreferenceCustom() {
        super(null, null, 0, null, null, null, null, null);
    }

    String landscapeFilename;
    String portFilename;

    @Override
    public String getFilenameKey() {
        return landscapeFilename != null ? landscapeFilename : "widget_icon_bitmap_filename_" + widgetId;
    }

    @Override
    public String getPortFilenameKey() {
        return portFilename != null ? portFilename : "widget_icon_bitmap_port_filename_" + widgetId;
    }
}
