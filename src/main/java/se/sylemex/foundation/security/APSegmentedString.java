/*
 * Joins an array of string segments into one string, in a fixed order chosen by a type code and
 * the segment count, and caches the result. Only types 0 and 1 with exactly 4 or 8 segments have
 * an order. Any other combination yields an empty string.
 */
package se.sylemex.foundation.security;

public class APSegmentedString
{
	private final String[] segments;
	private final int type;
	private String _string;
	
	// Public Constructors ============================================================================================
	public APSegmentedString(final String[] segments, final int type)
	{
		super();
		
		this.segments = segments;
		this.type = type;
	}
	
	// Public Methods =================================================================================================
	public String getString()
	{
		// The cache is filled on the first call; later calls return it even if the caller has
		// since changed the array's elements.
		if (_string == null)
		{
			final StringBuilder buffer = new StringBuilder();
			
			switch (type)
			{
				case 0:
					switch (segments.length)
					{
						// For segments A, B, C, D this yields ACBD.
						case 4:
							buffer.append(segments[0]);
							buffer.append(segments[2]);
							buffer.append(segments[1]);
							buffer.append(segments[3]);
							break;
						
						case 8:
							buffer.append(segments[6]);
							buffer.append(segments[4]);
							buffer.append(segments[3]);
							buffer.append(segments[0]);
							buffer.append(segments[1]);
							buffer.append(segments[2]);
							buffer.append(segments[7]);
							buffer.append(segments[5]);
							break;
					}
					
					break;
				
				case 1:
					switch (segments.length)
					{
						// For segments A, B, C, D this yields BADC.
						case 4:
							buffer.append(segments[1]);
							buffer.append(segments[0]);
							buffer.append(segments[3]);
							buffer.append(segments[2]);
							break;
						
						case 8:
							buffer.append(segments[2]);
							buffer.append(segments[7]);
							buffer.append(segments[6]);
							buffer.append(segments[5]);
							buffer.append(segments[1]);
							buffer.append(segments[0]);
							buffer.append(segments[3]);
							buffer.append(segments[4]);
							break;
					}
					
					break;
			}
			
			_string = buffer.toString();
		}
		
		return _string;
	}
}
