/*
 * Sends an intent whose action is the given name through the app-local broadcast manager, so only
 * receivers registered with that manager in this process receive it.
 */
package se.sylemex.foundation.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class APNotificationUtilities
{
	// Private Constructors ===========================================================================================
	private APNotificationUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static void broadcastLocalNotification(final Context context, final String notificationName)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(notificationName));
	}
}
