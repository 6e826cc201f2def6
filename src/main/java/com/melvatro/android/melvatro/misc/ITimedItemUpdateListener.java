/*
 * Told by a TimedItemUpdater when one of its timed items expires.
 */
package com.melvatro.android.melvatro.misc;

public interface ITimedItemUpdateListener {

	// Interface
	public void itemExpired(TimedItemUpdater timeItemUpdater, ITimedItem timedItem);
}
