package start;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The head unit's audio parameters, as the platform keeps them: like Android, it takes a last
 * "key=value" with no ';' after it, and answers a read with "key=value"; Robolectric's own shadow
 * refuses the first and answers null.
 */
@Implements(AudioManager.class)
public class ShadowUnitAudioManager extends ShadowAudioManager {

    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }

    @Implementation
    @Override
    protected String getParameters(String key) {
        String value = getParameter(key);
        return value == null ? "" : key + "=" + value;
    }
}
