package com.melvatro.android.melvatro.remote.request.auction.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.IRemoteParameters;

/**
 * Remote representation of the category filter applied to an auction query.
 *
 */
public class CategoryFilter extends AbstractAuctionFilter {
  public static final String PARAMETER = "category_id";

  public static final Parcelable.Creator<CategoryFilter> CREATOR = new Parcelable.Creator<CategoryFilter>() {
    @Override
    public CategoryFilter createFromParcel(Parcel source) {
      return new CategoryFilter(source);
    }

    @Override
    public CategoryFilter[] newArray(int size) {
      return new CategoryFilter[size];
    }
  };

  private final long categoryID;

  /**
   * Creates a new filter with the specified auction category.
   *
   * @param category the auction category
   */
  public CategoryFilter(AuctionCategory category) {
    // The category must be non-null; only its ID is kept, so the category object is never
    // parceled.
    this(category.getID());
  }

  /**
   * Creates a new filter with the specified auction category ID.
   *
   * @param categoryID the auction category ID
   */
  public CategoryFilter(long categoryID) {
    this.categoryID = categoryID;
  }

  /**
   * Must read exactly what writeToParcel writes and in the same order: the base part first, then
   * one long.
   */
  public CategoryFilter(Parcel parcel) {
    super(parcel);
    this.categoryID = parcel.readLong();
  }

  @Override
  public void apply(IRemoteParameters parameters) throws Exception {
    parameters.set(PARAMETER, String.valueOf(categoryID));
  }

  @Override
  public String getIdentifier() {
    // The "C" prefix keeps this distinct from other filters with the same number, e.g. category 7
    // gives "C7" and house 7 gives "A7".
    return "C" + categoryID;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(categoryID);
  }

  @Override
  public String toString() {
    return "Category filter; categoryID: " + categoryID;
  }
}
