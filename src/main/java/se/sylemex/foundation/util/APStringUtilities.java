package se.sylemex.foundation.util;

import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;

/** Class with properties and methods useful when working with strings */
public class APStringUtilities {
    
    //----------------------------------------------------------------------------------------------
    // Static properties
    //----------------------------------------------------------------------------------------------
    public static final String DEFAULT_SEPARATOR = ";";
    public static final String EMPTY_STRING = "";
    /** Default UTF-8 charset instance */
    public static Charset UTF_8 = Charset.forName( "UTF-8" );
    
    
    //----------------------------------------------------------------------------------------------
    // Private constructor
    //----------------------------------------------------------------------------------------------
    private APStringUtilities() {}
    
    //----------------------------------------------------------------------------------------------
    // Utilities
    //----------------------------------------------------------------------------------------------
    
    /**
     * Checks whether the given string has any content or not.
     * 
     * @param string string to check
     * @return <code>true</code> if {@link CharSequence#length()} returns a positive number,
     *         <code>false</code> otherwise.
     */
    public static boolean hasContent( final String string ) {
        return string != null && !string.isEmpty();
    }
    
    /**
     * Checks whether the given string has any content or not.
     * 
     * @param string string to check
     * @return <code>true</code> if {@link CharSequence#length()} returns a positive number,
     *         <code>false</code> otherwise.
     */
    public static boolean hasContent( final CharSequence string ) {
        return string != null && string.length() > 0;
    }
    
    /** Quick estimation of whether the string contains any numbers (0-9) */
    public static boolean containsNumbers( final String string ) {
        if ( !hasContent( string ) ) {
            return false;
        }
        
        for ( int i = 0, n = string.length(); i < n; i++ ) {
            if ( Character.isDigit( string.charAt( i ) ) ) {
                return true;
            }
        }
        
        return false;
    }
    
    /** Check if the string has content consisting of numbers (0-9) only */
    public static boolean isOnlyNumbers( final String string ) {
        
        if ( !hasContent( string ) ) {
            return false;
        }
        
        for ( int i = 0, n = string.length(); i < n; i++ ) {
            if ( !Character.isDigit( string.charAt( i ) ) ) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns an integer representation of the numbers in the given string or 
     * throws an illegal argument exception if no integers exists in the string.
     */
    public static long extractLong( final CharSequence string ) throws Exception {
        // All non-digits are dropped before parsing, so "-12.5" parses as 125. A digit run beyond
        // the long range makes parseLong throw NumberFormatException.
        return Long.parseLong( APStringUtilities.extractNumbers( string, true ) );
    }

    /**
     * Returns a double representation of the numbers in the given string or
     * throws an illegal argument exception if no integers exists in the string.
     */
    public static double extractDouble( final CharSequence string ) throws Exception {
        // Digits after the default locale's last decimal separator are the fraction, so "1.5"
        // yields 1.5 in English; other non-digits, such as grouping separators, are dropped.
        final String numbers = APStringUtilities.extractNumbers( string, true );
        final String text = string.toString();
        final int separator = text.lastIndexOf( DecimalFormatSymbols.getInstance().getDecimalSeparator() );
        final String fraction = separator < 0 ? null : APStringUtilities.extractNumbers( text.substring( separator + 1 ) );
        if ( fraction == null ) {
            return Double.parseDouble( numbers );
        }
        return Double.parseDouble( numbers.substring( 0, numbers.length() - fraction.length() ) + "." + fraction );
    }
    
    
    /**
     * Extract all numbers (0-9) in the given string.
     * 
     * @param string string
     * @param shouldThrow if set to true the method will throw if the provided string does not have
     *                    any numbers 
     * @return a string containing only numbers
     */
    public static String extractNumbers( final CharSequence string, 
                                         final boolean shouldThrow ) throws Exception {
        String extractedNumbers = extractNumbers( string );
        // With shouldThrow false, a string without digits returns null instead of throwing.
        if ( shouldThrow && extractedNumbers == null ) {
            throw new IllegalArgumentException( "string does not contain any numbers!" );
        }
        return extractedNumbers;
    }
    
    /**
     * Extracts all numbers (0-9) in the given string.
     */
    public static String extractNumbers( final CharSequence string ) {
        // make sure the string has content
        if ( !hasContent( string )  ) {
            return null;
        }

        StringBuilder numbersOnly = new StringBuilder( string.length() );

        for ( int i = 0, n = string.length(); i < n; i++ ) {

            char charAtPosition = string.charAt( i );
            if ( Character.isDigit( charAtPosition ) ) {
                numbersOnly.append( charAtPosition );
            }
        }

        String numbers = numbersOnly.toString();
        // A string with no digits yields null, never an empty string.
        return hasContent( numbers ) ? numbers : null;
    }
    
    /** Null safe string equals */
    public static boolean equals( final String a, final String b ) {
        if ( a == null ) {
            return b == null;
        }
        // Two nulls are equal, and a null never equals a non-null.
        return a.equals( b );
    }
    
    /** Concatenate strings without separator */
    public static String concatStrings( final String[] strings ) {
        return concatStrings( strings, null );
    }
    
    /** 
     * Concatenate strings. 
     * 
     * @param strings array with string objects to concatenate
     * @param separator separator between strings. null implies there should be no separator
     * @return single string. null if the given array does not contain any objects
     */
    public static String concatStrings( final String[] strings, final String separator ) {
        // nothing to concatenate without content
        if ( !APArrayUtilities.hasContent( strings ) ) {
            return null;
        }
        
        // The capacity is only a starting size, and longer results grow the builder.
        StringBuilder concatedString = new StringBuilder( 256 );
        
        for ( int i = 0, n = strings.length; i < n; i++ ) {
            // StringBuilder appends a null element as the text "null".
            concatedString.append( strings[i] );
            
            // The separator goes only between elements: {"a","b","c"} with ";" gives "a;b;c".
            if ( separator != null && i != n - 1 ) {
                // only append a separator of there's more to concat and the we have a separator
                concatedString.append( separator );
            }
        }

        // return it!      
        return concatedString.toString();
    }
    
    /** Handy first character sort */
    public static void firstCharacterSort( String[] alphabet ) {

        // check if the alphabet has multiple objects (no need to pay sorting penalty otherwise)
        if ( !APArrayUtilities.hasMultipleObjects( alphabet ) ) {
            // nothing to sort
            return;
        }

        boolean listChanged;
        // Bubble sort on the first character only. Passes repeat until one makes no swap, so it
        // finishes within n passes of n-1 comparisons each.
        do {
            // make sure our list is unchanged at this point
            listChanged = false;

            // iterate through element
            for ( int i = 0, j = 1, n = alphabet.length - 1; i < n; i++, j++ ) {

                // get the 2 objects to compare
                String firstObject = alphabet[i];
                String secondObject = alphabet[j];

                // get the character to compare
                char firstCharacter = firstObject.charAt( 0 );

                // Swapping only on a strictly smaller character keeps entries with equal first
                // characters in their original order. The comparison uses UTF-16 values, so
                // "Zebra" sorts before "apple".
                if ( secondObject.charAt( 0 ) < firstCharacter ) {
                    // switch places of these objects
                    alphabet[j] = firstObject;
                    alphabet[i] = secondObject;

                    listChanged = true;
                }
            }
        } while ( listChanged );
    }

    /** 
     * Compute the hash of a string 
     *
     * @param string string to hash
     * @return 0 if the string was null or empty, otherwise the hash.
     */
    public static long hash( final String string ) {
        // Null and empty both give 0, a value that a non-empty string may also hash to.
        if ( !hasContent( string ) ) {
            return 0;
        }

        // Each char is folded in with multiplier 31, as in String.hashCode but in 64 bits, and
        // overflow wraps silently. For "a" the result is 1125899906842597 * 31 + 97 =
        // 34902897112120604.
        long result = 1125899906842597L; // prime
        int length = string.length();

        for ( int i = 0; i < length; i++ ) {
            result = 31 * result + string.charAt( i );
        }

        return result;
    }

}
