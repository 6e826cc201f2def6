/*
 * Shows a success or error toast for removing a search subscription and ignores responses of any
 * other type.
 */
package com.melvatro.android.melvatro.view.notifier;

import android.content.Context;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.response.SearchUnsubscribeResponse;
import com.melvatro.android.melvatro.view.ToastFactory;

public class SearchUnsubscribeNotifier extends AbstractNotifier {

	public SearchUnsubscribeNotifier(final Context context) {
		super(context);
	}

	@Override
	protected void processRequestCompletion(final IRequest<?> request, final IRequestResponse response) throws Exception {
		if (!(response instanceof SearchUnsubscribeResponse)) {
			return;
		}
		// Every failed response gets the same generic error toast, whatever its error code, and no
		// server message is shown.
		if (response.isSuccessful()) {
			ToastFactory.showRemovedSearchSubscriptionToast(context);
		} else {
			ToastFactory.showSearchSubscriptionRemovingErrorToast(context);
		}
	}
}
