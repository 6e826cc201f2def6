/*
 * Shows one auction's details and keeps its bidder-status area in step with live broadcasts. The
 * auction comes in through the arguments bundle. onCreate builds a status view helper driven by a
 * TimedItemUpdater that calls back into itemExpired. It also registers a local broadcast receiver
 * that swaps in updated auctions and reacts to bid-placement requests starting and completing.
 * onCreateView binds the views, fills the unchanging fields once, then calls applyAuction, which
 * refreshes the status parts again on every update or expiry; a single progress container is
 * shared by bid placement and finalizing progress, told apart by the identifier stored as its tag.
 */
package com.melvatro.android.melvatro.fragment.auction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionStatus;
import com.melvatro.android.melvatro.misc.ITimedItem;
import com.melvatro.android.melvatro.misc.ITimedItemUpdateListener;
import com.melvatro.android.melvatro.misc.TimedItemUpdater;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RequestService;
import com.melvatro.android.melvatro.remote.request.BidPlacementRequest;
import com.melvatro.android.melvatro.remote.request.response.BidPlacementResponse;
import com.melvatro.android.melvatro.view.AuctionFormatter;
import com.melvatro.android.melvatro.view.AuctionStatusViewHelper;

import se.sylemex.foundation.APAbstractFragment;

public class AuctionInformationFragment extends APAbstractFragment implements ITimedItemUpdateListener {

    /**
     * Bundle key under which newInstance stores the auction and onCreate reads it back.
     */
    public static final String AUCTION_KEY = "auction";
    /**
     * Tag values for the shared progress container; isIndicatingProgress compares them with
     * equals, so a tag of 1 means bid placement and 2 means finalizing.
     */
    private static final Integer BID_PLACING_PROGRESS_IDENTIFIER = 1;
    private static final Integer FINALIZING_PROGRESS_IDENTIFIER = 2;
    /**
     * Current auction state; replaced whenever an update broadcast for the same auction arrives.
     */
    private Auction                     auction;
    private LocalBroadcastManager       localBroadcastManager;
    private BroadcastReceiver           broadcastReceiver;
    private AuctionStatusViewHelper     auctionStatusViewHelper;
    private TextView                    titleTextView;
    private View                        authenticatedBidderStatusViewContainer;
    private TextView                    authenticatedBidderBidStatusTextView;
    private View                        progressIndicatorViewContainer;
    private TextView                    progressIndicatorTextView;
    private TextView                    descriptionTextView;
    private TextView                    conditionTextView;
    private TextView                    itemNumberTextView;
    private TextView                    locationTextView;
    private TextView                    placementTextView;
    private TextView                    transportationCostTextView;

    /**
     * The fragment must be created here so onCreate finds the auction argument; a bare constructor
     * leaves no arguments and onCreate throws.
     */
    public static AuctionInformationFragment newInstance(Auction auction) {
        AuctionInformationFragment fragment = new AuctionInformationFragment();

        Bundle args = new Bundle();
        args.putParcelable(AUCTION_KEY, auction);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionInformationFragment onCreate()!");
        }

        if (!args.containsKey(AUCTION_KEY)) {
            throw new IllegalArgumentException("AuctionInformationFragment has to have an Auction in its arguments for the AUCTION_KEY (" + AUCTION_KEY + ") key!");
        }

        auction = args.getParcelable(AUCTION_KEY);

        FragmentActivity activity = getActivity();

        // The updater is handed to the status helper and calls itemExpired on this fragment, which
        // re-applies the current auction.
        TimedItemUpdater updater = new TimedItemUpdater();
        updater.setListener(this);

        auctionStatusViewHelper = new AuctionStatusViewHelper(activity, updater);

        localBroadcastManager   = LocalBroadcastManager.getInstance(activity);
        // Registered here and unregistered in onDestroy, so the receiver stays active while paused
        // and across view recreation; its work is passed to performStateDependantAction rather
        // than run directly inside onReceive.
        broadcastReceiver       = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {
                        String action = intent.getAction();
                        if (action == null) {
                            return;
                        }

                        if (action.equals(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION)) {
                            Auction newAuction = intent.getParcelableExtra("auction");
                            // Updates for other auctions are dropped; the match uses
                            // Auction.equals against the auction currently held.
                            if (!auction.equals(newAuction)) {
                                return;
                            }

                            // The old state is kept so the helper can compare it with the new one.
                            Auction previousAuction = auction;

                            auction = newAuction;

                            applyAuction(previousAuction);
                        } else if (action.equals(RequestService.PRE_EXECUTION_NOTIFICATION)) {
                            IRequest request = intent.getParcelableExtra("request");
                            // Only bid placement requests and responses drive the progress
                            // indicator; other request types sent with the same notifications are
                            // ignored.
                            if (request instanceof BidPlacementRequest) {
                                showBidPlacementProgress();
                            }
                        } else if (action.equals(RequestService.COMPLETION_NOTIFICATION)) {
                            IRequestResponse response = intent.getParcelableExtra("response");
                            if (response instanceof BidPlacementResponse) {
                                hideBidPlacementProgress();
                            }
                        }
                    }
                });
            }
        };

        // Three actions on one filter, each handled by one branch of the receiver above.
        IntentFilter intentFilter = new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION);
        intentFilter.addAction(RequestService.PRE_EXECUTION_NOTIFICATION);
        intentFilter.addAction(RequestService.COMPLETION_NOTIFICATION);

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwarded so the helper follows the fragment lifecycle; paired with onPause below.
        auctionStatusViewHelper.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View                v = inflater.inflate(R.layout.fragment_auction_information, container, false);

        titleTextView                           = (TextView)v.findViewById(R.id.auction_title_text_view);
        authenticatedBidderStatusViewContainer  = v.findViewById(R.id.auction_authenticated_bidder_status_view_container);
        authenticatedBidderBidStatusTextView    = (TextView)v.findViewById(R.id.auction_authenticated_bidder_status_text_view);
        progressIndicatorViewContainer          = v.findViewById(R.id.auction_progress_indicator_view_container);
        progressIndicatorTextView               = (TextView)v.findViewById(R.id.auction_progress_indicator_text_view);
        descriptionTextView                     = (TextView)v.findViewById(R.id.auction_description_text_view);
        conditionTextView                       = (TextView)v.findViewById(R.id.auction_condition_text_view);
        itemNumberTextView                      = (TextView)v.findViewById(R.id.auction_item_number_text_view);
        locationTextView                        = (TextView)v.findViewById(R.id.auction_location_text_view);
        placementTextView                       = (TextView)v.findViewById(R.id.auction_placement_text_view);
        transportationCostTextView              = (TextView)v.findViewById(R.id.auction_transportation_cost_text_view);

        // The helper binds its own views from the same layout before any auction data is applied.
        auctionStatusViewHelper.setup(v);

        // Starting hidden makes isIndicatingProgress false, so the first applyAuction sets the
        // status background from the auction instead of treating progress as shown.
        progressIndicatorViewContainer.setVisibility(View.INVISIBLE);

        // Static fields are filled once per view; applyAuction runs after them and again on each
        // update, and both need all the view fields assigned above.
        setupStaticAuctionData();
        applyAuction();

        return v;
    }

    /**
     * Fields set here are not refreshed by update broadcasts, only when the view is created again.
     */
    private void setupStaticAuctionData() {
        setupTitleTextView();
        setupDescriptionTextView();
        setupConditionTextView();
        setupItemNumberTextView();
        setupLocationTextView();
        setupPlacementTextView();
        setupTransportationCostTextView();

        auctionStatusViewHelper.applyStaticAuction(auction);
    }

    private void setupTitleTextView() {
        titleTextView.setText(auction.getTitle());
    }

    private void setupDescriptionTextView() {
        descriptionTextView.setText(auction.getDescription());
    }

    private void setupConditionTextView() {
        conditionTextView.setText(auction.getCondition());
    }

    private void setupItemNumberTextView() {
        itemNumberTextView.setText(String.valueOf(auction.getID()));
    }

    private void setupLocationTextView() {
        locationTextView.setText(auction.getLocation());
    }

    private void setupPlacementTextView() {
        placementTextView.setText(auction.getPlacement());
    }

    private void setupTransportationCostTextView() {
        transportationCostTextView.setText(auction.getTransportationPriceString());
    }

    private void applyAuction() {
        applyAuction(null);
    }

    /**
     * previousAuction is null on first display and after a timer expiry, and the prior state when
     * driven by an update broadcast; it is passed to the helper unchanged.
     */
    private void applyAuction(Auction previousAuction) {
        setupAuthenticatedBidderStatusViews();

        auctionStatusViewHelper.applyAuction(auction, previousAuction);
    }

    /**
     * FINALIZING takes over the container with finalizing progress and leaves the status text as
     * it was. Any other status first ends a finalizing indicator if one is shown, which also
     * resets the background; if bid placement progress is showing, the background is left for
     * hideProgress to set later. The status text is updated in every non-finalizing case, even
     * while hidden behind progress.
     */
    private void setupAuthenticatedBidderStatusViews() {
        AuctionStatus   auctionStatus   = auction.getStatus();

        if (auctionStatus == AuctionStatus.FINALIZING) {
            showFinalizingProgress();
        } else {
            if (isIndicatingFinalizingProgress()) {
                hideFinalizingProgress();
            } else if (!isIndicatingProgress()) {
                updateAuthenticatedBidderStatusViewBackground(auctionStatus);
            }

            authenticatedBidderBidStatusTextView    .setText(AuctionFormatter.getAuctionStatusString(getActivity(), auction, auctionStatus));
        }
    }

    private void updateAuthenticatedBidderStatusViewBackground() {
        updateAuthenticatedBidderStatusViewBackground(auction.getStatus());
    }

    private void updateAuthenticatedBidderStatusViewBackground(AuctionStatus status) {
        authenticatedBidderStatusViewContainer.setBackgroundResource(getAuthenticatedBidderStatusViewBackgroundID(status));
    }

    /**
     * Positive is checked before negative, so a status reporting both gets the positive background
     * and one reporting neither gets the default.
     */
    private int getAuthenticatedBidderStatusViewBackgroundID(AuctionStatus status) {
        return status.isPositive() ?
                    R.drawable.positive_information_container_background :
                    (status.isNegative() ?
                        R.drawable.negative_information_container_background :
                        R.drawable.default_information_container_background);
    }

    private boolean isIndicatingBidPlacementProgress() {
        return isIndicatingProgress(BID_PLACING_PROGRESS_IDENTIFIER);
    }

    /**
     * Finalizing has priority: a bid starting while the finalizing indicator is shown does not
     * replace it.
     */
    private void showBidPlacementProgress() {
        if (isIndicatingFinalizingProgress()) {
            return;
        }

        showProgress(R.string.placing_bid, BID_PLACING_PROGRESS_IDENTIFIER);
    }

    /**
     * Hides only progress shown for a bid, so a completing bid response cannot remove a finalizing
     * indicator.
     */
    private void hideBidPlacementProgress() {
        if (!isIndicatingBidPlacementProgress()) {
            return;
        }

        hideProgress();
    }

    private boolean isIndicatingFinalizingProgress() {
        return isIndicatingProgress(FINALIZING_PROGRESS_IDENTIFIER);
    }

    private void showFinalizingProgress() {
        showProgress(R.string.auction_status_finalizing, FINALIZING_PROGRESS_IDENTIFIER);
    }

    /**
     * No tag check here; the only caller reaches it after isIndicatingFinalizingProgress returned
     * true.
     */
    private void hideFinalizingProgress() {
        hideProgress();
    }

    private boolean isIndicatingProgress() {
        return progressIndicatorViewContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: container visible with tag 2 gives true for FINALIZING_PROGRESS_IDENTIFIER and
     * false for BID_PLACING_PROGRESS_IDENTIFIER; when hidden, the result is false whatever stale
     * tag hideProgress left behind.
     */
    private boolean isIndicatingProgress(Object progressIdentifier) {
        if (!isIndicatingProgress()) {
            return false;
        }

        Object  progressTag = getProgressTag();
        return  progressIdentifier.equals(progressTag);
    }

    /**
     * Replaces whatever progress is shown; the background goes neutral and the status text is
     * hidden, not cleared, so hideProgress can reveal it again.
     */
    private void showProgress(int progressStringID, Object progressIdentifier) {
        authenticatedBidderStatusViewContainer.setBackgroundResource(R.drawable.default_information_container_background);

        authenticatedBidderBidStatusTextView        .setVisibility(View.INVISIBLE);

        progressIndicatorTextView.setText(progressStringID);
        progressIndicatorViewContainer.setVisibility(View.VISIBLE);
        progressIndicatorViewContainer.setTag(progressIdentifier);
    }

    private Object getProgressTag() {
        return progressIndicatorViewContainer.getTag();
    }

    /**
     * The background is recomputed from the current auction status, since it may have changed
     * while progress covered it. The tag is left in place; isIndicatingProgress ignores it once
     * the container is invisible.
     */
    private void hideProgress() {
        updateAuthenticatedBidderStatusViewBackground();

        authenticatedBidderBidStatusTextView        .setVisibility(View.VISIBLE);

        progressIndicatorViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by the TimedItemUpdater created in onCreate; the auction is re-applied with no
     * previous state so time-dependent status is refreshed.
     */
    @Override
    public void itemExpired(TimedItemUpdater updater, ITimedItem item) {
        applyAuction();
    }

    @Override
    public void onPause() {
        super.onPause();

        auctionStatusViewHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receiver and helper are released here, pairing with their creation in onCreate; after
        // this the broadcast handlers can no longer run.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        broadcastReceiver       = null;
        localBroadcastManager   = null;

        auctionStatusViewHelper.onDestroy();

        auctionStatusViewHelper = null;
    }

}
