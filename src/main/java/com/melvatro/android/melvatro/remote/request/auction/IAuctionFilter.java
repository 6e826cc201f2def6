/*
 * Describes one parcelable auction filter that can render itself in two ways: as remote request
 * parameters, or as conditions on an ORMLite query over Auction rows keyed by Long.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.IRemoteParameters;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/** Auction filter. */
public interface IAuctionFilter extends Parcelable {

    String getIdentifier();

    void apply(IRemoteParameters params) throws Exception;

    void apply(QueryBuilder<Auction, Long> queryBuilder,  Where<Auction, Long> where) throws Exception;

}
