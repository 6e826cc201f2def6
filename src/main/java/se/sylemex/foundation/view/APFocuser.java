package se.sylemex.foundation.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import se.sylemex.foundation.R;

/**
 * Static helpers that move focus and show or hide the soft keyboard.
 */
public final class APFocuser {

    private APFocuser() {
        /* Hidden constructor. */
    }

    /**
     * Focus a view and show the keyboard after the configured focus delay.
     *
     * @param view The view to focus.
     */
    public static void focus(final View view) {
        focus(view, null);
    }

    /**
     * Focus a view and show the keyboard after the configured focus delay.
     *
     * @param view The view to focus.
     * @param runnable The runnable to run when the focus is done.
     */
    public static void focus(final View view, final Runnable runnable) {
        // A null view does nothing, and the runnable is not run either.
        if (view == null) {
            return;
        }

        // hasFocus also counts a focused descendant, in which case focus is left where it is.
        if (!view.hasFocus()) {
            view.requestFocus();
        }

        // The keyboard is shown after the keyboard_focus_delay resource. The runnable runs on the
        // view's thread, after showSoftInput.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, getFocusDelay(view));
    }

    /**
     * Removes focus from the view.
     *
     * @param view The view that is to loose focus.
     */
    public static void relinquishFocus(final View view) {
        if (view == null) {
            return;
        }

        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Turning focusability off makes the view drop its focus. Restoring the saved flags
        // afterwards leaves its settings as they were.
        final boolean prevFocusable = view.isFocusable();
        final boolean prevFocusableInTouchMode = view.isFocusableInTouchMode();

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        view.setFocusable(prevFocusable);
        view.setFocusableInTouchMode(prevFocusableInTouchMode);
    }

    /**
     * Removes focus from the view after the configured focus delay.
     *
     * @param view The view that is to loose focus.
     * @param runnable The runnable to run when the focus is done.
     */
    public static void relinquishFocus(final View view, final Runnable runnable) {
        if (view == null) {
            return;
        }

        // The keyboard is hidden and focus dropped only after the delay. The runnable runs after
        // that.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                relinquishFocus(view);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, getFocusDelay(view));
    }

    private static int getFocusDelay(final View view) {
        return view.getContext().getResources().getInteger(R.integer.keyboard_focus_delay);
    }
}
