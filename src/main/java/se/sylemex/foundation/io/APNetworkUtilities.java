/*
 * Reports whether the device has a connected active network, asking the platform's
 * ConnectivityManager.
 */
package se.sylemex.foundation.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class APNetworkUtilities
{
	// Private Constructors ===========================================================================================
	private APNetworkUtilities()
	{
	}
	
	// Public Methods =================================================================================================
	public static boolean hasInternetAccess(final Context context)
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// getActiveNetworkInfo returns null when there is no default network, and isConnected is
		// false while a network is still connecting; both count as no access. A true result does
		// not mean that a given server can be reached.
		return networkInfo != null && networkInfo.isConnected();
	}
}
