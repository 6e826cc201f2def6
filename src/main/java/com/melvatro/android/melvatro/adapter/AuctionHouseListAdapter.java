/*
 * Lists auction houses by name, with IDs taken from each house's own ID. A leading "all auction
 * houses" row is shown unless the caller passes false to the two-argument constructor.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionHouse;

import java.util.List;

public class AuctionHouseListAdapter extends AbstractSimpleListAdapter<AuctionHouse> {
    public AuctionHouseListAdapter(Context context) {
        // The single-argument constructor turns the "all auction houses" row on.
        this(context, true);
    }

    public AuctionHouseListAdapter(Context context, boolean includeAllAuctionHousesOption) {
        super(context, includeAllAuctionHousesOption);
    }

    public void setAuctionHouses(List<AuctionHouse> auctionHouses) {
        this.setObjects(auctionHouses);
    }

    public List<AuctionHouse> getAuctionHouses() {
        return this.objects;
    }

    @Override
    protected long getObjectID(AuctionHouse auctionHouse, int position) {
        return auctionHouse.getID();
    }

    @Override
    protected String getObjectTitle(AuctionHouse auctionHouse) {
        return auctionHouse.getName();
    }

    @Override
    protected int getAllObjectsIndicatorItemTitleID() {
        return R.string.all_auction_houses;
    }
}
