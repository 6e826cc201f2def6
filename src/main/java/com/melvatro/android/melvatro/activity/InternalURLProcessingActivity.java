/*
 * Routes an IInternalURL from the launching intent to the screen that shows it. onCreate installs
 * a first fragment chosen by the URL type: a search result straight away for a query, a loading
 * fragment for an auction or subscribed search, and an empty fragment otherwise. When the loading
 * fragment finishes, it calls loadedAuction or loadedSubscribedSearch on this activity. That call
 * replaces the loading fragment in the same container with the finished screen.
 */
package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.fragment.AuctionSearchResultFragment;
import com.melvatro.android.melvatro.fragment.InternalURLLoadingFragment;
import com.melvatro.android.melvatro.fragment.SubscribedSearchAuctionsFragment;
import com.melvatro.android.melvatro.fragment.auction.AuctionFragment;

import se.sylemex.foundation.view.APNullFragment;

public class InternalURLProcessingActivity extends AbstractFragmentActivity implements InternalURLLoadingFragment.IInternalURLLoadingListener {
    public static final String INTERNAL_URL_EXTRA_KEY = "internal_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_url_processing);

        Intent intent = getIntent();

        // Without the extra there is nothing to route, so creation stops with an exception.
        if (!intent.hasExtra(INTERNAL_URL_EXTRA_KEY)) {
            throw new IllegalArgumentException("InternalURLProcessingActivity has to have an DefaultInternalURL for the INTERNAL_URL_EXTRA_KEY (internal_url) key!");
        }
        IInternalURL internalURL = intent.getParcelableExtra(INTERNAL_URL_EXTRA_KEY);

        addInitialFragment(R.id.content_fragment_container, getInitialFragment(internalURL));
    }

    private Fragment getInitialFragment(IInternalURL internalURL) {
        Fragment initialFragment;

        // Auction and subscribed search types go through InternalURLLoadingFragment, which reports
        // back through the listener methods below. Any type not listed gets an APNullFragment,
        // which leaves the container with no real content.
        switch (internalURL.getType()) {
            case AUCTION_QUERY:
                initialFragment = AuctionSearchResultFragment.newInstance(internalURL.getQuery());
                break;
            case AUCTION:
            case SUBSCRIBED_SEARCH:
                initialFragment = InternalURLLoadingFragment.newInstance(internalURL);
                break;
            default:
                initialFragment = APNullFragment.newInstance();
                break;
        }

        return initialFragment;
    }

    @Override
    public void loadedAuction(InternalURLLoadingFragment internalURLLoadingFragment, Auction auction) {
        presentAuction(auction);
    }

    private void presentAuction(Auction auction) {
        // changeFragment is used here rather than addInitialFragment, because the loading fragment
        // already sits in this container.
        changeFragment(R.id.content_fragment_container, AuctionFragment.newInstance(auction));
    }

    @Override
    public void loadedSubscribedSearch(InternalURLLoadingFragment internalURLLoadingFragment, SubscribedSearch subscribedSearch) {
        presentSubscribedSearch(subscribedSearch);
    }

    private void presentSubscribedSearch(SubscribedSearch subscribedSearch) {
        SubscribedSearchAuctionsFragment subscribedSearchAuctionsFragment = SubscribedSearchAuctionsFragment.newInstance(subscribedSearch);
        // The flag is set before changeFragment, so it is already in place when the fragment is
        // attached.
        subscribedSearchAuctionsFragment.setForceRefresh(true);
        changeFragment(R.id.content_fragment_container, subscribedSearchAuctionsFragment);
    }
}
