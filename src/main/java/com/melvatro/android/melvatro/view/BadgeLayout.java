/*
 * Shows a numeric badge in the first TextView found under this FrameLayout. The count is capped at
 * a maximum between 0 and 99, and the badge is hidden when the count is zero or less. The layout
 * is resized to a square whose side depends on how many characters the badge text has. Text set
 * before inflation finishes is held in pendingBadgeText, and onFinishInflate applies it once the
 * TextView is found. onFinishInflate throws if there is no TextView child.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;

import se.sylemex.foundation.view.APViewUtilities;

public class BadgeLayout extends FrameLayout {

    /**
     * Upper bound for any cap, and the cap used when none is configured.
     */
    private static final int MAX_BADGE_COUNT = 99;
    /**
     * Badge text set while textView is still null; only the latest value is kept.
     */
    private String pendingBadgeText;
    private TextView textView;
    /**
     * Square side lengths in pixels for badge text of one, two and three characters; used as both
     * width and height.
     */
    private int singleDigitSize;
    private int doubleDigitsSize;
    private int tripleDigitsSize;
    private int maxBadgeCount;
    private int badgeCount;

    public BadgeLayout(Context context) {
        super(context);
        // Only the cap is set here, so all three sizes stay 0 until configured.
        setMaxBadgeCount(MAX_BADGE_COUNT);
    }

    public BadgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public BadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BadgeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {

        Resources.Theme theme = context.getTheme();

        // The constructors' defStyleAttr and defStyleRes are not passed on; both are 0 here.
        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                R.styleable.BadgeLayout,
                0, 0);

        try {

            // The sizes for one, two and three characters each default to 0 px.
            setMaxBadgeCount(a.getInteger(R.styleable.BadgeLayout_maxBadgeCount, MAX_BADGE_COUNT));
            singleDigitSize = a.getDimensionPixelSize(R.styleable.BadgeLayout_singleDigitSize, 0);
            doubleDigitsSize = a.getDimensionPixelSize(R.styleable.BadgeLayout_doubleDigitsSize, 0);
            tripleDigitsSize = a.getDimensionPixelSize(R.styleable.BadgeLayout_tripleDigitsSize, 0);

        } catch (Exception e) {
        } finally {
            // Returns the TypedArray to the framework whether or not reading succeeded.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        this.textView = APViewUtilities.findFirstView(this, TextView.class);

        if (this.textView == null) {
            throw new IllegalStateException("BadgeLayout has to have a TextView as its child!");
        }

        // Any count set before inflation finished gets shown only now.
        applyPendingBadgeText();
    }

    /**
     * Clamps to 0..99: 150 becomes 99 and -5 becomes 0. With a cap of 0, any positive count shows
     * "0+".
     */
    public void setMaxBadgeCount(int maxBadgeCount) {

        if (maxBadgeCount > MAX_BADGE_COUNT) {
            maxBadgeCount = MAX_BADGE_COUNT;
        }
        else if (maxBadgeCount < 0) {
            maxBadgeCount = 0;
        }

        this.maxBadgeCount = maxBadgeCount;
    }

    public int getMaxBadgeCount() {
        return maxBadgeCount;
    }

    public void setBadgeCount(int newBadgeCount) {

        // Hide badge if there is nothing to count.
        if (newBadgeCount <= 0) {
            // INVISIBLE keeps the badge's layout space.
            this.badgeCount = 0;
            APViewUtilities.setVisibility(this, INVISIBLE);
            return;
        }

        // Made visible before the text changes, so a badge hidden by a zero count reappears.
        APViewUtilities.setVisibility(this, VISIBLE);

        String text;

        // Reaching the cap already adds "+": with cap 99, the count 99 shows "99+", as does 250;
        // 42 shows "42". badgeCount stores the capped value.
        if (newBadgeCount >= this.maxBadgeCount) {
            this.badgeCount = this.maxBadgeCount;
            text = Integer.toString(this.maxBadgeCount) + "+";
        }
        else {
            this.badgeCount = newBadgeCount;
            text = String.valueOf(newBadgeCount);
        }

        updateBadgeText(text);
    }

    /**
     * Before inflation the text is only stored; a later call overwrites an earlier pending one.
     */
    private void updateBadgeText(String newBadgeText) {

        if (this.textView == null) {
            this.pendingBadgeText = newBadgeText;
            return;
        }

        this.textView.setText(newBadgeText);
        // The text's character count picks the size, so "99+" (3 characters) uses
        // tripleDigitsSize.
        updateDimensions(newBadgeText.length());
    }

    private void applyPendingBadgeText() {

        if (this.pendingBadgeText != null) {
            updateBadgeText(this.pendingBadgeText);
        }

        // Cleared so the pending text is not applied a second time.
        this.pendingBadgeText = null;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Needs non-null layout params, which in practice means the view is attached to a parent.
     * setLayoutParams is only called when the current width or height differs, which avoids an
     * extra layout pass.
     */
    private void updateDimensions(int charCount) {

        int size = getSize(charCount);

        if ((size != getWidth()) || (size != getHeight())) {

            ViewGroup.LayoutParams params = getLayoutParams();

            params.width = size;
            params.height = size;

            setLayoutParams(params);
        }
    }

    /**
     * Any length other than 2 or 3, including 1 or 4 or more, falls back to singleDigitSize.
     */
    private int getSize(int charCount) {
        switch (charCount) {
            case 2:
                return doubleDigitsSize;
            case 3:
                return tripleDigitsSize;
            default:
                return singleDigitSize;
        }
    }
}
