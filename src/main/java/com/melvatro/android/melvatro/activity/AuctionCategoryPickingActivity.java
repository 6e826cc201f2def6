package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.fragment.AuctionCategoryPickingFragment;

/**
 * Lets the user pick a category. The choice is returned under PICKED_AUCTION_CATEGORY_KEY.
 */
public class AuctionCategoryPickingActivity
    extends AbstractFragmentActivity
    implements AuctionCategoryPickingFragment.IAuctionCategoryPickListener
{

  public static final String PICKED_AUCTION_CATEGORY_KEY = "auction_category";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auction_category_picking);

    addInitialFragment(R.id.content_fragment_container, AuctionCategoryPickingFragment.newInstance());
  }

  @Override
  public void pickedCategory(AuctionCategoryPickingFragment fragment, AuctionCategory category)
  {
    Intent intent = new Intent();
    intent.putExtra(PICKED_AUCTION_CATEGORY_KEY, category);
    setResult(RESULT_OK, intent);

    finish();
  }

}
