/*
 * Edit field for whole-number amounts. Every text change is stripped down to its digits and
 * reformatted with CurrencyFormatter's grouping, and the caret is shifted by the change in length.
 * onDraw then paints the currency code just after the typed text. The editing flag stops the
 * setText calls made inside onTextChanged from reformatting again. After setAmount, the first
 * characters typed replace the prefilled amount instead of being added to it. The currency paint
 * is built lazily, and the setters discard it so the next draw uses the new typeface or color.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.melvatro.android.melvatro.R;

import se.sylemex.foundation.util.APStringUtilities;

public class CurrencyEditText extends BackInterceptingEditText {

    /**
     * Null means the paint is rebuilt on the next draw.
     */
    private TextPaint _currencyPaint;
    private Rect _rectBuffer;

    private CustomTypeface currencyTypeface;
    private int currencyTextColor;
    private String currency;
    private String currencySuffix;

    /**
     * True while onTextChanged is calling setText itself, so the nested callbacks return at once.
     */
    private boolean editing;
    /**
     * Set by setAmount; the next change that adds characters replaces the whole text.
     */
    private boolean initialInput;

    public CurrencyEditText(Context context) {
        super(context);
        setupDefaultValues();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    private void setupDefaultValues() {

        setCurrencyTypeface(null);
        setCurrencyTextColor(0);
        setCurrency(null);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {

        // Defaults are set first, so attributes missing from XML leave OPEN_SANS, black and "?".
        setupDefaultValues();

        Resources.Theme theme = context.getTheme();

        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                R.styleable.CurrencyEditText,
                0, 0);

        try {

            // -1 marks a missing attribute; any value other than 0 to 3 makes fromIdentifier
            // throw.
            int typefaceId = a.getInt(R.styleable.CurrencyEditText_currencyFont, -1);

            if (typefaceId != -1) {
                setCurrencyTypeface(CustomTypeface.fromIdentifier(typefaceId));
            }

            // A color of 0 (fully transparent) counts as unset and becomes black.
            setCurrencyTextColor(a.getColor(R.styleable.CurrencyEditText_currencyTextColor, 0));
            setCurrency(a.getString(R.styleable.CurrencyEditText_currency));

        } finally {
            a.recycle();
        }
    }

    public void setCurrencyTypeface(CustomTypeface currencyTypeface) {

        this.currencyTypeface = (currencyTypeface == null)
                ? CustomTypeface.OPEN_SANS
                : currencyTypeface;

        // Drops the cached paint so the next draw picks up the new typeface.
        invalidateCurrencyPaint();
    }

    public CustomTypeface getCurrencyTypeface() {
        return currencyTypeface;
    }

    public void setCurrencyTextColor(int currencyTextColor) {

        this.currencyTextColor = (currencyTextColor == 0)
                ? Color.BLACK
                : currencyTextColor;

        invalidateCurrencyPaint();
    }

    public int getCurrencyTextColor() {
        return currencyTextColor;
    }

    public void setCurrency(String currency) {

        this.currency = (currency == null) ? "?" : currency;
        // The leading space keeps the drawn code apart from the digits.
        this.currencySuffix = " " + this.currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAmount(double amount) {
        // The fraction is dropped and the number grouped, e.g. 1500.0 becomes "1,500" in a locale
        // that groups with commas. The caret is moved to the end.
        setText(CurrencyFormatter.getDecimalString(amount));
        selectTail();
        initialInput = true;
    }

    public double getAmount () throws Exception {
        // Parses the displayed text, which may contain grouping separators.
        return APStringUtilities.extractDouble(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (this.editing) {
            return;
        }

        if (initialInput) {

            initialInput = false;

            // Example: after setAmount shows "1,500", typing "7" at the end gives start 5,
            // lengthBefore 0 and lengthAfter 1, so the text becomes "7". A deletion instead falls
            // through to normal reformatting, and the flag is cleared either way.
            if (lengthAfter > lengthBefore) {

                setText(text.subSequence(start, start + (lengthAfter - lengthBefore)));
                selectTail();

                return;
            }
        }

        // Set before any setText below, so the callbacks those calls trigger return early.
        this.editing = true;

        String numberString = APStringUtilities.extractNumbers(text);

        if (numberString != null) {

            try {
                int pos = getSelectionStart();
                // The caret moves by the change in length: typing "1234" becomes "1,234", which
                // moves the caret one place right. Deleting the "1" of "1,234" drops the separator
                // too, so the caret stops at the start.
                String s = CurrencyFormatter.getDecimalString(Double.parseDouble(numberString));
                setText(s);
                setSelection(Math.max(0, pos + (s.length() - text.length())));
            }
            catch (Exception ex) {
                // Text whose digits cannot be parsed empties the field.
                setText(null);
            }
        }
        else {
            setText(null);
        }

        // Cleared last so that later user edits are reformatted again.
        this.editing = false;
    }

    private void selectTail() {

        Editable text = getText();

        if (text == null) {
            return;
        }

        setSelection(text.length());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        TextPaint textPaint = getPaint();
        CharSequence text = getText();
        // The suffix starts right after the typed text's measured width plus the left padding.
        float measuredWidth = textPaint.measureText(text, 0, text.length());
        float left = measuredWidth + getPaddingLeft();
        TextPaint currencyPaint = getCurrencyPaint();
        Rect buffer = getRectBuffer();
        currencyPaint.getTextBounds(currencySuffix, 0, currencySuffix.length(), buffer);
        // Places the baseline half of the suffix's glyph height below the view's middle, which
        // centers the code vertically.
        float bottom = (getHeight() / 2f) + (buffer.height() / 2f);

        canvas.drawText(currencySuffix, left, bottom, currencyPaint);
    }

    private Rect getRectBuffer() {

        if (_rectBuffer == null) {
            _rectBuffer = new Rect();
        }

        return _rectBuffer;
    }

    private TextPaint getCurrencyPaint() {

        if (_currencyPaint == null) {

            _currencyPaint = new TextPaint();
            _currencyPaint.setAntiAlias(true);
            _currencyPaint.setTypeface(this.currencyTypeface.getTypeface(getContext()));
            // The text size is copied once, when the paint is built.
            _currencyPaint.setTextSize(getTextSize());
            _currencyPaint.setColor(this.currencyTextColor);
            _currencyPaint.setTextAlign(Paint.Align.LEFT);
        }

        return _currencyPaint;
    }

    private void invalidateCurrencyPaint() {
        _currencyPaint = null;
    }
}
