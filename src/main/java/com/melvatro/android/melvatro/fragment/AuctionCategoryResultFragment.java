/*
 * Auction list for a single category, which is read from the fragment arguments. The query it
 * hands to the base class is filtered to that category and sorted by end date, and the category
 * name is the action bar title.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class AuctionCategoryResultFragment extends AbstractQueryBasedAuctionsFragment
{
    /**
     * Key under which newInstance stores the category and onCreate reads it back.
     */
    public static final String CATEGORY_KEY = "category";

    private AuctionCategory category;

    public static AuctionCategoryResultFragment newInstance(AuctionCategory category)
    {
        AuctionCategoryResultFragment fragment = new AuctionCategoryResultFragment();

        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_KEY, category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // Throws if the arguments or the category are missing, so a fragment created without
        // newInstance fails immediately.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionCategoryFragment onCreate()!");
        } else if (!arguments.containsKey(CATEGORY_KEY)) {
            throw new IllegalArgumentException("AuctionCategoryResultFragment has to have an AuctionCategory in its arguments for the CATEGORY_KEY (" + CATEGORY_KEY + ") key!");
        }

        // Assigned before super.onCreate so the category is already set if the query is built
        // during creation.
        category = arguments.getParcelable(CATEGORY_KEY);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(category.getName());
    }

    @NonNull
    @Override
    protected AuctionQueryBuilder createQueryBuilder()
    {
        // A new builder on each call, but the base class calls this once and caches the result.
        AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
        queryBuilder.setSortType(SortType.END_DATE);
        // This filter is the only difference from the root list's builder.
        queryBuilder.setCategory(category);
        return queryBuilder;
    }
}
