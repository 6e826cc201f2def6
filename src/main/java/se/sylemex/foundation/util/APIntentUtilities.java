/*
 * Starts Android activities to view a URI, compose an email or open the dialer. Each one swallows
 * any exception, so a missing handler or bad input never reaches the caller. The email overloads
 * each add one optional argument and funnel into the five-argument form. That form skips null
 * extras and shows a chooser only when a title is given.
 */
package se.sylemex.foundation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class APIntentUtilities
{
	// Private Constructors ===========================================================================================
	private APIntentUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static void openURL(final Context context, final String url)
	{
		// No URL-specific check; any string is parsed as a generic URI.
		openURI(context, url);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void openURI(final Context context, final String uri)
	{
		openURI(context, Uri.parse(uri));
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void openURI(final Context context, final Uri uri)
	{
		try
		{
			// With no matching activity, startActivity throws ActivityNotFoundException, which the
			// catch absorbs, so the call may do nothing and give the caller no sign.
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (final Exception e)
		{}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void composeEmail(final Context context, final String to)
	{
		composeEmail(context, to, null);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void composeEmail(final Context context, final String to, final String subject)
	{
		composeEmail(context, to, subject, null);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void composeEmail(final Context context, final String to, final String subject, final String body)
	{
		composeEmail(context, to, subject, body, null);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void composeEmail(final Context context, final String to, final String subject, final String body, 
		final String title)
	{
		try
		{
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the offered handlers to apps that accept email
			// messages.
			intent.setType("message/rfc822");
			
			if (to != null)
			{
				// EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in
				// one.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			}
			
			if (subject != null)
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			
			if (body != null)
			{
				intent.putExtra(Intent.EXTRA_TEXT, body);
			}
			
			if (title == null)
			{
				context.startActivity(intent);
			}
			else
			{
				// A chooser makes the user pick an app every time, with the given title.
				context.startActivity(Intent.createChooser(intent, title));
			}
		}
		catch (final Exception e)
		{}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static void callNumber(final Context context, final String number)
	{
		try
		{
			final Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(getPhoneNumberURI(number));
			context.startActivity(intent);
		}
		catch (final Exception e)
		{}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static Uri getPhoneNumberURI(final String number)
	{
		// The number is appended unencoded, e.g. 123 456 becomes tel:123 456, and a null number
		// gives tel:null.
		return Uri.parse(new StringBuilder().append("tel:").append(number).toString());
	}
}
