/*
 * Extends the compat TextView so that a layout can pick a font through a styleable typeface
 * attribute. When an identifier is present, it is turned into a CustomTypeface and applied once,
 * during construction.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melvatro.android.melvatro.R;

public class TypefacedTextView extends AppCompatTextView {

	/**
	 * Views built in code get no attributes, so they keep the default typeface.
	 */
	public TypefacedTextView(Context context) {
		super(context);
	}

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		// Default style attribute and resource are both 0, so only the XML attributes and the
		// theme supply the value.
		TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypefacedTextView, 0, 0);

		try {
			// The typeface identifier is the first styleable attribute.
			int typeface = values.getInt(R.styleable.TypefacedTextView_typeface, -1);
			// -1 is the fallback for a missing attribute, so the font is left unchanged unless one
			// was given.
			if (typeface != -1) {
				setTypeface(CustomTypeface.fromIdentifier(typeface).getTypeface(context));
			}

		} catch (Exception e) {
		} finally {
			// The TypedArray goes back to the framework pool whether the lookup succeeds or
			// throws.
			values.recycle();
		}
	}

}
