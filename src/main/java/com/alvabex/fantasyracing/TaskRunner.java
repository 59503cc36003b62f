/*
 * Runs a Callable on a shared background pool and delivers the outcome on the main thread. A
 * normal return goes to onComplete and any Exception thrown by call goes to onError, so each task
 * posts exactly one of the two callbacks, through a Handler bound to the main Looper.
 */
package com.alvabex.fantasyracing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Exécute une tâche hors du thread principal et rend son résultat (ou son erreur) sur le thread
 * principal.
 */
public class TaskRunner {
    // threads partagés, libérés quand ils restent inutilisés
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main Looper, so posted callbacks run on the UI thread whichever pool thread
     * finished the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);

        void onError(Exception e);
    }

    public <R> void executeAsync(final Callable<R> callable, final Callback<R> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread; the result is final so the posted Runnable can
                    // capture it.
                    final R result = callable.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(result);
                        }
                    });
                } catch (final Exception e) {
                    // Only Exception is caught, so an Error thrown by call reaches neither
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
