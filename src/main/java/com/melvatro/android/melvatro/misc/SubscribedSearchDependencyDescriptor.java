/*
 * Declares auction categories and auction houses as the dependencies of subscribed searches and
 * builds the request that fetches each.
 */
package com.melvatro.android.melvatro.misc;

import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;

/**
 * Dependencies of subscribed searches: auction categories and auction houses.
 */
public class SubscribedSearchDependencyDescriptor implements IDependencyDescriptor {

	// Construction
	public SubscribedSearchDependencyDescriptor() {
		super();
	}
	
	// Implementation
	@Override
	public Class<?>[] getDependencies(DependencyResolver dependencyResolver) {
		// DependencyResolver gives dependency i the cache and request index i, so this order fixes
		// those indexes.
		return new Class<?>[]{
				AuctionCategory.class,
				AuctionHouse.class
		};
	}

	@Override
	public IRequest<?> createDependencyRequest(DependencyResolver dependencyResolver, IRequestFactory requestFactory, Class<?> dependency) {
		if (dependency == AuctionCategory.class) {
			return requestFactory.createAuctionCategoriesRequest();
		}
		else if (dependency == AuctionHouse.class) {
			return requestFactory.createAuctionHousesRequest();
		}
		// Any other class gets null, which DependencyResolver rejects with
		// IllegalArgumentException.
		return null;
	}
}
