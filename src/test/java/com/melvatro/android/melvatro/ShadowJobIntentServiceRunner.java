package com.melvatro.android.melvatro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part that Robolectric doesn't play: Android runs a JobIntentService's work on a worker
 * thread of its own, one item after the other. Robolectric's JobScheduler drops it.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentServiceRunner {
    private static final Map<String, ExecutorService> WORKERS = new ConcurrentHashMap<>();

    /** Marks the end of the work handed to the workers so far: done once all of it has run. */
    static List<Future<?>> markEnd() {
        final List<Future<?>> ends = new ArrayList<>();
        for (ExecutorService worker : WORKERS.values()) {
            ends.add(worker.submit(() -> { }));
        }
        return ends;
    }

    /**
     * Ends the workers as the process's end would: work handed over after the end was marked may
     * still wait for the main looper, and would hold up the next test's work on the same worker.
     */
    static void shutDown() {
        WORKERS.values().forEach(ExecutorService::shutdownNow);
        WORKERS.clear();
    }

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        try {
            final JobIntentService service = Robolectric.buildService(
                    Class.forName(component.getClassName()).asSubclass(JobIntentService.class), work).create().get();
            final Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            WORKERS.computeIfAbsent(component.getClassName(), name -> Executors.newSingleThreadExecutor()).submit(() -> {
                try {
                    onHandleWork.invoke(service, work);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
