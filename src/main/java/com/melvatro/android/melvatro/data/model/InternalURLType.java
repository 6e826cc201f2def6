/*
 * Kinds of internal URL, with NONE for anything not recognised.
 */
package com.melvatro.android.melvatro.data.model;

public enum InternalURLType {

    NONE,
    AUCTION,
    AUCTION_QUERY,
    SUBSCRIBED_SEARCH
}
