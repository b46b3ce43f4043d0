/*
 * Checks that FlyNormalApplication.enableDisableHomeApps reads the "launcher_split_screen_mode"
 * preference and switches between two home entry points. With split screen on, the FccAlias
 * component is disabled, the FccShortcutHandler component is enabled and Launcher.finishing is
 * set. With it off, all three are reversed.
 */
package ru.norrirel.flycontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.android.fcclauncher.FccShortcutHandler;
import com.android.fcclauncher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyNormalApplicationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built from a class-name string, because the alias component has no Java class to pass.
     */
    private final ComponentName alias = new ComponentName(context.getPackageName(), "com.android.fcclauncher.FccAlias");
    private final ComponentName shortcut = new ComponentName(context, FccShortcutHandler.class);

    /**
     * Reads what the package manager now reports for the component, so the assertions see the
     * state enableDisableHomeApps left.
     */
    private int state(ComponentName component) {
        return context.getPackageManager().getComponentEnabledSetting(component);
    }

    @Test
    public void homeEntryFollowsSplitScreenPreference() {
        // commit() writes before it returns, so the preference is already stored when
        // enableDisableHomeApps reads it on the next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("launcher_split_screen_mode", true).commit();
        FlyNormalApplication.enableDisableHomeApps(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(shortcut));
        assertTrue(Launcher.finishing);

        // Switching the same preference back in the same test shows that both directions work and
        // that the first call's result is undone.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("launcher_split_screen_mode", false).commit();
        FlyNormalApplication.enableDisableHomeApps(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(shortcut));
        assertFalse(Launcher.finishing);
    }
}
