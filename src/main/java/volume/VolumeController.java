/*
 * Singleton that combines an AudioManager with AppUtils volume calls to report headset and ringer
 * state and to set or scale the volume. getInstance fetches the AudioManager lazily into a static
 * field, so it must be called before isWiredHeadsetConnected or isSilentMode.
 */
package volume;

import android.content.Context;
import android.media.AudioManager;

import app.util.AppUtils;

public class VolumeController {
  private static AudioManager audioManager;
  
  private static VolumeController instance = new VolumeController();
  
  private VolumeController() {}
  
  public static VolumeController getInstance(Context context) {
    if (audioManager == null)
      audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
    return instance;
  }
  
  public boolean isWiredHeadsetConnected() {
    return audioManager.isWiredHeadsetOn();
  }
  
  public int getBaseVolume(Context context) {
    return AppUtils.getCurrentVolume(context);
  }
  
  public int getMaxVolume(Context context) {
    return AppUtils.getMaxVolume(context);
  }
  
  public boolean isSilentMode() {
    try {
      // True for both silent and vibrate ringer modes; any exception is printed and reported as
      // false.
      return !(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE);
    } catch (Exception exception) {
      exception.printStackTrace();
      return false;
    } 
  }
  
  public boolean isBelowMinimum(Context context) {
    // With the default minimum of 0, any volume of 0 or more is not below it.
    return (getBaseVolume(context) < AssistantVolumePrefs.getSelectedMinimum(context));
  }
  
  public void setVolume(Context context, int volume) {
    AppUtils.setVolume(context, volume, false);
  }
  
  public void setVolumePercent(Context context, int percent) {
    // Integer arithmetic truncates: base 20 at 130 percent gives 26, and base 7 gives 910 / 100 =
    // 9. A result above the maximum is cut to it, but there is no lower bound.
    int scaled = getBaseVolume(context) * percent / 100;
    int clamped = scaled;
    if (scaled > getMaxVolume(context))
      clamped = getMaxVolume(context); 
    AppUtils.setVolume(context, clamped, false);
  }
}
