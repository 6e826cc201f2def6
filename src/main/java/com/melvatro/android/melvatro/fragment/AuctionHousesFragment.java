/*
 * Lists auction houses using the same remote request and name-sorted query as the picker. Tapping
 * a row stacks an AuctionHouseFragment for that house instead of notifying a listener. The adapter
 * is created lazily on the first getListAdapter call with image loading disabled. Because of this,
 * applyData and the base class always share one instance, whatever order they call in.
 */
package com.melvatro.android.melvatro.fragment;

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

public class AuctionHousesFragment extends AbstractConstantDataListingContentFragment {

    // Instance creation

    public static AuctionHousesFragment newInstance() {
        return new AuctionHousesFragment();
    }

    // Instance

    private AuctionHouseListAdapter _listAdapter;

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.auction_houses);
    }

    @Override
    protected AuctionHouseListAdapter getListAdapter() {
        // Lazy creation lets this work before onCreate, but getActivity must already be non-null
        // on the first call.
        if (_listAdapter == null) {
            // The named local spells out what the boolean constructor argument means.
            boolean loadImages = false;

            _listAdapter = new AuctionHouseListAdapter(getActivity(), loadImages);
        }

        return _listAdapter;
    }

    @Override
    protected Class<?> getConstantDataClass() {
        return AuctionHouse.class;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory) {
        return requestFactory.createAuctionHousesRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        return DataQueryFactory.findAllAuctionHousesSortedByName();
    }

    @Override
    protected void applyData(List<? extends IDataObject> data) {
        // AuctionHouses is an [IDataObject], so this is safe.
        @SuppressWarnings("unchecked") List<AuctionHouse> auctionHouses = (List<AuctionHouse>) data;

        // Goes through getListAdapter rather than the field, so the adapter exists even if data
        // arrives first.
        getListAdapter().setAuctionHouses(auctionHouses);
    }

    @Override
    protected void selectedObject(Object object) {
        // The cast relies on the adapter only holding AuctionHouse items.
        AuctionHouse auctionHouse = (AuctionHouse) object;

        presentAuctionHouse(auctionHouse);
    }

    private void presentAuctionHouse(AuctionHouse auctionHouse) {
        stackFragment(AuctionHouseFragment.newInstance(auctionHouse));
    }
}
