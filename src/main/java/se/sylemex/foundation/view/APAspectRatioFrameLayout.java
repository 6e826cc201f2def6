/*
 * Sizes the frame to a fixed width-to-height ratio, 16:9 unless the width_ratio and height_ratio
 * XML attributes give others. The constructors fill the two ratio fields, and onMeasure derives an
 * exact width and height from the incoming size limits and the ratio.
 */
package se.sylemex.foundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import se.sylemex.foundation.R;

public class APAspectRatioFrameLayout extends FrameLayout {

    public static final int DEFAULT_WIDTH_RATIO = 16;
    public static final int DEFAULT_HEIGHT_RATIO = 9;

    /**
     * Both ratios are set by every constructor, either to the defaults or from attributes, before
     * any measure pass reads them.
     */
    private int widthRatio;
    private int heightRatio;

    public APAspectRatioFrameLayout(final Context context) {
        super(context);
        setDefaults();
    }

    public APAspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public APAspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Parse the attributes.
     */
    private void parseAttributes(final Context context, final AttributeSet attributeSet) {
        // Defaults are set first so that the fields hold the 16:9 ratio even if reading the
        // attributes throws part way through.
        setDefaults();
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.APAspectRatioFrameLayout, 0, 0);
        try {
            widthRatio = typedArray.getInt(R.styleable.APAspectRatioFrameLayout_width_ratio, DEFAULT_WIDTH_RATIO);
            heightRatio = typedArray.getInt(R.styleable.APAspectRatioFrameLayout_height_ratio, DEFAULT_HEIGHT_RATIO);
        } catch (Exception e) {
            setDefaults();
        } finally {
            // A TypedArray must be recycled once read, so this runs whether or not the reads
            // succeeded.
            typedArray.recycle();
        }
    }

    /**
     * Set default ratio values, used when these are not given as xml arguments.
     */
    private void setDefaults() {
        widthRatio = DEFAULT_WIDTH_RATIO;
        heightRatio = DEFAULT_HEIGHT_RATIO;
    }

    /**
     * <p>Sets the dimensions in the spec depending on the values in the width_ratio and height_ratio attributes.</p>
     *
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Height that keeps the ratio at the full given width; for example, a width of 1600 at
        // 16:9 gives 1600 * 9 / 16 = 900.
        final int heightByWidth = specWidth * heightRatio / widthRatio;
        int width;
        int height;

        // A height size of 0 is treated as no limit. With a limit of 800 and a computed 900, the
        // height is capped at 800 and the width becomes 800 * 16 / 9 = 1422 after integer
        // division.
        if (specHeight != 0 && heightByWidth > specHeight) {
            /* Height overflow, calculate a new width. */
            width = specHeight * widthRatio / heightRatio;
            height = specHeight;
        } else {
            width = specWidth;
            height = heightByWidth;
        }
        // Both sizes are passed as EXACTLY, so the frame and its children are measured at exactly
        // the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
