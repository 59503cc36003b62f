/*
 * Replaces the job scheduler's enqueue so that JobIntentService work actually runs. Each call
 * posts to the main looper, where the service for the job's class is created once and reused. The
 * work item's intent then goes to onHandleWork on that class's single background thread. Work
 * therefore starts only when the test lets the main looper run.
 */
package com.alvabex.fantasyracing;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's part that Robolectric leaves out: Android's job scheduler runs the work that a JobIntentService enqueues,
 * where Robolectric only records the job. Here the service is created on the main thread and each work item goes to
 * its onHandleWork, one after the other on a background thread per service, as JobIntentService does. Tests that need
 * it name it in @Config(shadows = ...).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class HoteJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private final Map<String, Service> services = new HashMap<>();
    /**
     * One single-thread executor per service class runs its work items one at a time, in enqueue
     * order.
     */
    private final Map<String, ExecutorService> files = new HashMap<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        String classe = job.getService().getClassName();
        new Handler(Looper.getMainLooper()).post(() -> {
            Service service = services.computeIfAbsent(classe, c -> {
                try {
                    return Robolectric.buildService(Class.forName(c).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            files.computeIfAbsent(classe, c -> Executors.newSingleThreadExecutor()).execute(() -> {
                try {
                    // Looked up on JobIntentService, where onHandleWork is protected; invoking it
                    // dispatches to the service subclass's override.
                    Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service, work.getIntent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        });
        // Success is reported at once, before the work has run or the service exists.
        return JobScheduler.RESULT_SUCCESS;
    }
}
