package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.fragment.AuctionSearchFragment;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;

public class AuctionSearchActivity
    extends AbstractFragmentActivity
{

  public static final String QUERY_BUILDER_EXTRA_KEY = "query_builder";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auction_search);

    Intent intent = getIntent();
    AuctionQueryBuilder queryBuilder;
    // The query builder extra is optional.
    if (intent.hasExtra(QUERY_BUILDER_EXTRA_KEY))
    {
      queryBuilder = intent.getParcelableExtra(QUERY_BUILDER_EXTRA_KEY);
    }
    else
    {
      // Without the extra, the search starts from a fresh, default builder.
      queryBuilder = new AuctionQueryBuilder();
    }

    addInitialFragment(R.id.content_fragment_container, AuctionSearchFragment.newInstance(queryBuilder));
  }

}
