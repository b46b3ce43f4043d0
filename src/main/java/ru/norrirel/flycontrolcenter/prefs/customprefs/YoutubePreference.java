/*
 * Preference row holding an embedded YouTube player that tapping the row shows or hides. On each
 * bind it moves its single ready listener onto the current player view and resets visibility from
 * visibleByDefault. Taps toggle the expanded flag and the player's visibility together. No value
 * is persisted.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import ru.norrirel.flycontrolcenter.R;

public class YoutubePreference extends Preference {
    private Object initialValue;
    YouTubePlayerView playerView;
    /**
     * expanded mirrors whether the player is shown. visibleByDefault and videoId have no setter in
     * this class; visibleByDefault is unboxed on every bind, so it must be set before the row is
     * bound.
     */
    Boolean expanded;
    String videoId;
    Boolean visibleByDefault;
    /**
     * Kept in a field so the same instance can be removed from the old view when the row is
     * rebound.
     */
    private final AbstractYouTubePlayerListener readyListener = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            youTubePlayer.loadVideo(videoId, 0.0F);
        }
    };

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        YouTubePlayerView boundView = (YouTubePlayerView)
                holder.findViewById(R.id.youtube_player_view_preference);
        // The one ready listener moves to the bound player view. It starts videoId from 0 seconds.
        if (boundView != playerView) {
            if (playerView != null) playerView.removeYouTubePlayerListener(readyListener);
            playerView = boundView;
            playerView.addYouTubePlayerListener(readyListener);
        }
        // Every bind resets the player to its default visibility, discarding any earlier toggle.
        if (visibleByDefault) {
            expanded = true;
            playerView.setVisibility(View.VISIBLE);
        } else {
            expanded = false;
            playerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        // Flips expanded and makes the player's visibility match it; before binding only the flag
        // changes.
        if (expanded) {
            expanded = false;
            if (playerView != null)
                playerView.setVisibility(View.GONE);
        } else {
            expanded = true;
            if (playerView != null)
                playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        Log.d("YoutubePreference", "YoutubePreference onDetached");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Only keeps the default; no value is read from or written to storage.
        initialValue = defaultValue;
    }

    public YoutubePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
