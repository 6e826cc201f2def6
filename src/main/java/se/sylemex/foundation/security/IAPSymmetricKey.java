/*
 * Supplies raw key and IV bytes for building an AES cipher.
 */
package se.sylemex.foundation.security;

public interface IAPSymmetricKey
{
	byte[] getKey();
	
	byte[] getIV();
}
