/*
 * Holds a campaign's title, body text, web URL, in-app URL and image, filled from JSON, stored
 * with ORMLite and passed in a Parcel. Only the five strings are stored and parceled. The URL
 * wrappers and the ImageSet are built on first request and cached in fields that do not survive a
 * database load or unparceling. The image travels as JSON in imageSetJSON, written by setImageSet
 * and read back by getImageSet.
 */
package com.melvatro.android.melvatro.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.melvatro.android.melvatro.remote.MelvatroURL;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import se.sylemex.foundation.util.APParcelUtilities;
import se.sylemex.foundation.util.APStringUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Campaign")
public class Campaign extends AbstractDataObject {

    public static final Parcelable.Creator<Campaign> CREATOR = new Parcelable.Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel parcel) {
            return new Campaign(parcel);
        }

        @Override
        public Campaign[] newArray(int i) {
            return new Campaign[i];
        }
    };


    @DatabaseField
    private String title;

    @DatabaseField
    @JsonProperty("body")
    private String text;

    @DatabaseField
    private String url;

    @DatabaseField
    @JsonProperty("app_url")
    private String internalURL;


    @DatabaseField
    private String imageSetJSON;


    /**
     * Caches for the lazily built objects; each stays null until its getter runs.
     */
    private MelvatroURL _urlObject;
    private IInternalURL _internalURLObject;
    private ImageSet _imageSet;


    public Campaign( final Parcel inParcel ) {
        super(inParcel);

        // Null-safe reads in the same order as writeToParcel's null-safe writes; the plain and
        // null-safe forms must not be mixed between the two sides.
        this.title = APParcelUtilities.readNullSafeString(inParcel);
        this.text = APParcelUtilities.readNullSafeString(inParcel);
        this.url = APParcelUtilities.readNullSafeString(inParcel);
        this.internalURL = APParcelUtilities.readNullSafeString(inParcel);
        this.imageSetJSON = APParcelUtilities.readNullSafeString(inParcel);
    }

    public Campaign() {} // Default constructor needed for ORMLite


    public boolean hasTitle() {
        // True only when title has content per APStringUtilities.hasContent; getTitle returns the
        // raw field regardless.
        return APStringUtilities.hasContent(this.title);
    }

    public String getTitle() {
        return this.title;
    }

    public boolean hasText() {
        return APStringUtilities.hasContent(this.text);
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

    public MelvatroURL getURLObject(final Context inContext) {
        // Built with the Context of the first call and kept; a different Context on a later call
        // is ignored.
        if ( this._urlObject == null ) {
            this._urlObject = new MelvatroURL( inContext, this.url );
        }
        return this._urlObject;
    }

    public String getInternalURL() {
        return this.internalURL;
    }

    public IInternalURL getInternalURLObject() {
        // The wrapper is made even when internalURL is null, and is then reused.
        if ( this._internalURLObject == null ) {
            this._internalURLObject = new DefaultInternalURL(this.internalURL);
        }
        return this._internalURLObject;
    }


    // ----------------
    // Image set handling

    @JsonProperty("image")
    private void setImageSet( ImageSet inImageSet ) throws Exception {
        // Jackson calls this for the image key; the JSON copy is what gets stored and parceled.
        this._imageSet = inImageSet;

        // Store object as JSON in database.
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = mapper.writeValueAsString( inImageSet );
        this.imageSetJSON = jsonString;
    }

    public ImageSet getImageSet() {
        // Without a stored image there is no image set.
        if ( this._imageSet == null && this.imageSetJSON != null) {
            // Parsed once when nothing is cached and a string exists; later calls return the
            // cached object.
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
    public void writeToParcel( final Parcel outParcel, final int flags ) {
        super.writeToParcel( outParcel, flags );

        // The image goes out only as its JSON string; the cached ImageSet and URL wrappers are
        // rebuilt lazily after unparceling.
        APParcelUtilities.writeNullSafeString( outParcel, this.title );
        APParcelUtilities.writeNullSafeString( outParcel, this.text );
        APParcelUtilities.writeNullSafeString( outParcel, this.url );
        APParcelUtilities.writeNullSafeString( outParcel, this.internalURL );
        APParcelUtilities.writeNullSafeString( outParcel, this.imageSetJSON );
    }

    @Override
    public String toString() {
        StringBuffer theBuffer = new StringBuffer( 128 );

        theBuffer.append( super.toString() );
        theBuffer.append( " - Campaign; title: " );
        theBuffer.append( this.title );
        theBuffer.append( ", text: " );
        theBuffer.append( this.text );
        theBuffer.append( ", url: " );
        theBuffer.append( this.url );
        theBuffer.append( ", internalURL: " );
        // This calls the getter, so printing a campaign creates and caches the internal URL
        // wrapper.
        theBuffer.append( this.getInternalURLObject() );
        theBuffer.append( ", imageSetJSON: " );
        theBuffer.append( this.imageSetJSON );

        return theBuffer.toString();
    }

}
