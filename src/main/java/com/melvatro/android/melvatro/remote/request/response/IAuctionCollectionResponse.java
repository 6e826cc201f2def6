/*
 * Lets callers read a list of auctions from any response that carries one, without depending on
 * its concrete class.
 */
package com.melvatro.android.melvatro.remote.request.response;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.IRequestResponse;

import java.util.List;

public interface IAuctionCollectionResponse extends IRequestResponse
{
    List<Auction> getAuctions();
}
