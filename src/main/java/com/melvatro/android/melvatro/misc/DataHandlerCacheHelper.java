/*
 * Builds shared-preference keys as a prefix, a dot and a one-letter item.
 */
package com.melvatro.android.melvatro.misc;

public class DataHandlerCacheHelper {

	// Constants
	public static final String DEFAULT_FETCHED_DATA_KEY = "F";
	public static final String DEFAULT_LAST_UPDATE_DATE_KEY = "L";
	public static final String DEFAULT_UP_TO_DATE_KEY = "U";
	public static final String DEFAULT_PAGE_NUMBER_KEY = "P";
	
	// Construction
	private DataHandlerCacheHelper() {}
	
	// Public
	public static String createKey(Class<?> cls, String item) {
		// For AuctionHouse.class and "F" this gives "AuctionHouse.F".
		return cls.getSimpleName() + "." + item;
	}
	
	public static String createKey(long identifier, String item) {
		// Identifier 7 with "P" gives "7.P".
		return identifier + "." + item;
	}
}
