/*
 * Lets tests install a WorkManager whose work runs synchronously, and build WorkerParameters so a
 * worker can be constructed and called directly. After enqueueing, a test reads the queued work
 * from the installed instance and then invokes the worker itself.
 */
package com.alvabex.fantasyracing;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Collections;
import java.util.UUID;

/**
 * Tests' side of WorkManager (work-testing is not served). Robolectric's clock does not move System.currentTimeMillis,
 * so WorkManager's own scheduler never finds periodic work due: a test reads what the app enqueued, then runs the
 * worker as WorkManager's executor would, with these parameters.
 */
public final class TravauxEnTest {

    private TravauxEnTest() {
    }

    /** A WorkManager of this test (in-memory database, work run on the calling thread); returns the one it replaces. */
    public static WorkManagerImpl installerWorkManager(Context contexte) {
        // Fetched before setDelegate, because getInstance returns the new delegate afterwards.
        WorkManagerImpl precedent = WorkManagerImpl.getInstance(contexte);
        // Runnable::run as both the configuration's executor and the task executor makes each
        // enqueue finish before the call returns. A test can therefore read WorkInfo straight away
        // through WorkManager.getInstance, which now returns this delegate.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(contexte, configuration, new WorkManagerTaskExecutor(Runnable::run), true));
        return precedent;
    }

    public static WorkerParameters parametres() {
        // Every call gets a fresh random id, empty input data, no tags and run attempt 1. The
        // worker's background executor runs on the calling thread.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1,
                Runnable::run, new WorkManagerTaskExecutor(Runnable::run), WorkerFactory.getDefaultWorkerFactory(), null, null);
    }
}
