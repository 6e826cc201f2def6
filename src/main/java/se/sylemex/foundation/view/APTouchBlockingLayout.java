package se.sylemex.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout for completely blocking any touches to it. Use the method {@link #setBlockTouches(boolean)}.
 * 
 * <b>NOTE</b> that in order to use this class in the XML layout, you need to specify its full path - xml-files, like views import java.lang by default. 
 * 
 */
public class APTouchBlockingLayout extends RelativeLayout {
    /**
     * False by default, so touches pass through until setBlockTouches(true) is called.
     */
    private boolean blockTouches;
    
    public APTouchBlockingLayout(Context context) {
        super(context);
        init();
    }

    public APTouchBlockingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public APTouchBlockingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setClickable(true); // Absolutely needed for the methods below to be triggered.
    }
    
    /**
     * @return If touches are blocked. 
     */
    public boolean isBlockTouches() {
        return blockTouches;
    }
    
    /**
     * Sets if touches should be blocked.
     * 
     * @param newBlockTouches The new value.
     */
    public void setBlockTouches(boolean newBlockTouches) {
        this.blockTouches = newBlockTouches;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting steals every event from the children, so none of them receives a touch
        // while blocking.
        if (blockTouches) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so it does not reach parent views.
        if (blockTouches) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
