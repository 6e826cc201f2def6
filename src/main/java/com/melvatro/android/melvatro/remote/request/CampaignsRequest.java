/*
 * Fetches campaigns with an unauthenticated GET to campaigns.json, and always adds the only_phone
 * query parameter set to true. The reply is parsed as a CampaignsResponse. Both URL and method
 * hooks extend the base class builders. There are no fields of its own to parcel.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequest;
import com.melvatro.android.melvatro.remote.request.response.CampaignsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class CampaignsRequest extends AbstractRequest<CampaignsResponse> {

    public static final Parcelable.Creator<CampaignsRequest> CREATOR = new Parcelable.Creator<CampaignsRequest>() {
        @Override
        public CampaignsRequest createFromParcel(Parcel in) {
            return new CampaignsRequest(in);
        }

        @Override
        public CampaignsRequest[] newArray(int size) {
            return new CampaignsRequest[size];
        }
    };

    private final static String CAMPAIGNS_PATH = "campaigns.json";
    /**
     * The parameter name sent in the query string; its value is fixed in getURLBuilder.
     */
    private final static String MOBILE_SUPPORTED_PARAMETER = "only_phone";

    /**
     * Reads nothing extra, since only the base class writes parcel data for this request.
     */
    public CampaignsRequest(Parcel in) {
        super(in);
    }

    public CampaignsRequest() {
        super();
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        requestBuilder.get();
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // The path segment is added before the query parameter, so the URL ends like
        // .../campaigns.json?only_phone=true.
        urlBuilder.addPathSegment(CAMPAIGNS_PATH);
        // String.valueOf(true) yields the text "true", so the flag is sent as a literal string.
        urlBuilder.addQueryParameter(MOBILE_SUPPORTED_PARAMETER, String.valueOf(true));
        return urlBuilder;
    }

    @Override
    protected Class<CampaignsResponse> getResponseClass() {
        return CampaignsResponse.class;
    }

    @Override
    public CampaignsResponse createEmptyResponse() {
        return new CampaignsResponse();
    }

    @Override
    public String toString() {
        return super.toString() + " - Campaigns request";
    }

}
