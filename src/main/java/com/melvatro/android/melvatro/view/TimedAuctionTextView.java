package com.melvatro.android.melvatro.view;

import android.widget.TextView;

import com.melvatro.android.melvatro.misc.ITimedItem;

import org.joda.time.DateTime;

/**
 * A timed item that shows an auction's time left in a text view. The tag is kept here, not on the
 * text view, so it survives setTextView.
 */
public class TimedAuctionTextView implements ITimedItem {

    private TextView textView;
    private final boolean keepTextWhenNoTimeLeft;
    private Object tag;

    public TimedAuctionTextView(TextView textView) {
        this(textView, false);
    }

    public TimedAuctionTextView(TextView textView, boolean keepTextWhenNoTimeLeft) {
        this.textView = textView;
        this.keepTextWhenNoTimeLeft = keepTextWhenNoTimeLeft;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Called with the remaining time and the end day.
     */
    @Override
    public void update(long remainingTime, DateTime endDayDateTime) {
        AuctionFormatter.updateAuctionTextView(textView, remainingTime, endDayDateTime, keepTextWhenNoTimeLeft);
    }
}
