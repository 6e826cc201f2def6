/*
 * A Parcelable internal URL exposing its type plus the auction ID, search builder, built query or
 * subscribed-search ID tied to each type.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;

public interface IInternalURL extends Parcelable {

    InternalURLType getType();

    long getAuctionItemID();

    AuctionQueryBuilder getQueryBuilder();
    
    IAuctionQuery getQuery();

    long getSubscribedSearchID();
}
