/*
 * Lets one listener react to the back key while this text field receives key events, catching it
 * in onKeyPreIme before the input method sees it. The listener fires once, on key release, and is
 * then cleared, so it must be set again for each back press it should handle.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackInterceptingEditText extends TypefacedEditText {

    public static interface IBackListener {
        public void backPressed(EditText editText);
    }

    private IBackListener listener;

    public BackInterceptingEditText(Context context) {
        super(context);
    }

    public BackInterceptingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackInterceptingEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackListener(IBackListener listener) {
        this.listener = listener;
    }

    public IBackListener getBackListener() {
        return listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (listener != null && keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            // Key-down and other actions go to the superclass, so only the release is consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.backPressed(BackInterceptingEditText.this);
                // The listener is notified only once
                listener = null;
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
