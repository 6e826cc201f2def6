/*
 * Callback that starts loading again after a recoverable error.
 */
package com.melvatro.android.melvatro.view.loading;

public interface ILoadingRetryHandler {

	void retry();
}
