/*
 * Represents a push notification payload that is parsed from the Parse JSON string in an intent
 * and passed between components as a Parcelable. getPushMessage reads the com.parse.Data extra and
 * has Jackson build the object through the map constructor. That constructor reads the type string
 * and then the auction or search id that the type calls for. The type enum is derived lazily from
 * the stored string and is not parceled itself, so a message restored from a Parcel computes it
 * again on first use.
 */
package com.melvatro.android.melvatro.remote.push;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import se.sylemex.foundation.util.APParcelUtilities;

/**
 * Unknown JSON keys are ignored rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Parcelable {

    //region Constants / Nested types

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * Extra key under which the push payload arrives as a JSON string.
     */
    private static final String PUSH_DATA_KEY = "com.parse.Data";

    //endregion

    //region Fields

    private Type _type;

    /**
     * The raw type string is what gets parceled and matched; the enum in _type only caches it.
     */
    private final String typeString;
    /**
     * Only the id that matches the type is filled from JSON; the other stays 0.
     */
    private long auctionItemID;
    private long subscribedSearchID;

    //endregion

    //region Constructor

    public PushMessage(Parcel source) {
        // Reads in exactly the order writeToParcel writes: type string, then auction id, then
        // search id.
        this.typeString = APParcelUtilities.readNullSafeString(source);
        this.auctionItemID = source.readLong();
        this.subscribedSearchID = source.readLong();
    }

    @JsonCreator
    public PushMessage(Map<String, Object> pushMessageJSONData) {
        // If the payload wraps its fields in a nested "data" map, that map is read instead of the
        // top level.
        Map<String, Object> dataJSONData = (Map<String, Object>)pushMessageJSONData.get("data");
        if (dataJSONData != null) {
            pushMessageJSONData = dataJSONData;
        }

        this.typeString = (String)pushMessageJSONData.get("type");
        // Calling getType() here also fills the _type cache; an UNKNOWN type sets neither id.
        switch (getType()) {
            case AUCTION: {
                this.auctionItemID = (int)pushMessageJSONData.get("auction_id");
                break;
            }

            case SUBSCRIBED_SEARCH: {
                this.subscribedSearchID = (int)pushMessageJSONData.get("search_id");
                break;
            }
        }
    }

    //endregion

    //region Public API

    public Type getType() {
        // Computed once on first use; a null or unrecognised type string yields UNKNOWN.
        if (this._type == null) {
            this._type = Type.fromStringRepresentation(this.typeString);
        }
        return this._type;
    }

    public long getAuctionID() {
        return this.auctionItemID;
    }

    public long getSubscribedSearchID() {
        return this.subscribedSearchID;
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        APParcelUtilities.writeNullSafeString(dest, this.typeString);
        dest.writeLong(this.auctionItemID);
        dest.writeLong(this.subscribedSearchID);
    }

    //endregion

    //region Object

    @Override
    public String toString() {
        // Only the id that belongs to the type is appended, e.g. "Push message; type: AUCTION,
        // auctionItemID: 42".
        StringBuilder stringBuilder = new StringBuilder(64);

        stringBuilder.append("Push message; type: ");

        Type type = getType();
        stringBuilder.append(type);

        switch (type) {
            case AUCTION: {
                stringBuilder.append(", auctionItemID: ");
                stringBuilder.append(this.auctionItemID);
                break;
            }

            case SUBSCRIBED_SEARCH: {
                stringBuilder.append(", subscribedSearchID: ");
                stringBuilder.append(this.subscribedSearchID);
                break;
            }
        }

        return stringBuilder.toString();
    }

    //endregion

    //region Companion

    public static boolean containsPushMessage(Intent intent) {
        if (intent == null) {
            return false;
        }

        // Only the presence of the extra is checked, not whether it parses, so getPushMessage can
        // still return null.
        if (!intent.hasExtra(PUSH_DATA_KEY)) {
            return false;
        }

        return true;
    }

    public static PushMessage getPushMessage(Intent intent) {
        if (!containsPushMessage(intent)) {
            return null;
        }

        // Any failure, including a null or malformed JSON string, yields null instead of an
        // exception.
        try {
            String jsonData = intent.getStringExtra(PUSH_DATA_KEY);

            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(jsonData, PushMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    //endregion

    //region Nested types

    public enum Type {
        /**
         * UNKNOWN has no string form and is skipped during lookup, since calling equals on its
         * null representation would throw.
         */
        UNKNOWN(null),
        AUCTION("AUCTION"),
        SUBSCRIBED_SEARCH("SEARCH_UPDATED");

        private final String stringRepresentation;

        Type(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        public static Type fromStringRepresentation(String stringRepresentation) {
            // Matching is exact and case-sensitive: "SEARCH_UPDATED" maps to SUBSCRIBED_SEARCH,
            // while "search_updated" falls back to UNKNOWN.
            for (Type type: Type.values()) {
                if (type == UNKNOWN) {
                    continue;
                }

                if (type.stringRepresentation.equals(stringRepresentation)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    //endregion
}
