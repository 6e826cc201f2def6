/*
 * Callbacks from the progress decorator: reading began, a progress fraction after counted reads,
 * and reading ended.
 */
package se.sylemex.foundation.io;

public interface IAPProgressInputStreamListener
{
	void readingBegan(APProgressInputStreamDecorator inputStream);
	
	void read(APProgressInputStreamDecorator inputStream, float progress);
	
	void readingEnded(APProgressInputStreamDecorator inputStream);
}
