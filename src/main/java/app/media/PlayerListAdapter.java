/*
 * Adapts a list of PlayerState entries for display and reads or updates a player's fields by
 * position. Each pair of positions shares one entry: an odd position maps to the even entry before
 * it. Getters return "", null or false for a position outside the list. Setters ignore such
 * positions, store "" in place of null strings, and store default artwork from FCC_Service in
 * place of null bitmaps. Players are found by title without regard to case, with a leading "@"
 * stripped. A title that is not found is assigned the first untitled even slot from index 200 on.
 * The list passed to the constructor is both the adapter's data and the list these methods read
 * and change.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class PlayerListAdapter extends ArrayAdapter<PlayerState> {
    private final String tag = "PlayersAdapter";
    private final boolean hasUnknownPlayer = false;
    /**
     * The constructor replaces this empty list with the list it is given, which is also the list
     * held by the ArrayAdapter.
     */
    private List<PlayerState> players = new ArrayList<>();


    /**
     * Returns the claimed index, or -1 when no empty slot exists, in which case nothing changes.
     */
    private int assignUnknownPlayer(String title) {
        int index = findFirstEmptyUnknownPosition();
        if (index >= 0) {
            setTitle(index, title);
            return index;
        }
        return -1;
    }

    // Searches the even slots from index 200 on for one without a title
    private int findFirstEmptyUnknownPosition() {
        if (this.players == null) {
            return -1;
        }
        // When the list has 200 entries or fewer, the loop never runs and the result is -1.
        // Entries scanned here must have non-null titles, because equals is called on them.
        for (int i = 200; i < this.players.size(); i++) {
            if (i % 2 == 0 && this.players.get(i).getTitle().equals("")) {
                Log.d(this.tag, "findFirstEmptyPositionForUnknownPlayer FOUND pos = " + i);
                return i;
            }
        }
        return -1;
    }

    // Odd positions share the entry of the preceding even position
    private int toPairedIndex(int index) {
        // Example: 5 becomes 4, while 4 and 0 stay the same. A negative odd value such as -1
        // becomes -2, which every caller rejects as out of range.
        return index % 2 != 0 ? index - 1 : index;
    }

    public static boolean matchesPlayer(int position, String playerTitle) {
        String titleToCompare;
        if (FCC_Service.statusDisplay == null || FCC_Service.statusDisplay.getTitle(position) == null) {
            return false;
        }
        if (playerTitle == null || !playerTitle.startsWith("@")) {
            titleToCompare = playerTitle;
        } else {
            titleToCompare = playerTitle.substring(1, playerTitle.length());
        }
        return FCC_Service.statusDisplay.getTitle(position).equalsIgnoreCase(titleToCompare);
    }

    public PlayerListAdapter(Context context, ArrayList<PlayerState> items) {
        super(context, 0, items);
        this.players = items;
    }

    /**
     * Returns the existing index when the title is found. Otherwise it claims an empty unknown
     * slot, or returns -1 when none is free.
     */
    public int findOrAssignPlayer(String title) {
        int index = indexOfTitle(title);
        if (index >= 0) {
            return index;
        }
        return assignUnknownPlayer(title);
    }

    public Bitmap getAlbumArt(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return null;
        }
        if (this.players.get(index).getAlbumArt() != null) {
            return this.players.get(index).getAlbumArt();
        }
        // Positions 0 and 1 share slot 0, which falls back to defaultAlbumArt. Every other slot
        // falls back to albumArt.
        if (index == 0 || index == 1) {
            return FCC_Service.defaultAlbumArt;
        }
        return FCC_Service.albumArt;
    }

    public Bitmap getAlbumArtSquare(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return null;
        }
        if (this.players.get(index).getAlbumArtSquare() != null) {
            Log.d(this.tag, "getAlbumArtSquare bitmap = " + this.players.get(index).getAlbumArtSquare() + ", recycled = " + this.players.get(index).getAlbumArtSquare().isRecycled());
            return this.players.get(index).getAlbumArtSquare();
        } else if (index == 0 || index == 1) {
            return FCC_Service.bluetoothAlbumArt;
        } else {
            return FCC_Service.defaultArtwork;
        }
    }

    public String getMediaId(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getMediaId();
    }

    public String getSubtitle(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getSubtitle();
    }

    public String getArtist(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getArtist();
    }

    public String getTrack(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getTrack();
    }

    public void setTrack(int position, String track) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            this.players.get(index).setTrack(track == null ? "" : track);
        }
    }

    /** The package of the player at a position: players are kept under their package as title. */
    public String getPlayerPackage(int position) {
        return getTitle(position);
    }

    public boolean isActive(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return false;
        }
        return this.players.get(index).isActive();
    }

    public MediaSessionCompat.Token getSessionToken(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return null;
        }
        return this.players.get(index).getSessionToken();
    }

    public String getTitle(int position) {
        int index = toPairedIndex(position);
        // This checks the raw position rather than the paired index, but any negative position is
        // rejected either way.
        if (this.players == null || position < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getTitle();
    }

    /**
     * Unlike the getters, this scans every index without pairing and returns the raw index of the
     * first match. Null entries and null titles are skipped, and a null playerTitle matches
     * nothing.
     */
    public int indexOfTitle(String playerTitle) {
        String titleToCompare = playerTitle;
        if (playerTitle != null && playerTitle.startsWith("@")) {
            titleToCompare = playerTitle.substring(1, playerTitle.length());
        }
        for (int i = 0; i < this.players.size(); i++) {
            if (!(this.players.get(i) == null || this.players.get(i).getTitle() == null || !this.players.get(i).getTitle().equalsIgnoreCase(titleToCompare))) {
                return i;
            }
        }
        return -1;
    }

    public String getAlbum(int position) {
        int index = toPairedIndex(position);
        if (this.players == null || index < 0 || index >= this.players.size()) {
            return "";
        }
        return this.players.get(index).getAlbum();
    }

    public void setAlbumArt(int position, Bitmap albumBitmap) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (albumBitmap == null) {
                // Storing albumArt in place of null means getAlbumArt will return albumArt even
                // for slot 0, instead of the defaultAlbumArt fallback.
                albumBitmap = FCC_Service.albumArt;
            }
            this.players.get(index).setAlbumArt(albumBitmap);
        }
    }

    public void setAlbumArtSquare(int position, Bitmap albumSquare) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (albumSquare == null) {
                // Storing defaultArtwork in place of null means getAlbumArtSquare will return it
                // even for slot 0, instead of bluetoothAlbumArt.
                albumSquare = FCC_Service.defaultArtwork;
            }
            this.players.get(index).setAlbumArtSquare(albumSquare);
        }
    }

    public void setMediaId(int position, String mediaId) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (mediaId == null) {
                mediaId = "";
            }
            this.players.get(index).setMediaId(mediaId);
        }
    }

    public void setArtist(int position, String artist) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (artist == null) {
                artist = "";
            }
            this.players.get(index).setArtist(artist);
        }
    }

    public void setSessionToken(int position, MediaSessionCompat.Token sessionToken) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            // A null token is stored as given, with no substitute.
            this.players.get(index).setSessionToken(sessionToken);
        }
    }

    public void setTitle(int position, String title) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (title == null) {
                title = "";
            }
            this.players.get(index).setTitle(title);
        }
    }

    public void setStatusPaused(int position) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            // Only the entry's status changes. Nothing here tells the adapter to refresh the view.
            this.players.get(index).setStatusPaused();
        }
    }

    public void setStatusPlaying(int position) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            this.players.get(index).setStatusPlaying();
        }
    }

    public void setAlbum(int position, String album) {
        int index = toPairedIndex(position);
        if (this.players != null && index >= 0 && index < this.players.size()) {
            if (album == null) {
                album = "";
            }
            this.players.get(index).setAlbum(album);
        }
    }
}
