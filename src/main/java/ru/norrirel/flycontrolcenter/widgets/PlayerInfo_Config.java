/*
 * Builds this widget's settings by calling the inherited section builders in sequence, with
 * background preferences (argument 0) added before the widget player settings.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class PlayerInfo_Config extends FccWidgetConfig {
    @Override
    public void setupPreferences() {
        showAlbumArtSettings();
        showQuickPlayerSettings();
        showTrackTextSettings();
        showProgressBarSettings();
        showControlButtonsSettings();
        showPlayerSettings();
        showWidgetSettings();
        addPreferencesBackground(0);
        showWidgetPlayerSettings();
    }
}
