/*
 * Receives the total price a TotalPriceHandler resolved, with the handler itself.
 */
package com.melvatro.android.melvatro.misc;

public interface ITotalPriceListener {
	// Interface
	public void resolvedTotalPrice(TotalPriceHandler totalPriceHandler, double totalPrice);
}
