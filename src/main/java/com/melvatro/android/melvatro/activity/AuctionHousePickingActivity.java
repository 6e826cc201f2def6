package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.fragment.AuctionHousePickingFragment;

/**
 * Lets the user pick an auction house. The choice is returned under PICKED_AUCTION_HOUSE_KEY.
 */
public class AuctionHousePickingActivity
    extends AbstractFragmentActivity
    implements AuctionHousePickingFragment.IAuctionHousePickListener
{

  public static final String PICKED_AUCTION_HOUSE_KEY = "auction_house";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auction_house_picking);

    addInitialFragment(R.id.content_fragment_container, AuctionHousePickingFragment.newInstance());
  }

  @Override
  public void pickedAuctionHouse(AuctionHousePickingFragment fragment, AuctionHouse house)
  {
    Intent intent = new Intent();
    intent.putExtra(PICKED_AUCTION_HOUSE_KEY, house);
    setResult(RESULT_OK, intent);

    finish();
  }

}
