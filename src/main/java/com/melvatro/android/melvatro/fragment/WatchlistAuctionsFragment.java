/*
 * Shows the watchlist as two tabs, active and ended auctions, each a
 * WatchlistAuctionTypeAuctionsFragment made for its type. The fragment array and the title array
 * are parallel: entry 0 of each is the active tab and entry 1 the ended tab. Adding a tab
 * therefore means adding to both arrays in the same position.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.DefaultFragmentPagerAdapter;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;

public class WatchlistAuctionsFragment extends AbstractTabbedAuctionsFragment {

    public static WatchlistAuctionsFragment newInstance() {
        return new WatchlistAuctionsFragment();
    }


    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.watchlist);
    }


    @Override
    protected PagerAdapter createPagerAdapter(FragmentManager manager) {
        // Titles come from getString, so this must run while the fragment is attached to a
        // context.
        return new DefaultFragmentPagerAdapter<>(
                manager,
                new WatchlistAuctionTypeAuctionsFragment[]{
                        WatchlistAuctionTypeAuctionsFragment.newInstance(WatchlistAuctionType.ACTIVE),
                        WatchlistAuctionTypeAuctionsFragment.newInstance(WatchlistAuctionType.ENDED)
                },
                new CharSequence[]{
                        getString(R.string.active),
                        getString(R.string.ended)
                }
        );
    }
}
