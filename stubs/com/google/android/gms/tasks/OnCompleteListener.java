// Stand-in for Google Play services' OnCompleteListener (a sign-in and push service, not rebuilt).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
