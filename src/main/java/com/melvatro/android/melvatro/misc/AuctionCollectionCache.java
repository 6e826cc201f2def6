/*
 * Keys a dynamic data cache by a numeric identifier, so each collection with its own identifier
 * keeps separate state in the shared preferences.
 */
package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

public class AuctionCollectionCache extends AbstractDynamicDataHandlerCache {

	// Members
	private final long identifier;
	
	// Construction
	public AuctionCollectionCache(long identifier, SharedPreferences dataCache) {
		super(dataCache);
		this.identifier = identifier;
	}
	
	// Implementation
	@Override
	protected String createFetchedDataKey() {
		// With identifier 42 this gives "42.F"; the other three keys differ only in the letter (L,
		// U, P).
		return DataHandlerCacheHelper.createKey(identifier, DataHandlerCacheHelper.DEFAULT_FETCHED_DATA_KEY);
	}
	
	@Override
	protected String createLastUpdatedKey() {
		return DataHandlerCacheHelper.createKey(identifier, DataHandlerCacheHelper.DEFAULT_LAST_UPDATE_DATE_KEY);
	}
	
	@Override
	protected String createUpToDateKey() {
		return DataHandlerCacheHelper.createKey(identifier, DataHandlerCacheHelper.DEFAULT_UP_TO_DATE_KEY);
	}
	
	@Override
	protected String createPageNumberKey() {
		return DataHandlerCacheHelper.createKey(identifier, DataHandlerCacheHelper.DEFAULT_PAGE_NUMBER_KEY);
	}
}
