// Stand-in for Google sign-in (play-services-auth's GoogleSignIn), a Google service that cannot be
// had here. It answers with one signed-in account that holds every scope asked for.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {

    /** The account the sign-in service answers with; null when nobody is signed in. */
    public static GoogleSignInAccount signedInAccount = new GoogleSignInAccount("fcc.user@example.com");

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /** The signed-in account has been granted every scope. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    /** Google's consent screen; the stand-in has none, and its account already holds every scope. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
    }
}
