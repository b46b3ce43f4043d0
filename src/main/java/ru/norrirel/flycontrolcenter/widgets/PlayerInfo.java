/*
 * Runs the music-player home-screen widget: it reads each widget's settings from the "widget_pref"
 * store and paints play/pause icons, track texts, text colours, quick-player slots and album art
 * from the current media state. updateThisWidgetIds sorts every widget id into static lists and
 * per-id colour and app maps, and the media callbacks walk those lists to decide what to repaint.
 * onInitListenerDone and onMediaInfoChanged chain onWidgetRemove (icons and colours),
 * onWidgetRestored (texts, 50 ms later) and onWidgetSelected (art, 300 ms later on its own
 * handler) for FCC_Service.currentMediaState. Most of this work is posted to
 * FCC_Service.backgroundWidgetHandler, while click wiring and startup player detection go to the
 * main handler. The layout comes from a style name, which migrateOldPlayerStyle first derives from
 * an older integer style key.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.notifications.NotificationListenerLoli;

/**
 * Fills in the FccWidget hooks for the player. All instances share the static id lists and maps,
 * so an index built by one instance is read by the callbacks of every other.
 */
public class PlayerInfo extends FccWidget {

	/**
	 * Ids of widgets that show the progress bar, split on whether widget_progress_bar_style_
	 * equals "progress_style_solid". A widget with the bar hidden is in neither list, and no
	 * widget can be in both.
	 */
	static List<Integer> solidProgressWidgetIds;
	static List<Integer> otherProgressWidgetIds;
	/**
	 * Only widgets with widget_show_icon_ on appear here; widget_round_album_ sends an id to the
	 * circle list, otherwise it goes to the square list.
	 */
	static List<Integer> squareIconWidgetIds;
	static List<Integer> circleIconWidgetIds;
	/**
	 * Each indexed widget lands in exactly one of the swapped or normal lists, which decides
	 * whether the album or the artist becomes its primary text.
	 */
	static List<Integer> swappedTextWidgetIds;
	static List<Integer> normalTextWidgetIds;
	static List<Integer> trackSectionWidgetIds;
	/**
	 * controlButtonWidgetIds drives both the play/pause icon and album-art rotation in
	 * onWidgetRemove. With no control-button widgets, rotation is neither started nor paused.
	 */
	static List<Integer> controlButtonWidgetIds;
	/**
	 * quickplayerWidgetIds holds every widget with quick players shown; the text and logo lists
	 * split it on widget_quickplayers_logos_instead_of_text_.
	 */
	static List<Integer> quickplayerWidgetIds;
	static List<Integer> quickplayerTextWidgetIds;
	static List<Integer> quickplayerLogoWidgetIds;

	/**
	 * Colour maps keyed by widget id. The dimmed maps hold the primary and secondary colours
	 * passed through AppUtils.dimColor with factor 0.6f; they are used while the player is not
	 * active.
	 */
	static Map<Integer,Integer> primaryTextColors;
	static Map<Integer,Integer> secondaryTextColors;
	static Map<Integer,Integer> dimmedPrimaryColors;
	static Map<Integer,Integer> dimmedSecondaryColors;
	static Map<Integer,Integer> activeQuickplayerColors;
	static Map<Integer,Integer> inactiveQuickplayerColors;
	/**
	 * Per-widget flag for the fifth, autodetected quick-player slot; a widget with no stored value
	 * reads as true.
	 */
	static Map<Integer,Boolean> autodetectPlayerFlags;
	/**
	 * App action strings for the three quick-player slots. They are run on click and compared with
	 * currentMediaState through AppUtils.getPlayerIdForApp to decide which slot looks active.
	 */
	static Map<Integer,String> quickplayer1Apps;
	static Map<Integer,String> quickplayer2Apps;
	static Map<Integer,String> quickplayer3Apps;
	static Map<Integer, String> quickplayerTitles;

	/**
	 * Custom play and pause bitmaps per widget. They are only filled in onWidgetRelayoutDone while
	 * Launcher.customArrowEnabled is set; a widget without an entry falls back to the default
	 * drawables.
	 */
	static Map<Integer,Bitmap> playButtonBitmaps;
	static Map<Integer,Bitmap> pauseButtonBitmaps;

	/**
	 * Set from statusDisplay.getTitle by the autodetect branches of onWidgetRemove. A click on the
	 * autodetected slot runs "@" followed by this value.
	 */
	static String currentTrackTitle = "";
	/**
	 * Bound to the looper of backgroundWidgetHandler so that cancelling pending art paints leaves
	 * that handler's other posts alone; it is rebuilt when that looper changes.
	 */
	static Handler albumArtHandler;

	/**
	 * Default art is loaded once and reused. defaultLogosLoaded is cleared in onResetAllWidgetIds
	 * to force a reload. A logo that failed to load stays null, and the bundled drawables are used
	 * instead.
	 */
	static Bitmap defaultSquareLogo;
	static Bitmap defaultCircleLogo;
	static boolean defaultLogosLoaded;

	final boolean enabled;
	String lastText;
	int lastIndex;
	final String migrationDoneKey = "player_migration_done_v1";


	/**
	 * Each construction registers this class with the base widget and runs initNewWidget with the
	 * application instance, not a caller-supplied context.
	 */
	public PlayerInfo() {
		super();
		enabled = false;
		lastText = "";
		lastIndex = 0;

		setWidgetClass(getClass());
		initNewWidget(FlyNormalApplication.getInstance());
	}

	@Override
	public void assignClickActions(Context context, RemoteViews rv, View view, int widgetId, SharedPreferences prefs, boolean overrideClickStateA, boolean overrideClickStateB) {
		// The player's clicks (from PlayerInfo$1): buttons, album art, track texts and quick players.
		// Unset track action means "#play_pause"; "pause" and "show_media_browser" get their "#" forms.
		String artistAction = prefs.getString("widget_player_track_artist_on_click_action_" + widgetId, "#play_pause");
		if (artistAction.equals("pause")) artistAction = "#play_pause";
		if (artistAction.equals("show_media_browser")) artistAction = "#show_media_browser";
		final String trackAction = artistAction;
		// The album-art click runs this action string; an unset value means "#open_player".
		final String albumArtAction = prefs.getString("widget_player_albumart_on_click_action_" + widgetId, "#open_player");
		// A view missing from the current layout is skipped in the loop below, so these ids can
		// list views of every player style.
		int[] ids = {R.id.widgetPlayerButtonPlayPause, R.id.widgetPlayerButtonNext, R.id.widgetPlayerButtonPrev, R.id.widgetAlbumArtCircle,
				R.id.widgetPlayerTextInfoWrapper, R.id.widgetQuickplayer1Text, R.id.widgetQuickplayer2Text, R.id.widgetQuickplayer3Text,
				R.id.widgetQuickplayerAutodetectedText, R.id.widgetQuickplayer1Logo, R.id.widgetQuickplayer2Logo, R.id.widgetQuickplayer3Logo,
				R.id.widgetQuickplayerAutodetectedLogo};
		// Wired once the views are pushed, on the widget's view as it is then.
		FCC_Service.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				for (int id : ids) {
					// The view is looked up again when the runnable runs, so listeners go on the
					// widget view as it exists after the relayout, not on the one passed in.
					View clicked = UtilsWidgets.getLocalSubview(context, id, findWidgetView(context, widgetId));
					if (clicked == null) continue;
					clicked.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPlayerClick(context, id, widgetId, trackAction, albumArtAction);
						}
					});
					// Every view gets createTouchListener except the text wrapper when its action
					// is "#none" or "-". That keeps a disabled text area from reacting to touches,
					// although its click listener is still set.
					if (id != R.id.widgetPlayerTextInfoWrapper || !(trackAction.equals("#none") || trackAction.equals("-"))) clicked.setOnTouchListener(createTouchListener());
				}
			}
		});
	}

	/** A click on the player's view viewId: the quick players are looked up at click time. */
	void onPlayerClick(Context context, int viewId, int widgetId, String trackAction, String albumArtAction) {
		// The case is chosen from the view id alone. The text wrapper is the only id in the wired
		// list with no branch of its own, so it falls through to trackAction in the final else.
		if (viewId == R.id.widgetPlayerButtonPlayPause) {
			FCC_Service.toggleMediaPlayback(context, true, null);
		} else if (viewId == R.id.widgetPlayerButtonNext || viewId == R.id.widgetPlayerButtonPrev) {
			// A manual skip resets the change counter, then the widgets show the song state again.
			FCC_Service.trackChangeCount = 0;
			// FCC_Service.currentMode is passed through so AppUtils can send the skip the way the
			// current playback mode needs.
			if (viewId == R.id.widgetPlayerButtonNext) AppUtils.nextTrack(context, FCC_Service.currentMode);
			else AppUtils.previousTrack(context, FCC_Service.currentMode);
			// After the skip the song state is refreshed at once (false, null, null), so the
			// widgets do not wait for the player's own notification.
			FCC_Service.updateSongState(context, AppWidgetManager.getInstance(context), false, null, null);
		} else if (viewId == R.id.widgetAlbumArtCircle) {
			AppUtils.runAction(context, albumArtAction);
		} else if (viewId == R.id.widgetQuickplayer1Text || viewId == R.id.widgetQuickplayer1Logo) {
			// Slot apps are read from the static map when the click happens, so a slot change that
			// updateThisWidgetIds has re-indexed takes effect without rewiring the listeners.
			AppUtils.runAction(context, quickplayer1Apps.get(widgetId));
		} else if (viewId == R.id.widgetQuickplayer2Text || viewId == R.id.widgetQuickplayer2Logo) {
			AppUtils.runAction(context, quickplayer2Apps.get(widgetId));
		} else if (viewId == R.id.widgetQuickplayer3Text || viewId == R.id.widgetQuickplayer3Logo) {
			AppUtils.runAction(context, quickplayer3Apps.get(widgetId));
		} else if (viewId == R.id.widgetQuickplayerAutodetectedText || viewId == R.id.widgetQuickplayerAutodetectedLogo) {
			// The autodetected slot has no stored app; it is reached through the title of the
			// current player, captured in onWidgetRemove.
			AppUtils.runAction(context, "@" + currentTrackTitle);
		} else {
			AppUtils.runAction(context, trackAction);
		}
	}

	@Override
	public void onResetAllWidgetIds(Context context, Integer widgetId) {
		// Clearing defaultLogosLoaded means the next setDefaultAlbumArt reloads the default logos
		// from storage.
		super.onResetAllWidgetIds(context, widgetId);
		defaultLogosLoaded = false;
		List<Integer> myWidgetIds = getAllWidgetIds(context);
		// For each widget, relayout-done runs before update-done. Clicks, icons and art are set up
		// first, then visibility and texts are applied on top.
		for (Integer i:myWidgetIds) {
			onWidgetRelayoutDone(context, i);
			onWidgetUpdateDone(context, i);
		}
	}


	@Override
	public void updateThisWidgetIds(Context mContext, boolean allWidgets) {
		// The base update runs first, then album-art rotation is prepared before any list is
		// rebuilt.
		super.updateThisWidgetIds(mContext, allWidgets);

		prepareAlbumArtRotation(mContext);

		SharedPreferences prefs = mContext.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		// Every list and map is replaced with a fresh instance before filling, so a removed widget
		// or a changed setting drops out with no stale entries. A loop already running on an old
		// list keeps that list.
		solidProgressWidgetIds = new ArrayList<>();
		otherProgressWidgetIds = new ArrayList<>();
		squareIconWidgetIds = new ArrayList<>();
		circleIconWidgetIds = new ArrayList<>();
		swappedTextWidgetIds = new ArrayList<>();
		normalTextWidgetIds = new ArrayList<>();
		controlButtonWidgetIds = new ArrayList<>();
		quickplayerWidgetIds = new ArrayList<>();
		quickplayerTextWidgetIds = new ArrayList<>();
		quickplayerLogoWidgetIds = new ArrayList<>();
		trackSectionWidgetIds = new ArrayList<>();
		activeQuickplayerColors = new HashMap<>();
		inactiveQuickplayerColors = new HashMap<>();
		primaryTextColors = new HashMap<>();
		secondaryTextColors = new HashMap<>();
		dimmedPrimaryColors = new HashMap<>();
		dimmedSecondaryColors = new HashMap<>();
		quickplayer1Apps = new HashMap<>();
		quickplayer2Apps = new HashMap<>();
		quickplayer3Apps = new HashMap<>();
		quickplayerTitles = new HashMap<>();
		autodetectPlayerFlags = new HashMap<>();

		// With no widget ids, the lists stay empty and only the final repaint below runs.
		List<Integer> ids = getAllWidgetIds(mContext);
		if (ids != null && ids.size() > 0) {
			// One try wraps the whole loop. An exception stops indexing at that widget, and the
			// widgets before it stay indexed.
			try {
				for (Integer i : ids) {
					if (prefs.getBoolean("widget_show_progress_bar_" + i, true)) {
						if (prefs.getString("widget_progress_bar_style_" + i, "progress_style_solid").equals("progress_style_solid")) {
							solidProgressWidgetIds.add(i);
						} else {
							otherProgressWidgetIds.add(i);
						}
						// The progress background visibility is set during indexing too, so a
						// changed show-progress flag shows before the next full update.
						UtilsWidgets.setViewVisibilityUniversal(mContext, R.id.progressbarBG, View.VISIBLE, getRemoteViews(mContext, i), findWidgetView(mContext, i), isRemoteWidget(mContext, i), i, true);
					} else {
						UtilsWidgets.setViewVisibilityUniversal(mContext, R.id.progressbarBG, View.GONE, getRemoteViews(mContext, i), findWidgetView(mContext, i), isRemoteWidget(mContext, i), i, true);
					}

					if (prefs.getBoolean("widget_show_icon_" + i, true)) {
						if (prefs.getBoolean("widget_round_album_" + i, false)) {
							circleIconWidgetIds.add(i);
						} else {
							squareIconWidgetIds.add(i);
						}
					}

					if (prefs.getBoolean("widget_swap_text_" + i, false)) {
						swappedTextWidgetIds.add(i);
					} else {
						normalTextWidgetIds.add(i);
					}

					if (prefs.getBoolean("widget_show_control_buttons_" + i, true)) {
						controlButtonWidgetIds.add(i);
					}

					if (prefs.getBoolean("widget_show_quickplayer_buttons_" + i, true)) {
						quickplayerWidgetIds.add(i);
						if (prefs.getBoolean("widget_quickplayers_logos_instead_of_text_" + i, false)) {
							quickplayerLogoWidgetIds.add(i);
						} else {
							quickplayerTextWidgetIds.add(i);
						}
					}

					if (prefs.getBoolean("widget_show_track_section_" + i, true)) {
						trackSectionWidgetIds.add(i);
					}

					// Unset quick-player colours come from the fcc_player_text_color and
					// fcc_player_background_color resources.
					int colorActive = prefs.getInt("widget_color_quickplayer_active_text_" + i, ContextCompat.getColor(mContext, R.color.fcc_player_text_color));
					int colorInactive = prefs.getInt("widget_color_quickplayer_inactive_text_" + i, ContextCompat.getColor(mContext, R.color.fcc_player_background_color));
					activeQuickplayerColors.put(i, colorActive);
					inactiveQuickplayerColors.put(i, colorInactive);

					int color1 = prefs.getInt("widget_color_primary_text_" + i, ContextCompat.getColor(mContext, R.color.colorPureWhite));
					// Example: a primary colour read from the prefs is stored unchanged in
					// primaryTextColors, and the result of dimColor(color, 0.6f) is stored in
					// dimmedPrimaryColors for the paused state.
					int dimmedColor1 = AppUtils.dimColor(color1, 0.6f);
					primaryTextColors.put(i, color1);
					dimmedPrimaryColors.put(i, dimmedColor1);

					int color2 = prefs.getInt("widget_color_secondary_text_" + i, ContextCompat.getColor(mContext, R.color.colorPureWhite));
					int dimmedColor2 = AppUtils.dimColor(color2, 0.6f);
					secondaryTextColors.put(i, color2);
					dimmedSecondaryColors.put(i, dimmedColor2);

					// Unset slot apps come from the AppUtils default players. The same defaults
					// are used by updateVisibility and the layout methods, so all of them agree on
					// an unset slot.
					String quickApp1 = prefs.getString("widget_quickplayer1_app_" + i, AppUtils.getDefaultPlayer1(mContext));
					String quickApp2 = prefs.getString("widget_quickplayer2_app_" + i, AppUtils.getDefaultPlayer2(mContext));
					String quickApp3 = prefs.getString("widget_quickplayer3_app_" + i, AppUtils.getDefaultPlayer3(mContext));
					quickplayer1Apps.put(i, quickApp1);
					quickplayer2Apps.put(i, quickApp2);
					quickplayer3Apps.put(i, quickApp3);

					boolean autodetectEnabled = prefs.getBoolean("widget_autodetect_player_" + i, true);
					autodetectPlayerFlags.put(i, autodetectEnabled);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A state of -1 means no current player, so the last player saved before reboot is used
		// instead. The repaint then uses the lists just rebuilt.
		int mediaID = FCC_Service.currentMediaState;
		if (mediaID == -1) mediaID = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance()).getInt("last_media_player_before_reboot_new", -1);
		onWidgetRemove(mContext, mediaID);
	}


	public void onWidgetSelected(Context context, Integer mediaId) {
		// With no background handler there is no looper to bind to, so art updates are skipped
		// until the service has one.
		if (FCC_Service.backgroundWidgetHandler == null) return;
		// A handler of its own on the widgets' thread: clearing it leaves the texts and buttons pending.
		if (albumArtHandler == null || albumArtHandler.getLooper() != FCC_Service.backgroundWidgetHandler.getLooper())
			albumArtHandler = new Handler(FCC_Service.backgroundWidgetHandler.getLooper());

		// Cancels art paints not yet run, so several calls within 300 ms collapse into one paint
		// for the last mediaId.
		albumArtHandler.removeCallbacksAndMessages(null);

		albumArtHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The art is fetched for mediaId, so every widget in a list gets the same
				// picture; i only selects the widget to paint.
				for (int i : circleIconWidgetIds) {
					Log.d(getThisClass().getSimpleName(), "onAlbumArtUpdated widgetsAlbumArtsCircle widgetID = " + i);
					Bitmap bitmap = null;
					// Art is asked for per widget; without statusDisplay or with no bitmap, the
					// default circle or square logo is painted instead.
					if (FCC_Service.statusDisplay != null) {
						bitmap = FCC_Service.statusDisplay.getAlbumArt(mediaId);
					}
					//Круги
					if (FCC_Service.statusDisplay != null && bitmap != null) {
						setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, bitmap, i, true);
					} else {
						setDefaultAlbumArt(context, true,  i);
					}
				}
				//Квадраты
				for (int i : squareIconWidgetIds) {
					Log.d(getThisClass().getSimpleName(), "onAlbumArtUpdated widgetsAlbumArtsSquare widgetID = " + i);
					Bitmap bitmap = null;
					if (FCC_Service.statusDisplay != null) {
						// Square widgets take the square variant of the art for the same mediaId.
						bitmap = FCC_Service.statusDisplay.getAlbumArtSquare(mediaId);
					}
					if (FCC_Service.statusDisplay != null && bitmap != null) {
						setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, bitmap, i, true);
					} else {
						setDefaultAlbumArt(context, false, i);
					}
				}
			}
		}, 300);
	}

	public void setAlbumArtBitmap(Context cx, int idView, Bitmap img, int wID, boolean hideForegroundLogo) {
		// The bitmap is animated into idView together with widgetAlbumArtCircleDisplay.
		// getRemoteViews, findWidgetView and isRemoteWidget let the helper choose between the
		// remote and the local view path.
		UtilsWidgets.setImageBitmapAnimated(cx, idView,
				R.id.widgetAlbumArtCircleDisplay, img,
				getRemoteViews(cx, wID), findWidgetView(cx, wID), isRemoteWidget(cx, wID), wID, true, hideForegroundLogo);
	}

	public void setAlbumArtResource(Context cx, int idView, Integer img, int wID, boolean hideForegroundLogo) {
		// Same path as setAlbumArtBitmap, but with a drawable resource, used when no default logo
		// bitmap is loaded.
		UtilsWidgets.setImageResourceAnimated(cx, idView,
				R.id.widgetAlbumArtCircleDisplay, img,
				getRemoteViews(cx, wID), findWidgetView(cx, wID), isRemoteWidget(cx, wID), wID, true, hideForegroundLogo);
	}

	public void setDefaultAlbumArt(Context cx, boolean circle, int wID) {
		// The flag is set before loading, so a failed load is not retried on every call, only
		// after onResetAllWidgetIds clears it.
		if (!defaultLogosLoaded) {
			defaultLogosLoaded = true;
			defaultSquareLogo = AppUtils.scaleToSquare(AppUtils.loadBitmap(cx, "default_player_logo"));
			// The circle logo is cut from the square one; if the square load gave null, both stay
			// null.
			defaultCircleLogo = AppUtils.makeCircleBitmap(defaultSquareLogo);
		}

		if (circle) {
			// A null logo falls back to the bundled circle or square drawable.
			if (defaultCircleLogo == null) {
				setAlbumArtResource(cx, R.id.widgetAlbumArtCircleForeground, R.drawable.widget_albumart_circle_default, wID, true);
			} else {
				setAlbumArtBitmap(cx, R.id.widgetAlbumArtCircleForeground, defaultCircleLogo, wID, true);
			}
		} else {
			if (defaultSquareLogo == null) {
				setAlbumArtResource(cx, R.id.widgetAlbumArtCircleForeground, R.drawable.widget_albumart_square_default, wID, true);
			} else {
				setAlbumArtBitmap(cx, R.id.widgetAlbumArtCircleForeground, defaultSquareLogo, wID, true);
			}
		}
	}

	private String getDefaultCircleMask() {
		// The mask used when widget_albumart_circle_mask_name_ is unset; AppUtils.getMaskResId
		// turns the name into a resource.
		return "albumart_circle_mask_glass";
	}

	public void updateTrackSection(Context cx, SharedPreferences prefs, int widgetId) {
		// With the track section hidden, nothing is changed and the text views keep their earlier
		// ellipsize setting.
		if (prefs.getBoolean("widget_show_track_section_" + widgetId, true)) {
			// Autoscroll (default on) sets ellipsize to true on both track text views; turning it
			// off sets false on both.
			if (prefs.getBoolean("widget_autoscroll_text_" + widgetId, true)) {
				UtilsWidgets.setTextEllipsizeUniversal(cx, R.id.widgetTrackSectionTextSwapped, true, getRemoteViews(cx, widgetId),
						findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
				UtilsWidgets.setTextEllipsizeUniversal(cx, R.id.widgetTrackSectionTextScaleSwapped, true, getRemoteViews(cx, widgetId),
						findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			} else {
				UtilsWidgets.setTextEllipsizeUniversal(cx, R.id.widgetTrackSectionTextSwapped, false, getRemoteViews(cx, widgetId),
						findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
				UtilsWidgets.setTextEllipsizeUniversal(cx, R.id.widgetTrackSectionTextScaleSwapped, false, getRemoteViews(cx, widgetId),
						findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			}
		}
	}

	//Меняем отображение виджета
	public void updateVisibility(Context cx, SharedPreferences prefs, int widgetId) {
		// All five flags default to true, the same defaults updateThisWidgetIds uses when sorting
		// ids.
		boolean albumArtEnabled = prefs.getBoolean("widget_show_icon_" + widgetId, true);
		boolean trackTextEnabled = prefs.getBoolean("widget_show_track_section_" + widgetId, true);
		boolean bottomButtonsEnabled = prefs.getBoolean("widget_show_control_buttons_" + widgetId, true);
		boolean quickplayersEnabled = prefs.getBoolean("widget_show_quickplayer_buttons_" + widgetId, true);
		boolean progressEnabled = prefs.getBoolean("widget_show_progress_bar_" + widgetId, true);

		if (albumArtEnabled) {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetAlbumArtCircle, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		} else {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetAlbumArtCircle, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		}

		// The track-section flag sets the visibility of progressbarForeground.
		if (trackTextEnabled) {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarForeground, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		} else {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarForeground, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		}

		// The control-buttons flag sets the visibility of widgetPlayerTextInfoWrapper.
		if (bottomButtonsEnabled) {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetPlayerTextInfoWrapper, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		} else {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetPlayerTextInfoWrapper, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		}

		// Both quick-player panels are hidden first and at most one is shown again, so switching
		// between text and logo mode cannot leave both visible.
		UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayerPanel, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayerPanelWithLogos, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);

		//Блок квикплеера
		if (quickplayersEnabled) {
			if (prefs.getBoolean("widget_quickplayers_logos_instead_of_text_" + widgetId, false)) {
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayerPanelWithLogos, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			} else {
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayerPanel, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			}

			// All six slot views are shown first, then a slot whose app is "#none" has both its
			// text and its logo hidden. Example: slot 2 set to "#none" hides
			// widgetQuickplayer2Text and widgetQuickplayer2Logo.
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer1Text, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer2Text, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer3Text, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer1Logo, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer2Logo, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer3Logo, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);

			if (prefs.getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(cx)).equals("#none")) {
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer1Text, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer1Logo, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			}
			if (prefs.getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(cx)).equals("#none")) {
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer2Text, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer2Logo, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			}
			if (prefs.getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(cx)).equals("#none")) {
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer3Text, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
				UtilsWidgets.setViewVisibilityUniversal(cx, R.id.widgetQuickplayer3Logo, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			}
		}

		if (progressEnabled) {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarBG, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarFG, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		} else {
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarBG, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.progressbarFG, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		}

		// Проверка на то, что все хедеры выключены
		if (!trackTextEnabled && !bottomButtonsEnabled && !quickplayersEnabled && !progressEnabled) {
			//Скрываем нижнюю границу блока
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.textInfoHeaderBorderBottom, View.GONE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		} else {
			// The bottom border stays visible while any one of the four sections below the art is
			// on.
			UtilsWidgets.setViewVisibilityUniversal(cx, R.id.textInfoHeaderBorderBottom, View.VISIBLE, getRemoteViews(cx, widgetId), findWidgetView(cx, widgetId), isRemoteWidget(cx, widgetId), widgetId, true);
		}
	}

	//Дополнительный обзор параметров включая тексты (Артист + Альбом)
	@Override
	public void onWidgetUpdateDone(Context cx, int widgetID) {
		// The base update runs first; visibility and track-section settings are then re-applied
		// from the prefs for this one widget.
		super.onWidgetUpdateDone(cx, widgetID);

		SharedPreferences prefs = cx.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		updateVisibility(cx, prefs, widgetID);
		updateTrackSection(cx, prefs, widgetID);

		// Texts and art come from the last track saved by NotificationListenerLoli; without a
		// saved track, the texts and art are left as they are.
		if (NotificationListenerLoli.savedTrack != null) {
			// A widget not in normalTextWidgetIds gets the track as its primary text and the
			// artist as its secondary. When the list is null, or contains the id, the artist goes
			// first.
			if (normalTextWidgetIds != null && !normalTextWidgetIds.contains(widgetID)) {
				updateTextForWidget(cx, widgetID, NotificationListenerLoli.savedTrack, true, false);
				setSecondaryText(cx, widgetID, NotificationListenerLoli.savedArtist, true, false);
			} else {
				updateTextForWidget(cx, widgetID, NotificationListenerLoli.savedArtist, true, false);
				setSecondaryText(cx, widgetID, NotificationListenerLoli.savedTrack, true, false);
			}

			Log.d(getClass().getSimpleName(), "onWidgetUpdateDone widgetID = " + widgetID +
					", widgetsAlbumArtsCircle = " + (circleIconWidgetIds == null ? 0 : circleIconWidgetIds.size()) +
					", widgetsAlbumArtsSquare = " + (squareIconWidgetIds == null ? 0 : squareIconWidgetIds.size()));

			//Проверяем тип обложки
			if (circleIconWidgetIds != null && circleIconWidgetIds.contains(widgetID)) {
				Log.d(getClass().getSimpleName(), "onWidgetUpdateDone widgetsAlbumArtsCircle widgetID = " + widgetID);
				//Круги
				if (NotificationListenerLoli.savedAlbumArt == null) {
					setDefaultAlbumArt(cx, true, widgetID);
				} else {
					// The saved art is made circular on each call; the square branch uses it as
					// stored.
					setAlbumArtBitmap(cx, R.id.widgetAlbumArtCircleForeground, AppUtils.makeCircleBitmap(NotificationListenerLoli.savedAlbumArt), widgetID, true);
				}
			} else if (squareIconWidgetIds != null && squareIconWidgetIds.contains(widgetID)) {
				Log.d(getClass().getSimpleName(), "onWidgetUpdateDone widgetsAlbumArtsSquare widgetID = " + widgetID);
				//Квадраты
				if (NotificationListenerLoli.savedAlbumArt == null) {
					setDefaultAlbumArt(cx, false, widgetID);
				} else {
					setAlbumArtBitmap(cx, R.id.widgetAlbumArtCircleForeground, NotificationListenerLoli.savedAlbumArt, widgetID, true);
				}
			} else {
				Log.d(getClass().getSimpleName(), "onWidgetUpdateDone NOTHING widgetID = " + widgetID);
			}
		}
	}

	@Override
	public void onWidgetRestored(Context context, Integer mediaId) {
		// Without statusDisplay or a background handler, nothing is posted and the texts keep
		// their old values.
		if (FCC_Service.statusDisplay == null  ||  FCC_Service.backgroundWidgetHandler == null)
		{
			return;
		}
		// Posted 50 ms later, so the text update runs after the icon and colour work that
		// onWidgetRemove posted without delay.
		FCC_Service.backgroundWidgetHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				List<Integer> widgetsArtists = normalTextWidgetIds;
				for (int i : widgetsArtists) {
					// Text is pushed only when none is shown or it differs from statusDisplay,
					// which avoids redundant redraws. Normal widgets get the artist as primary and
					// the album as secondary.
					if (getPrimaryTextById(i) == null || !getPrimaryTextById(i).equals(FCC_Service.statusDisplay.getArtist(mediaId))) {
						updateTextForWidget(context, i, FCC_Service.statusDisplay.getArtist(mediaId), true, false);
					}
					if (getSecondaryTextById(i) == null || !getSecondaryTextById(i).equals(FCC_Service.statusDisplay.getAlbum(mediaId))) {
						// The secondary text is set through setTextForWidgets with a single-id
						// array, using this widget's own RemoteViews and local view.
						setTextForWidgets(context, getRemoteViews(context, i), findWidgetView(context, i), new int[]{i}, FCC_Service.statusDisplay.getAlbum(mediaId), true, false);
					}
				}
				List<Integer> widgetsTracks = swappedTextWidgetIds;
				// Swapped widgets reverse the pair: the album is primary and the artist secondary,
				// matching getDefaultPrimaryText.
				for (int i : widgetsTracks) {
					if (getPrimaryTextById(i) == null || !getPrimaryTextById(i).equals(FCC_Service.statusDisplay.getAlbum(mediaId))) {
						updateTextForWidget(context, i, FCC_Service.statusDisplay.getAlbum(mediaId), true, false);
					}
					if (getSecondaryTextById(i) == null || !getSecondaryTextById(i).equals(FCC_Service.statusDisplay.getArtist(mediaId))) {
						setTextForWidgets(context, getRemoteViews(context, i), findWidgetView(context, i), new int[]{i}, FCC_Service.statusDisplay.getArtist(mediaId), true, false);
					}
				}
			}
		}, 50);

	}

	/** A player's track changed: play state, texts and art of the player now playing. */
	@Override
	public void onMediaInfoChanged(Context context, String track, String artist, String album) {
		// The track, artist and album arguments are not used; the repaint reads everything from
		// statusDisplay for the current media state.
		onInitListenerDone(context);
	}

	@Override
	public void onInitListenerDone(Context cx) {
		// Order of results: icons and colours are posted at once, texts 50 ms later, and art 300
		// ms later on albumArtHandler.
		onWidgetRemove(cx, FCC_Service.currentMediaState);
		onWidgetRestored(cx, FCC_Service.currentMediaState);
		onWidgetSelected(cx, FCC_Service.currentMediaState);
	}

	/**
	 * Despite its name, this repaints everything that depends on play state for the media id in
	 * mediaId. If the service or its background handler is not ready, only the play/pause icons are
	 * set on the calling thread; colours, quickplayers and rotation are skipped until a later
	 * call.
	 */
	@Override
	public void onWidgetRemove(Context context, Integer mediaId) {
		if (FCC_Service.statusDisplay == null || FCC_Service.backgroundWidgetHandler == null)
		{
			// A bare loop runs here on the calling thread with exceptions ignored, so a failure in
			// one widget skips the rest silently.
			if (controlButtonWidgetIds != null && controlButtonWidgetIds.size() > 0)
				try {
					for (int widgetId : controlButtonWidgetIds) {
						// Active player: pause icon (custom bitmap when present); otherwise the
						// play icon.
						if (AppUtils.isPlayerActive(mediaId)) {
							if (pauseButtonBitmaps != null && pauseButtonBitmaps.containsKey(widgetId))
								setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, pauseButtonBitmaps.get(widgetId), widgetId, false);
							else
								setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_pause_default, widgetId, false);
						} else {
							if (playButtonBitmaps != null && playButtonBitmaps.containsKey(widgetId))
								setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, playButtonBitmaps.get(widgetId), widgetId, false);
							else
								setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_play_default, widgetId, false);
						}
					}
				} catch (Exception e) {
				}
			return;
		}

		// Unlike the fallback, this path also updates colours, quick players and rotation, all on
		// the background thread.
		FCC_Service.backgroundWidgetHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					//Кнопки управления
					List<Integer> ids = controlButtonWidgetIds;
					if (ids != null && ids.size() > 0) {
						for (int widgetId : controlButtonWidgetIds) {
							if (AppUtils.isPlayerActive(mediaId)) {
								if (pauseButtonBitmaps != null && pauseButtonBitmaps.containsKey(widgetId))
									setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, pauseButtonBitmaps.get(widgetId), widgetId, false);
								else
									setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_pause_default, widgetId, false);

								// Rotation follows the player state once for each control-button
								// widget; every iteration gets the same mediaId, so each call asks
								// for the same state.
								startOrResumeAlbumArtRotation();
							} else {
								if (playButtonBitmaps != null && playButtonBitmaps.containsKey(widgetId))
									setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, playButtonBitmaps.get(widgetId), widgetId, false);
								else
									setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_play_default, widgetId, false);

								pauseAlbumArtRotation();
							}
						}
					}

					//Цвета текста трека
					ids = trackSectionWidgetIds;
					if (ids != null && ids.size() > 0) {
						// Track texts use the full colours while the player is active and the
						// 0.6-dimmed ones when it is not. The null RemoteViews and false select
						// the local view only.
						for (int widgetId : trackSectionWidgetIds) {
							if (AppUtils.isPlayerActive(mediaId)) {
								if (primaryTextColors != null)
									UtilsWidgets.setTextColorUniversal(context, R.id.widgetTrackSectionTextSwapped, primaryTextColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
								if (secondaryTextColors != null)
									UtilsWidgets.setTextColorUniversal(context, R.id.widgetTrackSectionTextScaleSwapped, secondaryTextColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
							} else {
								if (dimmedPrimaryColors != null)
									UtilsWidgets.setTextColorUniversal(context, R.id.widgetTrackSectionTextSwapped, dimmedPrimaryColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
								if (dimmedSecondaryColors != null)
									UtilsWidgets.setTextColorUniversal(context, R.id.widgetTrackSectionTextScaleSwapped, dimmedSecondaryColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
							}
						}
					}

					//Текстовые квикплееры
					ids = quickplayerTextWidgetIds;
					if (ids != null && ids.size() > 0) {
						for (int widgetId : quickplayerTextWidgetIds) {
							// All four text slots are reset to the inactive colour first, so a
							// slot active on the last call is cleared before the match below.
							UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer1Text, inactiveQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
							UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer2Text, inactiveQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
							UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer3Text, inactiveQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
							UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayerAutodetectedText, inactiveQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);

							//Остаётся true, если текущий плеер не совпал ни с одним квикплеером
							boolean onetotime = true;

							// The slots are matched against FCC_Service.currentMediaState, not the
							// mediaId argument. Two slots with the same player id both turn
							// active.
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer1Apps.get(widgetId))) {
								setQuickplayerState(context, widgetId, 1);
								onetotime = false;
							}
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer2Apps.get(widgetId))) {
								setQuickplayerState(context, widgetId, 2);
								onetotime = false;
							}
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer3Apps.get(widgetId))) {
								setQuickplayerState(context, widgetId, 3);
								onetotime = false;
							}
							// The autodetected slot fills in only when autodetect is on for this
							// widget, no slot matched, and a real player is current (state 0 or
							// above).
							if (autodetectPlayerFlags != null && autodetectPlayerFlags.containsKey(widgetId) && autodetectPlayerFlags.get(widgetId) && onetotime && FCC_Service.currentMediaState >= 0 && FCC_Service.statusDisplay != null) {
								currentTrackTitle = FCC_Service.statusDisplay.getTitle(FCC_Service.currentMediaState);
								// The slot shows the player's subtitle, while its title is kept in
								// currentTrackTitle for the click action.
								setPrimaryTextForWidget(context, R.id.widgetQuickplayerAutodetectedText, widgetId, FCC_Service.statusDisplay.getSubtitle(FCC_Service.currentMediaState));

								setQuickplayerState(context, widgetId, 4);

								// The autodetected text view is only shown here; other code in
								// this class does not set its visibility.
								UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetQuickplayerAutodetectedText, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
							}
						}
					}

					//Логотипы приложений
					ids = quickplayerLogoWidgetIds;
					if (ids != null && ids.size() > 0) {
						for (int widgetId : quickplayerLogoWidgetIds) {
							//Для начала ставим полуактивные логотипы
							setBitmapIcon(context, R.id.widgetQuickplayer1Logo, AppUtils.loadBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId), widgetId, false);
							setBitmapIcon(context, R.id.widgetQuickplayer2Logo, AppUtils.loadBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId), widgetId, false);
							setBitmapIcon(context, R.id.widgetQuickplayer3Logo, AppUtils.loadBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId), widgetId, false);

							//Остаётся true, если текущий плеер не совпал ни с одним квикплеером
							boolean justpackname = true;

							// A slot whose app matches the current player swaps its half-active
							// logo for the full logo saved in onWidgetLayoutPrepared or
							// onWidgetRelayoutDone.
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer1Apps.get(widgetId))) {
								setBitmapIcon(context, R.id.widgetQuickplayer1Logo, AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId), widgetId, false);
								justpackname = false;
							}
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer2Apps.get(widgetId))) {
								setBitmapIcon(context, R.id.widgetQuickplayer2Logo, AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId), widgetId, false);
								justpackname = false;
							}
							if (FCC_Service.currentMediaState == AppUtils.getPlayerIdForApp(quickplayer3Apps.get(widgetId))) {
								setBitmapIcon(context, R.id.widgetQuickplayer3Logo, AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId), widgetId, false);
								justpackname = false;
							}

							if (autodetectPlayerFlags.get(widgetId) && justpackname && FCC_Service.currentMediaState >= 0 && FCC_Service.statusDisplay != null) {
								currentTrackTitle = FCC_Service.statusDisplay.getTitle(FCC_Service.currentMediaState);
								// The autodetected logo is the icon AppUtils finds from the
								// current player's title.
								Bitmap img = AppUtils.getPlayerIcon(context, FCC_Service.statusDisplay.getTitle(FCC_Service.currentMediaState));
								setBitmapIcon(context, R.id.widgetQuickplayerAutodetectedLogo, img, widgetId, false);

								UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetQuickplayerAutodetectedLogo, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
							}
						}
					}

				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setQuickplayerState(Context context, int widgetId, int state) {
		// Values 1 to 3 colour a fixed slot's text and 4 colours the autodetected text; any other
		// value does nothing. Logos are not touched here.
		switch (state) {
			case 1:
				UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer1Text, activeQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
				break;
			case 2:
				UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer2Text, activeQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
				break;
			case 3:
				UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayer3Text, activeQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
				break;
			case 4:
				UtilsWidgets.setTextColorUniversal(context, R.id.widgetQuickplayerAutodetectedText, activeQuickplayerColors.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, true);
				break;
		}

	}

	@Override
	public void onLayoutChanged(Context cx, Integer orientation, Integer screenDensityDpi) {
		// Each non-empty progress list gets its own post. Both apply the same setProgressUniversal
		// calls to the background and foreground bars with the new orientation and density.
		if (solidProgressWidgetIds != null && solidProgressWidgetIds.size() > 0) {
			if (FCC_Service.backgroundWidgetHandler != null) {
				FCC_Service.backgroundWidgetHandler.post(new Runnable() {
					@Override
					public void run() {
						for (int wID :solidProgressWidgetIds) {
							UtilsWidgets.setProgressUniversal(cx, findWidgetView(cx, wID), R.id.progressbarBG, wID, orientation, screenDensityDpi, true);
							UtilsWidgets.setProgressUniversal(cx, findWidgetView(cx, wID), R.id.progressbarFG, wID, orientation, screenDensityDpi, true);
						}
					}
				});
			}
		}

		if (otherProgressWidgetIds != null && otherProgressWidgetIds.size() > 0) {
			if (FCC_Service.backgroundWidgetHandler != null) {
				FCC_Service.backgroundWidgetHandler.post(new Runnable() {
					@Override
					public void run() {
						for (int wID :otherProgressWidgetIds) {
							UtilsWidgets.setProgressUniversal(cx, findWidgetView(cx, wID), R.id.progressbarBG, wID, orientation, screenDensityDpi, true);
							UtilsWidgets.setProgressUniversal(cx, findWidgetView(cx, wID), R.id.progressbarFG, wID, orientation, screenDensityDpi, true);
						}
					}
				});
			}
		}
	}

	@Override
	public int getDefaultLayoutId(Context context, int widgetId) {
		SharedPreferences widgetPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		// Migration runs before the lookup, so a widget with only the old integer style gets a
		// name first. Example: old style 2 becomes "widget_player_square", which maps to
		// widget_player_albumart_square.
		migrateOldPlayerStyle(context, widgetPrefs, widgetId);
		String styleName = widgetPrefs.getString("widget_style_name_" + widgetId, "");
		// An empty or unknown style name reaches the default branch of getLayoutIdForStyle.
		return getLayoutIdForStyle(context, styleName);
	}

	public int getLayoutIdForStyle(Context context, String styleName) {
        // Older and newer names can share a layout: "widget_player_square" and
        // "widget_player_albumart_square" both give the square layout.
        // "widget_player_right_bottom" has no case and takes the default, which is the
        // right-bottom layout.
        switch(styleName){
			case "widget_player_square": return R.layout.widget_player_albumart_square;
			case "widget_player_circle_top": return R.layout.widget_player_albumart_circle_top;
			case "widget_player_circle_middle": return R.layout.widget_player_albumart_circle;
			case "widget_player_albumart_square": return R.layout.widget_player_albumart_square;
			case "widget_player_albumart_circle": return R.layout.widget_player_albumart_circle;
			case "widget_player_left_bottom": return R.layout.widget_player_albumart_square_left_bottom;
			case "widget_player_left": return R.layout.widget_player_albumart_square_left;
			case "widget_player_right": return R.layout.widget_player_albumart_square_right;
			case "widget_player_quickplayers_vertical": return R.layout.widget_player_albumart_square_quickplayers_vertical;
			case "widget_player_quickplayers_horizontal": return R.layout.widget_player_albumart_square_quickplayers_horizontal;
			default: return R.layout.widget_player_albumart_square_right_bottom;
        }
    }

	@Override
	public void onWidgetLayoutPrepared(Context context, SharedPreferences widgetPrefs, RemoteViews views, int widgetId) {
		// Settings go into the RemoteViews passed in, through the *WithViews helpers, before the
		// layout is applied.
		if (widgetPrefs.getBoolean("widget_show_quickplayer_buttons_" + widgetId, true)) {
			if (widgetPrefs.getBoolean("widget_quickplayers_logos_instead_of_text_" + widgetId, false)) {
				//setup half active logos
				if (AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context))), "widget_quickplayer1_logo_" + widgetId);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context))), "widget_quickplayer2_logo_" + widgetId);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context))), "widget_quickplayer3_logo_" + widgetId);
				}

				// A missing half-active logo is created by dimming the full logo but not shown on
				// this pass; once saved, later passes take the else branch and show it.
				if (AppUtils.loadBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer1_halfactive_logo_" + widgetId);
				} else {
					setBitmapIconWithViews(context, R.id.widgetQuickplayer1Logo, AppUtils.loadBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId), widgetId, false, views);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer2_halfactive_logo_" + widgetId);
				} else {
					setBitmapIconWithViews(context, R.id.widgetQuickplayer2Logo, AppUtils.loadBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId), widgetId, false, views);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer3_halfactive_logo_" + widgetId);
				} else {
					setBitmapIconWithViews(context, R.id.widgetQuickplayer3Logo, AppUtils.loadBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId), widgetId, false, views);
				}
			} else {
				// "-" marks a title that has never been stored.
				String quickplayer1Name = widgetPrefs.getString("widget_quickplayer1_title_" + widgetId, "-");
				String quickplayer2Name = widgetPrefs.getString("widget_quickplayer2_title_" + widgetId, "-");
				String quickplayer3Name = widgetPrefs.getString("widget_quickplayer3_title_" + widgetId, "-");

				//Если вдруг тэга title никогда не было, то мы его дофигачим!
				if (quickplayer1Name.equals("-") || quickplayer2Name.equals("-") || quickplayer3Name.equals("-")) {
					SharedPreferences.Editor editor = widgetPrefs.edit();

					String[] names = AppUtils.getQuickplayerNames(true);
					String[] apps = AppUtils.getQuickplayerNames(false);

					if (quickplayer1Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context));
						quickplayer1Name = "";
						try {
							// The title is found by the app's position in the parallel app and
							// name arrays. An app not in the list gives index -1, the access
							// throws, the catch logs it, the name stays "" and nothing is saved.
							quickplayer1Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer1_title_" + widgetId, quickplayer1Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (quickplayer2Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context));
						quickplayer2Name = "";
						try {
							quickplayer2Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer2_title_" + widgetId, quickplayer2Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (quickplayer3Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context));
						quickplayer3Name = "";
						try {
							quickplayer3Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer3_title_" + widgetId, quickplayer3Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The stored title wins; the local value is used only when the key is still unset.
				setTextWithViews(context, R.id.widgetQuickplayer1Text, widgetId, widgetPrefs.getString("widget_quickplayer1_title_" + widgetId, quickplayer1Name), views);
				setTextWithViews(context, R.id.widgetQuickplayer2Text, widgetId, widgetPrefs.getString("widget_quickplayer2_title_" + widgetId, quickplayer2Name), views);
				setTextWithViews(context, R.id.widgetQuickplayer3Text, widgetId, widgetPrefs.getString("widget_quickplayer3_title_" + widgetId, quickplayer3Name), views);
			}
		}
		// With multiScreenOrientation on, quick-player text sizes come from the port key (default
		// 10 dp), otherwise from the normal key (default 12 dp). The autodetected text gets the
		// same size.
		if (Launcher.multiScreenOrientation) {
			Log.d(getThisClass().getSimpleName(), "setInitialWidgetLayout setTextSizeComplexUnitWidgetUniversalDp quick_player_1 = " + widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10)
					+ ", orientationMultiScreen = " + Launcher.multiScreenOrientation + ", widgetID = " + widgetId);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer1Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer2Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer3Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayerAutodetectedText, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
		} else {
			Log.d(getThisClass().getSimpleName(), "setInitialWidgetLayout setTextSizeComplexUnitWidgetUniversalDp quick_player_1 = " + widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12)
					+ ", orientationMultiScreen = " + Launcher.multiScreenOrientation + ", widgetID = " + widgetId);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer1Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer2Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer3Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayerAutodetectedText, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
		}
	}

	@Override
	public void onWidgetRelayoutDone(Context context, int widgetId) {
		// The base relayout runs first, then clicks are rewired, because a relayout can produce a
		// new local view that has no listeners yet.
		super.onWidgetRelayoutDone(context, widgetId);

		SharedPreferences widgetPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		assignClickActions(context, null, findWidgetView(context, widgetId), widgetId, widgetPrefs, true, false);

		setIntValueForWidget(context, R.id.widgetTrackSectionTextSwapped, widgetId, true);
		setIntValueForWidget(context, R.id.widgetTrackSectionTextScaleSwapped, widgetId, true);

		//Обложка альбома
		if (widgetPrefs.getBoolean("widget_show_icon_" + widgetId, true)) {
			View v = UtilsWidgets.getLocalSubview(context, R.id.widgetAlbumArtCircleForeground, findWidgetView(context, widgetId));
			if (v != null) {
				try {
					// Puts the art foreground on a hardware layer; a failure is logged and the art
					// is still set below.
					v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (widgetPrefs.getBoolean("widget_round_album_" + widgetId, false)) {
				// Art precedence: live art from statusDisplay for the current state, then a bitmap
				// saved under FCC_Service.lastArtist, then the default logo.
				if (FCC_Service.statusDisplay != null && FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState) != null) {
					setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState), widgetId, true);
				} else {
					Bitmap savedArt = AppUtils.loadBitmap(context, FCC_Service.lastArtist);
					if (savedArt != null) {
						setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, savedArt, widgetId, true);
					} else
						setDefaultAlbumArt(context, true, widgetId);
				}
				// The circle border uses widget_albumart_circle_mask_name_, with the glass mask
				// name as the default.
				setIntIcon(context, R.id.widgetAlbumArtCircleBorder, AppUtils.getMaskResId(context, widgetPrefs.getString("widget_albumart_circle_mask_name_" + widgetId, getDefaultCircleMask())), widgetId, false);
			} else {
				if (FCC_Service.statusDisplay != null && FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState) != null) {
					setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState), widgetId, true);
				} else {
					Bitmap savedArt = AppUtils.loadBitmap(context, FCC_Service.lastArtist);
					if (savedArt != null) {
						setAlbumArtBitmap(context, R.id.widgetAlbumArtCircleForeground, savedArt, widgetId, true);
					} else
						setDefaultAlbumArt(context, false, widgetId);
				}
				// The square border has no default name; null is passed to AppUtils.getMaskResId
				// when no mask is stored.
				setIntIcon(context, R.id.widgetAlbumArtCircleBorder, AppUtils.getMaskResId(context, widgetPrefs.getString("widget_albumart_square_mask_name_" + widgetId, null)), widgetId, false);
			}
		}

		// Same logo and title preparation as onWidgetLayoutPrepared, but applied to the live
		// widget through setBitmapIcon and setPrimaryTextForWidget.
		if (widgetPrefs.getBoolean("widget_show_quickplayer_buttons_" + widgetId, true)) {
			if (widgetPrefs.getBoolean("widget_quickplayers_logos_instead_of_text_" + widgetId, false)) {
				//setup half active logos
				if (AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context))), "widget_quickplayer1_logo_" + widgetId);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context))), "widget_quickplayer2_logo_" + widgetId);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId) == null) {
					AppUtils.saveBitmap(context, AppUtils.getPlayerIcon(context, widgetPrefs.getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context))), "widget_quickplayer3_logo_" + widgetId);
				}

				if (AppUtils.loadBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer1_halfactive_logo_" + widgetId);
				} else {
					setBitmapIcon(context, R.id.widgetQuickplayer1Logo, AppUtils.loadBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId), widgetId, false);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer2_halfactive_logo_" + widgetId);
				} else {
					setBitmapIcon(context, R.id.widgetQuickplayer2Logo, AppUtils.loadBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId), widgetId, false);
				}
				if (AppUtils.loadBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId) == null) {
					Bitmap b = AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId);
					if (b != null)
						AppUtils.saveBitmap(context, AppUtils.dimBitmap(b), "widget_quickplayer3_halfactive_logo_" + widgetId);
				} else {
					setBitmapIcon(context, R.id.widgetQuickplayer3Logo, AppUtils.loadBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId), widgetId, false);
				}

			} else {
				String quickplayer1Name = widgetPrefs.getString("widget_quickplayer1_title_" + widgetId, "-");
				String quickplayer2Name = widgetPrefs.getString("widget_quickplayer2_title_" + widgetId, "-");
				String quickplayer3Name = widgetPrefs.getString("widget_quickplayer3_title_" + widgetId, "-");

				//Если вдруг тэга title никогда не было, то мы его дофигачим!
				if (quickplayer1Name.equals("-") || quickplayer2Name.equals("-") || quickplayer3Name.equals("-")) {
					SharedPreferences.Editor editor = widgetPrefs.edit();

					String[] names = AppUtils.getQuickplayerNames(true);
					String[] apps = AppUtils.getQuickplayerNames(false);

					if (quickplayer1Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context));
						quickplayer1Name = "";
						try {
							quickplayer1Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer1_title_" + widgetId, quickplayer1Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (quickplayer2Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context));
						quickplayer2Name = "";
						try {
							quickplayer2Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer2_title_" + widgetId, quickplayer2Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (quickplayer3Name.equals("-")) {
						String savedApp = widgetPrefs.getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context));
						quickplayer3Name = "";
						try {
							quickplayer3Name = names[Arrays.asList(apps).indexOf(savedApp)];
							editor.putString("widget_quickplayer3_title_" + widgetId, quickplayer3Name);
							editor.apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				setPrimaryTextForWidget(context, R.id.widgetQuickplayer1Text, widgetId, widgetPrefs.getString("widget_quickplayer1_title_" + widgetId, quickplayer1Name));
				setPrimaryTextForWidget(context, R.id.widgetQuickplayer2Text, widgetId, widgetPrefs.getString("widget_quickplayer2_title_" + widgetId, quickplayer2Name));
				setPrimaryTextForWidget(context, R.id.widgetQuickplayer3Text, widgetId, widgetPrefs.getString("widget_quickplayer3_title_" + widgetId, quickplayer3Name));
			}
		}
		if (Launcher.multiScreenOrientation) {
			Log.d(getThisClass().getSimpleName(), "setInitialWidgetLayout setTextSizeComplexUnitWidgetUniversalDp quick_player_1 = " + widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10)
					+ ", orientationMultiScreen = " + Launcher.multiScreenOrientation + ", widgetID = " + widgetId);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer1Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer2Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer3Text, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayerAutodetectedText, widgetPrefs.getInt("widget_scale_quickplayer_text_port_dp_" + widgetId, 10), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
		} else {
			Log.d(getThisClass().getSimpleName(), "setInitialWidgetLayout setTextSizeComplexUnitWidgetUniversalDp quick_player_1 = " + widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12)
					+ ", orientationMultiScreen = " + Launcher.multiScreenOrientation + ", widgetID = " + widgetId);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer1Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer2Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayer3Text, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
			UtilsWidgets.setTextSizeUniversal(context, R.id.widgetQuickplayerAutodetectedText, widgetPrefs.getInt("widget_scale_quickplayer_text_dp_" + widgetId, 12), getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
		}

		if (widgetPrefs.getBoolean("widget_show_control_buttons_" + widgetId, true)) {
			// The button maps are created on first use and survive later updateThisWidgetIds
			// calls, since that method does not rebuild them.
			if (playButtonBitmaps == null)
				playButtonBitmaps = new HashMap<>();
			if (pauseButtonBitmaps == null)
				pauseButtonBitmaps = new HashMap<>();

			// The previous button uses a saved custom bitmap when one exists; otherwise the
			// default drawable is used.
			Bitmap prevBitmap = AppUtils.loadBitmap(context, "widget_player_button_pressed_previous_" + widgetId);
			if (prevBitmap != null) {
				setBitmapIcon(context, R.id.widgetPlayerButtonPrev, prevBitmap, widgetId, false);
			} else {
				setIntIcon(context, R.id.widgetPlayerButtonPrev, R.drawable.widget_player_button_skip_prev_default, widgetId, false);
			}

			// The next button and the play/pause icon are only set while customArrowEnabled is on.
			// Each entry is removed before it is refilled, so a deleted custom bitmap falls back
			// to the default drawable.
			if (Launcher.customArrowEnabled) {
				Bitmap playBitmap = AppUtils.loadBitmap(context, "widget_player_button_pressed_play_" + widgetId);
				if (playButtonBitmaps != null && playButtonBitmaps.containsKey(widgetId))
					playButtonBitmaps.remove(widgetId);

				if (playBitmap != null)
					playButtonBitmaps.put(widgetId, playBitmap);

				Bitmap pauseBitmap = AppUtils.loadBitmap(context, "widget_player_button_pressed_pause_" + widgetId);
				if (pauseButtonBitmaps != null && pauseButtonBitmaps.containsKey(widgetId))
					pauseButtonBitmaps.remove(widgetId);

				if (pauseBitmap != null)
					pauseButtonBitmaps.put(widgetId, pauseBitmap);

				Bitmap nextBitmap = AppUtils.loadBitmap(context, "widget_player_button_pressed_next_" + widgetId);
				if (nextBitmap != null) {
					setBitmapIcon(context, R.id.widgetPlayerButtonNext, nextBitmap, widgetId, false);
				} else {
					setIntIcon(context, R.id.widgetPlayerButtonNext, R.drawable.widget_player_button_skip_next_default, widgetId, false);
				}

				int mediaState = FCC_Service.currentMediaState;
				// A state of -1 falls back to the last player saved before reboot, the same
				// fallback updateThisWidgetIds uses.
				if (AppUtils.isPlayerActive(mediaState == -1
						? PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance()).getInt("last_media_player_before_reboot_new", -1)
						: mediaState)) {
					if (pauseButtonBitmaps != null && pauseButtonBitmaps.containsKey(widgetId))
						setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, pauseButtonBitmaps.get(widgetId), widgetId, false);
					else
						setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_pause_default, widgetId, false);
				} else {
					if (playButtonBitmaps != null && playButtonBitmaps.containsKey(widgetId))
						setBitmapIcon(context, R.id.widgetPlayerButtonPlayPause, playButtonBitmaps.get(widgetId), widgetId, false);
					else
						setIntIcon(context, R.id.widgetPlayerButtonPlayPause, R.drawable.widget_player_button_play_default, widgetId, false);
				}
			}
		}
		// Here an unset show-progress flag takes its default from hasCircleStyle;
		// updateThisWidgetIds and updateVisibility default the same flag to true.
		if (widgetPrefs.getBoolean("widget_show_progress_bar_" + widgetId, hasCircleStyle(context, widgetId))) {
			int progressbarColor = widgetPrefs.getInt("widget_progress_bar_color_" + widgetId, ContextCompat.getColor(context, R.color.fcc_secondary));
			// Solid style uses the plain progress drawables and any other style uses the
			// other-styles drawables, both tinted with the stored colour (default fcc_secondary).
			if (widgetPrefs.getString("widget_progress_bar_style_" + widgetId, "progress_style_solid").equals("progress_style_solid")) {
				UtilsWidgets.setProgressDrawableUniversal(context, findWidgetView(context, widgetId), R.id.progressbarBG, R.drawable.progressbar_background, progressbarColor, widgetId);
				UtilsWidgets.setProgressDrawableUniversal(context, findWidgetView(context, widgetId), R.id.progressbarFG, R.drawable.progressbar_progress, progressbarColor, widgetId);
			} else {
				UtilsWidgets.setProgressDrawableUniversal(context, findWidgetView(context, widgetId), R.id.progressbarBG, R.drawable.progressbar_other_styles_background, progressbarColor, widgetId);
				UtilsWidgets.setProgressDrawableUniversal(context, findWidgetView(context, widgetId), R.id.progressbarFG, R.drawable.progressbar_other_styles_progress, progressbarColor, widgetId);
			}
		}
	}

	public void migrateOldPlayerStyle(Context context, SharedPreferences prefs, int widgetId) {
		// Runs only when the old integer key exists and no style name does, so after one run later
		// calls return here at once.
		if (!prefs.contains("widget_player_style_" + widgetId) || prefs.contains("widget_style_name_" + widgetId)) { return; }

		SharedPreferences.Editor editor = prefs.edit();
		int mPlayerStyleOld = prefs.getInt("widget_player_style_" + widgetId, 0);
		boolean mMoveQuickplayersRight = prefs.getBoolean("widget_move_quickplayer_right_" + widgetId, true);

		Log.d(getThisClass().getSimpleName(),"migrateOldPlayerToNew widgetID = " + widgetId + ", mPlayerStyleOld = " +  mPlayerStyleOld + ", mMoveQuickplayersRight = " + mMoveQuickplayersRight);

		// Old values map as 0 to right, 1 to left (each with a bottom variant when
		// widget_move_quickplayer_right_ is false), 2 to square, 3 to circle_top, and 4, 5, 10 or
		// 11 to circle_middle; any other value maps to right. Example: 1 with the flag false
		// becomes "widget_player_left_bottom".
		if (mPlayerStyleOld == 0) {
			if (mMoveQuickplayersRight) {
				editor.putString("widget_style_name_" + widgetId, "widget_player_right");
			} else {
				editor.putString("widget_style_name_" + widgetId, "widget_player_right_bottom");
			}
		}
		else if (mPlayerStyleOld == 1) {
			if (mMoveQuickplayersRight) {
				editor.putString("widget_style_name_" + widgetId, "widget_player_left");
			} else {
				editor.putString("widget_style_name_" + widgetId, "widget_player_left_bottom");
			}
		}
		else if (mPlayerStyleOld == 2) {
			editor.putString("widget_style_name_" + widgetId, "widget_player_square");
		}
		else if (mPlayerStyleOld == 3) {
			editor.putString("widget_style_name_" + widgetId, "widget_player_circle_top");
		}
		else if (mPlayerStyleOld == 4 || mPlayerStyleOld == 5 || mPlayerStyleOld == 10 || mPlayerStyleOld == 11) {
			editor.putString("widget_style_name_" + widgetId, "widget_player_circle_middle");
		} else {
			editor.putString("widget_style_name_" + widgetId, "widget_player_right");
		}

		editor.apply();
		// This removal and the progress-bar edits stay in the editor and are committed by the
		// second apply below.
		editor.remove("widget_player_style_" + widgetId);

		// Проверка на прогрессбар, если он был или не был установлен до создания нового префа по его состоянию - то переключаем
		if (prefs.contains("widget_progressbar_style_" + widgetId)) {
			// An old progress style containing "none" turns the new show-progress flag off and any
			// other value turns it on. Example: "#none" stores false.
			String mProgressBarStyleAbsolute = prefs.getString("widget_progressbar_style_" + widgetId,"#none");

			if (mProgressBarStyleAbsolute.contains("none")) {
				editor.putBoolean("widget_show_progress_bar_" + widgetId, false);
			} else {
				editor.putBoolean("widget_show_progress_bar_" + widgetId, true);
			}

			editor.remove("widget_progressbar_style_" + widgetId);
		}

		editor.apply();

		Log.d(getThisClass().getSimpleName(),"migrateOldPlayerToNew IS DONE for widgetID = " + widgetId);
	}

	public static boolean hasCircleStyle(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		// A widget with no style name reads as "" and so is not a circle style.
		String widgetStyle = prefs.getString("widget_style_name_" + widgetId, "");

		return isCircleStyleName(context, widgetStyle);
	}

	public static boolean isCircleStyleName(Context context, String widgetStyle) {
		// "widget_player_square" counts as a circle style along with the three circle names; all
		// other names return false.
		switch (widgetStyle) {
			case "widget_player_albumart_circle":
			case "widget_player_circle_top":
			case "widget_player_circle_middle":
			case "widget_player_square":
				return true;
			default:
				return false;
		}
	}

	@Override
	public int getDefaultLayoutRes(Context context, int widgetId) {
		// Fixed fallback layout, independent of the style name.
		return R.layout.widget_player_albumart_square;
	}

	@Override
	public Integer getDefaultPrimarySizePort() {
		// Default primary text size: 20 in portrait and 25 in landscape; the secondary size uses
		// the same pair.
		return 20;
	}

	@Override
	public Integer getDefaultPrimarySizeLand() {
		return 25;
	}

	@Override
	public Integer getDefaultSecondarySizePort() {
		return 20;
	}

	@Override
	public Integer getDefaultSecondarySizeLand() {
		return 25;
	}

	@Override
	public Boolean getDefaultShowPrimary() {
		return true;
	}

	@Override
	public Boolean getDefaultShowSecondary() {
		return true;
	}

	@Override
	public Boolean getDefaultWrapText() {
		return false;
	}

	@Override
	public void hideWidgetTexts(Context context, View layout, int widgetId) {
		// Besides the base texts, all four quick-player texts are cleared by passing null.
		super.hideWidgetTexts(context, layout, widgetId);
		UtilsWidgets.setTextUniversal(context, R.id.widgetQuickplayer1Text, null, null, layout, false, widgetId, false, false);
		UtilsWidgets.setTextUniversal(context, R.id.widgetQuickplayer2Text, null, null, layout, false, widgetId, false, false);
		UtilsWidgets.setTextUniversal(context, R.id.widgetQuickplayer3Text, null, null, layout, false, widgetId, false, false);
		UtilsWidgets.setTextUniversal(context, R.id.widgetQuickplayerAutodetectedText, null, null, layout, false, widgetId, false, false);
	}

	@Override
	public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int widgetId) {
		// Swapped widgets show the album as primary and others the artist; without statusDisplay
		// the placeholder "-" is returned.
		if (FCC_Service.statusDisplay != null) {
			if (prefs.getBoolean("widget_swap_text_" + widgetId, false)) return FCC_Service.statusDisplay.getAlbum(FCC_Service.currentMediaState);
			else return FCC_Service.statusDisplay.getArtist(FCC_Service.currentMediaState);
		}
		return "-";
	}

	@Override
	public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int widgetId) {
		// The mirror of getDefaultPrimaryText: artist for swapped widgets, album otherwise, "-"
		// without statusDisplay.
		if (FCC_Service.statusDisplay != null) {
			if (prefs.getBoolean("widget_swap_text_" + widgetId, false)) return FCC_Service.statusDisplay.getArtist(FCC_Service.currentMediaState);
			else return FCC_Service.statusDisplay.getAlbum(FCC_Service.currentMediaState);
		}
		return "-";
	}

	@Override
	public void onWidgetPreRelayout(Context context, SharedPreferences prefs, int widgetId) {
		// The music app name is only used in the log line below.
		String musicApp = prefs.getString("widget_music_app_name_" + widgetId, "#all");
		FCC_Service.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// With autodetect on and no current player, the last saved player is restored only
				// when the running-apps check returns a ";"-separated list and at least one of
				// those apps is running. Otherwise only the check runs.
				if (prefs.getBoolean("widget_autodetect_player_" + widgetId, true)) {
					if (FCC_Service.currentMediaState == -1) {
						String usedApps = FCC_Service.checkRunningMusicApps();
						if (usedApps != null && AppUtils.checkIfAnyAppRunning(context, usedApps.split(";"))) {
							FCC_Service.currentMediaState = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance()).getInt("last_media_player_before_reboot_new", -1);
						}
					} else {
						FCC_Service.checkRunningMusicApps();
					}
				} else if (FCC_Service.currentMediaState == -1) {
					FCC_Service.currentMediaState = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance()).getInt("last_media_player_before_reboot_new", -1);
					FCC_Service.checkRunningMusicApps();
				}

				Log.d(getThisClass().getSimpleName(), "mediacommand checkRunningAppsStartup 4 started musicApp = " + musicApp + ", currentMediaState " + FCC_Service.currentMediaState + " ####################################");
			}
		});
	}
}
