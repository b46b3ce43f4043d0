/*
 * Wraps another KeyListener and forwards every call to it, except that each key-down is first
 * offered to EmojiCompat through a KeyEventChecker. The checker can be supplied through the second
 * constructor; the one-argument constructor uses the default checker, which calls
 * EmojiCompat.handleOnKeyDown.
 */
package app.emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

final class EmojiKeyListener implements KeyListener {

    private final KeyListener delegate;
    private final KeyEventChecker checker;

    EmojiKeyListener(KeyListener keyListener) {
        this(keyListener, new KeyEventChecker());
    }

    EmojiKeyListener(KeyListener keyListener, KeyEventChecker checker) {
        delegate = keyListener;
        this.checker = checker;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public int getInputType() {
        return delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // Short-circuits: when the checker reports the key as handled, the wrapped listener never
        // sees that key-down.
        return checker.handleKeyDown(text, keyCode, event)
                || delegate.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return delegate.onKeyOther(view, text, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(view, text, keyCode, event);
    }

    /**
     * Holds the EmojiCompat call as an overridable instance method.
     */
    public static class KeyEventChecker {
        public boolean handleKeyDown(Editable text, int keyCode, final KeyEvent event) {
            return EmojiCompat.handleOnKeyDown(text, keyCode, event);
        }
    }
}
