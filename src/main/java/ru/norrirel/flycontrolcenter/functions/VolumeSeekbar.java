/*
 * Presents five seek bars, one each for the alarm, music, notification, system and voice-call
 * streams, and each bar both shows and sets its stream's volume through AudioManager. onCreate
 * fetches the AudioManager before binding the bars. applyVolumeBar reads it for the range and
 * current level, and every listener callback uses it again.
 */
package ru.norrirel.flycontrolcenter.functions;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import ru.norrirel.flycontrolcenter.R;

public class VolumeSeekbar extends androidx.appcompat.app.AppCompatActivity {

    SeekBar alarmSeekBar = null;
    SeekBar musicSeekBar = null;
    SeekBar notificationSeekBar = null;
    SeekBar systemSeekBar = null;
    SeekBar callSeekBar = null;

    AudioManager audioManager = null;

    /**
     * For a stream whose maximum is 15, the bar spans 0 to 15 and starts at the current level.
     * Dragging it to 7 sets the volume to 7.
     */
    private void applyVolumeBar(SeekBar seekbar, final int stream){



        // The max is set first so the current volume is not clamped to the bar's previous range.
        seekbar.setMax(audioManager.getStreamMaxVolume(stream));
        // Progress is set before the listener is attached, so showing the current level writes
        // nothing back.
        seekbar.setProgress(audioManager.getStreamVolume(stream));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for every progress change. FLAG_PLAY_SOUND makes the system play a short
                // tone at the new level.
                audioManager.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // set our XML layout as our application main view
        setContentView(R.layout.activity_volume_seekbar);

        // get the audio system service
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // get the views
        alarmSeekBar = (SeekBar)findViewById(R.id.seekBar_alarm);
        musicSeekBar = (SeekBar)findViewById(R.id.seekBar_music);
        notificationSeekBar = (SeekBar)findViewById(R.id.seekBar_notification);
        systemSeekBar = (SeekBar)findViewById(R.id.seekBar_system);
        callSeekBar = (SeekBar)findViewById(R.id.seekBar_call);

        applyVolumeBar(alarmSeekBar, AudioManager.STREAM_ALARM);
        applyVolumeBar(musicSeekBar, AudioManager.STREAM_MUSIC);
        applyVolumeBar(notificationSeekBar, AudioManager.STREAM_NOTIFICATION);
        applyVolumeBar(systemSeekBar, AudioManager.STREAM_SYSTEM);
        applyVolumeBar(callSeekBar, AudioManager.STREAM_VOICE_CALL);

    }
}
