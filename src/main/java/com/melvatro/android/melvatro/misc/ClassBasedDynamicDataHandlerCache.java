/*
 * Keys a dynamic data cache by a class's simple name, so each data handler class keeps its own
 * fetched flag, date, up-to-date flag and page number in the shared preferences.
 */
package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

/**
 * Data cache for data handlers uniquely identifiable by class,
 * taking resettable state into account.
 */
public class ClassBasedDynamicDataHandlerCache extends AbstractDynamicDataHandlerCache {

	// Members
	private final Class<?> _class;
	
	// Construction
	public ClassBasedDynamicDataHandlerCache(Class<?> cls, SharedPreferences dataCache) {
		// The superclass rejects a null dataCache first, so that error wins when both arguments
		// are null.
		super(dataCache);
		if (cls == null) {
			throw new IllegalArgumentException("_class cannot be null!");
		}
		this._class = cls;
	}
	
	// Implementation
	@Override
	protected String createFetchedDataKey() {
		// Uses getSimpleName, so classes with the same simple name in different packages share
		// keys.
		return DataHandlerCacheHelper.createKey(_class, DataHandlerCacheHelper.DEFAULT_FETCHED_DATA_KEY);
	}
	
	@Override
	protected String createLastUpdatedKey() {
		return DataHandlerCacheHelper.createKey(_class, DataHandlerCacheHelper.DEFAULT_LAST_UPDATE_DATE_KEY);
	}
	
	@Override
	protected String createUpToDateKey() {
		return DataHandlerCacheHelper.createKey(_class, DataHandlerCacheHelper.DEFAULT_UP_TO_DATE_KEY);
	}
	
	@Override
	protected String createPageNumberKey() {
		return DataHandlerCacheHelper.createKey(_class, DataHandlerCacheHelper.DEFAULT_PAGE_NUMBER_KEY);
	}
}
