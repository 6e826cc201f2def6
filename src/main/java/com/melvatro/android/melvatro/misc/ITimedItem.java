/*
 * An item with a free tag, updated with remaining time and endDayDateTime.
 */
package com.melvatro.android.melvatro.misc;

import org.joda.time.DateTime;

public interface ITimedItem {

	// Interface
	public Object getTag();
	public void setTag(Object tag);
	public void update(long remainingTime, DateTime endDayDateTime);
}
