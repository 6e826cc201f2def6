/*
 * Response listing auctions, which Jackson reads from the items field, together with the query
 * that produced them. Jackson does not fill the query, so it must be attached with setQuery.
 * Bundling is allowed only once a query is set, because the data bundle holds two entries: the
 * plain list and the result of the query's groupAuctions on that list. Parceling writes the base
 * data, then the auctions as an array, then the query null-safely, and the parcel constructor
 * reads them in that order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

/**
 * Response containing auction data.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionsResponse extends AbstractRequestResponse implements IAuctionCollectionResponse {
  public static final Parcelable.Creator<AuctionsResponse> CREATOR = new Parcelable.Creator<AuctionsResponse>() {
    @Override
    public AuctionsResponse createFromParcel(Parcel source) {
      return new AuctionsResponse(source);
    }

    @Override
    public AuctionsResponse[] newArray(int size) {
      return new AuctionsResponse[size];
    }
  };

  @JsonProperty("items") private List<Auction> auctions;
  private IAuctionQuery query;

  /**
   * Creates a new response.
   */
  public AuctionsResponse() { }

  public AuctionsResponse(Parcel parcel) {
    super(parcel);

    Parcelable[] auctions = parcel.readParcelableArray(AuctionsResponse.class.getClassLoader());
    Auction[] unmarshalledAuctions = new Auction[auctions.length];
    System.arraycopy(auctions, 0, unmarshalledAuctions, 0, auctions.length);
    // A null list is written as an empty array, so after parceling the list is empty rather than
    // null, and it is fixed-size.
    this.auctions = Arrays.asList(unmarshalledAuctions);

    // The query is read after the auctions to match the write order; a query that was null stays
    // null.
    query = APParcelUtilities.readNullSafeParcelable(parcel, AuctionsResponse.class);
  }

  /**
   * Returns the auctions.
   */
  @Override
  public List<Auction> getAuctions() {
    return auctions;
  }

  /**
   * Sets the query associated with this response.
   *
   * @param query the query
   */
  public void setQuery(IAuctionQuery query) {
    this.query = query;
  }

  /**
   * Returns the query associated with this response.
   */
  public IAuctionQuery getQuery() {
    return query;
  }

  @Override
  public boolean canBundleData() {
    // Guards createDataBundle, which calls query.groupAuctions and needs a non-null query.
    return (query != null);
  }

  @Override
  protected IDataBundle createDataBundle() {
    return new DefaultDataBundle(new DefaultDataBundleEntry(auctions),
        new DefaultDataBundleEntry(query.groupAuctions(auctions)));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    Auction[] unmarshalledAuctions = (auctions != null) ?
        auctions.toArray(new Auction[auctions.size()]) : new Auction[0];
    dest.writeParcelableArray(unmarshalledAuctions, flags);
    APParcelUtilities.writeNullSafeParcelable(dest, query, flags);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(super.toString()).append(" - Auctions response");
    stringBuilder.append((isSuccessful()) ?
        "; auction count: " + (auctions == null ? 0 : auctions.size()) + ", query: " + query : "");

    return stringBuilder.toString();
  }
}
