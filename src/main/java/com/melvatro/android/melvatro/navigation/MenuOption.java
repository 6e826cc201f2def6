/*
 * Lists the entries that can appear in the navigation menu, each with a fixed integer identifier,
 * and gives a reverse lookup from identifier to option. The identifiers are written out in
 * switches instead of coming from ordinal(), so they stay fixed if constants are reordered. At
 * present they equal the declaration order, 0 to 15.
 */
package com.melvatro.android.melvatro.navigation;

public enum MenuOption {
    HOME, CATEGORIES, ENDING_SOON, HIGHLIGHTED, RECENTLY_ADDED, AUTHENTICATION, AUCTION_HOUSES, SUPPORT, CONTACT_SUPPORT, GUIDE, BIDDER_AUCTIONS, WATCHLIST, SUBSCRIBED_SEARCHES, CONFIGURATION, CONFIGURATION_LIGHT, BIDDER_NOTIFICATIONS;

    /**
     * Every constant has a case, so -1 is reached only if a constant is added here without one.
     */
    public int getIdentifier() {
        switch (this) {
            case HOME:
                return 0;
            case CATEGORIES:
                return 1;
            case ENDING_SOON:
                return 2;
            case HIGHLIGHTED:
                return 3;
            case RECENTLY_ADDED:
                return 4;
            case AUTHENTICATION:
                return 5;
            case AUCTION_HOUSES:
                return 6;
            case SUPPORT:
                return 7;
            case CONTACT_SUPPORT:
                return 8;
            case GUIDE:
                return 9;
            case BIDDER_AUCTIONS:
                return 10;
            case WATCHLIST:
                return 11;
            case SUBSCRIBED_SEARCHES:
                return 12;
            case CONFIGURATION:
                return 13;
            case CONFIGURATION_LIGHT:
                return 14;
            case BIDDER_NOTIFICATIONS:
                return 15;
            default:
                return -1;
        }
    }

    /**
     * Inverse of getIdentifier for 0 to 15; any other value, including -1, falls back to HOME
     * instead of failing. Example: 11 gives WATCHLIST, and 16 gives HOME.
     */
    public static MenuOption fromIdentifier(int identifier) {
        switch (identifier) {
            case 0:
                return HOME;
            case 1:
                return CATEGORIES;
            case 2:
                return ENDING_SOON;
            case 3:
                return HIGHLIGHTED;
            case 4:
                return RECENTLY_ADDED;
            case 5:
                return AUTHENTICATION;
            case 6:
                return AUCTION_HOUSES;
            case 7:
                return SUPPORT;
            case 8:
                return CONTACT_SUPPORT;
            case 9:
                return GUIDE;
            case 10:
                return BIDDER_AUCTIONS;
            case 11:
                return WATCHLIST;
            case 12:
                return SUBSCRIBED_SEARCHES;
            case 13:
                return CONFIGURATION;
            case 14:
                return CONFIGURATION_LIGHT;
            case 15:
                return BIDDER_NOTIFICATIONS;
            default:
                return HOME;
        }
    }
}
