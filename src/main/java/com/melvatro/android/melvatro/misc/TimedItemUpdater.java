/*
 * Keeps countdown items refreshed on the main thread while their remaining time runs down, and
 * reports each one that runs out. updateItem attaches a private InternalItem to the item through
 * its tag, records the remaining time and the unit to tick in, and starts one shared repeating
 * Runnable on a main-looper Handler. Each tick works out every item's time left from the wall
 * clock and pushes a new value only when the shown unit count changes or the item expires. It then
 * reschedules at the smallest unit any item still needs. pause, resume, reset and teardown stop or
 * restart that loop, and the tag, activeItems and the updating flag must stay in step.
 */
package com.melvatro.android.melvatro.misc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

import se.sylemex.foundation.util.APTimeUnit;

public class TimedItemUpdater {

    /**
     * At or below this many minutes, an item moves from minute ticks to second ticks; see
     * updateRemainingTime.
     */
    private static final long CRITICAL_MINUTES_THRESHOLD = 12;
    /**
     * Registered items; each one carries its InternalItem in its tag for as long as it is listed
     * here.
     */
    private final List<ITimedItem> activeItems = new LinkedList<>();
    private Handler _handler;
    private Runnable _updateRunnable;
    private ITimedItemUpdateListener listener;
    private boolean paused;
    /**
     * Unit the pending Runnable was posted with; updateItem compares against it to decide whether
     * a faster tick is needed.
     */
    private APTimeUnit updateInterval;
    /**
     * Set by startUpdating and cleared by stopUpdating; a tick that runs while it is false does
     * nothing.
     */
    private boolean updating;

    public void setListener(ITimedItemUpdateListener listener) {
        this.listener = listener;
    }

    public ITimedItemUpdateListener getListener() {
        return listener;
    }

    public boolean isUpdatingItem(ITimedItem timedItem) {
        return activeItems.contains(timedItem);
    }

    /**
     * A first call for an item creates its InternalItem, stores it in the tag and registers it,
     * while later calls only refresh the remaining time. The item is redrawn at once even when
     * paused, but the loop is started or sped up only when not paused.
     */
    public void updateItem(ITimedItem timedItem, long timeUntilDate, DateTime dayDateTime) {
        InternalItem item = (InternalItem) timedItem.getTag();
        if (item == null) {
            item = new InternalItem(dayDateTime);
            timedItem.setTag(item);
            activeItems.add(timedItem);
        }
        item.updateRemainingTime(timeUntilDate);
        timedItem.update(timeUntilDate, dayDateTime);
        if (isPaused()) {
            return;
        }
        if (!isUpdating()) {
            startUpdating();
        } else {
            // A NONE unit adds no need to tick, so the current interval stays.
            if (item.timeUnit == APTimeUnit.NONE) {
                return;
            }
            // Example: the loop ticks in MINUTES and this item has dropped to SECONDS, so the
            // pending post is cancelled and reposted at the shorter unit. A larger unit never
            // slows the loop here; that waits for the recalculation after the next tick.
            if (item.timeUnit.isSmallerThanUnit(updateInterval)) {
                restartUpdate(item.timeUnit);
            }
        }
    }

    /**
     * Clearing the tag matters because updateItem treats a null tag as a new item; the loop stops
     * once the last item leaves.
     */
    public void stopUpdatingItem(ITimedItem timedItem) {
        if (!isUpdatingItem(timedItem)) {
            return;
        }
        timedItem.setTag(null);
        activeItems.remove(timedItem);

        if (!hasItems()) {
            if (isUpdating()) {
                stopUpdating();
            }
        }
    }

    private boolean isUpdating() {
        return updating;
    }

    private void startUpdating() {
        if (isUpdating()) {
            return;
        }
        updating = true;
        postUpdateRunnable();
    }

    /**
     * Recomputes the interval from all items on every post, so the tick rate follows the fastest
     * item still counting.
     */
    private void postUpdateRunnable() {
        postUpdateRunnable(calculateRequiredUpdateInterval());
    }

    private void postUpdateRunnable(APTimeUnit timeUnit) {
        // Stored before the NONE check, so updateInterval reads NONE once the loop has stopped for
        // lack of work.
        updateInterval = timeUnit;
        if (timeUnit == APTimeUnit.NONE) {
            stopUpdating();
            return;
        }

        getHandler().postDelayed(getUpdateRunnable(), getPostDelay(timeUnit));
    }

    /**
     * One cached instance, so removeCallbacks in removeUpdateCallback can find and cancel the
     * pending post.
     */
    private Runnable getUpdateRunnable() {
        if (_updateRunnable == null) {
            _updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isUpdating()) {
                        return;
                    }
                    update();
                    postUpdateRunnable();
                }
            };
        }

        return _updateRunnable;
    }

    /**
     * Picks the smallest non-NONE unit among active items, or NONE when there are no items or
     * every item is NONE; for one item at SECONDS and one at MINUTES it returns SECONDS.
     */
    private APTimeUnit calculateRequiredUpdateInterval() {
        APTimeUnit result = null;
        for (ITimedItem item : activeItems) {
            InternalItem internalItem = (InternalItem) item.getTag();
            if (internalItem.timeUnit == APTimeUnit.NONE) {
                continue;
            }
            if (result == null) {
                result = internalItem.timeUnit;
            } else {
                if (internalItem.timeUnit.isSmallerThanUnit(result)) {
                    result = internalItem.timeUnit;
                }
            }
        }

        if (result == null) {
            result = APTimeUnit.NONE;
        }

        return result;
    }

    private long getPostDelay(APTimeUnit timeUnit) {
        return timeUnit.getMilliseconds();
    }

    private void restartUpdate(APTimeUnit timeUnit) {
        removeUpdateCallback();
        postUpdateRunnable(timeUnit);
    }

    /**
     * Time left comes from the stored remainingTime minus the wall-clock time since
     * lastUpdateTime, not from counting ticks, so late ticks add no drift.
     */
    private void update() {
        long currentTime = System.currentTimeMillis();
        // Iterates a copy, because a listener may stop updating an item when it expires.
        for (ITimedItem item : new ArrayList<>(activeItems)) {
            InternalItem internalItem = (InternalItem) item.getTag();
            // Items already reported as expired are skipped, so itemExpired fires once per expiry
            // until updateItem gives a positive time again.
            if (!internalItem.isUpdatable()) {
                continue;
            }
            long timePassed = currentTime - internalItem.lastUpdateTime;
            long timeLeft = internalItem.remainingTime - timePassed;
            InternalItem.Status status = internalItem.getStatus(timeLeft);
            // Only DIRTY or EXPIRED push a value to the item; for NONE the stored remainingTime
            // and lastUpdateTime are kept, so the next tick still measures from the last real
            // change.
            if (status.isRepresentingUpdate()) {
                // Works out timeUnit and units again from the new time left, which can also move
                // the item from minute ticks to second ticks.
                internalItem.updateRemainingTime(currentTime, timeLeft);
                item.update(timeLeft, internalItem.getDayDateTime());

                if (status == InternalItem.Status.EXPIRED) {
                    ITimedItemUpdateListener listener = getListener();
                    if (listener != null) {
                        listener.itemExpired(TimedItemUpdater.this, item);
                    }
                }
            }
        }
    }

    private void stopUpdating() {
        if (!isUpdating()) {
            return;
        }
        updating = false;
        removeUpdateCallback();
    }

    private void removeUpdateCallback() {
        getHandler().removeCallbacks(getUpdateRunnable());
    }

    private Handler getHandler() {
        if (_handler == null) {
            _handler = new Handler(Looper.getMainLooper());
        }
        return _handler;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Only the loop stops; items and their tags stay, and updateItem keeps redrawing items without
     * restarting the loop.
     */
    public void pause() {
        if (isPaused()) {
            return;
        }

        paused = true;
        if (!hasItems()) {
            return;
        }

        stopUpdating();
    }

    /**
     * Refreshes every item against the clock first, so values are current before the loop's first
     * delayed tick.
     */
    public void resume() {
        if (!isPaused()) {
            return;
        }
        paused = false;
        if (!hasItems()) {
            return;
        }

        update();
        startUpdating();
    }

    private boolean hasItems() {
        return !activeItems.isEmpty();
    }

    /**
     * Drops every item and its tag, so a later updateItem registers it again.
     */
    public void reset() {
        stopUpdating();
        for (ITimedItem item : activeItems) {
            item.setTag(null);
        }
        activeItems.clear();
    }

    /**
     * Items and tags are kept; only the loop and the listener are dropped.
     */
    public void teardown() {
        stopUpdating();
        setListener(null);
    }

    /**
     * Per-item countdown state kept in the item's tag: the remaining time at the last refresh,
     * when that refresh happened, the unit to tick in and how many of those units were shown.
     */
    private static class InternalItem {
        private final DateTime dayDateTime;
        private Status lastKnownStatus;
        private long lastUpdateTime;
        private long remainingTime;
        private APTimeUnit timeUnit;
        private long units;

        private InternalItem(DateTime dayDateTime) {
            this.dayDateTime = dayDateTime;
        }

        public DateTime getDayDateTime() {
            return dayDateTime;
        }

        public boolean isUpdatable() {
            return !(lastKnownStatus != null && lastKnownStatus == Status.EXPIRED);
        }

        /**
         * Also records the result in lastKnownStatus. Example: units was stored as 20 in MINUTES,
         * and if getUnits gives 19 for the new time left, the result is DIRTY. A SECONDS item
         * whose unit count is 0 counts as EXPIRED even if the time is still positive.
         */
        public InternalItem.Status getStatus(long remainingTime) {
            if (timeUnit == APTimeUnit.NONE || remainingTime <= 0) {
                return returnStatus(Status.EXPIRED);
            }

            long units = timeUnit.getUnits(remainingTime);
            if (timeUnit == APTimeUnit.SECONDS && units == 0) {
                return returnStatus(Status.EXPIRED);
            }
            if (units != this.units) {
                return returnStatus(Status.DIRTY);
            }

            return returnStatus(Status.NONE);
        }

        private InternalItem.Status returnStatus(InternalItem.Status status) {
            lastKnownStatus = status;
            return status;
        }

        public void updateRemainingTime(long remainingTime) {
            updateRemainingTime(System.currentTimeMillis(), remainingTime);
        }

        public void updateRemainingTime(long lastUpdateTime, long remainingTime) {
            // A positive time given to an expired item makes it updatable again, for example when
            // updateItem restarts a countdown.
            if (lastKnownStatus == Status.EXPIRED && remainingTime > 0) {
                lastKnownStatus = Status.NONE;
            }
            this.lastUpdateTime = lastUpdateTime;
            this.remainingTime = remainingTime;
            // Chooses the tick unit as follows: one step below the largest unit of the time, then
            // MINUTES while more than CRITICAL_MINUTES_THRESHOLD minutes remain, then SECONDS.
            // Example: if the largest unit is MINUTES and getUnits gives 20, the unit stays
            // MINUTES with units 20; at 5 it becomes SECONDS and units is recounted in seconds.
            this.timeUnit = APTimeUnit.getBiggestUnit(remainingTime);
            if (timeUnit.isBiggerThanUnit(APTimeUnit.MINUTES)) {
                timeUnit = timeUnit.getPreviousUnit();
            } else if (timeUnit == APTimeUnit.MINUTES) {
                units = timeUnit.getUnits(remainingTime);
                if (units > CRITICAL_MINUTES_THRESHOLD) {
                    return;
                }
                timeUnit = APTimeUnit.SECONDS;
            }

            units = timeUnit.getUnits(remainingTime);
        }

        public enum Status {
            NONE, DIRTY, EXPIRED;

            /**
             * DIRTY and EXPIRED both mean the item must be redrawn.
             */
            public boolean isRepresentingUpdate() {
                return this != NONE;
            }
        }
    }
}
