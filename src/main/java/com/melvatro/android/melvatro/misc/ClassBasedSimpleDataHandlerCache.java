package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

/**
 * Simple data cache for data handlers uniquely identifiable by class,
 * remembering only whether data has been fetched.
 */
public class ClassBasedSimpleDataHandlerCache implements ISimpleDataHandlerCache {

	// Members
	protected final SharedPreferences dataCache;
	protected final String fetchedDataKey;
	
	// Construction
	public ClassBasedSimpleDataHandlerCache(Class<?> cls, SharedPreferences dataCache) {
		super();
		if (cls == null) {
			throw new IllegalArgumentException("_class cannot be null!");
		}
		if (dataCache == null) {
			throw new IllegalArgumentException("dataCache cannot be null");
		}
		this.dataCache = dataCache;
		// Built eagerly since no subclass hook is involved. It equals the fetched key of
		// ClassBasedDynamicDataHandlerCache for the same class, so both read and write one flag.
		this.fetchedDataKey = DataHandlerCacheHelper.createKey(cls, DataHandlerCacheHelper.DEFAULT_FETCHED_DATA_KEY);
	}
	
	// Interface
	public void setFetchedData(boolean fetched) {
		dataCache.edit().putBoolean(fetchedDataKey, fetched).apply();
	}
	
	public boolean hasFetchedData() {
		return dataCache.getBoolean(fetchedDataKey, false);
	}
}
