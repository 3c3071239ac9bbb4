// Stand-in for Firebase Auth (a sign-in service, not rebuilt): a credential that carries a token signs
// in and becomes the current user; one without a token fails.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    /**
     * Needs no FirebaseApp initialization; Firebase's getInstance requires it.
     */
    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Log.d(TAG, "signInWithCredential " + credential.provider);
        if (credential.token == null || credential.token.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("credential has no token"));
        }
        currentUser = new FirebaseUser(credential);
        return new Task<>(new AuthResult(), null);
    }

    public void signOut() {
        Log.d(TAG, "signOut");
        currentUser = null;
    }
}
