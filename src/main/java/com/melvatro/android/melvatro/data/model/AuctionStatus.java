/*
 * Bidding statuses split by two predicates into positive and negative groups; NOT_AVAILABLE and
 * NO_ACTIVITY fall in neither group.
 */
package com.melvatro.android.melvatro.data.model;

public enum AuctionStatus {

	NOT_AVAILABLE,
	NO_ACTIVITY,
	RESERVE_NOT_MET,
	LEADING_BID,
	OVER_BID,
	FINALIZING,
	WON,
	LOST;
	
	
	public boolean isPositive() {
		switch ( this ) {
			case LEADING_BID:
			case FINALIZING:
			case WON:
				return true;

			default:
				return false;
		}
	}

	public boolean isNegative() {
		switch ( this ) {
			case RESERVE_NOT_MET:
	          case OVER_BID:
	          case LOST:
	        	  return true;

  	      default:
  	    	  return false;
		}
	}
	
}
