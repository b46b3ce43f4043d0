/*
 * Widget that shows available RAM as text. The constructor registers the class and disables
 * autofit, and getDefaultPrimaryText builds the text, while the other overrides return fixed
 * defaults.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class RamWidget extends FccWidget {

    public RamWidget() {
        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
    }

    @Override
    public String getDefaultPrimaryText(Context ct, SharedPreferences prefs, int widgetId) {

        String text = "";

        // An empty string is returned if the shared MemoryInfo or Launcher.activityManager is
        // null. Otherwise getMemoryInfo refills the shared object in place before it is read.
        if (FCC_Service.memoryInfo != null) {
            ActivityManager manager = Launcher.activityManager;
            if (manager != null) {

                manager.getMemoryInfo(FCC_Service.memoryInfo);
                // Both values are truncated to whole numbers. For example, availMem 1610612736 and
                // totalMem 4294967296 give 1536 MB and 37.5, which becomes 37, so the text is
                // "1536 MB\n(37%)".
                int availableRAM = (int) (FCC_Service.memoryInfo.availMem / 1048576L);
                int freeRAMPercent = (int) (((double) FCC_Service.memoryInfo.availMem / ((double) FCC_Service.memoryInfo.totalMem)) * 100);

                text = String.valueOf(availableRAM) + " MB\n" + "(" + String.valueOf(freeRAMPercent) + "%)";
            }
        }
        return text;
    }


    @Override
    public Integer getDefaultPrimarySizeLand(){
        return 25;
    }

    @Override
    public Integer getDefaultPrimarySizePort(){
        return 20;
    }

    @Override
    public Boolean getDefaultShowSecondary(){ return Boolean.FALSE;}

    @Override
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 121;
    }

    @Override
    public String getDefaultTextInside(Context ct){
        return "text_inside_ram";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#none";
    }

    @Override
    public String getDefaultStyleName(){
        return "widget_iconwidget_onlytext_center";
    }

}
