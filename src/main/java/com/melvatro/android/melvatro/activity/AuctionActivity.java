package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.fragment.auction.AuctionFragment;

/**
 * Shows one auction and returns the latest update of it to the caller.
 */
public class AuctionActivity
    extends AbstractFragmentActivity
    implements AuctionFragment.IAuctionListener
{

  public static final String AUCTION_EXTRA_KEY = "auction";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auction);

    Intent intent = getIntent();
    if (intent.hasExtra(AUCTION_EXTRA_KEY))
    {
      Auction auction = intent.getParcelableExtra(AUCTION_EXTRA_KEY);

      addInitialFragment(R.id.auction_fragment_container, AuctionFragment.newInstance(auction));
    }
    else
    {
      // Launching without an auction extra fails at once.
      throw new IllegalArgumentException("AuctionActivity has to have an Auction for the AUCTION_EXTRA_KEY (auction) key!");
    }
  }

  /**
   * Sets the result without finishing, so each update replaces the previous one. The caller gets
   * the last one when the user leaves.
   */
  @Override
  public void updatedAuction(AuctionFragment fragment, Auction auction)
  {
    Intent intent = new Intent();
    intent.putExtra(AUCTION_EXTRA_KEY, auction);

    setResult(RESULT_OK, intent);
  }

}
