/*
 * Fetches a total price from the remote service for an amount entered on an auction and hands it
 * to a listener. changedAmount records the latest amount and either requests at once or, when a
 * Handler and delay are given, schedules the request so that quick successive amounts send only
 * the last one. requestCompleted accepts a response only while its price still matches the latest
 * amount; it then stores the total and notifies the listener. Any change of amount clears the
 * previous total until a matching response arrives.
 */
package com.melvatro.android.melvatro.misc;

import android.os.Handler;

import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.IRequestResponseReceiver;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.TotalPriceRequest;
import com.melvatro.android.melvatro.remote.request.response.TotalPriceResponse;

import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

public class TotalPriceHandler implements IRequestResponseReceiver {
    /**
     * Delay marker meaning the request is sent at once; the two-argument constructor pairs it with
     * no Handler, so nothing is ever posted.
     */
    public static final long NO_DELAY = -1;
    /**
     * Request identifier echoed back in requestCompleted to recognize this handler's request.
     */
    private static final int TOTAL_PRICE_IDENTIFIER = 1;
    private final Auction auction;
    private final long delay;
    private final Handler handler;
    private final APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;
    /**
     * Latest amount passed to changedAmount; null until the first call.
     */
    private Double currentAmount;
    private ITotalPriceListener listener;
    private Runnable runnable;
    private Double totalPrice;

    public TotalPriceHandler(APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection, Auction auction) {
        this(remoteServiceConnection, auction, null, NO_DELAY);
    }

    public TotalPriceHandler(APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection, Auction auction, Handler handler, long delay) {
        this.remoteServiceConnection = remoteServiceConnection;
        this.auction = auction;
        this.handler = handler;
        this.delay = delay;
    }

    public void setListener(ITotalPriceListener listener) {
        this.listener = listener;
    }

    public ITotalPriceListener getListener() {
        return listener;
    }

    public void changedAmount(final double amount) {
        changedAmount(amount, false);
    }

    /**
     * Repeating the current amount does nothing, so a pending request or a known total is kept.
     * Zero clears the total and cancels any pending request without asking the remote service.
     * Example: with a delay, amounts 100 then 150 in quick succession cancel the 100 post, and
     * only 150 is requested.
     */
    public void changedAmount(final double amount, boolean immediateUpdate) {

        if (currentAmount != null && currentAmount == amount) {
            return;
        }

        totalPrice = null;
        currentAmount = amount;
        resetUpdate();

        if (amount == 0) {
            return;
        }

        if (delay == NO_DELAY || immediateUpdate) {
            updateTotalPrice(amount);
        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Clears the stored runnable before requesting, so resetUpdate sees no pending
                    // post.
                    resetUpdate();
                    updateTotalPrice(amount);
                }
            };
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Connects to the service asynchronously and sends the request with this object as receiver;
     * the captured amount lets the response be checked against currentAmount later.
     */
    private void updateTotalPrice(final double amount) {
        remoteServiceConnection.connect(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                IRequestFactory requestFactory = remoteService.getRequestFactory();
                IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
                TotalPriceRequest request = requestFactory.createTotalPriceRequest(auction, amount);
                requestExecutor.executeRequest(TotalPriceHandler.this, new RequestDescriptor(request, TOTAL_PRICE_IDENTIFIER));
            }
        });
    }

    private void resetUpdate() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
    }

    public boolean hasTotalPrice() {
        return totalPrice != null;
    }

    /**
     * Returns 0 while no total is known; hasTotalPrice tells that case apart from a real zero.
     */
    public double getTotalPrice() {
        return hasTotalPrice() ? totalPrice : 0;
    }

    private void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
        ITotalPriceListener listener = getListener();
        if (listener != null) {
            listener.resolvedTotalPrice(TotalPriceHandler.this, totalPrice);
        }
    }

    /**
     * Only cancels a scheduled request; currentAmount and totalPrice stay, so calling
     * changedAmount again with the same amount still returns early.
     */
    public void reset() {
        resetUpdate();
    }

    @Override
    public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse requestResponse, int identifier) {
        switch (identifier) {
            case TOTAL_PRICE_IDENTIFIER:
                // A failed response leaves the total unset.
                if (!requestResponse.isSuccessful()) {
                    break;
                }
                TotalPriceResponse response = (TotalPriceResponse) requestResponse;

                // Drops responses for an amount that has since changed; for example, a reply
                // priced 100 that arrives after the amount moved to 150 is ignored.
                if (currentAmount != null) {
                    if (currentAmount == response.getPrice()) {
                        setTotalPrice(response.getTotalPrice());
                    }
                }
                break;
        }
    }

    @Override
    public boolean canReceiveCallback() {
        return true;
    }
}
