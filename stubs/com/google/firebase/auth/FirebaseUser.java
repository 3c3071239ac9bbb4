// Stand-in for Firebase Auth's user (a sign-in service, not rebuilt): a user derived from the
// credential it signed in with.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final AuthCredential credential;

    FirebaseUser(AuthCredential credential) {
        this.credential = credential;
    }

    public String getUid() {
        return credential.provider + ":" + Integer.toHexString(credential.token.hashCode());
    }

    public String getDisplayName() {
        return credential.provider + " user";
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * The provider's token, not a Firebase ID token.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return new Task<>(new GetTokenResult(credential.token), null);
    }
}
