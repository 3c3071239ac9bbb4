// Stand-in for Google Sign-In (a sign-in service, not rebuilt): the account is the id token carried by
// the sign-in screen's result intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d("GoogleSignIn", "getClient serverClientId=" + options.serverClientId + " email=" + options.email);
        return new GoogleSignInClient(options);
    }

    /**
     * No id token fails here; Google's accounts may lack one.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new Task<>(null, new ApiException("12501: no account in the sign-in result"));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
