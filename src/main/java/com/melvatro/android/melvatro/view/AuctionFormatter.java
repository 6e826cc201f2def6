/*
 * Turns auction data into display text and colours: remaining time as a pluralized duration, end
 * dates, statuses, bidder labels, and highest-bid amounts coloured by whether the reserve was met.
 * The time path runs from updateAuctionTextView through getAuctionTimeString, which picks a branch
 * by the biggest APTimeUnit and may merge it with the next smaller unit, then on to
 * getSimpleAuctionTimeString and the plural resources. Colours and the date format load lazily
 * from resources into static fields on first use and are reused by every later call, whatever
 * Context is passed. All members are static and the private constructor blocks instances.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionStatus;
import com.melvatro.android.melvatro.data.model.Bid;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APTimeUnit;

public class AuctionFormatter {

    /**
     * Each colour field uses -1 as its not-yet-loaded marker, and the first call that finds -1
     * loads it from resources.
     */
    private static int auctionTimeTextColor = -1;
    private static int auctionTimeExpirationImminentTextColor = -1;
    private static int auctionFinalizingTimeTextColor = -1;
    /**
     * Built lazily by getAuctionDateFormat from the auction_date_format string and reused
     * afterwards.
     */
    private static DateFormat _auctionDateFormat;
    private static int metReserveBidAmountTextColor = -1;
    private static int underReserveBidAmountTextColor = -1;

    /**
     * Largest hour count for which leftover minutes are shown alongside the hours; above it only
     * hours appear.
     */
    private static final int HOUR_MINUTE_MERGE_THRESHOLD = 9;
    /**
     * Largest minute count for which leftover seconds are shown alongside the minutes; above it
     * only minutes appear.
     */
    private static final int MINUTE_SECOND_MERGE_THRESHOLD = 9;

    private AuctionFormatter() {
        // Static methods only
    }

    /**
     * Formats the value in the auction's own currency through CurrencyFormatter.
     */
    public static String getCurrencyString(Context context, Auction auction, double value) {
        return CurrencyFormatter.getCurrencyString(context, auction.getCurrency(), value);
    }

    public static void updateAuctionTextView(TextView auctionTextView, long remainingTime, DateTime endDayDateTime) {
        updateAuctionTextView(auctionTextView, remainingTime, endDayDateTime, false);
    }

    /**
     * When keepTextWhenNoTimeLeft is set and the biggest unit is NONE, the view is left
     * untouched.
     */
    public static void updateAuctionTextView(TextView auctionTextView, long remainingTime, DateTime endDayDateTime, boolean keepTextWhenNoTimeLeft) {
        // The biggest unit decides both the colour and which branch of getAuctionTimeString builds
        // the text.
        APTimeUnit intervalTimeUnit = APTimeUnit.getBiggestUnit(remainingTime);
        // Without this flag, a remaining time of NONE replaces the text with the ended-auction
        // string.
        if (intervalTimeUnit == APTimeUnit.NONE && keepTextWhenNoTimeLeft) {
            return;
        }

        final Context context = auctionTextView.getContext();
        auctionTextView.setTextColor(getAuctionTimeTextColor(context, intervalTimeUnit));
        auctionTextView.setText(getAuctionTimeString(
                context, intervalTimeUnit, remainingTime, endDayDateTime));
    }

    public static void updateFinalizingAuctionTimeLeftTextView(TextView finalizingAuctionTextView) {
        finalizingAuctionTextView.setTextColor(getAuctionFinalizingTimeTextColor(finalizingAuctionTextView.getContext()));
        finalizingAuctionTextView.setText(R.string.time_left_finalizing);
    }

    public static void updateEndedAuctionTimeLeftTextView(TextView endedAuctionTextView) {
        final Context context = endedAuctionTextView.getContext();
        endedAuctionTextView.setTextColor(getAuctionTimeTextColor(context));
        endedAuctionTextView.setText(getEndedAuctionString(context));
    }

    public static int getAuctionTimeTextColor(Context context, APTimeUnit intervalTimeUnit) {
        // Days, hours and NONE use the normal colour. Minutes, seconds and any other unit use the
        // imminent-expiration colour.
        switch (intervalTimeUnit) {
            case DAYS:
            case HOURS:
            case NONE:
                return getAuctionTimeTextColor(context);
            default:
                // Smaller units
                return getAuctionTimeExpirationImminentTextColor(context);
        }
    }

    public static int getAuctionTimeTextColor(Context context) {
        if (auctionTimeTextColor == -1) {
            auctionTimeTextColor = context.getResources().getColor(R.color.auction_time_text);
        }
        return auctionTimeTextColor;
    }

    public static int getAuctionTimeExpirationImminentTextColor(Context context) {
        if (auctionTimeExpirationImminentTextColor == -1) {
            auctionTimeExpirationImminentTextColor = context.getResources()
                    .getColor(R.color.auction_time_expiration_imminent_text);
        }
        return auctionTimeExpirationImminentTextColor;
    }

    public static int getAuctionFinalizingTimeTextColor(Context context) {
        if (auctionFinalizingTimeTextColor == -1) {
            auctionFinalizingTimeTextColor = context.getResources()
                    .getColor(R.color.auction_time_verifying_text);
        }
        return auctionFinalizingTimeTextColor;
    }

    private static String getAuctionTimeString(
            Context context, APTimeUnit timeUnit, long remainingTime, DateTime endDayDateTime) {

        switch (timeUnit) {
            case DAYS:
                // Counts whole days between the start of today and endDayDateTime instead of using
                // remainingTime, so the number follows calendar days. For example, with the end at
                // noon two days from today, this gives 2.
                int daysLeft = Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), endDayDateTime).getDays();
                return getSimpleAuctionTimeString(context, timeUnit, daysLeft);
            case HOURS:
                // This count, taken with the second argument false, is the one compared with the
                // merge threshold and passed to getOverflowingUnits.
                long complementedHoursLeft = timeUnit.getUnits(remainingTime, false);
                if (complementedHoursLeft <= HOUR_MINUTE_MERGE_THRESHOLD) {
                    long minutesLeft = timeUnit.getOverflowingUnits(remainingTime, complementedHoursLeft);
                    // Only a leftover of 1 to 59 minutes produces the compound text; 0 or a full
                    // hour falls back to hours alone. For example, 2 hours with 30 leftover
                    // minutes passes 2 and 30 to the compound format.
                    if (minutesLeft > 0 && minutesLeft < APDateUtilities.MINUTES_PER_HOUR) {
                        return context.getString(R.string.time_unit_hour_minute_compound_format, complementedHoursLeft, minutesLeft);
                    } else {
                        return getSimpleAuctionTimeString(context, timeUnit, complementedHoursLeft);
                    }
                } else {
                    // Above the threshold the single-argument count is used, and a count equal to
                    // a full day is shown as one day instead of 24 hours.
                    long simpleHoursLeft = timeUnit.getUnits(remainingTime);
                    if (simpleHoursLeft == APDateUtilities.HOURS_PER_DAY) {
                        return getSimpleAuctionTimeString(context, APTimeUnit.DAYS, 1L);
                    } else {
                        return getSimpleAuctionTimeString(context, timeUnit, simpleHoursLeft);
                    }
                }
            case MINUTES:
                // Same scheme one unit lower: up to 9 minutes, a leftover of 1 to 59 seconds gives
                // the compound minute-second text.
                long complementedMinutesLeft = timeUnit.getUnits(remainingTime, false);
                if (complementedMinutesLeft <= MINUTE_SECOND_MERGE_THRESHOLD) {
                    long secondsLeft = timeUnit.getOverflowingUnits(remainingTime, complementedMinutesLeft);
                    if (secondsLeft > 0 && secondsLeft < APDateUtilities.SECONDS_PER_MINUTE) {
                        return context.getString(R.string.time_unit_minute_second_compound_format, complementedMinutesLeft, secondsLeft);
                    } else {
                        return getSimpleAuctionTimeString(context, timeUnit, complementedMinutesLeft);
                    }
                } else {
                    long simpleMinutesLeft = timeUnit.getUnits(remainingTime);
                    // A count of exactly 60 minutes is shown as one hour.
                    if (simpleMinutesLeft == APDateUtilities.MINUTES_PER_HOUR) {
                        return getSimpleAuctionTimeString(context, APTimeUnit.HOURS, 1L);
                    } else {
                        return getSimpleAuctionTimeString(context, timeUnit, simpleMinutesLeft);
                    }
                }
            case SECONDS:
                long secondsLeft = timeUnit.getUnits(remainingTime);
                return getSimpleAuctionTimeString(context, timeUnit, secondsLeft);
            // NONE and any other unit fall through to the ended-auction text.
            default:
                // Auction has ended
                return getEndedAuctionString(context);
        }
    }

    private static String getSimpleAuctionTimeString(
            Context context, APTimeUnit timeUnit, long timeValue) {
        // The count is cast to int only to pick the plural form; the long itself is the format
        // argument.
        return context.getResources().getQuantityString(getTimeUnitStringID(timeUnit), (int) timeValue, timeValue);
    }

    /**
     * Every call in this class passes DAYS, HOURS, MINUTES or SECONDS; any other unit maps to 0.
     */
    private static int getTimeUnitStringID(APTimeUnit timeUnit) {
        switch (timeUnit) {
            case DAYS:
                return R.plurals.time_unit_days;
            case HOURS:
                return R.plurals.time_unit_hours;
            case MINUTES:
                return R.plurals.time_unit_minutes;
            case SECONDS:
                return R.plurals.time_unit_seconds;
            default:
                return 0;
        }
    }

    private static String getEndedAuctionString(Context context) {
        return context.getString(R.string.auction_time_unit_passed);
    }

    public static String getAuctionDateString(Context context, Date endDate) {
        return getAuctionDateFormat(context).format(endDate);
    }

    /**
     * The pattern is read from the first Context given, and the resulting format is reused for
     * later calls.
     */
    private static DateFormat getAuctionDateFormat(Context context) {
        if (_auctionDateFormat == null) {
            final String dateFormatString = context.getString(R.string.auction_date_format);
            _auctionDateFormat = new SimpleDateFormat(dateFormatString);
        }
        return _auctionDateFormat;
    }

    public static String getAuctionStatusString(Context context, Auction auction) {
        return getAuctionStatusString(context, auction, auction.getStatus());
    }

    /**
     * Any status without a case here throws, so each new AuctionStatus constant needs its own
     * branch.
     */
    public static String getAuctionStatusString(Context context, Auction auction, AuctionStatus status) {
        switch (status) {
            case NOT_AVAILABLE:
                return context.getString(R.string.auction_status_not_available);
            case NO_ACTIVITY:
                return context.getString(R.string.auction_status_no_activity);
            case RESERVE_NOT_MET:
                return context.getString(R.string.auction_status_reserve_not_met);
            case LEADING_BID:
                // Shows the authenticated bidder's maximum bid in the auction's currency.
                return context.getString(R.string.auction_status_leading_bid_format,
                        getCurrencyString(context, auction, auction.getAuthenticatedBidderMaxBid()));
            case OVER_BID:
                return context.getString(R.string.auction_status_over_bid);
            case FINALIZING:
                return context.getString(R.string.auction_status_finalizing);
            case WON:
                return context.getString(R.string.auction_status_won);
            case LOST:
                return context.getString(R.string.auction_status_lost);
            default:
                throw new IllegalStateException("Unknown AuctionStatus: " + status);
        }
    }

    public static String getBidderText(Context context, Bid bid) {
        // Bids by the authenticated bidder get a fixed indicator string; any other bid shows its
        // bidder number.
        if (bid.isPlacedByAuthenticatedBidder()) {
            return context.getString(R.string.bid_placed_by_authenticated_bidder_indicator);
        } else {
            return String.valueOf(bid.getBidderNumber());
        }
    }

    public static Spannable getAuctionHighestBidSpannable(Context context, Auction auction) {
        final String highestBidAmountText = getAuctionHighestBidText(context, auction);
        Spannable spannable = new SpannableString(highestBidAmountText);
        final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getAuctionHighestBidTextColor(context, auction));
        // The span covers the whole text, so the entire amount takes the colour that depends on
        // the reserve.
        spannable.setSpan(textColorSpan, 0, highestBidAmountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static String getAuctionHighestBidText(Context context, Auction auction) {
        return getCurrencyString(context, auction, auction.getHighestBidAmount());
    }

    public static int getAuctionHighestBidTextColor(Context context, Auction auction) {
        return getBidAmountTextColor(context, auction.hasReserveBeenMet());
    }

    public static int getBidAmountTextColor(Context context, Bid bid) {
        return getBidAmountTextColor(context, bid.didMeetReserve());
    }

    /**
     * A met reserve and an unmet reserve each map to their own cached colour.
     */
    public static int getBidAmountTextColor(Context context, boolean reserveMet) {
        return reserveMet ? getMetReserveBidAmountTextColor(context) : getUnderReserveBidAmountTextColor(context);
    }

    public static int getMetReserveBidAmountTextColor(Context context) {
        if (metReserveBidAmountTextColor == -1) {
            metReserveBidAmountTextColor = context.getResources().getColor(R.color.bid_met_reserve_text);
        }
        return metReserveBidAmountTextColor;
    }

    public static int getUnderReserveBidAmountTextColor(Context context) {
        if (underReserveBidAmountTextColor == -1) {
            underReserveBidAmountTextColor = context.getResources().getColor(R.color.bid_under_reserve_text);
        }
        return underReserveBidAmountTextColor;
    }
}
