package store;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. Every purchase it is
 * asked for is answered unpaid.
 */
public final class PlayStoreBilling {

    private PlayStoreBilling() {
    }

    /** Asks the store to buy a product; the answer is whether it has been paid: never here. */
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }
}
