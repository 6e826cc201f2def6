/*
 * Filter with no state that sets the highlights request parameter to "true". Its identifier is the
 * constant "H", so every instance is interchangeable with any other.
 */
package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.IRemoteParameters;

/**
 * Remote representation of the highlight filter applied to an auction query.
 *
 */
public class HighlightFilter extends AbstractAuctionFilter {
  public static final String PARAMETER = "highlights";

  public static final Parcelable.Creator<HighlightFilter> CREATOR = new Parcelable.Creator<HighlightFilter>() {
    @Override
    public HighlightFilter createFromParcel(Parcel source) {
      return new HighlightFilter(source);
    }

    @Override
    public HighlightFilter[] newArray(int size) {
      return new HighlightFilter[size];
    }
  };

  /**
   * Creates a new highlight filter.
   */
  public HighlightFilter() { }

  /**
   * Nothing beyond the base data is read here, because writeToParcel is inherited unchanged and
   * writes no fields of its own.
   */
  public HighlightFilter(Parcel parcel) {
    super(parcel);
  }

  /**
   * Only the remote request is changed; the inherited local query hook adds no condition.
   */
  @Override
  public void apply(IRemoteParameters parameters) throws Exception {
    parameters.set(PARAMETER, String.valueOf(true));
  }

  @Override
  public String getIdentifier() {
    return "H";
  }

  @Override
  public String toString() {
    return "Highlight filter";
  }
}
