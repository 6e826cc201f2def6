package com.melvatro.android.melvatro.misc;

/**
 * Interface for basic cache which can tell whether it has fetched data or not.
 */
public interface ISimpleDataHandlerCache {
	
    // Interface
    /**
     * Set whether cache has data or not.
     * 
     * @param fetchedData Whether the cache has fetched data
     */
    public void setFetchedData(boolean fetchedData);
    
    /**
     * Check if the cache has fetched data.
     * 
     * @return True if the cache has fetched data, false otherwise
     */
    public boolean hasFetchedData();
}
