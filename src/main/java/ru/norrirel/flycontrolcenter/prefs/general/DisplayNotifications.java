/*
 * Builds the notification display screen. On API 23 and up without overlay permission, it shows an
 * entry that opens the system overlay-permission screen for this package. It marks seven keys
 * premium. It then builds an intent for AchievementNotificationService with the
 * show-music-notification action, fills artist and track from FCC_Service.statusDisplay at
 * FCC_Service.currentMediaState, and starts it through AppUtils.startServiceCompat. So each time
 * the screen is created, a music notification request is sent.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.media.PlayerListAdapter;
import app.util.AppUtils;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.AchievementNotificationService;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class DisplayNotifications extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.display_notifications, rootKey);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                // The null check lets a layout without this key skip the prompt instead of
                // throwing.
                if (findPreference("no_notification_permission_pref") != null) {
                    findPreference("no_notification_permission_pref").setVisible(true);
                    findPreference("no_notification_permission_pref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The "package:" URI opens the overlay setting for this app rather
                            // than the list of all apps.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, 22933);

                            return true;
                        }
                    });
                }
            }
        }

        SettingsActivity.markPremium(this, "notification_large");
        SettingsActivity.markPremium(this, "notification_rounded");
        SettingsActivity.markPremium(this, "notification_delay");
        SettingsActivity.markPremium(this, "music_notification_bg_color");
        SettingsActivity.markPremium(this, "distance_notification_bg_color");
        SettingsActivity.markPremium(this, "time_notification_bg_color");
        SettingsActivity.markPremium(this, "notif_music_show_albumart");

        // The outer try keeps any failure in reading the player or starting the service from
        // breaking screen creation. Such a failure is only printed.
        try{
            Intent mIntent = new Intent(getContext(), AchievementNotificationService.class);
            mIntent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION");
            PlayerListAdapter p = FCC_Service.statusDisplay;
            String pArtist = "Artist";
            if (p != null){
                pArtist = p.getArtist(FCC_Service.currentMediaState);
            }
            // A null statusDisplay keeps the placeholder. A null or empty artist from the player
            // is also replaced by "Artist", so the extra is never empty.
            if (pArtist == null || pArtist.equals("")){pArtist = "Artist";}

            String pAlbum = "Track";
            PlayerListAdapter p2 = FCC_Service.statusDisplay;
            if (p2 != null){
                // The album value from the player fills the "track" extra. A null or empty album
                // becomes "Track".
                pAlbum = p2.getAlbum(FCC_Service.currentMediaState);
            }
            if (pAlbum == null || pAlbum.equals("")){pAlbum = "Track";}


            mIntent.putExtra("artist", pArtist);
            mIntent.putExtra("track", pAlbum);
            // The action switches to the album-art variant only when customArrowEnabled is set and
            // showAlbumArtInNotification is a non-null true. Otherwise the plain action set above
            // stays.
            if (Launcher.customArrowEnabled) {
                Boolean showAlbum = FCC_Service.showAlbumArtInNotification;
                if (showAlbum != null) {
                    if (showAlbum) {
                        mIntent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION_WITH_ALBUMART");
                    }
                }
            }
            // Pauses the calling thread for 100 ms before the service is started. If the sleep is
            // interrupted, the exception is printed and the service is still started.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppUtils.startServiceCompat(getContext(), mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
