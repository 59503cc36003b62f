package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.parse.ParseInstallation;

/**
 * Stand-in for Firebase Installations (not served on Maven Central). The per-install id is the one
 * that the Parse SDK keeps for this installation; getId() fails when Parse is not initialised.
 */
public class FirebaseInstallations {

    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    /**
     * This task is already complete; the real one may finish later.
     */
    public Task<String> getId() {
        try {
            return Tasks.forResult(ParseInstallation.getCurrentInstallation().getInstallationId());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
