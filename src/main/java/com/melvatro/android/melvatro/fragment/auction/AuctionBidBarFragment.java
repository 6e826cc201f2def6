/*
 * Shows a bar for one auction, with a bid button, a bid history button and a bid list that can be
 * slid into view. The auction arrives through the arguments and is replaced whenever a local
 * auction-update broadcast carries an equal auction. The bid list is refreshed only when the bids
 * changed. Pressing the bid button notifies the host listener. The history button animates the
 * parent container's vertical translation between a contracted offset and zero. The receiver is
 * registered in onCreate and unregistered in onDestroy. The animators are rebuilt lazily after
 * each new view.
 */
package com.melvatro.android.melvatro.fragment.auction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ListView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.BidListAdapter;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.model.Auction;

import se.sylemex.foundation.APAbstractFragment;
import se.sylemex.foundation.view.APNoContentIndicatingListAdapterDecorator;

public class AuctionBidBarFragment extends APAbstractFragment {


    /**
     * Used both as the argument key and as the extra key in update broadcasts, so both senders
     * must use the same string.
     */
    public static final String AUCTION_KEY = "auction";

    public static AuctionBidBarFragment newInstance(Auction auction) {
        AuctionBidBarFragment fragment = new AuctionBidBarFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AUCTION_KEY, auction);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Whatever getListener returns for this interface is told when the bid button is pressed. With
     * no listener the press is ignored.
     */
    public interface IAuctionBidBarListener {
        public abstract void pressedBidPlacementButton(AuctionBidBarFragment fragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionBidBarFragment onCreate()!");
        } else if (!args.containsKey(AUCTION_KEY)) {
            throw new IllegalArgumentException("AuctionBidBarFragment has to have an Auction in its arguments for the AUCTION_KEY (" + AUCTION_KEY + ") key!");
        }
        auction = args.getParcelable(AUCTION_KEY);


        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {
                        Auction newAuction = intent.getParcelableExtra(AUCTION_KEY);
                        // Broadcasts for any auction not equal to the current one, including ones
                        // with no extra, are dropped here.
                        if (!auction.equals(newAuction)) {
                            return;
                        }
                        // Compared before auction is replaced, because the check needs the old
                        // bids.
                        boolean bidsDiffer = auction.hasBidChanges(newAuction);
                        auction = newAuction;
                        applyAuction(bidsDiffer);
                    }
                });
            }
        };
        IntentFilter intentFilter = new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION);
        // Registered for the fragment's whole lifetime, not only while a view exists.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }


    private Auction auction;


    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auction_bid_bar, container, false);
        bidPlacementButton = (Button) view.findViewById(R.id.auction_bid_bar_bid_placement_button);
        bidHistoryButton = (Button) view.findViewById(R.id.auction_bid_bar_bid_history_button);
        ListView bidListView = (ListView) view.findViewById(R.id.auction_bid_bar_bid_list_view);


        // The decorator wraps the bid adapter to show a no-bids item when it is empty. It is given
        // the list view before being set as that view's adapter.
        APNoContentIndicatingListAdapterDecorator noBidsIndicatingListAdapter = getNoBidsIndicatingListAdapter();
        noBidsIndicatingListAdapter.setListView(bidListView);
        bidListView.setAdapter(noBidsIndicatingListAdapter);

        setupButtonListeners();
        // The no-argument form passes true, so the list is always filled when a view is created.
        applyAuction();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view has a new parent, and cached animators target the old parent. Clearing them
        // here makes the next toggle build animators for the current container, starting from the
        // contracted state.
        expanded = false;
        _contractingAnimation = null;
        _expandingAnimation = null;
    }


    private BidListAdapter _listAdapter;

    private BidListAdapter getListAdapter() {
        if (_listAdapter == null) {
            _listAdapter = new BidListAdapter(getActivity());
        }
        return _listAdapter;
    }


    private APNoContentIndicatingListAdapterDecorator _noBidsIndicatingListAdapter;

    private APNoContentIndicatingListAdapterDecorator getNoBidsIndicatingListAdapter() {
        if (_noBidsIndicatingListAdapter == null) {
            BidListAdapter listAdapter = getListAdapter();
            _noBidsIndicatingListAdapter = new APNoContentIndicatingListAdapterDecorator(listAdapter, getActivity());
            _noBidsIndicatingListAdapter.setNoContentIndicatorViewLayoutID(R.layout.adapter_no_bids_indicating_item);
        }
        return _noBidsIndicatingListAdapter;
    }


    private Button bidPlacementButton;
    private Button bidHistoryButton;


    private void setupButtonListeners() {
        setupBidPlacementButtonListener();
        setupBidHistoryButtonListener();
    }

    private void setupBidPlacementButtonListener() {
        bidPlacementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeBid();
            }
        });
    }


    private void placeBid() {
        IAuctionBidBarListener listener = getListener(IAuctionBidBarListener.class);
        if (listener == null) {
            return;
        }
        listener.pressedBidPlacementButton(this);
    }

    private void setupBidHistoryButtonListener() {
        bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBidHistory();
            }
        });
    }


    private boolean expanded;
    private Animator _expandingAnimation;
    private Animator _contractingAnimation;

    private void toggleBidHistory() {
        // The animator is picked from the state before flipping. For example, with expanded false
        // the expanding animator runs and expanded becomes true.
        Animator animator = getAppropriateAnimator();

        expanded = !expanded;

        animator.start();
    }

    private Animator getAppropriateAnimator() {
        return expanded ? getContractingAnimator() : getExpandAnimator();
    }

    private Animator getExpandAnimator() {
        if (_expandingAnimation == null) {
            float contractedOffset = getContractedOffset();
            // Expanding runs from the contracted pixel offset to 0, and contracting runs the
            // reverse. Both are cached after the first build.
            _expandingAnimation = createAnimator(contractedOffset, 0f);
        }
        return _expandingAnimation;
    }

    private Animator getContractingAnimator() {
        if (_contractingAnimation == null) {
            float contractedOffset = getContractedOffset();
            _contractingAnimation = createAnimator(0f, contractedOffset);
        }
        return _contractingAnimation;
    }

    // Slides the parent container of this fragment's view vertically.
    private Animator createAnimator(float fromOffset, float toOffset) {
        Object target = getView().getParent();
        // Animates the parent view's translationY over 250 ms, easing in and out.
        Animator animator = ObjectAnimator.ofFloat(target, "translationY", fromOffset, toOffset);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }


    /**
     * Jumps straight to the contracted offset without animation. It does nothing when the bar is
     * already contracted or has no view.
     */
    public void hideBidHistory() {
        if (!expanded) {
            return;
        }
        View view = getView();
        if (view == null) {
            return;
        }
        View container = (View) view.getParent();
        container.setTranslationY(getContractedOffset());
        expanded = false;
    }

    private float getContractedOffset() {
        // getDimensionPixelSize converts the dimension to whole pixels for the current display.
        return getResources().getDimensionPixelSize(R.dimen.auction_bid_bar_contracted_offset);
    }


    private void applyAuction() {
        applyAuction(true);
    }

    private void applyAuction(boolean bidsDiffer) {
        // The button state follows the auction on every call, while the bid list is rebuilt only
        // when bidsDiffer is true.
        bidPlacementButton.setEnabled(auction.isOpenForBids());
        if (!bidsDiffer) {
            return;
        }
        getListAdapter().setBids(auction.getSortedBids());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, then drops both references.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        localBroadcastManager = null;
    }
}
