/*
 * Caches an auction query's state under the query's identifier, so queries with equal identifiers
 * share one stored state.
 */
package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;

public class AuctionQueryCache extends AuctionCollectionCache {

	// Construction
	public AuctionQueryCache(IAuctionQuery auctionQuery, SharedPreferences dataCache) {
		super(auctionQuery.getIdentifier(), dataCache);
	}
}
