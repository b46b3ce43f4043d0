/*
 * Robolectric tests of how installed apps show in the launcher. Two apps are installed through the
 * shadow package manager before the launcher starts. The left panel and the app grid are checked,
 * including that a tap launches an app. The icon screen that a long press opens is used to hide an
 * app, which HiddenAppsMainActivity shows again, and to set a custom label and a picture picked
 * through a content URI. An icon pack is installed whose PackResources maps only Alpha to a green
 * 7x7 bitmap, and the test checks that only Alpha takes it. install is static so that other tests
 * can reuse it.
 */
package com.android.fcclauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.fcclauncher.allapps.AllAppsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;

import app.util.AppUtils;
import iconpack.IconPackProvider;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.hide.HiddenAppsMainActivity;
import ru.norrirel.flycontrolcenter.prefs.IconCustomSettings;
import ru.norrirel.flycontrolcenter.prefs.IconPackPrefsSelectorNew;

/**
 * Installed apps in the left panel and the app list; hidden apps, custom icons and labels, icon packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppIconsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName alpha = new ComponentName("com.example.alpha", "com.example.alpha.Main");
    private final ComponentName beta = new ComponentName("com.example.beta", "com.example.beta.Main");

    /** Installs an app whose activity answers the action (the launcher's MAIN/LAUNCHER when null). */
    static void install(ComponentName component, String label, String action) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Each call installs the package and adds one resolve entry keyed by the built intent.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = info.packageName;
        resolve.activityInfo.name = component.getClassName();
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        // nonLocalizedLabel gives the label as plain text, so no resources are needed to read it.
        resolve.nonLocalizedLabel = label;
        Intent intent = action == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) : new Intent(action);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolve);
    }

    private ActivityController<Launcher> startLauncher() {
        // Both apps are installed before the launcher is built, so its first load already sees
        // them. Setup's activity starts are then drained.
        install(alpha, "Alpha", null);
        install(beta, "Beta", null);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return controller;
    }

    /** The app list's item of an app, or null. */
    private BubbleTextView listItem(Launcher launcher, String label) {
        // Asks the grid's adapter to create each item view rather than reading laid-out children,
        // so items are found without a layout pass. The first item with the exact label wins.
        GridView grid = launcher.findViewById(R.id.all_apps_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BubbleTextView icon = (BubbleTextView) grid.getAdapter().getView(i, null, grid);
            if (icon.getText().toString().equals(label)) return icon;
        }
        return null;
    }

    private Bitmap bitmapOf(BubbleTextView icon) {
        // Throws ClassCastException if the icon is not a BitmapDrawable.
        return ((BitmapDrawable) icon.getIcon()).getBitmap();
    }

    @Test
    public void panelAndListShowTheInstalledAppsAndATapLaunchesOne() {
        Launcher launcher = startLauncher().get();
        ViewGroup panel = launcher.findViewById(R.id.left_panel);
        // Every panel child is cast to BubbleTextView, and the OR keeps the flag set once Alpha is
        // seen.
        boolean alphaInPanel = false;
        for (int i = 0; i < panel.getChildCount(); i++) {
            alphaInPanel |= ((BubbleTextView) panel.getChildAt(i)).getText().toString().equals("Alpha");
        }
        assertTrue(alphaInPanel);

        AppUtils.runAction(launcher, "#all_apps");
        // Idling the main looper runs what "#all_apps" posted before the visibility check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.all_apps_grid).getVisibility());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The drain just before leaves only the start that this tap causes.
        listItem(launcher, "Beta").performClick();
        assertEquals(beta, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Long-presses the app in the list: its icon and label screen opens. */
    private ActivityController<IconCustomSettings> openIconScreen(Launcher launcher, String label) {
        // performLongClick returns true only when a listener handled the press.
        assertTrue(listItem(launcher, label).performLongClick());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IconCustomSettings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IconCustomSettings.class, intent).setup();
    }

    @Test
    public void anAppIsHiddenAndShownAgain() {
        Launcher launcher = startLauncher().get();
        IconCustomSettings screen = openIconScreen(launcher, "Beta").get();
        // Hiding removes Beta from the grid of the same launcher, with no restart.
        screen.findViewById(R.id.hide_app).performClick();
        assertEquals(null, listItem(launcher, "Beta"));

        HiddenAppsMainActivity hidden = Robolectric.buildActivity(HiddenAppsMainActivity.class).setup().get();
        ListView list = hidden.findViewById(R.id.hidden_apps_listview);
        int row = -1;
        // Rows are created through the adapter and matched on text1. If several read "Beta", the
        // last one is kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) view.findViewById(android.R.id.text1)).getText().toString().equals("Beta")) row = i;
        }
        assertTrue(row >= 0);
        // Clicking the row shows the app again in the running launcher's grid.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        assertNotNull(listItem(launcher, "Beta"));
    }

    @Test
    public void aCustomLabelAndIconAreShown() {
        ActivityController<Launcher> controller = startLauncher();
        IconCustomSettings screen = openIconScreen(controller.get(), "Alpha").get();
        Bitmap picture = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Uri uri = Uri.parse("content://pictures/1");
        // The bytes of a 12x12 red bitmap are registered as the stream behind the URI, so a picker
        // answer naming that URI leads to this picture.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(BitmapUtils.toBytes(picture)));
        screen.findViewById(R.id.custom_icon).performClick();
        // The click starts a picker for a result. Instead of running one, the test answers that
        // request with the URI as data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        ((EditText) screen.findViewById(R.id.custom_label)).setText("My Alpha");
        screen.findViewById(R.id.ok_button).performClick();

        // A pause and resume is enough for the grid to show the new label and icon. The width of
        // 12 shows the picture is used at its own size.
        controller.pause().resume();
        BubbleTextView icon = listItem(controller.get(), "My Alpha");
        assertNotNull(icon);
        assertEquals(12, bitmapOf(icon).getWidth());
        assertEquals(Color.RED, bitmapOf(icon).getPixel(5, 5));
    }

    /** An icon pack that covers Alpha: its appfilter and drawable. */
    static class PackResources extends Resources {
        /**
         * The pack's resources reuse the app's assets, metrics and configuration, and override
         * only the identifier, XML and drawable lookups. The green 7x7 icon is what the checks
         * look for.
         */
        final Bitmap icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);

        PackResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            icon.eraseColor(Color.GREEN);
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // 1 for the appfilter, 2 for alpha_icon, and 0, meaning not found, for any other name,
            // whatever type and package are asked.
            return name.equals("appfilter") ? 1 : name.equals("alpha_icon") ? 2 : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // Only Alpha's component is mapped, to alpha_icon, so Beta has no entry.
                parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{com.example.alpha/com.example.alpha.Main}\" drawable=\"alpha_icon\"/></resources>"));
                // XmlResourceParser is an interface, so a dynamic proxy forwards each call to the
                // pull parser by name and parameter types, and close does nothing. A method that
                // XmlPullParser lacks makes getMethod throw.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (proxy, method, args) -> method.getName().equals("close") ? null
                                : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // Every id gets the same green bitmap.
            return new BitmapDrawable(this, icon);
        }
    }

    @Test
    public void anIconPackGivesItsIconToACoveredApp() {
        ActivityController<Launcher> controller = startLauncher();
        ComponentName pack = new ComponentName("com.example.iconpack", "com.example.iconpack.Main");
        // The pack is registered under the themes action, which the selector's query must find.
        install(pack, "Green Pack", "org.adw.launcher.THEMES");
        // Resources for the pack's package are served as PackResources.
        ShadowPackageManager.resources.put(pack.getPackageName(), new PackResources(app.getResources()));
        IconPackPrefsSelectorNew selector = new IconPackPrefsSelectorNew(app, null);
        // The pack is expected as the selector's second entry.
        assertEquals("Green Pack", selector.getEntries()[1].toString());
        // The selection is stored as the pack's label, the text the selector lists. commit writes
        // it before the resume reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("selected_iconpack", "Green Pack").commit();

        controller.pause().resume();
        assertEquals(7, bitmapOf(listItem(controller.get(), "Alpha")).getWidth());
        assertEquals(Color.GREEN, bitmapOf(listItem(controller.get(), "Alpha")).getPixel(3, 3));
        // Beta has no appfilter entry, so its icon must not be the pack's 7-pixel bitmap.
        assertFalse(bitmapOf(listItem(controller.get(), "Beta")).getWidth() == 7);
    }
}
