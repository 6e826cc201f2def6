/*
 * Fills an auction layout's bid, estimate, end-date and time-left text views, and keeps the
 * time-left view counting down through a TimedItemUpdater. Call setup with the inflated view
 * before applyStaticAuction or applyAuction, because those methods write straight into the views
 * found there. Finalizing and ended auctions get fixed time-left text and are taken off the
 * updater. Running auctions go through a TimedAuctionTextView that is created once and rebound
 * whenever setup runs again. onResume, onPause and onDestroy forward the host's lifecycle to the
 * updater.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionStatus;
import com.melvatro.android.melvatro.misc.TimedItemUpdater;

/**
 * <p>AuctionStatusViewHelper is a generic Auction GUI component updated with common fields and
 * behaviours.</p>
 */
public class AuctionStatusViewHelper {

    private final Context context;
    /**
     * Schedules every timed view this helper creates; it may be passed in by the caller, otherwise
     * a new one is made.
     */
    private final TimedItemUpdater timedItemUpdater;

    private TextView bidInformationDescriptionTextView;
    private TextView bidInformationTextView;
    private TextView timeLeftTextView;
    /**
     * Created lazily on the first apply with a running auction and kept across later applies.
     */
    private TimedAuctionTextView timeLeftTimedTextView;
    private TextView endDateTextView;
    private TextView estimateTextView;

    public AuctionStatusViewHelper(Context context) {
        this(context, new TimedItemUpdater());
    }

    public AuctionStatusViewHelper(Context context, TimedItemUpdater timedItemUpdater) {
        this.context = context;
        // A null updater is replaced by a fresh one, so the field is never null.
        this.timedItemUpdater = timedItemUpdater == null ? new TimedItemUpdater() : timedItemUpdater;
    }

    public void setup(View view) {
        bidInformationDescriptionTextView = (TextView) view.findViewById(R.id.auction_bid_information_description_text_view);
        bidInformationTextView = (TextView) view.findViewById(R.id.auction_bid_information_text_view);
        timeLeftTextView = (TextView) view.findViewById(R.id.auction_time_left_text_view);
        estimateTextView = (TextView) view.findViewById(R.id.auction_estimate_text_view);
        endDateTextView = (TextView) view.findViewById(R.id.auction_end_date_text_view);

        // Rebind an existing timed view to the new text view
        if (timeLeftTimedTextView != null) {
            // Without this rebind the timed view would keep writing to the text view from the
            // previous layout.
            timeLeftTimedTextView.setTextView(timeLeftTextView);
        }
    }

    /**
     * Applies a static auction to the GUI. A static auction is an auction with no dynamic parts.
     *
     * @param auction The static auction
     */
    public void applyStaticAuction(Auction auction) {
        setupEstimateTextView(auction);
    }

    private void setupEstimateTextView(Auction auction) {
        final Resources res = context.getResources();
        estimateTextView.setText(
                res.getString(R.string.estimate_format, getEstimate(auction)));
    }

    public void applyAuction(Auction auction) {
        applyAuction(auction, null);
    }

    public void applyAuction(Auction auction, Auction previousAuction) {
        // Order matters only in that all three views must already be bound by setup.
        setupBidInformationTextView(auction);
        setupTimeLeftTextView(auction, previousAuction);
        setupEndDateTextView(auction);
    }

    private void setupBidInformationTextView(Auction auction) {
        // With bids, the highest bid is shown in its reserve colour. Without bids, the estimate
        // takes its place and the description changes to match.
        if (auction.hasBids()) {
            bidInformationDescriptionTextView.setText(R.string.current_bid);
            bidInformationTextView.setText(AuctionFormatter.getAuctionHighestBidSpannable(context, auction));
        } else {
            bidInformationDescriptionTextView.setText(R.string.estimate);
            bidInformationTextView.setText(getEstimate(auction));
        }
    }

    private String getEstimate(Auction auction) {
        return AuctionFormatter.getCurrencyString(context, auction, auction.getEstimate());
    }

    private void setupTimeLeftTextView(Auction auction, Auction previousAuction) {
        // On the first call a timed view is built only when the auction is neither finalizing nor
        // ended. On later calls those states stop the running updates so they don't overwrite the
        // fixed text.
        if (timeLeftTimedTextView == null) {
            if (processStaticTimeLeftTextViewStates(auction)) {
                return;
            }
            timeLeftTimedTextView = new TimedAuctionTextView(timeLeftTextView, true);
        } else if (processStaticTimeLeftTextViewStates(auction)) {
            timedItemUpdater.stopUpdatingItem(timeLeftTimedTextView);
            return;
        }

        // Rescheduling is skipped only when a previous auction exists, the view is still updating,
        // and the end timestamp is unchanged. Any change to the end time reschedules with the new
        // remaining time.
        if (previousAuction != null &&
                timedItemUpdater.isUpdatingItem(timeLeftTimedTextView) &&
                auction.getEndTimestamp() == previousAuction.getEndTimestamp()) {
            // Do not replace this auction in the updating queue; it is already being updated and
            // its end timestamp has not changed
            return;
        }

        timedItemUpdater.updateItem(timeLeftTimedTextView, auction.getRemainingTime(), auction.getEndDayDateTime());
    }

    private boolean processStaticTimeLeftTextViewStates(Auction auction) {
        // Finalizing is checked before ended, so a finalizing auction shows the finalizing text
        // even if it has also ended. Returns true whenever fixed text was written.
        if (auction.getStatus() == AuctionStatus.FINALIZING) {
            AuctionFormatter.updateFinalizingAuctionTimeLeftTextView(timeLeftTextView);
            return true;
        } else if (auction.hasEnded()) {
            AuctionFormatter.updateEndedAuctionTimeLeftTextView(timeLeftTextView);
            return true;
        }
        return false;
    }

    private void setupEndDateTextView(Auction auction) {
        final String dateString = AuctionFormatter.getAuctionDateString(context, auction.getEndDate());
        endDateTextView.setText(dateString);
    }

    public void onResume() {
        timedItemUpdater.resume();
    }

    public void onPause() {
        timedItemUpdater.pause();
    }

    public void onDestroy() {
        timedItemUpdater.teardown();
    }
}
