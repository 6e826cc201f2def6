/*
 * Lifecycle states of an auction, mapped from the server's lowercase strings, with predicates for
 * active and closed states; NEW and UNKNOWN count as neither.
 */
package com.melvatro.android.melvatro.data.model;

public enum AuctionState {

	/**
	 * Dummy state, to be used if the actual state cannot be determined.
	 */
	UNKNOWN,
	NEW,
	PUBLISHED,
	SOLD,
	UNSOLD,
	WITHDRAWN;

	
	public boolean isActive() {
		return this == PUBLISHED;
	}
	
	public boolean isClosed() {
		switch ( this ) {
			case SOLD:
			case UNSOLD:
			case WITHDRAWN:
				return true;
				
			default:
				return false;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so null or any other string, such as "Sold", gives
	 * UNKNOWN.
	 */
	public static AuctionState fromRemoteRepresentation( String inString ) {
		if ( inString == null ) {
			return UNKNOWN;
		} else if ( inString.equals( "published" ) ) {
			return PUBLISHED;
		} else if ( inString.equals("sold" ) ) {
			return SOLD;
		} else if ( inString.equals( "unsold") ) {
			return UNSOLD;
        } else if ( inString.equals( "withdrawn" ) ) {
            return WITHDRAWN;
        } else if ( inString.equals( "new" ) ) {
            return NEW;
		} else {
			return UNKNOWN;
		}
	}
	
}
