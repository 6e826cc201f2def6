/*
 * Shows a toast after a watchlist change. It picks one of four messages from the change type
 * carried in the response and whether the request succeeded. Responses of other types are ignored.
 */
package com.melvatro.android.melvatro.view.notifier;

import android.content.Context;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.WatchlistModificationType;
import com.melvatro.android.melvatro.remote.request.response.WatchlistModifyingResponse;
import com.melvatro.android.melvatro.view.ToastFactory;

public class WatchlistModificationNotifier extends AbstractNotifier {

    public WatchlistModificationNotifier(final Context context) {
        super(context);
    }

    @Override
    protected void processRequestCompletion(final IRequest<?> request, final IRequestResponse response) throws Exception {
        if (!(response instanceof WatchlistModifyingResponse)) {
            return;
        }
        final WatchlistModificationType type = ((WatchlistModifyingResponse) response).getType();
        // Switching on a null enum would throw a NullPointerException, which the base class would
        // then swallow, so a null type returns here first.
        if (type == null) {
            return;
        }
        // A type constant other than ADD or REMOVE matches no case and shows nothing.
        switch (type) {
            case ADD:
                // For example, a successful ADD shows the added toast, while a failed REMOVE shows
                // the remove error toast.
                if (response.isSuccessful()) {
                    ToastFactory.showAddedToWatchlistToast(context);
                } else {
                    ToastFactory.showAddToWatchlistErrorToast(context);
                }
                break;
            case REMOVE:
                if (response.isSuccessful()) {
                    ToastFactory.showRemovedFromWatchlistToast(context);
                } else {
                    ToastFactory.showRemoveFromWatchlistErrorToast(context);
                }
                break;
        }
    }
}
