/*
 * Supplies key and IV bytes by assembling two segmented strings and encoding each as UTF-8. Each
 * byte array is built on first request and cached, so later calls return the same array instance.
 */
package se.sylemex.foundation.security;

import se.sylemex.foundation.util.APStringUtilities;

public class APSegmentedStringBasedSymmetricKey implements IAPSymmetricKey
{
	private byte[] _keyData;
	private byte[] _ivData;
	
	private final APSegmentedString key;
	private final APSegmentedString iv;
	
	// Public Constructors ============================================================================================
	public APSegmentedStringBasedSymmetricKey(final APSegmentedString key, final APSegmentedString iv)
	{
		super();
		
		this.key = key;
		this.iv = iv;
	}
	
	// Implemented Public Methods =====================================================================================
	/* (non-Javadoc)
	 * @see se.sylemex.foundation.security.IAPSymmetricKey#getKey()
	 */
	@Override
	public byte[] getKey()
	{
		if (_keyData == null)
		{
			// The byte length is the UTF-8 length of the joined string, e.g. 16 ASCII characters
			// give a 16-byte key, while non-ASCII characters take more than one byte each.
			_keyData = key.getString().getBytes(APStringUtilities.UTF_8);
		}
		
		return _keyData;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see se.sylemex.foundation.security.IAPSymmetricKey#getIV()
	 */
	@Override
	public byte[] getIV()
	{
		if (_ivData == null)
		{
			_ivData = iv.getString().getBytes(APStringUtilities.UTF_8);
		}
		
		return _ivData;
	}
}
