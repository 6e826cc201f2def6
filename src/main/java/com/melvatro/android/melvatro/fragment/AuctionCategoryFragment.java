/*
 * Shows the subcategories of one category, which is passed in the fragment arguments, and routes a
 * tap either to a deeper category level or to that category's auction list. The static
 * presentAppropriateFragment is the routing rule shared with the top-level category list. A search
 * action opens the search screen with a builder preset to this category and sorted by end date.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.adapter.ParentAuctionCategoryListAdapter;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import se.sylemex.foundation.APAbstractFragment;

public class AuctionCategoryFragment
    extends AbstractContentFragment
{
    /**
     * Argument key under which newInstance stores the category and onCreate reads it back.
     */
    public static final String CATEGORY_KEY = "category";

    private AuctionCategory category;
    /**
     * Built lazily by getQueryBuilder and reused for every search launch from this fragment.
     */
    private AuctionQueryBuilder _queryBuilder;

    public static AuctionCategoryFragment newInstance(AuctionCategory category)
    {
        AuctionCategoryFragment fragment = new AuctionCategoryFragment();

        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_KEY, category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // Missing arguments fail fast with an exception, before the superclass runs.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionCategoryFragment onCreate()!");
        } else if (!arguments.containsKey(CATEGORY_KEY)) {
            throw new IllegalArgumentException("AuctionCategoryFragment has to have a AuctionCategory in its arguments for the CATEGORY_KEY (" + CATEGORY_KEY + ") key!");
        }

        // Assigned before super.onCreate, so the title and query builder can rely on it.
        category = arguments.getParcelable(CATEGORY_KEY);
        // Set before super.onCreate so the search item is inflated.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.auction_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Unlike the query-based lists, the tap still falls through to the superclass afterwards,
        // and its return value is what gets reported.
        if (item.getItemId() == R.id.auction_search_action) {
            presentAuctionSearch();
        }

        return super.onOptionsItemSelected(item);
    }

    private void presentAuctionSearch()
    {
        Intent intent = new Intent(getContext(), AuctionSearchActivity.class);
        intent.putExtra("query_builder", getQueryBuilder());
        startActivity(intent);
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(category.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_auction_category, container, false);
        ListView lv = (ListView) view.findViewById(R.id.auction_category_list_view);

        // The adapter is built from the parent category, so the rows are that category's own
        // entries.
        lv.setAdapter(new ParentAuctionCategoryListAdapter(getActivity(), category));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is read back from the adapter and treated as a category, possibly
                // null.
                selectedCategory((AuctionCategory) parent.getItemAtPosition(position));
            }
        });

        return view;
    }

    private void selectedCategory(AuctionCategory category)
    {
        // A null row means this fragment's own category; this.category is used because the
        // parameter shadows the field.
        if (category == null) {
            presentResultFragment(AuctionCategoryFragment.this, this.category);
            return;
        }

        presentAppropriateFragment(AuctionCategoryFragment.this, category);
    }

    private AuctionQueryBuilder getQueryBuilder()
    {
        // Same defaults as AuctionCategoryResultFragment: sorted by end date and filtered to this
        // category.
        if (_queryBuilder == null) {
            _queryBuilder = new AuctionQueryBuilder();
            _queryBuilder.setSortType(SortType.END_DATE);
            _queryBuilder.setCategory(category);
        }

        return _queryBuilder;
    }

    public static void presentAppropriateFragment(APAbstractFragment fragment, AuctionCategory category)
    {
        // Categories with children open another category level; leaves open the auction list. A
        // category with two subcategories stacks an AuctionCategoryFragment, and a childless one
        // stacks an AuctionCategoryResultFragment.
        if (category.hasChildren()) {
            presentCategoryFragment(fragment, category);
        } else {
            presentResultFragment(fragment, category);
        }
    }

    private static void presentCategoryFragment(APAbstractFragment fragment, AuctionCategory category)
    {
        // Pushes the new fragment through the given fragment's stackFragment, so any
        // APAbstractFragment can use this routing.
        fragment.stackFragment(AuctionCategoryFragment.newInstance(category));
    }

    private static void presentResultFragment(APAbstractFragment fragment, AuctionCategory category)
    {
        fragment.stackFragment(AuctionCategoryResultFragment.newInstance(category));
    }
}
