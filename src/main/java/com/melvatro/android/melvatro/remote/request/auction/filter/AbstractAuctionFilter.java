/*
 * Base class for auction filters that supplies empty defaults: the local query hook adds nothing,
 * the parcel holds no fields of its own, and describeContents reports 0. Subclasses call super
 * before writing or reading their own parcel data.
 */
package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionFilter;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * Abstract representation of a filter applied to an auction query.
 *
 */
public abstract class AbstractAuctionFilter implements IAuctionFilter {
  protected AbstractAuctionFilter() { }

  protected AbstractAuctionFilter(Parcel parcel) { }

  @Override
  public void apply(QueryBuilder<Auction, Long> auctionQuery, Where<Auction, Long> auctionWhere) throws Exception { }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) { }
}
