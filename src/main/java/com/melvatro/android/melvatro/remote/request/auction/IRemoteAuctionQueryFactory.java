/*
 * Writes a query's parameters into an IRemoteParameters sink for a remote request.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import com.melvatro.android.melvatro.remote.IRemoteParameters;

public interface IRemoteAuctionQueryFactory {

    void remoteRepresentation(IRemoteParameters params) throws Exception;

}
