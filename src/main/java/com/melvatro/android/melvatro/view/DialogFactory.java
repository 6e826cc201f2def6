package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melvatro.android.melvatro.R;

/**
 * Shows the app's dialogs. Error dialogs run their action however they are dismissed; question
 * dialogs run it only when the user confirms.
 */
public final class DialogFactory {

    private DialogFactory() {
        // Static methods only
    }

    public static void showApplicationOutOfDateErrorDialog(Context context, Runnable dismissAction) {
        showErrorDialog(context, R.string.dialog_application_out_of_date_title,
                R.string.dialog_application_out_of_date_message, dismissAction);
    }

    public static void showServerIsPerformingMaintenanceErrorDialog(Context context, Runnable dismissAction) {
        showErrorDialog(context, R.string.dialog_server_maintenance_title,
                R.string.dialog_server_maintenance_message, dismissAction);
    }

    public static void showAuthenticationErrorNetworkErrorDialog(Context context, Runnable dismissAction) {
        showErrorDialog(context, R.string.dialog_authentication_error_title,
                R.string.dialog_authentication_network_error_message, dismissAction);
    }

    public static void showAuthenticationErrorDialog(Context context, Runnable dismissAction) {
        showErrorDialog(context, R.string.dialog_authentication_error_title,
                R.string.dialog_authentication_error_message, dismissAction);
    }

    public static void showErrorDialogWithMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    public static void showSignOutConfirmationQuestionDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_sign_out_title, R.string.dialog_sign_out_message,
                R.string.dialog_sign_out_confirm, confirmAction);
    }

    public static void showNotAuthenticatedAddToWatchlistErrorDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_not_authenticated_title,
                R.string.dialog_not_authenticated_add_to_watchlist_message, R.string.dialog_sign_in, confirmAction);
    }

    public static void showNotAuthenticatedBidPlacementErrorDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_not_authenticated_title,
                R.string.dialog_not_authenticated_bid_placement_message, R.string.dialog_sign_in, confirmAction);
    }

    public static void showNotAuthenticatedSearchSubscriptionErrorDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_not_authenticated_title,
                R.string.dialog_not_authenticated_search_subscription_message, R.string.dialog_sign_in, confirmAction);
    }

    public static void showWatchlistAuctionRemovingQuestionDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_watchlist_auction_removing_title,
                R.string.dialog_watchlist_auction_removing_message, R.string.dialog_remove, confirmAction);
    }

    public static void showSubscribedSearchRemovingQuestionDialog(Context context, Runnable confirmAction) {
        showQuestionDialog(context, R.string.dialog_subscribed_search_removing_title,
                R.string.dialog_subscribed_search_removing_message, R.string.dialog_remove, confirmAction);
    }

    private static void showErrorDialog(Context context, int titleID, int messageID, final Runnable dismissAction) {
        new AlertDialog.Builder(context)
                .setTitle(titleID)
                .setMessage(messageID)
                .setPositiveButton(R.string.dialog_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissAction.run();
                    }
                })
                .show();
    }

    private static void showQuestionDialog(Context context, int titleID, int messageID, int confirmTextID, final Runnable confirmAction) {
        new AlertDialog.Builder(context)
                .setTitle(titleID)
                .setMessage(messageID)
                .setPositiveButton(confirmTextID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmAction.run();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
