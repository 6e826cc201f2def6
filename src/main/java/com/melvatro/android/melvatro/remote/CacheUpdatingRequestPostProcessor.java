/*
 * After a watchlist change, a search subscription change or a bid placement, clears the
 * last-update date of the matching cached collection so that its cache counts as invalidated.
 * canHandleRequest checks the request type, while process picks the cache by the response type
 * inside a DataService action that supplies the data cache. Responses of any other type leave
 * every cache untouched. The processor has no state of its own, so parcelling adds nothing beyond
 * the base class.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.misc.AuctionCollectionCache;
import com.melvatro.android.melvatro.misc.ClassBasedDynamicDataHandlerCache;
import com.melvatro.android.melvatro.misc.IDynamicDataHandlerCache;
import com.melvatro.android.melvatro.remote.request.BidPlacementRequest;
import com.melvatro.android.melvatro.remote.request.SearchSubscriptionRequest;
import com.melvatro.android.melvatro.remote.request.WatchlistModificationType;
import com.melvatro.android.melvatro.remote.request.WatchlistModifyingRequest;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;
import com.melvatro.android.melvatro.remote.request.response.BidPlacementResponse;
import com.melvatro.android.melvatro.remote.request.response.SearchSubscriptionResponse;
import com.melvatro.android.melvatro.remote.request.response.WatchlistModifyingResponse;

/**
 * Invalidates cached data related to the performed request.
 */
public class CacheUpdatingRequestPostProcessor extends AbstractRequestPostProcessor {

	public CacheUpdatingRequestPostProcessor(Parcel parcel) {
		super(parcel);
	}

	public CacheUpdatingRequestPostProcessor() {
		
	}

	@Override
	public void process(final Context context, final IRequest<?> request, final IRequestResponse response) throws Exception {
		DataService.performAction(context, new DataService.IDataServiceAction() {
			@Override
			public void perform(DataService service, Database database) throws Exception {
				IDynamicDataHandlerCache cache = null;

				// The modification type of the watchlist response chooses the auction group, so
				// only that group's collection cache is reset.
				if (response instanceof WatchlistModifyingResponse) {
					WatchlistModificationType type = ((WatchlistModifyingResponse)response).getType();
					cache = new AuctionCollectionCache(type.getAuctionType().getAuctionGroupID(), service.getDataCache());
				} else if (response instanceof SearchSubscriptionResponse) {
					cache = new ClassBasedDynamicDataHandlerCache(SubscribedSearch.class, service.getDataCache());
				} else if (response instanceof BidPlacementResponse) {
					// A bid always resets the collection for the active bidder auctions, whichever
					// auction was bid on.
					cache = new AuctionCollectionCache(BidderAuctionType.ACTIVE.getAuctionGroupID(), service.getDataCache());
				}

				if (cache != null) {
					// The cache is invalidated by clearing its date, not by removing the cached
					// data.
					cache.setLastUpdateDate(null);
				}
			}
		});
	}

	/**
	 * Utility method that shall be used to check if an instance of this
	 * class is capable of handling the specified request.
	 *
	 * @param request the request that was just executed
	 * @return true if this instance of this class is able to handle the specified post process;
	 * false if the post process shall be ignored
	 */
	public static boolean canHandleRequest(IRequest request) {
		// This checks request types while process checks response types, so the two lists must
		// stay in step. A handled request whose response matches no branch in process resets
		// nothing.
		return ((request instanceof WatchlistModifyingRequest) ||
				(request instanceof SearchSubscriptionRequest) ||
				(request instanceof BidPlacementRequest));
	}

	public static final Parcelable.Creator<CacheUpdatingRequestPostProcessor> CREATOR = new Parcelable.Creator<CacheUpdatingRequestPostProcessor>() {
		@Override
		public CacheUpdatingRequestPostProcessor createFromParcel(Parcel source) {
			return new CacheUpdatingRequestPostProcessor(source);
		}

		@Override
		public CacheUpdatingRequestPostProcessor[] newArray(int size) {
			return new CacheUpdatingRequestPostProcessor[size];
		}
	};

}
