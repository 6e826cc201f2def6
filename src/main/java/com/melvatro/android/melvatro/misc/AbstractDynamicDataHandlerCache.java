/*
 * Stores the sync state of one data collection in SharedPreferences: whether data was fetched, the
 * last update date, an up-to-date flag and a page number. Each value lives under a key that a
 * subclass builds through the four create methods. The key getters call those methods on first use
 * and keep the result in the underscore fields, so subclasses choose the key scheme and this class
 * does all reading and writing. Writes go through apply, so later reads on the same
 * SharedPreferences see them at once.
 */
package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

import java.util.Date;

import se.sylemex.foundation.util.APSharedPreferencesUtilities;

/**
 * Base cache for dynamic data collections, backed by shared preferences.
 */
public abstract class AbstractDynamicDataHandlerCache implements IDynamicDataHandlerCache {

	// Members
	protected String _fetchedDataKey;
	protected String _lastUpdateDateKey;
	protected String _upToDateKey;
	protected String _pageNumberKey;
	protected final SharedPreferences dataCache;
	
	// Construction
	protected AbstractDynamicDataHandlerCache(SharedPreferences dataCache) {
		if (dataCache == null) {
			throw new IllegalArgumentException("dataCache cannot be null");
		}
		this.dataCache = dataCache;
	}
	
	// Implementation
	public void setFetchedData(boolean fetched) {
		dataCache.edit().putBoolean(this.getFetchedDataKey(), fetched).apply();
	}
	
	public boolean hasFetchedData() {
		return dataCache.getBoolean(this.getFetchedDataKey(), false);
	}
	
	public void setLastUpdateDate(Date date) {
		APSharedPreferencesUtilities.putDate(dataCache, this.getLastUpdatedKey(), date);
	}
	
	public Date getLastUpdateDate() {
		return APSharedPreferencesUtilities.getDate(dataCache, this.getLastUpdatedKey());
	}
	
	public void fetchedData(Date date) {
		this.fetchedData(date, false);
	}
	
	/**
	 * The fetched flag and the date go into one editor and one apply; passing false for upToDate
	 * leaves any stored up-to-date flag as it was rather than clearing it.
	 */
	public void fetchedData(Date date, boolean upToDate) {
		final SharedPreferences.Editor editor = dataCache.edit();
		editor.putBoolean(this.getFetchedDataKey(), true);
		APSharedPreferencesUtilities.putDate(editor, this.getLastUpdatedKey(), date);
		if (upToDate) {
			editor.putBoolean(this.getUpToDateKey(), true);
		}
		editor.apply();
	}
	
	public void setUpToDate(boolean upToDate) {
		dataCache.edit().putBoolean(this.getUpToDateKey(), upToDate).apply();
	}
	
	public boolean isUpToDate() {
		return dataCache.getBoolean(this.getUpToDateKey(), false);
	}
	
	/**
	 * Reads, then writes; with no stored page (default 0) the first call stores and returns 1, the
	 * next 2.
	 */
	public int incrementPageNumber() {
		int page = this.getPageNumber() + 1;
		this.setPageNumber(page);
		return page;
	}
	
	public void setPageNumber(int page) {
		dataCache.edit().putInt(this.getPageNumberKey(), page).apply();
	}
	
	public int getPageNumber() {
		return dataCache.getInt(this.getPageNumberKey(), 0);
	}
	
	/**
	 * Reset cache.
	 */
	public void reset() {
		// The fetched-data flag is not removed, so hasFetchedData keeps its value while the page
		// number falls back to 0 and the up-to-date flag to false.
		dataCache.edit()
			.remove(this.getLastUpdatedKey())
			.remove(this.getUpToDateKey())
			.remove(this.getPageNumberKey())
			.apply();
	}
	
	// Keys
	protected String getFetchedDataKey() {
		// A create method runs only until it returns a non-null key, which is then reused for the
		// life of the instance.
		if (_fetchedDataKey == null) {
			_fetchedDataKey = this.createFetchedDataKey();
		}
		return _fetchedDataKey;
	}
	
	protected String getLastUpdatedKey() {
		if (_lastUpdateDateKey == null) {
			_lastUpdateDateKey = this.createLastUpdatedKey();
		}
		return _lastUpdateDateKey;
	}
	
	protected String getUpToDateKey() {
		if (_upToDateKey == null) {
			_upToDateKey = this.createUpToDateKey();
		}
		return _upToDateKey;
	}
	
	protected String getPageNumberKey() {
		if (_pageNumberKey == null) {
			_pageNumberKey = this.createPageNumberKey();
		}
		return _pageNumberKey;
	}
	
	protected abstract String createFetchedDataKey();
	protected abstract String createLastUpdatedKey();
	protected abstract String createUpToDateKey();
	protected abstract String createPageNumberKey();
}
