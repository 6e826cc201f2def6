/*
 * Holds the dynamic cache state in fields instead of preferences, so it starts as false, null,
 * false and 0 and is lost with the instance.
 */
package com.melvatro.android.melvatro.misc;

import java.util.Date;

public class InMemoryDynamicDataHandlerCache implements IDynamicDataHandlerCache {

	// Members
	private boolean fetchedData;
	private Date lastUpdateDate;
	private boolean upToDate;
	private int pageNumber;
	
	// Construction
	public InMemoryDynamicDataHandlerCache() {
		super();
	}
	
	// Interface
	@Override
	public void setFetchedData(boolean fetchedData) {
		this.fetchedData = fetchedData;
	}
	
	@Override
	public boolean hasFetchedData() {
		return this.fetchedData;
	}
	
	@Override
	public void setLastUpdateDate(Date date) {
		this.lastUpdateDate = date;
	}
	
	@Override
	public Date getLastUpdateDate() {
		return this.lastUpdateDate;
	}
	
	@Override
	public void fetchedData(Date date) {
		this.setFetchedData(true);
		this.setLastUpdateDate(date);
	}
	
	@Override
	public void fetchedData(Date date, boolean upToDate) {
		// Unlike the preferences-backed cache, passing false here clears the up-to-date flag.
		this.fetchedData(date);
		this.setUpToDate(upToDate);
	}
	
	@Override
	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
	}
	
	@Override
	public boolean isUpToDate() {
		return this.upToDate;
	}
	
	@Override
	public int incrementPageNumber() {
		// Pre-increment: starting at 0 the first call returns 1.
		return ++this.pageNumber;
	}
	
	@Override
	public void setPageNumber(int page) {
		this.pageNumber = page;
	}
	
	@Override
	public int getPageNumber() {
		return this.pageNumber;
	}
	
	@Override
	public void reset() {
		// Like the preferences-backed cache, reset leaves fetchedData untouched, so hasFetchedData
		// keeps its value.
		this.setLastUpdateDate(null);
		this.setUpToDate(false);
		this.setPageNumber(0);
	}
}
