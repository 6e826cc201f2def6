/*
 * Shows a notification that slides in when updating this fragment's auction fails and slides out
 * when updating resumes. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, filters both broadcasts to the auction from the arguments and calls showNotification
 * or hideNotification. The showing flag outlives the view, so onViewCreated restores visibility
 * from it. The two animators are created on first use from the view's height and dropped whenever
 * the view is recreated or destroyed.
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

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.model.Auction;

import se.sylemex.foundation.APAbstractFragment;

public class AuctionUpdateErrorNotificationFragment extends APAbstractFragment {

    public static final String AUCTION_KEY = "auction";
    private Auction                     auction;
    private LocalBroadcastManager       localBroadcastManager;
    private BroadcastReceiver           broadcastReceiver;
    private View                        targetView;
    /**
     * Logical state of the notification; kept across view recreation and only changed when a view
     * exists to animate.
     */
    private boolean                     showing;
    /**
     * Cached animators bound to targetView; an ObjectAnimator keeps its target, so these must be
     * reset together with the view.
     */
    private Animator                    _showAnimation;
    private Animator                    _hideAnimation;

    public static AuctionUpdateErrorNotificationFragment newInstance(Auction auction) {
        AuctionUpdateErrorNotificationFragment fragment = new AuctionUpdateErrorNotificationFragment();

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
            throw new IllegalArgumentException("Found no arguments in AuctionUpdateErrorNotificationFragment onCreate()!");
        }

        if (!args.containsKey(AUCTION_KEY)) {
            throw new IllegalArgumentException("AuctionUpdateErrorNotificationFragment has to have an Auction in its arguments for the AUCTION_KEY (" + AUCTION_KEY + ") key!");
        }

        auction = args.getParcelable(AUCTION_KEY);
        localBroadcastManager   = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver       = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {

                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {

                        Auction newAuction = intent.getParcelableExtra("auction");
                        // Broadcasts for any other auction are ignored before the action is read.
                        if (!auction.equals(newAuction)) {
                            return;
                        }

                        String action = intent.getAction();
                        if (action.equals(AuctionUpdatingService.AUCTION_UPDATE_FAILED_NOTIFICATION)) {
                            showNotification();
                        } else if (action.equals(AuctionUpdatingService.AUCTION_UPDATE_RESUMED_NOTIFICATION)) {
                            hideNotification();
                        }
                    }
                });

            }
        };

        IntentFilter intentFilter = new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_FAILED_NOTIFICATION);
        intentFilter.addAction(AuctionUpdatingService.AUCTION_UPDATE_RESUMED_NOTIFICATION);

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        return inflater.inflate(R.layout.fragment_auction_update_error_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Animators from a previous view still target that old view, so they are cleared and
        // rebuilt for the new one on next use.
        _showAnimation  = null;
        _hideAnimation  = null;
        targetView      = view.findViewById(R.id.auction_update_error_notification_view);
        // The restored state is applied at once, without animation.
        targetView.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        _showAnimation  = null;
        _hideAnimation  = null;
        // With the view gone, show and hide return early and the hide listener does nothing.
        targetView      = null;
    }

    private void showNotification() {
        if (showing) {
            return;
        }

        // Without a view the broadcast is dropped and showing stays false, so a failure arriving
        // while no view exists is not shown later.
        if (targetView == null) {
            return;
        }

        // A running hide would make the view invisible when it ends, so it is cancelled first.
        if (_hideAnimation != null) {
            _hideAnimation.cancel();
        }

        // Made visible only after the cancel, because cancelling an animator also fires
        // onAnimationEnd, whose listener would hide the view again.
        targetView.setVisibility(View.VISIBLE);

        getShowAnimator().start();

        showing = true;
    }

    private void hideNotification() {
        if (!showing) {
            return;
        }

        if (targetView == null) {
            return;
        }

        // The view stays visible until the hide listener sets it invisible when the slide ends.
        getHideAnimator().start();

        showing = false;
    }

    private Animator getShowAnimator() {
        if (_showAnimation == null) {
            // Example: a 48 px tall view starts at translationY -48, just above its place, and
            // moves to 0; the height is read once, at first use for this view.
            _showAnimation = createAnimator(-targetView.getHeight(), 0);
        }

        return _showAnimation;
    }

    private Animator getHideAnimator() {
        if (_hideAnimation == null) {
            _hideAnimation = createAnimator(0, -targetView.getHeight());
            _hideAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Guards against the view being destroyed before the slide finishes.
                    if (targetView == null) {
                        return;
                    }

                    targetView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        return _hideAnimation;
    }

    private Animator createAnimator(float fromY, float toY) {
        // Slides the notification vertically between the given offsets
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", fromY, toY);
        // Each slide lasts 350 ms.
        animator.setDuration(350);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        return animator;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        broadcastReceiver       = null;
        localBroadcastManager   = null;
    }

}
