/*
 * Forwards each ViewPager page-change callback to several listeners, calling them in the order
 * they were passed. This lets one pager feed more than one listener through its single listener
 * slot.
 */
package com.melvatro.android.melvatro.view;

import android.support.v4.view.ViewPager;

public class CompoundOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ViewPager.OnPageChangeListener[] listeners;

    public CompoundOnPageChangeListener(ViewPager.OnPageChangeListener... listeners) {
        // A null varargs array becomes an empty one, so every callback then does nothing.
        this.listeners = (listeners == null) ? new ViewPager.OnPageChangeListener[0] : listeners;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        for (ViewPager.OnPageChangeListener listener : this.listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        for (ViewPager.OnPageChangeListener listener : this.listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        for (ViewPager.OnPageChangeListener listener : this.listeners) {
            listener.onPageSelected(position);
        }
    }
}
