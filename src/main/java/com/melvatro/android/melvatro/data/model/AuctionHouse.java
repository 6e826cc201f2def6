/*
 * Holds an auction house's contact details and logo, filled from JSON, stored with ORMLite and
 * passed in a Parcel. The logo arrives as an ImageSet but is kept as a JSON string in
 * imageSetJSON, the only form that is stored or parceled. getImageSet rebuilds the object from
 * that string on first use and caches it. Parcel fields are written and read in the same fixed
 * order.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "AuctionHouse")
public class AuctionHouse extends AbstractDataObject {

    /**
     * Column names for queries on this table; they match the field names that ORMLite uses as
     * columns.
     */
    public static final String NAME_COLUMN_NAME = "name";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String URL_COLUMN_NAME = "url";
    public static final String EMAIL_COLUMN_NAME = "email";
    public static final String PHONE_NUMBER_COLUMN_NAME = "phoneNumber";
    public static final String ADDRESS_COLUMN_NAME = "address";

    public static final Creator<AuctionHouse> CREATOR = new Creator<AuctionHouse>() {
        @Override
        public AuctionHouse createFromParcel( Parcel in ) {
            return new AuctionHouse( in );
        }

        @Override
        public AuctionHouse[] newArray( int size ) {
            return new AuctionHouse[size];
        }
    };


    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String url;

    @DatabaseField
    private String email;

    @DatabaseField
    @JsonProperty("phone_number")
    private String phoneNumber;

    @DatabaseField
    private String address;

    /**
     * Serialized logo written by setImageSet; null when no logo was ever set.
     */
    @DatabaseField
    private String imageSetJSON;


    /**
     * Cached logo object, neither stored nor parceled, so it is null after a database load or
     * unparceling until getImageSet runs.
     */
    private ImageSet _imageSet;


    public AuctionHouse(Parcel inParcel) {
        super( inParcel );

        this.name = inParcel.readString();
        this.description = inParcel.readString();
        this.url = inParcel.readString();
        this.email = inParcel.readString();
        this.phoneNumber = inParcel.readString();
        this.address = inParcel.readString();
        // Must stay in the same order as the writes in writeToParcel; a mismatch shifts every
        // later field.
        this.imageSetJSON = inParcel.readString();
    }

    public AuctionHouse() {} // Default constructor for ORMLite.


    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getURL() {
        return this.url;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }


    public String getAddress() {
        return this.address;
    }


    // ----------------
    // Image set handling

    @JsonProperty("logo")
    private void setImageSet( ImageSet inImageSet ) throws Exception {
        // Jackson calls this for the logo key. The object is also turned into JSON here because
        // only the string column is stored. A serialization failure propagates as the declared
        // Exception.
        this._imageSet = inImageSet;

        // Store object as JSON in database.
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = mapper.writeValueAsString( inImageSet );
        this.imageSetJSON = jsonString;
    }

    public ImageSet getImageSet() {
        // Without a stored logo there is no image set.
        if ( this._imageSet == null && this.imageSetJSON != null) {
            // Parses only when nothing is cached and a string exists, so later calls return the
            // same object; a parse failure surfaces as a RuntimeException wrapping the Jackson
            // error.
            try {
                // Read JSON back into object.
                ObjectMapper mapper = new ObjectMapper();
                this._imageSet = mapper.readValue( this.imageSetJSON, new TypeReference<ImageSet>() {} );
            } catch (Exception e) {
                // Rethrow as unchecked exception.
                throw  new RuntimeException(e);
            }
        }
        return this._imageSet;
    }

    // ----------------


    @Override
    public void writeToParcel( Parcel outParcel, int flags ) {
        super.writeToParcel(outParcel, flags);

        outParcel.writeString( this.name );
        outParcel.writeString( this.description );
        outParcel.writeString( this.url );
        outParcel.writeString( this.email );
        outParcel.writeString( this.phoneNumber );
        outParcel.writeString( this.address );
        // The logo goes out as its JSON string; the cached object is rebuilt lazily on the
        // receiving side.
        outParcel.writeString( this.imageSetJSON );
    }


    @Override
    public String toString() {
        // Lists every stored field, with the logo shown as raw JSON rather than a parsed object.
        StringBuffer theBuffer = new StringBuffer( 512 );

        theBuffer.append( super.toString() );
        theBuffer.append( " - Auction house; name: " );
        theBuffer.append( this.name );
        theBuffer.append( ", description: " );
        theBuffer.append( this.description );
        theBuffer.append( ", url: " );
        theBuffer.append( this.url );
        theBuffer.append( ", email: " );
        theBuffer.append( this.email );
        theBuffer.append( ", phoneNumber: " );
        theBuffer.append( this.phoneNumber );
        theBuffer.append( ", address: " );
        theBuffer.append( this.address );
        theBuffer.append( ", imageSetJSON: " );
        theBuffer.append( this.imageSetJSON );

        return theBuffer.toString();
    }

}
