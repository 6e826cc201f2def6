/*
 * Pairs one Button child with one ProgressBar child and switches between them. While progress is
 * shown, the button's text is saved and cleared, the button is disabled and the bar is made
 * visible; switching off restores the text and enables the button again. onFinishInflate finds
 * both children, and the other methods depend on it having run. If the button is an APButton, its
 * internal event state is toggled as well, so selectors can style the busy state.
 */
package se.sylemex.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class APProgressedButtonLayout extends RelativeLayout {

    private Button button;
    private APButton eventAwareButton;
    /**
     * Holds the saved button label only while progress is shown; it is null at other times.
     */
    private CharSequence buttonText;
    private ProgressBar progressBar;

    public APProgressedButtonLayout(Context context) {
        super(context);
    }

    public APProgressedButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APProgressedButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * <p>Finds the button and progress bar within this view when it is inflated.</p>
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only direct children are checked, so a button or progress bar nested deeper is not found
        // and causes the exceptions below.
        final int childCount = getChildCount();

        /* Find the button and progress bar and fail if either is missing or found twice. */
        for (int i = 0; i < childCount; ++i) {
            final View view = getChildAt(i);

            if (view instanceof Button) {
                if (button != null) {
                    throw new IllegalStateException("Found two buttons!");
                }
                button = (Button) view;
                if (button instanceof APButton) {
                    eventAwareButton = (APButton) button;
                }
            } else if (view instanceof ProgressBar) {
                if (progressBar != null) {
                    throw new IllegalStateException("Found two progress bars!");
                }
                progressBar = (ProgressBar) view;
            }
        }

        if (button == null) {
            throw new IllegalStateException("Did not find a button!");
        }

        if (progressBar == null) {
            throw new IllegalStateException("Did not find a progress bar!");
        }

        // The bar starts hidden, so isIndicatingProgress reports false until progress is first
        // requested.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public boolean isIndicatingProgress() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setIndicateProgress(boolean indicate) {
        // Without this check, a second call with true would save the already cleared text and lose
        // the original label.
        if (isIndicatingProgress() == indicate) {
            return;
        }

        if (indicate) {
            buttonText = button.getText();
            button.setText(null);
            button.setEnabled(false);

            if (eventAwareButton != null) {
                eventAwareButton.setInternalEvent(true);
            }

            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            button.setText(buttonText);
            buttonText = null;
            // The button is enabled here regardless of whether it was enabled before progress was
            // shown.
            button.setEnabled(true);

            if (eventAwareButton != null) {
                eventAwareButton.setInternalEvent(false);
            }
        }
    }
}
