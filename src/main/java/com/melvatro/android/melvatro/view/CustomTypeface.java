/*
 * Lists four bundled fonts and loads each from assets as fonts/<name>.ttf the first time it is
 * asked for, caching the Typeface on the constant. getIdentifier and fromIdentifier map the
 * constants to and from 0 to 3, which is how an integer font attribute such as CurrencyEditText's
 * currencyFont selects a font.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.graphics.Typeface;

public enum CustomTypeface {

    OPEN_SANS,
    OPEN_SANS_SEMIBOLD,
    OPEN_SANS_LIGHT,
    ROBOTO_LIGHT;

    /**
     * Enum constants are single, process-wide objects, so this cache is shared by all callers and
     * is loaded through the assets of the first context given.
     */
    private Typeface typeface;

    public Typeface getTypeface(Context context) {

        if (this.typeface == null) {
            this.typeface = Typeface.createFromAsset(context.getAssets(), getFontPath());
        }

        return this.typeface;
    }

    private String getFontPath() {
        // For example, OPEN_SANS_LIGHT resolves to "fonts/OpenSans-Light.ttf".
        return "fonts/" + getFontName() + ".ttf";
    }

    private String getFontName() {

        switch (this) {

            case OPEN_SANS:
                return "OpenSans-Regular";

            case OPEN_SANS_SEMIBOLD:
                return "OpenSans-Semibold";

            case OPEN_SANS_LIGHT:
                return "OpenSans-Light";

            case ROBOTO_LIGHT:
                return "Roboto-Light";

            default:
                throw new RuntimeException("Unknown CustomTypeface: " + this);
        }
    }

    /**
     * Must stay the inverse of fromIdentifier, since XML attribute values are turned back into
     * constants through that method.
     */
    public int getIdentifier() {

        switch (this) {

            case OPEN_SANS:
                return 0;

            case OPEN_SANS_SEMIBOLD:
                return 1;

            case OPEN_SANS_LIGHT:
                return 2;

            case ROBOTO_LIGHT:
                return 3;

            default:
                throw new RuntimeException("Unknown CustomTypeface: " + this);
        }
    }

    public static CustomTypeface fromIdentifier(int id) {

        switch (id) {

            case 0:
                return OPEN_SANS;

            case 1:
                return OPEN_SANS_SEMIBOLD;

            case 2:
                return OPEN_SANS_LIGHT;

            case 3:
                return ROBOTO_LIGHT;

            default:
                // Ids outside 0 to 3 are rejected rather than falling back to a default font.
                throw new IllegalArgumentException("Unknown identifier: " + id);
        }
    }
}
