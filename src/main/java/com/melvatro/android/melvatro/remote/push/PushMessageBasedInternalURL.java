/*
 * Adapts a PushMessage to the IInternalURL interface so that a push can be routed like any other
 * internal link. The URL type is mapped from the push type, the ids come straight from the
 * message, and no query or query builder is carried. The object parcels itself by nesting the
 * PushMessage as a Parcelable.
 */
package com.melvatro.android.melvatro.remote.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.data.model.InternalURLType;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;

public class PushMessageBasedInternalURL implements IInternalURL {

    private final PushMessage pushMessage;

    //region Parcelable

    public static final Parcelable.Creator<PushMessageBasedInternalURL> CREATOR = new Parcelable.Creator<PushMessageBasedInternalURL>() {
        @Override
        public PushMessageBasedInternalURL createFromParcel(Parcel source) {
            return new PushMessageBasedInternalURL(source);
        }

        @Override
        public PushMessageBasedInternalURL[] newArray(int size) {
            return new PushMessageBasedInternalURL[size];
        }
    };

    public PushMessageBasedInternalURL(Parcel source) {
        // Uses this class's loader so that the nested PushMessage's CREATOR can be found.
        this.pushMessage = source.readParcelable(PushMessageBasedInternalURL.class.getClassLoader());
    }

    //endregion

    //region Constructor

    public PushMessageBasedInternalURL(PushMessage pushMessage) {
        // Rejecting null here lets every getter below read the message without its own null check.
        if (pushMessage == null) {
            throw new IllegalArgumentException("pushMessage cannot be null!");
        }

        this.pushMessage = pushMessage;
    }

    //endregion

    //region Public API

    @Override
    public InternalURLType getType() {
        // Any push type other than AUCTION or SUBSCRIBED_SEARCH maps to NONE.
        switch (this.pushMessage.getType()) {
            case AUCTION:

                return InternalURLType.AUCTION;

            case SUBSCRIBED_SEARCH:

                return InternalURLType.SUBSCRIBED_SEARCH;

            case UNKNOWN:
            default:

                return InternalURLType.NONE;
        }
    }

    @Override
    public IAuctionQuery getQuery() {
        // Push-based links identify their target only by id, so there is no query to return.
        return null;
    }

    @Override
    public AuctionQueryBuilder getQueryBuilder() {
        return null;
    }

    @Override
    public long getAuctionItemID() {
        return this.pushMessage.getAuctionID();
    }

    @Override
    public long getSubscribedSearchID() {
        return this.pushMessage.getSubscribedSearchID();
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor: one nested Parcelable and nothing else.
        dest.writeParcelable(this.pushMessage, flags);
    }

    //endregion
}
