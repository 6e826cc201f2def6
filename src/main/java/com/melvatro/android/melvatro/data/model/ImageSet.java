/*
 * Holds up to six image URLs of different sizes, filled by Jackson from the JSON keys named by the
 * constants or restored from a Parcel. hasEntry and getURL map each ImageSetEntryType to its
 * field, and toString walks all entry types through them to list only the URLs present.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.sylemex.foundation.util.APParcelUtilities;

/**
 * Keys other than the six image keys are skipped during deserialization rather than causing an
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSet implements Parcelable {

    /** JSON key of the 'mini' image URL */
    public static final String MINI_JSON_VALUE = "mini";

    /** JSON key of the 'thumb' image URL */
    public static final String THUMBNAIL_JSON_VALUE = "thumb";

    /** JSON key of the 'w200' image URL */
    public static final String W_200_JSON_VALUE = "w200";

    /** JSON key of the 'w640' image URL */
    public static final String W_640_JSON_VALUE = "w640";

    /** JSON key of the 'medium' image URL */
    public static final String MEDIUM_JSON_VALUE = "medium";

    /** JSON key of the 'hd' image URL */
    public static final String HD_JSON_VALUE = "hd";

    public static final Parcelable.Creator<ImageSet> CREATOR = new Parcelable.Creator<ImageSet>() {

        @Override
        public ImageSet createFromParcel(final Parcel source)
            {
            return new ImageSet(source);
            }

        @Override
        public ImageSet[] newArray(final int size)
            {
            return new ImageSet[size];
            }
    };

    /**
     * Each URL field stays null when its key is absent from the JSON, and hasEntry reports that as
     * a missing entry.
     */
    @JsonProperty(MINI_JSON_VALUE)
    private String miniURL;
    
    @JsonProperty(THUMBNAIL_JSON_VALUE)
    private String thumbnailURL;

    @JsonProperty(W_200_JSON_VALUE)
    private String w200URL;

    @JsonProperty(W_640_JSON_VALUE)
    private String w640URL;

    @JsonProperty(MEDIUM_JSON_VALUE)
    private String mediumURL;

    @JsonProperty(HD_JSON_VALUE)
    private String hdURL;

    /**
     * Reads the six strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every later field.
     */
    public ImageSet(final Parcel source)
        {
        miniURL = APParcelUtilities.readNullSafeString(source);
        thumbnailURL = APParcelUtilities.readNullSafeString(source);

        w200URL = APParcelUtilities.readNullSafeString(source);
        w640URL = APParcelUtilities.readNullSafeString(source);

        mediumURL = APParcelUtilities.readNullSafeString(source);
        hdURL = APParcelUtilities.readNullSafeString(source);
        }

    /**
     * Leaves every URL null, giving Jackson an empty instance whose annotated fields it then sets.
     */
    public ImageSet()
        {
        }

    /**
     * An entry counts as present whenever its URL is non-null, so an empty string still counts. A
     * null entry makes the switch throw NullPointerException before any case is tried.
     */
    public boolean hasEntry(final ImageSetEntryType entry)
        {
        switch (entry)
            {
            case MINI:
                return miniURL != null;
            case THUMBNAIL:
                return thumbnailURL != null;
            case W_200:
                return w200URL != null;
            case W_640:
                return w640URL != null;
            case MEDIUM:
                return mediumURL != null;
            case HD:
                return hdURL != null;
            default:
                throw new IllegalArgumentException("Unknown ImageSetEntryType: " + entry);
            }
        }

    /**
     * Returns null for an entry with no URL, so pair it with hasEntry when null matters; the
     * switch mirrors hasEntry case for case.
     */
    public String getURL(final ImageSetEntryType entry)
        {
        switch (entry)
            {
            case MINI:
                return miniURL;
            case THUMBNAIL:
                return thumbnailURL;
            case W_200:
                return w200URL;
            case W_640:
                return w640URL;
            case MEDIUM:
                return mediumURL;
            case HD:
                return hdURL;
            default:
                throw new IllegalArgumentException("Unknown ImageSetEntryType: " + entry);
            }
        }

    @Override
    public int describeContents()
        {
        return 0;
        }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
        {
        // Order must match the Parcel constructor: mini, thumb, w200, w640, medium, hd.
        APParcelUtilities.writeNullSafeString(dest, miniURL);
        APParcelUtilities.writeNullSafeString(dest, thumbnailURL);

        APParcelUtilities.writeNullSafeString(dest, w200URL);
        APParcelUtilities.writeNullSafeString(dest, w640URL);

        APParcelUtilities.writeNullSafeString(dest, mediumURL);
        APParcelUtilities.writeNullSafeString(dest, hdURL);
        }

    /*****************************************************************************************************************/
    // Object methods
    
    @Override
    public String toString()
        {
        final StringBuilder sb = new StringBuilder(256);
        sb.append("Image set; available entries:\n");
        // Entries are listed in enum declaration order, one line each, skipping any with no URL;
        // an empty set yields only the header line.
        for (final ImageSetEntryType entry : ImageSetEntryType.values())
            {
            if (hasEntry(entry))
                {
                sb.append("Entry: ");
                sb.append(entry);
                sb.append(", URL: ");
                sb.append(getURL(entry));
                sb.append("\n");
                }
            }
        return sb.toString();
        }
}
