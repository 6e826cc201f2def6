/*
 * Shows short toasts for the outcomes of sign-in, bid placement, watchlist and saved-search
 * changes, and data refresh. Each public method names one string resource and hands it to a
 * private showToast, which builds the toast with LENGTH_SHORT and shows it at once. The
 * invalid-amount error is the exception: it formats its text first and then uses the String
 * overload. Every call needs a Context that can show toasts, such as an activity or the
 * application on a thread with a Looper.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.widget.Toast;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;

/**
 * Shows the app's toasts.
 */
public final class ToastFactory {

    private ToastFactory() {
        // Static methods only
    }

    public static void showAuthenticatedToast(Context context) {
        // The tests' sign-in helper waits for exactly this resource's text to know that sign-in
        // succeeded, so changing the string also changes what they wait for.
        showToast(context, R.string.toast_authenticated);
    }

    public static void showAuthenticationInputErrorToast(Context context) {
        showToast(context, R.string.toast_authentication_input_error);
    }

    public static void showBidPlacementInputErrorToast(Context context) {
        showToast(context, R.string.toast_bid_placement_input_error);
    }

    /**
     * Names the lowest amount the auction accepts.
     */
    public static void showBidPlacementInvalidAmountErrorToast(Context context, Auction auction) {
        // The auction is passed to AuctionFormatter together with the amount, so the figure is
        // formatted the same way as auction prices elsewhere.
        String nextBidAmount = AuctionFormatter.getCurrencyString(context, auction, auction.getNextBidAmount());
        // The formatted amount is the single argument of the format string, and getString fills it
        // in before the toast is made.
        showToast(context, context.getString(R.string.toast_bid_placement_invalid_amount_error_format, nextBidAmount));
    }

    public static void showBidPlacementFailureToast(Context context) {
        showToast(context, R.string.toast_bid_placement_failure);
    }

    public static void showBidPlacementFailureNetworkErrorToast(Context context) {
        showToast(context, R.string.toast_bid_placement_failure_network_error);
    }

    public static void showAddingToWatchlistToast(Context context) {
        showToast(context, R.string.toast_adding_to_watchlist);
    }

    public static void showAddedToWatchlistToast(Context context) {
        showToast(context, R.string.toast_added_to_watchlist);
    }

    public static void showAddToWatchlistErrorToast(Context context) {
        showToast(context, R.string.toast_add_to_watchlist_error);
    }

    public static void showRemovingFromWatchlistToast(Context context) {
        showToast(context, R.string.toast_removing_from_watchlist);
    }

    public static void showRemovedFromWatchlistToast(Context context) {
        showToast(context, R.string.toast_removed_from_watchlist);
    }

    public static void showRemoveFromWatchlistErrorToast(Context context) {
        showToast(context, R.string.toast_remove_from_watchlist_error);
    }

    public static void showSubscribingToSearchToast(Context context) {
        showToast(context, R.string.toast_subscribing_to_search);
    }

    public static void showSubscribedToSearchToast(Context context) {
        showToast(context, R.string.toast_subscribed_to_search);
    }

    public static void showSearchSubscriptionErrorToast(Context context) {
        showToast(context, R.string.toast_search_subscription_error);
    }

    public static void showRemovingSearchSubscriptionToast(Context context) {
        showToast(context, R.string.toast_removing_search_subscription);
    }

    public static void showRemovedSearchSubscriptionToast(Context context) {
        showToast(context, R.string.toast_removed_search_subscription);
    }

    public static void showSearchSubscriptionRemovingErrorToast(Context context) {
        showToast(context, R.string.toast_search_subscription_removing_error);
    }

    public static void showDataRefreshErrorToast(Context context) {
        showToast(context, R.string.toast_data_refresh_error);
    }

    /**
     * makeText resolves the resource against the given context, so the text follows that context's
     * locale.
     */
    private static void showToast(Context context, int textID) {
        Toast.makeText(context, textID, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used when the text has already been built, as with the formatted bid amount.
     */
    private static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
