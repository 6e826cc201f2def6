/*
 * Builds AES ciphers in CBC mode with PKCS5 padding from a symmetric key's key and IV bytes, and
 * uses them to wrap streams or to encrypt and decrypt strings. Every path goes through getCipher,
 * which creates a fresh Cipher initialised for one direction. String encryption Base64-encodes the
 * UTF-8 text before encrypting and Base64-encodes the ciphertext. Decryption undoes these steps in
 * reverse order.
 */
package se.sylemex.foundation.security;

import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import se.sylemex.foundation.util.APStringUtilities;

public class APEncryptionUtilities
{
	// Private Constructors ===========================================================================================
	private APEncryptionUtilities()
	{}
	
	// Public Static Methods ==========================================================================================
	public static CipherOutputStream wrapOutputStream(final OutputStream outputStream, final IAPSymmetricKey key)
		throws Exception
	{
		final Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
		
		return new CipherOutputStream(outputStream, cipher);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static CipherInputStream wrapInputStream(final InputStream inputStream, final IAPSymmetricKey key)
		throws Exception
	{
		final Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
		
		return new CipherInputStream(inputStream, cipher);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static String encrypt(final String string, final IAPSymmetricKey key)
	{
		try
		{
			final byte[] encoded = Base64.encode(string.getBytes(APStringUtilities.UTF_8), 
				Base64.DEFAULT);
			final Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
			// doFinal pads up to the 16-byte AES block, so e.g. 20 bytes of Base64 text become 32
			// bytes of ciphertext.
			final byte[] encrypted = cipher.doFinal(encoded);
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		}
		catch (final Exception e)
		{
			// Any failure, including a null string or a key length AES rejects, yields null
			// instead of an exception.
			return null;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static String decrypt(final String encryptedString, final IAPSymmetricKey key)
	{
		try
		{
			final Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
			final byte[] encrypted = Base64.decode(encryptedString.getBytes(APStringUtilities.UTF_8),
				Base64.DEFAULT);
			final byte[] decrypted = cipher.doFinal(encrypted);
			// The decrypted bytes are the Base64 text that encrypt produced, so they are decoded
			// once more to reach the original bytes.
			return new String(Base64.decode(decrypted, Base64.DEFAULT));
		}
		catch (final Exception e)
		{
			return null;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public static Cipher getCipher(final IAPSymmetricKey key, final int operationMode) throws Exception
	{
		if (key == null)
		{
			throw new IllegalArgumentException("key cannot be null!");
		}
		
		// The IV must be 16 bytes, the AES block size, or cipher.init throws.
		final IvParameterSpec iv = new IvParameterSpec(key.getIV());
		final SecretKeySpec key_ = createKey(key);

		// A new Cipher per call, since a Cipher keeps per-operation state and is not meant to be
		// shared across threads.
		final Cipher cipher = getSymmetricCipher();
		cipher.init(operationMode, key_, iv);
		return cipher;
	}
	
	// Private Static Methods =========================================================================================
	private static SecretKeySpec createKey(final IAPSymmetricKey key) throws Exception
	{
		return new SecretKeySpec(key.getKey(), "AES");
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	private static Cipher getSymmetricCipher() throws Exception
	{
		return Cipher.getInstance("AES/CBC/PKCS5Padding");
	}
}
