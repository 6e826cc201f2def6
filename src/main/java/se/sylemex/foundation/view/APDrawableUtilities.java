package se.sylemex.foundation.view;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class APDrawableUtilities {

    private APDrawableUtilities() {
        /* Hidden constructor. */
    }

    /**
     * Returns 0 for a null rect. On a tie the height is returned, which is the same value.
     */
    public static int getLargestDimension(Rect rect) {
        if (rect == null) {
            return 0;
        }

        final int width = rect.width();
        final int height = rect.height();

        /* Return the largest of the dimensions. */
        return width > height ? width : height;
    }

    /**
     * Checks if a state is represented in the interessting states array.
     *
     * @param states The interessting states array.
     * @param state The state to look for.
     * @return True if the state can be found in states.
     */
    public static boolean containsState(final int[] states, final int state) {
        if (states == null) {
            return false;
        }
        for (int i = 0; i < states.length; i++) {
            if (states[i] == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get a point to place text that is centered vertically and horizontally in the rectangle.
     *
     * @param textPaint The paint used to paint the text for which the location is asked.
     * @param targetBounds The bounds where the text is intended to be placed.
     * @return A point where the text should be placed.
     */
    public static PointF getCenteredTextLocation(Paint textPaint, Rect targetBounds) {
        // The point is relative to the bounds' own origin. left and top are not added.
        final int width = targetBounds.width();
        // Text is drawn from its baseline, so subtracting the negative half height pushes it down.
        // Example: ascent -20, descent 6 gives -7, and a 100px high bound gives 50 + 7 = 57.
        final float verticalOffset = (float) targetBounds.height() / 2 - getTextHalfHeight(textPaint);
        return new PointF((float) width / 2, verticalOffset);
    }

    /**
     * Useful for calculating vertical offset for text drawings that are to be centered
     */
    public static float getTextHalfHeight(Paint textPaint) {
        // Usually negative, since ascent is negative and larger in magnitude than descent.
        return (textPaint.descent() + textPaint.ascent()) / 2;
    }
}
