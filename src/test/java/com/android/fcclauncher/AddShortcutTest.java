/*
 * Drives the launcher in Robolectric through adding an app's shortcut. An app that answers
 * ACTION_CREATE_SHORTCUT is installed, and its entry is picked from the widget list. The request
 * then goes through BindShortcutActivity, and the test feeds the creator's answer back by hand. It
 * checks that the named shortcut shows on the first workspace page with an icon. A second Launcher
 * is then started to check that the shortcut is still there and that a tap starts the returned
 * intent. findTagged walks the view trees to find the views under test by tag type and label.
 */
package com.android.fcclauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcclauncher.widget.PendingAddShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.norrirel.flycontrolcenter.prefs.BindShortcutActivity;

/**
 * An app's shortcut picked from the widget list, placed on the page through BindShortcutActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AddShortcutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName creator = new ComponentName("com.example.notes", "com.example.notes.CreateNoteShortcut");

    /**
     * Depth-first search that returns the first view whose tag is an instance of the given class
     * and, when text is non-null, whose text equals it. Children are visited in index order, so
     * with duplicates the earliest wins, and the result is null when nothing matches. The TextView
     * cast runs only when text is non-null, and there any tag match that is not a TextView throws
     * ClassCastException.
     */
    private static View findTagged(View view, Class<?> tag, String text) {
        if (tag.isInstance(view.getTag()) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void shortcutFromTheListShowsOnThePageAndStartsItsIntent() {
        // The creator is resolved only for the create-shortcut action, not for MAIN/LAUNCHER.
        AppIconsTest.install(creator, "Note", Intent.ACTION_CREATE_SHORTCUT);

        // After setup, the loop drains every activity start queued so far, so the next
        // getNextStartedActivity sees only what the click starts.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        launcher.showWidgetsView(false, false);
        // The drag layer's first child is taken as the widget list. It is measured and laid out by
        // hand at the 1024x600 of the configured qualifiers so that its cells exist before the
        // search.
        View list = launcher.getDragLayer().getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 600);
        View cell = findTagged(list, PendingAddShortcutInfo.class, "Note");
        assertNotNull(cell);
        // The click must start BindShortcutActivity rather than the creator itself, as the next
        // assert checks.
        cell.performClick();

        // BindShortcutActivity asks the app's shortcut-creation activity, which answers a shortcut
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BindShortcutActivity.class.getName(), bind.getComponent().getClassName());
        // Built with the intent the click produced, the relay asks the creator with
        // startActivityForResult, which the shadow records instead of running.
        BindShortcutActivity relay = Robolectric.buildActivity(BindShortcutActivity.class, bind).setup().get();
        Intent ask = shadowOf(relay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ask.getAction());
        assertEquals(creator, ask.getComponent());
        Intent open = new Intent("com.example.notes.OPEN").setComponent(new ComponentName("com.example.notes", "com.example.notes.Note"));
        // The answer carries the intent to launch, the label "Shopping" that the later searches
        // look for, and a 48x48 bitmap as icon.
        shadowOf(relay).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, open)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));

        // The shortcut is found on screen 0 by its ShortcutInfo tag and label, not by its
        // position.
        BubbleTextView icon = (BubbleTextView) findTagged(launcher.getWorkspace().getScreenView(0), ShortcutInfo.class, "Shopping");
        assertNotNull(icon);
        assertNotNull(icon.getIcon());

        // it stays on the page after a restart, and a tap starts its intent
        Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // A new Launcher builds its pages again, so finding "Shopping" here checks that it came
        // back after the restart.
        findTagged(restarted.getWorkspace().getScreenView(0), ShortcutInfo.class, "Shopping").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only action and component are compared, not the whole intent.
        assertEquals(open.getAction(), started.getAction());
        assertEquals(open.getComponent(), started.getComponent());
    }
}
