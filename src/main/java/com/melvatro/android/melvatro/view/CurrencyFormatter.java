/*
 * Formats amounts as whole numbers. One form carries a currency symbol and the other only digit
 * grouping. A currency format is built once per currency code from the default-locale currency
 * format and kept in a lazily created map. The grouping-only format is created once on first use.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;

import com.melvatro.android.melvatro.data.model.Auction;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class CurrencyFormatter {

    public static String getCurrencyString (Context context, Auction auction, double value) {
        return getCurrencyString(context, auction.getCurrency(), value);
    }

    public static String getCurrencyString (Context context, String currencyCode, double value) {

        // The Context parameter is currently unused.

        NumberFormat format = getCurrencyFormat(currencyCode);
        return format.format(value);
    }

    private static NumberFormat getCurrencyFormat (String currencyCode) {

        Map<String, NumberFormat> formats = getCurrencyFormats();
        NumberFormat format = formats.get(currencyCode);

        if (format == null) {

            // Works on a copy, so the digit and currency changes do not touch another
            // NumberFormat. Currency.getInstance throws for an unknown code, and then nothing is
            // cached.
            format = (NumberFormat)NumberFormat.getCurrencyInstance().clone();
            format.setMinimumFractionDigits(0);
            // With no fraction digits, 1234.56 is rounded to 1235 using NumberFormat's default
            // half-even rounding.
            format.setMaximumFractionDigits(0);
            format.setCurrency(Currency.getInstance(currencyCode));

            formats.put(currencyCode, format);
        }

        return format;
    }

    private static Map<String, NumberFormat> _currencyFormats;

    private static Map<String, NumberFormat> getCurrencyFormats() {

        if (_currencyFormats == null) {
            _currencyFormats = new HashMap<>();
        }

        return _currencyFormats;
    }

    private CurrencyFormatter() {
    }

    private static NumberFormat _decimalFormat;

    public static String getDecimalString(double value) {

        NumberFormat format = getDecimalFormat();

        return format.format(value);
    }

    private static NumberFormat getDecimalFormat() {

        if (_decimalFormat == null) {
            // Uses the default locale at first use; the instance is then reused for every later
            // call.
            _decimalFormat = NumberFormat.getNumberInstance();
            _decimalFormat.setMinimumFractionDigits(0);
            _decimalFormat.setMaximumFractionDigits(0);
        }

        return _decimalFormat;
    }
}
