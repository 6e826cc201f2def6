package com.melvatro.android.melvatro.data.model;

public enum AuctionType {

	/**
	 * Dummy state, to be used if the actual state cannot be determined.
	 */
	UNKNOWN,
	ONLINE,
	HAMMER;
	
	/**
	 * Exact, case-sensitive match. Null or any other string gives UNKNOWN.
	 */
	public static AuctionType fromRemoteRepresentation( final String inString ) {
		if ( inString == null ) {
			return UNKNOWN;
		} else if ( inString.equals( "online" ) ) {
			return ONLINE;
		} else if ( inString.equals( "hammer" ) ) {
			return HAMMER;
		} else {
			return UNKNOWN;
		}
	}
	
}
