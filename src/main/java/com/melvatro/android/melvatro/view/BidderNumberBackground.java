/*
 * Rounded-rectangle drawable whose fill color can be changed after it is built. All corners use
 * the same radius, read from the default_corner_radius dimension.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import com.melvatro.android.melvatro.R;

public class BidderNumberBackground extends ShapeDrawable {

    /**
     * Static cache, shared by every instance and filled from the resources of the first context
     * passed in.
     */
    private static float[] _cornerRadius;

    public BidderNumberBackground(Context context) {
        super();

        init(context);
    }

    private void init(Context context) {

        // Null inset and inner radii give a solid rounded rectangle with no cut-out.
        Shape shape = new RoundRectShape(getCornerRadius(context), null, null);

        setShape(shape);
    }

    public void setColor(int color) {

        Paint paint = getPaint();
        paint.setColor(color);

        // Asks the host view to redraw with the new paint color.
        invalidateSelf();
    }

    private static float[] getCornerRadius(Context context) {

        if (_cornerRadius == null) {

            Resources res = context.getResources();

            // Eight entries: an x and a y radius for each of the four corners.
            float[] radii = new float[8];
            float defaultCornerSize = res.getDimensionPixelSize(R.dimen.default_corner_radius);

            for (int i = 0; i < radii.length; i++) {
                radii[i] = defaultCornerSize;
            }

            _cornerRadius = radii;
        }

        return _cornerRadius;
    }
}
