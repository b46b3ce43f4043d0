/*
 * Processes the range just inserted into an EditText with EmojiCompat, in place on the Spannable,
 * limited by maxEmojiCount and replaceLength. Pure deletions and non-Spannable text are skipped.
 * If emoji data isn't loaded yet, a lazily created EditTextRefresher is registered. On load it
 * reprocesses the whole editable and restores the selection through
 * EmojiInputFilter.setSelectionSafe. setEnabled switches processing on or off and drops any
 * pending callback.
 */
package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * When false, text is processed only once EmojiCompat.isConfigured() is true; see shouldSkip.
     */
    private final boolean isDefaultEnabled;
    private boolean enabled;
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceLength = EmojiCompat.REPLACE_STRATEGY_DEFAULT;

    private EmojiCompat.InitCallback processor;

    EmojiTextWatcher(EditText editText, boolean useDefaultLogic) {
        this.editText = editText;
        this.isDefaultEnabled = useDefaultLogic;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getProcessor() {
        if (processor == null) {
            processor = new EditTextRefresher(editText);
        }
        return processor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // skip if in editing mode or disabled
        if (editText.isInEditMode() || shouldSkip()) {
            return;
        }

        // Also skips replacements that shrink the text, e.g. 3 characters replaced by 1.
        // Equal-length or growing replacements still run.
        if (before > count) {
            // characters are deleted, do nothing.
            return;
        }

        if (!(s instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) s;
        // End of the inserted text: start 5 with count 2 gives the range 5..7.
        final int cursorIndex = start + count;

        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED: {
                EmojiCompat.get().process(spannable, start, cursorIndex, maxEmojiCount,
                        replaceLength);
                break;
            }
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT: {
                EmojiCompat.get().registerInitCallback(getProcessor());
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no-op
    }

    /**
     * Any registered callback is unregistered on every change of state, enabling included. When
     * enabling, the whole text is refreshed at once only if data has already loaded; otherwise the
     * next inserted text registers the callback again.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (processor != null) {
                EmojiCompat.get().unregisterInitCallback(processor);
            }
            this.enabled = enabled;
            if (this.enabled) {
                refreshEmojis(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    private boolean shouldSkip() {
        return !enabled || (!isDefaultEnabled && !EmojiCompat.isConfigured());
    }

    /**
     * Does nothing unless the second argument equals LOAD_STATE_SUCCEEDED, or when the view is
     * null (e.g. collected) or detached. Otherwise it processes the whole buffer in place.
     */
    static void refreshEmojis(EditText editText, int replaceStrategy) {
        if (replaceStrategy != EmojiCompat.LOAD_STATE_SUCCEEDED) return;

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        final Editable buffer = editText.getEditableText();
        // The selection is captured before processing and reapplied after it.
        final int selectionStart = Selection.getSelectionStart(buffer);
        final int selectionEnd = Selection.getSelectionEnd(buffer);

        EmojiCompat.get().process(buffer);

        EmojiInputFilter.setSelectionSafe(buffer, selectionStart, selectionEnd);
    }

    private static class EditTextRefresher extends EmojiCompat.InitCallback {
        private final Reference<EditText> editTextRef;

        EditTextRefresher(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            refreshEmojis(editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
