/*
 * Wraps an input stream and reports read progress to an optional listener as bytes pass through
 * read(byte[], int, int). Each call counts the bytes returned and signals the start while the
 * count is still zero. It reports a fraction when the total is known, and signals the end when the
 * wrapped stream returns -1.
 */
package se.sylemex.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public class APProgressInputStreamDecorator extends APAbstractInputStreamDecorator
{
	/**
	 * Sentinel for an unknown total; with it only the begin and end callbacks fire, never progress
	 * fractions.
	 */
	public static final int UNKNOWN_TOTAL_BYTE_COUNT = -1;
	
	// Private Variables ==============================================================================================
	private final long totalByteCount;
	private long totalReadByteCount;
	private IAPProgressInputStreamListener listener;
	
	// Public Constructors ============================================================================================
	public APProgressInputStreamDecorator(final InputStream inputStream)
	{
		this(inputStream, UNKNOWN_TOTAL_BYTE_COUNT);
	}
	
	public APProgressInputStreamDecorator(final InputStream inputStream, final long totalByteCount)
	{
		super(inputStream);
		
		this.totalByteCount = totalByteCount;
	}
	
	// Public Methods =================================================================================================
	public void setListener(final IAPProgressInputStreamListener listener)
	{
		this.listener = listener;
	}
	
	public IAPProgressInputStreamListener getListener()
	{
		return listener;
	}
	
	@Override
	public int read(final byte[] buffer, final int offset, final int count) throws IOException
	{
		final int byteCount = super.read(buffer, offset, count);
		
		if (totalReadByteCount == 0 && listener != null)
		{
			listener.readingBegan(this);
		}
		
		final boolean didReachEnd = (byteCount == -1);
		
		if (!didReachEnd)
		{
			totalReadByteCount += byteCount;
		}
		
		if (totalByteCount != UNKNOWN_TOTAL_BYTE_COUNT && !didReachEnd)
		{
			// Dividing as double avoids integer truncation, e.g. 256 of 1024 bytes gives 0.25; the
			// value exceeds 1 if the stream is longer than the given total.
			final float progress = (float)((double)totalReadByteCount / totalByteCount);
			if (listener != null)
			{
				listener.read(this, progress);
			}
		}
		
		if (didReachEnd && listener != null)
		{
			listener.readingEnded(this);
		}
		
		return byteCount;
	}
}
