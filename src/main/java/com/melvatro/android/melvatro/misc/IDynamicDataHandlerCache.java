/*
 * Extends the fetched flag with a last update date, an up-to-date flag, a page counter and a
 * reset; implemented in shared preferences and in memory.
 */
package com.melvatro.android.melvatro.misc;

import java.util.Date;

/**
 * Cache interface for dynamic data collections.
 */
public interface IDynamicDataHandlerCache extends ISimpleDataHandlerCache {
	// Interface
	public void setLastUpdateDate(Date date);
	public Date getLastUpdateDate();
	public void fetchedData(Date date);
	public void fetchedData(Date date, boolean upToDate);
	public void setUpToDate(boolean upToDate);
	public boolean isUpToDate();
	public int incrementPageNumber();
	public void setPageNumber(int page);
	public int getPageNumber();
	public void reset();
}
