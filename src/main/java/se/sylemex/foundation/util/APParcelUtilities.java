package se.sylemex.foundation.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/** Class containing utilities to help with writing to and reading from parcels */
public class APParcelUtilities {
    
    //----------------------------------------------------------------------------------------------
    // Private constructor
    //----------------------------------------------------------------------------------------------
    private APParcelUtilities() {}
    
    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------
    
    /** Serialize a boolean value */
    public static void writeBoolean( final Parcel parcel, final boolean value ) {
        // Booleans travel as a single byte: 1 for true, 0 for false.
        byte byteValue = (byte) (value ? 1 : 0);
        parcel.writeByte( byteValue );
    }
    /** Deserialize a boolean value */
    public static boolean readBoolean( final Parcel parcel ) {
        // Any byte other than 1 reads as false, so a misaligned read gives false instead of
        // failing here.
        return parcel.readByte() == 1;
    }
    
    /**
     * Null-safe serialization of string.
     * 
     * @param parcel parcel to write to
     * @param string string to write
     */
    public static void writeNullSafeString( final Parcel parcel, final String string ) {
        // Every null-safe writer puts a presence byte before the value. The matching reader must
        // consume it first, and reads must follow the same order as the writes across the whole
        // parcel.
        if ( string == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            parcel.writeString( string );
        }
    }
    
    /** Deserialize a null-safe String value */
    public static String readNullSafeString( final Parcel parcel ) {
        String string = null;
        // The string is read only when the presence byte was 1. Otherwise nothing more is
        // consumed.
        if ( readBoolean( parcel ) ) {
            string = parcel.readString();
        }
        return string;
    }
    
    /** Serialize a Date */
    public static void writeDate( final Parcel parcel, final Date date ) {
        if ( date == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            // Stored as milliseconds since the epoch, so a null date takes one byte and a set date
            // takes one byte plus a long.
            parcel.writeLong( date.getTime() );
        }
    }
    
    /** Deserialize a date value */
    public static Date readDate( final Parcel parcel ) {
        Date date = null;
        
        if ( readBoolean( parcel ) ) {
            date = new Date( parcel.readLong() );
        }
        
        return date;
    }
    
    /** Serialize a parcelable object in null-safe mode */
    public static void writeNullSafeParcelable( final Parcel parcel, 
                                                final Parcelable parcelable,
                                                final int flags ) {
        if ( parcelable == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            // The flags are handed unchanged to the parcelable's own write.
            parcel.writeParcelable( parcelable, flags );
        }
    }
    
    /** Deserialize a parcelable object in null-safe mode */
    public static <T extends Parcelable> T readNullSafeParcelable( final Parcel parcel,
                                                                   final Class<?> requiredClass ) {
        T parcelable = null;
        
        if ( readBoolean( parcel ) ) {
            // The stored type is resolved through the class loader of requiredClass, so that
            // loader must be able to see the concrete class that was written.
            parcelable = parcel.readParcelable( requiredClass.getClassLoader() );
        }
        
        return parcelable;
    }
    
    /**
     * Serialize objects based on the Serializable interface in null-safe mode.
     */
    public static void writeNullSafeSerializable( final Parcel parcel,
                                                  final Serializable serializable ) {
        if ( serializable == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            parcel.writeSerializable( serializable );
        }
    }
    
    /**
     * Deserializes objects based on the Serializable interface in null-safe mode.
     */
    public static <T extends Serializable> T readNullSafeSerializable( final Parcel parcel ) {
        T object = null;
        if ( readBoolean( parcel ) ) {
            // The cast is unchecked, so a type mismatch shows up as a ClassCastException where the
            // caller assigns the result, not here.
            object = (T) parcel.readSerializable();
        }
        return object;
    }
    
    /** Serialize a Class */
    public static void writeClass( final Parcel parcel, final Class<?> classToWrite ) {
        if ( classToWrite == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            // Only the fully qualified name is stored, so the reading side must be able to load
            // the class by that name.
            parcel.writeString( classToWrite.getName() );
        }
    }
    
    /** Deserialize a Class */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> readClass( final Parcel parcel ) {
        Class<T> theClass = null;
        
        if ( readBoolean( parcel ) ) {
            // A present flag still yields null when the name no longer resolves, because the
            // lookup swallows its failure.
            theClass = APUtilities.getClass( parcel.readString() );
        }
        
        return theClass;
    }
    
    /**
     * Serializes a Long object instance primitive value.
     * 
     * @param parcel parcel to write to
     * @param longObject long object value to write
     */
    public static void writeLongObject( final Parcel parcel, final Long longObject ) {
        if ( longObject == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            parcel.writeLong( longObject );
        }
    }
    
    /**
     * Deserialize a Long object.
     * 
     * @param parcel parcel to read from
     */
    public static Long readLongObject( final Parcel parcel ) {
        Long longObject = null;
        if ( readBoolean( parcel ) ) {
            longObject = parcel.readLong();
        }
        return longObject;
    }
    
    /**
     * Write a boolean object.
     * 
     * @param parcel parcel to write to
     * @param booleanObject boolean object to write (can be null)
     */
    public static void writeBooleanObject( final Parcel parcel, final Boolean booleanObject ) {
        if ( booleanObject == null ) {
            writeBoolean( parcel, false );
        } else {
            writeBoolean( parcel, true );
            // A non-null Boolean takes two bytes: the presence flag, then the value itself.
            writeBoolean( parcel, booleanObject );
        }
    }
    
    /**
     * Read a boolean object.
     * 
     * @param parcel parcel to read from
     * @return a boolean object if any was serialized, null otherwise
     */
    public static Boolean readBooleanObject( final Parcel parcel ) {
        Boolean booleanObject;
        if ( !readBoolean( parcel ) ) {
            booleanObject = null;
        } else {
            booleanObject = readBoolean( parcel );
        }
        return booleanObject;
    }

}
