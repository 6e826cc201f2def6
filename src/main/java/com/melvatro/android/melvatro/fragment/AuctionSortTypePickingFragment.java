/*
 * Offers a fixed list of auction sort types and passes a tapped one to the
 * IAuctionSortTypePickListener that getListener finds. The includeRelevance flag from the
 * arguments decides whether RELEVANCE is appended as the last entry. The flag defaults to false
 * when the arguments or the key are missing. AuctionSearchFragment sends this key with its picker
 * intent, set from whether search text is present.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.AuctionSortTypeListAdapter;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

/**
 * A fragment representing a picker of sorting auctions.
 */
public class AuctionSortTypePickingFragment extends AbstractContentFragment {

    // Controller interface

    public interface IAuctionSortTypePickListener {
        /**
         * Receives the picking fragment along with the chosen sort type.
         */
        void pickedSortType(AuctionSortTypePickingFragment fragment, SortType sortType);
    }

    // Class constants

    public final static String INCLUDE_RELEVANCE_KEY = "include_relevance";

    // Instance creation

    public static AuctionSortTypePickingFragment newInstance() {
        // Without the flag, RELEVANCE is left out of the list.
        return newInstance(false);
    }

    public static AuctionSortTypePickingFragment newInstance(boolean includeRelevance) {
        AuctionSortTypePickingFragment fragment = new AuctionSortTypePickingFragment();
        Bundle arguments = new Bundle();

        arguments.putBoolean(INCLUDE_RELEVANCE_KEY, includeRelevance);

        fragment.setArguments(arguments);

        return fragment;
    }

    // Instance

    private boolean includeRelevance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // With no arguments, includeRelevance keeps its default of false.
        if (arguments == null) {
            return;
        }

        this.includeRelevance = arguments.getBoolean(INCLUDE_RELEVANCE_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and resolve view.
        View view = inflater.inflate(R.layout.fragment_auction_sort_type_picking, container, false);
        ListView listView = (ListView) view.findViewById(R.id.auction_sort_type_picking_list_view);

        // Set adapter.
        listView.setAdapter(new AuctionSortTypeListAdapter(getActivity(), createSortTypes()));

        // Listen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's items being the SortType values passed to it.
                SortType sortType = (SortType) parent.getItemAtPosition(position);

                pickedSortType(sortType);
            }
        });

        return view;
    }

    private SortType[] createSortTypes() {
        SortType[] sortTypes;

        if (this.includeRelevance) {
            // Both lists share the same first seven entries in the same order, so only position 7,
            // RELEVANCE, differs between them.
            sortTypes = new SortType[] { SortType.END_DATE, SortType.RECENT, SortType.BID_DATE, SortType.BID_COUNT_DESCENDING, SortType.BID_COUNT_ASCENDING, SortType.BID_AMOUNT_DESCENDING, SortType.BID_AMOUNT_ASCENDING, SortType.RELEVANCE };
        } else {
            sortTypes = new SortType[] { SortType.END_DATE, SortType.RECENT, SortType.BID_DATE, SortType.BID_COUNT_DESCENDING, SortType.BID_COUNT_ASCENDING, SortType.BID_AMOUNT_DESCENDING, SortType.BID_AMOUNT_ASCENDING };
        }

        return sortTypes;
    }

    private void pickedSortType(SortType sortType) {
        IAuctionSortTypePickListener listener = getListener(IAuctionSortTypePickListener.class);

        // With no listener found, the pick is dropped without any error.
        if (listener == null) {
            return;
        }

        listener.pickedSortType(this, sortType);
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.auction_sort_type_picking_title);
    }
}
