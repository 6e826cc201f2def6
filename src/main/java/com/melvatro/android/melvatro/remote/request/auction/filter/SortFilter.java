/*
 * Filter that holds one SortType and applies it in two places. It sends the type's remote text as
 * the order request parameter, and it orders a local ORMLite auction query, also filtering that
 * query for the ended types. It is parceled as the type's integer identifier and rebuilt with
 * fromIdentifier, which throws IllegalArgumentException for an unknown number.
 */
package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.IRemoteParameters;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import se.sylemex.foundation.util.APDateUtilities;

/**
 * Remote representation of the sort filter applied to an auction query.
 *
 */
public class SortFilter extends AbstractAuctionFilter {
  public static final String PARAMETER = "order";

  public static final Parcelable.Creator<SortFilter> CREATOR = new Parcelable.Creator<SortFilter>() {
    @Override
    public SortFilter createFromParcel(Parcel source) {
      return new SortFilter(source);
    }

    @Override
    public SortFilter[] newArray(int size) {
      return new SortFilter[size];
    }
  };

  private final SortType sortType;

  /**
   * Creates a new sort filter with the specified sort type.
   *
   * @param sortType the type of sorting
   */
  public SortFilter(SortType sortType) {
    this.sortType = sortType;
  }

  public SortFilter(Parcel parcel) {
    super(parcel);
    // Mirrors writeToParcel by mapping the stored integer back to its type, so 4 becomes
    // ENDED_DESCENDING.
    this.sortType = SortType.fromIdentifier(parcel.readInt());
  }

  @Override
  public void apply(IRemoteParameters parameters) throws Exception {
    parameters.set(PARAMETER, sortType.getRemoteRepresentation());
  }

  @Override
  public void apply(QueryBuilder<Auction, Long> auctionQuery, Where<Auction, Long> auctionWhere) throws Exception {
    // CATALOG_ASCENDING, CATALOG_DESCENDING and RELEVANCE fall to the default branch and leave the
    // local query unchanged.
    switch (sortType) {
      // END_DATE sorts endTimestamp ascending, so the auction ending soonest comes first. Unlike
      // the ended types, it adds no condition.
      case END_DATE:
        auctionQuery.orderBy("endTimestamp", true);
        break;
      case ENDED_ASCENDING:
      case ENDED_DESCENDING:
        // Direction comes from the enum; only auctions whose endTimestamp, stored in seconds, is
        // before the current time, the ended ones, are kept.
        auctionQuery.orderBy("endTimestamp", sortType == SortType.ENDED_ASCENDING);
        auctionWhere.lt("endTimestamp", APDateUtilities.toUnixTimestamp(System.currentTimeMillis()));
        break;
      // RECENT and BID_DATE both sort descending, so the newest publish or bid time comes first.
      case RECENT:
        auctionQuery.orderBy("publishTimestamp", false);
        break;
      case BID_COUNT_ASCENDING:
        auctionQuery.orderBy("bidCount", true);
        break;
      case BID_COUNT_DESCENDING:
        auctionQuery.orderBy("bidCount", false);
        break;
      case BID_AMOUNT_ASCENDING:
        auctionQuery.orderBy("highestBidAmount", true);
        break;
      case BID_AMOUNT_DESCENDING:
        auctionQuery.orderBy("highestBidAmount", false);
        break;
      case BID_DATE:
        auctionQuery.orderBy("lastBidTimestamp", false);
        break;
      default:
        break;
    }
  }

  @Override
  public String getIdentifier() {
    // The identifier is "S" followed by the numeric id, for example "S10" for
    // BID_AMOUNT_DESCENDING.
    return "S" + sortType.getIdentifier();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(sortType.getIdentifier());
  }

  @Override
  public String toString() {
    return "Sort filter; type: " + sortType;
  }
}
