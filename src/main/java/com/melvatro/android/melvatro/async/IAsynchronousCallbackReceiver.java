/*
 * Callback target that reports whether it can still accept a response.
 */
package com.melvatro.android.melvatro.async;

public interface IAsynchronousCallbackReceiver {
	public boolean canReceiveCallback();
}
