/*
 * Shows the bidder's auctions as three tabs, in this order: active, won and lost. Each tab is a
 * BidderAuctionTypeAuctionsFragment for the matching BidderAuctionType. The tab bar and paging
 * come from AbstractTabbedAuctionsFragment, which receives the adapter built here.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.DefaultFragmentPagerAdapter;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;

public class BidderAuctionsFragment extends AbstractTabbedAuctionsFragment {

    public static BidderAuctionsFragment newInstance() {
        return new BidderAuctionsFragment();
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.bidder_auctions);
    }

    @Override
    protected PagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        // The fragments and the titles are paired by position, so the two arrays must keep the
        // same order and length.
        BidderAuctionTypeAuctionsFragment[] fragments = new BidderAuctionTypeAuctionsFragment[]{
                BidderAuctionTypeAuctionsFragment.newInstance(BidderAuctionType.ACTIVE),
                BidderAuctionTypeAuctionsFragment.newInstance(BidderAuctionType.WON),
                BidderAuctionTypeAuctionsFragment.newInstance(BidderAuctionType.LOST)
        };
        CharSequence[] fragmentTitles = new CharSequence[]{
                getString(R.string.active),
                getString(R.string.won),
                getString(R.string.lost)
        };
        return new DefaultFragmentPagerAdapter<>(fragmentManager, fragments, fragmentTitles);
    }

}
