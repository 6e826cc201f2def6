/*
 * Contract for loading views that receive error text, retry callbacks and states.
 */
package com.melvatro.android.melvatro.view.loading;

public interface ILoadingView {

	void setErrorMessage(String errorMessage);
	void setRetryHandler(ILoadingRetryHandler retryHandler);

	void stateChanged(LoadingState newState);
}
