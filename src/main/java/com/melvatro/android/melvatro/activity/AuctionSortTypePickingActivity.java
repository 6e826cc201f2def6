package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.fragment.AuctionSortTypePickingFragment;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

/**
 * Lets the user pick a sort order. The caller decides with INCLUDE_RELEVANCE_KEY whether relevance
 * is offered.
 */
public class AuctionSortTypePickingActivity
    extends AbstractFragmentActivity
    implements AuctionSortTypePickingFragment.IAuctionSortTypePickListener
{

  public static final String INCLUDE_RELEVANCE_KEY = "include_relevance";
  public static final String PICKED_AUCTION_SORT_TYPE_KEY = "auction_sort_type";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A missing extra means relevance is left out.
    boolean includeRelevance = getIntent().getBooleanExtra(INCLUDE_RELEVANCE_KEY, false);

    setContentView(R.layout.activity_auction_sort_type_picking);
    addInitialFragment(R.id.content_fragment_container, AuctionSortTypePickingFragment.newInstance(includeRelevance));
  }

  @Override
  public void pickedSortType(AuctionSortTypePickingFragment fragment, SortType sortType)
  {
    Intent intent = new Intent();
    intent.putExtra(PICKED_AUCTION_SORT_TYPE_KEY, sortType);
    setResult(RESULT_OK, intent);

    finish();
  }

}
