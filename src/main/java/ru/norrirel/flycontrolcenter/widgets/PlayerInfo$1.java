/*
 * Binds click and touch handlers onto the subviews of one player widget, found by widget id,
 * according to that widget's own preferences. The constructor only stores its arguments, and run()
 * does all the work in four independently gated sections: control buttons, icon, track text and
 * quick-player buttons. Each section reads a boolean keyed by the widget id that defaults to true.
 * Subviews come from UtilsWidgets.getLocalSubview over FccWidget.findWidgetView, and any that are
 * not found are skipped, so a layout without some views simply gets fewer handlers. Clicks call
 * into FCC_Service, AppUtils and FlyUtils, while touches go to listeners from the owning
 * PlayerInfo's createTouchListener().
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.util.AppUtils;
import app.util.FlyUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;

/**
 * Every field is fixed at construction, so running this again re-reads the preferences and rebinds
 * every handler onto whatever views the lookups return at that time.
 */
class PlayerInfo$1 implements Runnable {
    final SharedPreferences prefs;
    final int widgetId;
    final Context context;
    final String mediaPackage;
    final PlayerInfo playerInfo;

    /**
     * Nothing is looked up here, so a view that does not exist yet when run() executes gets no
     * listener.
     */
    PlayerInfo$1(PlayerInfo playerInfo, SharedPreferences preferences, int widgetId, Context ct, String mediaPackage) {
        this.playerInfo = playerInfo;
        this.prefs = preferences;
        this.widgetId = widgetId;
        this.context = ct;
        this.mediaPackage = mediaPackage;
    }

    /**
     * Most lookups are made twice, once for the null check and once to bind, and each call re-runs
     * findWidgetView. The guard only covers the bind when both calls return the same view.
     */
    @Override
    public void run() {

        //buttons
        if (prefs.getBoolean("widget_show_control_buttons_" + widgetId, true)) {

            // Control-button handlers are bound only when widget_show_control_buttons_<id> is
            // true. Clicking this view toggles playback for the media package captured at
            // construction.
            if (UtilsWidgets.getLocalSubview(context, 2131296464, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296464, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FCC_Service.toggleMediaPlayback(context, true, mediaPackage);
                    }
                });

            if (UtilsWidgets.getLocalSubview(context, 2131296465, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296465, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared counter is cleared before the skip, then the song state is
                        // refreshed and hideOsd is called. FCC_Service.currentMode is read at
                        // click time, not when the listener is bound.
                        FCC_Service.trackChangeCount = 0;
                        AppUtils.nextTrack(context, FCC_Service.currentMode);
                        FCC_Service.updateSongState(context, AppWidgetManager.getInstance(context), false, null, null);
                        FlyUtils.hideOsd(context, true);
                    }
                });

            if (UtilsWidgets.getLocalSubview(context, 2131296463, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296463, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This follows the same sequence as the forward handler, but calls
                        // previousTrack.
                        FCC_Service.trackChangeCount = 0;
                        AppUtils.previousTrack(context, FCC_Service.currentMode);
                        FCC_Service.updateSongState(context, AppWidgetManager.getInstance(context), false, null, null);
                        FlyUtils.hideOsd(context, true);
                    }
                });

            // Touch listeners go onto the same three views after their click listeners, and each
            // view gets the result of its own createTouchListener() call.
            if (UtilsWidgets.getLocalSubview(context, 2131296465, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296465, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());

            if (UtilsWidgets.getLocalSubview(context, 2131296464, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296464, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());

            if (UtilsWidgets.getLocalSubview(context, 2131296463, FccWidget.findWidgetView(context, widgetId)) != null)
                UtilsWidgets.getLocalSubview(context, 2131296463, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());

        }

        //icon on click
        if (prefs.getBoolean("widget_show_icon_" + widgetId, true)) {

            // This section is gated by widget_show_icon_<id>. The action is read once here, with a
            // default of #open_player, so changing the preference takes effect only on the next
            // run().
            final String albumArtAction = prefs.getString("widget_player_albumart_on_click_action_" + widgetId, "#open_player");

            // This view is looked up once and kept in a local, and it gets no touch listener.
            View albumArtClickSurface = UtilsWidgets.getLocalSubview(context, 2131297665, FccWidget.findWidgetView(context, widgetId));
            if (albumArtClickSurface != null)
                albumArtClickSurface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.runAction(context, albumArtAction);
                    }
                });

        }

        //show track?
        if (prefs.getBoolean("widget_show_track_section_" + widgetId, true)) {

                // The track section, gated by widget_show_track_section_<id>, reads one action for
                // two views and defaults to #play_pause.
                String artistAction = prefs.getString("widget_player_track_artist_on_click_action_" + widgetId, "#play_pause");

                // A stored "pause" becomes "#play_pause", and "show_media_browser" gains the "#"
                // prefix. Any other value reaches runAction unchanged.
                if (artistAction.equals("pause"))
                    artistAction = "#play_pause";

                if (artistAction.equals("show_media_browser"))
                    artistAction = "#show_media_browser";

                // The value is copied into a final local because the anonymous listeners can only
                // capture an unchanging variable, and artistAction is reassigned above.
                final String action = artistAction;

                // Both track views get the same action, and it is bound even when it is "#none" or
                // "-".
                if (UtilsWidgets.getLocalSubview(context, 2131297099, FccWidget.findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, 2131297099, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.runAction(context, action);
                        }
                    });
                }

                if (UtilsWidgets.getLocalSubview(context, 2131297215, FccWidget.findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, 2131297215, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.runAction(context, action);
                        }
                    });

                }


                // Touch listeners are added only when the action is neither "#none" nor "-". For
                // example, an action of "-" leaves both views with a click listener but no touch
                // listener.
                if (!artistAction.equals("#none") && !artistAction.equals("-")) {

                    if (UtilsWidgets.getLocalSubview(context, 2131297099, FccWidget.findWidgetView(context, widgetId)) != null) {
                        UtilsWidgets.getLocalSubview(context, 2131297099, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297215, FccWidget.findWidgetView(context, widgetId)) != null) {
                        UtilsWidgets.getLocalSubview(context, 2131297215, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }
                }

            }

            //show quickplayer logos?
            if (prefs.getBoolean("widget_show_quickplayer_buttons_" + widgetId, true)) {

                // The quick-player section is gated by widget_show_quickplayer_buttons_<id>. Its
                // logos flag, which defaults to false, picks which of two sets of four view ids
                // gets handlers, and both sets receive the same four actions in the same order.
                if (prefs.getBoolean("widget_quickplayers_logos_instead_of_text_" + widgetId, false)) {

                    if (UtilsWidgets.getLocalSubview(context, 2131297123, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297123, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action is looked up in PlayerInfo.quickplayer1Apps by widget
                                // id when the view is clicked, not when it is bound. Updating that
                                // shared map therefore changes what an existing button runs
                                // without another run().
                                AppUtils.runAction(context, PlayerInfo.quickplayer1Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297124, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297124, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, PlayerInfo.quickplayer2Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297125, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297125, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, PlayerInfo.quickplayer3Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297126, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297126, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The fourth button runs "@" followed by
                                // PlayerInfo.currentTrackTitle as it stands at click time.
                                AppUtils.runAction(context, "@" + PlayerInfo.currentTrackTitle);
                            }
                        });
                    }


                    // Touch listeners are added to the same four views only after all their click
                    // listeners are set.
                    if (UtilsWidgets.getLocalSubview(context, 2131297123, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297123, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297124, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297124, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297125, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297125, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297126, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297126, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }


                }


                else {

                    // The text variant binds the same actions as the logo branch, but to a
                    // different four view ids.
                    if (UtilsWidgets.getLocalSubview(context, 2131297113, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297113, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, PlayerInfo.quickplayer1Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297116, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297116, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, PlayerInfo.quickplayer2Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297119, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297119, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, PlayerInfo.quickplayer3Apps.get(widgetId));
                            }
                        });
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297122, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297122, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.runAction(context, "@" + PlayerInfo.currentTrackTitle);
                            }
                        });
                    }


                    // Touch listeners for the text-variant views mirror the logo branch.
                    if (UtilsWidgets.getLocalSubview(context, 2131297113, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297113, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297116, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297116, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297119, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297119, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }

                    if (UtilsWidgets.getLocalSubview(context, 2131297122, FccWidget.findWidgetView(context, widgetId)) != null){
                        UtilsWidgets.getLocalSubview(context, 2131297122, FccWidget.findWidgetView(context, widgetId)).setOnTouchListener(this.playerInfo.createTouchListener());
                    }


                }
            }



    }
}
