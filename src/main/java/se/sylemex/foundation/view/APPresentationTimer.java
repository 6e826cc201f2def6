package se.sylemex.foundation.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Class that knows how to change states in an ordered fashion with optional timed sequence features.
 */
public final class APPresentationTimer {

    /**
     * Sentinel -1 meaning no delay or no minimum time.
     */
    public static final long INSTANT = -1;

    /**
     * Bound to the main looper, so every posted runnable runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long presentationTimestamp;
    private long presentationDelay = INSTANT;
    private long minimumPresentationTime = INSTANT;

    /**
     * Set the delay between notice about item about to be presented and the actual presentation.
     *
     * @param delay long type representing the millis to wait. If this is -1 no delay will occur.
     */
    public void setPresentationDelay(long delay) {
        // Stored as given. Unlike the minimum time, 0 and other negatives are not mapped to
        // INSTANT, so they go through postDelayed.
        presentationDelay = delay;
    }

    /**
     * Get the delay before showing contents after the presentation of this item is noticed.
     *
     * @return The delay in millis.
     */
    public long getPresentationDelay() {
        return presentationDelay;
    }

    /**
     * Set the minimum presentation time of the item once it is presented.
     *
     * @param time long type representing the minimum time during which this item has to be presented. If this is -1 no wait will occur. 0 or lower values will
     *             result in a value of -1.
     */
    public void setMinimumPresentationTime(long time) {
        // Non-positive values become INSTANT. Example: 0 or -5 both become -1.
        minimumPresentationTime = time <= 0 ? INSTANT : time;
    }

    /**
     * Get the minimum presentation time of the item once it is presented.
     *
     * @return The presentation time in millis.
     */
    public long getMinimumPresentationTime() {
        return minimumPresentationTime;
    }

    /**
     * A timer that simply starts time. This is the convenience method for time() with null argument.
     */
    public void time() {
        time(null);
    }

    /**
     * A timer that runs the runnable once the time expires.
     *
     * @param runnable The runnable to run when the timer is done.
     */
    public void time(final Runnable runnable) {
        if (presentationDelay != INSTANT) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            present(runnable);
                        }
                    }, presentationDelay);
        } else {
            Looper myLooper = Looper.myLooper();
            // On the main thread with no delay, present() runs before time() returns. Otherwise it
            // is posted.
            if (myLooper != null && myLooper == Looper.getMainLooper()) {
                present(runnable);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        present(runnable);
                    }
                });
            }
        }
    }

    private void present(Runnable runnable) {
        // The timestamp is taken when presentation actually happens, after any delay, so the
        // minimum time counts from here.
        presentationTimestamp = System.currentTimeMillis();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The caller signals that the item is presented. The presentation is aware of the minimum presentation time and can make sure this time has passed or is
     * passing before running the runnable.
     *
     * @param runnable The runnable to run when the presentation is complete.
     */
    public void done(final Runnable runnable) {
        // Unlike time(), a null runnable is rejected.
        if (runnable == null) {
            throw new IllegalArgumentException("runnable should never be null in done()");
        }

        if (minimumPresentationTime != INSTANT) {
            long now = System.currentTimeMillis();
            // Example: a minimum of 2000ms presented 500ms ago gives a delay of 1500. If time()
            // never ran, the timestamp is 0, the delay is negative, and the runnable is posted at
            // once.
            long delay = minimumPresentationTime - (now - presentationTimestamp);
            if (delay > 0) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                runnable.run();
                            }
                        }, delay);
            } else {
                handler.post(runnable);
            }
        } else {
            // Always posted, never run inside done(), even when no wait is needed.
            handler.post(runnable);
        }
    }
}
