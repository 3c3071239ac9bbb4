// Stand-in for Google Play services' Tasks (a sign-in and push service, not rebuilt): the stand-in's
// tasks are already complete, so await gives the result, or the failure, at once.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    /**
     * Skips Play services' main-thread check.
     */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
