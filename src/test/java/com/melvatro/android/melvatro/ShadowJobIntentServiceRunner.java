package com.melvatro.android.melvatro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowService;

/**
 * The host's part that Robolectric doesn't play: Android runs a JobIntentService's work on a worker
 * thread of its own, one item after the other, on one instance while its queue holds work, and
 * destroys that instance once the queue is empty. Robolectric's JobScheduler drops it; its shadow of
 * the service stays ShadowService, which this one extends.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentServiceRunner extends ShadowService {
    private static final Map<String, Queue> QUEUES = new ConcurrentHashMap<>();

    /** A service's queue: its worker, the running instance and the work it still holds. */
    private static final class Queue {
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        JobIntentService running;
        int pending;
    }

    /** Marks the end of the work handed to the workers so far: done once all of it has run. */
    static List<Future<?>> markEnd() {
        final List<Future<?>> ends = new ArrayList<>();
        for (Queue queue : QUEUES.values()) {
            ends.add(queue.worker.submit(() -> { }));
        }
        return ends;
    }

    /**
     * Ends the workers as the process's end would: work handed over after the end was marked may
     * still wait for the main looper, and would hold up the next test's work on the same worker.
     */
    static void shutDown() {
        QUEUES.values().forEach(queue -> queue.worker.shutdownNow());
        QUEUES.clear();
    }

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        try {
            final Queue queue = QUEUES.computeIfAbsent(component.getClassName(), name -> new Queue());
            final JobIntentService service;
            synchronized (queue) {
                if (queue.running == null) {
                    // Created as Android does, without the main looper's other work running
                    // meanwhile (Robolectric's create() runs it, and that work may enqueue more).
                    queue.running = Robolectric.buildService(
                            Class.forName(component.getClassName()).asSubclass(JobIntentService.class), work).get();
                    queue.running.onCreate();
                }
                service = queue.running;
                queue.pending++;
            }
            final Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            queue.worker.submit(() -> {
                try {
                    onHandleWork.invoke(service, work);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (queue) {
                    if (--queue.pending == 0) {
                        new Handler(Looper.getMainLooper()).post(() -> destroyIfIdle(queue));
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Destroys the running instance on the main thread, as Android does, unless work came in meanwhile. */
    private static void destroyIfIdle(Queue queue) {
        final JobIntentService idle;
        synchronized (queue) {
            if (queue.pending > 0 || queue.running == null) {
                return;
            }
            idle = queue.running;
            queue.running = null;
        }
        idle.onDestroy();
    }
}
