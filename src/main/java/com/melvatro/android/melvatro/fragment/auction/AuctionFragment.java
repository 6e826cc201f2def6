/*
 * Shows one auction and keeps it current. onCreate reads the Auction from the arguments, binds the
 * AuctionUpdatingService and registers a local broadcast receiver for auction-update
 * notifications. onStart asks the service to update this auction and onStop asks it to stop. A
 * broadcast carrying an equal auction replaces the held one, plays a sound when bids changed and
 * notifies the host's IAuctionListener. Five child fragments are built from the auction, and their
 * callbacks open the immersive gallery, the auction-house screen or bid placement. Bid placement
 * and watchlist adding first check authentication; when it is missing, they go through the
 * authentication activity and resume in onActivityResult, keyed by request code.
 */
package com.melvatro.android.melvatro.fragment.auction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.activity.BidPlacementActivity;
import com.melvatro.android.melvatro.activity.ImmersiveImageGalleryActivity;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.ImageSetEntryType;
import com.melvatro.android.melvatro.fragment.AuctionHouseFragment;
import com.melvatro.android.melvatro.misc.AuctionUtilities;
import com.melvatro.android.melvatro.misc.ImageSetImageCollection;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.melvatro.android.melvatro.view.notifier.BidPlacementFailureNotifier;
import com.melvatro.android.melvatro.view.notifier.WatchlistModificationNotifier;

import se.sylemex.foundation.APAsynchronousLocalServiceConnection;
import se.sylemex.foundation.APChildFragmentDescriptor;
import se.sylemex.foundation.APTransitionStyle;

public class AuctionFragment
		extends AbstractContentFragment
		implements ImageGalleryFragment.IImageGalleryListener,
		           AuctionHouseInformationFragment.IAuctionHouseInformationClickListener,
				   AuctionBidBarFragment.IAuctionBidBarListener {

	/**
	 * Key for the Auction both in the fragment arguments and in the intent extra handed to
	 * BidPlacementActivity.
	 */
	public static final String AUCTION_KEY = "auction";

	/**
	 * These three codes must stay distinct, because onActivityResult uses them alone to decide
	 * which interrupted flow to resume.
	 */
	private static final int BID_PLACEMENT_AUTHENTICATION_REQUEST_CODE = 3001;
	private static final int BID_PLACEMENT_REQUEST_CODE = 3002;
	private static final int ADD_TO_WATCHLIST_AUTHENTICATION_REQUEST_CODE = 3003;

	/**
	 * Replaced in updatedAuction by each matching broadcast, so the title, requests and intents
	 * built later use the newest copy.
	 */
	private Auction auction;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Used by updateAuction and stopUpdatingAuction, and set to null in onDestroy, so neither may
	 * run after destruction.
	 */
	private APAsynchronousLocalServiceConnection<AuctionUpdatingService> auctionUpdatingServiceConnection;

	/**
	 * Use this factory rather than the bare constructor: onCreate throws unless the arguments
	 * carry an Auction under AUCTION_KEY.
	 */
	public static AuctionFragment newInstance(Auction auction) {
		AuctionFragment fragment = new AuctionFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable(AUCTION_KEY, auction);
		fragment.setArguments(arguments);
		return fragment;
	}

	public AuctionFragment() {
		// do nothing
	}

	@Override public void onCreate(Bundle savedInstanceState) {

		// Initializing

		Bundle arguments = getArguments();

		// Both checks run before the superclass's onCreate, so a fragment created without
		// newInstance fails at once with IllegalArgumentException.
		if (arguments == null) {
			throw new IllegalArgumentException("Found no arguments in AuctionFragment onCreate()!");
		}

		if (!arguments.containsKey(AUCTION_KEY)) {
			throw new IllegalArgumentException(
					"AuctionFragment has to have an Auction in its arguments for the AUCTION_KEY (" + AUCTION_KEY + ") key!");
		}

		auction = arguments.getParcelable(AUCTION_KEY);

		super.onCreate(savedInstanceState);

		Activity activity = getActivity();

		auctionUpdatingServiceConnection = new APAsynchronousLocalServiceConnection<AuctionUpdatingService>(activity);

		Intent auctionUpdatingServiceIntent = new Intent(activity, AuctionUpdatingService.class);
		// Bound once per fragment instance; the matching unbind is in onDestroy.
		auctionUpdatingServiceConnection.bind(auctionUpdatingServiceIntent);

		localBroadcastManager = LocalBroadcastManager.getInstance(activity);

		broadcastReceiver = new BroadcastReceiver() {

			@Override public void onReceive(Context context, final Intent intent) {
				performStateDependantAction(
					new Runnable() {
						@Override public void run() {
							Auction updatedAuction = intent.getParcelableExtra("auction");
							// The notification is shared by all auctions, so equals picks out
							// updates meant for this fragment and ignores the rest.
							if (!auction.equals(updatedAuction)) {
								return;
							}
							updatedAuction(updatedAuction);
						}
					}
				);
			}
		};

		IntentFilter intentFilter = new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION);
		// Registered here and unregistered only in onDestroy, so the receiver also stays
		// registered between onStop and onDestroy.
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

		// Without this call, onCreateOptionsMenu is never called and the watchlist and share items
		// do not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.auction, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.auction_watchlist_action:
				prepareAddToWatchlist();
				return true;

			case R.id.auction_share_action:
				share();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override public void onStart() {
		super.onStart();
		updateAuction();
	}

	@Override
	public ActionBarTitle getActionBarTitle() {
		// The title is the auction ID as plain text; an ID of 4711 gives "4711".
		return new ActionBarTitle(
			String.valueOf(auction.getID())
		);
	}

	// Auction updating service

	private void updateAuction() {
		// The action receives the bound service; each onStart sends a new update request for the
		// current auction.
		auctionUpdatingServiceConnection.connect(
			new APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<AuctionUpdatingService>() {
				@Override
				public void perform(AuctionUpdatingService service) {
					service.updateAuction(auction);
				}
			}
		);
	}

	private void updatedAuction(Auction updatedAuction) {
		// This check must run before the assignment below, because after it the old auction is
		// gone and the comparison would be between the auction and itself.
		if (auction.hasBidChanges(updatedAuction)) {
			playNewBidsIndicatorSound();
		}

		auction = updatedAuction;

		// The host listener is optional; with none, the new auction is only stored here.
		IAuctionListener listener = getListener(IAuctionListener.class);
		if (listener != null) {
			listener.updatedAuction(this, auction);
		}
	}

	// Add to watchlist

	private void prepareAddToWatchlist() {
		// Without authentication data, a dialog is shown whose action starts authentication with
		// the watchlist code. On success, onActivityResult calls addToWatchlist(), which skips
		// this check.
		performRemoteAction(
			new IRemoteAction() {
				@Override
				public void perform(RemoteService remoteService) {

					if (!remoteService.getRemoteContext().hasAuthenticationData()) {
						DialogFactory.showNotAuthenticatedAddToWatchlistErrorDialog(getActivity(),
							new Runnable() {
								@Override
								public void run() {
									authenticate(ADD_TO_WATCHLIST_AUTHENTICATION_REQUEST_CODE);
								}
							}
						);
						return;
					}

					addToWatchlist(remoteService);
				}
			}
		);
	}

	/**
	 * Entry point used after authentication has succeeded, so it goes straight to the request with
	 * no authentication check.
	 */
	private void addToWatchlist() {
		performRemoteAction(
			new IRemoteAction() {
				@Override
				public void perform(RemoteService remoteService) {
					addToWatchlist(remoteService);
				}
			}
		);
	}

	/**
	 * Shows a progress toast first, then hands the watchlist request to the executor;
	 * WatchlistModificationNotifier receives the outcome.
	 */
	private void addToWatchlist(RemoteService remoteService) {
		FragmentActivity activity = getActivity();

		ToastFactory.showAddingToWatchlistToast(activity);

		IRequestFactory requestFactory = remoteService.getRequestFactory();
		IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
		RequestDescriptor requestDescriptor = new RequestDescriptor(
			requestFactory.createWatchlistAddingRequest(auction),
			false
		);
		requestExecutor.executeRequest(
			new WatchlistModificationNotifier(activity),
			requestDescriptor
		);
	}

	// Sharing

	private void share() {
		AuctionUtilities.share(getActivity(), auction);
	}

	// Content

	@Override protected APChildFragmentDescriptor[] getChildren() {
		// Each child is paired with a container ID in the fragment_auction layout, and every child
		// is built from the auction held when this method runs.
		return new APChildFragmentDescriptor[] {
			new APChildFragmentDescriptor(
				R.id.auction_image_gallery_fragment_container,
				createImageGalleryFragment()
			),
			new APChildFragmentDescriptor(
				R.id.auction_update_error_notification_fragment_container,
				createUpdateErrorNotificationFragment()
			),
			new APChildFragmentDescriptor(
					R.id.auction_information_fragment_container,
					createAuctionInformationFragment()
			),
			new APChildFragmentDescriptor(
				R.id.auction_auction_house_information_fragment_container,
				createAuctionHouseInformationFragment()
			),
			new APChildFragmentDescriptor(
				R.id.auction_bid_bar_fragment_container,
				createAuctionBidBarFragment()
			)
		};
	}

	// Images

	private ImageGalleryFragment createImageGalleryFragment() {
		// The inline gallery uses W_640 entries, while the immersive gallery opened on a tap uses
		// HD entries of the same image sets.
		return ImageGalleryFragment.newInstance(
			new ImageSetImageCollection(auction.getImageSets(), ImageSetEntryType.W_640)
		);
	}

	@Override
	public void clickedPage(ImageGalleryFragment imageGalleryFragment, int position) {
		presentImmersiveImageGallery(position);
	}

	private void presentImmersiveImageGallery(int startPosition) {
		Intent intent = new Intent(getActivity(), ImmersiveImageGalleryActivity.class);
		// The tapped page position is passed along, so the full-screen gallery opens at the same
		// image.
		intent.putExtra("image_collection", new ImageSetImageCollection(auction.getImageSets(), ImageSetEntryType.HD));
		intent.putExtra("initial_page", startPosition);
		startActivity(intent);
	}

	// Update error notification

	private AuctionUpdateErrorNotificationFragment createUpdateErrorNotificationFragment() {
		return AuctionUpdateErrorNotificationFragment.newInstance(auction);
	}

	// Information

	private AuctionInformationFragment createAuctionInformationFragment() {
		return AuctionInformationFragment.newInstance(auction);
	}

	// Auction house information

	private AuctionHouseInformationFragment createAuctionHouseInformationFragment() {
		// Only the house ID is passed; the child fragment loads the auction house data itself.
		return AuctionHouseInformationFragment.newInstance(auction.getAuctionHouseID());
	}

	@Override
	public void clicked(AuctionHouseInformationFragment auctionHouseInformationFragment, AuctionHouse auctionHouse) {
		presentAuctionHouseFragment(auctionHouse);
	}

	private void presentAuctionHouseFragment(AuctionHouse auctionHouse) {
		stackFragment(AuctionHouseFragment.newInstance(auctionHouse));
	}

	// Bid bar

	private AuctionBidBarFragment createAuctionBidBarFragment() {
		return AuctionBidBarFragment.newInstance(auction);
	}

	@Override
	public void pressedBidPlacementButton(AuctionBidBarFragment auctionBidBarFragment) {
		prepareBidPlacement();
	}

	// Bid placement

	private void prepareBidPlacement() {

		// Same gate as the watchlist flow: on missing authentication, the dialog starts
		// authentication with the bid code, and a successful return opens the bid placement
		// activity directly from onActivityResult.
		performRemoteAction(
			new IRemoteAction() {
				@Override
				public void perform(RemoteService remoteService) {

					if (!remoteService.getRemoteContext().hasAuthenticationData()) {
						DialogFactory.showNotAuthenticatedBidPlacementErrorDialog(getActivity(),
							new Runnable() {
								@Override
								public void run() {
									authenticate(BID_PLACEMENT_AUTHENTICATION_REQUEST_CODE);
								}
							}
						);
						return;
					}

					presentBidPlacementActivity();
				}
			}
		);
	}

	private void presentBidPlacementActivity() {
		Intent intent = new Intent(getActivity(), BidPlacementActivity.class);
		intent.putExtra(AUCTION_KEY, auction);
		// The chosen amount returns in the "amount" extra and is handled under
		// BID_PLACEMENT_REQUEST_CODE.
		startActivityForResult(intent, BID_PLACEMENT_REQUEST_CODE);
	}

	/**
	 * The amount is final so the anonymous action can capture it; BidPlacementFailureNotifier
	 * receives the request's result.
	 */
	private void placeBid(final double amount) {
		performRemoteAction(
			new IRemoteAction() {
				@Override
				public void perform(RemoteService remoteService) {
					IRequestFactory requestFactory = remoteService.getRequestFactory();
					IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
					RequestDescriptor requestDescriptor = new RequestDescriptor(
						requestFactory.createBidPlacementRequest(auction, amount)
					);
					requestExecutor.executeRequest(
						new BidPlacementFailureNotifier(getActivity()),
						requestDescriptor
					);
				}
			}
		);
	}

	// Views

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_auction, container, false);
	}

	/**
	 * Run when the bid placement activity returns: scrolls to the top and collapses the bid
	 * history if the bid bar child exists.
	 */
	private void resetView() {
		scrollToTop();
		AuctionBidBarFragment bidBarFragment = getChild(AuctionBidBarFragment.class);
		if (bidBarFragment == null) {
			return;
		}
		bidBarFragment.hideBidHistory();
	}

	private void scrollToTop() {
		View view = getView();
		// There is no view before onCreateView or after it is destroyed, so scrolling is skipped
		// then.
		if (view == null) {
			return;
		}
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.auction_scroll_view);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	// Sound

	private void playNewBidsIndicatorSound() {
		MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.new_bid_indicator);
		// Released once played, so each sound frees its player.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mediaPlayer.start();
	}

	// Authentication

	private void authenticate(int authenticationRequestCode) {
		Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
		startActivityForResult(intent, authenticationRequestCode);
	}

	// Responses to activity results

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results end every flow here, so an aborted login or bid changes
		// nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case BID_PLACEMENT_AUTHENTICATION_REQUEST_CODE:
				presentBidPlacementActivity();
				break;

			case BID_PLACEMENT_REQUEST_CODE:
				resetView();
				// A missing "amount" extra reads as 0.
				final double amount = data.getDoubleExtra("amount", 0);
				// Bid placement is wrapped in performStateDependantAction together with the
				// returning animation duration of the default transition, after the view has been
				// reset.
				performStateDependantAction(
					new Runnable() {
						@Override
						public void run() {
							placeBid(amount);
						}
					},
					APTransitionStyle.DEFAULT.getReturningAnimationDuration(getActivity())
				);
				break;

			case ADD_TO_WATCHLIST_AUTHENTICATION_REQUEST_CODE:
				addToWatchlist();
				break;
		}
	}

	// Getters

	public Auction getAuction() {
		return auction;
	}

	// Lifecycle etc

	@Override public void onStop() {
		super.onStop();
		// Only stops updates for this auction; the service stays bound until onDestroy, so the
		// next onStart can request updates again.
		stopUpdatingAuction();
	}

	private void stopUpdatingAuction() {
		auctionUpdatingServiceConnection.connect(
			new APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<AuctionUpdatingService>() {
				@Override
				public void perform(AuctionUpdatingService service) {
					service.stopUpdatingAuction(auction);
				}
			}
		);
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// Auction updating service

		auctionUpdatingServiceConnection.unbind();
		auctionUpdatingServiceConnection = null;

		// Broadcast receiver

		localBroadcastManager.unregisterReceiver(broadcastReceiver);
		broadcastReceiver = null;
		localBroadcastManager = null;
	}

	// Listener

	public interface IAuctionListener {
		/**
		 * Called after each matching update with the auction that has just been stored.
		 */
		public void updatedAuction(AuctionFragment fragment, Auction auction);
	}
}
