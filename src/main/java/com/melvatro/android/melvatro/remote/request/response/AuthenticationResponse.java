/*
 * Response holding the session token and bidder ID that Jackson reads from the token and buyer_id
 * fields, ignoring other fields. Both are parceled after the base data. The token goes through a
 * null-safe string helper, so a null token stays null, and the ID follows as a long.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.sylemex.foundation.util.APParcelUtilities;

/**
 * Response containing authentication credentials.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse extends AbstractRequestResponse {
  public static final Parcelable.Creator<AuthenticationResponse> CREATOR = new Parcelable.Creator<AuthenticationResponse>() {
    @Override
    public AuthenticationResponse createFromParcel(Parcel source) {
      return new AuthenticationResponse(source);
    }

    @Override
    public AuthenticationResponse[] newArray(int size) {
      return new AuthenticationResponse[size];
    }
  };

  @JsonProperty("token") private String sessionToken;
  /**
   * This is a primitive long, so if buyer_id is absent from the response the ID stays 0.
   */
  @JsonProperty("buyer_id") private long bidderID;

  /**
   * Creates a new response.
   */
  public AuthenticationResponse() { }

  public AuthenticationResponse(Parcel parcel) {
    super(parcel);
    // Must mirror writeToParcel: the token first, then the ID.
    sessionToken = APParcelUtilities.readNullSafeString(parcel);
    bidderID = parcel.readLong();
  }

  /**
   * Returns the session token.
   */
  public String getSessionToken() {
    // Stays null when the token field was absent from the response.
    return sessionToken;
  }

  /**
   * Returns the bidder ID.
   */
  public long getBidderID() {
    return bidderID;
  }

  /*
   * Parcelable Methods
   */

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    APParcelUtilities.writeNullSafeString(dest, sessionToken);
    dest.writeLong(bidderID);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(super.toString()).append(" - Authentication response");
    // The session token is masked so it never ends up in logs
    stringBuilder.append((isSuccessful()) ? "; sessionToken: " + (sessionToken != null ? "<hidden>" : null) + ", bidderID: " + bidderID : "");

    return stringBuilder.toString();
  }
}
