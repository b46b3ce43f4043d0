/*
 * Connects to another app's media session, shows that app's browse tree as a list, and can send it
 * one transport command. The launching intent carries a PlayerInfo2 parcel plus optional search
 * text and a "media_controller_action" string. handleIntent reads these, then setupMedia either
 * connects a MediaBrowserCompat to the app's browse service or uses a session token directly. Once
 * connectController has a MediaControllerCompat, its callback rebuilds a text summary of the state
 * and supported actions, and the pending action is sent. BrowseAdapter tracks the browse path as a
 * stack of media IDs and re-subscribes at each navigation step.
 */
package ru.norrirel.flycontrolcenter.mediacontroller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.PlayerInfo2;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Simple activity that exposes a {@link MediaControllerCompat} to control an application
 * exposing a media session.
 */
public class MediaAppControllerActivity extends AppCompatActivity {
    private static final String TAG = "MediaAppControllerActivity";

    /**
     * Key under which createIntent stores the PlayerInfo2 parcel and handleIntent reads it back.
     */
    private static final String APP_DETAILS_EXTRA = "com.example.android.mediacontroller.APP_DETAILS_EXTRA";

    private static final String LOG_TAG = "MediaAppControllerActivity";

    private EditText searchText;
    private Spinner searchTypeSpinner;

    /**
     * Set in onCreate from the launching intent; setupMedia and connectController read component,
     * sessionToken and label from it.
     */
    private PlayerInfo2 appDetails;
    private MediaControllerCompat mediaController;
    private MediaBrowserCompat mediaBrowser;
    private BrowseAdapter browseAdapter = new BrowseAdapter();
    private SearchResultsAdapter searchAdapter = new SearchResultsAdapter();
    private final SparseArray<ImageButton> buttons = new SparseArray<>();
    /**
     * Command string taken from the "media_controller_action" extra; connectController passes it
     * to doMediaAction once the controller exists.
     */
    private String mediaAction;

    /**
     * Both callbacks rebuild the media summary, so a metadata change and a playback change refresh
     * it the same way.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        private void updateMediaInfo() {
            buildMediaInfo();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateMediaInfo();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateMediaInfo();
        }
    };

    /**
     * Skips null and empty strings, so absent metadata leaves no line in the summary instead of an
     * empty value.
     */
    private void putIfNotEmpty(Map<String, String> data, String key, @Nullable String value) {

        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * Packs the player details under APP_DETAILS_EXTRA; handleIntent is the matching reader.
     */
    public static Intent createIntent(Context context, PlayerInfo2 appDetails) {
        Intent intent = new Intent(context, MediaAppControllerActivity.class);
        intent.putExtra(APP_DETAILS_EXTRA, appDetails);
        return intent;
    }

    /**
     * Does nothing when no action was given or no controller exists yet. Names must match exactly
     * and in lower case; any other string, e.g. "Play", falls through the switch and sends
     * nothing.
     */
    private void doMediaAction(String mediaAction) {
        Log.d(LOG_TAG, "doMediaAction MEDIA_CONTROLLER_ACTION = " + mediaAction);
        if (mediaAction == null) {
            return;
        }

        if(mediaController == null) {
            return;
        }

        switch (mediaAction){
            case "previous":
                mediaController.getTransportControls().skipToPrevious();
                break;
            case "play":
                mediaController.getTransportControls().play();
                Log.d(LOG_TAG, "onStartCommand MEDIA_CONTROLLER_ACTION DO PLAY mediaController = " + mediaController.getPackageName());
                break;
            case "next":
                mediaController.getTransportControls().skipToNext();
                break;
            case "stop":
                mediaController.getTransportControls().stop();
                break;
            case "pause":
                mediaController.getTransportControls().pause();
                break;
        }
    }

    /**
     * Returns null when the controller or its playback state is missing. Otherwise it returns one
     * "key = value" line per entry, each ending in a newline. Keys are the localized labels for
     * state, track, artist and album, then one "ACTION_…" key with the value "Supported" for each
     * capability bit set in getActions().
     */
    private String buildMediaInfo() {
        if (mediaController == null) {
            Log.e(TAG, "Failed to update media info, null MediaController.");
            return null;
        }

        PlaybackStateCompat playbackState = mediaController.getPlaybackState();
        if (playbackState == null) {
            Log.e(TAG, "Failed to update media info, null PlaybackState.");
            return null;
        }

        Map<String, String> data = new HashMap<>();

        data.put(getString(R.string.media_info_playback_state_title), stateName(playbackState.getState()));

        MediaMetadataCompat metadata = mediaController.getMetadata();

        if (metadata != null) {
            putIfNotEmpty(data, getString(R.string.media_info_track_title), metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            putIfNotEmpty(data, getString(R.string.media_info_artist_title), metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            putIfNotEmpty(data, getString(R.string.media_info_album_title), metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));

            Log.d(TAG, "mediatest Artist = " + metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) + ", track = " + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

            if (metadata.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING) == null) {
                metadata.getRating(MediaMetadataCompat.METADATA_KEY_RATING);
            }
        }

        // Each check masks one bit. For example, actions holding ACTION_PLAY and
        // ACTION_PLAY_FROM_SEARCH add two keys, which sort as ACTION_PLAY before
        // ACTION_PLAY_FROM_SEARCH because a prefix orders first.
        long actions = playbackState.getActions();

        if ((actions & PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH) != 0) {
            putIfNotEmpty(data, "ACTION_PREPARE_FROM_SEARCH", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH) != 0) {
            putIfNotEmpty(data, "ACTION_PLAY_FROM_SEARCH", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID) != 0) {
            putIfNotEmpty(data, "ACTION_PREPARE_FROM_MEDIA_ID", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID) != 0) {
            putIfNotEmpty(data, "ACTION_PLAY_FROM_MEDIA_ID", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PREPARE_FROM_URI) != 0) {
            putIfNotEmpty(data, "ACTION_PREPARE_FROM_URI", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PLAY_FROM_URI) != 0) {
            putIfNotEmpty(data, "ACTION_PLAY_FROM_URI", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PREPARE) != 0) {
            putIfNotEmpty(data, "ACTION_PREPARE", "Supported");
        }

        if ((actions & PlaybackStateCompat.ACTION_PLAY) != 0) {
            putIfNotEmpty(data, "ACTION_PLAY", "Supported");
        }

        StringBuilder infoBuilder = new StringBuilder();
        List<String> keys = new ArrayList<>(data.keySet());

        // The comparator puts the mixed-case labels ahead of the all-uppercase ACTION_ keys; the
        // HashMap's own key order is not fixed.
        Collections.sort(keys, new KeyOrderComparator());

        for (String key: keys) {
            infoBuilder.append(key).append(" = ").append(data.get(key)).append('\n');
        }

        return infoBuilder.toString();
    }

    /**
     * Overload that passes no extra data.
     */
    public static void launch(Context context, String packageName) {
        launch(context, packageName, Bundle.EMPTY);
    }

    /**
     * Resolves the package's media browser service through PlayerInfo2; when none is found, a long
     * toast names the package and nothing is started.
     */
    public static void launch(Context context, String packageName, Bundle extras) {
        PackageManager packageManager = context.getPackageManager();
        ServiceInfo serviceInfo = PlayerInfo2.findServiceInfo(packageName, packageManager);

        if (serviceInfo != null) {
            PlayerInfo2 info = new PlayerInfo2(serviceInfo, packageManager, context.getResources());
            Intent intent = createIntent(context, info);
            intent.putExtras(extras);
            // Starting an activity from a context that is not an activity, such as a service or
            // the application, requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Any exception from showing the toast is only printed, so it does not propagate to
            // the caller.
            try {
                ToastUtil.showLongToast(context, context.getString(R.string.error_missing_mediaservice, packageName));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_app_controller);
        // These views are looked up before handleIntent, which writes the search extras into them.
        searchTypeSpinner = findViewById(R.id.search_type);
        searchText = findViewById(R.id.search_text);

        appDetails = handleIntent(getIntent());

        // Without details there is no component or token to connect to, so the activity shows a
        // toast and closes.
        if (appDetails != null) {
            // mediaAction was filled in by handleIntent just above, if the intent carried one.
            setupMedia(mediaAction);

            RecyclerView browseResults = findViewById(R.id.browse_repeater);
            browseResults.setLayoutManager(new LinearLayoutManager(this));
            browseResults.setHasFixedSize(true);
            browseResults.setAdapter(browseAdapter);
            // bindNavigationClicks skips either view if it is null.
            browseAdapter.bindNavigationClicks(findViewById(R.id.navigate_root), findViewById(R.id.navigate_up));
        } else {
            Toast.makeText(this, "No media details", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The callback is unregistered before the controller is dropped so no update reaches a
     * destroyed activity. The browser is disconnected even while it is still connecting.
     */
    @Override
    protected void onDestroy() {
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }

        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }

        mediaBrowser = null;

        super.onDestroy();
    }

    /**
     * The new intent replaces getIntent() and refreshes the search fields and mediaAction, but the
     * returned details are not assigned, so appDetails and the current connection stay as they
     * are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only the first of the SEARCH, MEDIA_ID and URI extras found, checked in that order, fills
     * the search field, selecting spinner position 0, 1 or 2. Returns the parcel when present,
     * else null.
     */
    private PlayerInfo2 handleIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        Bundle extras = intent.getExtras();

        if (extras != null) {
            if (extras.containsKey("com.example.android.mediacontroller.SEARCH")) {
                searchTypeSpinner.setSelection(0);
                searchText.setText(extras.getString("com.example.android.mediacontroller.SEARCH"));
            } else if (extras.containsKey("com.example.android.mediacontroller.MEDIA_ID")) {
                searchTypeSpinner.setSelection(1);
                searchText.setText(extras.getString("com.example.android.mediacontroller.MEDIA_ID"));
            } else if (extras.containsKey("com.example.android.mediacontroller.URI")) {
                searchTypeSpinner.setSelection(2);
                searchText.setText(extras.getString("com.example.android.mediacontroller.URI"));
            }

            if (extras.containsKey("media_controller_action")) {
                mediaAction = extras.getString("media_controller_action");
            }

            if (extras.containsKey(APP_DETAILS_EXTRA)) {
                return extras.getParcelable(APP_DETAILS_EXTRA);
            }
        }

        // appDetails is still null during the first call from onCreate, so a missing parcel shows
        // this toast there.
        if (appDetails == null) {
            Toast.makeText(this, "No media details", Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    /**
     * A browse service component takes priority. That connection is asynchronous, so the
     * controller is only created in onConnected. With just a session token the controller is made
     * at once; with neither, the activity reports an error and finishes.
     */
    private void setupMedia(String mediaAction) {

        if (appDetails.component != null) {
            Log.d(LOG_TAG, "setupMedia componentName = " + appDetails.component);
            // The trailing null means no root hints are sent to the service.
            mediaBrowser = new MediaBrowserCompat(this, appDetails.component, new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Log.d(LOG_TAG, "setupMedia onConnected = " + appDetails.component);
                    // The controller is connected before the browse root is set, so the pending
                    // action is sent as soon as the session is known.
                    connectController(mediaAction);
                    browseAdapter.setRoot(mediaBrowser.getRoot());
                }

                @Override
                public void onConnectionFailed() {
                    Log.d(LOG_TAG, "setupMedia onConnectionFailed = " + appDetails.component);
                    showErrorAndFinish(getString(R.string.error_failed_session_creation, appDetails.label));
                }

                @Override
                public void onConnectionSuspended() {
                    Log.d(LOG_TAG, "setupMedia onConnectionSuspended = " + appDetails.component);
                    // Clearing the root empties the path stack, so the list shows its single
                    // no-data row until the browser connects again.
                    browseAdapter.setRoot(null);
                }
            }, null);

            mediaBrowser.connect();
        } else if (appDetails.sessionToken != null) {
            connectController(mediaAction);
        } else {
            showErrorAndFinish(getString(R.string.error_failed_session_creation, appDetails.label));
        }
    }

    /**
     * Prefers the token carried in appDetails and otherwise asks the connected browser for one.
     * Any exception while creating or using the controller ends in an error toast and finish().
     */
    private void connectController(String mediaAction) {
        try {
            MediaSessionCompat.Token token = appDetails.sessionToken;

            if (token == null && mediaBrowser != null) {
                token = mediaBrowser.getSessionToken();
            }

            mediaController = new MediaControllerCompat(this, token);
            mediaController.registerCallback(controllerCallback);
            // These two calls push the current state and metadata through the callback by hand, so
            // the summary is built now rather than on the next change.
            controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
            controllerCallback.onMetadataChanged(mediaController.getMetadata());
            // Runs only after mediaController is assigned, since doMediaAction returns early while
            // it is null.
            doMediaAction(mediaAction);

            Log.d(TAG, "MediaControllerCompat created");
        } catch (Exception ex) {
            Log.e(TAG, "Failed to create MediaController from session token", ex);
            showErrorAndFinish(getString(R.string.error_failed_media_controller));
        }
    }

    private void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Maps a playback state constant to its constant name for the summary; any value not listed
     * yields "!Unknown State!".
     */
    private String stateName(@PlaybackStateCompat.State int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case PlaybackStateCompat.STATE_ERROR:
                return "STATE_ERROR";
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
                return "STATE_FAST_FORWARDING";
            case PlaybackStateCompat.STATE_NONE:
                return "STATE_NONE";
            case PlaybackStateCompat.STATE_PAUSED:
                return "STATE_PAUSED";
            case PlaybackStateCompat.STATE_PLAYING:
                return "STATE_PLAYING";
            case PlaybackStateCompat.STATE_REWINDING:
                return "STATE_REWINDING";
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                return "STATE_SKIPPING_TO_NEXT";
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                return "STATE_SKIPPING_TO_PREVIOUS";
            case PlaybackStateCompat.STATE_STOPPED:
                return "STATE_STOPPED";
            case PlaybackStateCompat.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                return "STATE_SKIPPING_TO_QUEUE_ITEM";
        }

        return "!Unknown State!";
    }

    /**
     * Sorts keys so mixed-case strings come first and all-uppercase strings last, each group in
     * natural String order. Example: "Track", "ACTION_PLAY", "Artist" sort to "Artist", "Track",
     * "ACTION_PLAY".
     */
    private static class KeyOrderComparator implements Comparator<String> {
        /**
         * Caches strings already found to be all-uppercase; a negative result is worked out again
         * on every comparison.
         */
        private final Set<String> seenUpperCase = new HashSet<>();

        private boolean isUpperCaseOnly(String s) {
            if (seenUpperCase.contains(s)) {
                return true;
            }

            // A string with no letters also equals its upper-case form, so it counts as uppercase.
            if (s.equals(s.toUpperCase(Locale.US))) {
                seenUpperCase.add(s);
                return true;
            }

            return false;
        }

        @Override
        public int compare(String lhs, String rhs) {
            boolean lhsUpperCase = isUpperCaseOnly(lhs);
            boolean rhsUpperCase = isUpperCaseOnly(rhs);

            if (lhsUpperCase && rhsUpperCase) {
                return lhs.compareTo(rhs);
            }

            if (lhsUpperCase) {
                return 1;
            }

            if (rhsUpperCase) {
                return -1;
            }

            return lhs.compareTo(rhs);
        }
    }

    /**
     * At depth 1 the top of the path stack is used as a search query, and the browser's search
     * takes the place of a subscription. Deeper levels browse through the base class.
     */
    private class SearchResultsAdapter extends BrowseAdapter {

        @Override
        protected void subscribe() {
            if (getDepth() == 1) {
                mediaBrowser.search(getCurrentMediaId(), null, new MediaBrowserCompat.SearchCallback() {
                    @Override
                    public void onError(String query, Bundle extras) {
                        super.onError(query, extras);
                    }

                    @Override
                    public void onSearchResult(String query, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                        // Results for a query that is no longer on top of the stack are dropped,
                        // so a slow search cannot overwrite a newer view.
                        if (query.equals(getCurrentMediaId())) {
                            updateItems(items);
                        }
                    }
                });
            } else {
                super.subscribe();
            }
        }

        @Override
        protected void unsubscribe() {
            // Search made no subscription at depth 1, so there is nothing to cancel and the items
            // are left as they are.
            if (getDepth() == 1) {
                return;
            }

            super.unsubscribe();
        }
    }

    /**
     * Lists the children of the media ID on top of pathStack, which holds the IDs from the root
     * down to the current node. Each move unsubscribes from the old top, changes the stack, then
     * subscribes to the new top; items stays null until the children arrive.
     */
    private class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.ItemViewHolder> {
        private List<MediaBrowserCompat.MediaItem> items;
        private Stack<String> pathStack = new Stack<>();
        /**
         * Delivers each loaded child list into the adapter; updateItems turns a null list into an
         * empty one.
         */
        MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                updateItems(children);
            }
        };

        /**
         * Pops down to the root ID, which is kept; at depth 1 or 0 the click does nothing.
         */
        private void goToRoot(View view) {
            if (pathStack.size() > 1) {
                unsubscribe();

                while (pathStack.size() > 1) {
                    pathStack.pop();
                }

                subscribe();
            }
        }

        /**
         * Same guard, so Back never pops the root.
         */
        private void goBack(View view) {
            if (pathStack.size() > 1) {
                unsubscribe();
                pathStack.pop();
                subscribe();
            }
        }

        /**
         * Stack.peek throws EmptyStackException on an empty stack, so callers need a depth of at
         * least one.
         */
        String getCurrentMediaId() {
            return pathStack.peek();
        }

        void bindNavigationClicks(View root, View up) {
            if (root != null) {
                root.setOnClickListener(this::goToRoot);
            }

            if (up != null) {
                up.setOnClickListener(this::goBack);
            }
        }

        /**
         * An item may be both browsable and playable. Then it is opened and also played, and
         * playing finishes the activity.
         */
        private void onItemClick(MediaBrowserCompat.MediaItem item, View view) {
            if (item.isBrowsable()) {
                Log.d(LOG_TAG, "itemView onClick isBrowsable");
                unsubscribe();
                pathStack.push(item.getMediaId());
                subscribe();
            }

            if (item.isPlayable() && mediaController != null) {
                Log.d(LOG_TAG, "itemView onClick isPlayable");
                mediaController.getTransportControls().playFromMediaId(item.getMediaId(), null);
                finish();
            }
        }

        /**
         * The first three branches draw the single placeholder row that getItemCount reports when
         * there is no root, the list is still loading, or the list is empty.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            if (pathStack.size() == 0) {
                holder.title.setText(getString(R.string.media_nodata_empty));
                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(this::onEmptyClick);
            } else if (items == null) {
                holder.title.setText(getString(R.string.media_nodata_loading));
                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(this::onLoadingClick);
            } else if (items.size() == 0) {
                holder.title.setText(getString(R.string.media_nodata_error));
                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(this::onErrorClick);
            } else {
                // position indexes items directly, which holds because getItemCount returns
                // items.size() in this case.
                MediaBrowserCompat.MediaItem item = items.get(position);
                holder.title.setText(item.getDescription().getTitle());
                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.getDescription().getSubtitle());
                holder.subtitle.setVisibility(View.VISIBLE);

                Uri iconUri = item.getDescription().getIconUri();
                Bitmap iconBitmap = item.getDescription().getIconBitmap();

                // An embedded bitmap is used before an icon URI; with neither, the icon is hidden.
                if (iconBitmap != null) {
                    holder.icon.setImageBitmap(iconBitmap);
                    holder.icon.setVisibility(View.VISIBLE);
                } else if (iconUri != null) {
                    holder.icon.setImageURI(iconUri);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }
        }

        /**
         * Returns 1 in each placeholder state so the status row has a slot.
         */
        @Override
        public int getItemCount() {
            if (pathStack.size() == 0) {
                return 1;
            }

            if (items == null) {
                return 1;
            }

            if (items.size() == 0) {
                return 1;
            }

            return items.size();
        }

        @Override
        public BrowseAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_media_app_list_item, parent, false));
        }

        /**
         * Unsubscribes from the old top before clearing; a null root leaves the stack empty.
         */
        void setRoot(String root) {
            unsubscribe();
            pathStack.clear();

            if (root != null) {
                pathStack.push(root);
                subscribe();
            }
        }

        /**
         * Needs mediaBrowser to be set, which only happens in setupMedia's component branch.
         */
        protected void subscribe() {
            if (pathStack.size() > 0) {
                mediaBrowser.subscribe(pathStack.peek(), subscriptionCallback);
            }
        }

        int getDepth() {
            return pathStack.size();
        }

        /**
         * Resets items to null, so the loading row shows until onChildrenLoaded fires.
         */
        protected void unsubscribe() {
            if (pathStack.size() > 0) {
                mediaBrowser.unsubscribe(pathStack.peek(), subscriptionCallback);
            }

            setItems(null);
        }

        void setItems(List<MediaBrowserCompat.MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * A null list is stored as empty, which shows the error row rather than the loading row.
         */
        void updateItems(List<MediaBrowserCompat.MediaItem> items) {
            if (items == null) {
                setItems(Collections.<MediaBrowserCompat.MediaItem>emptyList());
            } else {
                setItems(items);
            }
        }

        private void onEmptyClick(View view) {
        }

        private void onLoadingClick(View view) {
        }

        private void onErrorClick(View view) {
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final TextView subtitle;
            private final ImageView icon;

            ItemViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.item_title);
                subtitle = itemView.findViewById(R.id.item_subtitle);
                icon = itemView.findViewById(R.id.item_icon);
            }
        }
    }
}
