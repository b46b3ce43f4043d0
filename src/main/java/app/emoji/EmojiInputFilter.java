/*
 * Runs text entering a TextView through EmojiCompat so emoji are replaced as they are typed or
 * pasted, once emoji data has loaded. While the data is still loading, filter registers one lazily
 * created EmojiFilterUpdater. After loading, that updater reprocesses the view's whole text and
 * puts the selection back. The updater keeps only weak references and acts only while this exact
 * filter object is still in the view's filter array. setSelectionSafe is static and is also used
 * by EmojiTextWatcher after it processes text in place.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {

    private final TextView textView;

    private EmojiCompat.InitCallback processor;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    /**
     * Created on first need and then kept, so every registration made during loading passes the
     * same callback instance.
     */
    private EmojiCompat.InitCallback getProcessor() {
        if (processor == null) {
            processor = new EmojiFilterUpdater(textView, this);
        }
        return processor;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // In layout-editor preview the text is passed through unchanged.
        if (textView.isInEditMode()) {
            return source;
        }
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // the view's own text passed in again over an empty range is left unprocessed
                boolean keyEvent = dend == 0 && dstart == 0 && dest.length() == 0
                        && source == this.textView.getText();

                if (!keyEvent && source != null) {
                    CharSequence result = source;
                    // Only the inserted slice is processed: source "abcd" with start 1 and end 3
                    // becomes "bc". When the slice covers all of source, source itself is used.
                    // The processed slice is returned as the replacement for dest's range
                    // dstart..dend.
                    if (start != 0 || end != source.length()) {
                        result = source.subSequence(start, end);
                    }
                    return EmojiCompat.get().process(result, 0, result.length());
                }
                break;
            // Text passes unchanged for now; the registered callback reprocesses the whole view
            // once loading finishes.
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getProcessor());
                break;
            // Any other load state leaves the input as typed.
            default: {
                //no-op
            }
        }
        return source;
    }

    /**
     * A negative index stands for no position: start -1 with end 4 puts the cursor at 4, and both
     * negative leaves the selection untouched.
     */
    static void setSelectionSafe(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }

    private static class EmojiFilterUpdater extends EmojiCompat.InitCallback {
        private final Reference<TextView> viewRef;
        private final Reference<EmojiInputFilter> filterRef;

        EmojiFilterUpdater(TextView textView, EmojiInputFilter filter) {
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(filter);
        }

        /**
         * Matches by identity, so only this very filter object counts, not an equal one.
         */
        private boolean hasGivenFilter(final TextView textView, final InputFilter inputFilter) {
            if (inputFilter == null || textView == null) {
                return false;
            }
            final InputFilter[] filters = textView.getFilters();
            if (filters == null) {
                return false;
            }
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] == inputFilter) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            final TextView textView = viewRef.get();
            // Also returns when the view or the filter has been collected, which guarantees
            // textView is non-null below.
            if (!hasGivenFilter(textView, filterRef.get())) {
                return;
            }

            if (textView.isAttachedToWindow()) {
                final CharSequence text = textView.getText();
                final CharSequence newText = EmojiCompat.get().process(text);
                // Getting the same object back means nothing was replaced, so setText is skipped.
                if (text == newText) {
                    return;
                }

                // The selection is read from the processed text before setText and reapplied to it
                // afterwards, so the cursor keeps its place.
                final int selStart = Selection.getSelectionStart(newText);
                final int selEnd = Selection.getSelectionEnd(newText);
                textView.setText(newText);
                if (newText instanceof Spannable) {
                    setSelectionSafe((Spannable) newText, selStart, selEnd);
                }
            }
        }
    }
}
