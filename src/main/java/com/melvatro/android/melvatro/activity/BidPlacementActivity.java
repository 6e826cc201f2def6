package com.melvatro.android.melvatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.ActionBarUtilities;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.fragment.BidConfirmationDialogFragment;
import com.melvatro.android.melvatro.misc.ITimedItem;
import com.melvatro.android.melvatro.misc.ITimedItemUpdateListener;
import com.melvatro.android.melvatro.misc.TimedItemUpdater;
import com.melvatro.android.melvatro.misc.TotalPriceHandler;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.AuctionFormatter;
import com.melvatro.android.melvatro.view.AuctionStatusViewHelper;
import com.melvatro.android.melvatro.view.BackInterceptingEditText;
import com.melvatro.android.melvatro.view.CurrencyEditText;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

/**
 * Collects and checks a bid amount and asks for confirmation. The confirmed amount is returned
 * under AMOUNT_EXTRA_KEY; this activity does not place the bid itself.
 */
public class BidPlacementActivity
    extends AbstractFragmentActivity
    implements ITimedItemUpdateListener,
               BidConfirmationDialogFragment.IBidConfirmationListener
{

  public static final String AUCTION_EXTRA_KEY = "auction";
  public static final String AMOUNT_EXTRA_KEY = "amount";

  /**
   * Delay given to TotalPriceHandler for changes typed by the user.
   */
  private static final long TOTAL_PRICE_DELAY = 1500;

  private Auction auction;
  private CurrencyEditText amountEditText;
  private Button placementButton;
  private LocalBroadcastManager localBroadcastManager;
  private BroadcastReceiver broadcastReceiver;
  private double lastNextBidAmount;
  private AuctionStatusViewHelper auctionStatusViewHelper;
  private APAsynchronousLocalServiceConnection<AuctionUpdatingService> auctionUpdatingServiceConnection;
  private APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;
  private TotalPriceHandler totalPriceHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bid_placement);
    ActionBarTitle title = new ActionBarTitle(R.string.place_bid);
    ActionBarUtilities.setTitle(this, getSupportActionBar(), title);

    Intent intent = getIntent();
    if (intent.hasExtra(AUCTION_EXTRA_KEY))
    {
      auction = intent.getParcelableExtra(AUCTION_EXTRA_KEY);
    }
    else
    {
      // Launching without an auction extra fails at once.
      throw new IllegalArgumentException("BidPlacementActivity has to have an Auction for the AUCTION_EXTRA_KEY (auction) key!");
    }

    auctionUpdatingServiceConnection = new APAsynchronousLocalServiceConnection<>(this);
    Intent auctionUpdatingServiceIntent = new Intent(this, AuctionUpdatingService.class);
    auctionUpdatingServiceConnection.bind(auctionUpdatingServiceIntent);

    remoteServiceConnection = new APAsynchronousLocalServiceConnection<>(this);
    Intent remoteServiceIntent = new Intent(this, RemoteService.class);
    remoteServiceConnection.bind(remoteServiceIntent);

    // Must exist before setupAmountEditText, which calls amountChanged and so uses the handler.
    totalPriceHandler = new TotalPriceHandler(remoteServiceConnection, auction, getHandler(), TOTAL_PRICE_DELAY);

    setupAmountEditText();
    setupPlacementButton();
    setupTitleTextView();
    setupThumbnailImageView();
    // The status helper must be set up before applyAuction, which calls it.
    setupAuctionStatusView();

    applyAuction();

    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    broadcastReceiver = new BroadcastReceiver()
    {

      @Override
      public void onReceive(Context context, Intent intent)
      {
        Auction updatedAuction = intent.getParcelableExtra("auction");
        // Only broadcasts whose auction equals the shown one are applied. The received copy
        // replaces the stored one, so later checks and the confirmation dialog use fresh values.
        if (auction.equals(updatedAuction))
        {
          auction = updatedAuction;

          applyAuction();
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION);
    localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    auctionStatusViewHelper.onResume();

    // Live updates are requested on resume and stopped in onPause, so they run only while the
    // screen is visible.
    updateAuction();
  }

  private void updateAuction()
  {
    auctionUpdatingServiceConnection.connect(new APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<AuctionUpdatingService>()
    {
      @Override
      public void perform(AuctionUpdatingService auctionUpdatingService)
      {
        auctionUpdatingService.updateAuction(auction);
      }
    });
  }

  private void setupAmountEditText()
  {
    amountEditText = findViewById(R.id.bid_placement_amount_edit_text);
    amountEditText.setCurrency(auction.getCurrency());
    // The field starts at the current next bid amount.
    amountEditText.setAmount(auction.getNextBidAmount());

    amountEditText.setBackListener(new BackInterceptingEditText.IBackListener()
    {
      @Override
      public void backPressed(EditText editText)
      {
        // Back from the keyboard closes the whole screen with no amount result.
        finish();
      }
    });
    amountEditText.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void afterTextChanged(Editable editable)
      {
        // Typed changes go through the handler's delay.
        amountChanged(false);
      }
    });

    // The first total is asked for at once, for the prefilled amount.
    amountChanged(true);
  }

  private void amountChanged(boolean immediate)
  {
    // Empty or unparsable text resets the total instead of sending a price request.
    double amount = 0; //the text can sometimes be invalid (empty)
    try
    {
      amount = amountEditText.getAmount();
    }
    catch(Exception e)
    {
      totalPriceHandler.reset();

      return;
    }

    totalPriceHandler.changedAmount(amount, immediate);
  }
  
  private void setupPlacementButton()
  {
    placementButton = findViewById(R.id.bid_placement_placement_button);
    setupPlacementButtonListener();
  }
  
  private void setupPlacementButtonListener()
  {
    placementButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        placeBid();
      }
    });
  }

  private void setupTitleTextView()
  {
    TextView titleTextView = findViewById(R.id.bid_placement_title_text_view);
    titleTextView.setText(auction.getTitle());
  }

  private void setupThumbnailImageView()
  {
    ImageView thumbnailImageView = findViewById(R.id.bid_placement_thumbnail_image_view);

    ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.showImageOnLoading(R.drawable.auction_thumbnail_placeholder);
    builder.showImageOnFail(R.drawable.auction_thumbnail_placeholder);
    // The thumbnail is not kept in the memory cache.
    builder.cacheInMemory(false);
    DisplayImageOptions options = builder.build();

    imageLoader.displayImage(auction.getThumbnailURL(), thumbnailImageView, options);
  }

  private void setupAuctionStatusView()
  {
    TimedItemUpdater timedItemUpdater = new TimedItemUpdater();
    timedItemUpdater.setListener(this);

    auctionStatusViewHelper = new AuctionStatusViewHelper(this, timedItemUpdater);

    View view = findViewById(android.R.id.content);
    auctionStatusViewHelper.setup(view);

    auctionStatusViewHelper.applyStaticAuction(auction);
  }

  private void applyAuction()
  {
    setupBidInformationTextView();
    auctionStatusViewHelper.applyAuction(auction);
  }
  
  private void setupBidInformationTextView()
  {
    double nextBidAmount = auction.getNextBidAmount();

    // Rewrites the text only when the next bid amount changes. The field starts at 0, so a next
    // bid of exactly 0 leaves the text unset.
    if (nextBidAmount == lastNextBidAmount)
    {
      return;
    }

    TextView bidInformationTextView = findViewById(R.id.bid_placement_bid_information_text_view);
    bidInformationTextView.setText(getString(R.string.bid_information_format, AuctionFormatter.getCurrencyString(this, auction, nextBidAmount)));

    lastNextBidAmount = nextBidAmount;
  }
  
  /**
   * The first check rejects text that does not parse and amounts of 0 or less. The auction's own
   * rule comes after.
   */
  private void placeBid()
  {
    double amount = 0; //the text can sometimes be invalid (empty)
    try
    {
      amount = amountEditText.getAmount(); //can throw if the input is invalid (empty)
      if (amount <= 0) //validate that we're over 0
      {
        throw new IllegalArgumentException("Amount is <= 0.0!");
      }
    }
    catch(Exception e)
    {
      // Both kinds of failure clear the field. Their toasts differ.
      resetInput();
      notifyInputError();

      return;
    }
    placeBid(amount);
  }
  
  private void notifyInputError()
  {
    ToastFactory.showBidPlacementInputErrorToast(this);
  }

  private void placeBid(double amount)
  {
    // The auction decides whether the amount is an acceptable next bid. A rejected amount clears
    // the field and shows a toast.
    if (!auction.validateNextBidAmount(amount))
    {
      resetInput();
      notifyInvalidAmountError();

      return;
    }

    presentBidConfirmationFragment(amount);
  }

  private void presentBidConfirmationFragment(double amount)
  {
    // The total price handler is passed to the dialog so it can show the total for this amount.
    BidConfirmationDialogFragment dialogFragment = BidConfirmationDialogFragment.newInstance(auction, amount, totalPriceHandler);
    presentDialogFragment(dialogFragment);
  }

  private void notifyInvalidAmountError()
  {
    ToastFactory.showBidPlacementInvalidAmountErrorToast(this, auction);
  }

  private void resetInput()
  {
    // Clearing the text fires afterTextChanged, which resets the total price handler.
    amountEditText.setText(null);
  }

  private void finish(double amount)
  {
    Intent intent = new Intent();
    intent.putExtra(AMOUNT_EXTRA_KEY, amount);
    setResult(RESULT_OK, intent);

    finish();
  }

  @Override
  public void itemExpired(TimedItemUpdater timedItemUpdater, ITimedItem item)
  {
    // When the timer expires, the status and next bid text are applied again.
    applyAuction();
  }

  @Override
  public void confirmedBid(BidConfirmationDialogFragment fragment, double amount)
  {
    dismissDialogFragment();

    // Only a confirmed bid closes the screen with an amount. Cancelling keeps it open for editing.
    finish(amount);
  }

  @Override
  public void canceledBid(BidConfirmationDialogFragment fragment)
  {
    dismissDialogFragment();
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    auctionStatusViewHelper.onPause();

    stopUpdatingAuction();
  }

  private void stopUpdatingAuction()
  {
    auctionUpdatingServiceConnection.connect(new APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<AuctionUpdatingService>()
    {
      @Override
      public void perform(AuctionUpdatingService auctionUpdatingService)
      {
        auctionUpdatingService.stopUpdatingAuction(auction);
      }
    });
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // The handler is reset before release so no pending delayed price request outlives the
    // activity.
    totalPriceHandler.reset();
    totalPriceHandler = null;

    // Both service connections bound in onCreate are unbound here.
    auctionUpdatingServiceConnection.unbind();
    auctionUpdatingServiceConnection = null;

    remoteServiceConnection.unbind();
    remoteServiceConnection = null;


    // The receiver registered in onCreate must be removed, or it would still get auction
    // broadcasts after the activity is gone.
    localBroadcastManager.unregisterReceiver(broadcastReceiver);
    broadcastReceiver = null;

    localBroadcastManager = null;

    auctionStatusViewHelper.onDestroy();
    auctionStatusViewHelper = null;
  }

}
