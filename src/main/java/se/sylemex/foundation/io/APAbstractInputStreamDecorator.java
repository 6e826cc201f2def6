/*
 * Base for input stream decorators: FilterInputStream forwards every read, skip, mark and close to
 * the wrapped stream unless a subclass overrides it.
 */
package se.sylemex.foundation.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public abstract class APAbstractInputStreamDecorator extends FilterInputStream
{
	// Protected Constructors =========================================================================================
	protected APAbstractInputStreamDecorator(final InputStream inputStream)
	{
		super(inputStream);
	}
}
