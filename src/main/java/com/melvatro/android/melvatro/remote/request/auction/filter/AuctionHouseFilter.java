package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.IRemoteParameters;

/**
 * Remote representation of the auction house filter applied to an auction query.
 *
 */
public class AuctionHouseFilter extends AbstractAuctionFilter {
  public static final String PARAMETER = "company_id";

  public static final Parcelable.Creator<AuctionHouseFilter> CREATOR = new Parcelable.Creator<AuctionHouseFilter>() {
    @Override
    public AuctionHouseFilter createFromParcel(Parcel source) {
      return new AuctionHouseFilter(source);
    }

    @Override
    public AuctionHouseFilter[] newArray(int size) {
      return new AuctionHouseFilter[size];
    }
  };

  private final long auctionHouseID;

  /**
   * Creates a new filter with the specified auction house.
   *
   * @param auctionHouse the auction house
   */
  public AuctionHouseFilter(AuctionHouse auctionHouse) {
    // The auction house must be non-null; only its ID is kept, so the house object itself is never
    // parceled.
    this(auctionHouse.getID());
  }

  /**
   * Creates a new filter with the specified auction house ID.
   *
   * @param auctionHouseID the auction house ID
   */
  public AuctionHouseFilter(long auctionHouseID) {
    this.auctionHouseID = auctionHouseID;
  }

  /**
   * Must read exactly what writeToParcel writes and in the same order: the base part first, then
   * one long.
   */
  public AuctionHouseFilter(Parcel parcel) {
    super(parcel);
    this.auctionHouseID = parcel.readLong();
  }

  @Override
  public void apply(IRemoteParameters parameters) throws Exception {
    // The ID is sent as its decimal string, e.g. 42 becomes "42".
    parameters.set(PARAMETER, String.valueOf(auctionHouseID));
  }

  @Override
  public String getIdentifier() {
    // The "A" prefix keeps this distinct from other filters with the same number, e.g. house 12
    // gives "A12" while category 12 gives "C12".
    return "A" + auctionHouseID;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(auctionHouseID);
  }

  @Override
  public String toString() {
    return "Auction house filter; auctionHouseID: " + auctionHouseID;
  }
}
