/*
 * Tells the user why a bid placement failed. It shows nothing on success or when the response is
 * of another type.
 */
package com.melvatro.android.melvatro.view.notifier;

import android.content.Context;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.response.BidPlacementResponse;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;

public class BidPlacementFailureNotifier extends AbstractNotifier {

    public BidPlacementFailureNotifier(final Context context) {
        super(context);
    }

    @Override
    protected void processRequestCompletion(final IRequest<?> request, final IRequestResponse response) throws Exception {
        // Success returns before the type check, so successful responses of any type are silent.
        if (response.isSuccessful()) {
            return;
        }
        if (!(response instanceof BidPlacementResponse)) {
            return;
        }
        // The network error code is checked before any server message. A dropped connection
        // therefore gets the network toast even if an error message is also set.
        if (response.getErrorCode() == IRequestResponse.NETWORK_ERROR_ERROR_CODE) {
            ToastFactory.showBidPlacementFailureNetworkErrorToast(context);
        } else if (response.hasErrorMessage()) {
            final String errorMessage = response.getErrorMessage();
            DialogFactory.showErrorDialogWithMessage(context, errorMessage);
        } else {
            // Fallback for a failure that is neither a network error nor carries a message.
            ToastFactory.showBidPlacementFailureToast(context);
        }
    }

}
