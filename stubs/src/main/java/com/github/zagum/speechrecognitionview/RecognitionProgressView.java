// Stand-in for com.github.zagum:speech-recognition-view's RecognitionProgressView (not served): the
// bars that move while the speech recognizer listens. It passes the recognizer's events to the
// listener it is given and shows a plain view whose state follows play() and stop().
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionProgressView extends View implements RecognitionListener {
    private RecognitionListener listener;
    private int[] colors;
    private boolean playing;

    public RecognitionProgressView(Context context) {
        super(context);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        if (recognizer != null) recognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // The first colour only paints the view's background, while the library draws its bars in
        // these colours.
        if (colors != null && colors.length > 0) setBackgroundColor(colors[0]);
    }

    public void play() {
        playing = true;
        invalidate();
    }

    public void stop() {
        playing = false;
        invalidate();
    }

    @Override public void onReadyForSpeech(Bundle params) { if (listener != null) listener.onReadyForSpeech(params); }
    @Override public void onBeginningOfSpeech() { if (listener != null) listener.onBeginningOfSpeech(); }
    /**
     * Levels are only passed on here, while the library's view also uses them to move its bars.
     */
    @Override public void onRmsChanged(float rmsdB) { if (listener != null) listener.onRmsChanged(rmsdB); }
    @Override public void onBufferReceived(byte[] buffer) { if (listener != null) listener.onBufferReceived(buffer); }
    @Override public void onEndOfSpeech() { if (listener != null) listener.onEndOfSpeech(); }
    @Override public void onError(int error) { if (listener != null) listener.onError(error); }
    @Override public void onResults(Bundle results) { if (listener != null) listener.onResults(results); }
    @Override public void onPartialResults(Bundle partialResults) { if (listener != null) listener.onPartialResults(partialResults); }
    @Override public void onEvent(int eventType, Bundle params) { if (listener != null) listener.onEvent(eventType, params); }
}
