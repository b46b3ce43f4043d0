package ru.norrirel.flycontrolcenter.widgets;

public class TripCombined_Config extends FccWidgetConfig {

    @Override
    public void setupConfigViews() {
        initCombinedItem1Options();
        initCombinedItem2Options();
        initCombinedItem3Options();
        initCombinedItem4Options();
        initCombinedItem5Options();
        initCombinedItem6Options();
        // Tapping the combined widget resets the trip. Settings load only after all six items and
        // visibility are set up.
        setCombinedAppOnClick("#reset_trip");
        setExtraOptionVisible(false);
        setOptionsVisibility(false, false, true, false, false);
        setAspectRatio(0);
        setSectionsVisible(true, true, false);
        loadSettings();
    }
}
