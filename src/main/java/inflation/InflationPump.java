package inflation;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The application's view-inflation pump: hands on to ViewPump, whose interceptors (the custom font)
 * run on every inflated view.
 */
public final class InflationPump {

    private InflationPump() {
    }

    public static ViewPump.Builder builder() {
        return ViewPump.builder();
    }

    public static void init(ViewPump viewPump) {
        ViewPump.init(viewPump);
    }
}
