/*
 * Response that Jackson fills with a list of auction categories from the categories field,
 * ignoring unknown fields; it can be passed between components as a Parcelable. Bundling is always
 * allowed, and the bundle wraps the list in a single entry. The list is parceled as an array after
 * the base class data, and the parcel constructor reads it back in that same order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Response containing auction category data.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionCategoriesResponse extends AbstractRequestResponse {
  public static final Parcelable.Creator<AuctionCategoriesResponse> CREATOR = new Parcelable.Creator<AuctionCategoriesResponse>() {
    @Override
    public AuctionCategoriesResponse createFromParcel(Parcel source) {
      return new AuctionCategoriesResponse(source);
    }

    @Override
    public AuctionCategoriesResponse[] newArray(int size) {
      return new AuctionCategoriesResponse[size];
    }
  };

  @JsonProperty private List<AuctionCategory> categories;

  /**
   * Creates a new response.
   */
  public AuctionCategoriesResponse() { }

  public AuctionCategoriesResponse(Parcel parcel) {
    super(parcel);

    // writeToParcel never writes a null array. A response whose list was null therefore arrives
    // here with an empty array and ends up with an empty list rather than null.
    Parcelable[] auctionCategories = parcel.readParcelableArray(AuctionCategoriesResponse.class.getClassLoader());

    AuctionCategory[] generatedAuctionCategories = new AuctionCategory[auctionCategories.length];
    System.arraycopy(auctionCategories, 0, generatedAuctionCategories, 0, auctionCategories.length);
    // Arrays.asList yields a fixed-size list backed by the copied array, so callers cannot add or
    // remove categories on a parceled instance.
    this.categories = Arrays.asList(generatedAuctionCategories);
  }

  /**
   * Returns the categories.
   */
  public List<AuctionCategory> getCategories() {
    return categories;
  }

  @Override
  protected IDataBundle createDataBundle() {
    return new DefaultDataBundle(new DefaultDataBundleEntry(categories, true));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    AuctionCategory[] auctionCategories = (categories != null) ?
        categories.toArray(new AuctionCategory[categories.size()]) : new AuctionCategory[0];
    dest.writeParcelableArray(auctionCategories, flags);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(super.toString()).append(" - Auction categories response");
    stringBuilder.append((isSuccessful()) ?
        "; categoryCount: " + (categories == null ? 0 : categories.size()) : "");

    return stringBuilder.toString();
  }

  @Override
  public boolean canBundleData() {
    return true;
  }
}
