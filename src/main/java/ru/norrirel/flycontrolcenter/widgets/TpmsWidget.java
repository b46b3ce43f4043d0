/*
 * Drives a tyre-pressure (TPMS) widget whose display depends on a per-widget style number read
 * from the "widget_pref" preferences. updateThisWidgetIds sorts each widget id of this class into
 * one of four static groups: OK summary, four pressures, four temperatures or single tyre. It also
 * caches colours and tyre choices for each id. onRelayoutRequested then posts throttled work to
 * FCC_Service's background handler, which reads the tyre values, limits and status flags held in
 * FCC_Service statics and writes text and colour into each group's views. getTpmsLayout picks the
 * layout from the same style number, and the static helpers turn style and tyre names into those
 * numbers.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.StatusBits;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * Per-widget state lives in static fields, so every instance of this class reads and writes the
 * same groups, maps and timers.
 */
public class TpmsWidget extends FccWidget {

    /**
     * Widget ids with style 6 or 7, which show a single status message instead of numbers.
     */
    static List<Integer> okWidgetIds;
    /**
     * Ids with style 8 or 9; their four corner views show the four tyre pressures.
     */
    static List<Integer> fourPressureWidgetIds;
    /**
     * Ids with style 10 or 11; the same four corner views are filled with temperatures instead.
     */
    static List<Integer> fourTemperatureWidgetIds;
    /**
     * All remaining ids (styles 0 to 5 and any other number), each showing one tyre chosen through
     * tireSelections.
     */
    static List<Integer> pressureWidgetIds;

    /**
     * Style number per widget id, as read from "widget_style_<id>" with 0 as the default.
     */
    static Map<Integer, Integer> widgetStyles;
    /**
     * Tyre index 0 to 3 per single-tyre widget; ids missing from this map are skipped by the
     * refresh.
     */
    static Map<Integer, Integer> tireSelections;
    /**
     * Primary colour per widget, used by applyPrimaryText to put a view back to normal once its
     * value is in range again.
     */
    static Map<Integer, Integer> primaryTextColors;
    /**
     * Secondary text colour per widget, filled alongside primaryTextColors in updateThisWidgetIds.
     */
    static Map<Integer, Integer> secondaryTextColors;
    /**
     * Colour for out-of-range or flagged values, read again on every updateThisWidgetIds call from
     * "widget_color_critical_tpms".
     */
    static Integer criticalColor;

    /**
     * Registers this class with the base widget, turns autofit off both as allowed and as default,
     * then initialises through the application context, so FlyNormalApplication's context must
     * already be available when an instance is created.
     */
    public TpmsWidget(){
        this.setWidgetClass(this.getClass());
        this.setAutofitAllowed(false);
        this.setAutofitDefault(false);

        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public Integer getDefaultIconResource() {
        return 171;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_tpms";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#start_tpms_plugin";
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 40;
    }

    @Override
    public String getDefaultTextAlignment(Context context) {
        return "center";
    }

    /**
     * Both texts start as "--", the same placeholder the refresh writes into the value views when
     * data is stale.
     */
    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences pref, int widgetId) {
        return "--";
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences pref, int widgetId) {
        return "--";
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        // Landscape sizes are larger than portrait ones: 30 against 25 for the primary text and 20
        // against 15 for the secondary text.
        return 30;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 25;
    }

    @Override
    public Integer getDefaultSecondarySizeLand() {
        return 20;
    }

    @Override
    public Integer getDefaultSecondarySizePort() {
        return 15;
    }

    @Override
    public int getDefaultLeftMargin() {
        return 15;
    }

    @Override
    public int getDefaultRightMargin() {
        return 15;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return true;
    }

    /**
     * Time of the last refresh run in milliseconds; it is stamped when the posted runnable starts,
     * not when it is posted.
     */
    static public Long lastUpdateTime = 0L;
    /**
     * Refresh period in seconds, loaded from preferences on first use and then kept while this
     * static stays set.
     */
    static public Integer updateTimeSeconds = null;
    @Override
    public void onRelayoutRequested(final Context appContext) {
        // Reads "widget_tpms_update_time_new" with a default of 1 second; later changes to that
        // preference are not seen while this field is non-null.
        if(updateTimeSeconds == null) updateTimeSeconds = appContext.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("widget_tpms_update_time_new", 1);
        // Without the background handler there is nowhere to run the refresh, so the request is
        // dropped rather than done on the caller's thread.
        if(FCC_Service.backgroundWidgetHandler == null) return;
        // Throttle: with the default of 1 second, a new refresh is posted only if at least 1000 ms
        // have passed since the last run began.
        if((System.currentTimeMillis() - lastUpdateTime) >= (updateTimeSeconds * 1000)) {
            FCC_Service.backgroundWidgetHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stamping first means the 45-second staleness check below measures from the
                    // start of this run.
                    lastUpdateTime = System.currentTimeMillis();
                    // Nothing is done when tpmsWidgetIds is empty, even if the style groups still
                    // hold ids.
                    if (tpmsWidgetIds.size() > 0) {
                        // No fresh TPMS data for 45 seconds: show placeholders
                        if ((lastUpdateTime - FCC_Service.lastMessageTime) > 45000L) {
                            // Every widget gets "--" in all six value views regardless of its
                            // style; text colours are left as they were.
                            for (int tpmsWidgetId : tpmsWidgetIds) {
                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Pressure, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Temperature, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                                UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft1, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                                UtilsWidgets.setTextUniversal(appContext, R.id.tireRight1, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                                UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft2, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                                UtilsWidgets.setTextUniversal(appContext, R.id.tireRight2, "--", getRemoteViews(appContext, tpmsWidgetId), findWidgetView(appContext, tpmsWidgetId), !isLocalWidget(appContext, tpmsWidgetId), tpmsWidgetId, true, false);
                            }
                        } else {
                            // Negative limits fall back to defaults
                            int valLimit1 = FCC_Service.pressureHighLimit >= 0 ? FCC_Service.pressureHighLimit : 1000;
                            // Low-pressure limit: a reading below it raises warning2 and critical
                            // colouring.
                            int valLimit2 = FCC_Service.pressureLowLimit >= 0 ? FCC_Service.pressureLowLimit : 0;
                            // Temperature limit; only values strictly above it count as too hot.
                            int valLimit3 = FCC_Service.temperatureHighLimit >= 0 ? FCC_Service.temperatureHighLimit : 1000;

                            // The OK widgets show one message chosen from all four tyres at once.
                            if (okWidgetIds != null && okWidgetIds.size() > 0) {

                                // Bit-16 status on any tyre; it ranks below the three limit checks
                                // when the message is chosen.
                                boolean criticalAny16 = StatusBits.isFlag16(FCC_Service.tire0Status) ||
                                        StatusBits.isFlag16(FCC_Service.tire2Status) ||
                                        StatusBits.isFlag16(FCC_Service.tire1Status) ||
                                        StatusBits.isFlag16(FCC_Service.tire3Status);

                                // Bit-8 status on any tyre; it outranks every other condition.
                                boolean criticalAny8 = StatusBits.isFlag8(FCC_Service.tire0Status) ||
                                        StatusBits.isFlag8(FCC_Service.tire2Status) ||
                                        StatusBits.isFlag8(FCC_Service.tire1Status) ||
                                        StatusBits.isFlag8(FCC_Service.tire3Status);

                                // Bit-32 status on any tyre; it is reported only when no other
                                // condition holds.
                                boolean criticalAny32 = StatusBits.isFlag32(FCC_Service.tire0Status) ||
                                        StatusBits.isFlag32(FCC_Service.tire2Status) ||
                                        StatusBits.isFlag32(FCC_Service.tire1Status) ||
                                        StatusBits.isFlag32(FCC_Service.tire3Status);

                                // warning1 is set when any tyre's pressure is strictly above the
                                // high limit; a reading equal to the limit passes.
                                boolean warning1 = false;
                                if (FCC_Service.tire0Pressure > valLimit1) warning1 = true;
                                if (FCC_Service.tire2Pressure > valLimit1) warning1 = true;
                                if (FCC_Service.tire1Pressure > valLimit1) warning1 = true;
                                if (FCC_Service.tire3Pressure > valLimit1) warning1 = true;
                                // warning2: any pressure strictly below the low limit. With the
                                // default low limit of 0 it fires only for negative readings.
                                boolean warning2 = false;
                                if (FCC_Service.tire0Pressure < valLimit2) warning2 = true;
                                if (FCC_Service.tire2Pressure < valLimit2) warning2 = true;
                                if (FCC_Service.tire1Pressure < valLimit2) warning2 = true;
                                if (FCC_Service.tire3Pressure < valLimit2) warning2 = true;

                                // warning3: any temperature strictly above valLimit3.
                                boolean warning3 = false;
                                if (FCC_Service.tire0Temperature > valLimit3) warning3 = true;
                                if (FCC_Service.tire2Temperature > valLimit3) warning3 = true;
                                if (FCC_Service.tire1Temperature > valLimit3) warning3 = true;
                                if (FCC_Service.tire3Temperature > valLimit3) warning3 = true;

                                // The first matching branch wins, in this order: bit 8, low
                                // pressure, high pressure, high temperature, bit 16, bit 32, any
                                // positive reading, then none. For example, one tyre under the low
                                // limit with bit 16 set on another shows the warning2 message, not
                                // the error one. In every branch the colour goes onto the
                                // tire0Pressure view.
                                if (criticalAny8) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_critical), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (warning2) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_warning2), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (warning1) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_warning1), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (warning3) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_warning3), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (criticalAny16) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_error), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (criticalAny32) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_debug), okWidgetId, true, false);
                                        applyCriticalText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else if (FCC_Service.tire0Pressure > 0 || FCC_Service.tire2Pressure > 0 || FCC_Service.tire1Pressure > 0 || FCC_Service.tire3Pressure > 0 || FCC_Service.tire0Temperature > 0 || FCC_Service.tire2Temperature > 0 || FCC_Service.tire1Temperature > 0 || FCC_Service.tire3Temperature > 0) {
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), appContext.getString(R.string.error_message_ok), okWidgetId, true, false);
                                        applyPrimaryText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                } else {
                                    // All eight readings are zero or negative, taken as no data
                                    // yet, so "---" is shown in the primary colour.
                                    for (int okWidgetId : okWidgetIds) {
                                        setPrimaryTextWithId(appContext, getRemoteViews(appContext, okWidgetId), "---", okWidgetId, true, false);
                                        applyPrimaryText(appContext, okWidgetId, R.id.tire0Pressure);
                                    }
                                }
                            }

                            // Each slot shows one tyre and is coloured by that tyre's pressure and
                            // status: tireLeft1 tyre 0, tireRight1 tyre 1, tireLeft2 tyre 2 and
                            // tireRight2 tyre 3. Cases 0..3 of the single-tire switch below use the
                            // same pairing.
                            if (fourPressureWidgetIds != null && fourPressureWidgetIds.size() > 0) {
                                for (int fourPressureWidgetId : fourPressureWidgetIds) {
                                    // Pressures go through formatOneDecimal; each call looks up
                                    // the widget's RemoteViews and live view again.
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft1, FCC_Service.formatOneDecimal(FCC_Service.tire0Pressure), getRemoteViews(appContext, fourPressureWidgetId), findWidgetView(appContext, fourPressureWidgetId), !isLocalWidget(appContext, fourPressureWidgetId), fourPressureWidgetId, true, false);
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireRight1, FCC_Service.formatOneDecimal(FCC_Service.tire1Pressure), getRemoteViews(appContext, fourPressureWidgetId), findWidgetView(appContext, fourPressureWidgetId), !isLocalWidget(appContext, fourPressureWidgetId), fourPressureWidgetId, true, false);
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft2, FCC_Service.formatOneDecimal(FCC_Service.tire2Pressure), getRemoteViews(appContext, fourPressureWidgetId), findWidgetView(appContext, fourPressureWidgetId), !isLocalWidget(appContext, fourPressureWidgetId), fourPressureWidgetId, true, false);
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireRight2, FCC_Service.formatOneDecimal(FCC_Service.tire3Pressure), getRemoteViews(appContext, fourPressureWidgetId), findWidgetView(appContext, fourPressureWidgetId), !isLocalWidget(appContext, fourPressureWidgetId), fourPressureWidgetId, true, false);

                                    // Primary colour needs the pressure within the low and high
                                    // limits inclusive and neither bit 8 nor bit 16 set; bit 32
                                    // alone does not make it critical. For example, with a high
                                    // limit of 300, a reading of 300 stays primary while 301 turns
                                    // critical.
                                    if (FCC_Service.tire0Pressure <= valLimit1 && FCC_Service.tire0Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire0Status) && !StatusBits.isFlag16(FCC_Service.tire0Status)) {
                                        applyPrimaryText(appContext, fourPressureWidgetId, R.id.tireLeft1);
                                    } else {
                                        applyCriticalText(appContext, fourPressureWidgetId, R.id.tireLeft1);
                                    }
                                    if (FCC_Service.tire1Pressure <= valLimit1 && FCC_Service.tire1Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire1Status) && !StatusBits.isFlag16(FCC_Service.tire1Status)) {
                                        applyPrimaryText(appContext, fourPressureWidgetId, R.id.tireRight1);
                                    } else {
                                        applyCriticalText(appContext, fourPressureWidgetId, R.id.tireRight1);
                                    }

                                    if (FCC_Service.tire2Pressure <= valLimit1 && FCC_Service.tire2Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire2Status) && !StatusBits.isFlag16(FCC_Service.tire2Status)) {
                                        applyPrimaryText(appContext, fourPressureWidgetId, R.id.tireLeft2);
                                    } else {
                                        applyCriticalText(appContext, fourPressureWidgetId, R.id.tireLeft2);
                                    }
                                    if (FCC_Service.tire3Pressure <= valLimit1  && FCC_Service.tire3Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire3Status) && !StatusBits.isFlag16(FCC_Service.tire3Status)) {
                                        applyPrimaryText(appContext, fourPressureWidgetId, R.id.tireRight2);
                                    } else {
                                        applyCriticalText(appContext, fourPressureWidgetId, R.id.tireRight2);
                                    }
                                }
                            }

                            // Temperature corners are coloured only by the temperature limit;
                            // status bits play no part here.
                            if (fourTemperatureWidgetIds != null && fourTemperatureWidgetIds.size() > 0) {
                                for (int fourTemperatureWidgetId : fourTemperatureWidgetIds) {
                                    // Temperatures are formatted by formatTemperature, in the same
                                    // corner order as the pressures.
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft1, FCC_Service.formatTemperature(FCC_Service.tire0Temperature), getRemoteViews(appContext, fourTemperatureWidgetId), findWidgetView(appContext, fourTemperatureWidgetId), !isLocalWidget(appContext, fourTemperatureWidgetId), fourTemperatureWidgetId, true, false);
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireRight1, FCC_Service.formatTemperature(FCC_Service.tire1Temperature), getRemoteViews(appContext, fourTemperatureWidgetId), findWidgetView(appContext, fourTemperatureWidgetId), !isLocalWidget(appContext, fourTemperatureWidgetId), fourTemperatureWidgetId, true, false);

                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireLeft2, FCC_Service.formatTemperature(FCC_Service.tire2Temperature), getRemoteViews(appContext, fourTemperatureWidgetId), findWidgetView(appContext, fourTemperatureWidgetId), !isLocalWidget(appContext, fourTemperatureWidgetId), fourTemperatureWidgetId, true, false);
                                    UtilsWidgets.setTextUniversal(appContext, R.id.tireRight2, FCC_Service.formatTemperature(FCC_Service.tire3Temperature), getRemoteViews(appContext, fourTemperatureWidgetId), findWidgetView(appContext, fourTemperatureWidgetId), !isLocalWidget(appContext, fourTemperatureWidgetId), fourTemperatureWidgetId, true, false);

                                    // A temperature equal to valLimit3 stays in the primary
                                    // colour.
                                    if (FCC_Service.tire0Temperature > valLimit3) {
                                        applyCriticalText(appContext, fourTemperatureWidgetId, R.id.tireLeft1);
                                    } else {
                                        applyPrimaryText(appContext, fourTemperatureWidgetId, R.id.tireLeft1);
                                    }
                                    if (FCC_Service.tire1Temperature > valLimit3) {
                                        applyCriticalText(appContext, fourTemperatureWidgetId, R.id.tireRight1);
                                    } else {
                                        applyPrimaryText(appContext, fourTemperatureWidgetId, R.id.tireRight1);
                                    }
                                    if (FCC_Service.tire2Temperature > valLimit3) {
                                        applyCriticalText(appContext, fourTemperatureWidgetId, R.id.tireLeft2);
                                    } else {
                                        applyPrimaryText(appContext, fourTemperatureWidgetId, R.id.tireLeft2);
                                    }
                                    if (FCC_Service.tire3Temperature > valLimit3) {
                                        applyCriticalText(appContext, fourTemperatureWidgetId, R.id.tireRight2);
                                    } else {
                                        applyPrimaryText(appContext, fourTemperatureWidgetId, R.id.tireRight2);
                                    }
                                }
                            }

                            // Single-tyre widgets reuse the tire0Pressure and tire0Temperature
                            // views for whichever tyre is selected.
                            if (pressureWidgetIds != null && pressureWidgetIds.size() > 0) {
                                for (int pressureWidgetId : pressureWidgetIds) {
                                    // An id with no tyre entry, or any id before
                                    // updateThisWidgetIds has created the map, is left unchanged.
                                    Integer tire = (tireSelections != null) ? tireSelections.get(pressureWidgetId) : null;
                                    if (tire != null) {
                                        // Indices outside 0 to 3 match no case and leave the views
                                        // as they were; updateThisWidgetIds stores only 0 to 3.
                                        switch (tire) {
                                            case 0:
                                                // Case 0 shows tyre 0; cases 1 to 3 below repeat the
                                                // same steps with their own tyre's fields.
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Pressure, FCC_Service.formatOneDecimal(FCC_Service.tire0Pressure), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Temperature, FCC_Service.formatTemperature(FCC_Service.tire0Temperature), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);

                                                // Same pressure rule as the four-pressure widgets;
                                                // the temperature view is coloured separately
                                                // against valLimit3.
                                                if (FCC_Service.tire0Pressure <= valLimit1 && FCC_Service.tire0Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire0Status) && !StatusBits.isFlag16(FCC_Service.tire0Status)) {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                } else {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                }
                                                if (FCC_Service.tire0Temperature > valLimit3) {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                } else {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                }
                                                break;
                                            case 1:
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Pressure, FCC_Service.formatOneDecimal(FCC_Service.tire1Pressure), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Temperature, FCC_Service.formatTemperature(FCC_Service.tire1Temperature), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);

                                                if (FCC_Service.tire1Pressure <= valLimit1 && FCC_Service.tire1Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire1Status) && !StatusBits.isFlag16(FCC_Service.tire1Status)) {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                } else {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                }
                                                if (FCC_Service.tire1Temperature > valLimit3) {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                } else {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                }
                                                break;
                                            case 2:
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Pressure, FCC_Service.formatOneDecimal(FCC_Service.tire2Pressure), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Temperature, FCC_Service.formatTemperature(FCC_Service.tire2Temperature), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);

                                                if (FCC_Service.tire2Pressure <= valLimit1 && FCC_Service.tire2Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire2Status) && !StatusBits.isFlag16(FCC_Service.tire2Status)) {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                } else {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                }
                                                if (FCC_Service.tire2Temperature > valLimit3) {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                } else {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                }
                                                break;
                                            case 3:
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Pressure, FCC_Service.formatOneDecimal(FCC_Service.tire3Pressure), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);
                                                UtilsWidgets.setTextUniversal(appContext, R.id.tire0Temperature, FCC_Service.formatTemperature(FCC_Service.tire3Temperature), getRemoteViews(appContext, pressureWidgetId), findWidgetView(appContext, pressureWidgetId), !isLocalWidget(appContext, pressureWidgetId), pressureWidgetId, true, false);

                                                if (FCC_Service.tire3Pressure <= valLimit1 && FCC_Service.tire3Pressure >= valLimit2 && !StatusBits.isFlag8(FCC_Service.tire3Status) && !StatusBits.isFlag16(FCC_Service.tire3Status)) {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                } else {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Pressure);
                                                }
                                                if (FCC_Service.tire3Temperature > valLimit3) {
                                                    applyCriticalText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                } else {
                                                    applyPrimaryText(appContext, pressureWidgetId, R.id.tire0Temperature);
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps a tyre selection name to index 0 to 3. Any other name, including the "0" default used
     * by updateThisWidgetIds, gives 0, the same index as "tires_left1".
     */
    static public Integer tireIndexFromName(Context context, String selectionName){
        switch(selectionName){
            case "tires_left1": return 0;
            case "tires_right1": return 1;
            case "tires_left2": return 2;
            case "tires_right2": return 3;
            default: return 0;
        }
    }

    /**
     * Reverse of tireIndexFromName, reading the integer preference "widget_tire_selected_<id>".
     * Both 0 and any value outside 1 to 3 give "tires_left1".
     */
    static public String getTireSelectionName(Context context, int widgetId){
        Integer tire_selected = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("widget_tire_selected_" + widgetId, 0);
        switch(tire_selected) {
            case 1:
                return "tires_right1";
            case 2:
                return "tires_left2";
            case 3:
                return "tires_right2";
            default:
                return "tires_left1";
        }
    }

    /**
     * Rebuilds every static group and map from scratch after the base class refreshes its ids.
     * Widgets no longer returned by getRemoteWidgetIds drop out, and a style change moves an id to
     * its new group. This must run before a refresh can colour anything, because applyPrimaryText
     * and applyCriticalText read the maps and criticalColor filled here.
     */
    @Override
    public void updateThisWidgetIds(Context context, boolean newUpdate){
        super.updateThisWidgetIds(context, newUpdate);

        final SharedPreferences pref =  context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // New objects are assigned rather than the old ones cleared, so a refresh loop already
        // iterating an old list finishes on that list.
        okWidgetIds = new ArrayList<Integer>();
        fourPressureWidgetIds = new ArrayList<Integer>();
        fourTemperatureWidgetIds = new ArrayList<Integer>();
        pressureWidgetIds = new ArrayList<Integer>();

        widgetStyles = new HashMap<Integer, Integer>();
        tireSelections = new HashMap<Integer, Integer>();
        primaryTextColors = new HashMap<Integer, Integer>();
        secondaryTextColors = new HashMap<Integer, Integer>();
        // Falls back to the standard_tpms_warning resource colour when no custom critical colour
        // is stored.
        criticalColor = pref.getInt("widget_color_critical_tpms", ContextCompat.getColor(context, R.color.standard_tpms_warning));

        final List<Integer> allTpmsIds = getRemoteWidgetIds(context);
        if(allTpmsIds != null && allTpmsIds.size() > 0) {
            // An exception stops the loop: ids handled before it stay in their groups, and the
            // rest are left out until the next call.
            try {
                for (int tpmsWidgetId : allTpmsIds) {
                    Integer widgetStyle = pref.getInt("widget_style_" + tpmsWidgetId, 0);

                    // The stored name goes through tireIndexFromName, so a missing preference
                    // gives tyre 0.
                    Integer tireSelected = tireIndexFromName(context, pref.getString("widget_tire_selected_string_" + tpmsWidgetId, "0"));

                    // Colours fall back to AppUtils' text colours when no per-widget colour is
                    // stored.
                    Integer primaryColor = pref.getInt("widget_color_primary_text_" + tpmsWidgetId, AppUtils.getPrimaryTextColor(context));
                    Integer secondaryColor = pref.getInt("widget_color_secondary_text_" + tpmsWidgetId, AppUtils.getSecondaryTextColor(context));
                    Integer primarySize = pref.getInt(Launcher.isPortrait ? "widget_size_port_primary_text_dp_" + tpmsWidgetId : "widget_size_land_primary_text_dp_" + tpmsWidgetId, getDefaultPrimarySizeLand());

                    primaryTextColors.put(tpmsWidgetId, primaryColor);
                    secondaryTextColors.put(tpmsWidgetId, secondaryColor);

                    widgetStyles.put(tpmsWidgetId, widgetStyle);

                    // Style numbers follow styleIndexFromName: 6 and 7 are OK, 8 and 9 four
                    // pressures, 10 and 11 four temperatures. For example,
                    // "tpms_style_4t_with_tire" gives 11 and lands in fourTemperatureWidgetIds.
                    boolean isOkStyle = widgetStyle == 6 || widgetStyle == 7;
                    boolean is4PressureStyle = widgetStyle == 8 || widgetStyle == 9;
                    boolean is4TemperatureStyle = widgetStyle == 10 || widgetStyle == 11;

                    if (isOkStyle) {
                        okWidgetIds.add(tpmsWidgetId);
                    } else if (is4PressureStyle) {
                        fourPressureWidgetIds.add(tpmsWidgetId);

                    } else if (is4TemperatureStyle) {
                        fourTemperatureWidgetIds.add(tpmsWidgetId);

                    } else {
                        // Every other style, including 0 to 5 and any unknown number, is treated
                        // as a single-tyre widget.
                        pressureWidgetIds.add(tpmsWidgetId);
                        // tireSelected can only be 0 to 3 here, so each single-tyre widget gets an
                        // entry in tireSelections.
                        switch (tireSelected) {
                            case 0:
                                tireSelections.put(tpmsWidgetId, 0);
                                break;
                            case 1:
                                tireSelections.put(tpmsWidgetId, 1);
                                break;
                            case 2:
                                tireSelections.put(tpmsWidgetId, 2);
                                break;
                            case 3:
                                tireSelections.put(tpmsWidgetId, 3);
                                break;
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout follows the stored style number through getTpmsLayout.
     */
    @Override
    public int getDefaultLayoutId(Context context, int tpmsWidgetId) {
        return getTpmsLayout(context, tpmsWidgetId);
    }

    /**
     * Reads the style from preferences on each call. Styles 8 and 10 share one layout, and 9 and
     * 11 another; whether those views show pressure or temperature depends on the group
     * updateThisWidgetIds put the id in. Styles 4 to 6 and unknown numbers fall to
     * iconwidget_layout_alt2, while style 7 uses tpms_tire_left.
     */
    public int getTpmsLayout(Context context, int tpmsWidgetId){
        SharedPreferences pref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        int widgetStyle = pref.getInt("widget_style_" + tpmsWidgetId, 0);
        if(Launcher.debugLogging) Log.d(this.getThisClass().getSimpleName(), "getTpmsWidgetLayout, widgetId = " + tpmsWidgetId + ", layout = " + widgetStyle);
        switch(widgetStyle){
            case 0: return R.layout.tpms_tire_left;
            case 1: return R.layout.tpms_tire_right;
            case 2: return R.layout.tpms_tire_left;
            case 3: return R.layout.tpms_tire_right;
            case 7: return R.layout.tpms_tire_left;
            case 8: return R.layout.tpms_4_values;
            case 9: return R.layout.tpms_4_values_with_tire;
            case 10: return R.layout.tpms_4_values;
            case 11: return R.layout.tpms_4_values_with_tire;
            default: return R.layout.iconwidget_layout_alt2;
        }
    }

    /**
     * Colours one view with criticalColor, writing into the widget's RemoteViews when it is remote
     * or into its live View otherwise. criticalColor stays null until updateThisWidgetIds has run.
     */
    public void applyCriticalText(Context context, int widgetId, int viewId){
        boolean isRemote = this.isRemoteWidget(context, widgetId);
        if(isRemote)
            UtilsWidgets.setTextColorUniversal(context, viewId, criticalColor, this.getRemoteViews(context, widgetId), null, true, widgetId, true);
        else
            UtilsWidgets.setTextColorUniversal(context, viewId, criticalColor, null, FccWidget.findWidgetView(context, widgetId), false, widgetId, true);
    }

    /**
     * Sets a view back to the widget's cached primary colour. The colour comes from
     * primaryTextColors, so a widget not yet handled by updateThisWidgetIds gets null.
     */
    public void applyPrimaryText(Context context, int widgetId, int viewId){
        boolean isRemote = this.isRemoteWidget(context, widgetId);
        if(isRemote)
            UtilsWidgets.setTextColorUniversal(context, viewId, primaryTextColors.get(widgetId), this.getRemoteViews(context, widgetId), null, true, widgetId, true);
        else
            UtilsWidgets.setTextColorUniversal(context, viewId, primaryTextColors.get(widgetId), null, FccWidget.findWidgetView(context, widgetId), false, widgetId, true);
    }

    /**
     * Extends the base text settings to the four corner views with the same size, wrapping and
     * colour as the primary text, then sends one partial update at the end.
     */
    @Override
    public void applyTextSettings(Context context, boolean initAll, RemoteViews remoteViews, View originalWidgetView,
                                  int widgetId, SharedPreferences pref, Integer primarySize, Integer secondarySize, Boolean wrapText,
                                  final Integer primaryColor, boolean hasPrimaryText, boolean doUpdate){
        super.applyTextSettings(context, initAll, remoteViews, originalWidgetView, widgetId, pref, primarySize, secondarySize, wrapText, primaryColor, hasPrimaryText, doUpdate);
        // The fallback size of 25 matches getDefaultPrimarySizePort.
        if(primarySize == null) primarySize = 25;

        // primaryColor is treated here as a colour resource id and resolved, with
        // standard_widget_text when it is null; a stored per-widget colour then overrides the
        // result.
        int startColor = ContextCompat.getColor(context, (primaryColor == null) ? R.color.standard_widget_text : primaryColor);
        final Integer finalColor = pref.getInt("widget_color_primary_text_" + widgetId, startColor);
        // Orientation picks the portrait or landscape size key; primarySize is used only when that
        // key is missing.
        final Integer size = pref.getInt(Launcher.isPortrait ? "widget_size_port_primary_text_dp_" + widgetId : "widget_size_land_primary_text_dp_" + widgetId, primarySize);

        // Wrapping is off unless stored, so each corner view is single-line by default.
        boolean wrap = pref.getBoolean("widget_wrap_text_" + widgetId, false);

        Log.d(this.getThisClass().getSimpleName(), "tpms applyWidgetTextSettings left1_tire");
        UtilsWidgets.setTextSizeUniversal(context, R.id.tireLeft1, size, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSizeUniversal(context, R.id.tireLeft2, size, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSizeUniversal(context, R.id.tireRight1, size, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSizeUniversal(context, R.id.tireRight2, size, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);

        UtilsWidgets.setTextSingleLineUniversal(context, R.id.tireLeft1, !wrap, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.tireLeft2, !wrap, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.tireRight1, !wrap, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.tireRight2, !wrap, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);

        UtilsWidgets.setTextColorUniversal(context, R.id.tireLeft1, finalColor, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.tireLeft2, finalColor, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.tireRight1, finalColor, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.tireRight2, finalColor, remoteViews, originalWidgetView, hasPrimaryText, widgetId, false);

        // The corner changes go out in one partiallyUpdateAppWidget call, and only when doUpdate
        // and hasPrimaryText are both true and the manager exists.
        if(doUpdate && hasPrimaryText){
            if(FCC_Service.appWidgetManager != null)
                FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * True for the six single-tyre pressure and combined style names and for any unknown name;
     * false for the OK and four-tyre names.
     */
    static public Boolean isPressureStyle(String style){
        switch(style){
            case "tpms_style_tire_and_pressure":
            case "tpms_style_tire_and_pressure_right":
            case "tpms_style_pressure":
            case "tpms_style_tire_and_temperature_reverse_right":
            case "tpms_style_tire_pressure_and_temperature":
            case "tpms_style_pressure_and_temperature": return true;
            case "tpms_style_4p_only":
            case "tpms_style_ok_with_tire":
            case "tpms_style_4p_with_tire":
            case "tpms_style_4t_with_tire":
            case "tpms_style_ok":
            case "tpms_style_4t_only": return false;
            default: return true;
        }
    }

    /**
     * True only for the three names that include temperature and for unknown names; each OK and
     * four-tyre name, including the two temperature-grid names, gives false.
     */
    static public Boolean isTemperatureStyle(String style){
        switch(style){
            case "tpms_style_ok_with_tire":
            case "tpms_style_ok":
            case "tpms_style_tire_and_pressure":
            case "tpms_style_tire_and_pressure_right":
            case "tpms_style_4t_with_tire":
            case "tpms_style_pressure":
            case "tpms_style_4t_only":
            case "tpms_style_4p_with_tire":
            case "tpms_style_4p_only": return false;
            case "tpms_style_tire_and_temperature_reverse_right":
            case "tpms_style_tire_pressure_and_temperature":
            case "tpms_style_pressure_and_temperature": return true;
            default: return true;
        }
    }

    /**
     * Turns a style name into the number that getTpmsLayout and updateThisWidgetIds switch on.
     * Unknown names give 4, the same as "tpms_style_pressure_and_temperature".
     */
    static public int styleIndexFromName(Context context, String style){
        switch(style){
            case "tpms_style_tire_pressure_and_temperature": return 0;
            case "tpms_style_tire_and_temperature_reverse_right": return 1;
            case "tpms_style_tire_and_pressure": return 2;
            case "tpms_style_tire_and_pressure_right": return 3;
            case "tpms_style_pressure_and_temperature": return 4;

            case "tpms_style_pressure": return 5;
            case "tpms_style_ok": return 6;
            case "tpms_style_ok_with_tire": return 7;
            case "tpms_style_4p_only": return 8;
            case "tpms_style_4p_with_tire": return 9;
            case "tpms_style_4t_only": return 10;
            case "tpms_style_4t_with_tire": return 11;
            default: return 4;
        }
    }

    /**
     * After the base class hides its own views, also hides the four corner views. No RemoteViews
     * are passed, so only the live view is changed.
     */
    @Override
    public void hideWidgetTexts(Context context, View originalWidgetView, int widgetId){
        super.hideWidgetTexts(context, originalWidgetView, widgetId);
        UtilsWidgets.hideView(context, R.id.tireLeft1, null, originalWidgetView, false, widgetId);
        UtilsWidgets.hideView(context, R.id.tireLeft2, null, originalWidgetView, false, widgetId);
        UtilsWidgets.hideView(context, R.id.tireRight1, null, originalWidgetView, false, widgetId);
        UtilsWidgets.hideView(context, R.id.tireRight2, null, originalWidgetView, false, widgetId);
    }

    /** Whether a style shows one chosen tyre (styleIndexFromName 0 to 5, unknown names too), not the OK or four-tyre styles. */
    static public Boolean hasTireSelection(String style) {
        return styleIndexFromName(null, style) < 6;
    }

}
