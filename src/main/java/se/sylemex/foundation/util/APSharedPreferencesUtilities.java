/*
 * Stores dates and encrypted strings in Android shared preferences and reads them back. Dates are
 * kept as epoch milliseconds; strings are encrypted with a caller-supplied IAPSymmetricKey. Each
 * put has an Editor form, which only stages the change and returns the editor for chaining, and a
 * SharedPreferences form, which opens an editor, delegates to it and applies it. A null date or a
 * null or empty string removes the key, and the getters return null for a missing key.
 */
package se.sylemex.foundation.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

import se.sylemex.foundation.security.APEncryptionUtilities;
import se.sylemex.foundation.security.IAPSymmetricKey;

/** Utilities class containing help methods for when working with shared preferences */
public class APSharedPreferencesUtilities {
    
    //----------------------------------------------------------------------------------------------
    // Private constructor
    //----------------------------------------------------------------------------------------------
    private APSharedPreferencesUtilities() {}
    
    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------
    
    /** Get a date from the shared preferences */
    public static Date getDate( final SharedPreferences sharedPreferences, final String key ) {
        if ( !sharedPreferences.contains( key ) ) {
            return null;
        }
        
        // The contains check above makes the 0 default a fallback only; values of 0 or below count
        // as no date, so a Date at the epoch, stored as 0, reads back as null.
        long saved = sharedPreferences.getLong( key, 0 );
        if ( saved <= 0 ) {
            return null;
        }
        return new Date( saved );
    }
    
    /** Save a date in the shared preferences */
    public static void putDate( final SharedPreferences sharedPreferences,
                                final String key,
                                final Date date ) {
        Editor editor = sharedPreferences.edit();
        putDate( editor, key, date );
        // apply updates memory at once and writes to disk in the background, so no success result
        // is reported here.
        editor.apply();
    }
    
    /** Put date in the given editor */
    public static Editor putDate( final Editor editor, final String key, final Date date ) {
        if ( date != null ) {
           editor.putLong( key, date.getTime() );
        } else {
            editor.remove( key );
        }
        // Nothing is saved until the caller applies or commits the returned editor.
        return editor;
    }
    
    /** 
     * Get an encrypted string from the shared preferences.
     * Returns <code>null</code> if there is no content.
     */
    public static String getEncryptedString( final SharedPreferences sharedPreferences,
                                             final String key,
                                             final IAPSymmetricKey encryptionKey ) {
        
        String encrypted = sharedPreferences.getString( key, null );
        // An empty stored string is treated like a missing key and never reaches decrypt.
        if ( !APStringUtilities.hasContent( encrypted ) ) {
            return null;
        }
        
        // Reading needs the same key that putEncryptedString used when the value was written.
        return APEncryptionUtilities.decrypt( encrypted, encryptionKey );
    }
    
    /** Save an encrypted string value in the shared preferences */
    public static void putEncryptedString( final SharedPreferences sharedPreferences,
                                           final String key,
                                           final String value,
                                           final IAPSymmetricKey encryptionKey ) {
        Editor editor = sharedPreferences.edit();
        putEncryptedString( editor, key, value, encryptionKey );
        editor.apply();
    }
    
    /** Put an encrypted value into an editor */
    public static Editor putEncryptedString( final Editor editor,
                                             final String key,
                                             final String value,
                                             final IAPSymmetricKey encryptionKey ) {
        if ( APStringUtilities.hasContent( value ) ) {
            String encrypted = APEncryptionUtilities.encrypt( value, encryptionKey );
            editor.putString( key, encrypted );
        } else {
            // After removal, getEncryptedString returns null whether the value was null or empty.
            editor.remove( key );
        }
        return editor;
    }

}
