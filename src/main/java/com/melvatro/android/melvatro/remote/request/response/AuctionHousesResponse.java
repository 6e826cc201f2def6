/*
 * Response holding the auction houses that Jackson reads from the companies field, ignoring
 * unknown fields. As in the categories response, the list is wrapped in one data bundle entry and
 * bundling is always allowed. Parceling writes the base data first and then the houses as an
 * array, which the parcel constructor reads back in that order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Response containing information on auction houses.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionHousesResponse extends AbstractRequestResponse {
  public static final Parcelable.Creator<AuctionHousesResponse> CREATOR = new Parcelable.Creator<AuctionHousesResponse>() {
    @Override
    public AuctionHousesResponse createFromParcel(Parcel source) {
      return new AuctionHousesResponse(source);
    }

    @Override
    public AuctionHousesResponse[] newArray(int size) {
      return new AuctionHousesResponse[size];
    }
  };

  @JsonProperty("companies") private List<AuctionHouse> auctionHouses;

  /**
   * Creates a new response.
   */
  public AuctionHousesResponse() { }

  public AuctionHousesResponse(Parcel parcel) {
    super(parcel);

    // The writer turns a null list into an empty array, so this array is never null and a null
    // list comes back as an empty one.
    Parcelable[] auctionHouses = parcel.readParcelableArray(AuctionCategoriesResponse.class.getClassLoader());

    AuctionHouse[] generatedAuctionHouses = new AuctionHouse[auctionHouses.length];
    System.arraycopy(auctionHouses, 0, generatedAuctionHouses, 0, auctionHouses.length);
    // This is a fixed-size list backed by the array, so adding or removing houses throws
    // UnsupportedOperationException.
    this.auctionHouses = Arrays.asList(generatedAuctionHouses);
  }

  /**
   * Returns the auction houses.
   */
  public List<AuctionHouse> getAuctionHouses() {
    return auctionHouses;
  }

  @Override
  protected IDataBundle createDataBundle() {
    return new DefaultDataBundle(new DefaultDataBundleEntry(auctionHouses, true));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    AuctionHouse[] houses = (auctionHouses != null) ?
        auctionHouses.toArray(new AuctionHouse[auctionHouses.size()]) : new AuctionHouse[0];
    dest.writeParcelableArray(houses, flags);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(super.toString()).append(" - Auction houses request");
    stringBuilder.append((isSuccessful()) ?
        "; auctionHouses: " + auctionHouses : "");

    return stringBuilder.toString();
  }

  @Override
  public boolean canBundleData() {
    return true;
  }
}
