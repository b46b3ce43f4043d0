/*
 * Stores and reads assistant-volume settings as typed values in the default shared preferences of
 * the given context, keyed by ASSISTVOL_* strings. Each getter supplies its own default when a key
 * is absent, and the two put helpers write one key each through apply().
 */
package volume;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AssistantVolumePrefs {
  /**
   * Unlike FccMtkUtils, these helpers use the Context passed in, not the application context.
   */
  private static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
  }
  
  private static int getIntPref(Context context, String key, int defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
  }
  
  /**
   * -1 when nothing has been saved, which lets callers tell an unset state from a stored one.
   */
  public static int getMusicStateSaved(Context context) {
    return getIntPref(context, "ASSISTVOL_MUSIC_STATE_SAVED", -1);
  }
  
  public static int getCurrentVolume(Context context) {
    // Falls back to 10 when no volume has been saved.
    return getIntPref(context, "ASSISTVOL_CURRENT_VOLUME", 10);
  }
  
  public static int getSelectedMinimum(Context context) {
    return getIntPref(context, "ASSISTVOL_SELECTED_MINIMUM", 0);
  }
  
  public static int getSelectedVolumePercentage(Context context) {
    // Falls back to 130 when unset.
    return getIntPref(context, "ASSISTVOL_SELECTED_VOLUME_PERCENTAGE", 130);
  }
  
  public static boolean isEnabled(Context context) {
    // The only switch that defaults to true; the others default to false.
    return getBooleanPref(context, "ASSISTVOL_IS_ENABLED", true);
  }
  
  public static boolean isHeadphoneDisabled(Context context) {
    return getBooleanPref(context, "ASSISTVOL_HEADPHONE_DISABLED", false);
  }
  
  public static boolean isMinimumSwitch(Context context) {
    return getBooleanPref(context, "ASSISTVOL_MINIMUM_SWITCH", false);
  }
  
  public static boolean isSilentSwitch(Context context) {
    return getBooleanPref(context, "ASSISTVOL_SILENT_SWITCH", false);
  }
  
  /**
   * The two put helpers take their arguments in different orders: context, value, key here and
   * value, key, context in putIntPref.
   */
  private static void putBooleanPref(Context context, boolean value, String key) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean(key, value);
    // apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
    // read right after sees the new value.
    editor.apply();
  }
  
  public static void saveCurrentVolume(int volume, Context context) {
    Log.d("AssistantVolPrefs", "saveCurrentVolume: " + volume);
    putIntPref(volume, "ASSISTVOL_CURRENT_VOLUME", context);
  }
  
  private static void putIntPref(int value, String key, Context context) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putInt(key, value);
    editor.apply();
  }
  
  public static void saveMusicStateSaved(Context context, int state) {
    putIntPref(state, "ASSISTVOL_MUSIC_STATE_SAVED", context);
  }
  
  public static void saveWasAssistant(Context context, boolean wasAssistant) {
    putBooleanPref(context, wasAssistant, "ASSISTVOL_WAS_ASSISTANT");
  }
  
  public static boolean isPausePlayer(Context context) {
    return getBooleanPref(context, "ASSISTVOL_PAUSE_PLAYER", false);
  }
  
  public static boolean wasAssistant(Context context) {
    return getBooleanPref(context, "ASSISTVOL_WAS_ASSISTANT", false);
  }
}
