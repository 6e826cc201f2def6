/*
 * Extends EventGreedyViewPager so that each intercepted() callback, after the superclass handling,
 * is reported to an optional ViewPagerAutomator through externalUpdateHint.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutomationAwareViewPager extends EventGreedyViewPager {

    private ViewPagerAutomator automator;

    public AutomationAwareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutomationAwareViewPager(Context context) {
        super(context);
    }

    public void setAutomator(ViewPagerAutomator automator) {
        this.automator = automator;
    }

    public ViewPagerAutomator getAutomator() {
        return automator;
    }

    @Override
    protected void intercepted() {
        super.intercepted();
        // With no automator set, interception behaves exactly as in EventGreedyViewPager.
        if (automator != null) {
            // Let the automator know about the user interaction
            automator.externalUpdateHint();
        }
    }
}
