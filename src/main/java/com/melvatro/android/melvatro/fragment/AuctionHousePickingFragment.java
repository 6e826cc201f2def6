/*
 * Lists auction houses so the user can pick one. The base class fetches data through createRequest
 * and createQuery, and applyData puts the resulting list into the adapter. A tapped row reaches
 * selectedObject, which forwards the house to whatever IAuctionHousePickListener getListener
 * resolves. The adapter is only created in onCreate, so getListAdapter returns null before then.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.AuctionHouseListAdapter;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;

import java.util.List;

/**
 * A fragment representing a picker of auction houses.
 */
public class AuctionHousePickingFragment extends AbstractConstantDataListingContentFragment {

    // Controller interface

    public interface IAuctionHousePickListener {
        /**
         * Receives both the picking fragment and the chosen house, so one listener can serve
         * several pickers.
         */
        void pickedAuctionHouse(AuctionHousePickingFragment fragment, AuctionHouse auctionHouse);
    }

    // Instance creation

    public static AuctionHousePickingFragment newInstance() {
        return new AuctionHousePickingFragment();
    }

    // Instance

    private AuctionHouseListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getListAdapter hands out this field unchanged, so it stays null until onCreate has run.
        this.listAdapter = new AuctionHouseListAdapter(getActivity());
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.auction_house_picking_title);
    }

    @Override
    protected Class<?> getConstantDataClass() {
        return AuctionHouse.class;
    }

    @Override
    protected ListAdapter getListAdapter() {
        return this.listAdapter;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory) {
        // The remote request and the local query both cover every auction house, so refreshed and
        // cached data fill the same list.
        return requestFactory.createAuctionHousesRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        return DataQueryFactory.findAllAuctionHousesSortedByName();
    }

    @Override
    protected void applyData(List<? extends IDataObject> data) {
        // AuctionHouse is an [IDataObject], so this is safe.
        @SuppressWarnings("unchecked") List<AuctionHouse> auctionHouses = (List<AuctionHouse>) data;

        // Replaces the adapter's whole content with the new list on each call.
        this.listAdapter.setAuctionHouses(auctionHouses);
    }

    @Override
    protected void selectedObject(Object object) {
        // The cast assumes each list item is an AuctionHouse, which holds because applyData only
        // ever gives the adapter AuctionHouse lists.
        AuctionHouse auctionHouse = (AuctionHouse) object;

        selectedAuctionHouse(auctionHouse);
    }

    private void selectedAuctionHouse(AuctionHouse auctionHouse) {
        IAuctionHousePickListener listener = getListener(IAuctionHousePickListener.class);

        // With no listener found, the pick is dropped without any error.
        if (listener == null) {
            return;
        }

        listener.pickedAuctionHouse(this, auctionHouse);
    }
}
