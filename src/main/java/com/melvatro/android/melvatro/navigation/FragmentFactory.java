/*
 * Maps a menu option to a new instance of the fragment that shows it, so navigation code can pick
 * a page from the menu. Each supported option calls the matching fragment's newInstance, so every
 * call returns a fresh fragment rather than a reused one.
 */
package com.melvatro.android.melvatro.navigation;

import com.melvatro.android.melvatro.fragment.AuctionCategoriesFragment;
import com.melvatro.android.melvatro.fragment.AuctionHousesFragment;
import com.melvatro.android.melvatro.fragment.AuthenticationFragment;
import com.melvatro.android.melvatro.fragment.BidderAuctionsFragment;
import com.melvatro.android.melvatro.fragment.ConfigurationFragment;
import com.melvatro.android.melvatro.fragment.EndingSoonAuctionsFragment;
import com.melvatro.android.melvatro.fragment.HighlightedAuctionsFragment;
import com.melvatro.android.melvatro.fragment.LightConfigurationFragment;
import com.melvatro.android.melvatro.fragment.NotificationsFragment;
import com.melvatro.android.melvatro.fragment.RecentlyAddedAuctionsFragment;
import com.melvatro.android.melvatro.fragment.SubscribedSearchesFragment;
import com.melvatro.android.melvatro.fragment.WatchlistAuctionsFragment;
import com.melvatro.android.melvatro.fragment.home.HomeFragment;

import se.sylemex.foundation.APAbstractFragment;

public class FragmentFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private FragmentFactory() {

    }

    /**
     * A null option makes the switch throw NullPointerException before any case is matched.
     */
    public static APAbstractFragment createFragment(MenuOption option) {
        switch (option) {
            case HOME:
                return HomeFragment.newInstance();
            case CATEGORIES:
                return AuctionCategoriesFragment.newInstance();
            case ENDING_SOON:
                return EndingSoonAuctionsFragment.newInstance();
            case HIGHLIGHTED:
                return HighlightedAuctionsFragment.newInstance();
            case RECENTLY_ADDED:
                return RecentlyAddedAuctionsFragment.newInstance();
            case AUTHENTICATION:
                return AuthenticationFragment.newInstance();
            case AUCTION_HOUSES:
                return AuctionHousesFragment.newInstance();
            case BIDDER_AUCTIONS:
                return BidderAuctionsFragment.newInstance();
            case WATCHLIST:
                return WatchlistAuctionsFragment.newInstance();
            case SUBSCRIBED_SEARCHES:
                return SubscribedSearchesFragment.newInstance();
            case CONFIGURATION:
                return ConfigurationFragment.newInstance();
            case CONFIGURATION_LIGHT:
                return LightConfigurationFragment.newInstance();
            case BIDDER_NOTIFICATIONS:
                return NotificationsFragment.newInstance();
            // SUPPORT, CONTACT_SUPPORT and GUIDE have no case and end here, as does any constant
            // added to MenuOption without a matching case.
            default:
                throw new IllegalArgumentException("Unknown MenuOption: " + option);
        }
    }
}
