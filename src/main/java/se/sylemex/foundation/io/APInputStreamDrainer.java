/*
 * Reads an input stream to its end once, caches the bytes, and returns them as an array or as
 * UTF-8 text. The first getData call does the reading and closes the stream. Later calls,
 * getString and toString return the cached result without touching the stream again.
 */
package se.sylemex.foundation.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import se.sylemex.foundation.util.APStringUtilities;

public class APInputStreamDrainer
{
	private final InputStream inputStream;
	/**
	 * Null until the first drain completes; it is the only state that stops a second read of the
	 * stream.
	 */
	private byte[] _data;
	
	// Public Constructors ============================================================================================
	public APInputStreamDrainer(final InputStream inputStream)
	{
		if (inputStream == null)
		{
			throw new IllegalArgumentException("inputStream cannot be null!");
		}
		
		this.inputStream = inputStream;
	}
	
	// Public Methods =================================================================================================
	public byte[] getData() throws IOException
	{
		if (_data == null)
		{
			ByteArrayOutputStream outputStream = null;
			
			try
			{
				outputStream = new ByteArrayOutputStream(512);
				
				final int bufferSize = 512;
				final byte[] buffer = new byte[bufferSize];
				int bytes = 0;
				while ((bytes = inputStream.read(buffer)) > 0)
				{
					outputStream.write(buffer, 0, bytes);
				}
	
				_data = outputStream.toByteArray();
			}
			finally
			{
				try
				{
					// Closing the source comes first and in its own try, so the output stream is
					// still closed even if this close throws.
					inputStream.close();
				}
				finally
				{
					if (outputStream != null)
					{
						try
						{
							outputStream.close();
						}
						catch (Exception e) { /*Ignore exceptions when closing outputStream!*/ }
					}
				}
			}
		}
		
		return _data;
	}
	
	public String getString() throws IOException
	{
		return new String(getData(), APStringUtilities.UTF_8);
	}
	
	@Override
	public String toString()
	{
		try
		{
			return getString();
		}
		catch (Exception e)
		{
			// toString cannot declare IOException, so a read failure is rethrown wrapped in an
			// unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
