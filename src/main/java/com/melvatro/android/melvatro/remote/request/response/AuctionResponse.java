/*
 * Response carrying a single auction that Jackson reads from the item field, ignoring unknown
 * fields. The auction is parceled after the base data through null-safe helpers, so a missing
 * auction survives the round trip as null. The data bundle wraps it in one entry, and bundling is
 * always allowed.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.sylemex.foundation.util.APParcelUtilities;

/**
 * Response containing auction data.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionResponse extends AbstractRequestResponse {
  public static final Parcelable.Creator<AuctionResponse> CREATOR = new Parcelable.Creator<AuctionResponse>() {
    @Override
    public AuctionResponse createFromParcel(Parcel source) {
      return new AuctionResponse(source);
    }

    @Override
    public AuctionResponse[] newArray(int size) {
      return new AuctionResponse[size];
    }
  };

  @JsonProperty("item") private Auction auction;

  /**
   * Creates a new response.
   */
  public AuctionResponse() { }

  public AuctionResponse(Parcel parcel) {
    super(parcel);
    // The reading order must match writeToParcel: base data first, then the null-safe auction.
    auction = APParcelUtilities.readNullSafeParcelable(parcel, AuctionsResponse.class);
  }

  /**
   * Returns the auction.
   */
  public Auction getAuction() {
    return auction;
  }

  @Override
  protected IDataBundle createDataBundle() {
    return new DefaultDataBundle(new DefaultDataBundleEntry(auction));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    APParcelUtilities.writeNullSafeParcelable(dest, auction, flags);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(super.toString()).append(" Auction response");
    stringBuilder.append((isSuccessful()) ?
        "; auction: " + auction : "");

    return stringBuilder.toString();
  }

  @Override
  public boolean canBundleData() {
    return true;
  }
}
