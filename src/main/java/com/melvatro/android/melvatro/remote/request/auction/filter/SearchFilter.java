/*
 * Filter that carries a free-text query and sends it as the q request parameter. Its identifier is
 * "Q" followed by the text. The query travels through a parcel as a single string after the base
 * data.
 */
package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.IRemoteParameters;

/**
 * Remote representation of the search filter applied to an auction query.
 *
 */
public class SearchFilter extends AbstractAuctionFilter {
  public static final String PARAMETER = "q";

  public static final Parcelable.Creator<SearchFilter> CREATOR = new Parcelable.Creator<SearchFilter>() {
    @Override
    public SearchFilter createFromParcel(Parcel source) {
      return new SearchFilter(source);
    }

    @Override
    public SearchFilter[] newArray(int size) {
      return new SearchFilter[size];
    }
  };

  private final String query;

  /**
   * Creates a new filter with the specified search query.
   *
   * @param query the search query
   */
  public SearchFilter(String query) {
    this.query = query;
  }

  public SearchFilter(Parcel parcel) {
    super(parcel);
    // The string must be read at the same point where writeToParcel writes it, which is right
    // after the base data.
    this.query = parcel.readString();
  }

  @Override
  public void apply(IRemoteParameters parameters) throws Exception {
    parameters.set(PARAMETER, query);
  }

  @Override
  public String getIdentifier() {
    // For a query of "lamp" the identifier is "Qlamp". A null query gives "Qnull" through string
    // concatenation.
    return "Q" + query;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(query);
  }

  @Override
  public String toString() {
    return "Search filter; query: " + query;
  }
}
