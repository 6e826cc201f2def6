/*
 * Drives a timed slideshow on a ViewPager using one reused Runnable posted to a lazily created
 * Handler. Each tick moves to the next page and then reposts itself, so the cycle runs until
 * pause, a new automate call or loss of the pager stops it. The pager is held weakly: once it is
 * collected, enqueuing silently does nothing and the loop ends. A hint from outside makes the next
 * tick skip its page change once.
 */
package com.melvatro.android.melvatro.view;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Periodically advances a ViewPager to its next page, wrapping around at the end.
 */
public class ViewPagerAutomator {

    public static final long DEFAULT_PAGE_CHANGE_INTERVAL = 7500L;

    /**
     * Weak so that automation does not keep a detached pager alive.
     */
    private WeakReference<ViewPager> viewPager;

    private Handler _handler;
    private Runnable _pageChangeRunnable;

    /**
     * In milliseconds, passed straight to postDelayed. A change takes effect from the next posted
     * tick.
     */
    private long pageChangeInterval;

    /**
     * Set by externalUpdateHint and consumed by the next tick, which then skips one page change.
     */
    private boolean externallyModified;
    private boolean paused;

    public ViewPagerAutomator() {
        setPageChangeInterval(DEFAULT_PAGE_CHANGE_INTERVAL);
    }

    public void setPageChangeInterval(long pageChangeInterval) {
        this.pageChangeInterval = pageChangeInterval;
    }

    public long getPageChangeInterval() {
        return pageChangeInterval;
    }

    /**
     * Cancels any queued advance before switching pagers, so only one is ever pending; passing
     * null stops automation. While paused nothing is queued until resume.
     */
    public void automate(ViewPager viewPager) {
        haltPageChangeRunnable();

        if (viewPager != null) {
            this.viewPager = new WeakReference<>(viewPager);
        } else {
            this.viewPager = null;
        }

        if (!isPaused()) {
            enqueuePageChangeRunnable();
        }
    }

    private ViewPager getViewPager() {
        return (this.viewPager != null) ? this.viewPager.get() : null;
    }

    public void externalUpdateHint() {
        this.externallyModified = true;
    }

    /**
     * A missing or collected pager ends the self-reposting loop here.
     */
    private void enqueuePageChangeRunnable() {
        ViewPager viewPager = getViewPager();
        if (viewPager == null) {
            return;
        }

        getHandler().postDelayed(getPageChangeRunnable(), this.pageChangeInterval);
    }

    private void haltPageChangeRunnable() {
        // Remove any queued page-change runnables.
        getHandler().removeCallbacks(getPageChangeRunnable());
    }

    /**
     * Must stay the same instance, because removeCallbacks only cancels posts of this exact
     * object.
     */
    private Runnable getPageChangeRunnable() {
        if (this._pageChangeRunnable == null) {
            this._pageChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (externallyModified) {
                        externallyModified = false;
                    } else {
                        changePage();
                    }

                    // Reposting after every tick, including a skipped one, keeps the loop going.
                    enqueuePageChangeRunnable();
                }
            };
        }

        return this._pageChangeRunnable;
    }

    private void changePage() {
        ViewPager viewPager = getViewPager();
        if (viewPager == null) {
            return;
        }

        int index = viewPager.getCurrentItem();
        // Example: on item 4 of a 5-page adapter, ++index gives 5 equal to count, so it wraps to
        // 0; on item 2 it goes to 3 with a smooth scroll.
        int count = viewPager.getAdapter().getCount();

        // Go to beginning if at last index.
        viewPager.setCurrentItem((++index == count) ? 0 : index, true);
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void resume() {
        if (!isPaused()) {
            return;
        }
        this.paused = false;
        // pause already removed the pending post, so this single enqueue leaves exactly one
        // queued.
        enqueuePageChangeRunnable();
    }

    public void pause() {
        if (isPaused()) {
            return;
        }
        this.paused = true;
        haltPageChangeRunnable();
    }

    private Handler getHandler() {
        if (this._handler == null) {
            // The no-argument Handler binds to the looper of the thread that first calls this, so
            // automation is meant to be driven from one looper thread.
            this._handler = new Handler();
        }
        return this._handler;
    }

}
