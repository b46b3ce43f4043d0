/*
 * Starts the app as Android would, from the manifest's launch intent, and follows the chain of
 * activities it opens. At each step the activity is built and set up, every service it asked for
 * is created and sent a start command, and the main looper runs for a second. The window is then
 * drawn into a PNG named by step number and class. The next step takes the next activity the
 * current one started, and the chain ends when there is none. The checks then look at the classes
 * started and at the last activity reached.
 */
package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.fcclauncher.Launcher;

import app.intro.SecondLayoutSlideFragment;
import ru.norrirel.flycontrolcenter.intro_new.IntroActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, with Robolectric as the Android host: the application is created from the
 * manifest, the launcher activity starts, and each activity and service it starts is followed in
 * turn. A screenshot of each screen is saved under target/screens/. The program's own classes do
 * the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class Start {

    @Test
    public void startShowsHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = null;
        List<Class<?>> started = new ArrayList<>();
        // The cap of 10 stops the loop if activities keep starting one another.
        for (int step = 1; intent != null && step <= 10; step++) {
            // Each followed intent must name its class; an intent without a component would fail
            // here.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            started.add(screen);
            // Drains every service the activity asked to start, each with startCommand(0, 1),
            // which means no flags and start id 1.
            for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            save(activity, new File(screens, step + "-" + screen.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("the home screen did not start", started.contains(Launcher.class));
        // a fresh install leads on to the set-up wizard's first slide
        assertTrue("the wizard is not shown", activity instanceof IntroActivityNew);
        assertTrue(((IntroActivityNew) activity).getSupportFragmentManager().getFragments().get(0)
                instanceof SecondLayoutSlideFragment);
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1, because a bitmap with a width or height of 0 cannot
        // be created when the view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
