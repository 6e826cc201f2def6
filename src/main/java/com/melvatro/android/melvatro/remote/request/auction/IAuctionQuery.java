/*
 * Combines a parcelable auction query with remote and local representations, an identifier and its
 * filters.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcelable;

public interface IAuctionQuery extends Parcelable, IRemoteAuctionQueryFactory, ILocalAuctionQueryFactory {

    long getIdentifier();

    IAuctionFilter[] getFilters();

}
