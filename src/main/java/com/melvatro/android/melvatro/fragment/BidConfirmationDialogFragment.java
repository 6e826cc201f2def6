/*
 * A dialog that asks the user to confirm a bid of a given amount on an auction, and reports the
 * choice to an IBidConfirmationListener. The auction, the amount and an optional total price come
 * in through the arguments set by newInstance. When no positive total price was supplied, onCreate
 * binds RemoteService and starts a TotalPriceHandler for the amount. The result is applied in
 * onResume if it has already been resolved. Otherwise it arrives through resolvedTotalPrice while
 * the dialog is resumed, since onPause detaches the listener. onDestroy unbinds the service and
 * resets the handler.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.misc.ITotalPriceListener;
import com.melvatro.android.melvatro.misc.TotalPriceHandler;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.CurrencyFormatter;

import se.sylemex.foundation.APAbstractFragment;
import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

public class BidConfirmationDialogFragment extends AppCompatDialogFragment implements ITotalPriceListener {

    public static final String AUCTION_KEY = "auction";
    public static final String AMOUNT_KEY = "amount";
    public static final String TOTAL_PRICE_KEY = "totalPrice";
    /**
     * This value is the sentinel for an unknown total. hasTotalPrice treats any total of zero or
     * below as unknown.
     */
    public static final double NO_TOTAL_PRICE = 0;

    private Auction auction;
    private double amount;
    private Button confirmationButton;
    private TextView locationTextView;
    private TextView totalPriceTextView;
    private double totalPrice;
    private TextView cancelTextView;
    private APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;
    private TotalPriceHandler totalPriceHandler;

    public static BidConfirmationDialogFragment newInstance(Auction auction, double amount, TotalPriceHandler totalPriceHandler) {
        // Without a resolved total, the dialog is created with NO_TOTAL_PRICE and fetches the
        // total itself in onCreate.
        if (!totalPriceHandler.hasTotalPrice()) {
            return newInstance(auction, amount, NO_TOTAL_PRICE);
        } else {
            return newInstance(auction, amount, totalPriceHandler.getTotalPrice());
        }
    }

    public static BidConfirmationDialogFragment newInstance(Auction auction, double amount, double totalPrice) {
        BidConfirmationDialogFragment fragment = new BidConfirmationDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(AUCTION_KEY, auction);
        arguments.putDouble(AMOUNT_KEY, amount);
        arguments.putDouble(TOTAL_PRICE_KEY, totalPrice);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is already in place when the dialog is built,
        // which removes the title area.
        setStyle(STYLE_NO_TITLE, getTheme());
        Bundle arguments = getArguments();
        // The auction and the amount are required, and their absence throws. The total price is
        // optional and defaults to NO_TOTAL_PRICE.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in BidConfirmationDialogFragment onCreate()!");
        }
        if (!arguments.containsKey(AUCTION_KEY)) {
            throw new IllegalArgumentException("BidConfirmationDialogFragment has to have an Auction in its arguments for the AUCTION_KEY (auction) key!");
        }
        if (!arguments.containsKey(AMOUNT_KEY)) {
            throw new IllegalArgumentException("BidConfirmationDialogFragment has to have a double in its arguments for the AMOUNT_KEY (amount) key!");
        }
        auction = arguments.getParcelable(AUCTION_KEY);
        amount = arguments.getDouble(AMOUNT_KEY);
        totalPrice = arguments.getDouble(TOTAL_PRICE_KEY, NO_TOTAL_PRICE);
        // A lookup is started only when no positive total was passed in. For example, a total of 0
        // from the first newInstance overload binds the service and calls changedAmount with the
        // bid amount.
        if (!hasTotalPrice()) {
            Context context = getContext();
            remoteServiceConnection = new APAsynchronousLocalServiceConnection<>(context);
            remoteServiceConnection.bind(new Intent(context, RemoteService.class));
            totalPriceHandler = new TotalPriceHandler(remoteServiceConnection, auction);
            totalPriceHandler.changedAmount(amount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_bid_confirmation, container, false);
        confirmationButton = (Button) fragmentView.findViewById(R.id.bid_confirmation_confirmation_button);
        locationTextView = (TextView) fragmentView.findViewById(R.id.bid_confirmation_location_text_view);
        totalPriceTextView = (TextView) fragmentView.findViewById(R.id.bid_confirmation_total_price_text_view);
        cancelTextView = (TextView) fragmentView.findViewById(R.id.bid_confirmation_cancel_text_view);
        setupConfirmationButton();
        setupLocationTextView();
        setupTotalPriceTextView();
        setupCancelTextView();
        return fragmentView;
    }

    private void setupConfirmationButton() {
        // The button title embeds the amount formatted with the auction's currency settings.
        String amountString = CurrencyFormatter.getCurrencyString(getContext(), auction, amount);
        String confirmationTitle = getString(R.string.bid_confirmation_button_title_format, amountString);
        confirmationButton.setText(confirmationTitle);
        confirmationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmedBid();
            }
        });
    }

    private void confirmedBid() {
        // Confirmation and cancellation are both no-ops when no IBidConfirmationListener is found.
        // The dialog does not dismiss itself in either case.
        IBidConfirmationListener listener = APAbstractFragment.getListener(this, IBidConfirmationListener.class);
        if (listener == null) {
            return;
        }
        listener.confirmedBid(this, amount);
    }

    private void setupLocationTextView() {
        String locationFormat = getString(R.string.bid_confirmation_location_format);
        String location = auction.getLocation();
        String locationText = String.format(locationFormat, TextUtils.htmlEncode(String.valueOf(location)));
        // The location is escaped into the format string, and the result is rendered as HTML.
        locationTextView.setText(Html.fromHtml(locationText));
    }

    private void setupTotalPriceTextView() {
        // Until a positive total is known, the total-price view keeps its layout content. This
        // method runs again from setTotalPrice once a total is resolved.
        if (!hasTotalPrice()) {
            return;
        }
        Context context = getContext();
        String currency = auction.getCurrency();
        // The total and the bid amount are both formatted with the auction's currency and placed
        // into the format in that order: total first, then amount. The result is rendered as HTML.
        String totalString = CurrencyFormatter.getCurrencyString(context, currency, totalPrice);
        String amountString = CurrencyFormatter.getCurrencyString(context, currency, amount);
        String totalPriceFormat = getString(R.string.bid_confirmation_total_price_format);
        String totalPriceText = String.format(totalPriceFormat, totalString, amountString);
        totalPriceTextView.setText(Html.fromHtml(totalPriceText));
    }

    private void setupCancelTextView() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canceledBid();
            }
        });
    }

    private void canceledBid() {
        IBidConfirmationListener listener = APAbstractFragment.getListener(this, IBidConfirmationListener.class);
        if (listener == null) {
            return;
        }
        listener.canceledBid(this);
    }

    private boolean hasTotalPrice() {
        return totalPrice > NO_TOTAL_PRICE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is done when the total was supplied up front, or has already been applied. If
        // the handler resolved the total while the dialog was not resumed, the value is applied
        // here instead of waiting for a callback.
        if (totalPriceHandler != null && !hasTotalPrice()) {
            if (totalPriceHandler.hasTotalPrice()) {
                setTotalPrice(totalPriceHandler.getTotalPrice());
            } else {
                totalPriceHandler.setListener(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (totalPriceHandler != null) {
            // The listener is cleared so that no resolution callback reaches the dialog while it
            // is paused. onResume reattaches the listener or reads the stored result.
            totalPriceHandler.setListener(null);
        }
    }

    @Override
    public void resolvedTotalPrice(TotalPriceHandler totalPriceHandler, double totalPrice) {
        setTotalPrice(totalPrice);
    }

    private void setTotalPrice(double totalPrice) {
        // The field is stored before the view is rebuilt, because setupTotalPriceTextView checks
        // hasTotalPrice. A resolved total of zero or below therefore leaves the view unchanged.
        this.totalPrice = totalPrice;
        setupTotalPriceTextView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are set to null after cleanup. This makes a later onResume skip the
        // handler, and stops a second teardown from unbinding again.
        if (remoteServiceConnection != null) {
            remoteServiceConnection.unbind();
            remoteServiceConnection = null;
        }
        if (totalPriceHandler != null) {
            totalPriceHandler.reset();
            totalPriceHandler = null;
        }
    }

    /**
     * Implemented by the host to receive the user's choice. The confirmed amount is the one given
     * in the arguments.
     */
    public interface IBidConfirmationListener {

        void confirmedBid(BidConfirmationDialogFragment bidConfirmationDialogFragment, double amount);

        void canceledBid(BidConfirmationDialogFragment bidConfirmationDialogFragment);
    }
}
