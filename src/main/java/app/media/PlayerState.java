/*
 * Holds one player's metadata, artwork, media id, session token and playback status as plain
 * mutable fields. Status uses 3 for playing and 2 for paused. The active flag follows the status:
 * the constructor sets it only for status 3, and the two status setters update status and active
 * together. The track is not set by the constructor, so it stays null until setTrack is called.
 * The thumbnail and status fields are stored but have no getters.
 */
package app.media;

import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

public class PlayerState {
    /**
     * Status codes: setStatusPlaying stores 3 and setStatusPaused stores 2. The constructor
     * compares against 3 to decide active.
     */
    private final int statePlaying = 3;
    private final int statePaused = 2;
    private Bitmap albumArt;
    private Bitmap albumArtSquare;
    private String album;
    private String artist;
    private String track;
    /**
     * active starts false; it is set while the player plays.
     */
    private boolean active = false;
    private String mediaId;
    private MediaSessionCompat.Token sessionToken;
    private Bitmap thumbnail;
    private String subtitle;
    private String title;
    private int status;

    public PlayerState(String title, String subtitle, Bitmap thumbnail, String album, String artist, String mediaId, Bitmap albumArtSquare, Bitmap albumArt, int status, MediaSessionCompat.Token sessionToken) {
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.album = album;
        this.artist = artist;
        this.mediaId = mediaId;
        this.albumArtSquare = albumArtSquare;
        this.albumArt = albumArt;
        this.sessionToken = sessionToken;
        this.status = status;
        // Any status other than 3, including 2 or an unknown value, starts the player as inactive.
        this.active = status == statePlaying;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public Bitmap getAlbumArtSquare() {
        return albumArtSquare;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTrack() {
        // This is null until setTrack runs, because the constructor has no track parameter.
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return sessionToken;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }

    public void setAlbumArtSquare(Bitmap albumArtSquare) {
        this.albumArtSquare = albumArtSquare;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatusPaused() {
        // Status and active are updated together so that isActive stays consistent with the stored
        // status.
        this.status = statePaused;
        this.active = false;
    }

    public void setStatusPlaying() {
        this.status = statePlaying;
        this.active = true;
    }


    public void setSessionToken(MediaSessionCompat.Token sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
