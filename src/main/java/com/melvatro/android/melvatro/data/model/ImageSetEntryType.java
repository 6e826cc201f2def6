/*
 * Names the six image sizes held by ImageSet, each with a fixed integer identifier.
 */
package com.melvatro.android.melvatro.data.model;

public enum ImageSetEntryType {

    MINI,
    THUMBNAIL,

    W_200,

    W_640,
    MEDIUM,

    HD;

    /**
     * Identifiers run from 0 to 5 in declaration order and are written out explicitly, so they do
     * not follow ordinal() if the constants are reordered.
     */
    public int getIdentifier()
        {
        switch (this)
            {
            case MINI:
                return 0;
            case THUMBNAIL:
                return 1;

            case W_200:
                return 2;

            case W_640:
                return 3;

            case MEDIUM:
                return 4;

            case HD:
                return 5;

            default:
                throw new IllegalStateException("Unknown ImageSetEntryType: " + this);
            }
        }

    /**
     * Inverse of getIdentifier; any value outside 0 to 5 throws IllegalArgumentException.
     */
    public static ImageSetEntryType fromIdentifier(final int identifier)
        {
        switch (identifier)
            {
            case 0:
                return MINI;
            case 1:
                return THUMBNAIL;
            case 2:
                return W_200;
            case 3:
                return W_640;
            case 4:
                return MEDIUM;
            case 5:
                return HD;
            default:
                throw new IllegalArgumentException("Unknown identifier: " + identifier);
            }
        }

}
