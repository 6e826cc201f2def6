package se.sylemex.foundation.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import se.sylemex.foundation.R;

/**
 * Button that can add the custom state_internal_event drawable state, so selectors can style it.
 */
public class APButton extends AppCompatButton {

    private static final int[] STATE_INTERNAL_EVENT = {R.attr.state_internal_event};

    private boolean internalEvent;

    public APButton(Context context) {
        super(context);
    }

    public APButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Triggers an internal event. While an internal event is triggered the state_internal_event state is activated.
     * This can be handled in e.g. selectors.
     *
     * @param triggered Whether or not the internal event is triggered.
     */
    public void setInternalEvent(boolean triggered) {
        internalEvent = triggered;
        refreshDrawableState();
    }

    public boolean isInternalEventTriggered() {
        return internalEvent;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Ask for one extra slot so mergeDrawableStates has room to append the custom state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isInternalEventTriggered()) {
            mergeDrawableStates(drawableState, STATE_INTERNAL_EVENT);
        }
        return drawableState;
    }
}
