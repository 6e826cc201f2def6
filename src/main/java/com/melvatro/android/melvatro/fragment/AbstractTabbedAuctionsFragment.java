/*
 * Opens the auction detail screen when a child auction list reports a click. When that screen
 * returns with a successful result, the returned auction is passed back to the list that was
 * clicked so it can update itself. The clicked list is held in a field between the launch and the
 * result, and cleared once the result is delivered.
 */
package com.melvatro.android.melvatro.fragment;

import android.app.Activity;
import android.content.Intent;

import com.melvatro.android.melvatro.AbstractTabbedFragment;
import com.melvatro.android.melvatro.activity.AuctionActivity;
import com.melvatro.android.melvatro.data.model.Auction;

public abstract class AbstractTabbedAuctionsFragment
    extends AbstractTabbedFragment
    implements AbstractAuctionsFragment.IAuctionsListener
{
    /**
     * Distinguishes this screen's result from any other result delivered to onActivityResult.
     */
    private static final int AUCTION_REQUEST_CODE = 2001;

    private AbstractAuctionsFragment modifiedAuctionsFragment;

    @Override
    public void clickedAuction(AbstractAuctionsFragment auctionsFragment, Auction auction)
    {
        // Remembered so the result, which arrives later, can be routed back to the list that was
        // clicked.
        modifiedAuctionsFragment = auctionsFragment;
        Intent intent = new Intent(getActivity(), AuctionActivity.class);
        intent.putExtra("auction", auction);
        startActivityForResult(intent, AUCTION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //noinspection SimplifiableIfStatement
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode != AUCTION_REQUEST_CODE) {
            return;
        } else if (modifiedAuctionsFragment == null) {
            return;
        }

        final Auction auction = data.getParcelableExtra("auction");
        modifiedAuctionsFragment.externalAuctionUpdateHint(auction);
        // Cleared so a later result cannot reach the same list again without a new click.
        modifiedAuctionsFragment = null;
    }
}
