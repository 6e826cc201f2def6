/*
 * Shares an auction: it first broadcasts a local notification named by
 * SHARED_AUCTION_NOTIFICATION, then starts e-mail composition with the auction title and a share
 * text formatted around the auction URL.
 */
package com.melvatro.android.melvatro.misc;

import android.content.Context;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;

import se.sylemex.foundation.util.APIntentUtilities;
import se.sylemex.foundation.util.APNotificationUtilities;

public class AuctionUtilities {
	// Constants
	public static final String SHARED_AUCTION_NOTIFICATION = AuctionUtilities.class.getName() + ".SHARED_AUCTION";
	
	private AuctionUtilities() {}
	
	/**
	 * The notification goes out before composing starts, so listeners hear of every share attempt.
	 */
	public static void share(Context context, Auction auction) {
		// Notify
		APNotificationUtilities.broadcastLocalNotification(context, SHARED_AUCTION_NOTIFICATION);
		// Compose share e-mail
		APIntentUtilities.composeEmail(
				context,
				null,
				auction.getTitle(),
				context.getString(R.string.share_auction_text_format, auction.getURL()),
				context.getString(R.string.share));
	}
}
