/*
 * Converts between time units and between millisecond and second timestamps, and answers whether
 * timestamps, dates or durations have passed against the system clock. The millisecond constants
 * come from the same conversion chain. Another method re-reads the current wall-clock time as if
 * it were in another zone. Null dates get fixed answers instead of exceptions.
 */
package se.sylemex.foundation.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class APDateUtilities
{
	public static final int HOURS_PER_DAY = 24;
	public static final int MINUTES_PER_HOUR = 60;
	public static final int SECONDS_PER_MINUTE = 60;
	
	/**
	 * These initialisers read only the int compile-time constants above, so their values are
	 * ready; one day gives 24 * 60 * 60 * 1000 = 86400000.
	 */
	public static final long MILLISECONDS_PER_DAY = getDaysInMilliseconds(1);
	public static final long MILLISECONDS_PER_HOUR = getHoursInMilliseconds(1);
	public static final long MILLISECONDS_PER_MINUTE = getMinutesInMilliseconds(1);
	public static final long MILLISECONDS_PER_SECOND = getSecondsInMilliseconds(1);
	
	private static final String CURRENT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
	
	// Private Constructors ===========================================================================================
	private APDateUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static long toUnixTimestamp(final long javaTimestamp)
	{
		// Integer division truncates toward zero, e.g. 1999 ms gives 1 second and -1500 gives -1.
		return javaTimestamp / MILLISECONDS_PER_SECOND;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long toJavaTimestamp(final long unixTimestamp)
	{
		return unixTimestamp * MILLISECONDS_PER_SECOND;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasTimestampPassed(final long timestamp)
	{
		return timestamp < System.currentTimeMillis();
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasTimestampPassed(final long timestamp, final long tolerance)
	{
		final long now = System.currentTimeMillis();
		
		if (timestamp > now)
		{
			return false;
		}
		
		// A past timestamp counts only once older than the tolerance, e.g. with 5000 ms tolerance
		// a timestamp 3000 ms ago is not passed; a future one never is.
		return timestamp < (now - tolerance);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasTimePassed(final long startTimestamp, final long countInMilliseconds)
	{
		final long now = System.currentTimeMillis();
		
		return hasTimePassed(startTimestamp, now, countInMilliseconds);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasTimePassed(final long startTimestamp, final long now, final long countInMilliseconds)
	{
		// Inclusive: start 1000, now 6000 and count 5000 gives true.
		return now - startTimestamp >= countInMilliseconds;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long getSecondsInMilliseconds(final int seconds)
	{
		// The long literal forces long multiplication, so large int counts do not overflow.
		return seconds * 1000L;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long getMinutesInMilliseconds(final int minutes)
	{
		return minutes * getSecondsInMilliseconds(SECONDS_PER_MINUTE);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long getHoursInMilliseconds(final int hours)
	{
		return hours * getMinutesInMilliseconds(MINUTES_PER_HOUR);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long getDaysInMilliseconds(final int days)
	{
		return days * getHoursInMilliseconds(HOURS_PER_DAY);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static Date getCurrentTime(final String timeZone)
	{
		// TimeZone.getTimeZone returns GMT for an unknown ID, so a misspelled zone quietly gives
		// GMT results.
		return getCurrentTime(TimeZone.getTimeZone(timeZone));
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static Date getCurrentTime(final TimeZone timeZone)
	{
		final Date date = new Date();
		// A pattern down to the millisecond, so the wall-clock time moves to the zone unrounded.
		final DateFormat originalFormat = new SimpleDateFormat(CURRENT_TIME_PATTERN);
		final String now = originalFormat.format(date);
		
		final DateFormat sourceFormat = new SimpleDateFormat(CURRENT_TIME_PATTERN);
		
		// Parsing the default-zone text in the target zone gives the instant when the target shows
		// that wall time; with the default at UTC+1 showing 12:00 and a UTC target, the result is
		// one hour after now.
		sourceFormat.setTimeZone(timeZone);
		
		try
		{
			return sourceFormat.parse(now);
		}
		catch (final Exception e)
		{
			// The text came from the same pattern, so a parse failure is unexpected and surfaces
			// unchecked.
			throw new RuntimeException(e);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static long getRemainingTime(final Date expiresDate)
	{
		if (expiresDate == null)
		{
			return 0;
		}
		
		final long now = System.currentTimeMillis();
		
		// Negative once the expiry is past, e.g. an expiry 2000 ms ago gives -2000.
		return expiresDate.getTime() - now;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasDatePassed(final Date expiresAt)
	{
		if (expiresAt == null)
		{
			return false;
		}
		
		return hasTimestampPassed(expiresAt.getTime());
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasDatePassed(final Date expiresAt, final long tolerance)
	{
		if (expiresAt == null)
		{
			return false;
		}
		
		// Subtracting the tolerance makes the date count as passed that much earlier, e.g. an
		// expiry in 3000 ms with tolerance 5000 already counts as passed.
		return hasTimestampPassed(expiresAt.getTime() - tolerance);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static boolean hasTimePassed(final Date time, final long countInMilliseconds)
	{
		if (time == null)
		{
			// A missing start time counts as elapsed, unlike hasDatePassed, which treats null as
			// not passed.
			return true;
		}
		
		return hasTimePassed(time.getTime(), countInMilliseconds);
	}
}
