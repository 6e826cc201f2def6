/*
 * Shows a success or error toast for a search subscription request and ignores responses of other
 * types.
 */
package com.melvatro.android.melvatro.view.notifier;

import android.content.Context;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.response.SearchSubscriptionResponse;
import com.melvatro.android.melvatro.view.ToastFactory;

public class SearchSubscriptionNotifier extends AbstractNotifier {

    public SearchSubscriptionNotifier(final Context context) {
        super(context);
    }

    @Override
    protected void processRequestCompletion(final IRequest<?> request, final IRequestResponse response) throws Exception {
        // The type check comes first, so this notifier can receive unrelated responses without
        // showing anything for them.
        if (!(response instanceof SearchSubscriptionResponse)) {
            return;
        }
        if (response.isSuccessful()) {
            ToastFactory.showSubscribedToSearchToast(context);
        } else {
            ToastFactory.showSearchSubscriptionErrorToast(context);
        }
    }
}
